/*
 * Tests of the remote config waves read through FirebaseRemote. A wave answers its fetched values
 * only when the install falls inside its window. Outside it, the getters return neutral values: a
 * 1.0 price multiplier, empty strings for the wave JSON, 1, 5 and false. A bad value resets only
 * its own wave, and only in-window waves set Firebase user properties.
 */
package gallatia.android;

import static gallatia.android.Game.*;
import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirebaseRemoteTest
{
    /** The start's sample: every wave's window holds a fresh install. */
    private static JSONObject sample() throws Exception
    {
        // The path is relative, so the sample is resolved against the working directory of the
        // test run.
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/remote-config.json")), "UTF-8"));
    }

    @Test
    public void wavesAnswerFetchedValuesInsideTheirWindowsAndTagTheUser() throws Exception
    {
        // launch with one argument uses NOW for both times, which the sample's windows hold.
        launch(sample().toString());
        assertEquals(1.5, FirebaseRemote.getPriceMultiplier(), 0);
        assertEquals(120, new JSONObject(FirebaseRemote.getRemoteConfig2ndWave()).getInt("coinstest_pack1_amount"));
        assertEquals(2, FirebaseRemote.getCoinsAmountMultiplier());
        assertEquals(25, new JSONObject(FirebaseRemote.getRemoteConfig4thWave()).getInt("packs_price_bomb"));
        assertFalse(new JSONObject(FirebaseRemote.getRemoteConfig5iveWave()).getBoolean("ads_exp_cp_show"));
        assertTrue(FirebaseRemote.getIsIngameTo5());
        assertEquals(1, new JSONObject(FirebaseRemote.getRemoteConfig7thWave()).getInt("first_levels_ab_option"));
        assertEquals(3, FirebaseRemote.getMinLevelForDaily());
        assertTrue(logs("Firebase").contains("setUserProperty price_test_country=price_test_a"));
        assertTrue(logs("Firebase").contains("setUserProperty user_prop_daily_level=daily_from_3"));
    }

    @Test
    public void wavesAnswerNeutralValuesOutsideTheirWindows() throws Exception
    {
        // Install and update times of 1000 ms fall outside the windows. Every getter must give its
        // neutral value and no user property may be set.
        launch(sample().toString(), 1000, 1000);
        assertEquals(1.0, FirebaseRemote.getPriceMultiplier(), 0);
        assertEquals("", FirebaseRemote.getRemoteConfig2ndWave());
        assertEquals(1, FirebaseRemote.getCoinsAmountMultiplier());
        assertEquals("", FirebaseRemote.getRemoteConfig4thWave());
        assertEquals("", FirebaseRemote.getRemoteConfig5iveWave());
        assertFalse(FirebaseRemote.getIsIngameTo5());
        assertEquals("", FirebaseRemote.getRemoteConfig7thWave());
        assertEquals(5, FirebaseRemote.getMinLevelForDaily());
        assertFalse(logs("Firebase").toString().contains("setUserProperty"));
    }

    @Test
    public void wavesAreOffWithoutFetchedWindows() throws Exception
    {
        // The values are present but no window timestamps are, and both times are 0, so the waves
        // stay off. launch turns the single quotes into double quotes.
        launch("{'boost_price_multiplier':'3','min_level_for_daily':'9','inactive':'2'}", 0, 0);
        assertEquals(1.0, FirebaseRemote.getPriceMultiplier(), 0);
        assertEquals(5, FirebaseRemote.getMinLevelForDaily());
        assertEquals("", FirebaseRemote.getRemoteConfig2ndWave());
    }

    @Test
    public void badValueResetsOnlyItsWave() throws Exception
    {
        // Bad price, second-wave and daily-level values reset those three waves. The coins
        // multiplier and fourth wave keep their fetched values, and the price user property is not
        // set.
        launch(sample().put("boost_price_multiplier", "cheap").put("coinstest_pack2_amount", "lots")
                .put("min_level_for_daily", "x").toString());
        assertEquals(1.0, FirebaseRemote.getPriceMultiplier(), 0);
        assertEquals("", FirebaseRemote.getRemoteConfig2ndWave());
        assertEquals(5, FirebaseRemote.getMinLevelForDaily());
        assertEquals(2, FirebaseRemote.getCoinsAmountMultiplier());
        assertEquals(25, new JSONObject(FirebaseRemote.getRemoteConfig4thWave()).getInt("packs_price_bomb"));
        assertFalse(logs("Firebase").contains("setUserProperty price_test_country=price_test_a"));
    }
}
