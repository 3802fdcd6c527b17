// Stand-in for the AdMob SDK: the ad unit state and loading shared by the banner and the
// interstitial. A unit with an id always fills; one without an id fails with no fill (3).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

class AdUnit {
    String adUnitId;
    AdListener adListener;
    boolean loaded;

    void load() {
        final String unitId = adUnitId;
        Log.i("AdMob", "load " + unitId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (unitId == null || unitId.isEmpty()) {
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(3);
                    }
                } else {
                    loaded = true;
                    if (adListener != null) {
                        adListener.onAdLoaded();
                    }
                }
            }
        });
    }
}
