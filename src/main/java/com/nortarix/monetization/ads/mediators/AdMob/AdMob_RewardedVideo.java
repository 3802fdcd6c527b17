/*
 * Shows an AdMob rewarded video through the module's ads cache manager and maps its full-screen
 * and reward events onto the RewardedVideoAd base lifecycle. show() logs and posts a cache manager
 * request to the UI thread with a lazily built AdsCacheCallback. That callback forwards show,
 * dismiss, failure, click and impression events to one cached FullScreenContentCallback, and
 * reward events to one cached OnUserEarnedRewardListener. Readiness comes from the base class, but
 * a remote config fake no-fill switch forces it to false. A cached load callback stores a
 * delivered ad and attaches a paid-event listener that reports revenue to Firebase and AppsFlyer.
 */
package com.nortarix.monetization.ads.mediators.AdMob;

import android.app.Activity;
import android.content.SharedPreferences;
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
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.nortarix.global_module.BridgeInterfaceHeader;
import com.nortarix.global_module.EAdType;
import com.nortarix.global_module.Logger;
import com.nortarix.global_module.remoteconfig.RemoteConfigManger;
import com.nortarix.monetization.ads.AdsModule;
import com.nortarix.monetization.ads.FireBaseAnalytics;
import com.nortarix.monetization.ads.infrastructure.enums.EFullAdLifeCycle;
import com.nortarix.monetization.ads.infrastructure.enums.EMediators;
import com.nortarix.monetization.ads.infrastructure.rootclasses.RewardedVideoAd;

