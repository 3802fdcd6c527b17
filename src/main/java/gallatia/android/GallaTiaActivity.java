/*
 * Hosts the native game library in a NativeActivity and wires the platform services around it:
 * AdMob banner and interstitials, Play Games sign-in and quests, in-app billing, Facebook links
 * and several analytics SDKs. Public static methods forward through the static _activity reference
 * to instance methods, most of which post their work to the UI thread, so onCreate must have run
 * before any of them is called. Ad unit IDs come from an A/B group read from FirebaseRemote in
 * createAds. The showInactive flag is shared by onResume and every interstitial listener, and
 * every interstitial path ends in callBackAdFinished so native code learns when an ad flow is
 * over. The Play Games client connects in onStart and disconnects in onStop, and onConnected
 * consumes the pending show flags.
 */
package gallatia.android;

import android.app.Dialog;
import android.app.NativeActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.JsonReader;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import bolts.AppLinks;

import com.android.vending.billing.IInAppBillingService;
import com.crashlytics.android.Crashlytics;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.quest.Quest;
import com.google.android.gms.games.quest.QuestUpdateListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortarix.crosspromotion.CrossPromotion;
import com.nortarix.crosspromotion.CrossPromotionTracker;
import com.nortarix.crosspromotion.PromotionalAd;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.sdk.SSAAdvertiser;
import com.ironsource.sdk.SSAFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.Date;

import net.singular.sdk.Singular;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the Play Games connection listener, the quest update listener and the
 * cross-promotion tracker, and onCreate passes it to the GoogleApiClient builder in those roles.
 */
public class GallaTiaActivity extends NativeActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, QuestUpdateListener, CrossPromotionTracker
{
    /**
     * Holds the banner AdView inside popUp; it is built once, on the first _showAdPopup call.
     */
    private LinearLayout layout;
    /**
     * Stays null until the first _showAdPopup; _removeAds dismisses it but keeps the reference, so
     * the next show reuses the same popup and banner.
     */
    private PopupWindow popUp;
    /**
     * Created by the runnable that createAds posts, so it stays null until that runnable runs, and
     * _showAdPopup does nothing before then.
     */
    private AdView adView = null;
    /**
     * Starts with firstAdID; in test groups a close replaces it with a new, unloaded ad for
     * secondAdID, which needs _loadFullScreenAdPopup before it can show.
     */
    private InterstitialAd interstitial = null;
    /**
     * Loaded only from onResume in test group 1 and shown by its own listener as soon as it loads.
     */
    private InterstitialAd interstitial_inactive = null;
    /**
     * True while the more-games ad is on screen, so a later onAdLoaded does not show another one
     * over it.
     */
    private boolean isMoreGamesOpened = false;
    private FirebaseRemote firebaseRemote = null;
    /**
     * Filled by createAds for the current A/B group; a group with no such unit gets an empty
     * string, and a group number outside 0 to 2 leaves these fields unchanged.
     */
    private String bannerID,firstAdID,secondAdID,inactiveAdID;
    /**
     * Set by the first qualifying resume and consumed by the next one; any interstitial opening
     * clears it, which restarts the two-resume count.
     */
    boolean showInactive = false;
    public boolean mShowLeaderBoard = false;
    public boolean mShowAchievements = false;
    public boolean mShowQuests = false;
    /**
     * A/B group from FirebaseRemote: 0 uses the default units, 1 and 2 use the test-group units,
     * and only group 1 gets the inactive interstitial.
     */
    private int inactiveAB = 0;
    /**
     * An empty layout set as the content view; its only role is to anchor popUp in showAtLocation.
     */
    private LinearLayout mainLayout;
    /**
     * True while a Play Games error dialog or resolution activity is open, so a second connection
     * failure does not start another one.
     */
    private boolean mResolvingError;


