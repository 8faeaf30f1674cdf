/*
 * Fills the app list view: each row shows the app's label, its size, its icon, a storage-location
 * icon and a favourite toggle, and the rows are narrowed by tab and by search text. Two lists are
 * kept: listAll, a sorted copy of every app given at construction, and filteredList, the caller's
 * own list, which is cleared and refilled from listAll whenever the filter or tab changes.
 * getItem, getCount and getPosition all read filteredList, so positions seen by callers refer to
 * the current rows. Favourite state is not cached here; each check asks DatabaseIO by package
 * name.
 */
package myapps.app.applist.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import myapps.app.R;
import myapps.app.Utils.Utils;
import myapps.app.appdetails.adapters.AppInfo;
import myapps.app.applist.ListType;
import myapps.app.database.DatabaseIO;

/**
 * Adapter which handles proper showing of applications in listView.
 *
 */
public class AppListAdapter extends ArrayAdapter<AppInfo> {
    /**
     * Not changed after construction; every refill of filteredList starts from it.
     */
    private List<AppInfo> listAll;
    private Context context;
    private PackageManager pm;
    private boolean showOnlyFavourite;
    /**
     * The same object as the list passed to the constructor, not a copy, so the caller sees its
     * contents change with every filter.
     */
    private List<AppInfo> filteredList;
    /**
     * Last search text, already lowercased by the caller; null means no text filter. It is
     * reapplied on a tab switch and after a favourite is removed.
     */
    private String filter = null;

