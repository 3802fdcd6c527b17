/*
 * Holds one ad unit's cache settings, built either from a comma-separated string or from
 * already-typed values, and rejects any item whose ad unit code or format fails validation.
 */
package com.google.ads.android.adscache;

// TODO: Extend AdsCacheConfiguration for full configuration class.
public class AdsCacheConfigurationItem {
  public final String format;
  public final int size;
  public final String adUnitId;
  public final long intervalSecs;

  // Constructor from Array String format 1
  public AdsCacheConfigurationItem(String itemConfig) {
    // Split with comma as the delimiter
    String[] values = itemConfig.split(",");

    // Values are split on commas without trimming, so "x,REWARDED,3,30" gives size 3 and an
    // interval of 30. A space before a number makes parsing throw NumberFormatException, a
    // subclass of IllegalArgumentException, and fields past the fourth are ignored.
    if (values.length < 4) {
      throw new IllegalArgumentException("Invalid Configuration passed - missing parameters");
    }

    this.adUnitId = values[0];
    this.format = values[1];
    this.size = Integer.parseInt(values[2]);
    this.intervalSecs = Long.parseLong(values[3]);

    checkValidAdUnitCode(this.adUnitId);
    checkValidFormat(this.format);
  }

  // Constructor when JSON based configuration
  public AdsCacheConfigurationItem(String adUnitId, String format, int size, long intervalSecs) {
    this.adUnitId = adUnitId;
    this.format = format;
    this.size = size;
    this.intervalSecs = intervalSecs;

    checkValidAdUnitCode(this.adUnitId);
    checkValidFormat(this.format);
  }

  /**
   * The code passes if either the AdMob or the GAM pattern finds a match in it.
   */
  private static void checkValidAdUnitCode(String adUnitCode) {
    if (!AdsCacheConstants.AD_UNIT_CODE_PATTERN_ADMOB.matcher(adUnitCode).find()
        && !AdsCacheConstants.AD_UNIT_CODE_PATTERN_GAM.matcher(adUnitCode).find()) {
      throw new IllegalArgumentException("Invalid Ad Unit Code " + adUnitCode);
    }
  }

  private static void checkValidFormat(String format) {
    // Compared case-insensitively, so "rewarded" passes, but the field keeps the spelling it was
    // given.
    if (!format.equalsIgnoreCase("REWARDED")
        && !format.equalsIgnoreCase("APP_OPEN")
        && !format.equalsIgnoreCase("INTERSTITIAL")) {
      throw new IllegalArgumentException("Invalid Ad Format " + format);
    }
  }
}
