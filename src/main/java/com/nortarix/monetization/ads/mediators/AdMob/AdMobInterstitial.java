/*
 * Shows an AdMob interstitial through the module's ads cache manager and turns its full-screen
 * events into lifecycle transitions on the InterstitialAd base class. show() posts a request to
 * the UI thread. That request passes the ad unit id, the activity and a lazily built
 * AdsCacheCallback to the cache manager. The callback forwards each event to one cached
 * FullScreenContentCallback, which clears mInterstitialAd where needed and calls
 * handleAdLifeCycle. A separate load callback stores a delivered ad, records its adapter name and
 * attaches a paid-event listener that reports revenue to Firebase and AppsFlyer. The stored "npa"
 * consent flag is carried into ad requests as a network extra.
 */
package com.nortarix.monetization.ads.mediators.AdMob;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.appsflyer.adrevenue.AppsFlyerAdRevenue;
import com.appsflyer.adrevenue.adnetworks.AppsFlyerAdNetworkEventType;
import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork;
import com.google.ads.android.adscache.formats.AdsCacheCallback;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.nortarix.global_module.EAdType;
import com.nortarix.global_module.Logger;
import com.nortarix.global_module.remoteconfig.RemoteConfigManger;
import com.nortarix.monetization.ads.AdsModule;
import com.nortarix.monetization.ads.FireBaseAnalytics;
import com.nortarix.monetization.ads.infrastructure.enums.EFullAdLifeCycle;
import com.nortarix.monetization.ads.infrastructure.enums.EMediators;
import com.nortarix.monetization.ads.infrastructure.rootclasses.InterstitialAd;

