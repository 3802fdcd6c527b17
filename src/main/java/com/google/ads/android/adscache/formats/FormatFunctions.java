package com.google.ads.android.adscache.formats;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.ads.android.adscache.queue.AdsQueue;
import com.google.ads.android.adscache.queue.AdsQueueItem;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

/**
 * Base for one ad unit. It owns that unit's queue and keeps it topped up through the timers
 * started in initiateLoaders.
 */
abstract public class FormatFunctions {
  protected String adUnitId;
  protected Context context;
  protected AdsQueue queue;

  public FormatFunctions(Context context, String adUnitId, AdsQueue queue) {
    this.context = context;
    this.adUnitId = adUnitId;
    this.queue = queue;
  }

  /** Check if the last item is expired and refresh it. */
  private void refreshExpired(Long expiryTimeMs) {
    if (checkLastItemExpired(expiryTimeMs)) {
      loadAd();
    }
  }

  public abstract void loadAd();

  public abstract void showAd(Activity activity, AdsCacheCallback callback);

  /**
   * Returns the count of the available ad in the cache for this ad unit
   *
   * @return count of the ads remaining in the cache.
   */
  public int availableAdsCount() {
    return queue.size();
  }

  /**
   * Build an {@link AdRequest} object from a bundle for the requied param
   *
   * @return built AdRequest
   */
  protected AdRequest buildAdRequest() {
    // Every request carries an AdMob adapter extra with is_external_prefetch set to "true".
    Bundle extras = new Bundle();
    extras.putString("is_external_prefetch", "true");
    return new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
  }

  /**
   * Check if the head queue Item exists and is expired
   *
   * @param expiryTimeMs Ad Expiry Time in milliseconds
   * @return true if the head queue item exists and is expired
   */
  protected boolean checkLastItemExpired(long expiryTimeMs) {
    AdsQueueItem adsQueueItem = queue.peek();
    if (adsQueueItem != null) {
      long elapsedTime = System.currentTimeMillis() - adsQueueItem.getTimestamp().getMillis();
      if (elapsedTime >= expiryTimeMs) {
        Log.i("[AdsCache]", "Ad Expired for " + adUnitId);
        queue.dequeue();
        return true;
      }
    }
    return false;
  }

  /**
   * Initiate Recurring Loaders to fill the queue at the given interval to the initial queue size
   *
   * @param loadIntervalSecs Interval before an Ad is loaded
   * @param expiryCheckIntervalSecs Interval to check for expiry
   * @param initialSize Initial Queue Size
   * @param expiryTimeMs Interval after which an Ad is considered to be expired
   */
  public void initiateLoaders(
      long loadIntervalSecs, long expiryCheckIntervalSecs, int initialSize, long expiryTimeMs) {
    // Initial Load
    if (initialSize > 1) {
      for (int i = 1; i < initialSize; i++) {
        loadAd();
      }
    }
    // new Handler() binds to the calling thread's Looper, so this must run on a looper thread.
    // Otherwise the exception is only logged and no recurring load or expiry check is scheduled.
    try {
      final Handler loadHandler = new Handler();
      loadHandler.post(
          new Runnable() {
            @Override
            public void run() {
              try {
                loadAd();
              } catch (Exception e) {
                Log.e("[AdsCache]", "Failed to load ad", e);
              } finally {
                // Reschedule even if loading throws
                loadHandler.postDelayed(this, loadIntervalSecs * 1000);
              }
            }
          });
      final Handler expiryHandler = new Handler();
      expiryHandler.post(
          new Runnable() {
            @Override
            public void run() {
              try {
                refreshExpired(expiryTimeMs);
              } catch (Exception e) {
                Log.e("[AdsCache]", "Failed to initiate AdExpiryChecker for " + adUnitId, e);
              } finally {
                // Reschedule even if the expiry check throws
                expiryHandler.postDelayed(this, expiryCheckIntervalSecs * 1000);
              }
            }
          });
    } catch (Exception e) {
      Log.e("[AdsCache]", e.getMessage(), e);
    }
  }
}
