/*
 * Loads and shows a single full-screen app-open ad, holding the loaded ad in mAppOpenAd and
 * tracking the current activity through lifecycle callbacks. fetchAd claims mIsLoading and posts
 * the load to the activity's UI thread. The load callback fills mAppOpenAd and mIsLoaded and
 * attaches a paid-event listener that reports revenue. When the process returns to the foreground
 * after an activity was paused, onStart runs showAdOnResumeAd, which checks premium status, other
 * interstitials and the flags before calling showAd. Dismissing a shown ad clears the state and
 * calls fetchAd again, so the cycle repeats.
 */
package com.nortarix.monetization.ads.mediators.AdMob;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appsflyer.adrevenue.AppsFlyerAdRevenue;
import com.appsflyer.adrevenue.adnetworks.AppsFlyerAdNetworkEventType;
import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.nortarix.global_module.Logger;
import com.nortarix.global_module.utils.NortarixTimeUtils;
import com.nortarix.monetization.R;
import com.nortarix.monetization.ads.AdsModule;
import com.nortarix.monetization.ads.infrastructure.interfaces.IAdInterface;

import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/*
 * Class for managing App Open Ads. This class keeps track of the current
 * application state. When it goes to the foreground, it tries to show an ad.
 * Also responsible for loading and showing ads.
 */