import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AdMobInterstitial extends InterstitialAd
{
    /**
     * Holds the ad delivered by the load callback. It is cleared on dismiss, show failure, load
     * failure and destroy, and the shown handler checks it for null before reporting adapter and
     * unit.
     */
    private com.google.android.gms.ads.interstitial.InterstitialAd mInterstitialAd;
    /**
     * Built once on first use and then reused, so every cache-path event goes through the same
     * handling.
     */
    private FullScreenContentCallback mFullScreenContentCallback;
    /**
     * Built once and handed to the cache manager on every show.
     */
    private AdsCacheCallback mAdsCacheCallBack;

    public AdMobInterstitial(AdsModule iAdsModule, Activity _parentActivity)
    {
        super(_parentActivity, iAdsModule);
        // Starts with no ad, so the shown handler skips the bridge report until a load callback
        // stores one.
        mInterstitialAd=null;
    }


    protected boolean isOffline()
    {
        return false;
    }

    /**
     * Turns the stored boolean "npa" (false when absent) into the string "1" or "0". For example,
     * a stored true yields extras {npa: "1"}. AdsModule.sBridge is read without a null check, so
     * the bridge must be set before this runs.
     */
    protected AdRequest getAdRequest()
    {
        boolean npa = AdsModule.sBridge.getSharedPreferncesInstance().getBoolean("npa", false);
        String npa_var = "0";
        if(npa)
        {
            npa_var = "1";
        }
        Bundle extras = new Bundle();
        extras.putString("npa", npa_var);
        Logger.logmsg("new_gdpr consent", "AdRequest for interstitial of type [%s] use npa = [%s]", getNameForInterstitialType(),npa);
        // Attaching the extras to AdMobAdapter makes the consent flag part of the request sent to
        // the AdMob network.
        return new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
    }

    /**
     * Empty. show() goes through the ads cache manager, and isLoaded defers to base class state
     * rather than to a locally loaded ad.
     */
    @Override
    public void load()
    {
        // -->   Do nothing   <--
    }

    @Override
    public void show()
    {
        // The cache manager call is wrapped in a Runnable and posted to the UI thread, so show()
        // may be called from any thread. The ad unit id and activity are read when the runnable
        // runs, not when show() is called.
        Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                Logger.logmsg("nortarix_ads_cache","Calling to show interstitial VIA ads cache. Ad unit id is {%s}",getAdUnitId());
                getAdsModule().getAdsCacheManager().showAd(getAdUnitId(),getActivity(),getAdsCacheCallBack());
            }
        };

        getActivity().runOnUiThread(runnable);
    }

    @Override
    public boolean isLoaded()
    {
        // When remote config asks for a fake no-fill on the main interstitial, this reports not
        // loaded whatever the base class state is, so callers see the ad as unavailable.
        if(!RemoteConfigManger.getInstance().isFakeNoFillForMainInterstitial()) {
            return super.isLoaded();
        }
        return false;
    }

    @Override
    public boolean hasInterstitialInterface()
    {
        // True only when a callback target toward the native side has been registered.
        return (getICallBacksToCpp() != null);
    }

    @Override
    public void destroy()
    {
        // Listeners are detached before the reference is dropped, so a late paid or full-screen
        // event from this ad object no longer reaches this instance.
        if(mInterstitialAd!=null)
        {
            mInterstitialAd.setOnPaidEventListener(null);
            mInterstitialAd.setFullScreenContentCallback(null);
        }

        mInterstitialAd=null;
    }

    /**
     * Lazily creates the single full-screen callback. The ads cache callback forwards into it, so
     * all lifecycle transitions for shows come from here.
     */
    private FullScreenContentCallback getFullScreenContentCallBAck()
    {
        if(mFullScreenContentCallback==null)
        {
            mFullScreenContentCallback = new FullScreenContentCallback()
            {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when full screen content is dismissed.
                    super.onAdDismissedFullScreenContent();
                    // The ad is cleared before the DISMISSED transition, so anything run from that
                    // transition sees no current ad.
                    mInterstitialAd = null;
                    handleAdLifeCycle(EFullAdLifeCycle.DISMISSED);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError)
                {
                    super.onAdFailedToShowFullScreenContent(adError);
                    // Called when fullscreen content failed to show.
                    mInterstitialAd=null;
                    // set show fail reason
                    setShowFailReason(adError.getMessage());
                    // The fail reason is stored before SHOW_FAIL is raised, so the lifecycle
                    // handling can read it.
                    handleAdLifeCycle(EFullAdLifeCycle.SHOW_FAIL);
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    // Called when fullscreen the ad shown.
                    handleAdLifeCycle(EFullAdLifeCycle.SHOW_SUCCESS);
                    // ads shown through the ads cache never set mInterstitialAd
                    if(mInterstitialAd!=null)
                    {
                        // Builds a label such as "(X) (Y)" from adapter class name X and ad unit Y
                        // for the bridge's shown report.
                        String adUnit = "("+mInterstitialAd.getResponseInfo().getMediationAdapterClassName()+") "+"("+mInterstitialAd.getAdUnitId()+")";
                        AdsModule.sBridge.reportEventInterstitialShown(adUnit);
                    }
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    // Called when clicked.
                    AdsModule.sBridge.reportEventInterstitialTap(EMediators.ADMOB.name());
                }
            };
        }

        return mFullScreenContentCallback;
    }

    /**
     * Returns a fresh callback on every call, unlike the cached full-screen callback, so each load
     * gets its own instance.
     */
    private InterstitialAdLoadCallback getInterstitialAdLoadCallback()
    {
        return new InterstitialAdLoadCallback()
        {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError)
            {
                super.onAdFailedToLoad(adError);
                // Handle the error
                mInterstitialAd=null;
                // The reason is recorded before LOADED_FAIL so the lifecycle handling can read it.
                setLoadFailReason(adError.getMessage());
                handleAdLifeCycle(EFullAdLifeCycle.LOADED_FAIL);
            }

            @Override
            public void onAdLoaded(@NonNull final com.google.android.gms.ads.interstitial.InterstitialAd _mInterstitialAd)
            {
                super.onAdLoaded(_mInterstitialAd);
                // The ad and its adapter name are stored before LOADED_SUCCESS is raised, so
                // lifecycle handling already sees them.
                mInterstitialAd = _mInterstitialAd;
                setAdapterName(_mInterstitialAd.getResponseInfo().getMediationAdapterClassName());
                handleAdLifeCycle(EFullAdLifeCycle.LOADED_SUCCESS);
                // Each paid event is sent to Firebase, logged, and then reported to AppsFlyer. Ad
                // unit and adapter name are read from mInterstitialAd at the time of the event.
                mInterstitialAd.setOnPaidEventListener(new OnPaidEventListener()
                {
                    @Override
                    public void onPaidEvent(AdValue adValue)
                    {
                        FireBaseAnalytics.sendFireBasePaidEvent(EAdType.INTERSTITIAL,adValue.getValueMicros(),adValue.getCurrencyCode(),adValue.getPrecisionType(),mInterstitialAd.getAdUnitId(),mInterstitialAd.getResponseInfo().getMediationAdapterClassName(),getActivity());
                        Logger.logmsg("admob_paid_event", String.format(Locale.getDefault(),
                                "[Interstitial] Paid event of value %d microcents in currency %s of precision %s%n"
                                        + " occurred for ad unit %s from ad network %s.",
                                adValue.getValueMicros(),
                                adValue.getCurrencyCode(),
                                adValue.getPrecisionType(),
                                mInterstitialAd.getAdUnitId(),
                                mInterstitialAd.getResponseInfo().getMediationAdapterClassName()));


                        Map<String, String> adData = new HashMap<>();
                        adData.put("ad_unit", mInterstitialAd.getAdUnitId());
                        adData.put("ad_type", AppsFlyerAdNetworkEventType.INTERSTITIAL.toString());
                        // Value micros are divided by one million, so 1500000 micros becomes 1.5
                        // in the ad's currency. Currency.getInstance throws for a code that is not
                        // a known ISO 4217 currency.
                        AppsFlyerAdRevenue.logAdRevenue(
                                AdsModule.getAdNetworkNameFromAdapterClass(mInterstitialAd.getResponseInfo().getMediationAdapterClassName()),
                                MediationNetwork.googleadmob,
                                Currency.getInstance(adValue.getCurrencyCode()),
                                adValue.getValueMicros()/1000000.0,
                                adData
                        );
                        Logger.logmsg("admob_paid_event","Interstitial onPaidEvent appsFlyerAdMobWrapper.recordImpression ad value = "+adValue.toString());
                    }
                });
            }
        };
    }

    @Override
    public void onResume()
    {

    }

    @Override
    public void onPause()
    {

    }

    @Override
    public EAdType getAdType()
    {
        // Exit-placement interstitials report INTERSTITIAL_EXIT so they can be told apart from the
        // regular type.
        return(isOnExit() ? EAdType.INTERSTITIAL_EXIT : EAdType.INTERSTITIAL);
    }

    @Override
    public String[] getLogTags()
    {
        // Tags are built once, only while logging is enabled. There are four base tags plus the
        // static and exit tags as they apply; an exit, non-static ad gets five.
        if(Logger.isLoggingEnabled() && mLogTags==null)
        {
            List<String> tags = new ArrayList<>();
            tags.add("AdMobAds");
            tags.add("interForRv");
            tags.add("AdMobAds_Interstitial");
            tags.add("nortarix_clock_work_inter");
            if(isStatic())
            {
                tags.add(Logger.INTER_STATIC);
            }
            if(isOnExit())
            {
                tags.add(Logger.INTER_EXIT);
            }
            mLogTags = tags.toArray(new String[0]);
        }

        return super.getLogTags();
    }

    @Override
    public EMediators getMediator()
    {
        return EMediators.ADMOB;
    }


    /**
     * Lazily builds the cache callback. Each show-related event is passed to the shared
     * full-screen callback first and then logged.
     */
    private AdsCacheCallback getAdsCacheCallBack()
    {
        if(mAdsCacheCallBack==null)
        {
            mAdsCacheCallBack = new AdsCacheCallback()
            {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    getFullScreenContentCallBAck().onAdClicked();
                    Logger.logmsg("nortarix_ads_cache","interstitial clicked VIA Ads cache");
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    getFullScreenContentCallBAck().onAdDismissedFullScreenContent();
                    Logger.logmsg("nortarix_ads_cache","interstitial closed VIA Ads cache");
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    getFullScreenContentCallBAck().onAdFailedToShowFullScreenContent(adError);
                    Logger.logmsg("nortarix_ads_cache","interstitial failed to show VIA Ads cache. Reason = {%s}",adError.getMessage());
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    getFullScreenContentCallBAck().onAdImpression();
                    Logger.logmsg("nortarix_ads_cache","interstitial recorde impression VIA Ads cache");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    getFullScreenContentCallBAck().onAdShowedFullScreenContent();
                    Logger.logmsg("nortarix_ads_cache","interstitial shown VIA Ads cache");
                }

                // Empty. Paid events arriving through the cache are not reported; in this class
                // revenue is reported only by the load callback's paid listener.
                @Override
                public void onPaidEvent(@NonNull AdValue adValue) {

                }

                // Empty, since an interstitial carries no reward.
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {

                }
            };
        }

        return mAdsCacheCallBack;
    }
}
