/*
 * Shows a full-width dialog with a text field and cancel and confirm buttons. The name given
 * through setName appears in the field with the cursor at its end, whether it arrives before or
 * after the view is built. Confirm passes the field text to the RenameListener and then dismisses.
 */
package com.bririlin.mix.ringtone;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bririlin.mix.R;
import com.welnozo.openim.android.foundation.widget.BaseDialogFragment;

public class RenameDialog extends BaseDialogFragment {
    RenameListener listener;
    EditText editText;
    String name;

    public RenameDialog() {
        super(R.layout.dlg_rename, 0);
    }

    public void setListener(RenameListener listener) {
        this.listener = listener;
    }

    public void setName(String name) {
        this.name = name;
        // Before onCreateView the field is null, so the name is only stored here and applied once
        // the view is created.
        if(editText != null) {
            editText.setText(name);
            editText.setSelection(editText.getText().length());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.dlg_rename_cancel:
                dismissSafely();
                break;

            case R.id.dlg_rename_confirm:
                if(listener != null) {
                    // The text is passed as typed, empty included; RenameHandler ignores empty
                    // names.
                    listener.onConfirm(editText.getText().toString());
                }
                dismissSafely();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        editText = (EditText) view.findViewById(R.id.dlg_rename_edit);
        view.findViewById(R.id.dlg_rename_cancel).setOnClickListener(this);
        view.findViewById(R.id.dlg_rename_confirm).setOnClickListener(this);

        // Covers setName calls made before the view existed, which is how LocalMusicSettingDialog
        // uses this dialog.
        editText.setText(name);
        editText.setSelection(editText.getText().length());

        return view;
    }

    @Override
    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public interface RenameListener {
        void onConfirm(String name);
    }
}
