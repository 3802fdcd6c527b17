/*
 * Keeps an AdsQueue of app open ads filled for one ad unit. The constructor starts recurring load
 * and expiry-check timers. loadAd requests a new ad while the queue is below its initial size and
 * enqueues it once loading succeeds. showAd takes the head ad, attaches the caller's callback and
 * shows it. Each ad's SDK listeners forward to whatever callback its queue item holds when the
 * event fires, so the callback set in showAd receives the events.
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
import com.google.android.gms.ads.appopen.AppOpenAd;

public class AppOpenFunctions extends FormatFunctions {
  private static final long EXPIRY_CHECK_INTERVAL_SECS = 60;

  public AppOpenFunctions(
      Context context, String adUnitId, AdsQueue<AppOpenAd> queue, long loadIntervalSecs) {
    super(context, adUnitId, queue);
    // Ads older than 14400000 ms (four hours) count as expired, and expiry is checked every 60
    // seconds. initiateLoaders creates Handlers with the no-argument constructor, so this object
    // must be built on a thread that has a Looper.
    initiateLoaders(loadIntervalSecs, EXPIRY_CHECK_INTERVAL_SECS, queue.initialSize, 14400000);
  }

  /** Load new AppOpenAd and add it to the queue */
  @Override
  @SuppressLint("MissingPermission")
  public void loadAd() {
    // Dropping an expired head first frees its slot. With an initial size of 3 and a full queue
    // whose head is over four hours old, the head is removed, the size becomes 2 and a load
    // starts. Only the head is checked, so at most one item goes per call.
    checkLastItemExpired(14400000);
    /* TODO : Add lock for a specific adId based */
    if (this.queue.size() >= queue.initialSize) {
      Log.i("[AdsCache]", "Queue Already full with " + queue.initialSize + " ads");
      return;
    }
    try {
      Log.d("[AdsCache]", "Loading AppOpen Ad for " + adUnitId);
      AdRequest adRequest = buildAdRequest();
      AppOpenAd.load(
          context,
          adUnitId,
          adRequest,
          new AppOpenAd.AppOpenAdLoadCallback() {
            // A failed load only logs; the next attempt comes from the recurring loader after
            // loadIntervalSecs.
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
              // Handle the error.
              Log.e("[AdsCache]", loadAdError.toString());
            }

            @Override
            public void onAdLoaded(@NonNull AppOpenAd ad) {
              // Wrapping the ad before registering listeners lets every listener read the item's
              // callback at event time instead of capturing one now.
              AdsQueueItem adsQueueItem = new AdsQueueItem(ad);
              adsQueueItem.setResponseInfo(ad.getResponseInfo());
              ad.setOnPaidEventListener(
                  value -> {
                    adsQueueItem.getCallback().onPaidEvent(value);
                  });
              ad.setFullScreenContentCallback(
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
              // Enqueued only after both listeners are attached, so any ad that showAd can take
              // already forwards its events.
              queue.enqueue(adsQueueItem);
            }
          });
    } catch (Exception e) {
      Log.e("[AdsCache]", e.getMessage(), e);
    }
  }

  /**
   * Show a AppOpenAd
   *
   * @param activity The calling activity
   * @param callback Custom {@link AdsCacheCallback} to execute
   */
  @Override
  public void showAd(Activity activity, AdsCacheCallback callback) {
    AdsQueueItem adsQueueItem = queue.dequeue();
    if (adsQueueItem != null) {
      adsQueueItem.setCallback(callback);
      ((AppOpenAd) adsQueueItem.getAdObject()).show((activity));
    }
    // Runs whether or not an ad was shown, to refill the slot just used; an empty queue shows
    // nothing and leaves the callback unused.
    loadAd();
  }
}