    public FirebaseAnalytics mFirebaseAnalytics;
    public Facebook facebook;
    public GameCenter gameCenter;
    public InAppPurchases inapp;
    /**
     * Created in onCreate and fed every activity result that carries data, so Facebook login and
     * share flows get their results.
     */
    public static CallbackManager callbackManager;
    /**
     * Set first thing in onCreate; every static method reads it, so calling one before onCreate
     * throws a NullPointerException.
     */
    public static GallaTiaActivity _activity;
    public static GameProgress progress;
    private GooglePlayServices googlePlay;
    /**
     * Inbound app link target from the launch intent; null when the intent has none.
     */
    public static Uri target;
    /**
     * Set when the billing service binds and reset to null when it disconnects, so code using it
     * has to check for null.
     */
    public static IInAppBillingService mService;
    /**
     * Connection to the Play Store billing service that bindServiceCon binds with
     * BIND_AUTO_CREATE.
     */
    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the binder is dropped; mServiceBound stays true, so onDestroy still unbinds.
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
            // inapp is created in onCreate before bindServiceCon runs, so it is not null when this
            // callback fetches prices.
            inapp.GetAllPrices();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sign_up_method","google_loggin");
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Static so that it lives beyond this instance; onCreate sets it and getIfFromNotificationOnce
     * reads and clears it.
     */
    private static boolean isFromNotification =false;
    private Intent serviceIntent;
    /**
     * Holds the return value of bindService; false means nothing was bound and onDestroy must not
     * unbind.
     */
    private boolean mServiceBound = false;
    private long startTime = 0L;

    /**
     * A market scheme link that opens the store listing for this package in the store app.
     */
    private static final String M_RATE_LINK = "market://details?id=gallatia.android";

    static
    {
        // Loads the native library when the class initializes, before any native method such as
        // isPremium or callBackAdFinished can be called.
        System.loadLibrary("cocos2dcpp");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Crashlytics breadcrumbs at the start and end of each lifecycle method show in crash logs
        // which step was running.
        Crashlytics.log("onCreate start");
        super.onCreate(savedInstanceState);
        Singular.initialize(this);
        Singular.trackEvent("First_Open");
        Singular.setFacebookId("<FACEBOOK_APP_ID>");
        Singular.setGoogleId("<GOOGLE_PROJECT_ID>");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Assigned before anything else touches _activity, because the setup below and every
        // static method go through this reference.
        _activity = this;
        _activity.facebook = new Facebook();
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        target = AppLinks.getTargetUrlFromInboundIntent(this, getIntent());

        progress = new GameProgress();
        gameCenter = new GameCenter();
        // The explicit package makes the bind intent resolve only to the Play Store billing
        // service; bindService does not accept an implicit intent without one.
        serviceIntent =  new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        inapp = new InAppPurchases();
        // Must come after inapp is created, because the connection callback calls
        // inapp.GetAllPrices.
        bindServiceCon();
        // Must exist before createAds, which reads the A/B group from it.
        firebaseRemote = new FirebaseRemote();
        new VideoAds();
        IntegrationHelper.validateIntegration(_activity);
        SSAAdvertiser mSSAdvertiser = SSAFactory.getAdvertiserInstance();
        mSSAdvertiser.reportAppStarted(this);
        // A target in the launch intent is only logged; without one, deferred app link data is
        // fetched with a handler that does nothing with it.
        Uri targetUrl = AppLinks.getTargetUrlFromInboundIntent(_activity, getIntent());
        if (targetUrl != null) {
            Log.i("Activity", "App Link Target URL: " + targetUrl.toString());
        }
        else
        {
            AppLinkData.fetchDeferredAppLinkData(_activity,
                    new AppLinkData.CompletionHandler() {
                        @Override
                        public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                        }
                    });
        }
        // targetUrl may be null here and is passed as it is.
        Singular.appOpen(targetUrl);
        callbackManager = CallbackManager.Factory.create();
        googlePlay  = new GooglePlayServices();

        // The client is only built here; onStart connects it and onStop disconnects it, and this
        // activity receives both kinds of callback.
        _activity.mGoogleApiClient = new GoogleApiClient.Builder(_activity)
                .addConnectionCallbacks(_activity)
                .addOnConnectionFailedListener(_activity)
                .addApi(Games.API)
                .addScope(Games.SCOPE_GAMES).build();

        setupMainWindowDisplayMode();
        CrossPromotion.initCrossPromotion(_activity);
        FirebaseApp.initializeApp(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        MobileAds.initialize(this, "<ADMOB_APP_ID>");
        // Set an audio volume property.
        MobileAds.setAppVolume(1.0f);
        // Chooses the ad unit IDs and posts creation of the ad views; the views exist only once
        // that UI-thread runnable has run.
        createAds();
        // A launch with extras but no fromNotification key reads as false.
        if(getIntent().getExtras()!=null) {
            isFromNotification = getIntent().getExtras().getBoolean("fromNotification");
        }
        Crashlytics.log("onCreate end");
    }

