/*
 * Callback that merges incoming key-value pairs into the deep-link parameter map, then forwards
 * that map as JSON and through AppsFlyerLibCore; on failure it forwards the unmerged map and
 * passes the error to AppsFlyerLibCore.г.
 */
package com.appsflyer;

import android.content.Context;

import com.appsflyer.internal.aa;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLibCore$9 implements aa.a_2 {
    private Map parameters;
    /**
     * Held weakly so this callback does not keep the Context alive; once cleared, JSON sending is
     * skipped.
     */
    private WeakReference contextRef;

    AppsFlyerLibCore$9(Map map, WeakReference reference) {
        parameters = map;
        contextRef = reference;
    }

    @Override
    public final void ɩ(Map<String, String> map) {
        // Writes into the constructor's map itself; an incoming key overwrites any existing value
        // for it.
        for (String s : map.keySet()) {
            parameters.put(s, map.get(s));
        }
        sendDeeplinkAttribution(parameters);
        AppsFlyerLibCore.access$5400(parameters);
    }

    @Override
    public final void ı(String s) {
        // When г is null, nothing is sent or logged at all.
        if (AppsFlyerLibCore.г != null) {
            sendDeeplinkAttribution(parameters);
            AFLogger.afDebugLog("Calling onAttributionFailure with:\n".concat(String.valueOf(s)));
            AppsFlyerLibCore.г.onAttributionFailure(s);
        }
    }

    // Hands the parameters as JSON under "deeplinkAttribution" on, as long as the context is still alive.
    private void sendDeeplinkAttribution(Map<String, String> map) {
        if (contextRef.get() != null) {
            String s = new JSONObject(map).toString();
            AppsFlyerLibCore.access$5900((Context) contextRef.get(), "deeplinkAttribution", s);
        }
    }
}
