// Stand-in for the Google Play services Tasks API: told the exception of a failed task.
package com.google.android.gms.tasks;

import android.support.annotation.NonNull;

public interface OnFailureListener {
    void onFailure(@NonNull Exception exception);
}
