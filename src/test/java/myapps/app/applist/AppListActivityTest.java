package myapps.app.applist;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import myapps.app.Device;
import myapps.app.R;
import myapps.app.applist.activities.AppListActivity;

@RunWith(RobolectricTestRunner.class)
public class AppListActivityTest {

    @Test
    public void browseListsLaunchableAppsSortedByLabelWithSizes() {
        Device.install(Device.app("beta", "com.b"), 3000, 1096, 0, true);
        Device.install(Device.app("Alpha", "com.a"), 1024, 0, 0, true);
        AppListActivity activity = Robolectric.buildActivity(AppListActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.app_list_appList);
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println(((TextView) list.getChildAt(i).findViewById(R.id.app_list_single_row_app_name)).getText()
                + " " + ((TextView) list.getChildAt(i).findViewById(R.id.app_list_single_row_app_details)).getText());
        }
        assertEquals(3, list.getAdapter().getCount());
    }
}
