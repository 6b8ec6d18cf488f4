/*
 * Checks the billing manager against the billing client's test hooks. Queries wait for the client
 * to connect, and purchase queries list only owned items, grouped by type. SKU lookups return
 * details or null, and a purchase flow ends cancelled unless a hook makes it buy. Every call shown
 * returns a Task2 that completes through the main looper, so settle pumps the looper until the
 * task is done. setUp resets app state so purchases from one test don't carry into the next.
 */
package com.welnozo.openim.android.foundation.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.welnozo.openim.android.foundation.task.Task2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    @Before
    public void setUp() throws Exception {
        com.bririlin.mix.AppHarness.reset();
    }

    /**
     * Idles up to 250 times with 10 ms sleeps, about 2.5 seconds. It then idles once more so
     * callbacks chained after completion also run.
     */
    private static <T> Task2<T> settle(Task2<T> task) throws InterruptedException {
        for (int i = 0; i < 250 && !task.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return task;
    }

    @Test
    public void requestsWaitForTheConnectionAndPurchasesAreOnlyTheOwnedOnes() throws Exception {
        BillingManager manager = BillingManager.getInstance();
        Task2<Map<String, List<Purchase>>> none = manager.queryPurchases();
        // Right after getInstance the client is not yet connected. The query is parked in
        // pendingTasks and runs once the connection is up.
        assertFalse(manager.billingClient.isReady());
        assertEquals(1, manager.pendingTasks.size());
        assertTrue(settle(none).isSuccessful());
        assertTrue(none.getResult().isEmpty());

        // This hook makes the client report the SKU as owned, and queryPurchases then groups it
        // under the "subs" type.
        BillingClient.setOwnedPurchasesForTest("1weekvip");
        Task2<Map<String, List<Purchase>>> owned = settle(manager.queryPurchases());
        assertEquals("[subs]", owned.getResult().keySet().toString());
        assertEquals("1weekvip", owned.getResult().get("subs").get(0).getSku());
    }

    @Test
    public void skuDetailsOfAKnownSkuAndNullForAnUnknownOne() throws Exception {
        SkuDetails details = settle(BillingManager.getInstance().querySkuDetails("1weekvip")).getResult();
        assertEquals("1weekvip", details.getSku());
        assertEquals(4990000, details.getPriceAmountMicros());
        // An unknown SKU gives a successful task with a null result, not a failure.
        Task2<SkuDetails> unknown = settle(BillingManager.getInstance().querySkuDetails("lifetime"));
        assertTrue(unknown.isSuccessful());
        assertNull(unknown.getResult());
    }

    @Test
    public void aPurchaseFlowIsUnpaidUnlessATestMakesItBuyThenItIsAcknowledged() throws Exception {
        BillingManager manager = BillingManager.getInstance();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SkuDetails details = settle(manager.querySkuDetails("1weekvip")).getResult();

        // Without the buy hook the flow ends cancelled, and nothing becomes owned.
        Task2<List<Purchase>> unpaid = settle(manager.launchPurchase(activity, details, null));
        assertTrue(unpaid.isCancelled());
        assertTrue(settle(manager.queryPurchases()).getResult().isEmpty());

        BillingClient.setNextFlowBuysForTest(true);
        Task2<List<Purchase>> bought = settle(manager.launchPurchase(activity, details, "account"));
        assertTrue(bought.isSuccessful());
        assertEquals("1weekvip", bought.getResult().get(0).getSku());
        // The purchase returned by the flow is not acknowledged yet. Idling lets the manager
        // acknowledge it, after which the owned copy with the same order id is acknowledged.
        assertFalse(bought.getResult().get(0).isAcknowledged());
        shadowOf(Looper.getMainLooper()).idle();
        Purchase owned = settle(manager.queryPurchases()).getResult().get("subs").get(0);
        assertEquals(bought.getResult().get(0).getOrderId(), owned.getOrderId());
        assertTrue(owned.isAcknowledged());

        // A further flow here ends cancelled, as in the unpaid case.
        Task2<List<Purchase>> again = settle(manager.launchPurchase(activity, details, null));
        assertTrue(again.isCancelled());
    }

    @Test
    public void consumeTakesAnOwnedPurchaseAndFailsForAnUnknownOne() throws Exception {
        BillingManager manager = BillingManager.getInstance();
        BillingClient.setOwnedPurchasesForTest("1weekvip");
        Purchase owned = settle(manager.restorePurchases()).getResult().get("subs").get(0);
        // Consuming removes the purchase, so the next restore finds nothing. Consuming it a second
        // time then faults with ITEM_NOT_OWNED.
        assertTrue(settle(manager.consumePurchase(owned, "account")).getResult());
        assertTrue(settle(manager.restorePurchases()).getResult().isEmpty());

        Task2<Boolean> unknown = settle(manager.consumePurchase(owned, "account"));
        assertTrue(unknown.isFaulted());
        assertEquals(BillingClient.BillingResponseCode.ITEM_NOT_OWNED, ((BillingResultException) unknown.getException()).getResponseCode());
    }

    @Test
    public void buyingBySkuFailsForAnUnknownSkuAndIsUnpaidForAKnownOne() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Buying an unknown SKU faults with a BillingResultException that carries the client's
        // response code. A known SKU without the buy hook ends cancelled.
        Task2<List<Purchase>> unknown = settle(BillingManager.getInstance().launchPurchase(activity, "lifetime", null));
        assertTrue(unknown.isFaulted());
        assertEquals(4, ((BillingResultException) unknown.getException()).getResponseCode());
        assertTrue(settle(BillingManager.getInstance().launchPurchase(activity, "1weekvip", null)).isCancelled());
    }
}
