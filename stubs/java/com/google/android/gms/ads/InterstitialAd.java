// Stand-in for the AdMob SDK: a full-screen ad that opens when shown and closes on the next
// main looper turn.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd extends AdUnit {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        load();
    }

    public void show() {
        if (!loaded) {
            return;
        }
        final String unitId = adUnitId;
        Log.i("AdMob", "show " + unitId);
        loaded = false;
        if (adListener != null) {
            adListener.onAdOpened();
        }
        // The ad closes by itself on the next main looper turn; the real one closes when the user
        // dismisses it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.i("AdMob", "closed " + unitId);
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
        });
    }
}
