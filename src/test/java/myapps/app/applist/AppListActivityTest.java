/*
 * Installs four apps on a reset database before each test, one of them with no launcher activity,
 * and drives AppListActivity. The tests cover row order and sizes, the storage icon toast, search,
 * the favourites tab backed by DatabaseIO, restoring the chosen tab, the rate dialog and the ad
 * banner. The package-private start, list, row, rows and searchView helpers are also used by
 * AppListSwipeMenuTest. Every read of the list idles the main looper first.
 */
package myapps.app.applist;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import myapps.app.Device;
import myapps.app.R;
import myapps.app.applist.activities.AppListActivity;
import myapps.app.database.DatabaseIO;

@RunWith(RobolectricTestRunner.class)
public class AppListActivityTest {
    /**
     * Labels sort ignoring case, so bravo comes before Charlie. Hidden has no launcher activity
     * and is absent, and the My Apps row comes from no install made here. Sizes: 512 bytes stay
     * 512 B, 5·1024·1024 prints as 5.0 MB, and delta's 3000 + 1096 bytes make 4096, printed as 4.0
     * KB.
     */
    private static final List<String> ALL_ROWS = asList("bravo 512 B", "Charlie 5.0 MB", "delta 4.0 KB", "My Apps 0 B");

    @Before
    public void installApps() {
        // Clears favourites and the stored tab so that tests don't see each other's choices.
        Device.resetDatabase();
        Device.install(Device.app("delta", "com.d"), 3000, 1096, 0, true);
        PackageInfo charlie = Device.app("Charlie", "com.c");
        // Charlie alone is flagged as being on external storage, which decides what the storage
        // icon's toast says.
        charlie.applicationInfo.flags |= ApplicationInfo.FLAG_EXTERNAL_STORAGE;
        Device.install(charlie, 5 * 1024 * 1024, 0, 0, true);
        Device.install(Device.app("bravo", "com.b"), 512, 0, 0, true);
        Device.install(Device.app("Hidden", "com.h"), 1, 1, 1, false);
    }

    @Test
    public void browseListsLaunchableAppsByLabelWithSizeStorageAndToggle() {
        AppListActivity activity = start();
        assertEquals(ALL_ROWS, rows(activity));
        row(activity, 1).findViewById(R.id.app_list_single_row_storage_icon).performClick();
        assertEquals("Installed on external storage", ShadowToast.getTextOfLatestToast());
        row(activity, 0).findViewById(R.id.app_list_single_row_storage_icon).performClick();
        assertEquals("Installed on internal storage", ShadowToast.getTextOfLatestToast());
        // Nothing is a favourite after the reset, so the toggle starts unchecked.
        assertFalse(toggle(activity, 0).isChecked());
    }

    @Test
    public void searchFiltersTheTabIgnoringCaseAndEmptyTextRestoresIt() {
        AppListActivity activity = start();
        SearchView searchView = searchView(activity);
        // Matching ignores case: AR finds Charlie and no other label.
        searchView.setQuery("AR", false);
        assertEquals(asList("Charlie 5.0 MB"), rows(activity));
        searchView.setQuery("", false);
        assertEquals(ALL_ROWS, rows(activity));

        // Submitting clears the search view's focus. The D filter then stays in effect across tab
        // switches, leaving only delta on All.
        searchView.setQuery("D", true);
        assertFalse(searchView.hasFocus());
        activity.findViewById(R.id.app_list_tab_favourites_button).performClick();
        // The list is empty because no app is a favourite yet.
        assertEquals(asList(), rows(activity));
        activity.findViewById(R.id.app_list_tab_all_button).performClick();
        assertEquals(asList("delta 4.0 KB"), rows(activity));
    }

