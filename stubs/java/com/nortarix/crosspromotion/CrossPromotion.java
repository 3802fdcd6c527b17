// Stand-in for the cross-promotion module: keeps the tracker and logs when a native screen
// opens.
package com.nortarix.crosspromotion;

import android.app.Activity;
import android.util.Log;

public class CrossPromotion {
    private static CrossPromotionTracker tracker;

    private CrossPromotion() {
    }

    public static void initCrossPromotion(Activity activity) {
        if (activity instanceof CrossPromotionTracker) {
            tracker = (CrossPromotionTracker) activity;
        }
        Log.i("CrossPromotion", "initCrossPromotion " + activity.getClass().getName());
    }

    public static void nativeOpened() {
        Log.i("CrossPromotion", "nativeOpened");
    }
}
