/*
 * Offers a bottom action sheet to set one Ringtone as the phone ringtone, notification sound or
 * alarm. Each button reads and then sets its own flag in SessionStore, starts a purchase query
 * with PhonePayCallback, MessagePayCallback or ClockPayCallback, and dismisses the sheet. Those
 * callbacks call applyRingtone with the matching RingtoneManager type. applyRingtone downloads
 * first when no path is available, keeping the type in a field so onSuccess can repeat the call.
 * After a successful set it raises the server hot count through a cloud query.
 */
package com.bririlin.mix.ringtone;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.leancloud.AVQuery;

import com.bririlin.mix.R;
import com.bririlin.mix.activity.PayActivity;
import com.bririlin.mix.app.MixApplication;
import com.bririlin.mix.download.Ringtone;
import com.bririlin.mix.session.SessionStore;
import com.bririlin.mix.util.PermissionHelper;
import com.bririlin.mix.ringtone2.RingtoneSetter;
import com.welnozo.openim.android.foundation.net.MSHttpException;
import com.welnozo.openim.android.foundation.widget.BaseDialogFragment;
import com.welnozo.openim.android.foundation.widget.ProgressDialogFragment;
import com.welnozo.openim.android.foundation.widget.ToastHelper;

public class RingtoneSettingDialog extends BaseDialogFragment implements Ringtone.Callback {
    private ProgressDialogFragment progressDialog;
    Ringtone ringtone;

    /**
     * The sound type of the pending applyRingtone call, kept across a download so onSuccess can
     * reuse it.
     */
    private int type;
    /**
     * Assigned in onClick and read by the message and clock callbacks and by onSuccess to build
     * SessionStore keys; it stays null until the first click.
     */
    String packageName;

    public RingtoneSettingDialog() {
        super(R.layout.dlg_setting_ringtone, R.style.themeDefaultActionSheet);
    }

    final void applyRingtone(int type) {
        String path;
        // With a file, the cached path is used, which is empty until downloaded; without one, the
        // playable URL is used directly.
        if (ringtone.getFile() != null) {
            path = ringtone.getCachedPath();
        } else {
            path = ringtone.getPlayableUrl();
        }

        this.type = type;
        if (TextUtils.isEmpty(path)) {
            // Not cached yet: download first, this runs again on success
            if (progressDialog == null) {
                progressDialog = new ProgressDialogFragment();
            }
            progressDialog.setMessage(MixApplication.getInstance().getString(R.string.ringtone_01, 0) + "    ");
            progressDialog.showWithoutTag();
            ringtone.download(this);
            return;
        } else {
            // The returned code picks the feedback; a code outside 0 to 3 produces none.
            int code = RingtoneSetter.setAsRingtone(path, type, ringtone.getTitle());
            switch (code) {
                case 0:
                    ToastHelper.show(R.string.succes);
                    // Sends the current count plus one as the new hot value, keyed by the ringtone
                    // name; for example, a count of 7 writes hot '8', and HotCountObserver raises
                    // the local count to 8 only when the query completes.
                    AVQuery.doCloudQueryInBackground(String.format("update Ringtones set hot='%d' where objectId='%s'", ringtone.getHotCount() + 1, ringtone.getName())).subscribe(new HotCountObserver(this));
                    break;

                case 1:
                    ToastHelper.show("File Not Found");
                    break;

                case 2:
                    ToastHelper.show("Unsupported File Type");
                    break;

                case 3:
                    // Code 3 requests the settings permission instead of showing a toast, and the
                    // set is not retried here.
                    PermissionHelper.requestSettingsPermissions(null);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        packageName = MixApplication.getInstance().getPackageName();
        // Read the previous click flag before marking this click
        switch (v.getId()) {
            case R.id.dlg_settting_ringtone_phone:
                // On the first click the captured flag is empty, so a failed purchase query opens
                // the pay screen. The second click sees the flag and applies the ringtone once.
                String clickType = SessionStore.getInstance().getString(packageName + "phoneClick", "");
                SessionStore.getInstance().putString(packageName + "phoneClick", "phoneClick");
                PayActivity.queryPurchases(new PhonePayCallback(this, clickType));
                break;

            case R.id.dlg_settting_ringtone_message:
                clickType = SessionStore.getInstance().getString(packageName + "messageClick", "");
                SessionStore.getInstance().putString(packageName + "messageClick", "messageClick");
                PayActivity.queryPurchases(new MessagePayCallback(this, clickType));
                break;

            case R.id.dlg_settting_ringtone_alarm_clock:
                clickType = SessionStore.getInstance().getString(packageName + "clockClick", "");
                SessionStore.getInstance().putString(packageName + "clockClick", "clockClick");
                PayActivity.queryPurchases(new ClockPayCallback(this, clickType));
                break;
        }
        // The sheet is dismissed immediately; the callbacks keep this instance, and applyRingtone
        // may show a progress dialog after the sheet is gone.
        dismissSafely();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.findViewById(R.id.dlg_settting_ringtone_phone).setOnClickListener(this);
        view.findViewById(R.id.dlg_settting_ringtone_message).setOnClickListener(this);
        view.findViewById(R.id.dlg_settting_ringtone_alarm_clock).setOnClickListener(this);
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
            // Full width and wrapped height are set on the window before the base onStart.
            params.width = getDialogWidth();
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            window.setWindowAnimations(R.style.BaseTheme_BaseDialogAnimation);
        }

        super.onStart();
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
    protected void configureWindow(WindowManager.LayoutParams params) {
        params.gravity = Gravity.BOTTOM;
    }

    @Override
    public void onProgress(Ringtone ringtone, float progress) {
        // Progress 0.5 displays as 50; the progress dialog exists because applyRingtone created it
        // before starting the download.
        progressDialog.setMessage(progressDialog.getString(R.string.ringtone_01, (int) (progress * 100)));
    }

    @Override
    public void onFailure(Ringtone ringtone, MSHttpException e) {
        // A failed download hides the progress dialog and shows the error; the ringtone is not
        // applied.
        progressDialog.dismissSafely();
        ToastHelper.show(e.getLocalizedMessage());
    }

    @Override
    public void onSuccess(Ringtone ringtone) {
        progressDialog.dismissSafely();
        progressDialog.setMessage(progressDialog.getString(R.string.ringtone_01, 100));

        // Clears the phone flag whichever button started the download, then repeats applyRingtone
        // with the saved type.
        SessionStore.getInstance().putString(packageName + "phoneClick", "");
        applyRingtone(type);
    }
}
