/*
 * Shows a cancelable reward dialog from the dialog_get_reward layout, with two gold-gradient texts
 * and a confirm button. The caller sets the amount through setRewardAmount. onCreateView then
 * reads that amount once to build the money text, so a later change does not update a view that
 * already exists. The shown flag goes up in onCreateView and comes back down through a
 * RewardDismissListener registered there; the button itself only dismisses.
 */
package com.bririlin.mix.knowledge.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bririlin.mix.R;
import com.bririlin.mix.app.MixApplication;
import com.bririlin.mix.wigdet.GradientVerticalTextView;
import com.welnozo.openim.android.foundation.widget.BaseDialogFragment;

/**
 * 提现/领取红包弹出框
 */
public class RewardDialog extends BaseDialogFragment implements View.OnClickListener{
    /**
     * Defaults to 0, so a dialog shown without a call to setRewardAmount displays 0.
     */
    public int rewardAmount;
    public boolean shown = false;
    View rootView;
    public RewardDialog() {
        super(R.layout.dialog_get_reward, 0);
    }

    /**
     * Stores the amount appended to the money text. Call it before the view is created, or the
     * previous value is shown.
     */
    public void setRewardAmount(int rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_get_reward_btn:
                dismissSafely();
                break;
        }
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        this.shown = true;
        setCancelable(true);
        GradientVerticalTextView tip2 = (GradientVerticalTextView)rootView.findViewById(R.id.diglog_get_reward_tip2_tv);
        tip2.startColor = Color.parseColor("#FAE69C");
        tip2.endColor = Color.parseColor("#DE772A");
        GradientVerticalTextView moneyTv = (GradientVerticalTextView)rootView.findViewById(R.id.diglog_get_reward_money_tv);
        // The text is the withdraw_005 string with the amount appended by plain concatenation and
        // no separator. For example, an amount of 25 puts "25" directly after that text.
        moneyTv.setText(MixApplication.getInstance().getResources().getString(R.string.withdraw_005) + rewardAmount);
        moneyTv.startColor = Color.parseColor("#FAE69C");
        moneyTv.endColor = Color.parseColor("#DE772A");
        rootView.findViewById(R.id.dialog_get_reward_btn).setOnClickListener(this);
        addOnDismissListener(new RewardDismissListener(this));
        return this.rootView;
    }
}
