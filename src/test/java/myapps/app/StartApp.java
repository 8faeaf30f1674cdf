/*
 * Parses the apps property and installs each app as launchable. It then builds and starts
 * AppListActivity and prints the selected tab. Finally it prints, for every adapter position, the
 * row's name and details separated by a tab.
 */
package myapps.app;

import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import myapps.app.applist.activities.AppListActivity;

/**
 * The start command (see README): runs AppListActivity as the launcher does, on a Robolectric
 * device with the apps of the system property "apps", and prints what the list screen shows.
 * Each app is label:package:codeSize:dataSize:cacheSize[:permission,...], apps split by ";".
 * Surefire does not run it by default.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // The default installs three apps; only the camera one requests a permission.
        String apps = System.getProperty("apps", "Notes:com.example.notes:640000:51200:1024;"
                + "camera:com.example.camera:8400000:2100000:0:android.permission.CAMERA;"
                + "Calculator:com.example.calculator:2500000:120000:4096");
        for (String app : apps.split(";")) {
            // An entry with fewer than five fields throws ArrayIndexOutOfBoundsException, and a
            // non-numeric size throws NumberFormatException. The sixth field is optional.
            String[] f = app.split(":");
            Device.install(Device.app(f[0], f[1], f.length > 5 ? f[5].split(",") : new String[0]),
                    Long.parseLong(f[2]), Long.parseLong(f[3]), Long.parseLong(f[4]), true);
        }
        AppListActivity activity = Robolectric.buildActivity(AppListActivity.class).setup().get();
        // Anything other than the All button being checked prints FAVOURITE.
        boolean all = ((RadioButton) activity.findViewById(R.id.app_list_tab_all_button)).isChecked();
        System.out.println("Tab: " + (all ? "ALL" : "FAVOURITE"));
        ListView list = (ListView) activity.findViewById(R.id.app_list_appList);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as the convert view builds a fresh row for each position. Child 0 of
            // the swipe list's row is the app's own row.
            ViewGroup row = (ViewGroup) ((ViewGroup) adapter.getView(i, null, list)).getChildAt(0);
            System.out.println(((TextView) row.findViewById(R.id.app_list_single_row_app_name)).getText() + "\t"
                    + ((TextView) row.findViewById(R.id.app_list_single_row_app_details)).getText());
        }
    }
}
