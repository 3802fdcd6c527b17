// Stand-in for the Firebase SDK: app start-up, only logged.
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {
    private FirebaseApp() {
    }

    public static void initializeApp(Context context) {
        Log.i("Firebase", "initializeApp");
    }
}
