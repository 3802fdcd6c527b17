/*
 * Tests how purchase results reach the activity's onActivityResult and how destroy releases
 * billing. openStore lists one product priced at 1990000 micros in USD. A purchase of that product
 * is therefore expected as Singular revenue of 1.99 USD, carrying the purchase JSON and its
 * signature.
 */
package gallatia.android;

import static gallatia.android.Game.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import host.Launch;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BillingTest
{
    private static final String PURCHASE = "{\"productId\":\"coins_pack_2\"}";

    private static void openStore()
    {
        HashMap<String, String> catalogue = new HashMap<>();
        catalogue.put("coins_pack_2", "{\"productId\":\"coins_pack_2\",\"price_amount_micros\":1990000,\"price_currency_code\":\"USD\"}");
        Launch.openStore(catalogue);
    }

    @Test
    public void purchaseResultOfTheHelperIsReportedAsRevenue() throws Exception
    {
        openStore();
        GallaTiaActivity activity = launch("{}");
        Intent data = new Intent().putExtra("INAPP_PURCHASE_DATA", PURCHASE).putExtra("INAPP_DATA_SIGNATURE", "signed");
        // RC_REQUEST with data lets the helper record coins_pack_2. The trackRevenue line then
        // carries the product, quantity 1, price, currency, purchase JSON and signature.
        activity.onActivityResult(IabHelper.RC_REQUEST, Activity.RESULT_OK, data);
        assertEquals("[trackRevenue coins_pack_2 1 1.99 USD " + PURCHASE + " signed]",
                logs("Singular").stream().filter(l -> l.startsWith("trackRevenue")).toList().toString());
    }

    @Test
    public void otherResultsReachFacebookAndReportNoRevenue() throws Exception
    {
        GallaTiaActivity activity = launch("{}");
        // A request code other than RC_REQUEST is passed on to the Facebook log. Neither it nor a
        // cancelled purchase with null data may add revenue.
        activity.onActivityResult(64206, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", PURCHASE).putExtra("INAPP_DATA_SIGNATURE", "signed"));
        activity.onActivityResult(IabHelper.RC_REQUEST, Activity.RESULT_CANCELED, null);
        assertTrue(logs("Facebook").contains("onActivityResult 64206 -1"));
        assertFalse(logs("Singular").toString().contains("trackRevenue"));
    }

    @Test
    public void destroyDisposesTheHelperAndUnbindsTheStore() throws Exception
    {
        openStore();
        launch("{}");
        // After destroy the static helper must be null and exactly one service connection unbound.
        controller.pause().stop().destroy();
        assertNull(InAppPurchases.mHelper);
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }
}
