// Stand-in for Firebase Analytics: events and user properties are logged, not sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    /**
     * Only logs; the real SDK queues the event for upload.
     */
    public void logEvent(String name, Bundle params) {
        Log.i("Firebase", "logEvent " + name + " " + params);
    }

    public void setUserProperty(String name, String value) {
        Log.i("Firebase", "setUserProperty " + name + "=" + value);
    }
}
