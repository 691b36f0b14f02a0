/*
 * Application object reached through the static getInstance, which onCreate sets. The result
 * store, tutorial manager, process tracker and background executor are built along with the
 * object. Preferences, billing, consent and the ad request factory are built in onCreate, so their
 * getters return null until then. Preferences are loaded before BillingManager receives them.
 */
package magic.mobot.entity;

import android.app.Application;

import app.ads.AdRequestFactory;
import app.premium.AdsFreeState;
import app.premium.BillingManager;
import app.premium.ConsentManager;
import app.tutorial.support.BackgroundExecutor;
import app.ads.tuition.SuiteStore;
import app.ads.tuition.TuitionManager;

public abstract class MobotApplication extends Application {

    private final SuiteStore outcomeStore = new SuiteStore();
    private final TuitionManager tuitionManager = new TuitionManager();
    public final ProcessTracker processTracker = new ProcessTracker();
    public final BackgroundExecutor backgroundExecutor = new BackgroundExecutor();
    private AdsFreeState preferences = null;
    private BillingManager billingManager = null;
    private ConsentManager consentManager = null;
    private AdRequestFactory adRequestFactory = null;

    /**
     * Null until onCreate has run.
     */
    private static MobotApplication instance = null;
    /**
     * Reset to true in onCreate. MainActivityBase clears it through disableAds so its first-start
     * work runs once per process.
     */
    private boolean adsEnabled = true;

    public static MobotApplication getInstance() {
        return instance;
    }

    public void disableAds() {
        adsEnabled = false;
    }

    public AdRequestFactory getAdRequestFactory() {
        return adRequestFactory;
    }

    public SuiteStore getOutcomeStore() {
        return outcomeStore;
    }

    public ConsentManager getConsentManager() {
        return consentManager;
    }

    public boolean isAdsEnabled() {
        return adsEnabled;
    }

    public AdsFreeState getPreferences() {
        return preferences;
    }

    public BillingManager getBillingManager() {
        return billingManager;
    }

    public TuitionManager getTuitionManager() {
        return tuitionManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        adsEnabled = true;

        preferences = new AdsFreeState();
        preferences.load(this);

        billingManager = new BillingManager(this, preferences);

        consentManager = new ConsentManager(this);

        adRequestFactory = new AdRequestFactory();
    }
}
