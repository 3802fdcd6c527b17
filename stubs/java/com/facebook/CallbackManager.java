// Stand-in for the Facebook SDK: routes activity results to login or share, of which none
// ever runs here, so it only logs them.
package com.facebook;

import android.content.Intent;
import android.util.Log;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    Log.i("Facebook", "onActivityResult " + requestCode + " " + resultCode);
                    return false;
                }
            };
        }
    }
}
