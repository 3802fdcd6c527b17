// Stand-in for Crashlytics: breadcrumb messages, only logged.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private Crashlytics() {
    }

    public static void log(String msg) {
        Log.i("Crashlytics", "log " + msg);
    }
}
