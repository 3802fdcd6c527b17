/*
 * Loads Google Mobile Ads native ads through an AdLoader, keeps one NativeAd per instance, and
 * binds it into an inflated NativeAdView. That view is placed either in a caller-supplied
 * FrameLayout (banner types) or in one static PopupWindow (the medium-size pop-up type). Static
 * state is shared by all instances: the window, the registered medium-size manager, the last start
 * pop-up parameters, and the network and showing flags. The static entry points
 * onStartPopUpShowed, onStartPopUpClosed and onNetWork* drive the pop-up through the manager
 * registered by the second constructor. A load goes loadNativeAd → AdLoader callback →
 * handleNativeAdLoadedSuccessfully or handleNativeAdFailedToLoad, which update the flags, store
 * the ad and notify the IAdLoadListener. showPopUp needs the start pop-up parameters and the
 * medium-size manager to be set first.
 */
package com.nortarix.monetization.ads.mediators.AdMob;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.nortarix.global_module.EAdType;
import com.nortarix.global_module.Logger;
import com.nortarix.global_module.remoteconfig.RemoteConfigManger;
import com.nortarix.global_module.utils.Validator;
import com.nortarix.monetization.R;
import com.nortarix.monetization.ads.AdsModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class NativeAdsManager {

    /**
     * FONT_PATH is the asset path passed to Typeface.createFromAsset by the header, body and
     * action initialisers; FONT_NAME only appears in their failure log messages.
     */
    public static final String FONT_PATH = "fonts/QTVagaRound.ttf";
    public static final String FONT_NAME = "QTVagaRound.ttf";

    /**
     * The pop-up width is this fraction of the display width in pixels; on a 1080 px wide screen,
     * (int)(1080 * 0.85) = 918 px.
     */
    private static final float NATIVE_AD_WIDTH_PERCENT_OF_SCREEN_WIDTH = 0.85F;
    /**
     * Converted with dp() before use; showPopUp spaces the window with multiples of it, and
     * getMargins exposes the pixel value.
     */
    public static final int NATIVE_AD_MARGIN_DP = 25;
    /**
     * Built lazily by getLogTags, and only while logging is enabled; otherwise it stays null.
     */
    private static String[] mLogTags;
    /**
     * A single window is shared by every instance. createPopUpWindow creates it once on the UI
     * thread, and showPopUp reuses it for every later show.
     */
    private static PopupWindow mNativeAdPopUpWindow;
    /**
     * Holds the values last passed to onStartPopUpShowed. showPopUp, getScreenHeight and
     * onNetWorkConnected dereference it, so onStartPopUpShowed has to run before any of them.
     */
    private static StartPopUpParams sStartPopUpParams;
    /**
     * Set only by the position-based constructor for NATIVE_POP_UP_MEDIUM_SIZE, so the last such
     * instance wins. Every static pop-up operation acts through it.
     */
    private static NativeAdsManager sMediumSizeManager;
    /**
     * Stays null until the first network callback; onStartPopUpShowed treats null as connected.
     */
    private static AtomicBoolean mNetWorkIsConnected;
    /**
     * Read when the onResume timer fires; while it is true, the pop-up is not restored.
     */
    public static boolean mAppOpenIsShowing;
    /**
     * Set true by showPopUp after the window is displayed, and set false by the window's dismiss
     * listener or by setsIsShowing.
     */
    private static boolean sIsShowing;
    /**
     * Ensures at most one request per instance: loadNativeAd claims it with compareAndSet, and
     * both the success and the failure handler release it.
     */
    private final AtomicBoolean mIsInLoadingProgress = new AtomicBoolean(false);
    private final EAdType mAdType;
    private final Activity mActivity;
    private final String mAdUnitId;
    /**
     * Raw flag; isLoaded can additionally mask it for NATIVE_BANNER.
     */
    private boolean mIsLoaded;
    private NativeAd mNativeAd;
    private NativeAdView mNativeAdView;
    /**
     * Host container for the non-pop-up types, supplied through setPopUpContentView; the
     * medium-size type uses the window's content view instead.
     */
    private FrameLayout mNativeBannerPopUpContentView;
    private IAdLoadListener mNativeAdCallBack;
    /**
     * Records the last show or close reported through onStartPopUpShowed and onStartPopUpClosed;
     * the background, foreground and reconnect handlers follow it.
     */
    private static boolean LastPopUpStateGotFromCppIsShow;
    /**
     * Set by showPopUp and read by getNativeAdLayout. The layout is chosen only when the view is
     * first inflated, so a later change has no effect on an existing view.
     */
    private static boolean sUseSmallLayout;

    /**
     * Milliseconds of the last successful load. It is 0 before any load, which makes isExpired
     * true.
     */
    private long mLastLoad;

    /**
     * Each lifecycle handler locks its own object, so a background call and a foreground call do
     * not block each other.
     */
    private final Object APP_BACKGROUND = new Object();
    private final Object APP_FOREGROUND = new Object();

    /**
     * The caller supplies the ad unit id here, and this constructor never registers the instance
     * as sMediumSizeManager, even for the medium-size type.
     */
    public NativeAdsManager(AdsModule instance, String adUnitId, EAdType adType) {
        mActivity = instance.getActivity();
        mAdUnitId = adUnitId;
        mAdType = adType;
    }

    /**
     * Chooses the ad unit resource from getAdPosition, which returns "bottom", so the bottom
     * resource is used; any other value falls back to the top resource. A medium-size instance
     * registers itself for the static pop-up calls.
     */
    public NativeAdsManager(AdsModule instance, EAdType adType) {

        mAdType = adType;

        mActivity = instance.getActivity();

        String position = getAdPosition().toLowerCase();

        if (position.contentEquals("top")) {
            mAdUnitId = getActivity().getString(R.string.native_ad_start_pop_up_top);
        } else if (position.contentEquals("bottom")) {
            mAdUnitId = getActivity().getString(R.string.native_ad_start_pop_up_bottom);
        } else {
            mAdUnitId = getActivity().getString(R.string.native_ad_start_pop_up_top);
        }

        if (EAdType.NATIVE_POP_UP_MEDIUM_SIZE == getAdType()) {
            sMediumSizeManager = this;
        }
    }

    /**
     * Posts creation to the UI thread and returns. When called from showPopUp's UI-thread
     * runnable, runOnUiThread runs the body immediately, so the window exists when that runnable
     * continues.
     */
    private void createPopUpWindow() {

        Logger.logmsg(getLogTags(), "JAVA Creating pop up windows");

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                mNativeAdPopUpWindow = new PopupWindow(getActivity());
                // Only the width is fixed here; showPopUp sets the height each time it shows the
                // window.
                mNativeAdPopUpWindow.setWidth((int) (getScreenWidth() * NATIVE_AD_WIDTH_PERCENT_OF_SCREEN_WIDTH));
                mNativeAdPopUpWindow.setAnimationStyle(R.style.pop_up_animation);
                mNativeAdPopUpWindow.setClippingEnabled(false);
                mNativeAdPopUpWindow.setOutsideTouchable(false);

                // This empty FrameLayout is what getPopUpContentView returns for the medium-size
                // type; attachAdToView replaces its children with the NativeAdView.
                FrameLayout parent = new FrameLayout(getActivity());
                parent.setLayoutParams(new FrameLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT));
                mNativeAdPopUpWindow.setContentView(parent);

                mNativeAdPopUpWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                mNativeAdPopUpWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Requests a new ad when the current one is older than 30 minutes. It is
                        // marked unloaded first; loadNativeAd still does nothing while a load is
                        // in progress.
                        if (isExpired()) {
                            setIsLoaded(false);
                            loadNativeAd(getActivity());
                        }

                        sIsShowing = false;
                    }
                });
                // Returning true consumes the touch before the window's views see it. Touches
                // whose y, relative to the window, is greater than the window's height are
                // consumed; touches within that height reach the ad view.
                mNativeAdPopUpWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        int[] location = new int[2];

                        View icon = v.findViewById(R.id.cta);
                        icon.getLocationInWindow(location);

                        float touchYCoord = event.getY();

                        Logger.logmsg("NativeAdsAdMob", "Touched at [%.0f], Ad height is [%d]", touchYCoord, mNativeAdPopUpWindow.getHeight());

                        if (getAdPosition().equals("bottom")) {
                            return touchYCoord > mNativeAdPopUpWindow.getHeight();
                        } else {
                            return touchYCoord > mNativeAdPopUpWindow.getHeight();
                        }
                    }
                });
            }
        };

        getActivity().runOnUiThread(runnable);
    }

    /**
     * Dismissal fires the window's OnDismissListener, which clears sIsShowing and may reload an
     * expired ad. Callers check isPopUpWindowValidAndShowing first, because the window is
     * dereferenced without a null check.
     */
    private static void dismissPopUp() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Logger.logmsg(getLogTags(), "JAVA Start pop up closed");
                Logger.logmsg(getLogTags(), "JAVA Ad is showing. dissmissing it now");
                mNativeAdPopUpWindow.dismiss();
            }
        };

        AdsModule.getInstance().getActivity().runOnUiThread(runnable);
    }

    /**
     * Multiplies by the display density and truncates; for example, 25 dp at density 2.75 gives
     * 68.75, which becomes 68 px.
     */
    private static int dp(int sizeInDp)
    {
        float scale = AdsModule.getInstance().getActivity().getResources().getDisplayMetrics().density;
        return (int) (scale * sizeInDp);
    }

    private Activity getActivity() {
        return mActivity;
    }

    /**
     * Returns true only when the registered manager holds a stored ad, reports it as loaded, and
     * has no request running.
     */
    public static boolean hasAMediumSizeNativeAd() {
        return sMediumSizeManager != null && sMediumSizeManager.getNativeAd() != null && sMediumSizeManager.isLoaded() && !sMediumSizeManager.isInLoadingProgress();
    }

    /**
     * The headline goes into two TextViews; the second is painted as a 3 px stroke to outline the
     * first. A font failure is logged, and the text is still set. The method dereferences the
     * NativeAd, which attachAdToView has already checked for null.
     */
    private void initHeader() {

        if (getNativeAdView() != null) {

            TextView headerView = getNativeAdView().findViewById(R.id.header);
            TextView headerStrokeView = getNativeAdView().findViewById(R.id.header1);

            try {
                Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), FONT_PATH);
                headerView.setTypeface(typeface);
                headerStrokeView.setTypeface(typeface);
            } catch (Exception e) {
                Logger.logmsg("NativeAdsAdMob", "Exception while trying to set typeface for body [%s]", FONT_NAME);
                e.printStackTrace();
            }

            headerView.setText(getNativeAd().getHeadline());

            headerStrokeView.setText(getNativeAd().getHeadline());
            headerStrokeView.getPaint().setStrokeWidth(3);
            headerStrokeView.getPaint().setStyle(Paint.Style.STROKE);
        }
    }

    /**
     * Uses the same two-view outline as the header, but with a 1 px stroke.
     */
    private void initBody(){

        if (getNativeAdView() != null) {

            TextView bodyView = getNativeAdView().findViewById(R.id.body);
            TextView bodyStrokeView = getNativeAdView().findViewById(R.id.body1);

            try {
                Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), FONT_PATH);
                bodyView.setTypeface(typeface);
                bodyStrokeView.setTypeface(typeface);
            } catch (Exception e) {
                Logger.logmsg("NativeAdsAdMob", "Exception while trying to set typeface for body [%s]", FONT_NAME);
                e.printStackTrace();
            }

            bodyView.setText(getNativeAd().getBody());

            bodyStrokeView.setText(getNativeAd().getBody());
            bodyStrokeView.getPaint().setStrokeWidth(1);
            bodyStrokeView.getPaint().setStyle(Paint.Style.STROKE);
        }
    }

    /**
     * Only actionView is registered with setCallToActionView, so the ad's click handling is bound
     * to it; the stroke copy just mirrors its text.
     */
    private void initActionView(){

        if (getNativeAdView() != null) {

            TextView actionView = getNativeAdView().findViewById(R.id.cta);
            TextView actionStrokeView = getNativeAdView().findViewById(R.id.cta1);

            actionView.setText(getNativeAd().getCallToAction());

            try {
                Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), FONT_PATH);
                actionView.setTypeface(typeface);
                actionStrokeView.setTypeface(typeface);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.logmsg("NativeAdsAdMob", "Could not set font [%s] to action view", FONT_NAME);
            }

            getNativeAdView().setCallToActionView(actionView);

            actionStrokeView.setText(getNativeAd().getCallToAction());
            actionStrokeView.getPaint().setStrokeWidth(3);
            actionStrokeView.getPaint().setStyle(Paint.Style.STROKE);
        }
    }

    /**
     * Skipped when the inflated layout has no view with the ad_media id. Otherwise it registers
     * the MediaView with the ad view and feeds it the ad's media content.
     */
    private void initMediaView(){

        if (getNativeAdView() != null) {

            MediaView mediaView = getNativeAdView().findViewById(R.id.ad_media);

            if (mediaView != null) {
                getNativeAdView().setMediaView(mediaView);
                mediaView.setMediaContent(getNativeAd().getMediaContent());

                mediaView.setImageScaleType(ImageView.ScaleType.FIT_CENTER);

                logMediaViewDimensions();
            }
        }

    }

    /**
     * Does nothing when the ad has no icon or the icon has no drawable.
     */
    private void initIcon() {
        if (getNativeAdView() != null) {
            ImageView iconView = getNativeAdView().findViewById(R.id.icon);
            NativeAd.Image icon = getNativeAd().getIcon();

            if (icon != null) {
                Drawable iconDrawable = icon.getDrawable();

                if (iconDrawable != null) {
                    iconView.setImageDrawable(iconDrawable);
                    
                    logIconDimensions(iconDrawable);
                }
            }
        }
    }

    /**
     * INVISIBLE, rather than GONE, keeps the bar's layout space when the ad has no star rating. A
     * NullPointerException while setting the rating is logged and swallowed.
     */
    private void initRatingBar() {

        if (getNativeAdView() != null) {

            RatingBar ratingBar = getNativeAdView().findViewById(R.id.rating_bar);

            if (ratingBar != null) {
                try {
                    Double rating = getNativeAd().getStarRating();

                    if (rating != null) {

                        float resolvedRating = rating.floatValue();
                        Logger.logmsg(getLogTags(), "JAVA Rating is [%.1f]", resolvedRating);

                        ratingBar.setRating(resolvedRating);
                        ratingBar.setVisibility(View.VISIBLE);
                    } else {
                        ratingBar.setVisibility(View.INVISIBLE);
                        Logger.logmsg(getLogTags(), "JAVA Rating is not applicable");
                    }
                } catch (NullPointerException e) {
                    Logger.logmsg(getLogTags(), "JAVA Could not set rating\n%s", e.getMessage());
                }
            } else {
                Logger.logmsg(getLogTags(), "JAVA Tried to set rating but the view is null");
            }
        }
    }

    public static boolean isLastPopUpStateGotFromCppIsShow() {
        return LastPopUpStateGotFromCppIsShow;
    }

    /**
     * For NATIVE_BANNER, the remote config's fake no-fill flag is applied when this is read. If
     * the flag is on, this returns false even with mIsLoaded true, so hasALoadedAd is false and
     * loadNativeAd starts a new request.
     */
    private boolean isLoaded() {

        boolean fakeNoFill = RemoteConfigManger.getInstance().fakeNoFillForNativeAd();

        if (getAdType() == EAdType.NATIVE_BANNER) {
            return mIsLoaded && !fakeNoFill;
        } else {
            return mIsLoaded;
        }
    }

    private boolean isPopUpWindowValidAndShowing() {
        return mNativeAdPopUpWindow != null && mNativeAdPopUpWindow.isShowing();
    }

    public static boolean isShowing() {
        return sIsShowing;
    }

    /**
     * Casts the drawable to BitmapDrawable; the logged ratio is width / height, for example 1.00
     * for a 128 x 128 icon.
     */
    private static void logIconDimensions(@NonNull Drawable iconDrawble) {
        Bitmap iconBitmap = ((BitmapDrawable)iconDrawble).getBitmap();

        if (iconBitmap != null) {
            int width = iconBitmap.getWidth();
            int height = iconBitmap.getHeight();

            float aspectRatio = (float)width / (float)height;

            Logger.logmsg(getLogTags(), "JAVA Icon aspect ratio is [%.2f]. size is [%d]", aspectRatio, width);
        }
    }

    /**
     * Logs the MediaContent aspect ratio, then the main image's bitmap width and height when a
     * main image exists.
     */
    private void logMediaViewDimensions() {
        MediaContent mediaContent = getNativeAd().getMediaContent();

        if (mediaContent != null) {
            float aspectRatio = mediaContent.getAspectRatio();

            Logger.logmsg(getLogTags(), "JAVA mediaContent aspect ratio is [%.2f]. Width is ", aspectRatio);

            Drawable mediaViewDrawable = mediaContent.getMainImage();

            if (mediaViewDrawable != null) {
                BitmapDrawable mediaViewBitmapDrawable = (BitmapDrawable)mediaViewDrawable;

                Bitmap adBitmap = mediaViewBitmapDrawable.getBitmap();
                int adWidth = adBitmap.getWidth();
                int adHeight = adBitmap.getHeight();

                Logger.logmsg(getLogTags(), "JAVA mediaContent width is [%s]. height is [%d]", adWidth, adHeight);
            }
            
        }
        else {
            Logger.logmsg(getLogTags(), "JAVA mediaContent aspect ratio can not be resolved");
        }
    }
    
    private long getLoadTimeStamp() {
        return mLastLoad;
    }

    private NativeAd getNativeAd() {
        return mNativeAd;
    }

    /**
     * The medium-size type uses the small layout on screens under 5.5 inches diagonal, or when
     * showPopUp flagged the available space as short; all other types use the banner template.
     */
    private int getNativeAdLayout() {

        if (EAdType.NATIVE_POP_UP_MEDIUM_SIZE == getAdType()) {

            if (getScreenSizeInches(getActivity()) < 5.5 || sUseSmallLayout) {
                return R.layout.native_ad_on_pop_up_small_screens;
            } else {
                return R.layout.native_ad_on_pop_up;
            }

        } else {

            return R.layout.native_banner_small_templae;

        }

    }

    private IAdLoadListener getNativeAdCallBack() {
        return mNativeAdCallBack;
    }

    public static float getScreenHeight() {
        return getStartPopUpParams().getScreenHeight();
    }

    /**
     * Converts the pixel size to inches with the per-axis dpi and applies Pythagoras. For example,
     * 1080 x 2340 px at 400 dpi on both axes gives 2.7 and 5.85 inches, so sqrt(7.29 + 34.22) ≈
     * 6.44 inches.
     */
    public static double getScreenSizeInches(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        final Display defaultDisplay = wm.getDefaultDisplay();
        defaultDisplay.getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;
        float dens = dm.xdpi;
        float densy = dm.ydpi;
        double wi=(double)width/(double)dens;
        double hi=(double)height/(double)densy;
        double x = Math.pow(wi,2);
        double y = Math.pow(hi,2);
        return Math.sqrt(x+y);
    }

    public static StartPopUpParams getStartPopUpParams() {
        return sStartPopUpParams;
    }

    /**
     * Returns 0 when the context has no WindowManager.
     */
    public static float getXDpi(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(dm);

            return dm.xdpi;
        }
        else {
            return 0;
        }
    }

    /**
     * The last reported state is left as show, so handleAppInForeground can restore the window
     * when the app returns.
     */
    private void handleAppInBackground() {
        synchronized (APP_BACKGROUND) {
            if (isPopUpWindowValidAndShowing() && isLastPopUpStateGotFromCppIsShow()) {
                dismissPopUp();
            }
        }
    }

    /**
     * Re-shows the window only if the last report was show and the window was created earlier but
     * is now hidden; if no window was ever created, nothing happens.
     */
    private void handleAppInForeground() {
        synchronized (APP_FOREGROUND) {
            if (isLastPopUpStateGotFromCppIsShow() && Validator.isNotNull(mNativeAdPopUpWindow) && !mNativeAdPopUpWindow.isShowing()) {
                showPopUp();
            }
        }
    }

    /**
     * loadAdError is null on the fake no-fill path from loadNativeAd, and that null is passed on
     * to the listener.
     */
    private void handleNativeAdFailedToLoad(LoadAdError loadAdError) {

        if (loadAdError != null) {
            Logger.logmsg(getLogTags(), "JAVA Native ad with ad unit id [%s] failed to load because [%s]", getAdUnitId(), loadAdError.getMessage());
        }
        else {
            Logger.logmsg(getLogTags(), "JAVA Native ad with ad unit id [%s] failed to load because [%s]", getAdUnitId(), "Unknown");
        }

        setIsLoaded(false);
        mIsInLoadingProgress.set(false);

        if (getNativeAdCallBack() != null) {
            getNativeAdCallBack().onAdFailedToLoad(loadAdError);
        }
    }

    private void handleNativeAdLoadedSuccessfully(@NonNull NativeAd nativeAd, Activity activity) {

        String adPosition = EAdType.NATIVE_POP_UP_MEDIUM_SIZE == getAdType() ? getAdPosition() : "Not relevant for this ad unit";

        Logger.logmsg(getLogTags(), "JAVA Handling successful load of native banner on position [%s] ad with ad unit id [%s]", adPosition, getAdUnitId());

        // Timestamp and flags are updated before the destroyed-activity check. On that path the
        // new ad is destroyed, mIsLoaded is cleared and mNativeAd keeps its previous value.
        setLoadTimeStamp();
        mIsInLoadingProgress.set(false);
        setIsLoaded(true);

        if (activity.isDestroyed())
        {
            nativeAd.destroy();
            setIsLoaded(false);

            Logger.logmsg(getLogTags(), "JAVA Native ad with ad unit id [%s ]was loaded successfully but the activity is destroyed. Canceling", getAdUnitId());

            return;
        }

        ResponseInfo responseInfo = nativeAd.getResponseInfo();

        String resolvedAdapterName = responseInfo != null ? responseInfo.getMediationAdapterClassName() : "Unknown";

        Logger.logmsg(getLogTags(), "JAVA Resolving adapter... Adapter name is [%s]", resolvedAdapterName);

        // setNativeAd destroys any previously stored NativeAd before keeping this one; the
        // listener is notified only after the new ad is stored.
        setNativeAd(nativeAd);

        if (getNativeAdCallBack() != null) {
            getNativeAdCallBack().onAdLoaded();
        }
    }

    private void setIsLoaded(boolean isLoaded) {
        mIsLoaded = isLoaded;
    }

    public static void setLastPopUpStateGotFromCppIsShow(boolean showing) {
        LastPopUpStateGotFromCppIsShow = showing;
    }

    private void setLoadTimeStamp() {
        mLastLoad = System.currentTimeMillis();
    }

    private void setNativeAd(NativeAd nativeAd) {

        Logger.logmsg(getLogTags(), "JAVA Setting native ad object");

        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
        mNativeAd = nativeAd;
    }

    private static void setStartPopUpParams(StartPopUpParams startPopUpParams) {
        sStartPopUpParams = startPopUpParams;

    }

    /**
     * Public, so code outside this class can also change the showing flag.
     */
    public static void setsIsShowing(boolean sIsShowing) {
        NativeAdsManager.sIsShowing = sIsShowing;
    }

    /**
     * Needs both an inflated NativeAdView and a stored ad; inflation itself needs a content view.
     * The media view and rating bar are filled only for the medium-size type. Each asset view is
     * filled and registered before setNativeAd binds the ad to the view at the end.
     */
    public void attachAdToView() {

        if (getAdType() == EAdType.NATIVE_POP_UP_MEDIUM_SIZE) {
            Logger.logmsg(getLogTags(), "JAVA Attaching native ad object to ad on position [%s] view with ad unit is [%s]", getAdPosition(), getAdUnitId());
        }

        if (getNativeAdView() != null && getNativeAd() != null) {

            ViewGroup popUpContentView = getPopUpContentView();

            if (popUpContentView != null) {
                // Clearing first keeps each container holding only this manager's ad view, even
                // when the method runs again for a new ad.
                popUpContentView.removeAllViews();
                popUpContentView.addView(getNativeAdView());

                if (getAdType() == EAdType.NATIVE_POP_UP_MEDIUM_SIZE) {
                    initMediaView();
                    initRatingBar();
                }

                initIcon();
                initHeader();
                initBody();
                initActionView();


                getNativeAdView().setNativeAd(getNativeAd());
            }
        }
        else {
            Logger.logmsg(getLogTags(), "JAVA Tried to set up pop up window with native ad view but it is null");
        }
    }

    public EAdType getAdType() {
        return mAdType;
    }

    private static void traverseViewHierarchy(View rootView, List<View> allChildren) {
        if (rootView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) rootView;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                allChildren.add(child);
                traverseViewHierarchy(child, allChildren);
            }
        } else {
            allChildren.add(rootView);
        }
    }

    /**
     * Walks recursively from the given group; the group itself is not added to the list.
     */
    public static List<View> getAllViewsInHierarchy(ViewGroup rootViewGroup) {
        List<View> allViews = new ArrayList<>();
        traverseViewHierarchy(rootViewGroup, allViews);
        return allViews;
    }

    /**
     * Matches exactly three ids: the action view, its stroke copy and the media view.
     */
    private static boolean viewShouldBeInteractive(View view) {

        int id = view.getId();

        return id == R.id.cta || id == R.id.cta1 || id == R.id.ad_media;
    }

    private String getAdUnitId() {
        return mAdUnitId;
    }

    /**
     * Always returns "bottom". The constructor and the log messages use it, but showPopUp places
     * the window using the position stored in StartPopUpParams.
     */
    public static String getAdPosition() {
        return "bottom";
    }

    /**
     * Inflates once and caches the result. inflate receives the content view with attachToRoot
     * false, so attachAdToView adds the view itself. The method returns null while there is no
     * content view, or when inflation throws.
     */
    @Nullable
    public NativeAdView getNativeAdView() {
        if (mNativeAdView == null) {
            try {
                if (getPopUpContentView() != null) {
                    mNativeAdView = (NativeAdView)getActivity().getLayoutInflater().inflate(getNativeAdLayout(), getPopUpContentView(), false);
                }
            }
            catch (Exception e) {
                Logger.logmsg(getLogTags(), "JAVA Could not inflate native banner layout because [%s]", e.getMessage());
            }
        }

        return mNativeAdView;
    }

    /**
     * For the medium-size type, this is the window's content view, which is null until
     * createPopUpWindow has run.
     */
    @Nullable
    public FrameLayout getPopUpContentView() {
        if (getAdType() != EAdType.NATIVE_POP_UP_MEDIUM_SIZE) {
            return mNativeBannerPopUpContentView;
        }
        else {

            if (mNativeAdPopUpWindow != null) {
                return (FrameLayout)mNativeAdPopUpWindow.getContentView();
            }
            else {
                return null;
            }

        }
    }

    /**
     * Returns null when logging is disabled and the tags were never built.
     */
    private static String[] getLogTags() {
        if (Logger.isLoggingEnabled()) {
            if (mLogTags == null) {
                List<String> tags = new ArrayList<>();

                tags.add("nortarix_banner_waterfall");
                tags.add("admob_native_banner");
                tags.add("NativeAdsAdMob");

                mLogTags = tags.toArray(new String[0]);
            }
        }

        return mLogTags;
    }

    public static int getMargins() {
        return dp(NATIVE_AD_MARGIN_DP);
    }

    /**
     * Width in pixels of the activity's default display, from its current DisplayMetrics.
     */
    public int getScreenWidth() {
        DisplayMetrics display = new DisplayMetrics();
        Activity activity = getActivity();
        WindowManager windowManager = activity.getWindowManager();

        windowManager.getDefaultDisplay().getMetrics(display);

        return display.widthPixels;
    }

    public boolean hasALoadedAd() {
        return getNativeAd() != null && isLoaded();
    }

    /**
     * The age must exceed 30 minutes; for example, a load 31 minutes ago is 1,860,000 ms / 60000 =
     * 31, so it is expired, while exactly 30 minutes is not. Before any load, the age is measured
     * from 0, so the ad counts as expired.
     */
    public boolean isExpired() {
        long timeDifferenceInMilliseconds = System.currentTimeMillis() - getLoadTimeStamp();

        float minutes = (float) timeDifferenceInMilliseconds / 60000;

        return minutes > 30;
    }

    public boolean isInLoadingProgress() {
        return mIsInLoadingProgress.get();
    }

    /**
     * Returns early when an ad counts as loaded or a request is already running; compareAndSet
     * lets only one caller start a request. The loader is built on the calling thread, but loadAds
     * is posted to the UI thread and asks for one ad.
     */
    public void loadNativeAd(final Activity activity) {

        String adPosition;

        if (EAdType.NATIVE_POP_UP_MEDIUM_SIZE == getAdType()) {
            adPosition = getAdPosition();
        }

        else {
            adPosition = "Not relevant";
        }

        if (EAdType.NATIVE_POP_UP_MEDIUM_SIZE == getAdType()) {
            Logger.logmsg(getLogTags(), "JAVA NativeAdsManger got a call to load native ad on position [%s] with ad unit id [%s]", adPosition, getAdUnitId());
        }

        if (!isLoaded()) {
            if (mIsInLoadingProgress.compareAndSet(false, true)) {

                final String finalAdPosition = adPosition;

                AdLoader adLoader = new AdLoader.Builder(activity, getAdUnitId())
                        .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                            @Override
                            public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {

                                // When the remote config forces a no-fill, the delivered ad is
                                // destroyed, reported as a failure and never stored.
                                // NATIVE_BANNER_SECONDARY is exempt from this.
                                if ((RemoteConfigManger.getInstance().fakeNoFillForNativeAd()) && getAdType() != EAdType.NATIVE_BANNER_SECONDARY) {
                                    Logger.logmsg(getLogTags(), "JAVA Native banner on position ad with ad unit id [%s] loaded successfully but fake no fill for it is true so acting likes it failed to load", getAdUnitId());
                                    nativeAd.destroy();
                                    handleNativeAdFailedToLoad(null);
                                }
                                else {
                                    Logger.logmsg(getLogTags(), "JAVA Native banner ad on position [%s] with ad unit id [%s] loaded successfully", finalAdPosition, getAdUnitId());
                                    handleNativeAdLoadedSuccessfully(nativeAd, activity);
                                }
                            }
                        }).withAdListener(new AdListener() {

                            // After a click, the ad is marked unloaded and a replacement is
                            // requested. The clicked ad stays stored until the new one arrives and
                            // setNativeAd destroys it.
                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();

                                setIsLoaded(false);

                                Logger.logmsg(getLogTags(), "JAVA Ad clicked");

                                //Load a new ad
                                loadNativeAd(activity);
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                super.onAdFailedToLoad(loadAdError);

                                handleNativeAdFailedToLoad(loadAdError);
                            }
                        })
                        .withNativeAdOptions(new NativeAdOptions.Builder()
                                // Methods in the NativeAdOptions.Builder class can be
                                // used here to specify individual options settings.
                                .build())
                        .build();

                activity.runOnUiThread(() -> adLoader.loadAds(new AdRequest.Builder().build(), 1));

            }
                else {
                Logger.logmsg(getLogTags(), "JAVA Theres already a an ad in loading progress. doing nothing");
            }
        }
        else {
            Logger.logmsg(getLogTags(), "JAVA Theres already a loaded ad. doing nothing");
        }
    }

    /**
     * Only the stored NativeAd is destroyed; the window, the views and the static state are not
     * touched here.
     */
    public void notifyOnDestroy() {

        if (getNativeAd() != null) {
            getNativeAd().destroy();
        }

    }

    public void onPause() {
        handleAppInBackground();
    }

    /**
     * A new Timer waits 500 ms, then runs on its own thread. mAppOpenIsShowing is checked at that
     * moment, and showPopUp later moves the work to the UI thread.
     */
    public void onResume() {

        new Timer().schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                if (!mAppOpenIsShowing)
                    handleAppInForeground();
            }

        }, 500);

    }

    public void setNativeAdCallBack(IAdLoadListener ironSourceNativeAdLoadListener) {
        mNativeAdCallBack = ironSourceNativeAdLoadListener;
    }

    public void setNativeAdView(NativeAdView nativeAdView) {
        mNativeAdView = nativeAdView;
    }

    public void setPopUpContentView(FrameLayout popUpContentView) {
        mNativeBannerPopUpContentView = popUpContentView;
    }

    /**
     * Replays onStartPopUpShowed with the stored parameters, so the pop-up comes back after a
     * reconnect. The parameters are expected to have been stored when the last state was set to
     * show.
     */
    public static void onNetWorkConnected() {
        Logger.logmsg(getLogTags(), "JAVA network connected");

        if (mNetWorkIsConnected != null) {
            mNetWorkIsConnected.set(true);
        }
        else {
            mNetWorkIsConnected = new AtomicBoolean(true);
        }

        if (sMediumSizeManager != null && isLastPopUpStateGotFromCppIsShow()) {
            NativeAdsManager.onStartPopUpShowed(getStartPopUpParams().getPopUpHeight(), getStartPopUpParams().getPosition(), getStartPopUpParams().getScreenHeight(), getStartPopUpParams().getScreenWidth());
        }
    }

    /**
     * Dismisses the window, but leaves the last reported state as show, so onNetWorkConnected can
     * show it again.
     */
    public static void onNetWorkDisconnected() {
        Logger.logmsg(getLogTags(), "JAVA network disconnected");

        if (mNetWorkIsConnected != null) {
            mNetWorkIsConnected.set(false);
        }
        else {
            mNetWorkIsConnected = new AtomicBoolean(false);
        }

        if (sMediumSizeManager != null && sMediumSizeManager.isPopUpWindowValidAndShowing()) {
            dismissPopUp();
        }
    }

    public static void onStartPopUpClosed() {
        // The state is cleared before dismissing, so neither the foreground handler nor a
        // reconnect restores the window afterwards.
        setLastPopUpStateGotFromCppIsShow(false);

        if (sMediumSizeManager != null && sMediumSizeManager.isPopUpWindowValidAndShowing()) {
            dismissPopUp();
        }
    }

    /**
     * The parameters are stored even while offline, so a later onNetWorkConnected can use them;
     * the window is shown now only when the network is connected or its state is unknown.
     */
    public static void onStartPopUpShowed(float popUpHeight, int position, float screenHeight, float screenWidth) {
        setLastPopUpStateGotFromCppIsShow(true);

        setStartPopUpParams(new StartPopUpParams(popUpHeight, position, screenHeight, screenWidth));

        if (mNetWorkIsConnected == null || mNetWorkIsConnected.get()) {
            showPopUp();
        }
    }

    /**
     * Needs sMediumSizeManager and the start pop-up parameters to be set. Example at density 2.75:
     * with a 2340 px screen and a 1400 px start pop-up, the space is 940 − 68 × 3 + 27 = 763 px,
     * and 763 / 2340 ≈ 0.33 is not below 0.3, so the normal layout is used.
     */
    private static void showPopUp() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                float startPopUpHeight = NativeAdsManager.getStartPopUpParams().getPopUpHeight();
                float screenHeight = NativeAdsManager.getStartPopUpParams().getScreenHeight();

                Logger.logmsg(NativeAdsManager.getLogTags(), "JAVA Start pop up shown height is [%.0f]. Screen height is [%.0f]", startPopUpHeight, screenHeight);

                int spaceAvailableForAd = (int)(screenHeight - startPopUpHeight) - dp(NATIVE_AD_MARGIN_DP) * 3;

                spaceAvailableForAd += dp(10);

                // Computed before attachAdToView, so it affects getNativeAdLayout only if the ad
                // view has not been inflated yet.
                sUseSmallLayout = spaceAvailableForAd / screenHeight < 0.3F;

                if (mNativeAdPopUpWindow == null) {
                    NativeAdsManager.sMediumSizeManager.createPopUpWindow();
                }

                sMediumSizeManager.attachAdToView();
                mNativeAdPopUpWindow.setHeight(spaceAvailableForAd);

                int y;

                // Position 0 places the ad below the start pop-up; in the example above, y = 1400
                // + 2 × 68 = 1536. Any other position uses dp(50), which truncates to 137 px at
                // density 2.75.
                if (getStartPopUpParams().getPosition() == 0) {
                    y = (int) (startPopUpHeight + 2 * dp(NATIVE_AD_MARGIN_DP));
                } else {
                    y = dp(NATIVE_AD_MARGIN_DP * 2);
                }

                // Centres the window using the stored screen width; with 1080 px and a 918 px
                // window, x = 81, and adding dp(5) gives 94.
                int xCenter = (int)((getStartPopUpParams().getScreenWidth() - mNativeAdPopUpWindow.getWidth()) / 2);

                mNativeAdPopUpWindow.showAtLocation(AdsModule.getInstance().getActivityContentView(), Gravity.NO_GRAVITY, xCenter + dp(5), y);

                mNativeAdPopUpWindow.update();

                setsIsShowing(true);

                Logger.logmsg(NativeAdsManager.getLogTags(), "JAVA Start pop up shown y offset is [%d]", y);
            }
        };

        AdsModule.getInstance().getActivity().runOnUiThread(runnable);
    }
}
