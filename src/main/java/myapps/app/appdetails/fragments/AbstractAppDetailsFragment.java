/*
 * Base for the details pages. setArguments packs the three package objects into the fragment's
 * argument Bundle, and onCreate unpacks them into protected fields that subclasses read in their
 * own onCreate and onCreateView. The keys on both sides must stay equal.
 */
package myapps.app.appdetails.fragments;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class AbstractAppDetailsFragment extends Fragment {
    protected ApplicationInfo appInfo;
    protected PackageInfo packageInfo;
    protected PackageStats packageStats;


    //impostare gli argomenti in un Bundle
    public void setArguments(ApplicationInfo appInfo, PackageInfo packageInfo, PackageStats packageStats) {
        Bundle args = new Bundle();
        args.putParcelable("app_info", appInfo);
        args.putParcelable("pckg_info", packageInfo);
        args.putParcelable("pckg_stats", packageStats);

        this.setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments all three fields stay null, and any one of them is also null when it
        // was passed in as null.
        if (getArguments() != null) {
            appInfo = getArguments().getParcelable("app_info");
            packageInfo = getArguments().getParcelable("pckg_info");
            packageStats = getArguments().getParcelable("pckg_stats");
        }
    }
}
