/*
 * Reports ad taps to analytics. firebaseEvent passes a name and parameters to the activity's
 * Firebase analytics. The two AppsFlyer methods each send one fixed tap event with no values. All
 * of them read GallaTiaActivity._activity.
 */
package gallatia.android;

import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;

/**
 * Analytics events of the ad taps, for Firebase and AppsFlyer.
 */
public class Analytics
{
    public static void firebaseEvent(String name, Bundle params)
    {
        GallaTiaActivity._activity.mFirebaseAnalytics.logEvent(name, params);
    }

    public static void trackEventAppsFlyerInterstialTap()
    {
        AppsFlyerLib.getInstance().trackEvent(GallaTiaActivity._activity, "interstital_tap", null);
    }

    public static void trackEventAppsFlyerBannerTap()
    {
        AppsFlyerLib.getInstance().trackEvent(GallaTiaActivity._activity, "banner_tap", null);
    }
}
