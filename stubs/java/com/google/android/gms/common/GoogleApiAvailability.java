// Stand-in for Google Play services: the availability check, which always succeeds because
// these stand-ins are the services.
package com.google.android.gms.common;

import android.content.Context;
import android.util.Log;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    private GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        Log.i("PlayGames", "isGooglePlayServicesAvailable " + ConnectionResult.SUCCESS);
        return ConnectionResult.SUCCESS;
    }
}
