/*
 * Shared helpers for the Robolectric tests. launch writes the remote config JSON to a temp file
 * named by a system property, sets the install times and starts the activity, keeping its
 * controller for later lifecycle calls. logs and count read ShadowLog lines by tag, idle drains
 * the main looper and field reads private fields by reflection.
 */
package gallatia.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import host.Launch;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** Test helpers: a launch with its own remote config, the log lines of the engine and the stand-ins. */
class Game
{
    /**
     * Read once when the class loads, so every launch in a run shares the same NOW.
     */
    static final long NOW = System.currentTimeMillis();
    /**
     * Milliseconds in a day: 24 × 60 × 60 × 1000 = 86400000.
     */
    static final long DAY = 86400000L;
    /** A wave window that holds a fresh install. */
    static final String START = "1500000000000", END = "4102444800000";

    /**
     * Static and replaced on every launch, so a test drives the activity of its latest launch.
     */
    static ActivityController<GallaTiaActivity> controller;

    /** Launches the activity, the remote config "server" answering json ('quotes' allowed). */
    static GallaTiaActivity launch(String json, long firstInstallTime, long lastUpdateTime) throws IOException
    {
        File file = File.createTempFile("remote-config", ".json");
        file.deleteOnExit();
        // Single quotes become double quotes so tests can write JSON inside Java strings. Any
        // quote inside a value is changed too.
        Files.write(file.toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        // The property must be set before Launch.launch, since LaunchTest shows a bad path there
        // makes the fetch fail.
        System.setProperty("firebase.remoteconfig.file", file.getPath());
        Launch.install(firstInstallTime, lastUpdateTime);
        controller = Launch.launch();
        return controller.get();
    }

    static GallaTiaActivity launch(String json) throws IOException
    {
        return launch(json, NOW, NOW);
    }

    /** The 9th wave's group for a fresh install. */
    static String group(int group)
    {
        // Builds a START to END window plus the group number. For example, group(2) ends with
        // 'inactive':'2', and launch later turns its quotes into double quotes.
        return "{'inactive_ab_timestamp_start':'" + START + "','inactive_ab_timestamp_end':'" + END + "','inactive':'" + group + "'}";
    }

    static List<String> logs(String tag)
    {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            lines.add(item.msg);
        return lines;
    }

    static int count(String tag, String line)
    {
        int n = 0;
        for (String l : logs(tag))
            if (l.equals(line))
                n++;
        return n;
    }

    static int adFinished()
    {
        // Counts engine finish callbacks; 0 means the engine was never told an ad finished.
        return count("cocos2dcpp", "callBackAdFinished");
    }

    static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T> T field(Object object, String name)
    {
        return ReflectionHelpers.getField(object, name);
    }
}
