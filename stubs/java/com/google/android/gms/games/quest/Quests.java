// Stand-in for Google Play Games: the quests screen, the quest listener and milestone claims,
// which are only logged.
package com.google.android.gms.games.quest;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Arrays;

public class Quests {
    public static final int[] SELECT_ALL_QUESTS = {0};

    public Intent getQuestsIntent(GoogleApiClient client, int[] questSelectors) {
        Log.i("PlayGames", "getQuestsIntent " + Arrays.toString(questSelectors));
        return new Intent("com.google.android.gms.games.SHOW_QUESTS")
                .setPackage("com.google.android.gms");
    }

    /**
     * The listener is never stored or called, so no quest completes here.
     */
    public void registerQuestUpdateListener(GoogleApiClient client, QuestUpdateListener listener) {
        Log.i("PlayGames", "registerQuestUpdateListener " + listener.getClass().getName());
    }

    public void claim(GoogleApiClient client, String questId, String milestoneId) {
        Log.i("PlayGames", "claim " + questId + " " + milestoneId);
    }
}
