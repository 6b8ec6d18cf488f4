/*
 * Builds a confirmation-style dialog on top of BaseDialogFragment, with an optional title, message
 * and custom content area that are filled into the alert content layout after the base class has
 * placed that layout and built its buttons. The set* methods only record values, and setupView
 * reads them each time a view is created. onSaveInstanceState and onCreate carry the title,
 * message, gravities and custom layout id across recreation. The preset button methods pair text
 * resources with view ids, and onClick turns those ids into the negative BUTTON_* codes passed to
 * the listener. Cancel, close and plain indexed buttons are left to the base class.
 */
package com.welnozo.openim.android.foundation.widget;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnozo.openim.android.foundation.R;
import com.welnozo.openim.android.foundation.app.BaseActivity;

@SuppressLint("ValidFragment")
public class AlertDialogFragment extends BaseDialogFragment {
    private static final String KEY_TITLE_RES_ID = "titleResId";
    private static final String KEY_TITLE_TEXT = "titleText";
    private static final String KEY_MESSAGE_RES_ID = "messageResId";
    private static final String KEY_MESSAGE_TEXT = "messageText";
    private static final String KEY_MESSAGE_GRAVITY = "messageGravity";
    private static final String KEY_CUSTOM_VIEW_RES_ID = "customViewResId";
    private static final String KEY_CUSTOM_VIEW_GRAVITY = "customViewGravity";

    /**
     * All four codes sit below BaseDialogFragment.BUTTON_CANCEL (-1), and so below every button
     * index, so onClick can tell them apart from cancel and from plain indexes with one
     * comparison.
     */
    public static final int BUTTON_OK = -2;
    public static final int BUTTON_NO = -3;
    public static final int BUTTON_YES = -4;
    public static final int BUTTON_RETRY = -5;

    protected int titleRes;
    protected CharSequence titleText;
    protected int messageRes;
    protected CharSequence messageText;
    protected TextView messageView;
    protected int customViewRes;
    protected View customView;
    protected LinearLayout.LayoutParams customViewParams;
    /**
     * Message and custom-area gravities default to centered, and setupView applies them even when
     * no text or custom view is set.
     */
    protected int messageGravity = Gravity.CENTER;
    private int customViewGravity = Gravity.CENTER;

    public AlertDialogFragment() {
        // Zero layout and zero theme make the base class fall back to its default dialog layout
        // and dialog style.
        this(0, 0);
    }

    // ---------------------------------------------------------------------------------------------- 对外 API ----------------------------------------------------------------------------------------------

    public AlertDialogFragment setMessage(CharSequence text) {
        // The resource id is cleared because setupView prefers a non-zero resource id over text.
        messageRes = 0;
        messageText = text;

        return this;
    }

    public AlertDialogFragment setTitle(CharSequence text) {
        titleRes = 0;
        titleText = text;

        return this;
    }

    /**
     * 根据 layout 文件动态添加布局
     */
    public AlertDialogFragment setCustomViewLayoutRes(@LayoutRes int layoutResId) {
        // Dropping customView keeps the two custom-content sources exclusive, and setupView checks
        // the layout id first.
        customViewRes = layoutResId;
        customView = null;

        return this;
    }

    /**
     * gravity for custom view
     */
    public AlertDialogFragment setCustomViewGravity(int gravity) {
        this.customViewGravity = gravity;
        return this;
    }

    public AlertDialogFragment setMessageResId(@StringRes int messageResId) {
        messageText = null;
        messageRes = messageResId;
        return this;
    }

    public AlertDialogFragment setMessageGravity(int gravity) {
        // Before the view exists, only the stored value changes and setupView applies it later;
        // after that, the shown message is updated at once.
        if (messageView != null) {
            messageView.setGravity(gravity);
        }
        messageGravity = gravity;
        return this;
    }

    public AlertDialogFragment setTitleResId(@StringRes int titleResId) {
        titleText = null;
        titleRes = titleResId;

        return this;
    }

    public AlertDialogFragment setCustomView(View customView, LinearLayout.LayoutParams customViewParams) {
        customViewRes = 0;
        this.customView = customView;
        this.customViewParams = customViewParams;
        return this;
    }

    /**
     * Unlike the two-argument form, this leaves customViewParams as it was, so params from an
     * earlier call still apply.
     */
    public AlertDialogFragment setCustomView(View customView) {
        customViewRes = 0;
        this.customView = customView;
        return this;
    }

    // ---------------------------------------------------------------------------------------------- 按钮 ----------------------------------------------------------------------------------------------

    public AlertDialogFragment setButtonsOkCancel() {
        // Texts and ids pair by position. The left cancel button keeps the base cancel id, so its
        // clicks reach BaseDialogFragment as BUTTON_CANCEL, while the right button maps to
        // BUTTON_OK in onClick.
        setButtonTextResIds(R.string.cancel, R.string.ok);
        setButtonIds(R.id.base_dialog_button_cancel, R.id.alert_dialog_button_ok);
        return this;
    }

    public AlertDialogFragment setButtonsOk() {
        setButtonTextResIds(R.string.ok);
        setButtonIds(R.id.alert_dialog_button_ok);
        return this;
    }

    /**
     * No goes on the left and Yes on the right, and their ids map to BUTTON_NO (-3) and BUTTON_YES
     * (-4) in onClick.
     */
    public AlertDialogFragment setButtonsYesNo() {
        setButtonTextResIds(R.string.no, R.string.yes);
        setButtonIds(R.id.alert_dialog_button_no, R.id.alert_dialog_button_yes);
        return this;
    }

