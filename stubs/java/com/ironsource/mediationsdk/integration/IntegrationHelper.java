// Stand-in for the IronSource mediation SDK: the integration check, only logged.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {
    private IntegrationHelper() {
    }

    public static void validateIntegration(Activity activity) {
        Log.i("IronSource", "validateIntegration");
    }
}
