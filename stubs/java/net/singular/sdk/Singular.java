// Stand-in for the Singular attribution SDK: sessions, events and revenue, only logged.
package net.singular.sdk;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

/**
 * Every method only logs its arguments; unlike the real SDK, nothing is recorded or sent to
 * Singular's servers.
 */
public class Singular {
    private Singular() {
    }

    public static void initialize(Context context) {
        Log.i("Singular", "initialize");
    }

    public static void trackEvent(String name) {
        Log.i("Singular", "trackEvent " + name);
    }

    public static void setFacebookId(String id) {
        Log.i("Singular", "setFacebookId " + id);
    }

    public static void setGoogleId(String id) {
        Log.i("Singular", "setGoogleId " + id);
    }

    public static void appOpen(Uri uri) {
        Log.i("Singular", "appOpen " + uri);
    }

    public static void onPause() {
        Log.i("Singular", "onPause");
    }

    public static void onResume() {
        Log.i("Singular", "onResume");
    }

    public static void trackRevenue(String productId, int quantity, double price, String currency,
            String purchaseData, String signature) {
        Log.i("Singular", "trackRevenue " + productId + " " + quantity + " " + price + " "
                + currency + " " + purchaseData + " " + signature);
    }
}
