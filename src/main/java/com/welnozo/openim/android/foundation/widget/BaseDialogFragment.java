/*
 * Hosts a dialog whose layout is inflated from a resource, with a content area and a button row
 * built when the view is created. onCreateView inflates the dialog layout and calls setupView.
 * setupView places the content, reuses the Button children of the button row, creates extra
 * buttons from attributes read from the layout's include tags, and applies backgrounds by
 * position. Cancel and close clicks report BUTTON_CANCEL and other buttons report their position,
 * first to onButtonClicked and then to the listener, after the dialog is dismissed. Builder
 * settings survive recreation through onSaveInstanceState and onCreate, and showDialog attaches
 * the fragment to the activity ActivityRouter reports as current.
 */
package com.welnozo.openim.android.foundation.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.welnozo.openim.android.foundation.R;
import com.welnozo.openim.android.foundation.app.ActivityRouter;
import com.welnozo.openim.android.foundation.app.BaseActivity;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Base class for dialogFragments
 * <p/>
 * interface:
 * <p/>
 * - setListener: button click
 * <p/>
 * - setContentView: custom content view
 * <p/>
 * - showDialog
 * <p/>
 * - dismissSafely
 */
@SuppressLint("ValidFragment")
public class BaseDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Bundle keys for the state written in onSaveInstanceState and read back in onCreate.
     */
    private static final String KEY_DIALOG_LAYOUT_RES_ID = "dialogLayoutResId";
    private static final String KEY_LEFT_BUTTON_BACKGROUND_RES_ID = "leftButtonBackgroundResId";
    private static final String KEY_RIGHT_BUTTON_BACKGROUND_RES_ID = "rightButtonBackgroundResId";
    private static final String KEY_CENTER_BUTTON_BACKGROUND_RES_ID = "centerButtonBackgroundResId";
    private static final String KEY_ONE_BUTTON_BACKGROUND_RES_ID = "oneButtonBackgroundResId";
    private static final String KEY_SHOW_CLOSE_BUTTON = "isShowCloseButton";
    private static final String KEY_BUTTON_TEXTS = "buttonTextList";
    private static final String KEY_BUTTON_TEXT_RES_IDS = "buttonTextResIdList";
    private static final String KEY_BUTTON_TEXT_COLORS = "buttonTextColorList";
    private static final String KEY_CONTAINER_LAYOUT_RES_ID = "containerLayoutResId";


    private static final String KEY_BUTTON_IDS = "buttonIds";

    /**
     * Reported for the cancel button, the close button, and back-press or outside-touch
     * cancellation; button positions start at 0, so -1 never collides with them.
     */
    public static final int BUTTON_CANCEL = -1;

    // ---------------------------------------------------------------------------------------------- 其他 ----------------------------------------------------------------------------------------------

    // buttons currently shown in the dialog
    protected List<Button> buttons;

    // ---------------------------------------------------------------------------------------------- 关闭按钮 ----------------------------------------------------------------------------------------------

    // show close button or not, if  set show, clicking effect as clicking cancel button
    private boolean showCloseButton = false;

    // ---------------------------------------------------------------------------------------------- 按钮背景 ----------------------------------------------------------------------------------------------

    protected int leftButtonBackgroundRes = 0;
    /**
     * Backgrounds by button position. setupView may overwrite them from the dialog layout's space
     * tags, and a value of 0 leaves the button's own background.
     */
    protected int rightButtonBackgroundRes = 0;
    protected int centerButtonBackgroundRes = 0;
    protected int oneButtonBackgroundRes = 0;

    // ---------------------------------------------------------------------------------------------- 按钮文字 ----------------------------------------------------------------------------------------------

    private ArrayList<String> buttonTexts;
    /**
     * Only one of buttonTexts and buttonTextResIds is set at a time, since each text setter nulls
     * the other; colors are applied only to buttons labelled from resource ids.
     */
    private ArrayList<Integer> buttonTextColors;
    private ArrayList<Integer> buttonTextResIds;

    // view ids assigned to the buttons, so subclasses can tell clicks apart from the button index
    private ArrayList<Integer> buttonIds;

    // ---------------------------------------------------------------------------------------------- 内容布局 布局文件引用 ----------------------------------------------------------------------------------------------

    protected int containerLayoutRes; // set this or containerView
    protected View containerView; // set this or containerLayoutRes

    // ---------------------------------------------------------------------------------------------- Dialog布局或View ----------------------------------------------------------------------------------------------

    private int dialogLayoutRes; // base layout for container

    /**
     * Created on the first add and called in insertion order from onDismiss.
     */
    private List<DialogInterface.OnDismissListener> dismissListeners;

    // ---------------------------------------------------------------------------------------------- 回调监听 ----------------------------------------------------------------------------------------------

    protected ButtonClickListener listener;

    // ---------------------------------------------------------------------------------------------- 只为标识确保内容已经inflate成功 ----------------------------------------------------------------------------------------------
    private boolean contentInflated;

    /**
     * Zero arguments make initialize select the default layout and theme.
     */
    public BaseDialogFragment() {
        this(0, 0);
    }

    // ---------------------------------------------------------------------------------------------- Private ----------------------------------------------------------------------------------------------

    /**
     * attributes of the first element of the given layout
     */
    private AttributeSet parseLayoutAttributes(int layoutResId) {
        // The returned set is the parser itself, advanced to the layout's root element so its
        // attributes are that element's; setupView later casts it back to XmlResourceParser to
        // close it. If parsing throws, the parser is returned wherever it stopped.
        XmlResourceParser parser = getResources().getLayout(layoutResId);
        AttributeSet attr = Xml.asAttributeSet(parser);
        try {
            int type;
            while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
            }
        } catch (Exception e) {
        }
        return attr;
    }

    // ---------------------------------------------------------------------------------------------- 对外 API ----------------------------------------------------------------------------------------------

    public void addOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        // Null listeners are ignored, but duplicates are kept and each copy is called.
        if (dismissListeners == null) {
            dismissListeners = new ArrayList<>();
        }
        if (onDismissListener != null) {
            dismissListeners.add(onDismissListener);
        }
    }

    public BaseDialogFragment setShowCloseButton(boolean showCloseButton) {

        this.showCloseButton = showCloseButton;
        return this;
    }

    /**
     * Each call replaces the labels as a whole. Null changes nothing, and a call with no arguments
     * leaves zero labels, so setupView empties the button row.
     */
    public BaseDialogFragment setButtonTextResIds(@StringRes Integer... resIds) {
        if (resIds != null) {
            buttonTexts = null;
            // The list is copied into a java.util.ArrayList where needed, which is the type
            // Bundle.putIntegerArrayList takes in onSaveInstanceState.
            List<Integer> list = Arrays.asList(resIds);
            if (list instanceof ArrayList) {
                buttonTextResIds = (ArrayList<Integer>) list;
            } else {
                buttonTextResIds = new ArrayList<Integer>(list);
            }
        }

        return this;
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        // Back presses and touches outside a cancelable dialog arrive here and are reported like a
        // cancel button click.
        if (listener != null) {
            listener.onButtonClick(this, BUTTON_CANCEL);
        }
    }

    @Override
    public void onClick(View v) {

        // Rapid repeated taps are dropped before any dismissal or callback happens.
        if (BaseActivity.isFastClick(v)) {
            return;
        }

        final int id = v.getId();
        // Cancel and close share one path: dismiss, then the onButtonClicked hook, then the
        // listener, each with BUTTON_CANCEL.
        if (id == R.id.base_dialog_button_cancel || id == R.id.base_dialog_button_close) {
            dismissAllowingStateLoss();

            onButtonClicked(BUTTON_CANCEL);

            if (listener != null) {
                listener.onButtonClick(this, BUTTON_CANCEL);
            }

        } else if (v instanceof Button) {
            // Before setupView has built the list there is no position to report, so the click is
            // ignored.
            if (buttons == null) {
                return;
            }
            dismissAllowingStateLoss();

            // The position in the built list matches the order of the labels; for labels [Cancel,
            // OK], a click on OK reports 1.
            final int index = buttons.indexOf(v);

            onButtonClicked(index);

            if (listener != null) {
                listener.onButtonClick(this, index);
            }
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A saved layout id of 0 keeps the layout chosen by the constructor.
        if (savedInstanceState != null) {
            final int layoutId = savedInstanceState.getInt(KEY_DIALOG_LAYOUT_RES_ID);
            if (layoutId != 0) {
                dialogLayoutRes = layoutId;
            }
            showCloseButton = savedInstanceState.getBoolean(KEY_SHOW_CLOSE_BUTTON);

            leftButtonBackgroundRes = savedInstanceState.getInt(KEY_LEFT_BUTTON_BACKGROUND_RES_ID);
            rightButtonBackgroundRes = savedInstanceState.getInt(KEY_RIGHT_BUTTON_BACKGROUND_RES_ID);
            centerButtonBackgroundRes = savedInstanceState.getInt(KEY_CENTER_BUTTON_BACKGROUND_RES_ID);
            oneButtonBackgroundRes = savedInstanceState.getInt(KEY_ONE_BUTTON_BACKGROUND_RES_ID);


            buttonTexts = savedInstanceState.getStringArrayList(KEY_BUTTON_TEXTS);
            buttonTextResIds = savedInstanceState.getIntegerArrayList(KEY_BUTTON_TEXT_RES_IDS);
            buttonTextColors = savedInstanceState.getIntegerArrayList(KEY_BUTTON_TEXT_COLORS);
            containerLayoutRes = savedInstanceState.getInt(KEY_CONTAINER_LAYOUT_RES_ID);

            // A restored list is null when its setter was never called before the state was saved.
            buttonIds = savedInstanceState.getIntegerArrayList(KEY_BUTTON_IDS);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // remove a dialog root that is still attached to the container
        if (container != null) {
            // Removing a leftover root keeps a second base_dialog_root from stacking up in the
            // same container.
            View preExisting = container.findViewById(R.id.base_dialog_root);
            if (preExisting != null) {
                container.removeView(preExisting);
            }
        }

        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        // The base_dialog_root lookup also matches the inflated root when the root carries that
        // id.
        View rootView = inflater.inflate(dialogLayoutRes, container, false);
        ViewGroup baseContentView = (ViewGroup) rootView.findViewById(R.id.base_dialog_root);
        // Each new view, as when the fragment is shown again, is set up afresh.
        contentInflated = false;
        setupView(baseContentView);


        return rootView;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // Extra listeners run after the base dismissal handling.
        super.onDismiss(dialog);
        if (dismissListeners == null) {
            return;
        }
        for (DialogInterface.OnDismissListener dismissListener : dismissListeners) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // A null list is stored as null and comes back as null in onCreate.
        outState.putInt(KEY_DIALOG_LAYOUT_RES_ID, dialogLayoutRes);

        outState.putBoolean(KEY_SHOW_CLOSE_BUTTON, showCloseButton);
        outState.putInt(KEY_LEFT_BUTTON_BACKGROUND_RES_ID, leftButtonBackgroundRes);
        outState.putInt(KEY_RIGHT_BUTTON_BACKGROUND_RES_ID, rightButtonBackgroundRes);
        outState.putInt(KEY_CENTER_BUTTON_BACKGROUND_RES_ID, centerButtonBackgroundRes);
        outState.putInt(KEY_ONE_BUTTON_BACKGROUND_RES_ID, oneButtonBackgroundRes);

        outState.putStringArrayList(KEY_BUTTON_TEXTS, buttonTexts);
        outState.putIntegerArrayList(KEY_BUTTON_TEXT_RES_IDS, buttonTextResIds);
        outState.putIntegerArrayList(KEY_BUTTON_TEXT_COLORS, buttonTextColors);
        outState.putInt(KEY_CONTAINER_LAYOUT_RES_ID, containerLayoutRes);

        outState.putIntegerArrayList(KEY_BUTTON_IDS, buttonIds);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        // The window is configured before super.onStart shows the dialog, so the dialog first
        // appears with the chosen width, gravity and animation.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            WindowManager.LayoutParams lp = window.getAttributes();
            // Width comes from the overridable getDialogWidth and height always wraps;
            // configureWindow may still change any field before setAttributes applies them.
            lp.width = getDialogWidth();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;

            configureWindow(lp);
            window.setAttributes(lp);
            window.setWindowAnimations(getWindowAnimationStyle());
        }
        super.onStart();
    }

    /**
     * Subclasses return a pixel width or a LayoutParams constant; the default wraps the content.
     */
    protected int getDialogWidth() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    protected void configureWindow(WindowManager.LayoutParams lp) {
    }

    /**
     * Applied on every onStart as the window's animation style.
     */
    protected int getWindowAnimationStyle() {
        return R.style.BaseTheme_BaseDialogAnimation;
    }

    public BaseDialogFragment(@LayoutRes int resLayoutId, @StyleRes int theme) {
        initialize(resLayoutId, theme);
    }

    /**
     * Ids are assigned by position to the built buttons. Extra ids are ignored, and buttons
     * without an id here keep whatever id they already have.
     */
    protected BaseDialogFragment setButtonIds(Integer... ids) {
        if (ids != null) {
            List<Integer> list = Arrays.asList(ids);
            if (list instanceof ArrayList) {
                buttonIds = (ArrayList<Integer>) list;
            } else {
                buttonIds = new ArrayList<Integer>(list);
            }
        }
        return this;
    }

    protected void initialize(@LayoutRes int resLayoutId, @StyleRes int theme) {
        // Zero selects the default layout, a zero theme selects the base dialog style, and every
        // dialog starts cancelable.
        if (resLayoutId != 0) {
            this.dialogLayoutRes = resLayoutId;
        } else {
            this.dialogLayoutRes = R.layout.dialog_base_default;
        }
        setCancelable(true);

        if (theme == 0) {
            setStyle(STYLE_NORMAL, R.style.BaseTheme_BaseDialog);
        } else {
            setStyle(STYLE_NORMAL, theme);
        }
    }

    public BaseDialogFragment setContainerLayoutRes(@LayoutRes int layoutRes) {
        // Both branches drop containerView, and passing 0 clears the content so that neither
        // source is used.
        if (layoutRes != 0) {
            this.containerLayoutRes = layoutRes;
            containerView = null;
        } else {
            this.containerLayoutRes = 0;
            containerView = null;
        }
        return this;
    }

    public BaseDialogFragment enableCancel(boolean enable) {
        setCancelable(enable);
        return this;
    }

    /**
     * An ArrayList argument is kept as the same instance, so later changes to it show up in the
     * next setupView; other lists are copied.
     */
    public BaseDialogFragment setButtonTexts(@NonNull List<String> texts) {
        if (texts != null) {
            buttonTextResIds = null;
            if (texts instanceof ArrayList) {
                buttonTexts = (ArrayList<String>) texts;
            } else {
                buttonTexts = new ArrayList<>(texts);
            }
        }
        return this;
    }

    public boolean showDialog() {
        // An empty tag is passed to the fragment manager.
        return showDialog("");
    }

    public BaseDialogFragment setButtonTexts(@NonNull String ... texts) {

        if (texts != null) {
            buttonTextResIds = null;
            List<String> list = Arrays.asList(texts);
            if (list instanceof ArrayList) {
                buttonTexts = (ArrayList<String>) list;
            } else {
                buttonTexts = new ArrayList<>(list);
            }
        }
        return this;
    }

    public BaseDialogFragment setButtonTextColors(@ColorInt Integer... colors) {
        if (colors != null) {
            // Colors pair with labels by position, and a shorter list leaves the later buttons
            // with their existing color.
            buttonTextColors = null;
            List<Integer> list = Arrays.asList(colors);
            if (list instanceof ArrayList) {
                buttonTextColors = (ArrayList<Integer>) list;
            } else {
                buttonTextColors = new ArrayList<Integer>(list);
            }
        }
        return this;
    }

    public BaseDialogFragment setContentView(@NonNull View view) {
        // Either branch clears the layout id, so a null view leaves no content set at all.
        if (view != null) {
            containerLayoutRes = 0;
            containerView = view;
        } else {
            containerLayoutRes = 0;
            containerView = null;
        }

        return this;
    }

    public BaseDialogFragment setListener(ButtonClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Nullable
    public Button getButton(int which) {
        // Null before the first setupView and for any position outside the built list.
        if (which < 0 || buttons == null) {
            return null;
        } else if (which >= buttons.size()) {
            return null;
        }
        return buttons.get(which);
    }


    /**
     * show
     */
    public boolean showDialog(String tag) {
        // The dialog is shown in whichever activity ActivityRouter reports as current, which need
        // not be the one that created it.
        Activity activity = ActivityRouter.getInstance().getCurrentActivity();

        if (activity instanceof BaseActivity) {

            FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
            // After state has been saved, the FragmentManager rejects a show transaction, so false
            // is returned without trying.
            if (!((BaseActivity) activity).isStateSaved()) {
                this.show(manager, tag);
            } else {
                return false;
            }
        } else if (activity instanceof FragmentActivity) {

            FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
            // Without an isStateSaved check available, a show that throws is caught and reported
            // as false.
            try {
                this.show(manager, tag);
            } catch (Exception e) {
                return false;
            }
            return true;
        } else {
            return false;
        }

        return true;
    }

    public void dismissSafely() {
        // Nothing happens for a fragment that is detached, being removed, or has no manager.
        // dismissAllowingStateLoss is used so that dismissing after state saving does not throw.
        if (isDetached() || isRemoving()) {
            return;
        }
        if (getFragmentManager() == null) {
            return;
        }
        dismissAllowingStateLoss();
    }



    /**
     * setup content view
     *
     * @param rootView the dialog root view
     */
    protected void setupView(ViewGroup rootView) {
        // Runs once per created view; later calls leave the views untouched.
        if (contentInflated) {
            return;
        }
        contentInflated = true;


        Context context = rootView.getContext();

        // setup base content
        if (containerLayoutRes != 0) {
            // ViewGroup.inflate attaches the inflated layout to base_dialog_container directly.
            ViewGroup contentContainer = (ViewGroup) rootView.findViewById(R.id.base_dialog_container);
            ViewGroup.inflate(context, containerLayoutRes, contentContainer);
        } else if (containerView != null) {
            ViewGroup contentContainer = (ViewGroup) rootView.findViewById(R.id.base_dialog_container);
            // A view shown before still sits in the earlier dialog's container.
            if (containerView.getParent() != null) {
                ((ViewGroup) containerView.getParent()).removeView(containerView);
            }
            contentContainer.addView(containerView);
        }


        // setup button container
        ViewGroup buttonRoot = (ViewGroup) rootView.findViewById(R.id.base_dialog_buttons);
        // A layout without a button row gets content only, and the close button and labels are not
        // processed.
        if (buttonRoot == null) {
            return;
        }

        // close button
        View closeBtn = rootView.findViewById(R.id.base_dialog_button_close);
        if (closeBtn != null) {
            // Clicks on the close button go to onClick, where they count as BUTTON_CANCEL.
            if (showCloseButton) {
                closeBtn.setVisibility(View.VISIBLE);
                closeBtn.setOnClickListener(this);
            } else {
                closeBtn.setVisibility(View.GONE);
            }
        }

        int textCount = 0;
        // Text labels win over resource ids, and an empty text list falls through to the resource
        // ids.
        if (buttonTexts != null && buttonTexts.size() > 0) {
            textCount = buttonTexts.size();
        } else if (buttonTextResIds != null) {
            textCount = buttonTextResIds.size();
        }

        // With no labels, the whole button row is emptied, including any spacer children.
        if (textCount == 0) {
            buttonRoot.removeAllViews();
            return;
        }

        int buttonCount;
        // collect the buttons preset in the layout
        LinkedList<Button> presetButtons = new LinkedList<>();

        int childCount = buttonRoot.getChildCount();
        // Only direct Button children count, in layout order, while other children stay in place.
        for (int i = 0; i < childCount; i++) {
            View child = buttonRoot.getChildAt(i);
            if (child instanceof Button) {
                presetButtons.add((Button) child);
            }
        }

        buttonCount = presetButtons.size();
        // Without at least one preset button nothing is built, even when labels exist.
        if (buttonCount == 0) {
            buttonRoot.removeAllViews();
            return;
        }


        // get style available button attributes
        XmlResourceParser xml = getResources().getLayout(dialogLayoutRes);
        AttributeSet defaultButtonAttrs = null;
        AttributeSet sampleButtonAttrs = null;

        if (buttonCount > 0) {
            // This is the child index of the last preset button; the include tag at the same
            // running include count supplies the style for extra buttons.
            int defaultButtonIdx = buttonRoot.indexOfChild(presetButtons.get(buttonCount - 1));
            try {
                int type;

                final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
                // Skips forward to the element whose android:id is base_dialog_buttons, and the
                // scan below starts after it.
                while ((type = xml.next()) != XmlPullParser.END_DOCUMENT) {
                    // into buttons container
                    if (type == XmlPullParser.START_TAG) {
                        if (xml.getAttributeResourceValue(ANDROID_NS, "id", 0) == R.id.base_dialog_buttons) {
                            break;
                        }
                    }
                }

                int buttonIndex = 0;
                // Scans every later tag up to the end of the document, not only the tags inside
                // the button row.
                while ((type = xml.next()) != XmlPullParser.END_DOCUMENT) {
                    if (type == XmlPullParser.START_TAG && xml.getName().equalsIgnoreCase("include")) {
                        int viewId = xml.getAttributeResourceValue(ANDROID_NS, "id", 0);
                        int layoutId = xml.getAttributeResourceValue(null, "layout", 0);

                        // Because of the short-circuit, buttonIndex counts includes only until a
                        // sample is found. For example, with the last preset at child index 1, the
                        // second include (count 1) becomes the sample, unless an earlier include
                        // carries base_dialog_button_sample.
                        if (sampleButtonAttrs == null && (buttonIndex++ == defaultButtonIdx || viewId == R.id.base_dialog_button_sample)) {
                            sampleButtonAttrs = parseLayoutAttributes(layoutId);
                        }
                        // An include with id base_dialog_button_recommend styles the lone button
                        // when exactly one label is given.
                        if (defaultButtonAttrs == null && viewId == R.id.base_dialog_button_recommend) {
                            defaultButtonAttrs = parseLayoutAttributes(layoutId);
                        }
                    } else if (type == XmlPullParser.START_TAG && xml.getName().equalsIgnoreCase("space")) {
                        int viewId = xml.getAttributeResourceValue(ANDROID_NS, "id", 0);
                        // A space tag's android:background names the drawable for one button
                        // position. Without that attribute the field becomes 0, and that position
                        // keeps the layout's own background.
                        int bg = xml.getAttributeResourceValue(ANDROID_NS, "background", 0);

                        if (viewId == R.id.base_dialog_first_button_background) {
                            leftButtonBackgroundRes = bg;
                        } else if (viewId == R.id.base_dialog_last_button_background) {
                            rightButtonBackgroundRes = bg;
                        } else if (viewId == R.id.base_dialog_center_button_background) {
                            centerButtonBackgroundRes = bg;
                        } else if (viewId == R.id.base_dialog_one_button_background) {
                            oneButtonBackgroundRes = bg;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        // build button
        int buttonIdsCount = buttonIds == null ? 0 : buttonIds.size();

        // A new list is made on each build, so the positions reported by onClick refer to this
        // view's buttons.
        buttons = new LinkedList<>();
        for (int i = 0; i < textCount && buttonCount > 0; i++) {
            // With one label and a recommend style, the row is replaced by a single new button
            // built from that style, and the preset buttons are removed.
            if (textCount == 1 && defaultButtonAttrs != null) {
                Button button = new Button(context, defaultButtonAttrs);
                button.setOnClickListener(this);
                if (buttonTexts != null) {
                    button.setText(buttonTexts.get(i));
                } else if (buttonTextResIds != null) {
                    button.setText(buttonTextResIds.get(i));
                    if (buttonTextColors != null && buttonTextColors.size() > i) {
                        button.setTextColor(buttonTextColors.get(i));
                    }
                }

                if (i < buttonIdsCount) {
                    button.setId(buttonIds.get(i));
                }
                buttonRoot.removeAllViews();
                styleButton(button, i, textCount);
                buttons.add(button);

                // Layout params come from the same include attributes, so that include's layout_
                // attributes apply in the row.
                ViewGroup.LayoutParams lp = buttonRoot.generateLayoutParams(defaultButtonAttrs);
                buttonRoot.addView(button, lp);
            } else if (i < buttonCount) {
                // Preset buttons are reused in order for the first labels.
                Button button = presetButtons.get(i);
                button.setOnClickListener(this);
                if (buttonTexts != null) {
                    button.setText(buttonTexts.get(i));
                } else if (buttonTextResIds != null) {
                    button.setText(buttonTextResIds.get(i));
                    if (buttonTextColors != null && buttonTextColors.size() > i) {
                        button.setTextColor(buttonTextColors.get(i));
                    }
                }

                if (i < buttonIdsCount) {
                    button.setId(buttonIds.get(i));
                }
                styleButton(button, i, textCount);
                buttons.add(button);
            } else {
                // Labels past the preset count get new buttons in the sample style, and without a
                // sample they get no button. For example, two labels and one preset give the
                // preset to label 0 and a new sample-style button to label 1.
                if (sampleButtonAttrs != null) {
                    Button button = new Button(context, sampleButtonAttrs);
                    button.setOnClickListener(this);
                    if (buttonTexts != null) {
                        button.setText(buttonTexts.get(i));
                    } else if (buttonTextResIds != null) {
                        button.setText(buttonTextResIds.get(i));
                        if (buttonTextColors != null && buttonTextColors.size() > i) {
                            button.setTextColor(buttonTextColors.get(i));
                        }
                    }
                    if (i < buttonIdsCount) {
                        button.setId(buttonIds.get(i));
                    }
                    styleButton(button, i, textCount);
                    buttons.add(button);

                    ViewGroup.LayoutParams lp = buttonRoot.generateLayoutParams(sampleButtonAttrs);
                    buttonRoot.addView(button, lp);
                }
            }
        }

        //remove abundant buttons
        for (int i = textCount; i < buttonCount; i++) {
            // Preset buttons beyond the label count are taken out; with three presets and two
            // labels, the third one is removed.
            buttonRoot.removeView(presetButtons.get(i));
        }

        // The included layouts' parsers are done with once the buttons are built.
        if (sampleButtonAttrs != null) {
            ((XmlResourceParser) sampleButtonAttrs).close();
        }
        if (defaultButtonAttrs != null) {
            ((XmlResourceParser) defaultButtonAttrs).close();
        }
        xml.close();
    }

    /**
     * apply button backgrounds
     */
    private void styleButton(Button button, int index, int count) {
        // Position decides the background: a lone button uses the one-button drawable; otherwise
        // the first is left, the last is right and any between are center, so three buttons get
        // left, center, right. A zero field leaves the current background.
        if (count == 1) {
            if (oneButtonBackgroundRes != 0) {
                button.setBackgroundResource(oneButtonBackgroundRes);
            }
        } else if (index == 0) {
            if (leftButtonBackgroundRes != 0) {
                button.setBackgroundResource(leftButtonBackgroundRes);
            }
        } else if (index == count - 1) {
            if (rightButtonBackgroundRes != 0) {
                button.setBackgroundResource(rightButtonBackgroundRes);
            }
        } else {
            if (centerButtonBackgroundRes != 0) {
                button.setBackgroundResource(centerButtonBackgroundRes);
            }
        }
    }

    // ---------------------------------------------------------------------------------------------- 响应事件 ----------------------------------------------------------------------------------------------

    protected void onButtonClicked(int which) {
    }

    // ---------------------------------------------------------------------------------------------- 回调接口 ----------------------------------------------------------------------------------------------

    public interface ButtonClickListener {
        /**
         * which is BUTTON_CANCEL, a button position counted from 0, or a negative code defined by
         * a subclass such as AlertDialogFragment.
         */
        void onButtonClick(BaseDialogFragment fragment, int which);
    }
}
