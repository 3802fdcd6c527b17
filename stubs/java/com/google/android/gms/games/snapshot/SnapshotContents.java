// Stand-in for Google Play Games saved games: the bytes of an open snapshot.
package com.google.android.gms.games.snapshot;

public class SnapshotContents {
    private byte[] bytes;

    SnapshotContents(byte[] bytes) {
        this.bytes = bytes;
    }

    public boolean writeBytes(byte[] content) {
        bytes = content.clone();
        return true;
    }

    public byte[] readFully() {
        return bytes.clone();
    }
}
