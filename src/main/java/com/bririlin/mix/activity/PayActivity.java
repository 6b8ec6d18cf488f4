/*
 * A full-screen purchase screen whose single button title comes from PayConfig and is refreshed
 * whenever a PayConfig.PayConfigTask event is posted on the default EventBus. Tapping the button
 * queries SKU details for the configured product; SkuDetailsCallback then launches the purchase,
 * and PurchaseResultCallback sets purchased and calls onBackPressed. A back press before a
 * purchase shows a PayDialog instead of leaving, and that dialog's dismiss listener either
 * finishes the activity or opens the reward-ad dialog. The static queryPurchases lets
 * StartActivity check existing purchases without an instance.
 */
package com.bririlin.mix.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.bririlin.mix.R;
import com.bririlin.mix.app.AppBaseActivity;
import com.bririlin.mix.billing.PayConfig;
import com.bririlin.mix.dialog.PayDialog;
import com.bririlin.mix.dialog.RewardAdDialog;
import com.welnozo.openim.android.foundation.pay.BillingManager;
import com.welnozo.openim.android.foundation.util.ResultCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PayActivity extends AppBaseActivity {

    TextView payButton;
    /**
     * Set only by PurchaseResultCallback after a successful purchase; while it is false,
     * onBackPressed never leaves the screen.
     */
    boolean purchased;

    final void showPaymentDialog() {
        RewardAdDialog dialog = new RewardAdDialog();
        dialog.setListener(new PayDialogCallback(this, dialog));
        dialog.showDialog();
    }

    private void startPurchase() {
        BillingManager.getInstance().querySkuDetails(PayConfig.getInstance().getProductId()).addCallback(new SkuDetailsCallback(this));
    }

    @Override
    protected void onViewClick(View v) {
        if (v.getId() == R.id.pay_next) {
            startPurchase();
        }
    }

    @Subscribe
    public void configEvent(PayConfig.PayConfigTask event) {
        this.payButton.setText(PayConfig.getInstance().getPayButtonTitle());
    }

    public void onBackPressed() {
        if (this.purchased) {
            super.onBackPressed();
            return;
        }
        PayDialog payDialog = new PayDialog();
        payDialog.setOnDismissListener(new PayDismissListener(this, payDialog));
        payDialog.showDialog();
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        this.payButton = (TextView) findViewById(R.id.pay_next);
        this.payButton.setOnClickListener(this);
        setToolbarVisible(false);
        setFullScreen(true);
        // Paired with the unregister in onDestroy, so configEvent can only fire between these two
        // calls.
        EventBus.getDefault().register(this);
        this.payButton.setText(PayConfig.getInstance().getPayButtonTitle());
    }

    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

   public static void queryPurchases(ResultCallback<Void> callback) {
        BillingManager.getInstance().queryPurchases().addCallback(new PurchaseQueryCallback(callback));
    }
}
