package com.welnozo.openim.android.foundation.pay;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.welnozo.openim.android.foundation.AppContext;
import com.welnozo.openim.android.foundation.task.Task2;
import com.welnozo.openim.android.foundation.task.TaskExecutor;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The app's way to Google Play Billing. Requests are queued and run on the main thread once the
 * client is connected; a lost connection is made again. A purchase that the flow completes is
 * handed to its task and then acknowledged.
 */
public class BillingManager implements PurchasesUpdatedListener {

    private static final long RECONNECT_DELAY_MILLIS = 1000;

    private static BillingManager instance;

    BillingClient billingClient;
    Map<String, SkuDetails> skuDetailsCache = new HashMap<>();
    long skuDetailsUpdateTime;
    Task2 pendingPurchaseTask;
    String pendingAccountId;
    final Map<String, List<Purchase>> purchasesCache = new HashMap<>();
    long purchasesUpdateTime;
    final Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();

    private boolean connecting;

    public static synchronized BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    private BillingManager() {
        billingClient = BillingClient.newBuilder(AppContext.getInstance().getApplication())
                .setListener(this)
                .enablePendingPurchases()
                .build();
        connect();
    }

    void connect() {
        connecting = true;
        billingClient.startConnection(new BillingUpdateListener(this));
    }

    void onBillingUpdate(BillingResult result) {
        connecting = false;
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            setPendingTask(null);
        }
    }

    void onDisconnected() {
        TaskExecutor.getInstance().postToMainDelayed(new ReconnectTask(this), RECONNECT_DELAY_MILLIS);
    }

    /**
     * Queues a request (null: none) and, while connected, runs the next queued one; while not
     * connected, connects first.
     */
    void setPendingTask(Runnable task) {
        if (task != null) {
            pendingTasks.add(task);
        }
        if (billingClient.isReady()) {
            if (!pendingTasks.isEmpty()) {
                TaskExecutor.getInstance().postToMain(new PendingTaskRunner(this));
            }
        } else if (!connecting) {
            connect();
        }
    }

    boolean isSubscriptionSupported() {
        return billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode()
                == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Keeps only lists with purchases, so an owner-less map stays empty.
     */
    void addPurchases(String skuType, List<Purchase> purchases, Map<String, List<Purchase>> result) {
        if (purchases != null && !purchases.isEmpty()) {
            result.put(skuType, purchases);
        }
    }

    /**
     * The owned purchases by SKU type; a type with none is left out.
     */
    public Task2<Map<String, List<Purchase>>> queryPurchases() {
        Task2<Map<String, List<Purchase>>> task = new Task2<>();
        setPendingTask(new RefreshPurchasesTask(this, task));
        return task;
    }

    /**
     * The owned purchases again, as queryPurchases gives them, to restore them to the app.
     */
    public Task2<Map<String, List<Purchase>>> restorePurchases() {
        Task2<Map<String, List<Purchase>>> task = new Task2<>();
        setPendingTask(new RestorePurchasesTask(this, task));
        return task;
    }

    void queryPurchases(Task2 task) {
        TaskExecutor.getInstance().execute(null, new LoadPurchasesTask(this, task));
    }

    /**
     * The details of a subscription or in-app product; null when Play has no such SKU.
     */
    public Task2<SkuDetails> querySkuDetails(String sku) {
        Task2<SkuDetails> task = new Task2<>();
        setPendingTask(new SkuDetailsQueryTask(this, sku, task));
        return task;
    }

    void querySkuDetails(Task2 task, String sku, String skuType) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(sku))
                .setType(skuType)
                .build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsListener(this, task));
    }

    /**
     * Opens Play's purchase screen; the task gets the bought purchases, is cancelled when the
     * user leaves unpaid, or fails with Play's code.
     */
    public Task2<List<Purchase>> launchPurchase(Activity activity, SkuDetails details, String accountId) {
        Task2<List<Purchase>> task = new Task2<>();
        setPendingTask(new LaunchFlowTask(this, details, activity, task, accountId));
        return task;
    }

    /**
     * Buys a SKU by its name: its details first, then the purchase screen. An unknown SKU fails
     * with code 4 and opens no screen.
     */
    public Task2<List<Purchase>> launchPurchase(Activity activity, String sku, String accountId) {
        Task2<List<Purchase>> task = new Task2<>();
        querySkuDetails(sku).then(task, new PurchaseFlowFunction(this, activity, accountId))
                .bindTo(task, new PurchaseListIdentity(this));
        return task;
    }

    /**
     * Consumes a purchase so that it can be bought again; the task gets true when Play consumed
     * it, else fails with Play's code.
     */
    public Task2<Boolean> consumePurchase(Purchase purchase, String accountId) {
        Task2<Boolean> task = new Task2<>();
        setPendingTask(new ConsumeTask(this, purchase, accountId, task));
        return task;
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        Task2 task = pendingPurchaseTask;
        String accountId = pendingAccountId;
        pendingPurchaseTask = null;
        pendingAccountId = null;

        int code = result.getResponseCode();
        if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
            List<Purchase> bought = new ArrayList<>();
            try {
                for (Purchase purchase : purchases) {
                    bought.add(new ConfirmablePurchase(purchase));
                }
            } catch (JSONException e) {
                if (task != null) {
                    task.setError(e);
                }
                return;
            }
            if (task != null) {
                task.setResult(bought);
            }
            for (Purchase purchase : bought) {
                if (!purchase.isAcknowledged()) {
                    Task2<Boolean> acknowledged = new Task2<>();
                    acknowledged.addCallback(new PurchaseConfirmCallback(this, purchase));
                    setPendingTask(new AcknowledgeTask(this, purchase, accountId, acknowledged));
                }
            }
        } else if (task != null) {
            if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
                task.cancel();
            } else {
                task.setError(new BillingResultException(code, result.getDebugMessage()));
            }
        }
    }
}