    public AlertDialogFragment setButtonsRetryCancel() {
        setButtonTextResIds(R.string.cancel, R.string.retry);
        setButtonIds(R.id.base_dialog_button_cancel, R.id.alert_dialog_button_retry);
        return this;
    }

    // ---------------------------------------------------------------------------------------------- Activity 生命周期 ----------------------------------------------------------------------------------------------

    @Override
    public void onClick(View v) {
        // An id that matches none of the alert buttons leaves the code at BUTTON_CANCEL, which
        // sends the click on to the base handler.
        int button = BUTTON_CANCEL;
        final int id = v.getId();

        if (id == R.id.alert_dialog_button_ok) {
            button = BUTTON_OK;
        } else if (id == R.id.alert_dialog_button_yes) {
            button = BUTTON_YES;
        } else if (id == R.id.alert_dialog_button_no) {
            button = BUTTON_NO;
        } else if (id == R.id.alert_dialog_button_retry) {
            button = BUTTON_RETRY;
        }

        // Only the alert codes pass this test; for example, a click on alert_dialog_button_ok
        // yields -2, which is below -1.
        if (button < BUTTON_CANCEL) {
            if (BaseActivity.isFastClick(v)) {
                return;
            }

            // Dismissal comes before the listener call, the same order the base class uses for its
            // own buttons.
            dismissAllowingStateLoss();

            if (listener != null) {
                listener.onButtonClick(this, button);
            }
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh instance keeps the values set through the builder methods, while on recreation
        // every saved field replaces them, and a missing int reads as 0.
        if (savedInstanceState != null) {
            titleRes = savedInstanceState.getInt(KEY_TITLE_RES_ID);
            titleText = savedInstanceState.getCharSequence(KEY_TITLE_TEXT, null);

            messageRes = savedInstanceState.getInt(KEY_MESSAGE_RES_ID);
            messageText = savedInstanceState.getCharSequence(KEY_MESSAGE_TEXT, null);
            messageGravity = savedInstanceState.getInt(KEY_MESSAGE_GRAVITY);

            customViewRes = savedInstanceState.getInt(KEY_CUSTOM_VIEW_RES_ID);
            customViewGravity = savedInstanceState.getInt(KEY_CUSTOM_VIEW_GRAVITY);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // These keys differ from the base class's keys, so both sets of state share one bundle.
        super.onSaveInstanceState(bundle);

        bundle.putInt(KEY_TITLE_RES_ID, titleRes);
        bundle.putCharSequence(KEY_TITLE_TEXT, titleText);

        bundle.putInt(KEY_MESSAGE_RES_ID, messageRes);
        bundle.putCharSequence(KEY_MESSAGE_TEXT, messageText);
        bundle.putInt(KEY_MESSAGE_GRAVITY, messageGravity);

        bundle.putInt(KEY_CUSTOM_VIEW_RES_ID, customViewRes);
        bundle.putInt(KEY_CUSTOM_VIEW_GRAVITY, customViewGravity);
    }

    public AlertDialogFragment(@LayoutRes int resLayoutId, @StyleRes int theme) {
        super(resLayoutId, theme);
    }

    // ---------------------------------------------------------------------------------------------- 有关 内容布局 ----------------------------------------------------------------------------------------------

    @Override
    protected void setupView(ViewGroup rootView) {
        // The default content layout must be chosen before super.setupView, which inflates the
        // container content; the title, message and custom area looked up below live in that
        // layout.
        if (containerLayoutRes == 0 && containerView == null) {
            setContainerLayoutRes(R.layout.dialog_alert_content);
        }

        super.setupView(rootView);

        // A resource id wins over text, and with neither, or with empty text, the title view is
        // hidden.
        if (titleRes != 0) {
            ((TextView) rootView.findViewById(R.id.alert_dialog_content_title)).setText(titleRes);
        } else if (!TextUtils.isEmpty(titleText)) {
            ((TextView) rootView.findViewById(R.id.alert_dialog_content_title)).setText(titleText);
        } else {
            rootView.findViewById(R.id.alert_dialog_content_title).setVisibility(View.GONE);
        }

        // Kept in a field so that setMessageGravity can update the shown message directly.
        messageView = (TextView) rootView.findViewById(R.id.alert_dialog_content_message);
        messageView.setGravity(messageGravity);
        if (messageRes != 0) {
            messageView.setText(messageRes);
        } else if (!TextUtils.isEmpty(messageText)) {
            messageView.setText(messageText);
        } else {
            messageView.setVisibility(View.GONE);
        }

        LinearLayout customRoot = ((LinearLayout) rootView.findViewById(R.id.alert_dialog_custom_content));
        customRoot.setGravity(customViewGravity);
        // A layout id is inflated and attached into the custom area, a View is added with its
        // stored params if there are any, and with neither the area is hidden.
        if (customViewRes != 0) {
            ViewGroup.inflate(getContext(), customViewRes, customRoot);
        } else if (customView != null) {
            // A view shown before still sits in the earlier dialog's container.
            if (customView.getParent() != null) {
                ((ViewGroup) customView.getParent()).removeView(customView);
            }
            if (customViewParams != null) {
                customRoot.addView(customView, customViewParams);
            } else {
                customRoot.addView(customView);
            }
        } else {
            rootView.findViewById(R.id.alert_dialog_custom_content).setVisibility(View.GONE);
        }
    }
}
