// Stand-in for the Google Play services Tasks API: told the result of a successful task.
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
