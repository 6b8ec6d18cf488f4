/*
 * Shows a loading dialog inflated from a layout with a text line and an animated icon, on the
 * current activity looked up through ActivityRouter. The layout and theme are chosen at
 * construction, and the layout id is saved and restored when the fragment is recreated. The
 * message can be set before or after the view exists. onStart applies the cancel flags and sizes
 * the window as a centered, undimmed, wrap-content box with a transparent background. showWithTag
 * reports whether the dialog was shown without a state error, and dismissSafely skips dismissal
 * when the fragment has no manager or is leaving it.
 */
package com.welnozo.openim.android.foundation.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.welnozo.openim.android.foundation.R;
import com.welnozo.openim.android.foundation.app.ActivityRouter;
import com.welnozo.openim.android.foundation.app.BaseActivity;

/**
 * Progress Dialog Fragment
 */
@SuppressLint("ValidFragment")
public class ProgressDialogFragment extends DialogFragment {

    /**
     * Layout inflated in onCreateView; init replaces 0 with the default dialog layout, so it is
     * nonzero after construction.
     */
    private int layoutRes;

    private CharSequence message;

    /**
     * When nonzero, takes precedence over message in onCreateView.
     */
    @StringRes
    private int messageRes;

    /**
     * Set in onCreateView; while it is null, setMessage only stores the value for later.
     */
    private TextView messageView;

    private DialogInterface.OnCancelListener cancelListener;

    private static final String LAYOUT_RES_ID_KEY = "LAYOUT_RES_ID";

    private boolean dismissOnPause;

    private boolean canceledOnTouchOutside;

    /**
     * Mirrors the value passed to setCancelable, because isCancelable and onStart read this field
     * instead of the base class state; defaults to true.
     */
    private boolean mCancelable = true;

    /**
     * The system recreates fragments through this constructor, so it falls back to the default
     * layout and theme, and onCreate then restores the saved layout id.
     */
    public ProgressDialogFragment() {
        this(0, 0);
    }

    /**
     * A 0 for either argument selects the built-in default, so a caller can override just one of
     * them.
     */
    protected void init(@LayoutRes int layoutRes, @StyleRes int styleRes) {

        if (layoutRes != 0) {
            this.layoutRes = layoutRes;
        } else {
            this.layoutRes = R.layout.dialog_progress;
        }

        if (styleRes == 0) {
            setStyle(STYLE_NORMAL, R.style.BaseTheme_BaseDialog);
        } else {
            setStyle(STYLE_NORMAL, styleRes);
        }
    }

    public void setDismissOnPause(boolean dismissOnPause) {
        this.dismissOnPause = dismissOnPause;
    }

