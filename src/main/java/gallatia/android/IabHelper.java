package gallatia.android;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the results of in-app purchases for InAppPurchases.
 */
public class IabHelper
{
    /**
     * Request code of the purchase flow. Results with any other request code are not the helper's.
     */
    public static final int RC_REQUEST = 10001;

    /**
     * Returns true only for a result of the purchase request that carries data. The purchased
     * product, with the price and currency kept for it, then goes into InAppPurchases' statics.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode != RC_REQUEST || data == null)
            return false;

        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        if (purchaseData != null) {
            try {
                String sku = new JSONObject(purchaseData).getString("productId");
                InAppPurchases.productId = sku;
                InAppPurchases.price = InAppPurchases.prices.getOrDefault(sku, 0.0);
                InAppPurchases.currentCurrency = InAppPurchases.currencies.get(sku);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * The helper holds no connection of its own: GallaTiaActivity binds and unbinds the billing
     * service. Nothing is left to release.
     */
    public void dispose()
    {
    }
}
