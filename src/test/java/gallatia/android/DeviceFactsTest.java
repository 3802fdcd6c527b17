/*
 * Tests of the device and install facts that the activity reports. They cover whole days since the
 * last visit, the rate-us store intent, version and new-user or update flags, the
 * launch-from-notification flag, the device id and connectivity. The launch overload with times
 * sets the package's first install and last update through Launch.install.
 */
package gallatia.android;

import static gallatia.android.Game.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class DeviceFactsTest
{
    /**
     * Builds local noon of a date. The month is one-based here and shifted to Calendar's
     * zero-based month. Milliseconds are cleared so the value is exact.
     */
    private static long noon(int year, int month, int day)
    {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month - 1, day, 12, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    @Test
    public void returnedDayTellsTheEngineTheWholeDaysOnce() throws Exception
    {
        // The first install lies 3.5 days before NOW. After one pause and resume the engine must
        // be told 3 whole days, exactly once.
        launch("{}", NOW - 3 * DAY - DAY / 2, NOW);
        controller.pause().resume();
        assertEquals("[callBackReturnedDayEvent 3]",
                logs("cocos2dcpp").stream().filter(l -> l.startsWith("callBackReturnedDayEvent")).toList().toString());
    }

    @Test
    public void rateUsOpensTheStorePage() throws Exception
    {
        GallaTiaActivity activity = launch("{}");
        GallaTiaActivity.rateUsClicked();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, started.intent.getAction());
        assertEquals(Uri.parse("market://details?id=gallatia.android"), started.intent.getData());
        // The store page must be started for result with request code 100 and the package's market
        // URI.
        assertEquals(100, started.requestCode);
    }

    @Test
    public void installAndUpdateFacts() throws Exception
    {
        // An old install updated now is not a new user but an update. The date-limited check takes
        // day, month and year: it is true for the later limit and false for a limit on the install
        // day itself.
        launch("{}", noon(2016, 1, 1), NOW);
        assertEquals(1, GallaTiaActivity.getCurrentAppVersionCode());
        assertEquals("1.0", GallaTiaActivity.getCurrentAppVersionName());
        assertFalse(GallaTiaActivity.getIfNewUser());
        assertTrue(GallaTiaActivity.getIfFromUpdate());
        assertTrue(GallaTiaActivity.getIfFromUpdateWithDateLimit(15, 2, 2017));
        assertFalse(GallaTiaActivity.getIfFromUpdateWithDateLimit(1, 1, 2016));

        // Both later installs must count as new users. With equal install and update times the two
        // update checks turn false.
        host.Launch.install(noon(2017, 2, 15), NOW);
        assertTrue(GallaTiaActivity.getIfNewUser());
        host.Launch.install(noon(2016, 1, 1), noon(2016, 1, 1));
        assertTrue(GallaTiaActivity.getIfNewUser());
        assertFalse(GallaTiaActivity.getIfFromUpdate());
        assertFalse(GallaTiaActivity.getIfFromUpdateWithDateLimit(15, 2, 2017));
    }

    @Test
    public void launchFromANotificationIsToldOnce()
    {
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(GallaTiaActivity.class,
                new Intent(app, GallaTiaActivity.class).putExtra("fromNotification", true)).setup();
        // Reading the flag clears it, so the second call returns false.
        assertTrue(GallaTiaActivity.getIfFromNotificationOnce());
        assertFalse(GallaTiaActivity.getIfFromNotificationOnce());
    }

    @Test
    public void connectionAndDeviceId() throws Exception
    {
        launch("{}");
        Context app = RuntimeEnvironment.getApplication();
        // ANDROID_ID is set after launch, and getDeviceId_2 must still return that value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
        assertEquals("device-7", GallaTiaActivity.getDeviceId_2());
        assertTrue(GallaTiaActivity.HasInternetConnection());
        // Clearing the active network info must turn HasInternetConnection false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(GallaTiaActivity.HasInternetConnection());
    }
}
