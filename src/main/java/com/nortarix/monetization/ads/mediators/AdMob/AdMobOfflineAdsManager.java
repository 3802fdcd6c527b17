/*
 * Keeps queues of AdMob offline banners and interstitials, sized from remote config plus extra
 * amounts when stored connection history looks poor, and picks a loaded entry to show when asked.
 * Static state holds the network flag and a running per-session disconnection average kept in
 * shared preferences; the constructor registers the current session in that average before it
 * sizes the queues. Ads are created in the constructor but loaded only by initialize, or when
 * refreshQueueAfterPoll refills a queue after a show or a reconnect, and only while the static
 * network flag is true. One shared load listener per ad type updates AdsMetaData counters and
 * passes a bundle to FirebaseAnalytics once a full batch has settled.
 */
package com.nortarix.monetization.ads.mediators.AdMob;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortarix.global_module.AdTypeOnAPP;
import com.nortarix.global_module.Logger;
import com.nortarix.global_module.PoorConnectionsReasons;
import com.nortarix.global_module.remoteconfig.RemoteConfigManger;
import com.nortarix.global_module.utils.SharedPreferncesManager;
import com.nortarix.global_module.utils.utilities;
import com.nortarix.monetization.ads.AdType;
import com.nortarix.monetization.ads.AdsCppManager;
import com.nortarix.monetization.ads.AdsModule;
import com.nortarix.monetization.ads.mediators.Interfaces.BannerInterface;
import com.nortarix.monetization.ads.mediators.Interfaces.InterstitialInterface;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An instance owns both queues and their counters, while the static fields are shared by every
 * instance and by the static network callbacks.
 */
public class AdMobOfflineAdsManager {

    /**
     * Shared preference keys for the stored session count and disconnection average;
     * calculateDisconnectionAverage writes both, and getCachingDelta reads the average back.
     */
    public static final String NUMBER_OF_SESSIONS = "number_of_sessions";
    public static final String DISCONNECTIONS_AVERAGE_SO_FAR = "average_so_far";
    public static final String KEY_IS_OFFLINE_REQUEST = "is_offline_request";

    private static final String OFFLINE_ADS_TAG = "offline_ads";
    private static final String OFFLINE_BANNER_TAG = "offline_banner";
    private static final String OFFLINE_INTERSTITIAL_TAG = "offline_interstitial";

    public static final boolean FORCE_USE_OF_TEST_AD_UNIT = false;
    /**
     * Makes sure the stored history is read only once; compareAndSet lets just one caller load it,
     * even if two threads arrive together.
     */
    private static final AtomicBoolean mHasRetreivedPreviousSessionData = new AtomicBoolean(false);
    private static boolean sIsConnectedToNetwork;
    private static float mTotalDisconnectionsExcludingThis;
    private static int mNumberOfSessionsExcludingThis = 0;
    /**
     * Starts at -1 so the first calculateDisconnectionAverage call brings it to 0, which registers
     * the session without counting a disconnection.
     */
    private static int mNumberOfDisconnections = -1;

    /**
     * Entries join at the tail, and the show methods trim entries that are not ready from the
     * head.
     */
    private final Queue<BannerInterface> mBanners = new LinkedList<>();
    private final Queue<InterstitialInterface> mInterstitial = new LinkedList<>();
    /**
     * Taken only by refreshQueueAfterPoll, so concurrent refills cannot each compute and add the
     * same missing amount.
     */
    private final Object mLockAdsQueue = new Object();
    private final int mNumberOfBannersToCache;
    private final int mNumberOfInterstitialToCache;
    private final AdsMetaData mAdsMetaData = new AdsMetaData();
    /**
     * Field initializers run in order before the constructor body, so mAdsMetaData exists and both
     * listeners are ready when the constructor creates ads.
     */
    private final AdListener mBannerAdListener = getAdListener(AdTypeOnAPP.BANNER);
    private final AdListener mInterstitialAdListener = getAdListener(AdTypeOnAPP.INTERSTITIAL);

