/*
 * Static helpers: a case-insensitive label sort for app lists, a formatter that turns a byte count
 * into text in steps of 1024, and a dp to pixel conversion.
 */
package myapps.app.Utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import myapps.app.appdetails.adapters.AppInfo;

public class Utils {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * Sorts the list in place by the apps' labels, ignoring case.
     */
    public static void sortAppList(List<AppInfo> list, final PackageManager pm) {
        // Labels are loaded through the PackageManager on every comparison and are not cached.
        // Collections.sort is stable, so apps with equal labels keep their order.
        Collections.sort(list, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo a, AppInfo b) {
                return a.getApplicationInfo().loadLabel(pm).toString()
                        .compareToIgnoreCase(b.getApplicationInfo().loadLabel(pm).toString());
            }
        });
    }

    /**
     * A readable size in steps of 1024: "512 B", "3.0 KB", "4.8 MB", "1.2 GB".
     */
    public static String formatFileSize(long bytes) {
        double size = bytes;
        int unit = 0;
        // The loop stops at TB, so larger sizes stay in TB. For example, 4096 divides once to 4.0
        // with unit 1, giving KB.
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        // Counts below 1024 print as a whole number with no decimal. String.format uses the
        // default locale.
        return unit == 0 ? bytes + " B" : String.format("%.1f %s", size, UNITS[unit]);
    }

    public static int pxFromDp(Context context, float dp) {
        // Rounds to the nearest pixel; for example, 8 dp at density 2.0 gives 16.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
