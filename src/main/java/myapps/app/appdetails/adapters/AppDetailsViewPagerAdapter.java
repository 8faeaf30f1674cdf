/*
 * Supplies the two pages of the details pager: an application page at position 0 and a permission
 * page at position 1. getItem builds each page fresh and gives it the same ApplicationInfo,
 * PackageInfo and PackageStats through the base fragment's setArguments. getPageTitle returns the
 * tab titles for the same positions, and getCount fixes the count at two.
 */
package myapps.app.appdetails.adapters;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import myapps.app.R;
import myapps.app.appdetails.fragments.AbstractAppDetailsFragment;
import myapps.app.appdetails.fragments.AppDetailsApplicationFragment;
import myapps.app.appdetails.fragments.AppDetailsPermissionFragment;

public class AppDetailsViewPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Used only to read the title strings from resources.
     */
    private Context context;
    private ApplicationInfo appInfo;
    private PackageInfo packageInfo;
    private PackageStats packageStats;

    //costruttore
    public AppDetailsViewPagerAdapter(Context context, FragmentManager fm, ApplicationInfo appInfo, PackageInfo packageInfo, PackageStats packageStats) {
        super(fm);
        this.context = context;

        this.appInfo = appInfo;
        this.packageInfo = packageInfo;
        this.packageStats = packageStats;
    }

    // ---- override methods from FragmentStatePagerAdapter ---- //
    @Override
    public Fragment getItem(int position) {

        //oggetto fragment
        AbstractAppDetailsFragment fragment = null;

        //capire quale è il tab
        switch (position) {
            // Each call builds a new fragment. The three package objects are then packed into its
            // argument Bundle before the pager adds it, so the fragment's onCreate can read them
            // back.
            case 0:
                fragment = new AppDetailsApplicationFragment();
                break;
            case 1:
                fragment = new AppDetailsPermissionFragment();
                break;
        }

        //impostare gli argomenti
        fragment.setArguments(appInfo, packageInfo, packageStats);
        //return fragment
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        //titolo
        String title = "";

        //capire quale è il tab
        switch (position) {
            case 0:
                title = context.getResources().getString(R.string.app_details_tab_application);
                break;
            case 1:
                title = context.getResources().getString(R.string.app_details_tab_package);
                break;
        }

        //return title
        return title;
    }

    @Override
    public int getCount() {
        // Pages exist only for positions 0 and 1, the two cases handled in getItem and
        // getPageTitle.
        return(2);
    }
}
