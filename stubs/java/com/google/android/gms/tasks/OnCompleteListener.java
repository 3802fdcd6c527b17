// Stand-in for the Google Play services Tasks API: told when a task finishes either way.
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
