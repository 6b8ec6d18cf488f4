/*
 * Shows a dialog from the dlg_rotary_join layout, sized to 85% of the screen width. The join
 * button, the close control and dlg_random_view all dismiss it. Any dismissal first finishes the
 * activity registered under the KnowledgeChallenge class name through ActivityRouter, then lets
 * the base class handle the dismissal, so closing the dialog also closes that screen.
 */
package com.bririlin.mix.knowledge.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.bririlin.mix.R;
import com.welnozo.openim.android.foundation.AppContext;
import com.welnozo.openim.android.foundation.app.ActivityRouter;
import com.welnozo.openim.android.foundation.widget.BaseDialogFragment;

public class RotaryJoinDialog extends BaseDialogFragment {
    TextView joinButton;
    boolean joined;

    public RotaryJoinDialog() {
        super(R.layout.dlg_rotary_join, 0);
    }

    /**
     * Returns the default display's width in pixels, read through the "window" system service of
     * the shared application context.
     */
    public static int getScreenWidth() {
        return ((WindowManager) AppContext.getInstance().getContext().getSystemService("window")).getDefaultDisplay().getWidth();
    }

    @Override
    protected void configureWindow(WindowManager.LayoutParams params) {
        // On a screen 1080 pixels wide this gives 1080 * 0.85 = 918 pixels; the int cast drops any
        // fraction.
        params.width = (int) (getScreenWidth() * 0.85F);
    }

    public boolean getJoined() {
        return this.joined;
    }

    public void onClick(View v) {
        if ((v.getId() == R.id.join_btn) || (v.getId() == R.id.rotary_dlg_close) || (v.getId() == R.id.dlg_random_view)) {
            dismissSafely();
        }
        // The base handler runs on every click, after dismissSafely has been called for any of the
        // three listed views.
        super.onClick(v);
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        this.joinButton = ((TextView) view.findViewById(R.id.join_btn));
        this.joinButton.setOnClickListener(this);
        view.findViewById(R.id.rotary_dlg_close).setOnClickListener(this);
        view.findViewById(R.id.dlg_random_view).setOnClickListener(this);
        return view;
    }

    public void onDismiss(DialogInterface dlg) {
        ActivityRouter.getInstance().finishActivity("com.bririlin.mix.knowledge.KnowledgeChallenge");
        super.onDismiss(dlg);
    }
}
