package gallatia.android;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.quest.Quests;

/**
 * Opens the Play Games screens through the activity's games client. They are started for result,
 * so their result codes, such as 10001 when a reconnect is needed, reach
 * GallaTiaActivity.onActivityResult.
 */
public class GooglePlayServices
{
    private static final int RC_GAMES_SCREEN = 5001;

    public GameProgress progress = GallaTiaActivity.progress;

    public void _showLeaderBoard()
    {
        GallaTiaActivity._activity.startActivityForResult(
                Games.Leaderboards.getAllLeaderboardsIntent(GallaTiaActivity._activity.mGoogleApiClient), RC_GAMES_SCREEN);
    }

    public void _showAchievements()
    {
        GallaTiaActivity._activity.startActivityForResult(
                Games.Achievements.getAchievementsIntent(GallaTiaActivity._activity.mGoogleApiClient), RC_GAMES_SCREEN);
    }

    public void _showQuests()
    {
        GallaTiaActivity._activity.startActivityForResult(
                Games.Quests.getQuestsIntent(GallaTiaActivity._activity.mGoogleApiClient, Quests.SELECT_ALL_QUESTS), RC_GAMES_SCREEN);
    }
}
