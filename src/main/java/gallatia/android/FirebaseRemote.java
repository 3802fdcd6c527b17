/*
 * Loads A/B test settings from Firebase Remote Config and hands them to the game only for installs
 * that fall inside each test group's time window. The constructor registers local defaults, mostly
 * taken from app resources, and fills the JSON holders with the same defaults. It then posts a
 * fetch; on success the fetched values are activated and handleFirebaseRemoteConfigValues parses
 * each group into static fields or JSON objects, tags the analytics user when the install time is
 * inside that group's window, and finally calls createAds. The getters compare
 * PackageInfo.firstInstallTime with a group's inclusive start/end window. Inside it they return
 * the tested value; outside it, when either bound is zero, or when the package lookup fails, they
 * return a neutral value.
 */
package gallatia.android;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An instance only starts the load. Results live in static fields, so all getters except
 * getInactiveAB can be called without a reference to the instance.
 */
public class FirebaseRemote {


    /**
     * First group's window and price multiplier. A zero bound makes getPriceMultiplier return 1.0
     * whatever the multiplier holds.
     */
    private static long begin_timestamp = 0;
    private static long end_timestamp =0;
    private static double price_multiplier = 1.0;
    /**
     * Written to the analytics property price_test_country when the install time is inside the
     * first group's window.
     */
    private static String user_property  ="";
    /**
     * Filled from the remote key user_prop_test2, and cleared by initRemoteConfig2ndWave.
     */
    private static String user_property_cointest = "";

    /**
     * The shared Remote Config singleton; every read in handleFirebaseRemoteConfigValues goes
     * through it.
     */
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    /**
     * Holds the second group's window and pack amounts as one JSON object so
     * getRemoteConfig2ndWave can return it as a string. It stays null until the constructor runs,
     * and in that state the getter's catch returns an empty string.
     */
    private static JSONObject remoteConfig2nd;

    private static String user_property_3rd  ="";
    /**
     * Third group: the multiplier is returned by getCoinsAmountMultiplier only inside this window;
     * outside it the getter returns 1.
     */
    private static long coins_show_test_timestamp_start = 0;
    private static long coins_show_test_timestamp_end =0;
    private static int coins_show_test_multiplier = 1;

    /**
     * Fourth group's window and the eight pack prices, serialized by getRemoteConfig4thWave.
     */
    private static JSONObject remoteConfig4th;
    private static String user_property_pack_price  ="";

    /**
     * Fifth group's window, ad flags and level thresholds, serialized by getRemoteConfig5iveWave.
     */
    private static JSONObject remoteConfig5ive;
    private static String ads_experiment = "";

    /**
     * Sixth group. getIsIngameTo5 returns the flag only inside this window and false elsewhere.
     */
    private static String ingame_to_5_experiment = "";
    private static long ingame_to_5_timestamp_start = 0;
    private static long ingame_to_5_timestamp_end =0;
    private static boolean ingame_to_5_active = false;

    private static String user_property_levels_ab = "";
    /**
     * Seventh group's window, level count and option, serialized by getRemoteConfig7thWave.
     */
    private static JSONObject remoteConfig7th;

    private static String user_prop_daily_level = "";
    private static long min_level_for_daily_timestamp_start = 0;
    private static long min_level_for_daily_timestamp_end =0;
    /**
     * The starting value 5 matches the fixed fallback in getMinLevelForDaily. The fetched default,
     * however, comes from a resource.
     */
    private static int min_level_for_daily = 5;

    private static String inactive_userprop = "";
    private static long inactive_ab_timestamp_start = 0;
    private static long inactive_ab_timestamp_end =0;
    /**
     * Ninth group's value, returned by getInactiveAB inside its window; 0 is the neutral result.
     */
    private static int inactive = 0;


