/*
 * Sends synthetic touch sequences to the app list to open each row's swipe menu, then checks its
 * three items by index: 0 opens the app, 1 starts an uninstall and 2 opens details. Two launchable
 * apps are installed on a reset database, so bravo is row 0 and delta is row 1. Menu items are
 * found as child 1 of a list row, beside the app's own row at child 0.
 */
package myapps.app.applist;

import static myapps.app.applist.AppListActivityTest.list;
import static myapps.app.applist.AppListActivityTest.row;
import static myapps.app.applist.AppListActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageStats;
import android.support.v7.widget.SearchView;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import myapps.app.Device;
import myapps.app.R;
import myapps.app.appdetails.activities.AppDetailsActivity;
import myapps.app.applist.activities.AppListActivity;
import swipemenulistview.SwipeMenuListView;

@RunWith(RobolectricTestRunner.class)
public class AppListSwipeMenuTest {

    @Before
    public void installApps() {
        Device.resetDatabase();
        Device.install(Device.app("delta", "com.d"), 3000, 1096, 0, true);
        Device.install(Device.app("bravo", "com.b"), 512, 0, 0, true);
    }

    @Test
    public void swipedRowMenuOpensAndDeletesTheApp() {
        AppListActivity activity = start();
        // A 200 px left swipe on delta's row opens its menu.
        swipe(activity, 1, -200, 0);
        assertTrue(menuList(activity).isMenuOpened());
        assertEquals("Open", ((TextView) menuItem(activity, 1, 0)).getText());
        menuItem(activity, 1, 0).performClick();
        assertEquals("com.d", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        // Choosing an item closes the menu.
        assertFalse(menuList(activity).isMenuOpened());

        swipe(activity, 0, -200, 0);
        menuItem(activity, 0, 1).performClick();
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        // The uninstall intent carries the package as a package: URI.
        assertEquals("package:com.b", uninstall.getDataString());
    }

    @Test
    public void openingAnAppUninstalledMeanwhileStartsNothing() {
        AppListActivity activity = start();
        // delta is made a favourite first so that it can be tapped later on the favourites tab.
        row(activity, 1).findViewById(R.id.app_list_single_row_app_startoggleButton).performClick();
        // Both the Main activity that Device.install added and the package itself are removed
        // before the menu's Open and the favourite tap are tried.
        shadowOf(activity.getPackageManager()).removeActivity(new ComponentName("com.d", "com.d.Main"));
        shadowOf(activity.getPackageManager()).removePackage("com.d");
        swipe(activity, 1, -200, 0);
        menuItem(activity, 1, 0).performClick();
        activity.findViewById(R.id.app_list_tab_favourites_button).performClick();
        // delta is now row 0 of the favourites tab.
        swipe(activity, 0, 0, 0);
        // Neither the Open item nor the tap started an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void detailsItemStartsDetailsWithTheFilteredRowsInfoAndStats() {
        AppListActivity activity = start();
        // With the filter, delta is row 0, though unfiltered it would be row 1; the details extras
        // must follow the filtered position.
        AppListActivityTest.searchView(activity).setQuery("del", false);
        swipe(activity, 0, -200, 0);
        menuItem(activity, 0, 2).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("com.d", ((ApplicationInfo) details.getParcelableExtra("arg_app_info")).packageName);
        // 3000 is the code size that installApps gave com.d.
        assertEquals(3000, ((PackageStats) details.getParcelableExtra("arg_pckg_stats")).codeSize);
    }

    @Test
    public void onlyALeftSwipeOpensAMenuAndATapStillReachesTheRow() {
        AppListActivity activity = start();
        // A right swipe, a mostly vertical move and a tap all leave every menu closed.
        swipe(activity, 0, 200, 0);
        swipe(activity, 0, -20, 200);
        swipe(activity, 0, 0, 0);
        assertFalse(menuList(activity).isMenuOpened());

        row(activity, 0).findViewById(R.id.app_list_single_row_app_startoggleButton).performClick();
        activity.findViewById(R.id.app_list_tab_favourites_button).performClick();
        swipe(activity, 0, 0, 0);
        // After the touches above, a tap on row 0 of the favourites tab, which is bravo, still
        // launches com.b.
        assertEquals("com.b", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void backCollapsesSearchThenClosesMenuThenLeaves() {
        AppListActivity activity = start();
        SearchView searchView = AppListActivityTest.searchView(activity);
        searchView.setIconified(false);
        swipe(activity, 0, -200, 0);

        // The first back collapses the expanded search and leaves the open menu alone.
        activity.onBackPressed();
        assertTrue(searchView.isIconified());
        assertTrue(menuList(activity).isMenuOpened());
        activity.onBackPressed();
        assertFalse(menuList(activity).isMenuOpened());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Leaving starts no other activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static SwipeMenuListView menuList(AppListActivity activity) {
        // Casts the list, so the app list view must be a SwipeMenuListView.
        return (SwipeMenuListView) list(activity);
    }

    /** A touch on the row that moves by dx, dy and lifts; 0, 0 is a tap. */
    private static void swipe(AppListActivity activity, int position, float dx, float dy) {
        ListView list = list(activity);
        View row = list.getChildAt(position);
        // Touch points are in list coordinates: the row's horizontal middle, and its top plus half
        // its height.
        float x = row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // Events go to the list rather than the row, so the list's own touch handling sees the
        // whole down, move and up sequence at 0, 10 and 20 ms.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Idles so that clicks and menu changes posted by the touch have run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View menuItem(AppListActivity activity, int position, int index) {
        // Child 1 of the list row is the menu layout, and index picks the item within it.
        return ((ViewGroup) ((ViewGroup) list(activity).getChildAt(position)).getChildAt(1)).getChildAt(index);
    }
}
