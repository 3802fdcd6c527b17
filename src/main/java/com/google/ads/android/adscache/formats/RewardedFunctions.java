/*
 * Keeps an AdsQueue of rewarded ads filled for one ad unit and shows them on demand. The
 * constructor sizes the refill to the queue's initial size and schedules loads every
 * loadIntervalSecs plus an expiry check every 60 seconds. A loaded ad is wrapped in an
 * AdsQueueItem whose SDK listeners, including the reward listener passed at show time, forward to
 * the callback stored on that item. showAd stores the caller's callback before showing, then
 * starts a load to replace the ad it used.
 */
package com.google.ads.android.adscache.formats;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.ads.android.adscache.queue.AdsQueue;
import com.google.ads.android.adscache.queue.AdsQueueItem;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class RewardedFunctions extends FormatFunctions {

  private static final long EXPIRY_CHECK_INTERVAL_SECS = 60;

  public RewardedFunctions(
      Context context, String adUnitId, AdsQueue<RewardedAd> queue, long loadIntervalSecs) {
    super(context, adUnitId, queue);
    // A rewarded ad is treated as expired 3600000 ms, one hour, after its queue item was created.
    // The check runs every 60 seconds, so an ad can sit up to about a minute past expiry before
    // the timer removes it.
    initiateLoaders(loadIntervalSecs, EXPIRY_CHECK_INTERVAL_SECS, queue.initialSize, 3600000);
  }

  /** Load new RewardedAd and add it to the queue */
  @Override
  public void loadAd() {
    // Evicts the head only if it has reached one hour, so a load can replace it in the same call.
    checkLastItemExpired(3600000);
    /* TODO : Add lock for a specific adId based */
    if (queue.size() >= queue.initialSize) {
      Log.i("[AdsCache]", "Queue Already full with " + queue.initialSize + " ads");
      return;
    }
    try {
      Log.d("[AdsCache]", "Loading Rewarded Ad for " + adUnitId);
      AdRequest adRequest = buildAdRequest();
      RewardedAd.load(
          context,
          adUnitId,
          adRequest,
          new RewardedAdLoadCallback() {
            // Failure is logged only, and the recurring loader supplies the retry.
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
              // Handle the error.
              Log.e("[AdsCache]", loadAdError.toString());
            }

            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
              // The timestamp used for expiry comes from this item, so an ad's age counts from
              // when it loaded, not from when it was requested.
              AdsQueueItem adsQueueItem = new AdsQueueItem(rewardedAd);
              adsQueueItem.setResponseInfo(rewardedAd.getResponseInfo());
              rewardedAd.setOnPaidEventListener(
                  value -> {
                    adsQueueItem.getCallback().onPaidEvent(value);
                  });
              rewardedAd.setFullScreenContentCallback(
                  new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                      adsQueueItem.getCallback().onAdClicked();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                      adsQueueItem.getCallback().onAdDismissedFullScreenContent();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                      adsQueueItem.getCallback().onAdFailedToShowFullScreenContent(adError);
                    }

                    @Override
                    public void onAdImpression() {
                      adsQueueItem.getCallback().onAdImpression();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                      adsQueueItem.getCallback().onAdShowedFullScreenContent();
                    }
                  });
              // Added to the tail, so showAd, which dequeues the head, serves the oldest loaded ad
              // first.
              queue.enqueue(adsQueueItem);
            }
          });
    } catch (Exception e) {
      Log.e("[AdsCache]", e.getMessage(), e);
    }
  }

  /**
   * Show a RewardedAd
   *
   * @param activity The calling activity
   * @param callback Custom {@link AdsCacheCallback} to execute
   */
  @Override
  public void showAd(Activity activity, AdsCacheCallback callback) {
    // An empty queue yields null; then nothing is shown and the callback is never attached.
    AdsQueueItem adsQueueItem = queue.dequeue();

    if (adsQueueItem != null) {
      adsQueueItem.setCallback(callback);

      RewardedAd ad = (RewardedAd) adsQueueItem.getAdObject();
      // The reward lambda reads the item's callback when the reward is earned, so it reaches the
      // callback set just above.
      ad.show(
              activity,
              (rewardItem) -> {
                // User earned Reward
                adsQueueItem
                        .getCallback()
                        .onUserEarnedReward(rewardItem);
              });
    }
    // Runs after every show attempt, shown or not, to top the queue back up toward its initial
    // size.
    loadAd();
  }
}
