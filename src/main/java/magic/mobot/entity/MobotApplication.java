package magic.mobot.entity;

import android.app.Application;

import app.ads.AdRequestFactory;
import app.premium.AdsFreeState;
import app.premium.BillingManager;
import app.premium.ConsentManager;
import app.tutorial.support.BackgroundExecutor;
import app.ads.tuition.SuiteStore;
import app.ads.tuition.TuitionManager;

/**
 * Process-wide holder reached through getInstance. instance is set in onCreate, so getInstance
 * returns null before the application is created.
 */
public abstract class MobotApplication extends Application {

    private final SuiteStore outcomeStore = new SuiteStore();
    private final TuitionManager adConfig = new TuitionManager();
    public final ProcessTracker appSettings = new ProcessTracker();
    public final BackgroundExecutor statsTracker = new BackgroundExecutor();
    private AdsFreeState preferences = null;
    private BillingManager consent = null;
    /**
     * getConsent returns the BillingManager and getBillingManager returns the ConsentManager.
     * Callers go by the getter names.
     */
    private ConsentManager billingManager = null;
    private AdRequestFactory adCache = null;

    private static MobotApplication instance = null;
    /**
     * Starts true for each process, and only disableAds clears it. MainActivityBase uses it as a
     * once-per-process flag.
     */
    private boolean adsEnabled = true;

    public static MobotApplication getInstance() {
        return instance;
    }

    public void disableAds() {
        adsEnabled = false;
    }

    public AdRequestFactory getAdCache() {
        return adCache;
    }

    public SuiteStore getOutcomeStore() {
        return outcomeStore;
    }

    public ConsentManager getBillingManager() {
        return billingManager;
    }

    public boolean isAdsEnabled() {
        return adsEnabled;
    }

    public AdsFreeState getPreferences() {
        return preferences;
    }

    public BillingManager getConsent() {
        return consent;
    }

    public TuitionManager getAdConfig() {
        return adConfig;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        adsEnabled = true;

        // preferences is loaded before BillingManager, which receives it.
        preferences = new AdsFreeState();
        preferences.load(this);

        consent = new BillingManager(this, preferences);

        billingManager = new ConsentManager(this);

        adCache = new AdRequestFactory();
    }
}
