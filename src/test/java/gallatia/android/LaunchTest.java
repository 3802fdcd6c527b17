/*
 * Tests of what a launch sets up: SDK starts, ad volume, activating the remote config, store
 * prices, the games connection and the control group's interstitial. A fetched ninth-wave group
 * recreates that group's ad units. An install after the window stays in the control group, and a
 * failed fetch keeps the groups of the last fetch.
 */
package gallatia.android;

import static gallatia.android.Game.*;
import static org.junit.Assert.*;

import com.google.android.gms.ads.InterstitialAd;

import host.Launch;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest
{
    @Test
    public void launchStartsTheSdksFetchesPricesAndConfigAndConnectsGames() throws Exception
    {
        HashMap<String, String> catalogue = new HashMap<>();
        // 990000 micros must become 0.99 EUR in InAppPurchases' maps, since GetAllPrices divides
        // by a million.
        catalogue.put("coins_pack_1", "{'productId':'coins_pack_1','price_amount_micros':990000,'price_currency_code':'EUR'}".replace('\'', '"'));
        Launch.openStore(catalogue);

        GallaTiaActivity activity = launch("{}");

        assertTrue(logs("Singular").contains("initialize"));
        assertTrue(logs("Facebook").contains("sdkInitialize"));
        assertTrue(logs("IronSource").contains("reportAppStarted"));
        assertTrue(logs("AdMob").contains("setAppVolume 1.0"));
        assertTrue(logs("Firebase").contains("activateFetched true"));
        assertEquals(0.99, InAppPurchases.prices.get("coins_pack_1"), 1e-9);
        assertEquals("EUR", InAppPurchases.currencies.get("coins_pack_1"));
        assertTrue(activity.mGoogleApiClient.isConnected());
        assertEquals("group-0-interstitial", Game.<InterstitialAd>field(activity, "interstitial").getAdUnitId());
        // A launch with install time NOW must report no returned day.
        assertFalse(logs("cocos2dcpp").toString().contains("callBackReturnedDayEvent"));
    }

    @Test
    public void fetchedNinthWaveCreatesTheAdsOfItsGroupAgain() throws Exception
    {
        // Group one gets its own banner, first, second and inactive units, and sets the
        // inactive_userprop user property.
        GallaTiaActivity activity = launch(group(1));
        assertEquals("group-1-banner", field(activity, "bannerID"));
        assertEquals("group-1-second-interstitial", field(activity, "secondAdID"));
        assertEquals("group-1-inactive-interstitial", Game.<InterstitialAd>field(activity, "interstitial_inactive").getAdUnitId());
        assertEquals("group-1-first-interstitial", Game.<InterstitialAd>field(activity, "interstitial").getAdUnitId());
        assertTrue(logs("Firebase").contains("setUserProperty inactive_userprop="));

        // Relaunching with group two replaces the units. Group two has no inactive unit, so
        // inactiveAdID is the empty string.
        activity = launch(group(2));
        assertEquals("group-2-banner", field(activity, "bannerID"));
        assertEquals("group-2-first-interstitial", Game.<InterstitialAd>field(activity, "interstitial").getAdUnitId());
        assertEquals("group-2-second-interstitial", field(activity, "secondAdID"));
        assertEquals("", field(activity, "inactiveAdID"));
    }

    @Test
    public void installOutsideTheNinthWaveWindowStaysInTheControlGroup() throws Exception
    {
        // Install and update times 1 ms after END fall outside the window. That gives the control
        // group's banner, no second unit and no user property.
        GallaTiaActivity activity = launch(group(1), Long.parseLong(END) + 1, Long.parseLong(END) + 1);
        assertEquals("group-0-banner", field(activity, "bannerID"));
        assertEquals("", field(activity, "secondAdID"));
        assertFalse(logs("Firebase").contains("setUserProperty inactive_userprop="));
    }

    @Test
    public void failedFetchKeepsTheWavesOfTheLastFetch() throws Exception
    {
        launch(group(1));
        // The second launch's config path does not exist, so the fetch fails and logs under its
        // own tag. The activity still takes group one's first interstitial from the earlier fetch.
        System.setProperty("firebase.remoteconfig.file", "no-such-file.json");
        GallaTiaActivity activity = Launch.launch().get();
        assertTrue(logs("Alex firebaseconfig").contains("Fetch failed"));
        assertEquals("group-1-first-interstitial", Game.<InterstitialAd>field(activity, "interstitial").getAdUnitId());
    }
}
