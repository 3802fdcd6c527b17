// Stand-in for Google Play services: the callback a PendingResult delivers to.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
