// Stand-in for the Facebook SDK: start-up, only logged.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {
    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        Log.i("Facebook", "sdkInitialize");
    }
}