public class AdMobAppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    private static final String LOG_TAG = "AdMobAppOpenManager";
    private AppOpenAd mAppOpenAd = null;
    /**
     * mIsLoading blocks overlapping loads. mIsLoaded is set by a successful load and cleared by a
     * failed load or a dismissal.
     */
    private final AtomicBoolean mIsLoading = new AtomicBoolean(false);
    private final AtomicBoolean mIsLoaded = new AtomicBoolean(false);
    /**
     * Static, so every instance shares the showing state, and getIsShowingAd can read it without
     * an instance.
     */
    private static final AtomicBoolean mIsShowingAd = new AtomicBoolean(false);
    private static final long TIME_BETWEEN_ATTEMPTS_TO_SHOW_AN_ADVERTISEMENT = 500;
    private Activity mActivity;
    private final AdsModule mAdsModule;
    /**
     * Any activity pause sets this and onStart clears it, which lets onStart tell a return to the
     * foreground from the first start.
     */
    private boolean mActivityPaused;
    private int mReteyAttempts;

    private static final String TEST_AD_UNIT_ID = "ca-app-pub-3940256099942544/3419835294";

    public AdMobAppOpenManager(Activity activity, AdsModule adsModule) {
        Logger.logmsg("nortarix_app_open_ad", "App open object created");

        mActivity = activity;
        mAdsModule = adsModule;

        // Activity.registerActivityLifecycleCallbacks needs API 29. Below that, neither
        // registration is made, so this object gets no lifecycle events from them and mActivity
        // keeps the constructor's activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            getActivity().registerActivityLifecycleCallbacks(this);
            ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        }
    }

    /**
     * An ad is refused for premium users and while either interstitial the module tracks is on
     * screen.
     */
    private boolean canShowAd() {
        if (AdsModule.sIsPremium) {
            Logger.logmsg("nortarix_app_open_ad", "User is premium. Aborting to show request");
            return false;
        }

        if (isOtherInterstitialShowing()) {
            Logger.logmsg("nortarix_app_open_ad", "Other interstitial is showing. Aborting to show request");
            return false;
        }

        return true;
    }

    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    private String getAdUnitId() {
        return getActivity().getResources().getString(R.string.admob_ad_open_id);
    }

    public static AtomicBoolean getIsShowingAd() {
        return mIsShowingAd;
    }

    /**
     * A null exit or selected interstitial counts as not showing; either one showing blocks the
     * app-open ad.
     */
    private boolean isOtherInterstitialShowing() {
        final boolean interOnExitShowing = mAdsModule.getInterOnExit() != null && mAdsModule.getInterOnExit().isShowing();
        final IAdInterface selectedInterstitialAd = mAdsModule.getSelectedInterstitial();
        final boolean interRegularShowing = selectedInterstitialAd != null && selectedInterstitialAd.isShowing();

        return interRegularShowing || interOnExitShowing;
    }

    private void showAdOnResumeAd() {
        Logger.logmsg("nortarix_app_open_ad", "App came to foreground");
        // All four must hold: an ad object, canShowAd, nothing already showing, and mIsLoaded.
        // showAd checks availability again itself.
        if (mAppOpenAd == null || !canShowAd() || mIsShowingAd.get() || !mIsLoaded.get()) {
            return;
        }

        Logger.logmsg("nortarix_app_open_ad", "Figuring out weather to show ad or not....congrats, we can show ad");
        showAd();

    }

    /*
     * Request an ad
     * */
    public void fetchAd() {
        // Until the consent pop-up has been seen, this returns without touching any flag.
        if (!AdsModule.hasUserWatchedGdprPopUp()) {
            Logger.logmsg("nortarix_app_open_ad", "Calling to load app open ad but user didn't se gdpr pop up yet.");
            return;
        }

        if (isAdAvailable()) {
            Logger.logmsg("nortarix_app_open_ad", "Ad is already available aborting fetch");
            return;
        }

        // compareAndSet lets only one caller start a load. The flag is cleared again by either
        // load callback, by the ten-second timer, or at once when there is no activity or an
        // exception is thrown.
        if (!mIsLoading.compareAndSet(false, true)) {
            return;
        }

        Logger.logmsg("nortarix_app_open_ad", "Ad is not available fetching one");

        AppOpenAd.AppOpenAdLoadCallback loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // A failed load drops any previous ad object, so isAdAvailable turns false and the
                // next fetchAd starts a fresh load.
                super.onAdFailedToLoad(loadAdError);
                mIsLoading.set(false);
                mIsLoaded.set(false);
                mAppOpenAd = null;

                Logger.logmsg("nortarix_app_open_ad", "Open ad failed to load because [%s]", loadAdError.getMessage());
            }

            @Override
            public void onAdLoaded(@NonNull AppOpenAd appOpenAd) {
                mIsLoading.set(false);
                mIsLoaded.set(true);

                Logger.logmsg("nortarix_app_open_ad", "Open ad loaded");

                super.onAdLoaded(appOpenAd);
                // mIsLoaded is set before this assignment, but isAdAvailable needs both, so it
                // turns true only once mAppOpenAd is stored.
                mAppOpenAd = appOpenAd;

                mAppOpenAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        // getValueMicros counts millionths of the currency unit, so dividing by
                        // 1,000,000 turns 2,500,000 into 2.5 for both the log and the revenue
                        // report.
                        Logger.logmsg("AdMobAds", String.format(Locale.getDefault(),
                                "[LTV][App open] Paid event of value %f microcents in currency %s of precision %s%n"
                                        + " occurred for ad unit %s from ad network %s.",
                                adValue.getValueMicros() / 1000000.0d,
                                adValue.getCurrencyCode(),
                                adValue.getPrecisionType(),
                                mAppOpenAd.getAdUnitId(),
                                mAppOpenAd.getResponseInfo().getMediationAdapterClassName()));

                        Map<String, String> logData = new HashMap<>();
                        logData.put("ad_unit", mAppOpenAd.getAdUnitId());
                        logData.put("ad_type", AppsFlyerAdNetworkEventType.APP_OPEN.toString());

                        // The report carries the network name derived from the mediation adapter
                        // class, AdMob as mediator, the ad's currency, and the ad unit plus the
                        // APP_OPEN type as extra data.
                        AppsFlyerAdRevenue.logAdRevenue(
                                AdsModule.getAdNetworkNameFromAdapterClass(mAppOpenAd.getResponseInfo().getMediationAdapterClassName()),
                                MediationNetwork.googleadmob,
                                Currency.getInstance(adValue.getCurrencyCode()),
                                adValue.getValueMicros() / 1000000.0d,
                                logData);

                        Logger.logmsg("admob_paid_event",
                                "App open onPaidEvent appsFlyerAdMobWrapper.recordImpression ad value = " + adValue.toString());
                    }
                });
            }
        };
        AdRequest request = getAdRequest();


        try {
            final Activity activity = getActivity();

            if (activity != null) {
                Logger.logmsg("nortarix_app_open_ad", "Invoked call to load add");
                final String adUnitId = getAdUnitId();

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The load is started from the activity's UI thread, using the activity
                        // and ad unit id captured before posting.
                        AppOpenAd.load(activity, adUnitId, request,
                                loadCallback);

                        // Release the loading flag after a timeout
                        Timer timer = new Timer();
                        // The task runs on the timer's own thread. Ten seconds after the load is
                        // posted, it clears mIsLoading whether or not a load callback has arrived,
                        // then cancels the timer.
                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                mIsLoading.set(false);
                                timer.cancel();
                            }
                        };
                        timer.schedule(task, NortarixTimeUtils.secondsToMilliseconds(10L));
                    }
                });
            } else {
                // No activity to load with, so the flag is released for the next fetchAd.
                mIsLoading.set(false);
            }
        } catch (Exception ex) {
            mIsLoading.set(false);
            Logger.logmsg("nortarix_app_open_ad", "Tried to invoke a call to load add but an exception has benn thrown [%s]", ex.getMessage());
        }


    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * After a failed show, mIsLoaded can still be true, but the null ad keeps this false.
     */
    public boolean isAdAvailable() {
        return mAppOpenAd != null && mIsLoaded.get();
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        Logger.logmsg("nortarix_app_open_ad", "LifeCycle : onActivityCreated");
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

        // With the activity dropped, a later fetchAd finds none and releases the loading flag
        // without loading.
        mActivity = null;
    }


    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        Logger.logmsg("nortarix_app_open_ad", "LifeCycle : onActivityPaused");

        // Each lifecycle callback stores the activity it receives, so mActivity follows the most
        // recent one. Pausing also sets mActivityPaused for onStart.
        mActivity = activity;
        mActivityPaused = true;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        mActivity = activity;
        Logger.logmsg("nortarix_app_open_ad", "LifeCycle : onActivityResumed");

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        mActivity = activity;
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        mActivity = activity;

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        mActivity = activity;

    }


    /**
     * Driven by the process lifecycle, ON_START fires when the app comes back to the foreground.
     * Example: on a cold launch mActivityPaused is false, so no ad shows. After the user leaves
     * (the pause sets the flag) and returns, showAdOnResumeAd runs and the flag is reset.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        Logger.logmsg("nortarix_app_open_ad", "LifeCycle : onActivityStarted");
        Logger.logmsg("nortarix_app_open_ad", "Figuring out weather to show ad or not....");

        if (mActivityPaused) {
            showAdOnResumeAd();
        }

        mActivityPaused = false;
    }

    /*
    Shows an app open ad
    */
    public void showAd() {
        if (!isAdAvailable()) {
            return;
        }

        // The showing flag is claimed before the delayed post, so a second call in the meantime
        // returns without showing twice.
        if (mIsShowingAd.compareAndSet(false, true)) {
            Logger.logmsg("nortarix_app_open_ad", "Got a call to show ad");

            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            Logger.logmsg("nortarix_app_open_ad", "Ad dismissed");

                            // Set the reference to null so isAdAvailable() returns false.
                            mAppOpenAd = null;
                            // All state is reset before fetchAd, because fetchAd aborts while
                            // isAdAvailable is true.
                            mIsShowingAd.set(false);
                            mIsLoaded.set(false);
                            fetchAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            Logger.logmsg("nortarix_app_open_ad", "Ad failed to show. reason is [%s]", adError.getMessage());

                            // A failed show drops the ad and the showing flag but leaves mIsLoaded
                            // set. No new fetch starts here; the next fetchAd call loads one.
                            mAppOpenAd = null;
                            mIsShowingAd.set(false);

                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();

                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            Logger.logmsg("nortarix_app_open_ad", "Ad shown");


                        }

                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                            Logger.logmsg("nortarix_app_open_ad", "Ad clicked");
                            AdsModule.sBridge.reportEventAdOpenTap();
                        }
                    };

            Logger.logmsg("nortarix_app_open_ad", "Invoking a call to show");
            // new Handler() binds to the calling thread's Looper, so showAd needs a thread that
            // has one. The show runs 75 ms later with whatever activity getActivity returns by
            // then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAppOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
                    mAppOpenAd.show(getActivity());
                }
            }, 75L);


        }
    }
}
