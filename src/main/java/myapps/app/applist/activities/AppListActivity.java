/*
 * Builds the screen that lists launchable installed apps, with an all-apps tab, a favourites tab,
 * a search box and a swipe menu on each row. onCreate wires the views in a fixed order: the
 * package manager must exist before createList builds the AppListAdapter, and initMainTab must run
 * last because the tab click it simulates goes to that adapter. The chosen tab is saved through
 * DatabaseIO and restored at start, and both search text and tab changes are handed to the
 * adapter, which owns the visible rows. Package sizes are requested per app after the list is
 * built and arrive later through callbacks that update rows on the UI thread.
 */
package myapps.app.applist.activities;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import myapps.app.R;
import myapps.app.Utils.AppRater;
import myapps.app.Utils.Utils;
import myapps.app.appdetails.activities.AppDetailsActivity;
import myapps.app.appdetails.adapters.AppInfo;
import myapps.app.applist.ListType;
import myapps.app.applist.adapters.AppListAdapter;
import myapps.app.database.DatabaseIO;

import swipemenulistview.SwipeMenu;
import swipemenulistview.SwipeMenuCreator;
import swipemenulistview.SwipeMenuItem;
import swipemenulistview.SwipeMenuListView;

/**
 * Main activity which shows list of apps installed in the device.
 *
 */
public class AppListActivity extends ActionBarActivity {

