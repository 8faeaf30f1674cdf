/*
 * Test helpers that build PackageInfo objects and register them with Robolectric's shadow package
 * manager, along with size stats and an optional launcher activity. They also clear DatabaseIO's
 * static helper between tests.
 */
package myapps.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;

import myapps.app.database.DatabaseIO;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowPackageManager;

/** Installs apps on Robolectric's device, for the tests and the start command. */
public class Device {

    /**
     * Every app gets version 1.0 and the installed flag. Callers change fields on the returned
     * object before they install it.
     */
    public static PackageInfo app(String label, String packageName, String... permissions) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.versionName = "1.0";
        // An app with no permissions gets null here rather than an empty array.
        packageInfo.requestedPermissions = permissions.length > 0 ? permissions : null;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        packageInfo.applicationInfo.nonLocalizedLabel = label;
        packageInfo.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        return packageInfo;
    }

    /** Installs the app with its sizes; a launchable one gets a MAIN/LAUNCHER activity. */
    public static void install(PackageInfo packageInfo, long code, long data, long cache, boolean launchable) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageStats stats = new PackageStats(packageInfo.packageName);
        stats.codeSize = code;
        stats.dataSize = data;
        stats.cacheSize = cache;
        // Registering the stats together with the package makes the package manager report the
        // given code, data and cache sizes for this package.
        pm.addPackage(packageInfo, stats);
        if (launchable) {
            // The activity is named as the package plus .Main; AppListSwipeMenuTest removes it by
            // that exact name.
            ComponentName main = new ComponentName(packageInfo.packageName, packageInfo.packageName + ".Main");
            pm.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(main, filter);
        }
    }

    /** DatabaseIO keeps its helper in a static field: each test starts on its own new database. */
    public static void resetDatabase() {
        // The field is set by its name as a string, so renaming it in DatabaseIO makes this fail
        // only when it runs.
        ReflectionHelpers.setStaticField(DatabaseIO.class, "databaseManager", null);
    }
}
