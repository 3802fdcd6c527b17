// Stand-in for the Facebook SDK: app activation events, only logged.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static void activateApp(Context context) {
        Log.i("Facebook", "activateApp");
    }
}
