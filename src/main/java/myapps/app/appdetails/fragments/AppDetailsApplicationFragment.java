/*
 * Fills the application page from the fields the base class unpacks: the dates and package name
 * from packageInfo, four storage sizes from packageStats, and the target SDK from appInfo.
 */
package myapps.app.appdetails.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Calendar;

import myapps.app.R;
import myapps.app.Utils.Utils;

/**
 * Page with install times, package name, storage sizes and target SDK. The fields of a null
 * packageInfo or packageStats are left empty.
 */
public class AppDetailsApplicationFragment extends AbstractAppDetailsFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fields are filled by the base onCreate, which runs before onCreateView reads them.
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_app_details_application, container, false);

        //View
        // packageInfo is null when the package was not found.
        if (packageInfo != null) {
            TextView first_install_time = (TextView) view.findViewById(R.id.fragment_app_details_package_first_install_time);
            // The Calendar only turns epoch milliseconds into a Date; it is reused for the second
            // timestamp after its time is reset.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(packageInfo.firstInstallTime);
            // toLocaleString formats the time according to the device locale.
            first_install_time.setText(calendar.getTime().toLocaleString());

            TextView last_update_time = (TextView) view.findViewById(R.id.fragment_app_details_package_last_update_time);
            calendar.setTimeInMillis(packageInfo.lastUpdateTime);
            last_update_time.setText(calendar.getTime().toLocaleString());


            TextView package_name = (TextView) view.findViewById(R.id.fragment_app_details_package_package_name);
            package_name.setText(packageInfo.packageName);
        }

        //dimensione memoria
        // packageStats is null when the size query had not answered.
        if (packageStats != null) {
            TextView total_size_text = (TextView) view.findViewById(R.id.fragment_app_details_application_total_size);
            // The total is data plus code and leaves out the cache; for example, 2,000,000 data
            // bytes and 3,000,000 code bytes give 5,000,000 bytes passed to formatFileSize.
            total_size_text.setText(Utils.formatFileSize(packageStats.dataSize + packageStats.codeSize));

            TextView data_size_text = (TextView) view.findViewById(R.id.fragment_app_details_application_data_size);
            data_size_text.setText(Utils.formatFileSize(packageStats.dataSize));

            TextView cache_size_text = (TextView) view.findViewById(R.id.fragment_app_details_application_cache_size);
            cache_size_text.setText(Utils.formatFileSize(packageStats.cacheSize));

            TextView code_size_text = (TextView) view.findViewById(R.id.fragment_app_details_application_code_size);
            code_size_text.setText(Utils.formatFileSize(packageStats.codeSize));
        }

        //imposto l'API
        TextView target_sdk_version = (TextView) view.findViewById(R.id.fragment_app_details_application_target_sdk_version);
        // This value comes from appInfo, so it is written even when both checks above fail.
        target_sdk_version.setText(String.valueOf(appInfo.targetSdkVersion));

        //return view
        return view;
    }
}
