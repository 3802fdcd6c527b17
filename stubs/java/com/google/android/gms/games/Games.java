// Stand-in for Google Play Games: the entry points to leaderboards, achievements, quests and
// saved games. The screens are Intents whose action names the screen.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.quest.Quests;
import com.google.android.gms.games.snapshot.Snapshots;

public final class Games {
    /**
     * A string here, where the real Games.API is an Api object.
     */
    public static final String API = "Games.API";
    public static final String SCOPE_GAMES = "https://www.googleapis.com/auth/games";

    public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();
    public static final AchievementsApi Achievements = new AchievementsApi();
    public static final Quests Quests = new Quests();
    public static final Snapshots Snapshots = new Snapshots();

    private Games() {
    }

    public static class LeaderboardsApi {
        /**
         * The client goes unchecked here; the real call needs it connected.
         */
        public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            Log.i("PlayGames", "getAllLeaderboardsIntent");
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS")
                    .setPackage("com.google.android.gms");
        }
    }

    public static class AchievementsApi {
        public Intent getAchievementsIntent(GoogleApiClient client) {
            Log.i("PlayGames", "getAchievementsIntent");
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS")
                    .setPackage("com.google.android.gms");
        }
    }
}
