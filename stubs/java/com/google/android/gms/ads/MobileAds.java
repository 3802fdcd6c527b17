// Stand-in for the AdMob SDK: start-up and the ad volume, which are only logged.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String appId) {
        Log.i("AdMob", "initialize " + appId);
    }

    public static void setAppVolume(float volume) {
        Log.i("AdMob", "setAppVolume " + volume);
    }
}