    private Toolbar toolbar;
    /**
     * Obtained in createPackageManager and used to list apps, get launch intents and request
     * package sizes by reflection.
     */
    private PackageManager packageManager;
    /**
     * Set in onCreateOptionsMenu rather than onCreate; onBackPressed reads it to collapse an open
     * search.
     */
    private SearchView searchView;
    private SwipeMenuListView swipeMenuList;
    private RadioButton tabAll;
    private RadioButton tabFavourite;
    /**
     * Handed to the adapter as its working list, so the adapter sorts it and clears and refills it
     * in place; after a search or tab change it holds only the visible rows, not every app.
     */
    private List<AppInfo> appsList;
    private AppListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_list);
        createToolbar();
        createTabs();
        createPackageManager();
        createAds();
        // Needs packageManager from the step above, and the two swipe-menu steps after it need the
        // list view that createList looks up.
        createList();
        createSwipeMenu(swipeMenuList);
        createListMenuListener(swipeMenuList);
        // Must come last: it simulates a tab click, and that click calls into the adapter made by
        // createList.
        initMainTab();
    }

    /**
     * The two radio buttons share one listener that unchecks the other tab itself. It acts only
     * when the clicked tab ends up checked, then switches the adapter, swaps the white and black
     * indicator colours and stores the choice in DatabaseIO, 1 for all apps and 0 for favourites.
     */
    private void createTabs() {
        tabAll = (RadioButton) findViewById(R.id.app_list_tab_all_button);
        tabFavourite = (RadioButton) findViewById(R.id.app_list_tab_favourites_button);
        final View viewAll = findViewById(R.id.view_check_list_all);
        final View viewFavourite = findViewById(R.id.view_check_list_favourite);
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {

                switch (v.getId()) {

                    case R.id.app_list_tab_all_button:
                        if (tabAll.isChecked()) {
                            tabFavourite.setChecked(false);
                            switchToView(ListType.ALL);
                            viewAll.setBackgroundColor(Color.WHITE);
                            viewFavourite.setBackgroundColor(Color.BLACK);
                            DatabaseIO.getInstance().changeSelectedList(1);
                        }
                        break;
                    case R.id.app_list_tab_favourites_button:
                        if (tabFavourite.isChecked()) {
                            tabAll.setChecked(false);
                            switchToView(ListType.FAVOURITE);
                            viewAll.setBackgroundColor(Color.BLACK);
                            viewFavourite.setBackgroundColor(Color.WHITE);
                            DatabaseIO.getInstance().changeSelectedList(0);
                        }
                        break;
                }
            }
        };

        tabAll.setOnClickListener(listener);
        tabFavourite.setOnClickListener(listener);
    }

    /**
     * Restores the saved tab. If nothing is stored, selectFirstList records a default first.
     * performClick on a radio button checks it before the listener runs, so the listener's
     * isChecked test passes and the adapter, the indicators and the stored choice are all updated
     * as for a real tap.
     */
    private void initMainTab() {
        if (!DatabaseIO.getInstance().hasSelectedList()) {
            DatabaseIO.getInstance().selectFirstList();
        }
        if (DatabaseIO.getInstance().isFirstListSelected()) {
            tabAll.performClick();
        } else {
            tabFavourite.performClick();
        }
    }

    private void createToolbar() {
        toolbar = (Toolbar) findViewById(R.id.app_list_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

    }

    private void createPackageManager() {
        packageManager = getPackageManager();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {

            public boolean onQueryTextSubmit(String stringToFind) {
                searchView.clearFocus();
                return true;
            }

            public boolean onQueryTextChange(String stringToFind) {
                // An empty query is sent as null, which makes the adapter drop the text filter and
                // show the whole current tab. Other text is lowercased because the adapter matches
                // it against lowercased labels, e.g. "MA" becomes "ma" and matches "Maps".
                if (stringToFind.equals("")) {
                    adapter.filterList(null);
                } else {
                    adapter.filterList(stringToFind.toLowerCase());
                }
                return true;
            }
        };

        searchView.setOnQueryTextListener(queryTextListener);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.rating_app:
                AppRater.showRateDialog(this);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private void createAds() {
        AdView adView = (AdView) this.findViewById(R.id.app_list_adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Keeps only apps that have a launch intent and hands that list to the adapter, which sorts
     * it. It then asks for each app's size through getPackageSizeInfo, looked up by reflection on
     * the PackageManager's class. Results arrive later through the observer, so rows first show no
     * size and fill in as callbacks come back.
     */
    private void createList() {
        List<ApplicationInfo> packages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        appsList = new ArrayList<AppInfo>();
        for (ApplicationInfo applicationInfo : packages) {
            if (packageManager.getLaunchIntentForPackage(applicationInfo.packageName) != null) {
                // only add apps that can be opened
                appsList.add(new AppInfo(applicationInfo, null));
            }
        }
        swipeMenuList = (SwipeMenuListView) findViewById(R.id.app_list_appList);
        adapter = new AppListAdapter(this, appsList, packageManager, false);
        swipeMenuList.setAdapter(adapter);
        // Runs after the adapter is built, so items are visited in the adapter's sorted order.
        for (int i = 0; i < appsList.size(); i++) {
            // the adapter refills appsList when filtering, so keep the item itself
            final AppInfo appInfo = appsList.get(i);

            try {
                // The method is looked up again for each app. If the lookup or the call throws,
                // the exception is printed, that app never gets a size, and the loop goes on with
                // the next app.
                Method getPackageSizeInfoMethod = packageManager.getClass().getMethod(
                        "getPackageSizeInfo",
                        String.class, IPackageStatsObserver.class);
                getPackageSizeInfoMethod.invoke(
                        packageManager,
                        appInfo.getApplicationInfo().packageName, new IPackageStatsObserver.Stub() {
                            @Override
                            public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
                                    throws RemoteException {
                                // The received stats are copied into a new PackageStats, which is
                                // stored on the item on the UI thread before the rows are redrawn.
                                final PackageStats stats = new PackageStats(pStats);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        appInfo.setPackageStats(stats);
                                        // Redraws the rows so the size text built by the adapter
                                        // from these stats appears.
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Shows the rows at once; sizes are filled in later as each callback lands.
        adapter.notifyDataSetChanged();
    }

    /**
     * Every row gets the same three buttons, and the order of the addMenuItem calls sets the index
     * that createListMenuListener switches on: 0 open, 1 delete, 2 details.
     */
    private void createSwipeMenu(SwipeMenuListView listView) {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());

                // All three buttons share one style: primary-colour background, width 90 passed
                // through Utils.pxFromDp, and white titles of size 18.
                openItem.setBackground(new ColorDrawable(getResources().getColor(R.color.myPrimaryColor)));

                openItem.setWidth(Utils.pxFromDp(getApplicationContext(), 90));

                openItem.setTitle(R.string.app_action_open);

                openItem.setTitleSize(18);

                openItem.setTitleColor(Color.WHITE);

                menu.addMenuItem(openItem);

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());

                deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.myPrimaryColor)));

                deleteItem.setWidth(Utils.pxFromDp(getApplicationContext(), 90));

                deleteItem.setTitle(R.string.app_action_delete);

                deleteItem.setTitleSize(18);

                deleteItem.setTitleColor(Color.WHITE);

                menu.addMenuItem(deleteItem);

                //create "details" item
                SwipeMenuItem detailsItem = new SwipeMenuItem(getApplicationContext());

                detailsItem.setBackground(new ColorDrawable(getResources().getColor(R.color.myPrimaryColor)));

                detailsItem.setWidth(Utils.pxFromDp(getApplicationContext(), 90));

                detailsItem.setTitle(R.string.app_action_details);

                detailsItem.setTitleSize(18);

                detailsItem.setTitleColor(Color.WHITE);

                menu.addMenuItem(detailsItem);
            }

        };

        listView.setMenuCreator(creator);
    }

    /**
     * position indexes the adapter's current filtered rows, so getItem returns the app shown in
     * that row even while a search or the favourites tab is active.
     */
    private void createListMenuListener(SwipeMenuListView listView) {
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        //open
                        Intent openApp = packageManager
                                .getLaunchIntentForPackage(adapter
                                        .getItem(position).getApplicationInfo().packageName);
                        // null once the app has been uninstalled since the list was built
                        if (openApp != null) {
                            startActivity(openApp);
                            overridePendingTransition(R.anim.abc_fade_in,
                                    R.anim.abc_fade_out);
                        }
                        break;
                    case 1:
                        //delete
                        Uri packageUri = Uri.parse("package:"
                                + adapter.getItem(position).getApplicationInfo().packageName);
                        // Starts the system uninstall flow for a package URI such as
                        // "package:com.example.app".
                        Intent uninstallIntent = new Intent(
                                Intent.ACTION_UNINSTALL_PACKAGE, packageUri);
                        startActivity(uninstallIntent);
                        overridePendingTransition(R.anim.abc_fade_in,
                                R.anim.abc_fade_out);
                        break;

                    case 2:
                        //details
                        Intent appDetailsIntent = new Intent(AppListActivity.this,
                                AppDetailsActivity.class);
                        // Passes the ApplicationInfo and the PackageStats as extras. The stats are
                        // null if this app's size callback has not yet arrived or never came, and
                        // the details screen then receives a null stats extra.
                        appDetailsIntent.putExtra("arg_app_info", adapter
                                .getItem(position).getApplicationInfo());
                        appDetailsIntent.putExtra("arg_pckg_stats", adapter
                                .getItem(position).getPackageStats());
                        startActivity(appDetailsIntent);
                        overridePendingTransition(R.anim.anim_slide_in_left,
                                R.anim.anim_slide_out_left);
                }
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded search, then closes an open swipe menu, and only leaves
        // the screen when neither is open.
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
        } else if (swipeMenuList.isMenuOpened()) {
            swipeMenuList.closeMenu();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The adapter reapplies the current search text to the chosen tab.
     */
    private void switchToView(ListType listType) {
        adapter.switchToView(listType);
    }
}
