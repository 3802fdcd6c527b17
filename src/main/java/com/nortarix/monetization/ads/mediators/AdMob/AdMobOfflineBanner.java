/*
 * Loads an AdMob banner whose ad unit id comes from a string resource, and shows it in a popup
 * window placed at the bottom of the activity window. create builds the AdView on the UI thread.
 * load attaches a result listener once and then requests an ad. show moves the view into the
 * reused popup and reports an impression event if an ad has already loaded. load reads mBanner
 * without a null check, so create must have produced it first.
 */
package com.nortarix.monetization.ads.mediators.AdMob;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.nortarix.global_module.Logger;
import com.nortarix.monetization.R;
import com.nortarix.monetization.ads.AdEvents;
import com.nortarix.monetization.ads.AdType;
import com.nortarix.monetization.ads.AdsModule;
import com.nortarix.monetization.ads.FireBaseAnalytics;

class AdMobOfflineBanner extends AdMobBanner {
    @Override
    public String getLogTag() {
        return "offline_banner";
    }

    @Override
    public void create() {
        // runOnUiThread runs the block at once when called on the UI thread, and otherwise posts
        // it there, because an AdView is a view and is built on that thread.
        AdsModule._activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String unit = getAdUnit();
                if (unit != null) {
                    mBanner = new AdView(AdsModule._activity);
                    mBanner.setBackgroundColor(AdsModule._activity.getResources().getColor(android.R.color.transparent));

                    mBanner.setAdSize(getAdSize());

                    mBanner.setAdUnitId(unit);
                    Logger.logmsg(AdMobOfflineBanner.class, getLogTag(), "Creating Banner ad with unit id " + mBanner.getAdUnitId());
                } else {
                    Logger.logmsg(getLogTag(), "Could not create banner ad unit could not be resolved");
                }
            }
        });
    }

    @Override
    protected AdRequest buildAdRequestWithTestDevices() {
        return new AdRequest.Builder().build();
    }

    @Override
    public void load() {
        // A banner built without a unit id cannot load, so the call returns before any listener is
        // attached.
        if (TextUtils.isEmpty(mBanner.getAdUnitId())) {
            Logger.logmsg(getLogTag(), "Trying to load banner but it has no ad unit. Aborting...");
            return;
        }
        // The listener is attached only once, so repeated load calls keep it. It reads
        // mLoadListener when each callback fires, so a load listener set later is still notified.
        if (mBanner.getAdListener() == null) {
            mBanner.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    // show reads mIsLoaded to decide whether to report an impression, so a failed
                    // load clears it.
                    mIsLoaded = false;
                    if (mLoadListener != null) {
                        mLoadListener.onAdFailedToLoad(error);
                    } else {
                        Logger.logmsg(AdMobOfflineAdsManager.class, new String[]{getLogTag()}, "Listener is null");
                    }
                    super.onAdFailedToLoad(error);
                }

                @Override
                public void onAdLoaded() {
                    mIsLoaded = true;
                    if (mLoadListener != null) {
                        mLoadListener.onAdLoaded();
                    }
                    super.onAdLoaded();
                }
            });
        }

        // This skips the request while one is already in flight, so overlapping load calls issue
        // only one request.
        if (!mBanner.isLoading()) {
            mBanner.loadAd(buildAdRequestWithTestDevices());
        }
    }

    /**
     * Returns null if the activity has no resources or the string is not defined. The
     * NotFoundException is swallowed, and create treats null as "no unit".
     */
    private String getAdUnit() {
        String unit = null;
        Resources resources = getContext().getResources();
        if (resources != null) {
            try {
                unit = resources.getString(R.string.admob_offline_banner_ad_unit_id);
            } catch (Resources.NotFoundException ignored) { }
        }
        return unit;
    }

    private Context getContext() {
        return AdsModule._activity;
    }

    @Override
    public void show() {
        if (mBanner != null) {
            AdsModule._activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBanner.resume();
                    // These flags are reset on every show, so each display counts as a fresh
                    // banner for impression reporting.
                    mIsNewBanner = true;
                    mHasSentRegularBannerImpressionEvent = false;
                    ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 0, 0, 0);
                    // The popup and its LinearLayout container are built once and reused by later
                    // show calls.
                    if (mPopUpWindow == null) {
                        mPopUpWindow = new PopupWindow(AdsModule._activity);
                        mPopUpWindow.setWidth(320);
                        mPopUpWindow.setHeight(50);
                        // The window layout mode overrides the fixed 320x50 size, making the popup
                        // span the parent's width and wrap the banner's height.
                        mPopUpWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);

                        mPopUpWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        mPopUpWindow.setClippingEnabled(false);
                        LinearLayout layout = new LinearLayout(AdsModule._activity);
                        Rect paddingRect = new Rect();
                        // The negative padding cancels any padding the background drawable
                        // reports, so the banner sits flush with the popup edges.
                        mPopUpWindow.getBackground().getPadding(paddingRect);
                        layout.setPadding(-paddingRect.left, -paddingRect.top,
                                -paddingRect.right, -paddingRect.bottom);
                        layout.setOrientation(LinearLayout.VERTICAL);
                        mPopUpWindow.setContentView(layout);
                    }

                    mBanner.setEnabled(true);
                    mBanner.setVisibility(View.VISIBLE);
                    ViewGroup _bannerContainer = (ViewGroup) mPopUpWindow.getContentView();
                    // Without the activity content view as an anchor, nothing is shown; only the
                    // flags above and the view state change.
                    if (AdsModule.sActivityContentView != null) {
                        // The banner is detached from any previous parent, because a view cannot
                        // be added while it still has one. Note that removeAllViews also drops any
                        // siblings in that parent.
                        mPopUpWindow.dismiss();
                        _bannerContainer.removeAllViews();
                        ViewParent viewParent = mBanner.getParent();
                        if (viewParent != null) {
                            ((ViewGroup) viewParent).removeAllViews();
                        }
                        _bannerContainer.addView(mBanner, params);

                        // The optional margin is 5dp converted to pixels. For example, a density
                        // of 2.0 gives 10px, so with a 1920px decor view and a 100px banner the
                        // popup's y becomes 1920 - 100 - 10 = 1810.
                        int margins = 0;
                        if (AdsModule.sBannerMarginsON) {
                            margins = (int) (5.0f * AdsModule._activity.getResources()
                                    .getDisplayMetrics().density);
                        }
                        Log.d("ALOG! ", "margins are = " + margins);
                        // Place the banner at the bottom of the window, lifted by the optional margin
                        mPopUpWindow.showAtLocation(AdsModule.sActivityContentView, Gravity.NO_GRAVITY,
                                0, (AdsModule._activity.getWindow().getDecorView().getHeight() - getAdSize().getHeightInPixels(AdsModule._activity)) - margins);
                        mPopUpWindow.update();
                        popUpIsShowing = true;
                        // The impression is reported only when the ad has already loaded;
                        // otherwise mHasSentRegularBannerImpressionEvent stays false.
                        if (mIsLoaded) {
                            FireBaseAnalytics.reportFireBaseRegularAdEvent(AdType.BANNER, AdEvents.BANNER_IMPRESSION);
                            mHasSentRegularBannerImpressionEvent = true;
                        }
                    }
                }
            });
        }
    }
}
