// Stand-in for the AdMob SDK: a banner view; a click on a loaded banner opens the ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private final AdUnit unit = new AdUnit();

    public AdView(Context context) {
        super(context);
    }

    /**
     * The size is ignored here, unlike the real AdView, which keeps it for layout and the request.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
        unit.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        unit.adListener = listener;
    }

    public void loadAd(AdRequest request) {
        unit.load();
    }

    public void destroy() {
        Log.i("AdMob", "destroy " + unit.adUnitId);
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (unit.loaded) {
            Log.i("AdMob", "banner opened " + unit.adUnitId);
            if (unit.adListener != null) {
                unit.adListener.onAdOpened();
            }
        }
        return handled;
    }
}