    void bindServiceCon() {
        // bindService returns false when no matching service is found; that result decides whether
        // onDestroy unbinds.
        mServiceBound = bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    public void createAds()
    {

        // The switch maps the group to unit IDs; for group 0 secondAdID is empty but never used,
        // because onAdClosed swaps units only when inactiveAB is not 0.
        inactiveAB = firebaseRemote.getInactiveAB();
        switch (inactiveAB)
        {
            case 0:
                bannerID = getResources().getString(R.string.banner_ad_unit_id);
                firstAdID = getResources().getString(R.string.interstitial_ad_unit_id);
                secondAdID="";
                inactiveAdID="";
                break;
            case 1:
                bannerID = getResources().getString(R.string.test_group_1_banner_ad_unit_id);
                firstAdID = getResources().getString(R.string.test_group_1_first_interstitial_ad_unit_id);
                secondAdID = getResources().getString(R.string.test_group_1_second_interstitial_ad_unit_id);
                inactiveAdID = getResources().getString(R.string.test_group_1_inactive_interstitial_ad_unit_id);
                break;
            case 2:
                bannerID = getResources().getString(R.string.test_group_2_banner_ad_unit_id);
                firstAdID = getResources().getString(R.string.test_group_2_first_interstitial_ad_unit_id);
                secondAdID = getResources().getString(R.string.test_group_2_second_interstitial_ad_unit_id);
                inactiveAdID="";
                break;
            default:
                break;
        }

        // Ad views have to be created on the UI thread; the runnable reads the ID fields when it
        // runs, after the switch above has set them.
        _activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // A transparent background lets the game show through until a banner has filled
                // the view.
                adView = new AdView(_activity);
                adView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                adView.setAdSize(AdSize.SMART_BANNER);
                adView.setAdUnitId(bannerID);
                interstitial = new InterstitialAd(_activity);
                interstitial.setAdUnitId(firstAdID);
                // Created in every group but loaded only for group 1; for the other groups its ID
                // is empty.
                interstitial_inactive = new InterstitialAd(_activity);
                interstitial_inactive.setAdUnitId(inactiveAdID);
                // The inactive ad shows once it has loaded and clears showInactive when it opens.
                // On close or load failure it also reports back to native code, so the game never
                // waits on an ad that will not appear.
                _activity.interstitial_inactive.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        _activity._showInactiveFullScreenAdPopup();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        showInactive = false;
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        showInactive = false;
                        callBackAdFinished();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        showInactive = false;
                        callBackAdFinished();
                    }
                });

            }
        });
    }

    @Override
    protected void onPause()
    {
        Crashlytics.log("onPause start");
        super.onPause();
        Singular.onPause();
        // IronSource is paused and resumed together with the activity, as its lifecycle hooks
        // expect.
        IronSource.onPause(this);
        Crashlytics.log("onPause end");
    }

    @Override
    protected void onResume()
    {
        Crashlytics.log("onResume start");
        super.onResume();
        Singular.onResume();
        IronSource.onResume(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            // Runs on each resume so the window mode is set again after returning from other
            // screens.
            _activity.setSystemUiVisilityMode();
        }
        //Check if 24 hour after last time
        handleReturendDayEvent();

        // onResume already runs on the UI thread, so runOnUiThread executes this runnable at once
        // rather than queuing it.
        _activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {

                // Only test group 1 gets the inactive interstitial, and never for premium users.
                // Opening any interstitial clears showInactive. So the ad loads only on the second
                // of two resumes with no interstitial opened between them, and shows when loaded.
                if (interstitial_inactive != null && inactiveAB == 1 && !isPremium())
                {
                    if(showInactive)
                    {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        _activity.interstitial_inactive.loadAd(adRequest);
                    }
                    else
                    {
                        showInactive = true;
                    }
                }
            }
        });


        Crashlytics.log("onResume end");
    }

    private void handleReturendDayEvent(){
        try {
            PackageInfo pInfo = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0);
            // The baseline is the install time unless an earlier check in this activity stored a
            // timestamp in the intent extras.
            long last_returend = pInfo.firstInstallTime;
            if(getIntent().getExtras()!=null)
            {
                Bundle b = getIntent().getExtras();
                last_returend = b.getLong("lastUserReturnEvent",pInfo.firstInstallTime);
            }
            // Example: 50 hours since the baseline gives 50/24 = 2 after integer division, so
            // native code is told 2 days; under 24 hours nothing happens.
            if(System.currentTimeMillis() - last_returend >= DateUtils.DAY_IN_MILLIS) // check if passed 24 hour since last check
            {
                int day_returend = (int) ((System.currentTimeMillis() - last_returend)/DateUtils.DAY_IN_MILLIS);
                callBackReturnedDayEvent(day_returend);

                // The new timestamp lives only in this activity's intent extras, not in
                // preferences, so a fresh launch counts again from the install time.
                getIntent().putExtra("lastUserReturnEvent",System.currentTimeMillis());
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {
                _activity.setSystemUiVisilityMode();
            }
        }
    }

    private void setupMainWindowDisplayMode()
    {
    }

    private View setSystemUiVisilityMode()
    {
        return getWindow().getDecorView();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // After back or volume keys, which can bring up system bars, the window mode is set again
        // 500 ms later; the key is still passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setSystemUiVisilityMode();
                }
            }, 500);

        return super.onKeyDown(keyCode, event);
    }

    // Google Play Game Center
    protected GoogleApiClient mGoogleApiClient;
    @Override
    protected void onStart()
    {

        Crashlytics.log("onStart start");
        super.onStart();

        // Clears show requests left from an earlier session, so reconnecting does not open a
        // leaderboard or achievements screen on its own; mShowQuests is not reset here.
        _activity.mShowLeaderBoard = false;
        _activity.mShowAchievements = false;

        // Connection results arrive in onConnected or onConnectionFailed; the client is
        // disconnected again in onStop.
        _activity.mGoogleApiClient.connect();
        Crashlytics.log("onStart end");
    }

    @Override
    protected void onStop()
    {
        Crashlytics.log("onStop start");
        super.onStop();

        _activity.mGoogleApiClient.disconnect();
        Crashlytics.log("onStop end");

    }

    @Override
    protected void onDestroy()
    {
        Crashlytics.log("onDestroy start");
        // The banner is destroyed before super.onDestroy so its resources are released while the
        // activity is still valid.
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
        // The billing helper is disposed and its static reference cleared, so a later instance of
        // the activity starts without the old helper.
        if(InAppPurchases.mHelper != null)
            InAppPurchases.mHelper.dispose();
        InAppPurchases.mHelper = null;
        // Unbinds whenever bindService succeeded, even after the service disconnected.
        if(mServiceBound)
        {
            unbindService(mServiceConn);
        }
        Crashlytics.log("onDestroy end");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(resultCode == 10001)
        {
            mGoogleApiClient.disconnect();
        }

        // 12321 is the request code onConnectionFailed passes to startResolutionForResult;
        // reconnecting only after RESULT_OK, and only when the client is not already connecting or
        // connected, avoids a connect loop.
        if (requestCode == 12321)
        {
            _activity.mResolvingError = false;
            if (resultCode == RESULT_OK && !mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected())
            {
                CrossPromotion.nativeOpened();
                mGoogleApiClient.connect();
            }
        }
        // When the billing helper consumes the result, the purchase data and signature extras go
        // to Singular revenue tracking together with the product, price and currency that
        // InAppPurchases keeps in static fields.
        if (!InAppPurchases.mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);

        }
        else
        {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            if(purchaseData!= null && dataSignature!= null) {
                Singular.trackRevenue(InAppPurchases.productId, 1, InAppPurchases.price, InAppPurchases.currentCurrency, purchaseData, dataSignature);
            }
        }
        // Every result that carries data is also handed to the Facebook callback manager.
        if(data!= null && callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);

    }





    public static boolean HasInternetConnection()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) _activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and is both connected and available; with no
        // active network the result is false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.isAvailable();
    }

    // --------------------------------- Rate Us --------------------------------- //
    public static void rateUsClicked()
    {
        _activity._rateUsClicked();
    }

    public void _rateUsClicked()
    {
        // As with the other external screens here, CrossPromotion is told a native screen opens
        // before leaving the app; the market link is started with request code 100.
        _activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                CrossPromotion.nativeOpened();

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(M_RATE_LINK));
                startActivityForResult(i, 100);
            }
        });
    }

    // --------------------------------- GAME CENTER --------------------------------- //
    //Connection Failed Callback OnConnected Callback
    @Override
    public void onConnectionFailed(ConnectionResult result)
    {
        // Failures are handled only while a Play Games screen was requested; failures of the
        // background connect from onStart are ignored.
        if (!_activity.mResolvingError && (_activity.mShowLeaderBoard || _activity.mShowAchievements || _activity.mShowQuests))
        {
            CrossPromotion.nativeOpened();
            // Without a resolution, an error dialog is shown instead, and dismissing it clears
            // mResolvingError so a later failure can show a dialog again.
            if (!result.hasResolution())
            {
                _activity.mResolvingError = true;
                Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), _activity, 0);
                errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        _activity.mResolvingError = false;
                    }
                });
                errorDialog.show();
            }
            else
            {
                try
                {
                    _activity.mResolvingError = true;
                    // The result comes back to onActivityResult with request code 12321, which
                    // clears the flag and reconnects.
                    result.startResolutionForResult(_activity, 12321);
                }
                catch (IntentSender.SendIntentException ex)
                {
                    // The resolution could not start, so a plain reconnect is tried instead.
                    _activity.mResolvingError = false;
                    mGoogleApiClient.connect();
                }
            }
        }
    }


    @Override
    public void onConnected(Bundle connectionHint)
    {
        // Game progress is saved to Play Games on every successful connection.
        googlePlay.progress.Save(_activity.mGoogleApiClient);
        // At most one pending screen opens per connection, chosen in the order leaderboard,
        // achievements, quests; only the flag of the screen shown is cleared.
        if ( _activity.mShowLeaderBoard )
        {
            CrossPromotion.nativeOpened();
            googlePlay._showLeaderBoard();
            _activity.mShowLeaderBoard = false;
        }
        else if ( _activity.mShowAchievements )
        {
            CrossPromotion.nativeOpened();
            googlePlay._showAchievements();
            _activity.mShowAchievements = false;
        }
        else if ( _activity.mShowQuests )
        {
            CrossPromotion.nativeOpened();
            googlePlay._showQuests();
            _activity.mShowQuests = false;
        }

        // The quest listener is registered again on every connection, so onQuestCompleted keeps
        // working after a reconnect.
        Games.Quests.registerQuestUpdateListener(mGoogleApiClient, this);
    }



    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onQuestCompleted(Quest quest) {

        // The current milestone is claimed first; its reward data is then read as UTF-8 text.
        Games.Quests.claim(mGoogleApiClient, quest.getQuestId(), quest.getCurrentMilestone().getMilestoneId());
        String reward = new String(quest.getCurrentMilestone().getCompletionRewardData(),
                Charset.forName("UTF-8"));
        // The reader expects a JSON object and uses only the integer value of its first entry,
        // whatever its name; for example a reward of 50 with 120 stored coins saves 170.
        JsonReader r = new JsonReader(new InputStreamReader(new ByteArrayInputStream(reward.getBytes())));

        try {
            r.beginObject();
            r.nextName();
            int amount = r.nextInt();

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_activity);
            int coins =  preferences.getInt("coins", 0);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("coins", coins + amount);
            // commit writes the preferences synchronously before the method returns.
            editor.commit();

            r.endObject();

            r.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static void moreGamesClicked() {

        // Posts to the UI thread, and _moreGamesClicked posts once more; running on the UI thread,
        // that inner post runs at once.
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _activity._moreGamesClicked();
            }
        });

    }

    // --------------------------------- MORE GAMES --------------------------------- //
    public void _moreGamesClicked() {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Each click builds a new interstitial for the more-games unit; its listener shows
                // it as soon as it loads.
                final InterstitialAd moreGames = new InterstitialAd(_activity);
                moreGames.setAdUnitId(getResources().getString(R.string.more_games_ad_unit_id));
                moreGames.setAdListener(new AdListener() {

                    @Override
                    public void onAdOpened() {
                        _activity.isMoreGamesOpened = true;
                    }

                    @Override
                    public void onAdClosed() {
                        _activity.isMoreGamesOpened = false;
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        _activity.isMoreGamesOpened = false;
                        super.onAdFailedToLoad(errorCode);
                    }

                    @Override
                    public void onAdLeftApplication() {
                        _activity.isMoreGamesOpened = false;
                        // Leaving the app from this ad counts as a tap for analytics.
                        Analytics.trackEventAppsFlyerInterstialTap();
                        super.onAdLeftApplication();
                    }

                    @Override
                    public void onAdLoaded() {
                        _activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Shows only a loaded ad, and only when another more-games ad is
                                // not already open.
                                if (moreGames != null && moreGames.isLoaded() && !_activity.isMoreGamesOpened) {
                                    CrossPromotion.nativeOpened();
                                    moreGames.show();
                                }
                            }
                        });
                    }
                });

                AdRequest adRequest = new AdRequest.Builder().build();
                moreGames.loadAd(adRequest);

            }
        });

    }
    // --------------------------------- ADMOB --------------------------------- //

    public static int getBannerHeight()
    {
        return _activity._getBannerHeight();
    }

    public int _getBannerHeight()
    {
        // The smart banner height in pixels for this device; it does not depend on whether a
        // banner has loaded.
        return AdSize.SMART_BANNER.getHeightInPixels(_activity);
    }

    public static void removeAds()
    {
        _activity._removeAds();
    }
    public void _removeAds()
    {
        _activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (_activity.adView != null)
                {
                    // The banner stays inside the popup and is only disabled and hidden;
                    // _showAdPopup can enable and show it again.
                    _activity.adView.setEnabled(false);
                    _activity.adView.setVisibility(View.INVISIBLE);
                }
                if (_activity.popUp != null)
                {
                    _activity.popUp.dismiss();
                }
            }
        });
    }

    public static void showAdPopup() {

        _activity._showAdPopup();
    }

    public static void showFullScreenAdPopup() {

        _activity._showFullScreenAdPopup();
    }

    public void _showFullScreenAdPopup() {

        // If no interstitial is ready, native code is told at once that the ad flow is finished,
        // so the game does not wait for an ad that will not show.
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (_activity.interstitial != null && _activity.interstitial.isLoaded()) {

                    // The listener is replaced on every show, so it always refers to the current
                    // interstitial object.
                    _activity.interstitial.setAdListener(new AdListener() {

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();

                            // Opening any interstitial restarts the two-resume count for the
                            // inactive ad.
                            showInactive = false;
                        }

                        @Override
                        public void onAdClosed() {
                            // Example: in group 1 the first unit closes, so interstitial becomes a
                            // new unloaded ad for secondAdID; on the next close the unit already
                            // matches secondAdID and stays; in group 0 the unit never changes.
                            if(!interstitial.getAdUnitId().equals(secondAdID))
                            {
                                if(inactiveAB != 0) {
                                    interstitial = new InterstitialAd(_activity);
                                    interstitial.setAdUnitId(secondAdID);
                                }
                            }
                            callBackAdFinished();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            callBackAdFinished();
                        }

                        @Override
                        public void onAdLeftApplication() {
                            Log.i("DANA", "dana onAdLeftApplication before interstital_tap");
                            Analytics.firebaseEvent("interstital_tap", null);
                            Singular.trackEvent("interstital_tap");
                            Singular.trackEvent("ad_tap");
                            Analytics.trackEventAppsFlyerInterstialTap();
                            super.onAdLeftApplication();
                        }
                    });
                    CrossPromotion.nativeOpened();
                    _activity.interstitial.show();
                }
                else
                {
                    // Covers a missing or unloaded interstitial; native code gets the same
                    // finished callback as after a close.
                    callBackAdFinished();
                }
            }
        });
    }

    public void _showInactiveFullScreenAdPopup()
    {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Called from the inactive ad's onAdLoaded, so it is normally loaded here;
                // otherwise native code is told the flow is finished.
                if (_activity.interstitial_inactive != null && _activity.interstitial_inactive.isLoaded()) {
                    CrossPromotion.nativeOpened();
                    _activity.interstitial_inactive.show();
                }
                else
                {
                    callBackAdFinished();
                }
            }
        });

    }

    /**
     * Implemented in native code; callBackAdFinished ends every interstitial flow here, and
     * callBackReturnedDayEvent gets the number of whole days since the last return check.
     */
    native public static void callBackAdFinished();
    native public static void callBackReturnedDayEvent(int count);


    /**
     * Queried in onResume so premium users never get the inactive interstitial.
     */
    native public static boolean isPremium();


    public void _showAdPopup()
    {
        if (adView != null)
        {
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The popup, both layouts and the first banner load happen only once; later
                    // calls just show the popup again.
                    if (popUp == null) {
                        popUp = new PopupWindow(_activity);

                        // The fixed 320 by 50 size is overridden by the layout mode set next,
                        // which asks for full width and content height.
                        popUp.setWidth(320);
                        popUp.setHeight(50);
                        popUp.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        popUp.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        popUp.setClippingEnabled(false);

                        layout = new LinearLayout(_activity);
                        mainLayout = new LinearLayout(_activity);
                        Rect r = new Rect();
                        popUp.getBackground().getPadding(r);
                        // Negative padding cancels any padding of the background drawable, so the
                        // banner sits flush at the popup edges.
                        layout.setPadding(-r.left, -r.top, -r.right, -r.bottom);

                        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, 0, 0, 0);

                        layout.addView(adView, params);

                        layout.setOrientation(LinearLayout.VERTICAL);
                        popUp.setContentView(layout);
                        // The empty mainLayout becomes the content view, which gives popUp a view
                        // to anchor to.
                        _activity.setContentView(mainLayout, params);


                        AdRequest adRequest = new AdRequest.Builder()
                                .build();

                        _activity.adView.loadAd(adRequest);


                    }

                    // Enabling and showing here undo _removeAds on every call.
                    adView.setEnabled(true);
                    adView.setVisibility(View.VISIBLE);
                    adView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });

                    // Each call replaces the banner listener; a banner opening is tracked as a tap
                    // in Firebase, Singular and the AppsFlyer tracker.
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                            Analytics.firebaseEvent("banner_tap", null);
                            Singular.trackEvent("banner_tap");
                            Singular.trackEvent("ad_tap");
                            Analytics.trackEventAppsFlyerBannerTap();
                        }
                    });
                    if(mainLayout != null) {
                        // The y offset is the window height minus the banner height, which puts
                        // the popup at the bottom; for a 1920 px window and a 150 px banner, y is
                        // 1770.
                        popUp.showAtLocation(mainLayout, Gravity.NO_GRAVITY, 0,
                                _activity.getWindow().getDecorView().getHeight() - AdSize.SMART_BANNER.getHeightInPixels(_activity));

                        popUp.update();
                    }
                }
            });
        }
    }


    public void showPopupProgress(final boolean isOnTop)
    {
        // While the window is GONE the runnable posts itself again, so the popup is shown only
        // once the window is visible.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if(_activity.getWindow().getDecorView().getWindowVisibility() == View.GONE){
                    showPopupProgress(isOnTop);
                } else {
                    popUp.showAtLocation(mainLayout, Gravity.BOTTOM,0,0);
                    popUp.update();
                }
            }
        });

    }


    public static void loadFullScreenAdPopup() {
        _activity._loadFullScreenAdPopup();
    }

    public void _loadFullScreenAdPopup() {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                AdRequest adRequest = new AdRequest.Builder().build();
                // Loads only when the ad is not loaded yet; after a unit swap, this is the call
                // that loads the second unit.
                if (_activity.interstitial != null && !_activity.interstitial.isLoaded()) {
                    _activity.interstitial.loadAd(adRequest);
                }
            }
        });

    }

    @Override
    public void adDissmissed(PromotionalAd ad) {

    }


    /**
     * True only for ConnectionResult.SUCCESS; any other status, such as missing or outdated
     * services, gives false.
     */
    public boolean isGooglePlayServicesAvailable() {
        GoogleApiAvailability googleApiAvailability =  GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(_activity);
        return resultCode == ConnectionResult.SUCCESS;
    }


    public static int getCurrentAppVersionCode() {
        // Stays 0 when the package lookup throws.
        int versionCode = 0;
        try {
            PackageInfo pInfo = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0);
            Log.i("Dana", "pInfo.versionCode : "+pInfo.versionCode);
            versionCode = pInfo.versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }



    public static String getCurrentAppVersionName() {
        // Stays an empty string when the package lookup throws.
        String versionName = "";
        try {
            PackageInfo pInfo = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0);
            Log.i("Dana", "pInfo.versionName : "+pInfo.versionName);
            versionName = pInfo.versionName;
        } catch (Exception e) {
        }
        return versionName;
    }



    /**
     * Returns false when the package lookup throws; the decision uses the raw install and update
     * times.
     */
    public static boolean getIfNewUser() {
        boolean isNewUser = false;
        try {
            PackageInfo pInfo = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0);
            Log.i("Dana", "pInfo.firstInstallTime : "+pInfo.firstInstallTime);
            Log.i("Dana", "pInfo.lastUpdateTime : "+pInfo.lastUpdateTime);
            // Set the date
            Calendar cal = Calendar.getInstance();
            // The calendar starts from the current time in the default time zone and every field
            // below is overwritten, so the cutoff is midnight local time of the fixed day.
            cal.set(Calendar.YEAR, 2017);
            cal.set(Calendar.MONTH, Calendar.FEBRUARY);
            cal.set(Calendar.DAY_OF_MONTH, 15);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);

            Date updateLimitationDate= cal.getTime();

            // Set the date
            cal.setTime(new Date(pInfo.firstInstallTime));

            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);

            Date firstInstallationDate= cal.getTime();


            // Set the date
            cal.setTime(new Date(pInfo.lastUpdateTime));

            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);

            Date  lastUpdatedInstallationDate= cal.getTime();

            // New user means the app was never updated, or was first installed on or after the
            // cutoff, midnight local time on 15 February 2017.
            if (pInfo.firstInstallTime == pInfo.lastUpdateTime || pInfo.firstInstallTime >= updateLimitationDate.getTime() ) {
                isNewUser = true;
            }

        } catch (Exception e) {
        }
        return isNewUser;
    }


    public static boolean getIfFromUpdate() {
        boolean isFromUpdate = false;
        try {
            PackageInfo pInfo = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0);
            // The two times are equal for an install that has never been updated since.
            if (pInfo.firstInstallTime != pInfo.lastUpdateTime ) {
                isFromUpdate = true;
            }
        } catch (Exception e) {
        }
        return isFromUpdate;
    }


    /**
     * month is 1-based; for example day 1, month 3 becomes Calendar month 2, which is March, at
     * local midnight.
     */
    public static boolean getIfFromUpdateWithDateLimit(int day , int month, int year)
    {
        boolean isFromUpdate = false;
        try {
            PackageInfo pInfo = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0);
            Log.i("Dana", "pInfo.firstInstallTime : "+pInfo.firstInstallTime);
            Log.i("Dana", "pInfo.lastUpdateTime : "+pInfo.lastUpdateTime);
            // Set the date
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month-1); // Note 0-based months
            cal.set(Calendar.DAY_OF_MONTH, day);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);

            Date updateLimitationDate= cal.getTime();
            // True only when the app has been updated since install and was first installed before
            // the cutoff at midnight.
            if (pInfo.firstInstallTime != pInfo.lastUpdateTime && pInfo.firstInstallTime < updateLimitationDate.getTime() ) {
                isFromUpdate = true;
            }

        } catch (Exception e) {
        }
        return isFromUpdate;
    }

    public static boolean getIfFromNotificationOnce()
    {
        boolean fromNotification = false;
        // A read-and-clear flag: the first call after a launch from a notification returns true
        // and every later call returns false.
        if (isFromNotification) {
            isFromNotification =false;
            fromNotification = true;
        }
        return fromNotification;
    }

    public static void setMobileAdsMute(boolean is_muted) {
        Log.i("Dana", "Dana value of is_muted :"+is_muted );
        // Sets the global AdMob app volume for all ads, either 0 or full volume.
        if (is_muted) {
            MobileAds.setAppVolume(0.0f);

        }
        else
        {
            MobileAds.setAppVolume(1.0f);
        }
    }

    public static String getDeviceId_2()
    {
        // Reads ANDROID_ID from the secure settings and returns it unchanged.
        String device_id   = android.provider.Settings.Secure.getString(
                _activity.getApplicationContext().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        Log.i("Dana", "Dana value of DeviceId :"+device_id );
        return device_id;
    }

}
