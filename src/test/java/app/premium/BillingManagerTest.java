/*
 * Drives BillingManager.onPurchasesUpdated with billing results and purchase lists, and checks
 * whether the shared AdsFreeState changes and whether the app tries to exit. restarts installs a
 * SecurityManager that turns System.exit into a SecurityException, so an exit shows up as a true
 * return instead of ending the JVM; AdsFreePurchaseTest reuses it. The billing results come from
 * BillingClient calls rather than being built by hand, one failing and one succeeding.
 */
package app.premium;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;
import java.util.Arrays;
import java.util.Collections;

import magic.mobot.entity.MobotApplication;
import magic.reveal.pro.AppTestSupport;

/** BillingManager.onPurchasesUpdated: which answers change the ads-free state. */
@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest extends AppTestSupport {

    private static final String SKU = "adsfree_subscription";

    /** Runs the step with System.exit turned into an exception; true when the app restarted. */
    public static boolean restarts(Runnable step) {
        SecurityManager old = System.getSecurityManager();
        // checkPermission allows everything, so exit is the only call this manager refuses.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Throwing here stops System.exit before the JVM ends; the exception unwinds
                // through step.run to the catch below.
                throw new SecurityException("exit");
            }
        });
        try {
            step.run();
            return false;
        } catch (SecurityException exit) {
            return true;
        } finally {
            // The previous manager is put back whether the step returned or exited, so later tests
            // get normal exit handling.
            System.setSecurityManager(old);
        }
    }

    @Test
    public void updatesThatFailOrCarryNoPurchaseThatCountsChangeNothing() {
        BillingManager manager = MobotApplication.getInstance().getBillingManager();
        AdsFreeState state = MobotApplication.getInstance().getPreferences();
        BillingClient client = BillingClient.newBuilder(MobotApplication.getInstance()).build();
        // launchBillingFlow with a null activity yields the failing result and queryPurchases the
        // successful one.
        BillingResult failed = client.launchBillingFlow(null, BillingFlowParams.newBuilder().build());
        BillingResult ok = client.queryPurchases(BillingClient.SkuType.SUBS).getBillingResult();

        // A pending purchase of the ads-free SKU and a completed purchase of another SKU both
        // leave ads-free off and cause no exit.
        assertFalse(restarts(() -> manager.onPurchasesUpdated(ok, Arrays.asList(
                new Purchase(SKU, Purchase.PurchaseState.PENDING, false, "p"),
                new Purchase("other_subscription", Purchase.PurchaseState.PURCHASED, false, "o")))));
        assertFalse(state.isAdsFree());

        // Ads-free is switched on first, so the next step can show that neither a failed result
        // with an empty list nor a successful result with a null list clears it.
        state.setAdsFree(true);
        assertFalse(restarts(() -> {
            manager.onPurchasesUpdated(failed, Collections.emptyList());
            manager.onPurchasesUpdated(ok, null);
        }));
        assertTrue(state.isAdsFree());
    }

    @Test
    public void anAcknowledgedPurchaseIsNotAcknowledgedAgain() {
        BillingResult ok = BillingClient.newBuilder(MobotApplication.getInstance()).build()
                .queryPurchases(BillingClient.SkuType.SUBS).getBillingResult();
        // The store's record of a purchase the app already saw acknowledged.
        Purchase stored = new Purchase(SKU, Purchase.PurchaseState.PURCHASED, false, "t");
        // The store holds token t as unacknowledged while the update reports it acknowledged;
        // stored staying unacknowledged shows that no second acknowledgement was sent.
        BillingClient.setTestPurchases(Collections.singletonList(stored));
        MobotApplication.getInstance().getPreferences().setAdsFree(true);

        assertFalse(restarts(() -> MobotApplication.getInstance().getBillingManager().onPurchasesUpdated(ok,
                Collections.singletonList(new Purchase(SKU, Purchase.PurchaseState.PURCHASED, true, "t")))));
        assertFalse(stored.isAcknowledged());
    }
}
