// Stand-in for the cross-promotion module: start-up and native screens opening, only logged.
package com.nortarix.crosspromotion;

import android.app.Activity;
import android.util.Log;

public class CrossPromotion {
    private CrossPromotion() {
    }

    public static void initCrossPromotion(Activity activity) {
        Log.i("CrossPromotion", "initCrossPromotion " + activity.getClass().getName());
    }

    public static void nativeOpened() {
        Log.i("CrossPromotion", "nativeOpened");
    }
}
