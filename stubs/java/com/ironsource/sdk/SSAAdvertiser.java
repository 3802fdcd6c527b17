// Stand-in for the IronSource SDK: the app-started report, only logged.
package com.ironsource.sdk;

import android.content.Context;
import android.util.Log;

public class SSAAdvertiser {
    SSAAdvertiser() {
    }

    public void reportAppStarted(Context context) {
        Log.i("IronSource", "reportAppStarted");
    }
}
