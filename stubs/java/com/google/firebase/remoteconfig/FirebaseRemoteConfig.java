// Stand-in for Firebase Remote Config: the server is a JSON file of key/value pairs named by
// the system property in FILE_PROPERTY.
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseRemoteConfig {
    public static final String FILE_PROPERTY = "firebase.remoteconfig.file";

    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> current = new HashMap<>();
    private Map<String, String> fetched;

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    /**
     * Settings are only logged and never stored, unlike Firebase, where they take effect on later
     * fetches.
     */
    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        Log.i("Firebase", "setConfigSettings developerModeEnabled=" + settings.developerModeEnabled);
    }

    public void setDefaults(Map<String, Object> values) {
        defaults.clear();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        Log.i("Firebase", "setDefaults " + defaults);
    }

    /**
     * Reads the file synchronously at each call and uses the cache expiration only in the log,
     * unlike Firebase, which fetches from its server asynchronously and may reuse cached values.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        String path = System.getProperty(FILE_PROPERTY);
        try {
            if (path == null) {
                throw new IOException("no " + FILE_PROPERTY + " property");
            }
            JSONObject json = new JSONObject(
                    new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
            Map<String, String> values = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                values.put(key, json.optString(key));
            }
            fetched = values;
            Log.i("Firebase", "fetch " + cacheExpirationSeconds + " " + path + " " + values);
            return new Task<Void>(null, null);
        } catch (IOException | JSONException e) {
            Log.i("Firebase", "fetch " + cacheExpirationSeconds + " failed " + e);
            return new Task<Void>(null, e);
        }
    }

    public boolean activateFetched() {
        boolean activated = fetched != null;
        if (activated) {
            current = fetched;
            fetched = null;
        }
        Log.i("Firebase", "activateFetched " + activated);
        return activated;
    }

    public String getString(String key) {
        if (current.containsKey(key)) {
            return current.get(key);
        }
        return defaults.containsKey(key) ? defaults.get(key) : "";
    }
}
