/*
 * Shows short toasts with a custom layout on the current activity, replacing any toast it is
 * already showing. Every show overload funnels into show(String, gravity, x, y), which hops to the
 * UI thread when needed and then calls displayToast on a lazily created single instance. Each
 * display restarts a 2000 ms hideToastTask on the main executor.
 */
package com.welnozo.openim.android.foundation.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welnozo.openim.android.foundation.AppContext;
import com.welnozo.openim.android.foundation.R;
import com.welnozo.openim.android.foundation.app.ActivityRouter;
import com.welnozo.openim.android.foundation.task.TaskExecutor;
import com.welnozo.openim.android.foundation.util.SystemUtils;

public class ToastHelper {

    private static ToastHelper instance = null;

    Toast toast;

    /**
     * Created once per instance, so removeFromMain can find and cancel the pending post.
     */
    private Runnable hideToastTask = new HideToastRunnable(this);

    private ToastHelper() {

    }

    private static ToastHelper getInstance() {

        if (instance == null)
            instance = new ToastHelper();

        return instance;
    }

    /**
     * 从资源文件中显示 Toast 信息
     */
    public static void show(@StringRes int resId) {

        // Default placement is bottom center, raised by 40% of the screen height; on a 1920 px
        // screen that is 768 px.
        show(resId, Gravity.BOTTOM | Gravity.CENTER, 0, (int) (0.4f * SystemUtils.getScreenHeight()));
    }

    /**
     * 显示 Toast 信息
     */
    public static void show(@NonNull String text) {

        show(text, Gravity.BOTTOM | Gravity.CENTER, 0, (int) (0.4f * SystemUtils.getScreenHeight()));
    }

    /**
     * 从资源文件中显示 Toast 信息
     */
    public static void show(@StringRes int resId, int gravity, int xOffset, int yOffset) {

        // Resolves the string through the application context, then takes the shared text path.
        show(AppContext.getInstance().getContext().getString(resId), gravity, xOffset, yOffset);
    }

    /**
     * Toast 显示在指定位置
     */
    public static void show(@NonNull String text, int gravity, int xOffset, int yOffset) {

        Activity topActivity = ActivityRouter.getInstance().getCurrentActivity();
        // Without a current activity, nothing is shown.
        if (topActivity == null)
            return;

        // Off the main thread, the same arguments are posted to the activity's UI thread and this
        // call returns.
        if (Looper.getMainLooper() != Looper.myLooper()) {

            if (topActivity != null) {

                topActivity.runOnUiThread(new ShowToastRunnable(text, gravity, xOffset, yOffset));
            }

            return;
        }

        TextView tvText = getInstance().displayToast(topActivity, gravity, xOffset, yOffset);
        // The text is set after show; the toast holds this same view, so it displays the new text.
        tvText.setText(text);
    }

    private TextView displayToast(Context context, int gravity, int xOffset, int yOffset) {

        //如果已经显示，则先取消
        if (toast != null) {

            toast.cancel();
            toast = null;
        }

        //加载布局文件
        View view = LayoutInflater.from(context).inflate(R.layout.widget_toast_tips,
                null);
        TextView tvText = (TextView) view.findViewById(R.id.toast_tips);

        //创建Toast
        Toast toastView = new Toast(context);

        //设置Toast的位置
        toastView.setGravity(gravity, xOffset, yOffset);
        //设置显示时间
        toastView.setDuration(Toast.LENGTH_SHORT);
        //设置视图对象
        toastView.setView(view);
        toastView.show();

        toast = toastView;

        //在指定时间后移除 Toast 信息
        TaskExecutor.getInstance().removeFromMain(hideToastTask);
        TaskExecutor.getInstance().postToMainDelayed(hideToastTask, 2000L);

        return tvText;
    }
}
