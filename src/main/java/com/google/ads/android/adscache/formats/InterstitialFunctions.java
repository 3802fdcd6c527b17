/*
 * Keeps an AdsQueue of interstitial ads filled for one ad unit. Construction starts a loader that
 * runs every loadIntervalSecs and an expiry check that runs every 60 seconds. loadAd drops an
 * expired head, returns when the queue already holds its initial size, and otherwise requests one
 * ad, which is enqueued when it arrives. showAd dequeues the head, binds the caller's callback to
 * it and shows it, then asks for a replacement.
 */
package com.google.ads.android.adscache.formats;

import android.annotation.SuppressLint;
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
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class InterstitialFunctions extends FormatFunctions {

  private static final long EXPIRY_CHECK_INTERVAL_SECS = 60;

  public InterstitialFunctions(
      Context context, String adUnitId, AdsQueue<InterstitialAd> queue, long loadIntervalSecs) {
    super(context, adUnitId, queue);
    // Interstitials expire after 3600000 ms, one hour. The same value must be passed here and to
    // checkLastItemExpired in loadAd so the timer and the load path agree on expiry.
    initiateLoaders(loadIntervalSecs, EXPIRY_CHECK_INTERVAL_SECS, queue.initialSize, 3600000);
  }

  /** Load new InterstitialAd and add it to the queue */
  @SuppressLint("MissingPermission")
  @Override
  public void loadAd() {
    // The expired head is removed before the size test so that it does not count toward a full
    // queue. For example, with an initial size of 2, two queued ads and a head loaded 61 minutes
    // ago, one ad remains and a load is requested.
    checkLastItemExpired(3600000);
    /* TODO : Add lock for a specific adId based */
    if (this.queue.size() >= queue.initialSize) {
      Log.i("[AdsCache]", "Queue Already full with " + queue.initialSize + " ads");
      return;
    }
    try {
      Log.d("[AdsCache]", "Loading Interstitial Ad for " + adUnitId);
      AdRequest adRequest = buildAdRequest();
      InterstitialAd.load(
          context,
          adUnitId,
          adRequest,
          new InterstitialAdLoadCallback() {
            // Nothing is enqueued on failure; the recurring loader tries again on its next tick.
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
              // Handle the error.
              Log.e("[AdsCache]", loadAdError.toString());
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
              // The listeners below close over this item rather than a callback, so the callback
              // is looked up each time an event fires.
              AdsQueueItem adsQueueItem = new AdsQueueItem(interstitialAd);
              adsQueueItem.setResponseInfo(interstitialAd.getResponseInfo());
              interstitialAd.setOnPaidEventListener(
                  value -> {
                    adsQueueItem.getCallback().onPaidEvent(value);
                  });
              interstitialAd.setFullScreenContentCallback(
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
              queue.enqueue(adsQueueItem);
            }
          });
    } catch (Exception e) {
      // Exceptions thrown while building or starting the request are logged and swallowed, so
      // callers of loadAd, including showAd and the timers, keep running.
      Log.e("[AdsCache]", e.getMessage(), e);
    }
  }

  /**
   * Show a InterstitialAd
   *
   * @param activity The calling activity
   * @param callback Custom {@link AdsCacheCallback} to execute
   */
  @Override
  public void showAd(Activity activity, AdsCacheCallback callback) {
    // Dequeuing before show removes the ad from the cache, so it is never handed out twice.
    AdsQueueItem adsQueueItem = queue.dequeue();
    if (adsQueueItem != null) {
      adsQueueItem.setCallback(callback);
      ((InterstitialAd) adsQueueItem.getAdObject()).show((activity));
    }
    // Called even when the queue was empty, so a show attempt also triggers a refill.
    loadAd();
  }
}
