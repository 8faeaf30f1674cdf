/*
 * Starts AppDetailsActivity with the same extras the list sends, for two apps. The first requests
 * three permissions, one of which is never defined; the second requests only that undefined one.
 * The tests check the header, the Application and Permissions pages, the shop menu item, and back
 * and up navigation. The text and list helpers idle the main looper before reading views, so work
 * the activity posted has already run. The intent is built from the package manager, so it must be
 * made while the package is still installed.
 */
package myapps.app.appdetails;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.PermissionInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import myapps.app.Device;
import myapps.app.R;
import myapps.app.appdetails.activities.AppDetailsActivity;

@RunWith(RobolectricTestRunner.class)
public class AppDetailsActivityTest {
    /**
     * These are fixed epoch milliseconds. The page is compared against Date.toLocaleString, so the
     * expected text follows the default locale and time zone.
     */
    private static final long INSTALLED = 1400000000000L;
    private static final long UPDATED = 1500000000000L;

    @Before
    public void installApp() {
        // Only these two permissions are defined. The MISSING permission that com.d also requests
        // has no PermissionInfo, and the test expects it to be left out of the list.
        define("android.permission.CAMERA", "take pictures", "Lets the app use the camera.");
        define("com.example.permission.CUSTOM", "custom thing", "Something of its own.");
        PackageInfo packageInfo = Device.app("delta", "com.d", "android.permission.CAMERA",
                "com.example.permission.MISSING", "com.example.permission.CUSTOM");
        packageInfo.versionName = "2.5";
        packageInfo.firstInstallTime = INSTALLED;
        packageInfo.lastUpdateTime = UPDATED;
        packageInfo.applicationInfo.targetSdkVersion = 21;
        // Code and data alone make 4 MiB, so the total prints as 4.0 MB; the 2048 bytes of cache
        // print as 2.0 KB.
        Device.install(packageInfo, 3 * 1024 * 1024, 1024 * 1024, 2048, true);
        // echo requests only the undefined permission, so its permissions page is expected to be
        // empty.
        Device.install(Device.app("echo", "com.e", "com.example.permission.MISSING"), 1, 1, 1, true);
    }

    @Test
    public void headerShowsIconNameAndVersionOrADashWhenThePackageIsGone() throws Exception {
        AppDetailsActivity activity = start("com.d");
        assertEquals("delta", text(activity, R.id.app_details_app_name));
        assertEquals("version 2.5", text(activity, R.id.app_details_app_version));
        assertNotNull(((ImageView) activity.findViewById(R.id.app_details_app_icon)).getDrawable());

        // The intent is built before the removal because getApplicationInfo throws
        // NameNotFoundException once the package is gone.
        Intent intent = intent("com.d");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.d");
        AppDetailsActivity gone = Robolectric.buildActivity(AppDetailsActivity.class, intent).setup().get();
        // With the package gone, the version reads "version", two spaces and a dash, and the
        // package name is empty. The total size still comes from the stats extra.
        assertEquals("version  - ", text(gone, R.id.app_details_app_version));
        assertEquals("", text(gone, R.id.fragment_app_details_package_package_name));
        assertEquals("4.0 MB", text(gone, R.id.fragment_app_details_application_total_size));
        pager(gone).setCurrentItem(1);
        assertEquals(0, permissions(gone).getCount());
        shadowOf(gone).clickMenuItem(R.id.action_go_to_shop);
        // The store link still uses the package name carried in the intent's ApplicationInfo.
        assertEquals("market://details?id=com.d", shadowOf(gone).getNextStartedActivity().getDataString());
    }

    @Test
    public void applicationPageShowsTimesPackageSizesAndTargetSdk() throws Exception {
        AppDetailsActivity activity = start("com.d");
        assertEquals("Application", pager(activity).getAdapter().getPageTitle(0));
        assertEquals(new Date(INSTALLED).toLocaleString(), text(activity, R.id.fragment_app_details_package_first_install_time));
        assertEquals(new Date(UPDATED).toLocaleString(), text(activity, R.id.fragment_app_details_package_last_update_time));
        assertEquals("com.d", text(activity, R.id.fragment_app_details_package_package_name));
        assertEquals("4.0 MB", text(activity, R.id.fragment_app_details_application_total_size));
        assertEquals("1.0 MB", text(activity, R.id.fragment_app_details_application_data_size));
        assertEquals("2.0 KB", text(activity, R.id.fragment_app_details_application_cache_size));
        assertEquals("3.0 MB", text(activity, R.id.fragment_app_details_application_code_size));
        assertEquals("21", text(activity, R.id.fragment_app_details_application_target_sdk_version));

        // Details opened before the list's size query answered: no sizes yet.
        Intent noStats = intent("com.d");
        // The ApplicationInfo extra is still sent, so the package page still fills in from it.
        noStats.removeExtra("arg_pckg_stats");
        AppDetailsActivity early = Robolectric.buildActivity(AppDetailsActivity.class, noStats).setup().get();
        assertEquals("com.d", text(early, R.id.fragment_app_details_package_package_name));
        assertEquals("", text(early, R.id.fragment_app_details_application_total_size));
    }

