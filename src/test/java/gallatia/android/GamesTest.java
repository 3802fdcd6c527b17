/*
 * Tests of the activity's Play Games flow. A connection saves the default preferences as the
 * GameProgress snapshot. Requested leaderboard, achievements and quests screens open one per
 * connection, and result 10001 from a screen disconnects. A failed connection's dialog and
 * resolution are checked, and a completed quest's milestone reward is added to the stored coins.
 */
package gallatia.android;

import static gallatia.android.Game.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.quest.Milestone;
import com.google.android.gms.games.quest.Quest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GamesTest
{
    private static SharedPreferences preferences()
    {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void connectionSavesTheStoredCoinsAndStopDisconnects() throws Exception
    {
        // The coins are stored before launch so that the save on connection finds them. The
        // snapshot holds the JSON of all default preferences, here only coins.
        preferences().edit().putInt("coins", 40).commit();
        GallaTiaActivity activity = launch("{}");
        assertTrue(logs("PlayGames").contains("commitAndClose GameProgress {\"coins\":40}"));
        // Stopping the activity must disconnect the client.
        controller.pause().stop();
        assertFalse(activity.mGoogleApiClient.isConnected());
    }

    @Test
    public void requestedScreensOpenOnePerConnectionInOrder() throws Exception
    {
        GallaTiaActivity activity = launch("{}");
        // With all three flags set, each reconnect must open just the next screen: leaderboards,
        // achievements, quests, then none.
        activity.mShowLeaderBoard = activity.mShowAchievements = activity.mShowQuests = true;
        String[] screens = {"VIEW_LEADERBOARDS", "VIEW_ACHIEVEMENTS", "SHOW_QUESTS", null};
        for (String screen : screens) {
            activity.mGoogleApiClient.disconnect();
            activity.mGoogleApiClient.connect();
            idle();
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            // Only the part of the action after its last dot is compared, and a null started
            // intent compares as null.
            assertEquals(screen, started == null ? null : started.intent.getAction().replaceAll(".*\\.", ""));
        }
    }

    @Test
    public void gamesScreenResult10001Disconnects() throws Exception
    {
        GallaTiaActivity activity = launch("{}");
        activity.mShowAchievements = true;
        activity.mGoogleApiClient.disconnect();
        activity.mGoogleApiClient.connect();
        idle();
        Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Here 10001 is the screen's result code, not a request code as in IabHelper.RC_REQUEST,
        // and the client must end disconnected.
        shadowOf(activity).receiveResult(screen, 10001, null);
        assertFalse(activity.mGoogleApiClient.isConnected());
    }

    @Test
    public void failedConnectionShowsOneErrorDialogOnlyForARequestedScreen() throws Exception
    {
        GallaTiaActivity activity = launch("{}");
        // With no screen requested, a failure shows no dialog. With one requested, two failures
        // give a single error dialog, logged as getErrorDialog 4 0.
        activity.onConnectionFailed(new ConnectionResult(4));
        assertNull(ShadowDialog.getLatestDialog());

        activity.mShowQuests = true;
        activity.onConnectionFailed(new ConnectionResult(4));
        activity.onConnectionFailed(new ConnectionResult(4));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, count("PlayGames", "getErrorDialog 4 0"));
    }

    @Test
    public void resolutionStartsForResultAndItsSuccessReconnects() throws Exception
    {
        GallaTiaActivity activity = launch("{}");
        activity.mShowLeaderBoard = true;
        PendingIntent signIn = PendingIntent.getActivity(activity, 0, new Intent("sign-in"), PendingIntent.FLAG_IMMUTABLE);
        // A failure that carries a resolution starts its intent sender for result with request
        // code 12321.
        activity.onConnectionFailed(new ConnectionResult(4, signIn));
        assertEquals(12321, shadowOf(activity).getLastIntentSenderRequest().requestCode);

        activity.mGoogleApiClient.disconnect();
        // The client is disconnected first so that a reconnect can be seen. On this request code a
        // cancelled result leaves it idle, and RESULT_OK starts connecting.
        activity.onActivityResult(12321, Activity.RESULT_CANCELED, null);
        assertFalse(activity.mGoogleApiClient.isConnecting());
        activity.onActivityResult(12321, Activity.RESULT_OK, null);
        assertTrue(activity.mGoogleApiClient.isConnecting());
    }

    @Test
    public void completedQuestClaimsItsMilestoneAndAddsItsRewardToTheCoins() throws Exception
    {
        GallaTiaActivity activity = launch("{}");
        preferences().edit().putInt("coins", 10).commit();
        // The milestone's reward data is JSON with 50 coins. Added to the stored 10 it gives 60,
        // and the milestone is claimed.
        activity.onQuestCompleted(new Quest("quest-1", new Milestone("milestone-1", "{\"coins\":50}".getBytes("UTF-8"))));
        assertEquals(60, preferences().getInt("coins", 0));
        assertTrue(logs("PlayGames").contains("claim quest-1 milestone-1"));
    }
}
