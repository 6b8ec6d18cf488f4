/*
 * Shows a bottom action sheet for a local music entry whose only wired control is rename. A click
 * opens RenameDialog prefilled with the current title. RenameHandler receives the confirmed name,
 * writes it to the ringtone field and calls updateTitle, which runs UpdateTitleTask on the
 * TaskExecutor to rewrite the media-store title. setRingtone must be called before the rename
 * button is used, since the dialog, handler and task all read that field.
 */
package com.bririlin.mix.ringtone;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.bririlin.mix.R;
import com.bririlin.mix.download.Ringtone;
import com.welnozo.openim.android.foundation.task.TaskExecutor;
import com.welnozo.openim.android.foundation.widget.BaseDialogFragment;

public class LocalMusicSettingDialog extends BaseDialogFragment {
    /**
     * RenameHandler and UpdateTitleTask read and modify this field directly, so all three work on
     * the same Ringtone instance.
     */
    Ringtone ringtone;

    public LocalMusicSettingDialog() {
        super(R.layout.dlg_setting_local_music, R.style.themeDefaultActionSheet);
    }

    public void setRingtone(Ringtone ringtone) {
        this.ringtone = ringtone;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.dlg_ringtone_rename:
                RenameDialog renameDialog = new RenameDialog();
                renameDialog.setName(ringtone.getTitle());
                renameDialog.setListener(new RenameHandler(this));
                renameDialog.showDialog();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        rootView.findViewById(R.id.dlg_ringtone_rename).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onStart() {
        Dialog dialog = getDialog();

        if (dialog != null) {

            Window window = dialog.getWindow();
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            // Sizes the window to getDialogWidth, full width here, with height wrapping the
            // content, before the base onStart runs; when getDialog returns null only the base
            // onStart runs.
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = getDialogWidth();
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            window.setWindowAnimations(R.style.BaseTheme_BaseDialogAnimation);
        }

        super.onStart();
    }

    @Override
    protected void configureWindow(WindowManager.LayoutParams params) {
        params.gravity = Gravity.BOTTOM;
    }

    @Override
    protected int getWindowAnimationStyle() {
        return R.style.defaultActionSheetAnimation;
    }

    @Override
    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * newTitle is not passed on; the task reads the title already stored on ringtone by
     * RenameHandler, so that assignment must happen before this call.
     */
    void updateTitle(String newTitle) {
        TaskExecutor.getInstance().execute(null, new UpdateTitleTask(this));
    }
}
