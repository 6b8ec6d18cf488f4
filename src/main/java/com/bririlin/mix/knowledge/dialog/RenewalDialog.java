/*
 * Shows a cancelable renewal prompt from the dialog_renewal layout, with a title drawn in a red
 * vertical gradient. onCreateView raises the public shown flag, wires the try-again button to
 * dismiss the dialog, and registers a RenewalDismissListener that lowers the flag on dismissal.
 * The flag is therefore reset when the dialog is dismissed, not in the click handler.
 */
package com.bririlin.mix.knowledge.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bririlin.mix.R;
import com.bririlin.mix.wigdet.GradientVerticalTextView;
import com.welnozo.openim.android.foundation.widget.BaseDialogFragment;

/**
 * 续费提示弹出框
 */
public class RenewalDialog extends BaseDialogFragment implements View.OnClickListener{
    public boolean shown = false;
    View rootView;
    public RenewalDialog() {
        super(R.layout.dialog_renewal, 0);
    }

    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_renewal_tryagain_btn:
                // The shown flag is not touched here; RenewalDismissListener resets it once the
                // dismissal takes place.
                dismissSafely();
                break;
        }
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        this.shown = true;
        setCancelable(true);
        GradientVerticalTextView tv = (GradientVerticalTextView)rootView.findViewById(R.id.diglog_renewal_title_tv);
        tv.startColor = Color.parseColor("#F17B7B");
        tv.endColor = Color.parseColor("#D14C31");
        rootView.findViewById(R.id.dialog_renewal_tryagain_btn).setOnClickListener(this);
        // A new listener is added each time the view is created, and each one is bound to this
        // dialog instance.
        addOnDismissListener(new RenewalDismissListener(this));
        return this.rootView;
    }
}
