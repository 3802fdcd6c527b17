package com.google.ads.android.adscache;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.ads.android.adscache.formats.AdsCacheCallback;
import com.google.ads.android.adscache.formats.FormatFunctions;
import com.google.ads.android.adscache.formats.FormatFunctionsFactory;
import com.google.ads.android.adscache.queue.AdsQueue;
import com.google.ads.android.adscache.queue.AdsQueueCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry point that maps each configured ad unit ID to the format functions serving it. Calls for
 * an ID that is not in the map are logged and return without throwing.
 */
public class AdsCache {
  private final Context context;
  private final AdsQueueCallback queueCallback;
  @Nullable private JSONArray configJSON = null;
  /**
   * Starts empty and unmodifiable, so lookups made before initialize() simply miss. initialize()
   * swaps in a whole new map rather than editing this one.
   */
  private Map<String, FormatFunctions> cache = Collections.unmodifiableMap(new HashMap<>());

  /** Constructor with the default ad queue callback */
  public AdsCache(Context context) {
    this.context = context;
    this.queueCallback = AdsCacheConstants.DEFAULT_ADS_QUEUE_CALLBACK;
  }

  /** Constructor overload with a custom ad queue callback */
  public AdsCache(Context context, AdsQueueCallback queueCallback) {
    this.context = context;
    this.queueCallback = queueCallback;
  }

  /**
   * Constructor overload with a custom config as an {@link org.json.JSONArray} and the default ad
   * queue callback
   */
  public AdsCache(Context context, @Nullable JSONArray configJSON) {
    this.context = context;
    this.queueCallback = AdsCacheConstants.DEFAULT_ADS_QUEUE_CALLBACK;
    this.configJSON = configJSON;
  }

  /** Constructor overload with a custom config as an {@link org.json.JSONArray} and ad queue callback */
  public AdsCache(
      Context context,
      @Nullable JSONArray configJSON,
      AdsQueueCallback queueCallback) {
    this.context = context;
    this.queueCallback = queueCallback;
    this.configJSON = configJSON;
  }

  /** Get Resource ID */
  private int getResourceID() {
    int resourceId;

    try {
      ApplicationInfo info =
          context
              .getPackageManager()
              .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

      Bundle aBundle = info.metaData;

      resourceId = aBundle == null ? 0 : aBundle.getInt("com.google.ads.android.adscache.adsconfig");
    } catch (PackageManager.NameNotFoundException e) {
      resourceId = 0;
      Log.e("[AdsCache]", "Package Name not found", e);
    }

    return resourceId;
  }

  /** Loads items configuration from the JSON config or else from the resources */
  private ArrayList<AdsCacheConfigurationItem> loadConfiguration() {
    ArrayList<AdsCacheConfigurationItem> configItems = new ArrayList<>();

    if (configJSON == null) {
      int resourceId = getResourceID();

      if (resourceId != 0) {
        String[] itemConfigArray = context.getResources().getStringArray(resourceId);
        // Each array entry is parsed as "adUnitId,format,queueSize,loadIntervalSecs".
        for (String itemConfig: itemConfigArray) {
          configItems.add(new AdsCacheConfigurationItem(itemConfig));
        }
      } else {
        throw new IllegalArgumentException("Configuration not found!");
      }
    } else {
      // A missing or wrong-typed key, like an invalid ad unit ID or format, throws
      // IllegalArgumentException out of initialize().
      try {
        for (int i = 0; i < configJSON.length(); i++) {
          JSONObject jsonObj = configJSON.getJSONObject(i);
          configItems.add(new AdsCacheConfigurationItem(
                  jsonObj.getString("adUnitId"),
                  jsonObj.getString("format"),
                  jsonObj.getInt("queueSize"),
                  jsonObj.getLong("loadInterval")
          ));
        }
      } catch (JSONException e) {
        throw new IllegalArgumentException("Error Parsing JSON configuration", e);
      }
    }

    return configItems;
  }

  /** Public API */
  /**
   * Returns the count of the available ad in the cache for a given Ad ID
   *
   * @param adId the unique id of the ad unit
   * @return count of the ads remaining in the cache. 0 if ad unit with required Ad ID is not
   *     present
   */
  public int availableAdsCount(String adId) {
    // Returns 0 both for an unknown ID and for a configured unit whose queue is empty.
    if (cache.containsKey(adId)) {
      return cache.get(adId).availableAdsCount();
    } else {
      Log.e(
          "[AdsCache]",
          "Failed to load the available Ads count - " + adId + " Ad Unit not available in AdsCache");
      return 0;
    }
  }

  /** Initializes the Cache and the Ad Formats to the provided implementation */
  public void initialize() {
    ArrayList<AdsCacheConfigurationItem> configItems = loadConfiguration();
    Map<String, FormatFunctions> tmpCache = new HashMap<>();

    if (configItems.size() == 0) {
      Log.d("[AdsCache]", "No configuration available");
      return;
    }

    // Creating each format object starts its loaders at once. A later entry with the same adUnitId
    // replaces the earlier one in the map.
    for (AdsCacheConfigurationItem configItem: configItems) {
      tmpCache.put(
          configItem.adUnitId,
          new FormatFunctionsFactory()
              .getFormatFunction(
                          configItem.format,
                    context,
                    configItem.adUnitId,
                    new AdsQueue(configItem.size, configItem.adUnitId, queueCallback),
                          configItem.intervalSecs
              ));
    }

    cache = Collections.unmodifiableMap(tmpCache);
  }

  /**
   * Displays next available ad from the cache
   *
   * @param adId the unique id of the ad unit
   * @param activity the calling Activity
   */
  public void showAd(String adId, Activity activity) {
    showAd(adId, activity, AdsCacheConstants.DEFAULT_ADS_CACHE_CALLBACK);
  }

  /**
   * Displays next available ad from the cache
   *
   * @param adId the unique id of the ad unit
   * @param activity the calling Activity
   * @param callback callback to custom {@link AdsCacheCallback}
   */
  public void showAd(String adId, Activity activity, AdsCacheCallback callback) {
    // For an unknown ID nothing is shown and the callback is never invoked.
    if (cache.containsKey(adId)) {
      Log.d("[AdsCache]", "Tried to show ad for " + adId);
      cache.get(adId).showAd(activity, callback);
    } else {
      Log.e(
          "[AdsCache]",
          "Failed to show Ad - " + adId + " Ad Unit not available in AdsCache");
    }
  }
}
