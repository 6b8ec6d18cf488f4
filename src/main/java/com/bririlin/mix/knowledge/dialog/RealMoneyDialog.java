/*
 * Shows a non-cancelable dialog from the dialog_home_win_real_money layout with a title drawn in a
 * vertical gold gradient, and tracks its visibility in the public shown flag. onCreateView raises
 * the flag and wires the start button. Clicking that button lowers the flag and dismisses the
 * dialog.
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

public class RealMoneyDialog extends BaseDialogFragment implements View.OnClickListener{
    /**
     * Set to true when the view is created. In this class, only the start-button click sets it
     * back to false.
     */
    public boolean shown = false;
    View rootView;
    public RealMoneyDialog() {
        super(R.layout.dialog_home_win_real_money, 0);
    }

    public void onClick(View v) {
        switch (v.getId()){
            case R.id.diglog_home_win_start_btn:
                this.shown = false;
                dismissSafely();
                break;
        }
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        this.shown = true;
        // Back presses and outside taps cannot close the dialog, so the start button is the way
        // out this class offers.
        setCancelable(false);
        GradientVerticalTextView tv = (GradientVerticalTextView)rootView.findViewById(R.id.diglog_home_win_title_tv);
        tv.startColor = Color.parseColor("#FAE69C");
        tv.endColor = Color.parseColor("#DE772A");
        rootView.findViewById(R.id.diglog_home_win_start_btn).setOnClickListener(this);
        return this.rootView;
    }
}