    public boolean getCanceledOnTouchOutside() {
        return this.canceledOnTouchOutside;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public boolean getDismissOnPause() {
        return this.dismissOnPause;
    }

    public ProgressDialogFragment(@LayoutRes int layoutRes, @StyleRes int style) {
        init(layoutRes, style);
    }

    /**
     * Returns this for chaining; if the view already exists, the text changes immediately.
     */
    public ProgressDialogFragment setMessage(CharSequence message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
        return this;
    }

    /**
     * A stored resource id wins over any CharSequence message when the view is next created.
     */
    public ProgressDialogFragment setMessage(@StringRes int message) {
        this.messageRes = message;
        if (messageView != null) {
            messageView.setText(messageRes);
        }
        return this;
    }

    /**
     * Shows on the current activity with an empty tag, returning the result of showWithTag.
     */
    public boolean showWithoutTag() {
        return this.showWithTag("");
    }

    /**
     * Unlike showWithTag, this does not check saved state, so it always returns true and any
     * exception thrown by show propagates.
     */
    public boolean showIn(FragmentManager fm) {
        this.show(fm, "");

        return true;
    }

    public ProgressDialogFragment setOnCancelListener(@Nullable DialogInterface.OnCancelListener listener) {

        this.cancelListener = listener;
        return this;
    }

    /**
     * 是否可以通过点击返回键来取消对话框显示
     */
    @Override
    public boolean isCancelable() {
        return mCancelable;
    }

    /**
     * Forwards only to the listener set through setOnCancelListener; with none set, a cancel does
     * nothing here.
     */
    @Override
    public void onCancel(DialogInterface dlg) {
        if (cancelListener != null) {
            cancelListener.onCancel(dlg);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getInt yields 0 when the key is absent, and a 0 keeps the layout chosen by the
        // constructor.
        if (savedInstanceState != null) {

            int layoutResIdFromSavedInstance = savedInstanceState.getInt(LAYOUT_RES_ID_KEY);

            if (layoutResIdFromSavedInstance != 0) {
                layoutRes = layoutResIdFromSavedInstance;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {


        // Removes a view with the root id that is already in the container, so the container does
        // not keep an earlier dialog root beside the new one.
        if (container != null) {

            View rootView = container.findViewById(R.id.progress_dialog_root);
            if (rootView != null) {
                container.removeView(rootView);
            }
        }

        View view = inflater.inflate(layoutRes, container, false);

        messageView = (TextView) view.findViewById(R.id.progress_dialog_text);

        // The layout must contain both the icon and the text ids, otherwise these lookups return
        // null and the following calls throw.
        Animation operatingAnim = AnimationUtils.loadAnimation(view.getContext(), R.anim.progress_dialog_loading);
        View loadingIV = view.findViewById(R.id.progress_dialog_icon);
        loadingIV.setAnimation(operatingAnim);

        // A resource id set with setMessage(int) wins; otherwise a CharSequence message is used,
        // and with neither the layout's own text stays.
        if (messageRes != 0) {
            messageView.setText(messageRes);
        } else if (message != null) {
            messageView.setText(message);
        }

        return view;
    }

    @Override
    public void onPause() {

        super.onPause();
        // Dismissal on pause happens only after setDismissOnPause(true).
        if (dismissOnPause) {

            dismissSafely();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saved so that onCreate can restore a custom layout after recreation.
        savedInstanceState.putInt(LAYOUT_RES_ID_KEY, layoutRes);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onStart() {

        final Dialog dialog = getDialog();
        // This work runs before super.onStart, which shows the dialog, so the flags and window
        // attributes are in place when it appears; it is skipped when there is no dialog.
        if (dialog != null) {
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            final Window window = dialog.getWindow();
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wlp.gravity = Gravity.CENTER;
            // A transparent background and zero dim leave only the inflated layout visible, with
            // the screen behind it undimmed.
            window.setBackgroundDrawable(new ColorDrawable());
            wlp.dimAmount = 0.0f;
            window.setAttributes(wlp);
            window.setWindowAnimations(R.style.BaseTheme_BaseDialogAnimation);
        }
        super.onStart();
    }

    public boolean showWithTag(String tag) {
        // The current activity decides the path: a BaseActivity is checked for saved state before
        // showing, any other FragmentActivity is shown inside a try, and any other activity or
        // none returns false.
        Activity activity = ActivityRouter.getInstance().getCurrentActivity();
        if (activity instanceof BaseActivity) {

            BaseActivity currentActivity = (BaseActivity) activity;
            FragmentManager fm = currentActivity.getSupportFragmentManager();

            // After its state is saved, show would throw, so the method falls through to false
            // without showing.
            if (!currentActivity.isStateSaved()) {
                show(fm, tag);
                return true;
            }
        } else if (activity instanceof FragmentActivity) {

            FragmentActivity currentActivity = (FragmentActivity) activity;
            FragmentManager fm = currentActivity.getSupportFragmentManager();
            // With no saved-state check on this path, a state exception from show is caught here
            // and reported as false.
            try {
                show(fm, tag);
                return true;
            } catch (Exception e) {
                //捕获 state 异常
            }

        }

        return false;

    }

    /**
     * 是否可以通过点击返回键来取消对话框显示
     */
    @Override
    public void setCancelable(boolean cancelable) {
        // Stored first so that isCancelable and onStart see the same value the base class holds.
        mCancelable = cancelable;
        super.setCancelable(cancelable);
    }

    public void dismissSafely() {

        // With no manager, or while the fragment is detaching or being removed, there is nothing
        // to dismiss.
        if (isDetached() || isRemoving() || getFragmentManager() == null) {

            return;
        }

        // Allows state loss so that a call made after state is saved, such as from onPause, does
        // not throw.
        dismissAllowingStateLoss();
    }
}
