// Stand-in for Google Play Games saved games: snapshots are kept in memory, name -> committed
// bytes.
package com.google.android.gms.games.snapshot;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Snapshots {
    public static class OpenSnapshotResult {
        private final Snapshot snapshot;

        OpenSnapshotResult(Snapshot snapshot) {
            this.snapshot = snapshot;
        }

        public Snapshot getSnapshot() {
            return snapshot;
        }
    }

    private final Map<String, byte[]> committed = new HashMap<>();

    public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String fileName,
            boolean createIfNotFound) {
        Log.i("PlayGames", "open " + fileName + " " + createIfNotFound);
        byte[] bytes = committed.get(fileName);
        // A name never committed still opens, empty, even when createIfNotFound is false, where
        // the real API reports it not found.
        Snapshot snapshot = new Snapshot(fileName, bytes == null ? new byte[0] : bytes.clone());
        return new PendingResult<>(new OpenSnapshotResult(snapshot));
    }

    public void commitAndClose(GoogleApiClient client, Snapshot snapshot,
            SnapshotMetadataChange metadataChange) {
        byte[] bytes = snapshot.getSnapshotContents().readFully();
        committed.put(snapshot.name, bytes);
        Log.i("PlayGames", "commitAndClose " + snapshot.name + " "
                + new String(bytes, StandardCharsets.UTF_8));
    }
}
