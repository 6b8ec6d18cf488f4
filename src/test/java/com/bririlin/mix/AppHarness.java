package com.bririlin.mix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.welnozo.openim.android.foundation.app.ActivityRouter;
import com.welnozo.openim.android.foundation.app.BaseActivity;
import com.welnozo.openim.android.foundation.dao.DaoExecutor;
import com.welnozo.openim.android.foundation.pay.BillingManager;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * For tests of the app. settle() lets the main looper and the app's threads run for three
 * seconds. Each Robolectric test has a new application, but the app's singletons live on: the Daos, the
 * tracked activities, the billing connection, the store's purchases and the last click of the
 * last test are dropped.
 */
public final class AppHarness {

    private AppHarness() {
    }

    public static void reset() throws Exception {
        ((Map<?, ?>) field(DaoExecutor.class, "daos").get(null)).clear();
        ((Collection<?>) field(ActivityRouter.class, "activities").get(ActivityRouter.getInstance())).clear();
        field(BillingManager.class, "instance").set(null, null);
        BillingClient.setOwnedPurchasesForTest();
        BillingClient.setNextFlowBuysForTest(false);
        field(BaseActivity.class, "lastClickId").set(null, android.view.View.NO_ID);
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        com.bririlin.mix.knowledge.PrefsHelper.setApplication(app);
    }

    public static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