    /**
     * Reads resources through GallaTiaActivity._activity, so that field must be set before
     * this object is created.
     */
    FirebaseRemote(){

        // getInstance returns the process-wide singleton, so the settings and defaults below apply
        // to every user of it.
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        // Developer mode stays off, so fetches follow the SDK's normal throttling and the cache
        // expiration passed to fetch.
        mFirebaseRemoteConfig.setConfigSettings(configSettings);

        // init big json for 2nd wave coins testing
        initRemoteConfig2ndWave(true);
        // init big json for 4th wave price testing
        initRemoteConfig4thWave(true);
        // init big json for 5ive wave ads testing
        initRemoteConfig5iveWave(true);
        // init big json for 7th wave levels ab testing
        initRemoteConfig7thWave(true);


        // set the default values to be consistent with xml and override it with what ever comes from firebase remote config
        HashMap<String, Object> firebaseDefaultMap = new HashMap<>();
        // 1st wave
        firebaseDefaultMap.put("boost_price_begin_timestamp", GallaTiaActivity._activity.getResources().getString(R.string.boost_price_begin_timestamp));
        // First-group defaults are strings that are later parsed with Long.parseLong and
        // Double.parseDouble. The resource strings must therefore hold plain numbers, or the first
        // group falls back to zero bounds and 1.0.
        firebaseDefaultMap.put("boost_price_end_timestamp", GallaTiaActivity._activity.getResources().getString(R.string.boost_price_end_timestamp));
        firebaseDefaultMap.put("boost_price_multiplier", GallaTiaActivity._activity.getResources().getString(R.string.boost_price_multiplier));
        firebaseDefaultMap.put("user_property", GallaTiaActivity._activity.getResources().getString(R.string.user_property));
        // 2nd wave
        firebaseDefaultMap.put("coinstest_timestamp_start", 0L);
        // A zero default for start and end keeps each window closed until the remote side sends
        // real bounds. getString on these yields "0", which parses back to 0, so the getters
        // return their neutral values.
        firebaseDefaultMap.put("coinstest_timestamp_end", 0L);
        // These amounts mirror what initRemoteConfig2ndWave writes into the JSON holder. An absent
        // remote value and a failed parse therefore give the same pack amounts.
        firebaseDefaultMap.put("coinstest_pack1_amount", GallaTiaActivity._activity.getResources().getInteger(R.integer.coinstest_pack1_amount));
        firebaseDefaultMap.put("coinstest_pack2_amount", GallaTiaActivity._activity.getResources().getInteger(R.integer.coinstest_pack2_amount));
        firebaseDefaultMap.put("coinstest_pack3_amount", GallaTiaActivity._activity.getResources().getInteger(R.integer.coinstest_pack3_amount));
        firebaseDefaultMap.put("coinstest_pack4_amount", GallaTiaActivity._activity.getResources().getInteger(R.integer.coinstest_pack4_amount));
        firebaseDefaultMap.put("coinstest_pack5_amount", GallaTiaActivity._activity.getResources().getInteger(R.integer.coinstest_pack5_amount));
        firebaseDefaultMap.put("coinstest_pack6_amount", GallaTiaActivity._activity.getResources().getInteger(R.integer.coinstest_pack6_amount));
        firebaseDefaultMap.put("coinstest_starterpack_amount", GallaTiaActivity._activity.getResources().getInteger(R.integer.coinstest_starterpack_amount));
        firebaseDefaultMap.put("user_property_cointest", "");
        // 3rd wave
        firebaseDefaultMap.put("coins_show_test_timestamp_start", 0L);
        firebaseDefaultMap.put("coins_show_test_timestamp_end", 0L);
        firebaseDefaultMap.put("coins_show_test_multiplier", GallaTiaActivity._activity.getResources().getInteger(R.integer.coins_show_test_multiplier));
        firebaseDefaultMap.put("user_property_3rd", "");
        // 4th wave
        firebaseDefaultMap.put("packs_price_timestamp_start", 0L);
        firebaseDefaultMap.put("packs_price_timestamp_end", 0L);
        firebaseDefaultMap.put("packs_price_fireball", GallaTiaActivity._activity.getResources().getInteger(R.integer.packs_price_fireball));
        firebaseDefaultMap.put("packs_price_bomb", GallaTiaActivity._activity.getResources().getInteger(R.integer.packs_price_bomb));
        firebaseDefaultMap.put("packs_price_super_swap_ingame", GallaTiaActivity._activity.getResources().getInteger(R.integer.packs_price_super_swap_ingame));
        firebaseDefaultMap.put("packs_price_super_swap_map", GallaTiaActivity._activity.getResources().getInteger(R.integer.packs_price_super_swap_map));
        firebaseDefaultMap.put("packs_price_super_aim_ingame", GallaTiaActivity._activity.getResources().getInteger(R.integer.packs_price_super_aim_ingame));
        firebaseDefaultMap.put("packs_price_super_aim_map", GallaTiaActivity._activity.getResources().getInteger(R.integer.packs_price_super_aim_map));
        firebaseDefaultMap.put("packs_price_out_of_moves", GallaTiaActivity._activity.getResources().getInteger(R.integer.packs_price_out_of_moves));
        firebaseDefaultMap.put("packs_price_extra_shots", GallaTiaActivity._activity.getResources().getInteger(R.integer.packs_price_extra_shots));
        firebaseDefaultMap.put("user_property_pack_price", "");
        // 5ive wave
        firebaseDefaultMap.put("ads_exp_timestamp_start", 0L);
        firebaseDefaultMap.put("ads_exp_timestamp_end", 0L);
        // Boolean defaults come back from getString as "true" or "false" and are read with
        // Boolean.parseBoolean in the fifth and sixth groups.
        firebaseDefaultMap.put("ads_exp_banner_show", GallaTiaActivity._activity.getResources().getBoolean(R.bool.ads_exp_banner_show));
        firebaseDefaultMap.put("ads_exp_interstital_show", GallaTiaActivity._activity.getResources().getBoolean(R.bool.ads_exp_interstital_show));
        firebaseDefaultMap.put("ads_exp_cp_show", GallaTiaActivity._activity.getResources().getBoolean(R.bool.ads_exp_cp_show));
        firebaseDefaultMap.put("ads_exp_interstital_frequency", GallaTiaActivity._activity.getResources().getInteger(R.integer.ads_exp_interstital_frequency));
        firebaseDefaultMap.put("ads_exp_cp_level_start", GallaTiaActivity._activity.getResources().getInteger(R.integer.ads_exp_cp_level_start));
        firebaseDefaultMap.put("ads_exp_ads_level_start", GallaTiaActivity._activity.getResources().getInteger(R.integer.ads_exp_ads_level_start));
        firebaseDefaultMap.put("ads_experiment", "");
        // 6th wave
        firebaseDefaultMap.put("ingame_to_5_timestamp_start", 0L);
        firebaseDefaultMap.put("ingame_to_5_timestamp_end", 0L);
        firebaseDefaultMap.put("ingame_to_5_active", GallaTiaActivity._activity.getResources().getBoolean(R.bool.ingame_to_5_active));
        firebaseDefaultMap.put("ingame_to_5_experiment", "");
        // 7th wave
        firebaseDefaultMap.put("first_levels_ab_timestamp_start", 0L);
        firebaseDefaultMap.put("first_levels_ab_timestamp_end", 0L);
        firebaseDefaultMap.put("first_levels_ab_max_levels_to_test", GallaTiaActivity._activity.getResources().getInteger(R.integer.first_levels_ab_max_levels_to_test));
        firebaseDefaultMap.put("first_levels_ab_option", GallaTiaActivity._activity.getResources().getInteger(R.integer.first_levels_ab_option));
        firebaseDefaultMap.put("user_property_levels_ab", "");
        // 8th wave
        firebaseDefaultMap.put("min_level_for_daily_timestamp_start", 0L);
        firebaseDefaultMap.put("min_level_for_daily_timestamp_end", 0L);
        firebaseDefaultMap.put("min_level_for_daily", GallaTiaActivity._activity.getResources().getInteger(R.integer.min_level_for_daily));
        firebaseDefaultMap.put("user_prop_daily_level", "");
        // 9th wave
        firebaseDefaultMap.put("inactive_ab_timestamp_start", 0L);
        firebaseDefaultMap.put("inactive_ab_timestamp_end", 0L);
        // The default for key inactive comes from resource inactive_ab, the same resource the
        // ninth group's catch falls back to.
        firebaseDefaultMap.put("inactive", GallaTiaActivity._activity.getResources().getInteger(R.integer.inactive_ab));
        firebaseDefaultMap.put("inactive_userprop", "");

        // Until a fetch is activated, every getString call below returns these defaults. This is
        // why the parse method yields usable values even when nothing remote was set for a key.
        mFirebaseRemoteConfig.setDefaults(firebaseDefaultMap);



        // The Handler is bound to the constructing thread's Looper; new Handler() throws if that
        // thread has none. A delay of 0 still defers the run to a later pass of the message loop,
        // so the constructor returns before the fetch starts.
        new Handler().postDelayed( new Runnable()
        {
            // The fetch argument is a cache expiration in seconds; values cached more recently
            // than that are reused instead of contacting the server. Listeners added without an
            // executor run on the main thread.
            public void run()
            {
                // 432000 is 5 days
                mFirebaseRemoteConfig.fetch(432000)
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                // Only the success path activates and parses. On failure the
                                // static fields keep the constructor's defaults, every getter
                                // returns its neutral value, and createAds is not called from this
                                // class.
                                Log.d("Alex firebaseconfig", "Fetch Succeeded");
                                // Once the config is successfully fetched it must be activated before newly fetched
                                // values are returned.
                                mFirebaseRemoteConfig.activateFetched();
                                // Must follow activateFetched; otherwise getString would still
                                // return the previously active values.
                                handleFirebaseRemoteConfigValues();

                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception exception) {
                                // Failure is only logged; there is no retry here.
                                Log.d("Alex firebaseconfig", "Fetch failed");
                            }
                        })
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                // Runs after either the success or the failure listener.
                                Log.d("Alex firebaseconfig", "Firebase onComplete");
                            }
                        });
            }
        }, 0);


    }

    /**
     * Parses the nine test groups in order, each inside its own try, so a bad value in one group
     * resets only that group to its defaults. Each group stores its values first and then tags the
     * analytics user only if the install time lies inside that group's window. createAds is called
     * once, after all groups.
     */
    private void handleFirebaseRemoteConfigValues(){

        // Reused by every group; each group reassigns both bounds before comparing.
        long strt_tmst = 0;
        long end_tmst =0;

        // Stays null if the lookup fails. The groups then still store their values but skip the
        // analytics tagging.
        PackageInfo pInfo = null;

        try {

            pInfo = GallaTiaActivity._activity.getPackageManager().getPackageInfo(GallaTiaActivity._activity.getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {
        }


        try{
            // 1st wave
            begin_timestamp = Long.parseLong( mFirebaseRemoteConfig.getString("boost_price_begin_timestamp"));
            end_timestamp = Long.parseLong( mFirebaseRemoteConfig.getString("boost_price_end_timestamp"));
            // Double.parseDouble accepts fractional multipliers such as "1.5", which
            // getPriceMultiplier returns unchanged inside the window.
            price_multiplier = Double.parseDouble( mFirebaseRemoteConfig.getString("boost_price_multiplier"));
            user_property  = mFirebaseRemoteConfig.getString("user_property");

            // 1st wave - DEBUG
            Log.i("Alex", "Alex handleFirebaseRemoteConfigValues begin_timestamp:"+begin_timestamp);
            Log.i("Alex", "Alex handleFirebaseRemoteConfigValues end_timestamp:"+end_timestamp);
            Log.i("Alex", "Alex handleFirebaseRemoteConfigValues price_multiplier:"+price_multiplier);
            Log.i("Alex", "Alex handleFirebaseRemoteConfigValues user_property:"+user_property);

            // Bounds are inclusive. With start 1000, end 2000 and firstInstallTime 2000, the
            // property is set; with 2001 it is not. firstInstallTime is in milliseconds since the
            // epoch, so remote bounds must use the same unit.
            if(pInfo != null){
                strt_tmst = begin_timestamp;
                end_tmst = end_timestamp;

                if((pInfo.firstInstallTime >= strt_tmst) && (pInfo.firstInstallTime <= end_tmst)) {
                    GallaTiaActivity._activity.mFirebaseAnalytics.setUserProperty("price_test_country", user_property);
                }
            }

        }
        catch (Exception e) {
            // Any parse failure resets the whole first group. The zero bounds then make
            // getPriceMultiplier return 1.0.
            begin_timestamp = 0;
            end_timestamp = 0;
            price_multiplier = 1.0;
            user_property  = "";
        }

        // 2nd wave parse
        try {

            // Puts overwrite keys in the same object that getRemoteConfig2ndWave serializes. If a
            // later parse throws, earlier keys hold new values only until the catch rewrites every
            // key with defaults.
            remoteConfig2nd.put("coinstest_timestamp_start",Long.parseLong( mFirebaseRemoteConfig.getString("coinstest_timestamp_start")));
            remoteConfig2nd.put("coinstest_timestamp_end",Long.parseLong( mFirebaseRemoteConfig.getString("coinstest_timestamp_end")));

            remoteConfig2nd.put("coinstest_pack1_amount",Integer.parseInt( mFirebaseRemoteConfig.getString("coinstest_pack1_amount")));
            remoteConfig2nd.put("coinstest_pack2_amount",Integer.parseInt( mFirebaseRemoteConfig.getString("coinstest_pack2_amount")));
            remoteConfig2nd.put("coinstest_pack3_amount",Integer.parseInt( mFirebaseRemoteConfig.getString("coinstest_pack3_amount")));
            remoteConfig2nd.put("coinstest_pack4_amount",Integer.parseInt( mFirebaseRemoteConfig.getString("coinstest_pack4_amount")));
            remoteConfig2nd.put("coinstest_pack5_amount",Integer.parseInt( mFirebaseRemoteConfig.getString("coinstest_pack5_amount")));
            remoteConfig2nd.put("coinstest_pack6_amount",Integer.parseInt( mFirebaseRemoteConfig.getString("coinstest_pack6_amount")));
            remoteConfig2nd.put("coinstest_starterpack_amount",Integer.parseInt( mFirebaseRemoteConfig.getString("coinstest_starterpack_amount")));

            // 2nd wave - DEBUG
            Log.i("Alex", "Alex handleFirebaseRemoteConfigValues coinstest_timestamp_start:"+remoteConfig2nd.getLong("coinstest_timestamp_start"));
            Log.i("Alex", "Alex handleFirebaseRemoteConfigValues coinstest_timestamp_end:"+remoteConfig2nd.getLong("coinstest_timestamp_end"));
            Log.i("Alex", "Alex handleFirebaseRemoteConfigValues coinstest_pack1_amount:"+remoteConfig2nd.getInt("coinstest_pack1_amount"));
            Log.i("Alex", "Alex handleFirebaseRemoteConfigValues coinstest_pack2_amount:"+remoteConfig2nd.getInt("coinstest_pack2_amount"));
            Log.i("Alex", "Alex handleFirebaseRemoteConfigValues coinstest_pack3_amount:"+remoteConfig2nd.getInt("coinstest_pack3_amount"));
            Log.i("Alex", "Alex handleFirebaseRemoteConfigValues coinstest_pack4_amount:"+remoteConfig2nd.getInt("coinstest_pack4_amount"));
            Log.i("Alex", "Alex handleFirebaseRemoteConfigValues coinstest_pack5_amount:"+remoteConfig2nd.getInt("coinstest_pack5_amount"));
            Log.i("Alex", "Alex handleFirebaseRemoteConfigValues coinstest_pack6_amount:"+remoteConfig2nd.getInt("coinstest_pack6_amount"));
            Log.i("Alex", "Alex handleFirebaseRemoteConfigValues coinstest_starterpack_amount:"+remoteConfig2nd.getInt("coinstest_starterpack_amount"));

            // The tag value is read from remote key user_prop_test2, which is also the analytics
            // property name set below.
            user_property_cointest  = mFirebaseRemoteConfig.getString("user_prop_test2");

            // 2nd wave - DEBUG
            Log.i("Alex", "Alex handleFirebaseRemoteConfigValues user_property_cointest:"+user_property_cointest);

            if(pInfo != null){
                strt_tmst = remoteConfig2nd.getLong("coinstest_timestamp_start");
                end_tmst = remoteConfig2nd.getLong("coinstest_timestamp_end");

                if((pInfo.firstInstallTime >= strt_tmst) && (pInfo.firstInstallTime <= end_tmst)) {
                    GallaTiaActivity._activity.mFirebaseAnalytics.setUserProperty("user_prop_test2", user_property_cointest);
                }
            }

        }
        catch (Exception e) {
            // Passing false reuses the existing holder and overwrites its keys with resource
            // defaults and zero bounds.
            initRemoteConfig2ndWave(false);
        }

        // 3rd wave parse
        try{
            coins_show_test_timestamp_start = Long.parseLong( mFirebaseRemoteConfig.getString("coins_show_test_timestamp_start"));
            coins_show_test_timestamp_end = Long.parseLong( mFirebaseRemoteConfig.getString("coins_show_test_timestamp_end"));
            // Integer.parseInt rejects values such as "2.5", which sends the whole third group to
            // its fallback.
            coins_show_test_multiplier = Integer.parseInt( mFirebaseRemoteConfig.getString("coins_show_test_multiplier"));

            // 3rd wave - DEBUG
            Log.i("Alex", "Alex handleFirebaseRemoteConfigValues coins_show_test_timestamp_start:"+coins_show_test_timestamp_start);
            Log.i("Alex", "Alex handleFirebaseRemoteConfigValues coins_show_test_timestamp_end:"+coins_show_test_timestamp_end);
            Log.i("Alex", "Alex handleFirebaseRemoteConfigValues coins_show_test_multiplier:"+coins_show_test_multiplier);

            user_property_3rd  = mFirebaseRemoteConfig.getString("user_property_3rd");

            // 3rd wave - DEBUG
            Log.i("Alex", "Alex handleFirebaseRemoteConfigValues user_property_3rd:"+user_property_3rd);

            if(pInfo != null){
                strt_tmst = coins_show_test_timestamp_start;
                end_tmst = coins_show_test_timestamp_end;

                if((pInfo.firstInstallTime >= strt_tmst) && (pInfo.firstInstallTime <= end_tmst)) {
                    GallaTiaActivity._activity.mFirebaseAnalytics.setUserProperty("user_property_3rd", user_property_3rd);
                }
            }

        }
        catch (Exception e) {
            coins_show_test_timestamp_start = 0;
            coins_show_test_timestamp_end = 0;
            // Falls back to the resource multiplier rather than 1. getCoinsAmountMultiplier still
            // returns 1 because both bounds are now zero.
            coins_show_test_multiplier = GallaTiaActivity._activity.getResources().getInteger(R.integer.coins_show_test_multiplier);
            user_property_3rd  = "";
        }

        // 4th wave parse
        try {

            // Same pattern as the second group: parsed values go straight into the holder that
            // getRemoteConfig4thWave returns.
            remoteConfig4th.put("packs_price_timestamp_start",Long.parseLong( mFirebaseRemoteConfig.getString("packs_price_timestamp_start")));
            remoteConfig4th.put("packs_price_timestamp_end",Long.parseLong( mFirebaseRemoteConfig.getString("packs_price_timestamp_end")));

            remoteConfig4th.put("packs_price_fireball",Integer.parseInt( mFirebaseRemoteConfig.getString("packs_price_fireball")));
            remoteConfig4th.put("packs_price_bomb",Integer.parseInt( mFirebaseRemoteConfig.getString("packs_price_bomb")));
            remoteConfig4th.put("packs_price_super_swap_ingame",Integer.parseInt( mFirebaseRemoteConfig.getString("packs_price_super_swap_ingame")));
            remoteConfig4th.put("packs_price_super_swap_map",Integer.parseInt( mFirebaseRemoteConfig.getString("packs_price_super_swap_map")));
            remoteConfig4th.put("packs_price_super_aim_ingame",Integer.parseInt( mFirebaseRemoteConfig.getString("packs_price_super_aim_ingame")));
            remoteConfig4th.put("packs_price_super_aim_map",Integer.parseInt( mFirebaseRemoteConfig.getString("packs_price_super_aim_map")));
            remoteConfig4th.put("packs_price_out_of_moves",Integer.parseInt( mFirebaseRemoteConfig.getString("packs_price_out_of_moves")));
            // Eight prices are stored, but only six are logged below.
            remoteConfig4th.put("packs_price_extra_shots",Integer.parseInt( mFirebaseRemoteConfig.getString("packs_price_extra_shots")));

            // 4th wave - DEBUG
            Log.i("Alex", "Alex handleFirebaseRemoteConfigValues packs_price_timestamp_start:"+remoteConfig4th.getLong("packs_price_timestamp_start"));
            Log.i("Alex", "Alex handleFirebaseRemoteConfigValues packs_price_timestamp_end:"+remoteConfig4th.getLong("packs_price_timestamp_end"));
            Log.i("Alex", "Alex handleFirebaseRemoteConfigValues packs_price_fireball:"+remoteConfig4th.getInt("packs_price_fireball"));
            Log.i("Alex", "Alex handleFirebaseRemoteConfigValues packs_price_bomb:"+remoteConfig4th.getInt("packs_price_bomb"));
            Log.i("Alex", "Alex handleFirebaseRemoteConfigValues packs_price_super_swap_ingame:"+remoteConfig4th.getInt("packs_price_super_swap_ingame"));
            Log.i("Alex", "Alex handleFirebaseRemoteConfigValues packs_price_super_swap_map:"+remoteConfig4th.getInt("packs_price_super_swap_map"));
            Log.i("Alex", "Alex handleFirebaseRemoteConfigValues packs_price_super_aim_ingame:"+remoteConfig4th.getInt("packs_price_super_aim_ingame"));
            Log.i("Alex", "Alex handleFirebaseRemoteConfigValues packs_price_super_aim_map:"+remoteConfig4th.getInt("packs_price_super_aim_map"));

            user_property_pack_price  = mFirebaseRemoteConfig.getString("user_property_pack_price");

            // 4th wave - DEBUG
            Log.i("Alex", "Alex handleFirebaseRemoteConfigValues user_property_pack_price:"+user_property_pack_price);

            if(pInfo != null){
                strt_tmst = remoteConfig4th.getLong("packs_price_timestamp_start");
                end_tmst = remoteConfig4th.getLong("packs_price_timestamp_end");

                if((pInfo.firstInstallTime >= strt_tmst) && (pInfo.firstInstallTime <= end_tmst)) {
                    GallaTiaActivity._activity.mFirebaseAnalytics.setUserProperty("user_property_pack_price", user_property_pack_price);
                }
            }

        }
        catch (Exception e) {
            // Restores zero bounds, resource prices and an empty tag for the fourth group.
            initRemoteConfig4thWave(false);
        }

        // 5ive wave parse
        try{

            remoteConfig5ive.put("ads_exp_timestamp_start",Long.parseLong( mFirebaseRemoteConfig.getString("ads_exp_timestamp_start")));
            remoteConfig5ive.put("ads_exp_timestamp_end",Long.parseLong( mFirebaseRemoteConfig.getString("ads_exp_timestamp_end")));

            // Boolean.parseBoolean never throws. Anything other than "true", in any letter case,
            // becomes false without triggering the fallback.
            remoteConfig5ive.put("ads_exp_banner_show",Boolean.parseBoolean( mFirebaseRemoteConfig.getString("ads_exp_banner_show")));
            remoteConfig5ive.put("ads_exp_interstital_show",Boolean.parseBoolean( mFirebaseRemoteConfig.getString("ads_exp_interstital_show")));
            remoteConfig5ive.put("ads_exp_cp_show",Boolean.parseBoolean( mFirebaseRemoteConfig.getString("ads_exp_cp_show")));

            // These integer parses can throw, and a throw resets the fifth group.
            remoteConfig5ive.put("ads_exp_interstital_frequency",Integer.parseInt( mFirebaseRemoteConfig.getString("ads_exp_interstital_frequency")));
            remoteConfig5ive.put("ads_exp_cp_level_start",Integer.parseInt( mFirebaseRemoteConfig.getString("ads_exp_cp_level_start")));
            remoteConfig5ive.put("ads_exp_ads_level_start",Integer.parseInt( mFirebaseRemoteConfig.getString("ads_exp_ads_level_start")));

            // 5ive wave - DEBUG
            Log.i("Alex", "Alex handleFirebaseRemoteConfigValues ads_exp_timestamp_start:"+remoteConfig5ive.getLong("ads_exp_timestamp_start"));
            Log.i("Alex", "Alex handleFirebaseRemoteConfigValues ads_exp_timestamp_end:"+remoteConfig5ive.getLong("ads_exp_timestamp_end"));
            Log.i("Alex", "Alex handleFirebaseRemoteConfigValues ads_exp_banner_show:"+remoteConfig5ive.getBoolean("ads_exp_banner_show"));
            Log.i("Alex", "Alex handleFirebaseRemoteConfigValues ads_exp_interstital_show:"+remoteConfig5ive.getBoolean("ads_exp_interstital_show"));
            Log.i("Alex", "Alex handleFirebaseRemoteConfigValues ads_exp_cp_show:"+remoteConfig5ive.getBoolean("ads_exp_cp_show"));
            Log.i("Alex", "Alex handleFirebaseRemoteConfigValues ads_exp_interstital_frequency:"+remoteConfig5ive.getInt("ads_exp_interstital_frequency"));
            Log.i("Alex", "Alex handleFirebaseRemoteConfigValues ads_exp_cp_level_start:"+remoteConfig5ive.getInt("ads_exp_cp_level_start"));
            Log.i("Alex", "Alex handleFirebaseRemoteConfigValues ads_exp_ads_level_start:"+remoteConfig5ive.getInt("ads_exp_ads_level_start"));

            ads_experiment = mFirebaseRemoteConfig.getString("ads_experiment");

            // 5ive wave - DEBUG
            Log.i("Alex", "Alex handleFirebaseRemoteConfigValues ads_experiment:"+ads_experiment);

            if(pInfo != null){
                strt_tmst = remoteConfig5ive.getLong("ads_exp_timestamp_start");
                end_tmst = remoteConfig5ive.getLong("ads_exp_timestamp_end");

                if((pInfo.firstInstallTime >= strt_tmst) && (pInfo.firstInstallTime <= end_tmst)) {
                    GallaTiaActivity._activity.mFirebaseAnalytics.setUserProperty("ads_experiment", ads_experiment);
                }
            }

        }
        catch (Exception e) {
            // Restores zero bounds and resource ad settings, and clears ads_experiment.
            initRemoteConfig5iveWave(false);
        }

        // 6th wave parse
        try{
            ingame_to_5_timestamp_start = Long.parseLong( mFirebaseRemoteConfig.getString("ingame_to_5_timestamp_start"));
            ingame_to_5_timestamp_end = Long.parseLong( mFirebaseRemoteConfig.getString("ingame_to_5_timestamp_end"));
            // Same Boolean.parseBoolean rule: a malformed flag silently becomes false instead of
            // reverting to the resource value.
            ingame_to_5_active = Boolean.parseBoolean(mFirebaseRemoteConfig.getString("ingame_to_5_active"));

            // 6th wave - DEBUG
            Log.i("Alex", "Alex handleFirebaseRemoteConfigValues ingame_to_5_timestamp_start:"+ingame_to_5_timestamp_start);
            Log.i("Alex", "Alex handleFirebaseRemoteConfigValues ingame_to_5_timestamp_end:"+ingame_to_5_timestamp_end);
            Log.i("Alex", "Alex handleFirebaseRemoteConfigValues ingame_to_5_active:"+ingame_to_5_active);

            ingame_to_5_experiment = mFirebaseRemoteConfig.getString("ingame_to_5_experiment");


            // 6th wave - DEBUG
            Log.i("Alex", "Alex handleFirebaseRemoteConfigValues ingame_to_5_experiment:"+ingame_to_5_experiment);

            if(pInfo != null){
                strt_tmst = ingame_to_5_timestamp_start;
                end_tmst = ingame_to_5_timestamp_end;

                if((pInfo.firstInstallTime >= strt_tmst) && (pInfo.firstInstallTime <= end_tmst)) {
                    GallaTiaActivity._activity.mFirebaseAnalytics.setUserProperty("ingame_to_5_experiment", ingame_to_5_experiment);
                }
            }

        }
        catch (Exception e) {
            ingame_to_5_timestamp_start = 0;
            ingame_to_5_timestamp_end = 0;
            // Only the catch reverts the flag to the resource value; getIsIngameTo5 still returns
            // false because both bounds are zero.
            ingame_to_5_active = GallaTiaActivity._activity.getResources().getBoolean(R.bool.ingame_to_5_active);
            ingame_to_5_experiment = "";
        }

        // 7th wave parse
        try {
            // The seventh group stores its values without debug logging.
            remoteConfig7th.put("first_levels_ab_timestamp_start",Long.parseLong( mFirebaseRemoteConfig.getString("first_levels_ab_timestamp_start")));
            remoteConfig7th.put("first_levels_ab_timestamp_end",Long.parseLong( mFirebaseRemoteConfig.getString("first_levels_ab_timestamp_end")));
            remoteConfig7th.put("first_levels_ab_max_levels_to_test",Integer.parseInt( mFirebaseRemoteConfig.getString("first_levels_ab_max_levels_to_test")));
            remoteConfig7th.put("first_levels_ab_option",Integer.parseInt( mFirebaseRemoteConfig.getString("first_levels_ab_option")));
            user_property_levels_ab  = mFirebaseRemoteConfig.getString("user_property_levels_ab");


            if(pInfo != null){
                strt_tmst = remoteConfig7th.getLong("first_levels_ab_timestamp_start");
                end_tmst = remoteConfig7th.getLong("first_levels_ab_timestamp_end");

                if((pInfo.firstInstallTime >= strt_tmst) && (pInfo.firstInstallTime <= end_tmst)) {
                    GallaTiaActivity._activity.mFirebaseAnalytics.setUserProperty("user_property_levels_ab", user_property_levels_ab);
                }
            }

        }
        catch (Exception e) {
            // Restores zero bounds, resource level settings and an empty tag.
            initRemoteConfig7thWave(false);
        }

        // 8th wave parse
        try{
            min_level_for_daily_timestamp_start = Long.parseLong( mFirebaseRemoteConfig.getString("min_level_for_daily_timestamp_start"));
            min_level_for_daily_timestamp_end = Long.parseLong( mFirebaseRemoteConfig.getString("min_level_for_daily_timestamp_end"));
            // getMinLevelForDaily returns this value only inside the eighth group's window.
            min_level_for_daily = Integer.parseInt( mFirebaseRemoteConfig.getString("min_level_for_daily"));

            user_prop_daily_level = mFirebaseRemoteConfig.getString("user_prop_daily_level");

            if(pInfo != null){
                strt_tmst = min_level_for_daily_timestamp_start;
                end_tmst = min_level_for_daily_timestamp_end;

                if((pInfo.firstInstallTime >= strt_tmst) && (pInfo.firstInstallTime <= end_tmst)) {
                    GallaTiaActivity._activity.mFirebaseAnalytics.setUserProperty("user_prop_daily_level", user_prop_daily_level);
                }
            }

        }
        catch (Exception e) {
            min_level_for_daily_timestamp_start = 0;
            min_level_for_daily_timestamp_end = 0;
            // The resource value is kept here, but getMinLevelForDaily returns its fixed 5 while
            // the bounds are zero.
            min_level_for_daily = GallaTiaActivity._activity.getResources().getInteger(R.integer.min_level_for_daily);
            user_prop_daily_level = "";
        }

        // 9th wave parse
        try{
            inactive_ab_timestamp_start = Long.parseLong( mFirebaseRemoteConfig.getString("inactive_ab_timestamp_start"));
            inactive_ab_timestamp_end = Long.parseLong( mFirebaseRemoteConfig.getString("inactive_ab_timestamp_end"));
            // getInactiveAB returns this value only inside the ninth group's window.
            inactive = Integer.parseInt( mFirebaseRemoteConfig.getString("inactive"));

            inactive_userprop = mFirebaseRemoteConfig.getString("inactive_userprop");

            if(pInfo != null){
                strt_tmst = inactive_ab_timestamp_start;
                end_tmst = inactive_ab_timestamp_end;

                if((pInfo.firstInstallTime >= strt_tmst) && (pInfo.firstInstallTime <= end_tmst)) {
                    GallaTiaActivity._activity.mFirebaseAnalytics.setUserProperty("inactive_userprop", inactive_userprop);
                }
            }

        }
        catch (Exception e) {
            inactive_ab_timestamp_start = 0;
            inactive_ab_timestamp_end = 0;
            // Resets to the inactive_ab resource; getInactiveAB returns 0 while the bounds are
            // zero.
            inactive = GallaTiaActivity._activity.getResources().getInteger(R.integer.inactive_ab);
            inactive_userprop = "";
        }

        // Reached only after every group has stored either its fetched values or its fallback, so
        // any getter called from here reflects this fetch.
        GallaTiaActivity._activity.createAds();
    }

    /**
     * Writes zero bounds and resource pack amounts into remoteConfig2nd and clears its tag. True
     * creates the holder, as the constructor does; false reuses it after a failed parse. Calling
     * it with false before any true call would dereference a null holder, and the catch covers
     * only JSONException.
     */
    private static void initRemoteConfig2ndWave(boolean is_first_time){

        if(is_first_time)
            remoteConfig2nd = new JSONObject();

        // Cleared so a failed parse does not leave a stale tag from an earlier fetch.
        user_property_cointest = "";

        try {
            // Zero bounds make getRemoteConfig2ndWave return an empty string until a fetch
            // supplies real bounds.
            remoteConfig2nd.put("coinstest_timestamp_start",0L);
            remoteConfig2nd.put("coinstest_timestamp_end",0L);
            remoteConfig2nd.put("coinstest_pack1_amount",GallaTiaActivity._activity.getResources().getInteger(R.integer.coinstest_pack1_amount));
            remoteConfig2nd.put("coinstest_pack2_amount",GallaTiaActivity._activity.getResources().getInteger(R.integer.coinstest_pack2_amount));
            remoteConfig2nd.put("coinstest_pack3_amount",GallaTiaActivity._activity.getResources().getInteger(R.integer.coinstest_pack3_amount));
            remoteConfig2nd.put("coinstest_pack4_amount",GallaTiaActivity._activity.getResources().getInteger(R.integer.coinstest_pack4_amount));
            remoteConfig2nd.put("coinstest_pack5_amount",GallaTiaActivity._activity.getResources().getInteger(R.integer.coinstest_pack5_amount));
            remoteConfig2nd.put("coinstest_pack6_amount",GallaTiaActivity._activity.getResources().getInteger(R.integer.coinstest_pack6_amount));
            remoteConfig2nd.put("coinstest_starterpack_amount",GallaTiaActivity._activity.getResources().getInteger(R.integer.coinstest_starterpack_amount));
        }
        catch (JSONException e) {

        }
    }


    /**
     * Same reset as the second group, applied to the pack-price holder and its tag.
     */
    private static void initRemoteConfig4thWave(boolean is_first_time){

        if(is_first_time)
            remoteConfig4th = new JSONObject();

        user_property_pack_price = "";

        try {
            // Zero bounds disable getRemoteConfig4thWave until real bounds arrive.
            remoteConfig4th.put("packs_price_timestamp_start",0L);
            remoteConfig4th.put("packs_price_timestamp_end",0L);
            remoteConfig4th.put("packs_price_fireball",GallaTiaActivity._activity.getResources().getInteger(R.integer.packs_price_fireball));
            remoteConfig4th.put("packs_price_bomb",GallaTiaActivity._activity.getResources().getInteger(R.integer.packs_price_bomb));
            remoteConfig4th.put("packs_price_super_swap_ingame",GallaTiaActivity._activity.getResources().getInteger(R.integer.packs_price_super_swap_ingame));
            remoteConfig4th.put("packs_price_super_swap_map",GallaTiaActivity._activity.getResources().getInteger(R.integer.packs_price_super_swap_map));
            remoteConfig4th.put("packs_price_super_aim_ingame",GallaTiaActivity._activity.getResources().getInteger(R.integer.packs_price_super_aim_ingame));
            remoteConfig4th.put("packs_price_super_aim_map",GallaTiaActivity._activity.getResources().getInteger(R.integer.packs_price_super_aim_map));
            remoteConfig4th.put("packs_price_out_of_moves",GallaTiaActivity._activity.getResources().getInteger(R.integer.packs_price_out_of_moves));
            remoteConfig4th.put("packs_price_extra_shots",GallaTiaActivity._activity.getResources().getInteger(R.integer.packs_price_extra_shots));
        }
        catch (JSONException e) {

        }
    }

    /**
     * Same reset applied to the ad-settings holder and ads_experiment.
     */
    private static void initRemoteConfig5iveWave(boolean is_first_time){

        if(is_first_time)
            remoteConfig5ive = new JSONObject();

        ads_experiment = "";

        try {
            // Zero bounds disable getRemoteConfig5iveWave until real bounds arrive.
            remoteConfig5ive.put("ads_exp_timestamp_start",0L);
            remoteConfig5ive.put("ads_exp_timestamp_end",0L);
            remoteConfig5ive.put("ads_exp_banner_show",GallaTiaActivity._activity.getResources().getBoolean(R.bool.ads_exp_banner_show));
            remoteConfig5ive.put("ads_exp_interstital_show",GallaTiaActivity._activity.getResources().getBoolean(R.bool.ads_exp_interstital_show));
            remoteConfig5ive.put("ads_exp_cp_show",GallaTiaActivity._activity.getResources().getBoolean(R.bool.ads_exp_cp_show));
            remoteConfig5ive.put("ads_exp_interstital_frequency",GallaTiaActivity._activity.getResources().getInteger(R.integer.ads_exp_interstital_frequency));
            remoteConfig5ive.put("ads_exp_cp_level_start",GallaTiaActivity._activity.getResources().getInteger(R.integer.ads_exp_cp_level_start));
            remoteConfig5ive.put("ads_exp_ads_level_start",GallaTiaActivity._activity.getResources().getInteger(R.integer.ads_exp_ads_level_start));
        }
        catch (JSONException e) {

        }
    }

    /**
     * Same reset applied to the level-test holder and its tag.
     */
    private static void initRemoteConfig7thWave(boolean is_first_time){

        if(is_first_time)
            remoteConfig7th = new JSONObject();

        user_property_levels_ab = "";

        try {
            // Zero bounds disable getRemoteConfig7thWave until real bounds arrive.
            remoteConfig7th.put("first_levels_ab_timestamp_start",0L);
            remoteConfig7th.put("first_levels_ab_timestamp_end",0L);
            remoteConfig7th.put("first_levels_ab_max_levels_to_test",GallaTiaActivity._activity.getResources().getInteger(R.integer.first_levels_ab_max_levels_to_test));
            remoteConfig7th.put("first_levels_ab_option",GallaTiaActivity._activity.getResources().getInteger(R.integer.first_levels_ab_option));
        }
        catch (JSONException e) {

        }
    }

    /**
     * Returns the second group's JSON as a string when the install time is inside its window,
     * otherwise an empty string. The outer catch also maps a null holder or a missing key to an
     * empty string.
     */
    public static String getRemoteConfig2ndWave(){

        try {
            long strt_tmst = remoteConfig2nd.getLong("coinstest_timestamp_start");
            long end_tmst = remoteConfig2nd.getLong("coinstest_timestamp_end");

            // Either bound being zero means the test is off, even if the other bound is set.
            if((strt_tmst == 0)||(end_tmst == 0))
                return "";


            PackageInfo pInfo = null;

            try {

                // The package lookup runs on every call; its result is not cached.
                pInfo = GallaTiaActivity._activity.getPackageManager().getPackageInfo(GallaTiaActivity._activity.getPackageName(), 0);

            } catch (PackageManager.NameNotFoundException e) {
                return "";
            }


            // Inclusive window. With start 1000, end 2000 and install 1000, the full JSON is
            // returned; with install 999, an empty string is returned.
            if((pInfo.firstInstallTime >= strt_tmst)&&(pInfo.firstInstallTime <= end_tmst)){

                Log.i("Alex", "Alex value of remoteConfig2nd.toString() :" + remoteConfig2nd.toString());

                return remoteConfig2nd.toString();
            }

            return "";

        } catch (Exception e) {
            return "";
        }

    }

    /**
     * Inside the first group's window, returns the fetched multiplier; for example, 1.5 with
     * install time inside the window returns 1.5. In every other case it returns 1.0, including
     * before any fetch, when both bounds are still zero.
     */
    public static double getPriceMultiplier(){
        if(begin_timestamp == 0 || end_timestamp == 0)
            return 1.0;

        PackageInfo pInfo = null;

        try {

            pInfo = GallaTiaActivity._activity.getPackageManager().getPackageInfo(GallaTiaActivity._activity.getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {
            return 1.0;
        }

        // Inclusive on both ends, matching the tagging check in handleFirebaseRemoteConfigValues.
        if((pInfo.firstInstallTime >= begin_timestamp)&&(pInfo.firstInstallTime <= end_timestamp))
                return price_multiplier;


        return 1.0;

    }


    /**
     * Same gating as getRemoteConfig2ndWave, applied to the fourth group's price holder.
     */
    public static String getRemoteConfig4thWave(){

        try {

            long strt_tmst = remoteConfig4th.getLong("packs_price_timestamp_start");
            long end_tmst = remoteConfig4th.getLong("packs_price_timestamp_end");

            // A zero bound means the price test is off.
            if((strt_tmst == 0)||(end_tmst == 0))
                return "";

            PackageInfo pInfo = null;

            try {

                pInfo = GallaTiaActivity._activity.getPackageManager().getPackageInfo(GallaTiaActivity._activity.getPackageName(), 0);

            } catch (PackageManager.NameNotFoundException e) {
                return "";
            }

            if((pInfo.firstInstallTime >= strt_tmst)&&(pInfo.firstInstallTime <= end_tmst)){

                Log.i("Alex", "Alex value of remoteConfig4th.toString() :" + remoteConfig4th.toString());

                return remoteConfig4th.toString();
            }

            return "";

        } catch (Exception e) {
            return "";
        }

    }



    /**
     * Same gating, applied to the fifth group's ad-settings holder; an empty string means none of
     * the tested ad settings apply.
     */
    public static String getRemoteConfig5iveWave(){

        try {

            long strt_tmst = remoteConfig5ive.getLong("ads_exp_timestamp_start");
            long end_tmst = remoteConfig5ive.getLong("ads_exp_timestamp_end");

            // A zero bound means the ad test is off.
            if((strt_tmst == 0)||(end_tmst == 0))
                return "";

            PackageInfo pInfo = null;

            try {

                pInfo = GallaTiaActivity._activity.getPackageManager().getPackageInfo(GallaTiaActivity._activity.getPackageName(), 0);

            } catch (PackageManager.NameNotFoundException e) {
                return "";
            }

            if((pInfo.firstInstallTime >= strt_tmst)&&(pInfo.firstInstallTime <= end_tmst)){

                Log.i("Alex", "Alex value of remoteConfig5ive.toString() :" + remoteConfig5ive.toString());

                return remoteConfig5ive.toString();
            }

            return "";

        } catch (Exception e) {
            return "";
        }

    }

    /**
     * Returns the third group's multiplier inside its window and 1 otherwise. Before a successful
     * fetch both bounds are zero, so 1 is returned.
     */
    public static int getCoinsAmountMultiplier(){
        if(coins_show_test_timestamp_start == 0 || coins_show_test_timestamp_end == 0)
            return 1;

        PackageInfo pInfo = null;

        try {

            pInfo = GallaTiaActivity._activity.getPackageManager().getPackageInfo(GallaTiaActivity._activity.getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }

        // Inclusive window. If the multiplier parsed as 3 and the install time is inside the
        // window, 3 is returned.
        if((pInfo.firstInstallTime >= coins_show_test_timestamp_start)&&(pInfo.firstInstallTime <= coins_show_test_timestamp_end))
            return coins_show_test_multiplier;

        return 1;

    }


    /**
     * Returns the sixth group's flag only inside its window; every other path returns false.
     */
    public static boolean getIsIngameTo5(){

        if(ingame_to_5_timestamp_start == 0 || ingame_to_5_timestamp_end == 0)
            return false;

        PackageInfo pInfo = null;

        try {

            pInfo = GallaTiaActivity._activity.getPackageManager().getPackageInfo(GallaTiaActivity._activity.getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        if((pInfo.firstInstallTime >= ingame_to_5_timestamp_start)&&(pInfo.firstInstallTime <= ingame_to_5_timestamp_end))
            return ingame_to_5_active;

        return false;
    }

    /**
     * Same gating as the other JSON getters, applied to the seventh group; unlike them, it does
     * not log the returned string.
     */
    public static String getRemoteConfig7thWave(){

        try {

            long strt_tmst = remoteConfig7th.getLong("first_levels_ab_timestamp_start");
            long end_tmst = remoteConfig7th.getLong("first_levels_ab_timestamp_end");

            // A zero bound means the level test is off.
            if((strt_tmst == 0)||(end_tmst == 0))
                return "";

            PackageInfo pInfo = null;

            try {

                pInfo = GallaTiaActivity._activity.getPackageManager().getPackageInfo(GallaTiaActivity._activity.getPackageName(), 0);

            } catch (PackageManager.NameNotFoundException e) {
                return "";
            }

            if((pInfo.firstInstallTime >= strt_tmst)&&(pInfo.firstInstallTime <= end_tmst)){

                return remoteConfig7th.toString();
            }

            return "";

        } catch (Exception e) {
            return "";
        }

    }


    /**
     * Returns the fetched minimum level inside the eighth group's window. Outside it, or on lookup
     * failure, it returns a fixed 5 rather than the resource value.
     */
    public static int getMinLevelForDaily(){

        if(min_level_for_daily_timestamp_start == 0 || min_level_for_daily_timestamp_end == 0)
            return 5;

        PackageInfo pInfo = null;

        try {

            pInfo = GallaTiaActivity._activity.getPackageManager().getPackageInfo(GallaTiaActivity._activity.getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {
            return 5;
        }

        // Inclusive window; for example, a fetched 8 with install time inside the window returns
        // 8, and otherwise 5.
        if((pInfo.firstInstallTime >= min_level_for_daily_timestamp_start)&&(pInfo.firstInstallTime <= min_level_for_daily_timestamp_end))
            return min_level_for_daily;

        return 5;
    }


    /**
     * Unlike the other getters, this one is an instance method, so callers need a FirebaseRemote
     * reference. It returns the ninth group's value inside its window and 0 otherwise.
     */
    int getInactiveAB(){

        if(inactive_ab_timestamp_start == 0 || inactive_ab_timestamp_end == 0)
            return 0;

        PackageInfo pInfo = null;

        try {

            pInfo = GallaTiaActivity._activity.getPackageManager().getPackageInfo(GallaTiaActivity._activity.getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }

        // Inclusive window, with 0 as the neutral result for every other path.
        if((pInfo.firstInstallTime >= inactive_ab_timestamp_start)&&(pInfo.firstInstallTime <= inactive_ab_timestamp_end))
            return inactive;

        return 0;
    }


}
