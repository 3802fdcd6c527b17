/*
 * Robolectric tests of the activity's ads. Each test starts from Game.launch with a remote config
 * JSON, then checks the log lines that the activity writes under the ad, analytics and engine
 * tags. They cover the banner popup, interstitials for the control group and the test groups, the
 * inactive interstitial shown on resume, the more-games unit and the ad volume. idle() drains the
 * main looper, so asserting before and after it separates posted work from work done directly in
 * the call.
 */
package gallatia.android;

import static gallatia.android.Game.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.PopupWindow;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest
{
    @Test
    public void bannerShowsInAPopupLoadsOnceReportsItsTapAndHides() throws Exception
    {
        GallaTiaActivity activity = launch("{}");
        GallaTiaActivity.showAdPopup();
        // The second showAdPopup call must not load the banner again: exactly one load line is
        // expected.
        GallaTiaActivity.showAdPopup();
        // The queued main-looper work runs here, before the popup and the ad view are read.
        idle();
        PopupWindow popUp = field(activity, "popUp");
        AdView adView = field(activity, "adView");
        assertTrue(popUp.isShowing());
        assertEquals(1, count("AdMob", "load group-0-banner"));
        assertEquals(50, GallaTiaActivity.getBannerHeight());

        // A click on the ad view must log the banner tap to Firebase and AppsFlyer with null
        // parameters. Singular must get both banner_tap and the generic ad_tap.
        adView.performClick();
        assertTrue(logs("Firebase").contains("logEvent banner_tap null"));
        assertTrue(logs("Singular").contains("trackEvent banner_tap"));
        assertTrue(logs("Singular").contains("trackEvent ad_tap"));
        assertTrue(logs("AppsFlyer").contains("trackEvent banner_tap null"));

        // removeAds must both dismiss the popup and set the view to INVISIBLE, not GONE.
        GallaTiaActivity.removeAds();
        assertFalse(popUp.isShowing());
        assertEquals(View.INVISIBLE, adView.getVisibility());
    }

    @Test
    public void showPopupProgressShowsTheBannerAtTheBottom() throws Exception
    {
        GallaTiaActivity activity = launch("{}");
        GallaTiaActivity.showAdPopup();
        GallaTiaActivity.removeAds();
        // After removeAds, showPopupProgress(false) brings the banner back, but only once the
        // looper idles, as the assert before idle() shows. The popup must sit at the BOTTOM
        // gravity.
        activity.showPopupProgress(false);
        PopupWindow popUp = field(activity, "popUp");
        assertFalse(popUp.isShowing());
        idle();
        assertTrue(popUp.isShowing());
        assertEquals(android.view.Gravity.BOTTOM, ((android.view.WindowManager.LayoutParams) popUp.getContentView().getRootView().getLayoutParams()).gravity);
    }

    @Test
    public void interstitialWithNoneReadyTellsTheEngineAtOnce() throws Exception
    {
        launch("{}");
        // No interstitial was loaded, so showing must report callBackAdFinished to the engine at
        // once and log no show line.
        GallaTiaActivity.showFullScreenAdPopup();
        assertEquals(1, adFinished());
        assertTrue(logs("AdMob").toString().indexOf("show") < 0);
    }

    @Test
    public void interstitialLoadsOnceShowsAndTellsTheEngineWhenClosed() throws Exception
    {
        GallaTiaActivity activity = launch("{}");
        GallaTiaActivity.loadFullScreenAdPopup();
        idle();
        // A second load while one interstitial is already loaded must not start another load.
        GallaTiaActivity.loadFullScreenAdPopup();
        idle();
        assertEquals(1, count("AdMob", "load group-0-interstitial"));

        GallaTiaActivity.showFullScreenAdPopup();
        assertTrue(logs("AdMob").contains("show group-0-interstitial"));
        // The finish callback is not sent when the ad is shown; it arrives only after idle(), when
        // the ad closes.
        assertEquals(0, adFinished());
        idle();
        assertEquals(1, adFinished());
        // The control group keeps its one unit.
        assertEquals("group-0-interstitial", Game.<InterstitialAd>field(activity, "interstitial").getAdUnitId());
    }

    @Test
    public void testGroupSwitchesToTheSecondUnitAfterTheFirstCloses() throws Exception
    {
        // group(2) puts a fresh install into test group two. After the first interstitial closes,
        // the interstitial field must hold the second unit, not yet loaded.
        GallaTiaActivity activity = launch(group(2));
        GallaTiaActivity.loadFullScreenAdPopup();
        idle();
        GallaTiaActivity.showFullScreenAdPopup();
        idle();
        InterstitialAd second = field(activity, "interstitial");
        assertEquals("group-2-second-interstitial", second.getAdUnitId());
        assertFalse(second.isLoaded());

        // Loading and showing again must reuse that same second-unit object, as assertSame checks.
        GallaTiaActivity.loadFullScreenAdPopup();
        idle();
        GallaTiaActivity.showFullScreenAdPopup();
        idle();
        assertTrue(logs("AdMob").contains("show group-2-second-interstitial"));
        assertSame(second, field(activity, "interstitial"));
    }

    @Test
    public void leavingTheAppFromAnInterstitialReportsItsTap() throws Exception
    {
        GallaTiaActivity activity = launch("{}");
        GallaTiaActivity.loadFullScreenAdPopup();
        idle();
        GallaTiaActivity.showFullScreenAdPopup();
        // The listener is read from the interstitial by reflection and called directly, without
        // idle(). So the tap reports must be logged within that call.
        Game.<AdListener>field(field(activity, "interstitial"), "adListener").onAdLeftApplication();
        assertTrue(logs("Firebase").contains("logEvent interstital_tap null"));
        assertTrue(logs("Singular").contains("trackEvent interstital_tap"));
        assertTrue(logs("Singular").contains("trackEvent ad_tap"));
        assertTrue(logs("AppsFlyer").contains("trackEvent interstital_tap null"));
    }

    @Test
    public void inactiveInterstitialLoadsOnTheSecondResumeAndShowsOnceLoaded() throws Exception
    {
        launch(group(1));
        // In group one the first pause and resume loads nothing and the second loads the inactive
        // unit once. It is shown, and the engine told the ad finished, only after idle(). The
        // engine is also told isPremium false.
        controller.pause().resume();
        assertEquals(0, count("AdMob", "load group-1-inactive-interstitial"));
        controller.pause().resume();
        assertEquals(1, count("AdMob", "load group-1-inactive-interstitial"));
        assertEquals(0, adFinished());
        idle();
        assertTrue(logs("AdMob").contains("show group-1-inactive-interstitial"));
        assertEquals(1, adFinished());
        assertTrue(logs("cocos2dcpp").contains("isPremium false"));
    }

    @Test
    public void openedInterstitialPutsOffTheInactiveOne() throws Exception
    {
        launch(group(1));
        controller.pause().resume();
        GallaTiaActivity.loadFullScreenAdPopup();
        idle();
        GallaTiaActivity.showFullScreenAdPopup();
        idle();
        // A regular interstitial shown between the resumes keeps this second resume from loading
        // the inactive unit.
        controller.pause().resume();
        assertEquals(0, count("AdMob", "load group-1-inactive-interstitial"));
    }

    @Test
    public void inactiveInterstitialIsOnlyForTestGroupOne() throws Exception
    {
        launch(group(2));
        // Three pause and resume cycles under group two must log no line that mentions inactive.
        for (int i = 0; i < 3; i++)
            controller.pause().resume();
        assertFalse(logs("AdMob").toString().contains("inactive"));
    }

    @Test
    public void moreGamesShowsItsUnitOnceLoaded() throws Exception
    {
        launch("{}");
        // More games loads its own unit and shows it after idle(). It also logs nativeOpened under
        // CrossPromotion.
        GallaTiaActivity.moreGamesClicked();
        idle();
        assertTrue(logs("AdMob").contains("load more-games-interstitial"));
        assertTrue(logs("AdMob").contains("show more-games-interstitial"));
        assertTrue(logs("CrossPromotion").contains("nativeOpened"));
    }

    @Test
    public void muteSetsTheAdVolume() throws Exception
    {
        launch("{}");
        // The expected list starts with 1.0, set at launch, then 0.0 for mute and 1.0 for unmute.
        GallaTiaActivity.setMobileAdsMute(true);
        GallaTiaActivity.setMobileAdsMute(false);
        assertEquals("[setAppVolume 1.0, setAppVolume 0.0, setAppVolume 1.0]",
                logs("AdMob").stream().filter(l -> l.startsWith("setAppVolume")).toList().toString());
    }
}
