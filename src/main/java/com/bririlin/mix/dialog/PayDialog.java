package com.bririlin.mix.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.android.billingclient.api.SkuDetails;
import com.bririlin.mix.R;
import com.bririlin.mix.billing.PayConfig;
import com.welnozo.openim.android.foundation.app.ActivityRouter;
import com.welnozo.openim.android.foundation.pay.BillingManager;
import com.welnozo.openim.android.foundation.task.Task2;
import com.welnozo.openim.android.foundation.widget.BaseDialogFragment;

/**
 * The purchase offer shown when the user leaves the pay screen. Buying goes through
 * BillingManager and, once paid, closes the offer; "later" closes it unpaid.
 */
public class PayDialog extends BaseDialogFragment implements Task2.TaskCallback<SkuDetails> {

    boolean purchased;

    public PayDialog() {
        super(R.layout.dialog_pay, 0);
        setButtonTextResIds(R.string.pay_dialog_later);
    }

    public boolean isPurchased() {
        return purchased;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        addOnDismissListener(listener);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pay_dialog_buy) {
            BillingManager.getInstance().querySkuDetails(PayConfig.getInstance().getProductId()).addCallback(this);
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void setupView(ViewGroup rootView) {
        super.setupView(rootView);
        rootView.findViewById(R.id.pay_dialog_buy).setOnClickListener(this);
    }

    /**
     * The product's details arrived: the purchase starts on the current screen.
     */
    @Override
    public void onComplete(Task2<SkuDetails> task) {
        if (task.isSuccessful() && task.getResult() != null) {
            BillingManager.getInstance().launchPurchase(ActivityRouter.getInstance().getCurrentActivity(),
                    task.getResult(), null).addCallback(new PayDialogPurchaseCallback(this));
        }
    }
}
