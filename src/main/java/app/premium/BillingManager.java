/*
 * Wraps the Play Billing client for one subscription, "adsfree_subscription", and keeps
 * AdsFreeState in step with it. The constructor connects right away. Once setup succeeds,
 * BillingStateListener pulls the owned purchases and the subscription's details, and it reconnects
 * whenever the service drops. ProductDetailsListener caches those details, which a purchase launch
 * needs before it can start. Every purchase list, whether pushed by the library or queried, goes
 * through onPurchasesUpdated, which rewrites the stored flag and restarts the app when the flag
 * changes.
 */
package app.premium;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

import magic.reveal.pro.MainActivity;

public class BillingManager implements PurchasesUpdatedListener {

    /**
     * Details for the subscription, null until the details query succeeds. ProductDetailsListener
     * writes it and tryLaunchPurchase reads it.
     */
    private SkuDetails adsFreeDetails;
    private final Context context;
    private final BillingClient billingClient;
    /**
     * Kept as a field so refreshPurchases can restart the connection with the same listener.
     */
    private final BillingClientStateListener stateListener;
    private final AdsFreeState adsFreeState;

    public BillingManager(Context context, AdsFreeState state){
        adsFreeDetails = null;
        this.context = context;
        this.adsFreeState = state;

        BillingClient.Builder builder = BillingClient.newBuilder(context);
        builder.setListener(this);
        builder.enablePendingPurchases();
        this.billingClient = builder.build();

        stateListener = new BillingStateListener(this, billingClient);
        billingClient.startConnection(stateListener);
    }

    /**
     * Recomputes the flag from scratch from the given list. A non-OK result or a null list leaves
     * the flag untouched. An OK non-null list first clears the flag, so an empty list means not
     * purchased.
     */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        boolean cached_adsfree = adsFreeState.isAdsFree();

        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            return;
        }

        if (null == purchases) {
            return;
        }

        // Cleared and saved before the loop, so the flag ends true only if a matching purchase in
        // PURCHASED state is found.
        adsFreeState.setAdsFree(false);
        adsFreeState.save(context);

        for (Purchase purchase : purchases) {
            boolean purchased = false;
            if (purchase.getSku().equalsIgnoreCase("adsfree_subscription")) {
                purchased |= true;
            }

            if (!purchased) {
                continue;
            }
            // Pending purchases do not unlock anything yet.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            adsFreeState.setAdsFree(true);
            adsFreeState.save(context);
            // Purchases not yet acknowledged are acknowledged here; the result of that call is
            // ignored.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams.Builder ack_builder = AcknowledgePurchaseParams.newBuilder();
                ack_builder.setPurchaseToken(purchase.getPurchaseToken());
                AcknowledgePurchaseParams ack_payload = ack_builder.build();
                billingClient.acknowledgePurchase(ack_payload, new AcknowledgePurchaseResponseListener(){
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult result) {
                        // nothing to do
                    }
                });
            }
        }

        // Example: the cached value is true and an OK empty list arrives. The flag ends false,
        // differs from the cached value, and the app restarts. An unchanged value means no
        // restart.
        if (cached_adsfree == adsFreeState.isAdsFree()) {
            return;
        }

        // restart is definitely required here

        Intent intent1 = new Intent(context, MainActivity.class);
        // An alarm 100 ms ahead relaunches MainActivity after System.exit ends the process, so
        // every screen starts again with the new flag. FLAG_CANCEL_CURRENT replaces any earlier
        // pending restart with the same id.
        final int pending_id = 123456;
        PendingIntent pendingIntent =
                PendingIntent.getActivity(context, pending_id, intent1, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        final long restart_delay = 100;//ms
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + restart_delay, pendingIntent);
        System.exit(0);
    }

    public void launchPurchase(Activity activity){
        if (tryLaunchPurchase(activity)) {
            return;
        }
        Toast.makeText(
                context,
                "Service is not available now. Please try later.",
                Toast.LENGTH_LONG
        ).show();
    }

    /**
     * Returns false without starting anything when the client is not connected or the details have
     * not arrived. Otherwise it returns true only if the library accepted the launch; the purchase
     * result arrives later through onPurchasesUpdated.
     */
    public boolean tryLaunchPurchase(Activity activity){
        if (!billingClient.isReady()) {
            return false;
        }

        if (null == adsFreeDetails) {
            return false;
        }

        BillingFlowParams.Builder params_launch = BillingFlowParams.newBuilder();
        params_launch.setSkuDetails(adsFreeDetails);
        BillingFlowParams launch_params = params_launch.build();

        int response_code = billingClient.launchBillingFlow(activity, launch_params).getResponseCode();

        return (response_code == BillingClient.BillingResponseCode.OK);
    }

    public void queryProducts(){
        List<String> ids_subs = new ArrayList<>();
        ids_subs.add("adsfree_subscription");

        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
        builder.setSkusList(ids_subs);
        builder.setType(BillingClient.SkuType.SUBS);
        SkuDetailsParams params = builder.build();
        SkuDetailsResponseListener callback = new ProductDetailsListener(this);
        billingClient.querySkuDetailsAsync(params, callback);
    }

    public void ensureProducts() {
        // query product details only while they are missing
        if (null != adsFreeDetails) {
            return;
        }
        queryProducts();
    }

    /**
     * When disconnected, it only reconnects; the purchases are then fetched by
     * onBillingSetupFinished.
     */
    public void refreshPurchases() {
        if (!billingClient.isReady()) {
            billingClient.startConnection(stateListener);
            return;
        }

        // Queries the subscription purchases synchronously and feeds them through the same path as
        // pushed updates.
        Purchase.PurchasesResult response = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
        onPurchasesUpdated(response.getBillingResult(), response.getPurchasesList());
    }

    private static class ProductDetailsListener implements SkuDetailsResponseListener {

        private final BillingManager manager;

        public ProductDetailsListener(BillingManager manager) {
            this.manager = manager;
        }

        @Override
        public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> producsDetails) {
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                return;
            }

            if (null == producsDetails) {
                return;
            }

            // Matches case-insensitively; if several entries match, the last one wins.
            for(SkuDetails details : producsDetails) {
                if (details.getSku().equalsIgnoreCase("adsfree_subscription")) {
                    manager.adsFreeDetails = details;
                }
            }
        }
    }

    private static class BillingStateListener implements BillingClientStateListener {

        private final BillingManager manager;
        private final BillingClient billingClient;

        public BillingStateListener(final BillingManager manager, BillingClient billingClient) {
            this.manager = manager;
            this.billingClient = billingClient;
        }

        /**
         * Runs after each successful connection, including reconnects, so purchases and details
         * are refreshed every time.
         */
        @Override
        public void onBillingSetupFinished(BillingResult result) {
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                return;
            }
            if (!billingClient.isReady()) {
                return;
            }
            manager.refreshPurchases();
            manager.queryProducts();
        }

        /**
         * Reconnects at once, using this same listener.
         */
        @Override
        public void onBillingServiceDisconnected() {
            billingClient.startConnection(this);
        }
    }

}