    /**
     * The banner passed to show last; hideOfflineBanner removes it and clears this field.
     */
    private BannerInterface mCurrentBannerShowing;


    /**
     * Order matters: the session is registered in the average first, so getCachingDelta reads an
     * average that includes this session, and only then are the queue sizes fixed.
     */
    public AdMobOfflineAdsManager() {
        calculateDisconnectionAverage();
        mNumberOfBannersToCache = getNumberOfOfflineBannersToCache();
        mNumberOfInterstitialToCache = getNumberOfOfflineInterstitialToCache();

        Logger.logmsg(AdMobOfflineAdsManager.class, OFFLINE_ADS_TAG, "Decided to cache [%d] banners", mNumberOfBannersToCache);
        Logger.logmsg(AdMobOfflineAdsManager.class, OFFLINE_ADS_TAG, "Decided to cache [%d] interstitials", mNumberOfInterstitialToCache);

        // Entries are created but not loaded (false); if the static network flag is false at this
        // point, nothing is added and the queues stay empty until a refill.
        for (int i = 0; i < mNumberOfInterstitialToCache; i++) {
            addNewInterstitial(false);
        }

        for (int i = 0; i < mNumberOfBannersToCache; i++) {
            addNewBanner(false);
        }
    }

    /**
     * Reads every value with getInt, which matches bundles built only with putInt, as
     * reportFireBasePreviousSessionData builds them.
     */
    private static String getPrintableBundle(Bundle myBundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : myBundle.keySet()) {
            sb.append(key).append(" = ").append(myBundle.getInt(key)).append("\n");
        }

