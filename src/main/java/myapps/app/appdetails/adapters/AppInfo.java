/*
 * Holds an ApplicationInfo together with its PackageStats so the two can be passed around as one
 * item. Both are set in the constructor and can be replaced through the setters, with no checks on
 * either.
 */
package myapps.app.appdetails.adapters;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageStats;

public class AppInfo {
    private ApplicationInfo applicationInfo;
    private PackageStats packageStats;

    public AppInfo(ApplicationInfo applicationInfo, PackageStats packageStats) {
        this.applicationInfo = applicationInfo;
        this.packageStats = packageStats;
    }

    public PackageStats getPackageStats() {
        return packageStats;
    }

    public void setPackageStats(PackageStats packageStats) {
        this.packageStats = packageStats;
    }

    public ApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    public void setApplicationInfo(ApplicationInfo applicationInfo) {
        this.applicationInfo = applicationInfo;
    }
}