    @Test
    public void permissionsPageListsDefinedPermissionsWithIconsAndToastsDescriptions() throws Exception {
        AppDetailsActivity activity = start("com.d");
        assertEquals("Permissions", pager(activity).getAdapter().getPageTitle(1));
        // The Permissions page is selected before its list is read; the permissions helper idles
        // the looper first.
        pager(activity).setCurrentItem(1);
        ListView list = permissions(activity);
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(R.id.permissions_list_single_row_label)).getText().toString());
        }
        // The expected order follows the requested order, CAMERA then CUSTOM, with MISSING
        // skipped.
        assertEquals(asList("take pictures", "custom thing"), labels);
        // The camera permission gets the camera icon, and the custom one gets report_problem.
        assertEquals(R.drawable.ic_camera_black_24dp, icon(list.getChildAt(0)));
        assertEquals(R.drawable.ic_report_problem_black_24dp, icon(list.getChildAt(1)));
        assertEquals("Permissions this app uses (tap one for its description):",
                text(activity, R.id.fragment_app_details_package_permissions_description));

        // Tapping a row toasts that permission's description, which is the nonLocalizedDescription
        // set in define.
        list.getChildAt(1).performClick();
        assertEquals("Something of its own.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void permissionsTextSaysNoneWhenNoRequestedPermissionIsDefined() throws Exception {
        AppDetailsActivity activity = start("com.e");
        pager(activity).setCurrentItem(1);
        assertEquals(0, permissions(activity).getCount());
        assertEquals("This app uses no permissions.",
                text(activity, R.id.fragment_app_details_package_permissions_description));
    }

    @Test
    public void shopItemOpensTheStorePageOrToastsWithoutAStore() throws Exception {
        AppDetailsActivity activity = start("com.d");
        shadowOf(activity).clickMenuItem(R.id.action_go_to_shop);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.d", market.getDataString());

        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.action_go_to_shop);
        // The assertion matches this exact text, leading space included.
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backStepsToTheFirstPageThenLeavesAndUpLeavesAtOnce() throws Exception {
        AppDetailsActivity activity = start("com.d");
        pager(activity).setCurrentItem(1);
        // On page 1, back returns to page 0 without finishing the activity.
        activity.onBackPressed();
        assertEquals(0, pager(activity).getCurrentItem());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Leaving plays the slide-out-right exit animation.
        assertEquals(R.anim.anim_slide_out_right, shadowOf(activity).getPendingTransitionExitAnimationResourceId());

        AppDetailsActivity up = start("com.d");
        pager(up).setCurrentItem(1);
        // Up finishes the activity at once, even from page 1.
        shadowOf(up).clickMenuItem(android.R.id.home);
        assertTrue(up.isFinishing());
    }

    /**
     * Registers a permission with a non-localized label and description, so lookups by name need
     * no string resources.
     */
    private static void define(String name, String label, String description) {
        PermissionInfo permission = new PermissionInfo();
        permission.name = name;
        permission.nonLocalizedLabel = label;
        permission.nonLocalizedDescription = description;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(permission);
    }

    /** The intent that the list's Details item sends. */
    private static Intent intent(String packageName) throws Exception {
        // Throws when the package is not installed. The stats repeat the sizes installApp gives
        // com.d. The extra keys must match the ones AppDetailsActivity reads.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageStats stats = new PackageStats(packageName);
        stats.codeSize = 3 * 1024 * 1024;
        stats.dataSize = 1024 * 1024;
        stats.cacheSize = 2048;
        return new Intent(RuntimeEnvironment.getApplication(), AppDetailsActivity.class)
                .putExtra("arg_app_info", pm.getApplicationInfo(packageName, 0))
                .putExtra("arg_pckg_stats", stats);
    }

    private static AppDetailsActivity start(String packageName) throws Exception {
        return Robolectric.buildActivity(AppDetailsActivity.class, intent(packageName)).setup().get();
    }

    private static ViewPager pager(AppDetailsActivity activity) {
        return (ViewPager) activity.findViewById(R.id.app_details_view_pager);
    }

    private static ListView permissions(AppDetailsActivity activity) {
        // Lets work posted to the main thread finish before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) activity.findViewById(R.id.fragment_app_details_package_permissions_list);
    }

    private static String text(AppDetailsActivity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * getCreatedFromResId gives the drawable resource the image was loaded from, so icons are
     * compared as resource ids.
     */
    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.permissions_list_single_row_icon)).getDrawable()).getCreatedFromResId();
    }
}
