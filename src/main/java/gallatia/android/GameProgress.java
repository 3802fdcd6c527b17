package gallatia.android;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;

import java.nio.charset.Charset;

import org.json.JSONObject;

/**
 * The player's progress that the Java side holds, the default SharedPreferences where quest coins
 * are kept, saved as JSON to a Play Games saved game.
 */
public class GameProgress
{
    private static final String SNAPSHOT_NAME = "GameProgress";

    public void Save(final GoogleApiClient client)
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GallaTiaActivity._activity);
        final byte[] data = new JSONObject(preferences.getAll()).toString().getBytes(Charset.forName("UTF-8"));

        // The saved game is opened, or created on the first save, then written and committed.
        Games.Snapshots.open(client, SNAPSHOT_NAME, true).setResultCallback(new ResultCallback<Snapshots.OpenSnapshotResult>() {
            @Override
            public void onResult(Snapshots.OpenSnapshotResult result) {
                Snapshot snapshot = result.getSnapshot();
                snapshot.getSnapshotContents().writeBytes(data);
                Games.Snapshots.commitAndClose(client, snapshot, SnapshotMetadataChange.EMPTY_CHANGE);
            }
        });
    }
}
