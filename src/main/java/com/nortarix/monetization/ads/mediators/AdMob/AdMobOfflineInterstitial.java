/*
 * Sets up an AdMob interstitial whose ad unit id is read from a string resource. Each request it
 * builds carries the non-personalized-ads flag and an offline marker as AdMob network extras.
 * create runs on the calling thread. load attaches a listener once, which forwards results to
 * listenerInterface and mAdListener, and then hands off to the parent's load. load dereferences
 * interstitialAd, so create must have resolved a unit first.
 */
package com.nortarix.monetization.ads.mediators.AdMob;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.nortarix.global_module.Logger;
import com.nortarix.monetization.R;
import com.nortarix.monetization.ads.AdsModule;

class AdMobOfflineInterstitial extends AdMobInterstitial {
    @Override
    protected String getLogTAg() {
        return "offline_interstitial";
    }

    @Override
    public void create() {
        String unitId = getAdUnitId();
        // When the unit id is missing, interstitialAd is not assigned and only a log line is
        // written.
        if (unitId != null) {
            interstitialAd = new InterstitialAd(AdsModule._activity);
            interstitialAd.setAdUnitId(unitId);
        } else {
            Logger.logmsg(AdMobOfflineInterstitial.class, getLogTAg(), "Could not create interstitial ad unit could not be resolved");
        }
    }

    @Override
    protected AdRequest getAdRequest() {
        boolean useNonPersonalizedAds = AdsModule.isUseNonPersonalizedAds();
        // The flag maps to "1" for non-personalized ads and "0" otherwise, and is sent as the
        // "npa" extra for the AdMob adapter.
        String npa = useNonPersonalizedAds ? "1" : "0";
        Bundle extras = new Bundle();
        extras.putString("npa", npa);
        // This marker is set to true on every request built here.
        extras.putBoolean("is_offline_request", true);
        Logger.logmsg(AdMobOfflineInterstitial.class, "new_gdpr", "AdRequest for interstitial use npa = [%s]", useNonPersonalizedAds);
        return new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
    }

    @Override
    public void load() {
        // The id is captured once at load time, and the callback log messages report that value.
        final String adUnitId = interstitialAd.getAdUnitId();
        // The listener is attached only on the first load, so later loads reuse it.
        if (interstitialAd.getAdListener() == null) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    Logger.logmsg(AdMobOfflineInterstitial.class, getLogTAg(), "Interstitial ad closed");
                    mAdListener.onAdClosed();
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    // listenerInterface is told of the failure with two null arguments, while
                    // mAdListener below receives the actual error.
                    listenerInterface.onAdFailedToLoad(null, null);
                    Logger.logmsg(AdMobOfflineInterstitial.class, getLogTAg(), "Interstitial ad failed to load. reason is [%s]. Ad unit id is [%s]", error.getMessage(), adUnitId);

                    mAdListener.onAdFailedToLoad(error);
                    super.onAdFailedToLoad(error);
                }

                @Override
                public void onAdLoaded() {
                    Logger.logmsg(AdMobOfflineInterstitial.class, getLogTAg(), "Interstitial ad loaded. Ad unit id is [%s]", adUnitId);
                    listenerInterface.msg("Loaded");
                    mAdListener.onAdLoaded();
                    super.onAdLoaded();
                }
            });
        }

        // The parent's load performs the request; this method only adds the listener beforehand.
        super.load();
    }

    /**
     * Returns null if the activity has no resources or the string is not defined, and create then
     * skips building the ad.
     */
    private String getAdUnitId() {
        String unit = null;
        Resources resources = getContext().getResources();
        if (resources != null) {
            try {
                unit = resources.getString(R.string.admob_offline_interstitial_ad_unit_id);
            } catch (Resources.NotFoundException ignored) { }
        }
        return unit;
    }

    private Context getContext() {
        return AdsModule._activity;
    }
}
