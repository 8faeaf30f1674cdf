/*
 * Shows the details of one installed app. onCreate reads an ApplicationInfo and a PackageStats
 * from the launching Intent, looks up a PackageInfo for the same package, and fills a header with
 * the app's label, version and icon. The three objects go to a two-page ViewPager adapter, which
 * hands them to each page it creates. Back moves the pager one page toward the first before it
 * leaves, while the toolbar's up button leaves at once; both exits play the same slide-out
 * animation. A menu action opens the package's store page.
 */
package myapps.app.appdetails.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import myapps.app.R;
import myapps.app.appdetails.adapters.AppDetailsViewPagerAdapter;

public class AppDetailsActivity extends ActionBarActivity {
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    /**
     * Filled by getIntentExtra and read by the header, the adapter and launchMarket; packageInfo
     * stays null when the lookup fails.
     */
    private ApplicationInfo appInfo;
    private PackageInfo packageInfo;
    private PackageStats packageStats;
    private PackageManager pm;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_details);

        // The order matters: getIntentExtra uses pm, createViewPager hands the adapter the objects
        // that getIntentExtra filled, and initComponents needs both pm and appInfo.
        createPackageManager();
        getIntentExtra();
        createToolbar();
        createViewPager();

        //Components
        initComponents();
    }

    //Components
    private void createViewPager() {
        //elementi della viewPager
        viewPager = (ViewPager) findViewById(R.id.app_details_view_pager);
        //adapter
        pagerAdapter = new AppDetailsViewPagerAdapter(this, getSupportFragmentManager(), appInfo, packageInfo, packageStats);
        //impostare il pagerAdapter
        viewPager.setAdapter(pagerAdapter);
    }

    private void createToolbar() {
        toolbar = (Toolbar) findViewById(R.id.app_details_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void getIntentExtra() {
        //ricevere gli extra
        appInfo = getIntent().getParcelableExtra("arg_app_info");
        // packageStats is passed on as received, and the application page skips its size fields
        // when it is null.
        packageStats = getIntent().getParcelableExtra("arg_pckg_stats");

        try {
            // The flags ask for services, URI permission patterns, requested permissions and
            // configurations in one query; the permission page reads requestedPermissions from
            // this object.
            packageInfo = pm.getPackageInfo(appInfo.packageName, PackageManager.GET_SERVICES |
                    PackageManager.GET_URI_PERMISSION_PATTERNS |
                    PackageManager.GET_PERMISSIONS |
                    PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            // When the package is missing, the trace is printed and packageInfo stays null, which
            // the header and both pages check for.
            e.printStackTrace();
        }
    }

    private void createPackageManager() {
        pm = getPackageManager();
    }

    //methods
    private void initComponents() {
        ImageView appIcon = (ImageView) findViewById(R.id.app_details_app_icon);
        TextView appName = (TextView) findViewById(R.id.app_details_app_name);
        TextView appVersion = (TextView) findViewById(R.id.app_details_app_version);

        //impostare i dati
        appName.setText(appInfo.loadLabel(pm).toString());
        // With packageInfo null, the version reads as the title followed by " - " in place of a
        // version name.
        appVersion.setText(getString(R.string.app_details_app_version_title) + " " + ((packageInfo != null) ? packageInfo.versionName : " - "));
        appIcon.setImageDrawable(appInfo.loadIcon(pm));

    }

    //animazione di uscita e propria
    @Override
    public void onBackPressed() {

        //se viewPager si trova in first view
        if (viewPager.getCurrentItem() == 0) {
            // Back leaves only from the first page; from page 1 it moves to page 0, so with two
            // pages the user presses back at most twice to leave.
            super.onBackPressed();
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        } else {
            //chiamare la view precedente
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

    //ActionBar and menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_app_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up calls the superclass back directly and skips the page step of onBackPressed,
                // so it leaves from either page.
                super.onBackPressed();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                result = true;
                break;
            case R.id.action_go_to_shop:
                launchMarket();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Opens the store page for this package through the market: scheme. If no app can handle the
     * URI, startActivity throws and a toast is shown instead. The name comes from appInfo, which is
     * there even when the package is gone and packageInfo is null.
     */
    private void launchMarket(){
        Uri uri=Uri.parse("market://details?id="+appInfo.packageName);
        Intent myAppLinkToMarket=new Intent(Intent.ACTION_VIEW,uri);
        try{
            startActivity(myAppLinkToMarket);
            // The fade replaces the default transition into the store app, and it runs only if
            // startActivity did not throw.
            overridePendingTransition(R.anim.abc_fade_in,R.anim.abc_fade_out);
        }catch(ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }

    }
}
