/*
 * Offers a bottom action sheet with download and set-as-ringtone actions for one Ringtone. Each
 * click records a per-button flag in SessionStore, runs a purchase query and dismisses the sheet.
 * DownloadPayCallback or SettingPayCallback then calls back into saveRingtone, opens
 * RingtoneSettingDialog, or routes to payment. saveRingtone downloads the file first when there is
 * no cached path; the Ringtone.Callback methods drive a progress dialog and call saveRingtone
 * again after the download, which then registers the file in the media store.
 */
package com.bririlin.mix.ringtone;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.bririlin.mix.R;
import com.bririlin.mix.activity.PayActivity;
import com.bririlin.mix.app.MixApplication;
import com.bririlin.mix.download.Ringtone;
import com.bririlin.mix.session.SessionStore;
import com.welnozo.openim.android.foundation.net.MSHttpException;
import com.welnozo.openim.android.foundation.widget.BaseDialogFragment;
import com.welnozo.openim.android.foundation.widget.ProgressDialogFragment;
import com.welnozo.openim.android.foundation.widget.ToastHelper;

import java.util.ArrayList;

public class RingtoneMoreDialog extends BaseDialogFragment implements Ringtone.Callback {
    /**
     * Created lazily on the first download and reused for later ones; the download callbacks
     * assume it already exists.
     */
    private ProgressDialogFragment progressDialog;
    /**
     * Set through setRingtone before showing; the pay callbacks read it directly.
     */
    Ringtone ringtone;

    public RingtoneMoreDialog() {
        super(R.layout.dlg_ringtone_more, R.style.themeDefaultActionSheet);
    }

    final void saveRingtone() {
        // Without a file there is nothing to download or register, so the method returns without
        // any feedback.
        if (ringtone.getFile() == null) {
            return;
        }

        String path;
        if (TextUtils.isEmpty(ringtone.getCachedPath())) {
            // Not cached yet: download first, this runs again on success
            if (progressDialog == null) {
                progressDialog = new ProgressDialogFragment();
            }
            // Starts the progress text at 0 percent, before the download reports any progress.
            progressDialog.setMessage(MixApplication.getInstance().getString(R.string.ringtone_01, 0) + "    ");
            progressDialog.showWithoutTag();
            ringtone.download(this);
            return;
        } else {
            path = ringtone.getCachedPath();
        }

        ContextWrapper contextWrapper = MixApplication.getInstance();
        // Checks whether the media store already has a row whose DATA column equals the cached
        // path, so a second save does not insert a duplicate row.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(path);
        ContentResolver contentResolver = contextWrapper.getContentResolver();
        StringBuffer where = new StringBuffer();
        ArrayList selectionArgs = new ArrayList();
        where.append(MediaStore.Audio.Media.DATA).append("=?");
        selectionArgs.add(path);
        String orderBy = null;
        Cursor cursor = contentResolver.query(uri, null, where.toString(), (String[]) selectionArgs.toArray(new String[0]), orderBy);

        // A null cursor skips both the insert and the success toast.
        if(cursor != null) {
            if(!cursor.moveToFirst()) {
                // When no row exists, one is inserted with the ringtone title as both title and
                // display name, marked as music.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Audio.Media.DATA, path);
                values.put(MediaStore.Audio.Media.TITLE, ringtone.getTitle());
                values.put(MediaStore.Audio.Media.DISPLAY_NAME, ringtone.getTitle());
                values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mp3");
                values.put(MediaStore.Audio.Media.IS_MUSIC, true);

                contentResolver.insert(uri, values);
            }
            cursor.close();

            // The toast appears whether the row was inserted now or already existed.
            ToastHelper.show(R.string.succes);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        String packageName = MixApplication.getInstance().getPackageName();
        // Read the previous click flag before marking this click
        switch (v.getId()) {
            case R.id.dlg_ringtone_download:
                // The value read here is the flag left by the previous click, empty on the first.
                // Writing the flag afterwards means the second click of a pair sees it, and the
                // callback then lets that click through once on a failed query.
                String clickType = SessionStore.getInstance().getString(packageName + "downloadClick", "");
                SessionStore.getInstance().putString(packageName + "downloadClick", "downloadClick");
                PayActivity.queryPurchases(new DownloadPayCallback(this, clickType, packageName));
                break;

            case R.id.dlg_ringtone_setting:
                clickType = SessionStore.getInstance().getString(packageName + "settingClick", "");
                SessionStore.getInstance().putString(packageName + "settingClick", "settingClick");
                PayActivity.queryPurchases(new SettingPayCallback(this, clickType, packageName));
                break;
        }
        // The sheet is dismissed right after the query starts; the callbacks still hold this
        // instance and later call saveRingtone or read ringtone on it.
        dismissSafely();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.findViewById(R.id.dlg_ringtone_download).setOnClickListener(this);
        view.findViewById(R.id.dlg_ringtone_setting).setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        Dialog dialog = getDialog();

        if (dialog != null) {

            Window window = dialog.getWindow();
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            WindowManager.LayoutParams params = window.getAttributes();
            // Full width with wrapped height is applied to the window before the base onStart
            // runs.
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

    public void setRingtone(Ringtone ringtone) {
        this.ringtone = ringtone;
    }

    @Override
    public void onProgress(Ringtone ringtone, float progress) {
        // Progress is scaled by 100 and truncated, so 0.426 shows as 42.
        progressDialog.setMessage(progressDialog.getString(R.string.ringtone_01, (int) (progress * 100)));
    }

    @Override
    public void onFailure(Ringtone ringtone, MSHttpException e) {
        // A failed download hides the progress dialog and shows the exception message; nothing is
        // saved.
        progressDialog.dismissSafely();
        ToastHelper.show(e.getLocalizedMessage());
    }

    @Override
    public void onSuccess(Ringtone ringtone) {
        // After the progress dialog is hidden, saveRingtone runs again; if the cached path were
        // still empty, it would start another download.
        progressDialog.dismissSafely();
        progressDialog.setMessage(progressDialog.getString(R.string.ringtone_01, 100));

        saveRingtone();
    }
}