    /**
     * Sorting happens before the copy, so listAll, and every row list rebuilt from it, keeps
     * Utils.sortAppList's order. The rows start unfiltered even when showOnlyFavourite is true,
     * until filterList or switchToView runs.
     */
    public AppListAdapter(Context context, List<AppInfo> list, PackageManager pm, boolean showOnlyFavourite) {
        super(context, R.layout.apps_list_single_row, list);
        this.showOnlyFavourite = showOnlyFavourite;
        this.filteredList = list;
        Utils.sortAppList(this.filteredList, pm);
        this.listAll = new ArrayList<AppInfo>();
        listAll.addAll(list);
        this.context = context;
        this.pm = pm;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater li = LayoutInflater.from(parent.getContext());
            convertView = li.inflate(R.layout.apps_list_single_row, parent, false);
        }
        TextView appName = (TextView) convertView.findViewById(R.id.app_list_single_row_app_name);
        final TextView appDetails = (TextView) convertView.findViewById(R.id.app_list_single_row_app_details);
        ImageView appIcon = (ImageView) convertView.findViewById(R.id.app_list_single_row_app_icon);
        ImageView storageIcon = (ImageView) convertView.findViewById(R.id.app_list_single_row_storage_icon);
        final ToggleButton toggle = (ToggleButton) convertView.findViewById(R.id.app_list_single_row_app_startoggleButton);
        final AppInfo appInfo = filteredList.get(position);
        appName.setText(appInfo.getApplicationInfo().loadLabel(pm).toString());
        if (appInfo.getPackageStats() != null) {
            appDetails.setText(createAppDetailsText(appInfo.getPackageStats()));
        } else {
            appDetails.setText("");
        }
        appIcon.setImageDrawable(appInfo.getApplicationInfo().loadIcon(pm));
        // Toggle state is read from DatabaseIO on each bind. Checking it only adds the favourite;
        // unchecking removes it and reapplies the current filter, so in the favourites tab the row
        // disappears at once.
        toggle.setChecked(DatabaseIO.getInstance().isFavourite(appInfo.getApplicationInfo().packageName));
        toggle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (toggle.isChecked()) {
                    DatabaseIO.getInstance().addToFavourite(appInfo.getApplicationInfo().packageName);
                } else {
                    DatabaseIO.getInstance().removeFavourite(appInfo.getApplicationInfo().packageName);
                    filterList(filter);
                }
            }
        });
        // Only in the favourites tab does tapping a row open the app, and the app is found through
        // getItem at tap time. In the all-apps tab the row is made non-clickable.
        if (showOnlyFavourite) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent openApp = pm.getLaunchIntentForPackage(getItem(position).getApplicationInfo().packageName);
                    // null once the app has been uninstalled since the list was built
                    if (openApp != null) {
                        context.startActivity(openApp);
                        ((Activity) context).overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                    }
                }
            });
            convertView.setClickable(true);
        } else {
            convertView.setClickable(false);
        }
        prepareStorageIcon(appInfo.getApplicationInfo(), storageIcon);
        return convertView;
    }

    private String createAppDetailsText(PackageStats packageStats) {

        // Size is code plus data bytes, without cache: codeSize 4,000,000 and dataSize 1,000,000
        // give 5,000,000, which goes to Utils.formatFileSize.
        long fileSize = packageStats.codeSize
                + packageStats.dataSize;

        return Utils.formatFileSize(fileSize);
    }

    /**
     * The FLAG_EXTERNAL_STORAGE bit decides both the icon and the message shown when the icon is
     * tapped.
     */
    private void prepareStorageIcon(ApplicationInfo apInfo, ImageView storageIcon) {
        boolean externalStorage;
        if ((apInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == ApplicationInfo.FLAG_EXTERNAL_STORAGE) {
            externalStorage = true;
        } else {
            externalStorage = false;
        }
        if (externalStorage) {
            storageIcon.setImageResource(R.drawable.ic_sd_storage_black_24dp);
            storageIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, context.getResources().getString(R.string.app_details_storage_external), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            storageIcon.setImageResource(R.drawable.ic_phone_android_black_24dp);
            storageIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, context.getResources().getString(R.string.app_details_storage_internal), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Rebuilds the rows from listAll with no text filter, keeping only favourites when in the
     * favourites tab.
     */
    public void clearFilter() {
        filteredList.clear();
        if (showOnlyFavourite) {
            for (AppInfo appInfo : listAll) {
                if (DatabaseIO.getInstance().isFavourite(appInfo.getApplicationInfo().packageName)) {
                    filteredList.add(appInfo);
                }
            }
        } else {
            filteredList.addAll(listAll);
        }
        notifyDataSetChanged();
    }

    /**
     * Expects name already lowercased, because it is matched with contains against lowercased
     * labels; e.g. "cal" keeps "Calendar" and "Calculator". Null hands off to clearFilter. In
     * favourites mode a row needs both a label match and a favourite entry. Storing name first
     * lets switchToView and the toggle reuse it.
     */
    public void filterList(String name) {
        this.filter = name;
        filteredList.clear();
        if (this.filter != null) {
            if (showOnlyFavourite) {
                for (AppInfo appInfo : listAll) {
                    if (appInfo.getApplicationInfo().loadLabel(pm).toString().toLowerCase().contains(name) && DatabaseIO.getInstance().isFavourite(appInfo.getApplicationInfo().packageName)) {
                        filteredList.add(appInfo);
                    }
                }
            } else {
                for (AppInfo appInfo : listAll) {
                    if (appInfo.getApplicationInfo().loadLabel(pm).toString().toLowerCase().contains(name)) {
                        filteredList.add(appInfo);
                    }
                }
            }
        } else {
            clearFilter();
        }
        notifyDataSetChanged();
    }

    public void switchToView(ListType listType) {
        // Sets the mode, then rebuilds the rows with the stored text filter, so a search stays
        // applied across tab changes.
        this.showOnlyFavourite = (listType == ListType.FAVOURITE);
        filterList(filter);
    }

    @Override
    public AppInfo getItem(int i) {
        return filteredList.get(i);
    }

    @Override
    public int getCount() {
        return filteredList.size();
    }

    @Override
    public int getPosition(AppInfo item) {
        return filteredList.indexOf(item);
    }
}