    @Test
    public void favouriteTabShowsTickedAppsLaunchesOnTapAndDropsUnticked() {
        AppListActivity activity = start();
        // On the All tab a row is not clickable; only the favourites tab launches an app on tap.
        assertFalse(row(activity, 2).isClickable());
        toggle(activity, 2).performClick();
        // Row 2 is delta, so the toggle writes com.d to the favourites.
        assertTrue(DatabaseIO.getInstance().isFavourite("com.d"));

        activity.findViewById(R.id.app_list_tab_favourites_button).performClick();
        assertEquals(asList("delta 4.0 KB"), rows(activity));
        assertTrue(toggle(activity, 0).isChecked());
        row(activity, 0).performClick();
        // The tap launches com.d through its launcher activity.
        assertEquals("com.d", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        // Unticking on the favourites tab removes the row at once, as well as the database entry.
        toggle(activity, 0).performClick();
        assertFalse(DatabaseIO.getInstance().isFavourite("com.d"));
        assertEquals(asList(), rows(activity));
    }

    @Test
    public void chosenTabIsRestoredOnTheNextStart() {
        AppListActivity first = start();
        assertTrue(((RadioButton) first.findViewById(R.id.app_list_tab_all_button)).isChecked());
        // The checked tab's indicator view is white and the other one is black.
        assertEquals(Color.WHITE, color(first, R.id.view_check_list_all));
        // Choosing favourites is stored. The second activity reads it back, because the database
        // is not reset between the two starts.
        first.findViewById(R.id.app_list_tab_favourites_button).performClick();

        AppListActivity second = start();
        assertTrue(((RadioButton) second.findViewById(R.id.app_list_tab_favourites_button)).isChecked());
        assertFalse(((RadioButton) second.findViewById(R.id.app_list_tab_all_button)).isChecked());
        assertEquals(Color.WHITE, color(second, R.id.view_check_list_favourite));
        assertEquals(Color.BLACK, color(second, R.id.view_check_list_all));
    }

    @Test
    public void rateItemShowsDialogWhoseButtonOpensTheStoreOrToastsWithoutIt() {
        AppListActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.rating_app);
        // The positive button runs AppRater's listener, which starts a market intent for this
        // app's package, myapps.app.
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        Intent market = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=myapps.app", market.getDataString());

        // Robolectric now throws ActivityNotFoundException for the unresolved market intent, so
        // AppRater toasts instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.rating_app);
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Unable to find market app", ShadowToast.getTextOfLatestToast());

        shadowOf(activity).clickMenuItem(R.id.rating_app);
        // The negative button has no listener: the dialog closes and nothing starts.
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(null, shadowOf(activity.getApplication()).getNextStartedActivity());
    }

    @Test
    public void adBannerStartsLoadingAndTheScreenComesUp() {
        AppListActivity activity = start();
        // The banner's ad request is already loading once setup returns.
        assertTrue(((AdView) activity.findViewById(R.id.app_list_adView)).isLoading());
        assertEquals(ALL_ROWS, rows(activity));
    }

    static AppListActivity start() {
        return Robolectric.buildActivity(AppListActivity.class).setup().get();
    }

    static ListView list(AppListActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) activity.findViewById(R.id.app_list_appList);
    }

    /** The app's own row view, inside the swipe list's row. */
    static View row(AppListActivity activity, int position) {
        return ((ViewGroup) list(activity).getChildAt(position)).getChildAt(0);
    }

    static List<String> rows(AppListActivity activity) {
        List<String> rows = new ArrayList<String>();
        ListView list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = ((ViewGroup) list.getChildAt(i)).getChildAt(0);
            rows.add(((TextView) row.findViewById(R.id.app_list_single_row_app_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.app_list_single_row_app_details)).getText());
        }
        return rows;
    }

    static SearchView searchView(AppListActivity activity) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.app_list_toolbar);
        // The SearchView is the action view of the toolbar menu's search item, so the options menu
        // must already have been created.
        return (SearchView) MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.action_search));
    }

    private static ToggleButton toggle(AppListActivity activity, int position) {
        return (ToggleButton) row(activity, position).findViewById(R.id.app_list_single_row_app_startoggleButton);
    }

    private static int color(AppListActivity activity, int id) {
        // Casts the background to ColorDrawable, so a view with any other background type throws.
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    private static void clickDialogButton(int which) {
        // Idles after the click so that whatever the button posted to the main thread has run
        // before the next assertion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
