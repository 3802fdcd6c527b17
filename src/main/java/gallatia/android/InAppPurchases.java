package gallatia.android;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Prices of the game's products from the billing service that GallaTiaActivity binds, and the
 * purchase that the billing helper handled last.
 */
public class InAppPurchases
{
    public static IabHelper mHelper;

    /**
     * Product, price and currency of the purchase that mHelper handled last. They are reported as
     * revenue by GallaTiaActivity.onActivityResult.
     */
    public static String productId;
    public static double price;
    public static String currentCurrency;

    /**
     * Price and currency of each product, keyed by product id, as the billing service gave them.
     */
    static HashMap<String, Double> prices = new HashMap<>();
    static HashMap<String, String> currencies = new HashMap<>();

    public InAppPurchases()
    {
        mHelper = new IabHelper();
    }

    /**
     * Asks the bound billing service for the details of every product listed in R.array.product_ids.
     * Does nothing while the service is not bound.
     */
    public void GetAllPrices()
    {
        if (GallaTiaActivity.mService == null)
            return;

        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(Arrays.asList(
                GallaTiaActivity._activity.getResources().getStringArray(R.array.product_ids))));
        try {
            Bundle details = GallaTiaActivity.mService.getSkuDetails(3, GallaTiaActivity._activity.getPackageName(), "inapp", query);
            if (details.getInt("RESPONSE_CODE") != 0)
                return;

            for (String json : details.getStringArrayList("DETAILS_LIST")) {
                JSONObject sku = new JSONObject(json);
                // The price comes in micros: 990000 is 0.99.
                prices.put(sku.getString("productId"), sku.getLong("price_amount_micros") / 1000000.0);
                currencies.put(sku.getString("productId"), sku.getString("price_currency_code"));
            }
        }
        catch (RemoteException | JSONException e) {
            e.printStackTrace();
        }
    }
}