import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AdMob_RewardedVideo extends RewardedVideoAd
{
  /**
   * Created once on first request and reused for every load that asks for it.
   */
  private RewardedAdLoadCallback mRewardAdLoadCallBack;
  private OnUserEarnedRewardListener mOnUserEarnedRewardListener;
  private FullScreenContentCallback mFullScreenContentCallBack;
  /**
   * Holds the ad from the load callback. It is cleared on dismiss, show failure, load failure and
   * destroy.
   */
  private RewardedAd mRewardedVideoAd;
  private AdsCacheCallback mAdsCacheCallBack;

  public AdMob_RewardedVideo(Activity activity, AdsModule iAdsModule)
  {
    super(activity, iAdsModule);
  }

  /**
   * Returns null when the bridge or its preferences are missing, or if building throws, so any
   * caller must handle a null request. Otherwise a stored npa of true yields extras {npa: "1"},
   * and false or absent yields "0".
   */
  private AdRequest getAdRequest()
  {
    AdRequest adRequest=null;
    BridgeInterfaceHeader bridge=AdsModule.sBridge;
    if(bridge!=null)
    {
      SharedPreferences sharedPreferences=bridge.getSharedPreferncesInstance();
      if(sharedPreferences!=null)
      {
        try
        {
          boolean npa = sharedPreferences.getBoolean("npa", false);
          String npa_var = "0";
          if(npa)
          {
            npa_var = "1";
          }
          Bundle extras = new Bundle();
          extras.putString("npa", npa_var);
          Logger.logmsg("new_gdpr consent", "AdRequest for videos use npa = [%s]", npa);
          adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        catch(Exception e)
        {

        }

      }
    }

    return adRequest;
  }

  /**
   * if this ad is ready to be shown, return true else return false
   * @return true if ad is ready, otherwise false
   */
  @Override
  public boolean canShow()
  {
    // Readiness includes the fake no-fill check applied in isLoaded.
    return isLoaded();
  }

  /**
   * Empty. Shows go through the ads cache manager rather than a locally loaded ad.
   */
  @Override
  public void load()
  {
  }

  @Override
  public void show()
  {
    Logger.logmsg("nortarix_ads_cache","Calling to show rewarded video VIA ads cache. Ad unit id is {%s}",getAdUnitId());
    // The cache manager call runs on the UI thread. The log line above runs on the calling thread
    // first.
    Runnable runnable = new Runnable()
    {
      @Override
      public void run()
      {
        getAdsModule().getAdsCacheManager().showAd(getAdUnitId(),getActivity(),getAdsCacheCallBack());
      }
    };

    getActivity().runOnUiThread(runnable);
  }

  @Override
  public boolean isLoaded()
  {
    // Both conditions must hold. With the fake no-fill switch on, this returns false even if the
    // base class has an ad ready.
    return super.isLoaded() && !RemoteConfigManger.getInstance().isFakeNoFillForRv();
  }

  @Override
  public boolean hasRewardedVideoListenerInterface()
  {
    // True only when a callback target toward the native side has been registered.
    return getICallBacksToCpp()!=null;
  }

  @Override
  public void destroy()
  {
    // Only the reference is dropped; no listeners are detached from the ad object here.
    mRewardedVideoAd=null;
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
    return EAdType.VIDEO;
  }

  @Override
  public EMediators getMediator()
  {
    return EMediators.ADMOB;
  }

  /**
   *
   * @return true if should return offline ad to game
   */
  protected boolean isOffline()
  {
    return false;
  }

  /**
   * Lazily creates the single full-screen callback that the ads cache callback forwards into.
   */
  @NonNull
  private FullScreenContentCallback getFullScreenContentCallback()
  {
    if(mFullScreenContentCallBack==null)
    {
      mFullScreenContentCallBack = new FullScreenContentCallback()
      {
        @Override
        public void onAdClicked()
        {
          super.onAdClicked();
          // The tap is reported to the bridge with the mediator name "ADMOB".
          AdsModule.sBridge.reportVideoTap(EMediators.ADMOB.name());
        }

        @Override
        public void onAdDismissedFullScreenContent()
        {
          super.onAdDismissedFullScreenContent();
          // The ad is cleared before DISMISSED, so lifecycle handling sees no current ad.
          mRewardedVideoAd=null;
          handleAdLifeCycle(EFullAdLifeCycle.DISMISSED);
        }

        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError)
        {
          super.onAdFailedToShowFullScreenContent(adError);
          mRewardedVideoAd=null;
          // The reason is stored before SHOW_FAIL so the lifecycle handling can read it.
          setShowFailReason(adError.getMessage());
          handleAdLifeCycle(EFullAdLifeCycle.SHOW_FAIL);
        }

        @Override
        public void onAdImpression()
        {
          super.onAdImpression();
        }

        @Override
        public void onAdShowedFullScreenContent()
        {
          super.onAdShowedFullScreenContent();
          // Only the lifecycle transition is raised here; nothing is reported to the bridge on
          // show.
          handleAdLifeCycle(EFullAdLifeCycle.SHOW_SUCCESS);
        }
      };
    }
    return mFullScreenContentCallBack;
  }

  /**
   * Lazily built. A reward first raises REWARDED and then reports the video as ended to the
   * bridge, in that order.
   */
  @NonNull
  private OnUserEarnedRewardListener getOnUserEarnedRewardListener()
  {
    if(mOnUserEarnedRewardListener==null)
    {
      mOnUserEarnedRewardListener = new OnUserEarnedRewardListener()
      {
        @Override
        public void onUserEarnedReward(@NonNull RewardItem rewardItem)
        {
          handleAdLifeCycle(EFullAdLifeCycle.REWARDED);
          AdsModule.sBridge.reportVideoEnded(EMediators.ADMOB.name());
        }
      };
    }

    return mOnUserEarnedRewardListener;
  }

  /**
   * The load callback is cached, so repeated loads reuse one instance.
   */
  private RewardedAdLoadCallback getRewardedAdLoadCallBack()
  {
    if(mRewardAdLoadCallBack==null)
    {
      mRewardAdLoadCallBack = new RewardedAdLoadCallback()
      {
        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError)
        {
          super.onAdFailedToLoad(loadAdError);
          mRewardedVideoAd = null;
          setLoadFailReason(loadAdError.getMessage());
          handleAdLifeCycle(EFullAdLifeCycle.LOADED_FAIL);
          // Logs with the mediator prefix, for example "[ADMOB] Rewarded video ad failed to load
          // reason --> [...]".
          Logger.logmsg(getLogTags(), String.format(Locale.getDefault(), "[%s] Rewarded video ad failed to load reason --> [%s]", getMediator().name(), loadAdError.getMessage()));
        }

        @Override
        public void onAdLoaded(@NonNull RewardedAd rewardedAd)
        {
          super.onAdLoaded(rewardedAd);
          setAdapterName(rewardedAd.getResponseInfo().getMediationAdapterClassName());
          handleAdLifeCycle(EFullAdLifeCycle.LOADED_SUCCESS);
          // The ad is stored after LOADED_SUCCESS, so lifecycle handling at that moment still sees
          // the previous field value.
          mRewardedVideoAd = rewardedAd;
          // Ad unit and adapter name are captured into locals at load time, so the paid listener
          // uses them without reading the field later.
          String adUnitId = mRewardedVideoAd.getAdUnitId();
          String adMediationPlugin = mRewardedVideoAd.getResponseInfo().getMediationAdapterClassName();
          mRewardedVideoAd.setOnPaidEventListener(new OnPaidEventListener()
          {
            @Override
            public void onPaidEvent(AdValue adValue)
            {
                FireBaseAnalytics.sendFireBasePaidEvent(EAdType.VIDEO,adValue.getValueMicros(),adValue.getCurrencyCode(),adValue.getPrecisionType(),adUnitId,adMediationPlugin,getActivity());
              Logger.logmsg("admob_paid_event",
                  "[LTV][Rewarded Video] Paid event of value %d microcents in currency %s of precision %s%n"
                      + " occurred for ad unit %s from ad network %s.",
                  adValue.getValueMicros(),
                  adValue.getCurrencyCode(),
                  adValue.getPrecisionType(),
                  adUnitId,
                      adMediationPlugin);

                  Map<String, String> adData = new HashMap<>();
                  adData.put("ad_unit", adUnitId);
                  adData.put("ad_type", AppsFlyerAdNetworkEventType.REWARDED.toString());
                  // Micros are divided by one million, so 250000 micros becomes 0.25.
                  // Currency.getInstance throws for a code that is not a known ISO 4217 currency.
                  AppsFlyerAdRevenue.logAdRevenue(
                          AdsModule.getAdNetworkNameFromAdapterClass(adMediationPlugin),
                          MediationNetwork.googleadmob,
                          Currency.getInstance(adValue.getCurrencyCode()),
                          adValue.getValueMicros()/1000000.0,
                          adData
                  );
                  Logger.logmsg("admob_paid_event","Rv onPaidEvent appsFlyerAdMobWrapper.recordImpression ad value = "+adValue.toString());
            }
          });
        }
      };
    }

    return mRewardAdLoadCallBack;
  }

  @Override
  public String[] getLogTags()
  {
    if(Logger.isLoggingEnabled() && mLogTags==null)
    {
      // Built once, only while logging is enabled, with two fixed tags.
      mLogTags = new String[]{"AdMobAds", "Rewarded_Videos"};
    }

    return super.getLogTags();
  }

  /**
   * Lazily builds the cache callback. Each event is passed to the shared full-screen or reward
   * handler first and then logged.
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
          getFullScreenContentCallback().onAdClicked();
          Logger.logmsg("nortarix_ads_cache","Rewarded video clicked VIA Ads cache");
        }

        @Override
        public void onAdDismissedFullScreenContent() {
          super.onAdDismissedFullScreenContent();
          getFullScreenContentCallback().onAdDismissedFullScreenContent();
          Logger.logmsg("nortarix_ads_cache","Rewarded video closed VIA Ads cache");
        }

        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull com.google.android.gms.ads.AdError adError) {
          super.onAdFailedToShowFullScreenContent(adError);
          getFullScreenContentCallback().onAdFailedToShowFullScreenContent(adError);
          Logger.logmsg("nortarix_ads_cache","Rewarded video failed to show VIA Ads cache. Reason = {%s}",adError.getMessage());
        }

        @Override
        public void onAdImpression() {
          super.onAdImpression();
          getFullScreenContentCallback().onAdImpression();
          Logger.logmsg("nortarix_ads_cache","Rewarded video recoded impression VIA Ads cache");
        }

        @Override
        public void onAdShowedFullScreenContent() {
          super.onAdShowedFullScreenContent();
          getFullScreenContentCallback().onAdShowedFullScreenContent();
          Logger.logmsg("nortarix_ads_cache","Rewarded video recoded shown VIA Ads cache");
        }

        // Empty. Revenue is reported only by the paid listener set in the load callback.
        @Override
        public void onPaidEvent(@NonNull com.google.android.gms.ads.AdValue adValue) {
        }

        @Override
        public void onUserEarnedReward(@NonNull com.google.android.gms.ads.rewarded.RewardItem rewardItem) {
          // Forwarded to the shared reward listener, which raises REWARDED and reports the video
          // as ended.
          getOnUserEarnedRewardListener().onUserEarnedReward(rewardItem);
          Logger.logmsg("nortarix_ads_cache","Rewarded video earned VIA Ads cache");
        }
      };
    }

    return mAdsCacheCallBack;
  }
}
