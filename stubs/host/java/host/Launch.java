// The host's part for the start, which Android's launcher plays on a device: under Robolectric it
// installs the app now, hands the stand-in store service its catalogue, launches GallaTiaActivity
// through create, start and resume, and prints the log lines of the engine and the stand-ins.
// Run it as the README says; the remote-config file is named by -Dfirebase.remoteconfig.file.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.android.vending.billing.StoreService;

import gallatia.android.GallaTiaActivity;
import gallatia.android.R;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Launch
{
    @Test
    public void start()
    {
        ShadowLog.stream = System.out;
        install(System.currentTimeMillis(), System.currentTimeMillis());
        HashMap<String, String> catalogue = new HashMap<>();
        int cents = 99;
        for (String id : RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.product_ids)) {
            catalogue.put(id, "{\"productId\":\"" + id + "\",\"price_amount_micros\":" + cents * 10000 + ",\"price_currency_code\":\"USD\"}");
            cents += 100;
        }
        openStore(catalogue);
        launch();
    }

    /** Sets the app's install and last update times, as the package manager keeps them, past its cache. */
    public static void install(long firstInstallTime, long lastUpdateTime)
    {
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.firstInstallTime = firstInstallTime;
        info.lastUpdateTime = lastUpdateTime;
        PackageManager.invalidatePackageInfoCache();
    }

    /** Makes the billing intent that GallaTiaActivity binds reach a store service with this catalogue. */
    public static void openStore(HashMap<String, String> catalogue)
    {
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName("com.android.vending", StoreService.class.getName()), new StoreService(catalogue));
    }

    /**
     * Launches the activity as the launcher does, has the window manager show its window, which
     * Robolectric leaves gone, and runs what was posted to the main looper.
     */
    public static ActivityController<GallaTiaActivity> launch()
    {
        ActivityController<GallaTiaActivity> controller = Robolectric.buildActivity(GallaTiaActivity.class).setup();
        controller.get().getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }
}
