/*
 * Main screen whose subclasses only supply the theme. onCreate builds the toolbar, drawer, tabbed
 * view pager, image storage and cache, ad caches and the result and tutorial adapters. onResume
 * reloads the result store, restores the saved page and loads native ads once consent allows;
 * onPause saves the store and the page. Image picking runs from PickImageListener through a
 * chooser under request 101 into onActivityResult, which hands the URIs to ImportTask.
 * updateProgress mirrors the application's ProcessTracker on screen, and the result and
 * interstitial callbacks call it first.
 */
package magic.mobot.entity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.HapticFeedbackConstants;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Locale;

import app.ads.InterstitialAdSet;
import app.imagecache.ImageCache;
import app.imagecache.ImageStorage;
import app.premium.PermissionHelper;
import app.tutorial.support.InstallationId;
import app.tutorial.support.VersionStore;
import app.tutorial.support.ViewUtils;
import app.ads.tuition.NativeAdCache;
import app.ads.tuition.SuiteStore;
import app.ads.tuition.TuitionAdapter;
import app.ads.tuition.TuitionManager;
import magic.mobot.resources.TutorialLauncher;
import magic.mobot.settings.SettingsActions;
import magic.mobot.settings.SettingsActivity;
import magic.reveal.pro.R;

public abstract class MainActivityBase extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Public so listeners and adapters in this package can reach them, for example storage in
     * OpenImageListener and interstitialAds in InterstitialRunnable. Each is assigned in onCreate
     * and is null before that.
     */
    public TuitionAdapter tuitionAdapter = null;
    public NativeAdCache nativeAds = null;
    public ImageStorage storage = null;
    public ImageCache imageCache = null;
    public ResultsAdapter resultsAdapter = null;
    public InterstitialAdSet interstitialAds;
    /**
     * These are set in onCreate and used without null checks by onPostCreate, updateTitle, onPause
     * and onResume, so those methods rely on onCreate having run.
     */
    private ActionBarDrawerToggle drawerToggle;
    private MainPagerAdapter pagerAdapter;
    private ViewPager viewPager;

    /**
     * Called in onCreate with the stored version before setContentView, so the chosen theme is in
     * place when the layout is inflated.
     */
    protected abstract void applyTheme(int currentVersion);

    /**
     * Runs after every resume, from onPostResume, and does nothing while the activity is finishing
     * or destroyed. A resolvable failure shows the Play services dialog under request 1001, and
     * onActivityResult ends the activity if that dialog is cancelled. Any other failure shows the
     * error text and finishes at once.
     */
    private void checkPlayServices() {
        if (isFinishing())
            return;

        if (isDestroyed())
            return;

        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int code = api.isGooglePlayServicesAvailable(this);
        if (code == ConnectionResult.SUCCESS)
            return;

        if (api.isUserResolvableError(code)) {
            api.showErrorDialogFragment(this, code, 1001);
        } else {
            Toast.makeText(this, api.getErrorString(code), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void openSettings() {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    /**
     * Looks up the title resource for the page in pagerAdapter; without an action bar the call
     * does nothing.
     */
    private void updateTitle(int position) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(pagerAdapter.getTitle(position)));
        }
    }

    public void refreshTutorials() {
        if (tuitionAdapter == null) {
            return;
        }
        tuitionAdapter.notifyDataSetChanged();
    }

    /**
     * Receives the number of images processed. The progress cards are refreshed first in both
     * cases. A count of 0 or less only shows a toast, while a positive count switches the pager to
     * page 1.
     */
    public void showResult(int count) {
        if (isFinishing()) return;
        if (isDestroyed()) return;

        updateProgress();
        if (count <= 0) {
            Toast.makeText(this, R.string.images_not_processed, Toast.LENGTH_SHORT).show();
            return;
        }

        viewPager.setCurrentItem(1);
    }

    /**
     * A null name only refreshes progress. Otherwise the name is added to the store and made
     * current, then the list is rebuilt and scrolled to it.
     */
    public void showNewResult(String name) {
        if (isFinishing()) return;
        if (isDestroyed()) return;

        updateProgress();
        if (name == null) {
            return;
        }

        resultsAdapter.addResult(name);
        reloadResults();
    }

    /**
     * Order matters: rebuildItems creates the flat list that findSelectedIndex searches inside
     * notifySelectedIndex, and only then is the list redrawn. Returns quietly before onCreate has
     * created the adapter.
     */
    public void reloadResults() {
        if (resultsAdapter == null) {
            return;
        }
        resultsAdapter.rebuildItems();
        resultsAdapter.notifySelectedIndex();
        resultsAdapter.notifyDataSetChanged();
    }

    /**
     * Refreshes the progress cards, then shows a random interstitial 2000 ms later on the main
     * thread.
     */
    public void showInterstitialDelayed() {
        if (isFinishing()) return;
        if (isDestroyed()) return;

        updateProgress();
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                interstitialAds.showRandomAd();
            }
        }, 2000);
    }

    /**
     * Switches between the two process cards by tracker state: when idle, the select card shows
     * and the progress card is hidden, otherwise the reverse. The percent text uses Locale.US, so
     * a progress of 42 reads "42 %". A missing view ends the method early; if only the text view
     * is missing, the cards are still switched.
     */
    public void updateProgress() {
        if (isFinishing()) return;
        if (isDestroyed()) return;

        boolean showSelect = MobotApplication.getInstance().processTracker.isIdle();

        CardView select = findViewById(R.id.process_card_select);
        if (select == null) {
            return;
        }

        CardView progress = findViewById(R.id.process_card_progress);
        if (progress == null) {
            return;
        }

        if (showSelect) {
            select.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
        } else {
            select.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
        }

        int value = MobotApplication.getInstance().processTracker.getProgress();
        TextView text = findViewById(R.id.process_text_progress);
        if (text == null) {
            return;
        }
        text.setText(String.format(Locale.US, "%d %%", value));
    }

    /**
     * Each menu id is checked on its own. The drawer is closed and true is returned for every
     * item, including ids not listed here.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.navigation_rate) {
            SettingsActions.rateApp(this);
        }

        if (id == R.id.navigation_share) {
            SettingsActions.shareApp(this);
        }

        if (id == R.id.navigation_store) {
            SettingsActions.openStore(this);
        }

        if (id == R.id.navigation_privacy) {
            SettingsActions.openPrivacy(this);
        }

        if (id == R.id.navigation_settings) {
            openSettings();
        }

        DrawerLayout drawer = this.findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Request 101 comes from PickImageListener. A single pick arrives in getData and a multiple
     * pick in ClipData, whose null URIs are dropped. For example, three clip items with one null
     * URI give a list of two and a toast reporting 2. A cancelled result, missing data or an empty
     * list stops with a toast; a refused storage check stops silently. A handled 101 result still
     * reaches super, while a 1001 result returns before it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (isFinishing()) return;
        if (isDestroyed()) return;

        if (101 == requestCode) {
            if (Activity.RESULT_OK != resultCode) {
                Toast.makeText(this, R.string.images_not_selected, Toast.LENGTH_SHORT).show();
                return;
            }

            if (data == null) {
                Toast.makeText(this, R.string.images_not_selected, Toast.LENGTH_SHORT).show();
                return;
            }

            boolean permitted = PermissionHelper.checkAndRequest(this, new String[]{
                    "storage_read",
                    "storage_write"
            });
            if (!permitted) return;

            ArrayList<Uri> uriList = new ArrayList<>();
            if (data.getData() != null) {
                Uri mImageUri = data.getData();
                if (mImageUri != null) {
                    uriList.add(mImageUri);
                }
            } else {
                if (data.getClipData() != null) {
                    ClipData cd = data.getClipData();
                    for (int i = 0; i < cd.getItemCount(); i++) {
                        Uri uriItem = cd.getItemAt(i).getUri();
                        if (uriItem != null) {
                            uriList.add(uriItem);
                        }
                    }
                }
            }

            int size = uriList.size();
            if (size <= 0) {
                Toast.makeText(this, R.string.images_not_selected, Toast.LENGTH_SHORT).show();
                return;
            }

            String message = String.format(Locale.US, this.getString(R.string.images_selected), size);
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            ImportTask.start(this, uriList);
        }

        // 1001 is the request code of the Play services dialog shown by checkPlayServices.
        if (requestCode == 1001) {
            // The Play services dialog was dismissed, so the activity ends.
            if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(this, R.string.google_play_services, Toast.LENGTH_SHORT).show();
                finish();
            }
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * An open drawer takes the back press first; the activity handles it only when the drawer is
     * closed.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = this.findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @SuppressLint("ApplySharedPref")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SettingsActions.applyStartupSettings(this, false);

        InstallationId.getInstallationId(this);
        applyTheme(VersionStore.getStoredVersion(this));

        setContentView(R.layout.activity_main);

        storage = new ImageStorage(this);
        storage.ensureAll();
        imageCache = new ImageCache(storage);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.accessibility_open, R.string.accessibility_close);
        drawer.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle(position);
                invalidateOptionsMenu();
            }
        });

        TabLayout tabs = findViewById(R.id.sliding_tabs);
        tabs.setupWithViewPager(viewPager);

        // Tablets get an ImageView as a custom tab view, other devices a plain tab icon. Any
        // exception here, such as a missing tab, shows a toast and calls finish. The rest of
        // onCreate still runs afterwards.
        try {
            int count = pagerAdapter.getCount();
            if (ViewUtils.isTablet(this)) {
                for (int i = 0; i < count; i++) {
                    ImageView view = new ImageView(this);
                    view.setImageResource(pagerAdapter.getIcon(i));
                    TabLayout.Tab tab = tabs.getTabAt(i);
                    tab.setCustomView(view);
                }
            } else {
                for (int i = 0; i < count; i++) {
                    TabLayout.Tab tab = tabs.getTabAt(i);
                    tab.setIcon(pagerAdapter.getIcon(i));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, R.string.google_install_google, Toast.LENGTH_LONG).show();
            finish();
        }

        NavigationView navigationView = this.findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);

        View header = navigationView.getHeaderView(0);
        LinearLayout head = header.findViewById(R.id.navigation_header);
        head.setOnClickListener(new HeaderClickListener(this));

        // loads the AsyncTask class early
        try {
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException ignored) {
        }

        // The purchased check runs second, so a purchase turns collection off even when ads are
        // visible.
        if (MobotApplication.getInstance().getPreferences().isAdsVisible()) {
            FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true);
        }
        if (MobotApplication.getInstance().getPreferences().isPurchased()) {
            FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(false);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setTitle("");
        }

        // requestAds holds the isAdsHidden preference. MobileAds is initialised and consent is
        // requested only when it is true and the application's ads flag is still set.
        boolean requestAds = MobotApplication.getInstance().getPreferences().isAdsHidden();
        if (requestAds && MobotApplication.getInstance().isAdsEnabled()) {
            MobileAds.initialize(this);
        }
        if (requestAds && MobotApplication.getInstance().isAdsEnabled()) {
            MobotApplication.getInstance().getConsentManager().requestConsentUpdate(this);
        }

        // These fields start null on a new instance, so each object is created here once per
        // activity.
        if (nativeAds == null) {
            nativeAds = new NativeAdCache(new String[]{
                    "YOUR_AD_UNIT_ID_1",
                    "YOUR_AD_UNIT_ID_2",
            }, requestAds);
        }

        SuiteStore outcomeStore = MobotApplication.getInstance().getOutcomeStore();
        TuitionManager tuitionManager = MobotApplication.getInstance().getTuitionManager();
        if (resultsAdapter == null) {
            resultsAdapter = new ResultsAdapter(this, outcomeStore, nativeAds);
        }
        if (tuitionAdapter == null) {
            tuitionAdapter = new TuitionAdapter(this, tuitionManager);
        }

        String[] interstitialAdUnitIds = new String[]{
                "YOUR_AD_UNIT_ID_3",
                "YOUR_AD_UNIT_ID_4",
                "YOUR_AD_UNIT_ID_5",
        };

        boolean hidden = MobotApplication.getInstance().getPreferences().isAdsHidden();
        interstitialAds = new InterstitialAdSet(this, interstitialAdUnitIds, hidden, new InterstitialRunnable(this));

        // The application's flag starts true and disableAds clears it, so this block runs only in
        // the first onCreate of the process. There the tutorials are added, their status is loaded
        // and the next one is started, and a recreated activity skips all of it. The MobileAds and
        // consent checks above read the flag before it is cleared, so they also run only in that
        // first onCreate.
        if (MobotApplication.getInstance().isAdsEnabled()) {
            MobotApplication.getInstance().disableAds();
            TutorialLauncher.addTutorials(this, tuitionManager);
            TuitionManager.loadStatus(this, tuitionManager);
            TuitionManager.startNextTuition(this);
        }

        // Redraws the tutorial list after any tutorials added above.
        refreshTutorials();
    }

    /**
     * The store and page index are written synchronously with commit, which the lint suppression
     * allows. Ending a running import through the tracker's stop request and clearing the native
     * ads happen only when the activity is finishing.
     */
    @SuppressLint("ApplySharedPref")
    @Override
    protected void onPause() {
        super.onPause();

        MobotApplication.getInstance().getOutcomeStore().save();

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPref.edit();
        // onResume reads this value back and clamps it to pages 0 to 2.
        editor.putInt("page_index", viewPager.getCurrentItem());
        editor.commit();

        if (!this.isFinishing()) {
            return;
        }

        MobotApplication.getInstance().processTracker.stopRequest = Boolean.TRUE;

        nativeAds.clear();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Synced again after the saved state is restored, so the toolbar indicator matches whether
        // the drawer is open.
        drawerToggle.syncState();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Checked on each return to the foreground, so an unresolved Play services problem is
        // shown again every time.
        checkPlayServices();
    }

    @Override
    public void onRequestPermissionsResult(int resultId, @NonNull String[] permissions, @NonNull int[] results) {
        // Results for request 101 go to PermissionHelper; all others go to the default handling.
        if (resultId == 101) {
            PermissionHelper.handlePermissionResult(this, permissions, results);
            return;
        }

        super.onRequestPermissionsResult(resultId, permissions, results);
    }

    /**
     * Counterpart of onPause: storage is ensured, the store is loaded and purchases are refreshed.
     * The saved page is then clamped to 0..2, so a stored 5 opens page 2 and -1 opens page 0. When
     * checkConsent returns false, the method stops before native ads load and before the progress
     * cards update.
     */
    @Override
    protected void onResume() {
        super.onResume();

        storage.ensureAll();

        MobotApplication.getInstance().getOutcomeStore().load();
        MobotApplication.getInstance().getBillingManager().refreshPurchases();
        MobotApplication.getInstance().getBillingManager().ensureProducts();

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        int index = sharedPref.getInt("page_index", 0);
        viewPager.setCurrentItem(Math.max(0, Math.min(2, index)));
        updateTitle(index);

        boolean hidden = MobotApplication.getInstance().getPreferences().isAdsHidden();
        if (!MobotApplication.getInstance().getConsentManager().checkConsent(this, hidden)) {
            return;
        }

        nativeAds.loadAds(this);
        this.updateProgress();
    }

    /**
     * Opens a chooser for local images with multiple selection allowed, under request 101, which
     * onActivityResult handles. Haptic feedback comes first; if storage access is not granted, no
     * picker opens.
     */
    public static class PickImageListener implements View.OnClickListener {

        private final MainActivityBase activity;

        public PickImageListener(MainActivityBase parent) {
            activity = parent;
        }

        @Override
        public void onClick(View view) {
            ViewUtils.performHaptic(activity);

            // asks for storage access before picking
            boolean permitted = PermissionHelper.checkAndRequest(activity, new String[]{
                    "storage_read",
                    "storage_write"
            });
            if (!permitted) return;

            Intent photoPickerIntent = new Intent();
            photoPickerIntent.setType("image/*");
            photoPickerIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            photoPickerIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
            activity.startActivityForResult(Intent.createChooser(photoPickerIntent, activity.getString(R.string.process_select_pictures)),
                    101);
        }
    }

    /**
     * Opens the store page from the drawer header and ignores clicks once the activity is null,
     * destroyed or finishing.
     */
    public static class HeaderClickListener implements View.OnClickListener {

        private final MainActivityBase activity;

        public HeaderClickListener(MainActivityBase parent) {
            activity = parent;
        }

        @Override
        public void onClick(View view) {
            if (activity == null) return;
            if (activity.isDestroyed()) return;
            if (activity.isFinishing()) return;

            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            SettingsActions.openStore(activity);
        }
    }
}