        return sb.toString();
    }

    public static boolean isNetWorkConnected() {
        return sIsConnectedToNetwork;
    }

    /**
     * Builds one bundle from every AdsMetaData key, defaulting missing values to 0, and passes it
     * to a on the FirebaseAnalytics instance.
     */
    public static void reportFireBasePreviousSessionData(Context context) {
        Bundle params = new Bundle();

        for (String key : AdsMetaData.getAllKeys()) {
            int val = SharedPreferncesManager.getInt(key, 0);
            params.putInt(key, val);
            // Removing each key after reading it means the same counters are not sent again, and
            // the next session's counts start from the default.
            SharedPreferncesManager.remove(key);
        }

        FirebaseAnalytics.getInstance(context).a("offline_ads_session_summary", params);

        Logger.logmsg(AdMobOfflineAdsManager.class, OFFLINE_ADS_TAG, "Sending fire base session summary\n%s", getPrintableBundle(params));
    }


    /**
     * Each call with false counts one disconnection and persists a new average; true only sets the
     * flag, and refilling happens separately through onNetWorkConnected.
     */
    public static void setNetWorkConnected(boolean isConnected) {
        Logger.logmsg(AdMobOfflineAdsManager.class, OFFLINE_ADS_TAG, "Got notified that network connection is [%b]", isConnected);
        AdMobOfflineAdsManager.sIsConnectedToNetwork = isConnected;

        if (!isConnected) {
            calculateDisconnectionAverage();
        }
    }

    /**
     * Example: stored sessions 4 and average 1.5 give 6 past disconnections. The first call brings
     * this session's count to 0, so it saves 5 sessions and an average of 6/5 = 1.2. A later
     * disconnection brings it to 1, which gives 7/5 = 1.4, while the session count stays 5.
     */
    private static void calculateDisconnectionAverage() {
        //check if this is the first time in run so data was not retreived from shared preferences if so retreive it
        if (mHasRetreivedPreviousSessionData.compareAndSet(false, true)) {
            //number of sessions so far
            mNumberOfSessionsExcludingThis = SharedPreferncesManager.getInt(AdMobOfflineAdsManager.NUMBER_OF_SESSIONS, 0);
            //so far average till this session
            float currentAverage = SharedPreferncesManager.getFloat(AdMobOfflineAdsManager.DISCONNECTIONS_AVERAGE_SO_FAR, 0);
            //extract the total disconnections to get the number of disconnections excluding this session.
            mTotalDisconnectionsExcludingThis = currentAverage * mNumberOfSessionsExcludingThis;
        }
        //count number of disconnections this session
        mNumberOfDisconnections++;
        //total disconnections = number of disconnections this session + so far (excluding this session)
        float totalDisconnectionsIncludingThis = mTotalDisconnectionsExcludingThis + mNumberOfDisconnections;
        //increase number of sessions by 1 to include this one
        float newNumberOfSessions = mNumberOfSessionsExcludingThis + 1;
        //number of disconnections average = total disconnections / number of sessions
        float avgDisconnectionsSoFar = totalDisconnectionsIncludingThis / newNumberOfSessions;
        //save the new number of sessions to shared preferences
        int newNumberOfSessionsRounded = Math.round(newNumberOfSessions);
        // The saved count is the same on every call, because the count excluding this session is
        // loaded only once; the count grows by one each time the stored data is first loaded.
        SharedPreferncesManager.setInt(NUMBER_OF_SESSIONS, newNumberOfSessionsRounded);
        //save the new average so far to shared preferences
        SharedPreferncesManager.setFloat(DISCONNECTIONS_AVERAGE_SO_FAR, avgDisconnectionsSoFar);

        Logger.logmsg(AdMobOfflineAdsManager.class, OFFLINE_ADS_TAG, "Saving new values to shared preferences. Number of sessions [%d]. New average is [%.2f]", newNumberOfSessionsRounded,
                avgDisconnectionsSoFar);
    }

    /**
     * The listener is set before any load, so every load result is counted; when the network flag
     * is false the queue is left unchanged.
     */
    private void addNewBanner(boolean loadAfterAdding) {
        if (isNetWorkConnected()) {
            BannerInterface bannerInterface = new AdMobOfflineBanner();
            bannerInterface.create();
            bannerInterface.setLoadListener(mBannerAdListener);

            mBanners.add(bannerInterface);
            Logger.logmsg(AdMobOfflineAdsManager.class, OFFLINE_BANNER_TAG, "Adding new banner ad to queue");


            if (loadAfterAdding) {
                bannerInterface.load();
                Logger.logmsg(AdMobOfflineAdsManager.class, OFFLINE_BANNER_TAG, "Loading the banner");
            }
        } else {
            Logger.logmsg(AdMobOfflineAdsManager.class, OFFLINE_BANNER_TAG, "Network is not available. not adding");
        }

    }

    /**
     * Fires only when loaded plus failed equals the target exactly; once later refills push the
     * sum past the target, the check no longer matches.
     */
    private void checkBannersCompletedLoading() {
        int totalLoadedBanners = mAdsMetaData.getBannersFailedToLoad() + mAdsMetaData.getBannersLoad();
        if (totalLoadedBanners == mNumberOfBannersToCache) {
            Bundle params = new Bundle();

            params.putInt("loaded", mAdsMetaData.getBannersLoad());
            params.putInt("failed_loaded", mAdsMetaData.getBannersFailedToLoad());

            Logger.logmsg(AdMobOfflineAdsManager.class, OFFLINE_ADS_TAG, "Sending fire base event offline banners loading\n%s", params.toString());

            // Uses the activity stored in AdsModule._activity as the context, so that field must
            // be set before any load result arrives.
            FirebaseAnalytics.getInstance(getActivity()).a("session_start_offline_banner_load", params);
        }
    }

    /**
     * Same rules as addNewBanner, but for interstitials; the log tag on the offline path is the
     * banner tag.
     */
    private void addNewInterstitial(boolean loadAfterAdding) {
        if (isNetWorkConnected()) {
            InterstitialInterface interstitialInterface = new AdMobOfflineInterstitial();
            interstitialInterface.create();
            interstitialInterface.setAdListener(mInterstitialAdListener);

            mInterstitial.add(interstitialInterface);
            Logger.logmsg(AdMobOfflineAdsManager.class, OFFLINE_INTERSTITIAL_TAG, "Adding new interstitial ad to queue");

            if (loadAfterAdding) {
                interstitialInterface.load();
                Logger.logmsg(AdMobOfflineAdsManager.class, OFFLINE_INTERSTITIAL_TAG, "Loading the interstitial");
            }

        } else {
            Logger.logmsg(AdMobOfflineAdsManager.class, OFFLINE_BANNER_TAG, "Network is not available. not adding");
        }
    }

    /**
     * Same equality check as for banners: the bundle is sent only when loaded plus failed
     * interstitials equals the interstitial target.
     */
    private void checkInterstitialsCompletedLoading() {
        int totalLoadedInterstitials = mAdsMetaData.getInterstitialsLoaded() + mAdsMetaData.getInterstitialsFailedToLoad();
        if (totalLoadedInterstitials == mNumberOfInterstitialToCache) {
            Bundle params = new Bundle();

            params.putInt("loaded", mAdsMetaData.getInterstitialsLoaded());
            params.putInt("failed_loaded", mAdsMetaData.getInterstitialsFailedToLoad());

            Logger.logmsg(AdMobOfflineAdsManager.class, OFFLINE_ADS_TAG, "Sending fire base event offline interstitials loading\n%s", params.toString());

            FirebaseAnalytics.getInstance(getActivity()).a("session_start_offline_inter_load", params);
        }
    }

    private Activity getActivity() {
        return AdsModule._activity;
    }

    /**
     * One listener is built per ad type and shared by every ad of that type; the captured adType
     * picks which counters and completion check run.
     */
    private AdListener getAdListener(final AdTypeOnAPP adType) {
        return
                new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        switch (adType) {
                            case BANNER:
                                Logger.logmsg(AdMobOfflineAdsManager.class, OFFLINE_BANNER_TAG, "Banner ad loaded");
                                mAdsMetaData.increaseBannersLoaded();
                                checkBannersCompletedLoading();
                                break;
                            case INTERSTITIAL:
                                Logger.logmsg(AdMobOfflineAdsManager.class, OFFLINE_INTERSTITIAL_TAG, "Interstitial ad loaded");
                                mAdsMetaData.increaseInterstitialsLoaded();
                                checkInterstitialsCompletedLoading();
                                break;
                        }
                        super.onAdLoaded();
                    }

                    @Override
                    public void onAdClosed() {
                        Logger.logmsg(AdMobOfflineAdsManager.class, OFFLINE_INTERSTITIAL_TAG, "Interstitial ad closed");

                        AdsCppManager.callBackAdFinished();
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        switch (adType) {
                            case BANNER:
                                Logger.logmsg(AdMobOfflineAdsManager.class, OFFLINE_BANNER_TAG, "Banner failed to load. Reason is [%s]", loadAdError.getMessage());
                                mAdsMetaData.increaseBannersFailedToLoad();
                                checkBannersCompletedLoading();
                                break;
                            case INTERSTITIAL:
                                Logger.logmsg(AdMobOfflineAdsManager.class, OFFLINE_INTERSTITIAL_TAG, "Interstitial failed to load. Reason is [%s]", loadAdError.getMessage());
                                mAdsMetaData.increaseInterstitialFailedToLoad();
                                checkInterstitialsCompletedLoading();
                                break;
                        }
                        super.onAdFailedToLoad(loadAdError);
                    }
                };
    }

    /**
     * Does nothing when no banner is tracked, so repeated calls are harmless.
     */
    public void hideOfflineBanner() {
        if (mCurrentBannerShowing != null) {
            mCurrentBannerShowing.remove();
            mCurrentBannerShowing = null;

            Logger.logmsg(AdMobOfflineAdsManager.class, OFFLINE_BANNER_TAG, "Removing offline banner");
        }
    }

    /**
     * Loads the queues the constructor filled, one type at a time, and only for types enabled in
     * remote config; queued ads of a disabled type stay created but unloaded.
     */
    public void initialize() {
        Logger.logmsg(AdMobOfflineAdsManager.class, OFFLINE_ADS_TAG, "Network is available and notification are enabled,");
        if (shouldShowOfflineBanners()) {
            Logger.logmsg(AdMobOfflineAdsManager.class, OFFLINE_BANNER_TAG, "RemoteConfig is open for banners starting to load banners");
            loadAllQueue(AdType.BANNER);
        } else {
            Logger.logmsg(AdMobOfflineAdsManager.class, OFFLINE_BANNER_TAG, "RemoteConfig is closed for banners not loading any banners");

        }
        if (shouldShowOfflineInterstitial()) {
            Logger.logmsg(AdMobOfflineAdsManager.class, OFFLINE_INTERSTITIAL_TAG, "RemoteConfig is open for interstitials starting to load interstitials");
            loadAllQueue(AdType.INTERSTITIAL);

        } else {
            Logger.logmsg(AdMobOfflineAdsManager.class, OFFLINE_INTERSTITIAL_TAG, "RemoteConfig is closed for interstitials not loading any interstitials");
        }
    }

    /**
     * Calls load on every entry currently in the chosen queue, whatever its state, without taking
     * mLockAdsQueue.
     */
    public void loadAllQueue(AdType adType) {
        switch (adType) {
            case BANNER:

                for (BannerInterface banner : mBanners) {
                    banner.load();
                    Logger.logmsg(AdMobOfflineAdsManager.class, OFFLINE_BANNER_TAG, "Loading banner ad");
                }
                break;
            case INTERSTITIAL:
                for (InterstitialInterface interstitial : mInterstitial) {
                    interstitial.load();
                    Logger.logmsg(AdMobOfflineAdsManager.class, OFFLINE_INTERSTITIAL_TAG, "Loading interstitial ad");

                }
                break;
        }
    }

    /**
     * Only logs, under all three offline tags at once.
     */
    public void onDestroy() {
        Logger.logmsg(AdMobOfflineAdsManager.class, getAllOfflineTags(), "OnDestroy");
    }

    /**
     * The refills check the static flag again, so they add nothing unless
     * setNetWorkConnected(true) was called first.
     */
    public void onNetWorkConnected() {
        Logger.logmsg(AdMobOfflineAdsManager.class, OFFLINE_ADS_TAG, "network reconnected checking if should load more ads");

        refreshQueueAfterPoll(AdType.BANNER);
        refreshQueueAfterPoll(AdType.INTERSTITIAL);
    }

    /**
     * Returns early while offline and logs under the tag for the given type; otherwise it tops the
     * queue back up to its target, and each new entry starts loading at once.
     */
    private void refreshQueueAfterPoll(AdType adType) {
        if(!isNetWorkConnected()){
            String tag = OFFLINE_ADS_TAG;
            if(adType == AdType.BANNER){
                tag = OFFLINE_BANNER_TAG;
            }else{
                tag = OFFLINE_INTERSTITIAL_TAG;
            }
            Logger.logmsg(AdMobOfflineAdsManager.class, tag, "Trying to refreshing queue but network is not available. Aborting!!!");
            return;
        }
        synchronized (mLockAdsQueue) {
            switch (adType) {
                case BANNER:
                    Logger.logmsg(AdMobOfflineAdsManager.class, OFFLINE_BANNER_TAG, "Refreshing banners queue");

                    if (mBanners.size() < mNumberOfBannersToCache) {
                        // the queue grows while adding, so the missing amount is fixed up front
                        int missingBanners = mNumberOfBannersToCache - mBanners.size();
                        for (int i = 0; i < missingBanners; i++)
                            addNewBanner(true);
                    } else {
                        Logger.logmsg(AdMobOfflineAdsManager.class, OFFLINE_BANNER_TAG, "Queue is full, not adding banners");
                    }

                    break;
                case INTERSTITIAL:
                    Logger.logmsg(AdMobOfflineAdsManager.class, OFFLINE_INTERSTITIAL_TAG, "Refreshing interstitial queue");

                    if (mInterstitial.size() < mNumberOfInterstitialToCache) {
                        // the queue grows while adding, so the missing amount is fixed up front
                        int missingInterstitials = mNumberOfInterstitialToCache - mInterstitial.size();
                        for (int i = 0; i < missingInterstitials; i++)
                            addNewInterstitial(true);
                    } else {
                        Logger.logmsg(AdMobOfflineAdsManager.class, OFFLINE_INTERSTITIAL_TAG, "Queue is full, not adding interstitial");
                    }

                    break;
            }
        }
    }


    /**
     * Example: with queue [A loading, B loaded, C loaded], A is dropped at the head and C is shown
     * as the last ready entry, leaving [B]. With a target of 3, the refill then adds 2 banners
     * that load at once.
     */
    public void showOfflineBanner() {
        mAdsMetaData.increaseBannerShowOpportunity();
        FirebaseAnalytics.getInstance(getActivity()).a("offline_banner_show_opportunity", null);

        Logger.logmsg(AdMobOfflineAdsManager.class, OFFLINE_BANNER_TAG, "Trying to show offline banner");
        int removedBannersCount = 1;

        // Drops head entries that are not loaded or are still loading, so banners still in flight
        // at the head leave the queue too. The loop stops at the first ready banner.
        while (mBanners.peek() != null && (!mBanners.peek().isLoaded() || mBanners.peek().isLoading())) {
            Logger.logmsg(AdMobOfflineAdsManager.class, OFFLINE_BANNER_TAG, "Going through banners list index %d. - isLoading=[%b], isLoaded=[%b]",
                    removedBannersCount,
                    mBanners.peek().isLoading(), mBanners.peek().isLoaded());
            mBanners.poll();
            removedBannersCount++;
        }

        Logger.logmsg(AdMobOfflineAdsManager.class, OFFLINE_BANNER_TAG, "Removed all bad banners queue size is [%d]", mBanners.size());

        // Keeps the last loaded entry that is not loading, so a later entry in the queue is chosen
        // over an earlier one.
        BannerInterface banner = null;
        for (BannerInterface bannerIter : mBanners) {
            if (bannerIter.isLoaded() && !bannerIter.isLoading())
                banner = bannerIter;
        }


        // The chosen banner leaves the queue before it is shown, so later calls cannot pick it
        // again.
        if (banner != null) {
            mBanners.remove(banner);
            mAdsMetaData.increaseBannersShown();
            banner.show();
            FirebaseAnalytics.getInstance(getActivity()).a("offline_banner_shown_indeed", null);

            mCurrentBannerShowing = banner;
            Logger.logmsg(AdMobOfflineAdsManager.class, OFFLINE_BANNER_TAG, "Found good banner in queue,showing it");

        } else {
            Logger.logmsg(AdMobOfflineAdsManager.class, OFFLINE_BANNER_TAG, "Couldn't find a good banner in queue, no banner to show");

        }

        // Refills whenever showing or trimming left the queue below target; refreshQueueAfterPoll
        // skips the refill while offline.
        if (mBanners.size() < mNumberOfBannersToCache)
            refreshQueueAfterPoll(AdType.BANNER);
    }

    /**
     * Example: with queue [A failed, B loading, C loaded], only A is dropped. C is the last ready
     * entry and is shown, leaving [B].
     */
    public void showOfflineInterstitial() {
        mAdsMetaData.increaseInterstitialShowOpportunity();
        FirebaseAnalytics.getInstance(getActivity()).a("offline_inter_show_opportunity", null);

        Logger.logmsg(AdMobOfflineAdsManager.class, OFFLINE_INTERSTITIAL_TAG, "Trying to show offline interstitial");

        // Unlike the banner trim, this drops a head entry only when it is neither loaded nor
        // loading, so interstitials still in flight stay in the queue.
        while (mInterstitial.peek() != null && (!mInterstitial.peek().isLoaded() && !mInterstitial.peek().isLoading())) {
            mInterstitial.poll();
        }

        Logger.logmsg(AdMobOfflineAdsManager.class, OFFLINE_INTERSTITIAL_TAG, "Removed all bad interstitial queue size is [%d]", mInterstitial.size());

        InterstitialInterface interstitial = null;
        for (InterstitialInterface interstitialIter : mInterstitial) {
            if (interstitialIter.isLoaded() && !interstitialIter.isLoading())
                interstitial = interstitialIter;
        }


        if (interstitial != null) {
            mInterstitial.remove(interstitial);

            final InterstitialInterface finalInterstitial = interstitial;
            // Showing runs on the UI thread, so the shown counter and the shown bundle are updated
            // after this method has already returned.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finalInterstitial.show();
                    mAdsMetaData.increaseInterstitialShown();
                    FirebaseAnalytics.getInstance(getActivity()).a("offline_inter_shown_indeed", null);

                    Logger.logmsg(AdMobOfflineAdsManager.class, OFFLINE_INTERSTITIAL_TAG, "Found good interstitial in queue,showing it");
                }
            });


        } else {
            Logger.logmsg(AdMobOfflineAdsManager.class, OFFLINE_INTERSTITIAL_TAG, "Couldn't find a good interstitial in queue, no interstitial to show");
            // With nothing to show, the finished callback fires at once; when an ad is shown, the
            // listener's onAdClosed fires it instead.
            AdsCppManager.callBackAdFinished();
        }

        if (mInterstitial.size() < mNumberOfInterstitialToCache)
            refreshQueueAfterPoll(AdType.INTERSTITIAL);
    }


    /**
     * True only when the network flag is set, notifications are enabled for AdsModule._activity,
     * and remote config enables at least one of the two types.
     */
    public static boolean shouldShowOfflineAds() {
        boolean isOnline = isNetWorkConnected();
        boolean notificationsEnabled = utilities.areNotificationsEnabled(AdsModule._activity);
        boolean shouldShowOfflineBanners = shouldShowOfflineBanners();
        boolean shouldShowOfflineInterstitial = shouldShowOfflineInterstitial();
        boolean shouldDisplayAd = shouldShowOfflineBanners || shouldShowOfflineInterstitial;

        Logger.logmsg(AdMobOfflineAdsManager.class, OFFLINE_ADS_TAG, "Network available is [%b]", isOnline);
        Logger.logmsg(AdMobOfflineAdsManager.class, OFFLINE_ADS_TAG, "Notifications enabled is [%b]", notificationsEnabled);
        Logger.logmsg(AdMobOfflineAdsManager.class, OFFLINE_ADS_TAG, "Banners open in remote config is[%b]", shouldShowOfflineBanners);
        Logger.logmsg(AdMobOfflineAdsManager.class, OFFLINE_ADS_TAG, "Interstitials open in remote config is[%b]", shouldShowOfflineInterstitial);

        if (isOnline && notificationsEnabled && shouldDisplayAd) {
            return true;
        } else {
            Logger.logmsg(AdMobOfflineAdsManager.class, OFFLINE_ADS_TAG, "Aborting offline ads");
            return false;
        }
    }
    /**
     * Target is the remote config base plus getCachingDelta for banners, for example 2 + 3 = 5.
     */
    private int getNumberOfOfflineBannersToCache() {
        int remtoteConfigMinimum = RemoteConfigManger.getInstance().getNumberOfOfflineBannersToCache();
        remtoteConfigMinimum +=  getCachingDelta(AdTypeOnAPP.BANNER);
        return remtoteConfigMinimum;
    }
    /**
     * Adds the remote config increase for low speed when a stored speed exists and is below 3.0,
     * and the increase for disconnections when the average is above 1. Float.MIN_VALUE is the
     * smallest positive float, so as a default it marks a missing speed, which the strict
     * greater-than check excludes. Example: speed 2.5 and average 1.4 add both increases, say 1 +
     * 2 = 3.
     */
    private int getCachingDelta(AdTypeOnAPP adType){
        int cachingDelta = 0;
        float averageDownLoadSpeed = SharedPreferncesManager.getFloat("last_average_down_spped", Float.MIN_VALUE);

        // Read back from preferences, so in the constructor this is the value
        // calculateDisconnectionAverage has just saved for this session.
        float avgDisconnectionsSoFar = SharedPreferncesManager.getFloat(DISCONNECTIONS_AVERAGE_SO_FAR, Float.MIN_VALUE);
        if (averageDownLoadSpeed > Float.MIN_VALUE && averageDownLoadSpeed < 3.0F) {
            cachingDelta += RemoteConfigManger.getInstance().getIncreaseAdCachingAmountForOfflineAds(adType, PoorConnectionsReasons.LOW_SPEED);
        }
        if(avgDisconnectionsSoFar > 1){
            cachingDelta += RemoteConfigManger.getInstance().getIncreaseAdCachingAmountForOfflineAds(adType, PoorConnectionsReasons.DISCONNECTIONS);
        }

        return cachingDelta;

    }
    /**
     * Same as the banner target: remote config base plus the interstitial caching delta.
     */
    private int getNumberOfOfflineInterstitialToCache() {
        int remtoteConfigMinimum = RemoteConfigManger.getInstance().getNumberOfOfflineInterstitialToCache();
        remtoteConfigMinimum += getCachingDelta(AdTypeOnAPP.INTERSTITIAL);

        return remtoteConfigMinimum;
    }


    /**
     * A new array on each call, used only to log onDestroy under every offline tag.
     */
    private String[] getAllOfflineTags() {
        return new String[]{OFFLINE_ADS_TAG, OFFLINE_BANNER_TAG, OFFLINE_INTERSTITIAL_TAG};
    }

    /**
     * Read from remote config on every call, so the result follows the current config values.
     */
    public static boolean shouldShowOfflineBanners() {
        return RemoteConfigManger.getInstance().shouldShowOfflineBanners();
    }

    public static boolean shouldShowOfflineInterstitial() {
        return RemoteConfigManger.getInstance().shouldShowOfflineInterstitial();
    }

    /**
     * Expose the same per-type remote config increases that getCachingDelta adds, one for each
     * pairing of ad type and poor connection reason.
     */
    public static int getIncreaseBannersCachingAmountOnLowSpeed() {
        return RemoteConfigManger.getInstance().getIncreaseAdCachingAmountForOfflineAds(AdTypeOnAPP.BANNER,PoorConnectionsReasons.LOW_SPEED);
    }

    public static int getIncreaseInterstitialsCachingAmountOnLowSpeed() {
        return RemoteConfigManger.getInstance().getIncreaseAdCachingAmountForOfflineAds(AdTypeOnAPP.INTERSTITIAL,PoorConnectionsReasons.LOW_SPEED);
    }

    public static int getIncreaseBannersCachingAmountOnDisconnections() {
        return RemoteConfigManger.getInstance().getIncreaseAdCachingAmountForOfflineAds(AdTypeOnAPP.BANNER,PoorConnectionsReasons.DISCONNECTIONS);
    }

    public static int getIncreaseInterstitialsCachingAmountOnDisconnections() {
        return RemoteConfigManger.getInstance().getIncreaseAdCachingAmountForOfflineAds(AdTypeOnAPP.INTERSTITIAL,PoorConnectionsReasons.DISCONNECTIONS);

    }


}
