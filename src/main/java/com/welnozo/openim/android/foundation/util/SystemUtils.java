/*
 * Static helpers for device and app state, almost all of them working through the context from
 * AppContext.getInstance(). They cover manifest meta-data, locale, running activities, processes
 * and services, screen brightness and size, network, keyguard, settings screens, system properties
 * read by running getprop, and the soft keyboard. Three static fields hold the MIUI and Meizu
 * checks, which are computed on the first call to either isMiui or isMeizu. Several helpers catch
 * lookup errors and return 0, null, false or an empty string instead.
 */
package com.welnozo.openim.android.foundation.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.welnozo.openim.android.foundation.AppContext;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class SystemUtils {

    /**
     * Set by the first call to isMiui or isMeizu. Each of those fills both flags, so later calls
     * just return the stored values.
     */
    private static boolean initialized;
    private static boolean miui;
    private static boolean meizu;

    /**
     * Returns 0 when there is no meta-data, the key is absent, or the lookup throws. A stored 0
     * looks the same as any of these.
     */
    public static int getMetaInt(String key) {
        try {
            Bundle metaData = AppContext.getInstance().getContext().getPackageManager().getApplicationInfo(AppContext.getInstance().getContext().getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                return metaData.getInt(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Returns null when there is no meta-data, the key is absent, or the lookup fails.
     */
    public static String getMetaString(String key) {
        try {
            Bundle metaData = AppContext.getInstance().getContext().getPackageManager().getApplicationInfo(AppContext.getInstance().getContext().getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                return metaData.getString(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String getLanguage() {
        // On API 24 and later this is the first locale in the user's preference list. Before that
        // it is the JVM default locale.
        Locale locale = Build.VERSION.SDK_INT >= 24 ? LocaleList.getDefault().get(0) : Locale.getDefault();
        return locale.getLanguage();
    }

    /**
     * Checks up to 100 tasks, matching when either the top or the base activity class equals
     * className. On recent Android versions getRunningTasks returns only the caller's own tasks.
     */
    public static boolean isActivityRunning(@NonNull String className) {
        ActivityManager manager = (ActivityManager) AppContext.getInstance().getContext().getSystemService("activity");
        List tasks = manager.getRunningTasks(100);
        Iterator iterator = tasks.iterator();

        ActivityManager.RunningTaskInfo info;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            info = (ActivityManager.RunningTaskInfo) iterator.next();
        } while (!info.topActivity.getClassName().equals(className) && !info.baseActivity.getClassName().equals(className));

        return true;
    }

    public static boolean isProcessRunning(@NonNull String processName) {
        ActivityManager manager = (ActivityManager) AppContext.getInstance().getContext().getSystemService("activity");
        List processes = manager.getRunningAppProcesses();
        Iterator iterator = processes.iterator();

        ActivityManager.RunningAppProcessInfo info;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            info = (ActivityManager.RunningAppProcessInfo) iterator.next();
        } while (!TextUtils.equals(info.processName, processName));

        return true;
    }

    /**
     * Checks up to 100 running services. It compares only the class name, not the package.
     */
    public static boolean isServiceRunning(@NonNull String className) {
        ActivityManager manager = (ActivityManager) AppContext.getInstance().getContext().getSystemService("activity");
        List services = manager.getRunningServices(100);
        Iterator iterator = services.iterator();

        ActivityManager.RunningServiceInfo info;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            info = (ActivityManager.RunningServiceInfo) iterator.next();
        } while (!className.equals(info.service.getClassName()));

        return true;
    }

    public static float getScreenBrightness() {
        int brightness = 0;

        try {
            brightness = Settings.System.getInt(AppContext.getInstance().getContext().getContentResolver(), "screen_brightness");
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        // The setting runs from 0 to 255 and is scaled to 0 to 1, so 128 gives about 0.502. A
        // missing setting gives 0.
        return (float) brightness / 255.0F;
    }

    public static boolean isMiui() {
        if (!initialized) {
            String version = getProp("ro.miui.ui.version.name");
            // Output that is empty or only a newline counts as the property being unset.
            if (!TextUtils.isEmpty(version) && !"\n".equals(version)) {
                miui = true;
            }

            meizu = "Meizu".equalsIgnoreCase(Build.MANUFACTURER);
            initialized = true;
        }

        return miui;
    }

    public static boolean isMeizu() {
        if (!initialized) {
            String version = getProp("ro.miui.ui.version.name");
            if (!TextUtils.isEmpty(version) && !"\n".equals(version)) {
                miui = true;
            }

            meizu = "Meizu".equalsIgnoreCase(Build.MANUFACTURER);
            initialized = true;
        }

        return meizu;
    }

    /**
     * False when there is no context or no active network. Otherwise it is the active network's
     * isAvailable().
     */
    public static boolean isNetworkAvailable() {
        ContextWrapper context = AppContext.getInstance().getContext();
        if (context == null) {
            return false;
        } else {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService("connectivity");
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            return networkInfo != null ? networkInfo.isAvailable() : false;
        }
    }

    public static boolean isKeyguardLocked() {
        KeyguardManager manager = (KeyguardManager) AppContext.getInstance().getContext().getSystemService("keyguard");
        return manager != null ? manager.inKeyguardRestrictedInputMode() : false;
    }

    public static boolean isScreenOn() {
        PowerManager manager = (PowerManager) AppContext.getInstance().getContext().getSystemService("power");
        return manager.isScreenOn();
    }

    public static void wakeScreen() {
        PowerManager manager = (PowerManager) AppContext.getInstance().getContext().getSystemService("power");
        if (!manager.isScreenOn()) {
            // Briefly turn the screen on.
            PowerManager.WakeLock lock = manager.newWakeLock(268435466, "bright");
            // The lock is held for at most 10 seconds. The release on the next line ends it at
            // once.
            lock.acquire(10000L);
            lock.release();
        }
    }

    public static void openUnknownSourceSettings() {
        ContextWrapper context = AppContext.getInstance().getContext();
        Intent intent;
        // API 26 and later have a dedicated screen for unknown app sources; older versions keep
        // the setting on the security screen.
        if(Build.VERSION.SDK_INT >= 26) {
            intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        } else {
            intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
        }

        intent.setFlags(268435456);
        context.startActivity(intent);
    }

    public static void openWirelessSettings() {
        ContextWrapper context = AppContext.getInstance().getContext();
        Intent intent;
        // Above API 10 the public settings action is used. Older versions open the
        // WirelessSettings component by name.
        if (Build.VERSION.SDK_INT > 10) {
            intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        } else {
            intent = new Intent();
            ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
            intent.setComponent(comp);
            intent.setAction("android.intent.action.VIEW");
        }

        intent.setFlags(268435456);
        context.startActivity(intent);
    }

    /**
     * An empty or null key runs getprop with no argument, which prints every property. The process
     * output is read in full before destroy. An IOException leaves the result null.
     */
    public static String getProp(@Nullable String key) {
        String value = null;

        try {
            String command = TextUtils.isEmpty(key) ? "getprop" : "getprop " + key;
            Process process = Runtime.getRuntime().exec(command);
            value = IoUtils.readString(process.getInputStream());
            // Ends the process and closes its streams.
            process.destroy();
        } catch (IOException e) {
            ;
        }

        return value;
    }

    /**
     * Width of the default display in pixels. ImageUtils.fixOrientation uses it as a bound when
     * sampling.
     */
    public static int getScreenWidth() {
        WindowManager wm = (WindowManager) AppContext.getInstance().getContext().getSystemService("window");
        return wm.getDefaultDisplay().getWidth();
    }

    public static int getScreenHeight() {
        WindowManager wm = (WindowManager) AppContext.getInstance().getContext().getSystemService("window");
        return wm.getDefaultDisplay().getHeight();
    }

    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        // Looks up the framework's status_bar_height dimension by name. If it is not found, the id
        // is 0 and getDimensionPixelSize throws Resources.NotFoundException.
        return res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android"));
    }

    public static String getCurrentProcessName() {
        ContextWrapper ctx = AppContext.getInstance().getContext();
        // Matches the running processes against this pid. If no entry matches, the result is an
        // empty string.
        int pid = android.os.Process.myPid();

        String processName = "";
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
                break;
            }
        }

        return processName;
    }

    public static boolean showSoftInput(EditText editText) {
        // Focus is requested first so the input method attaches to this view. The result is false
        // when the keyboard was not shown.
        editText.requestFocus();
        Context ctx = editText.getContext();
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.showSoftInput(editText, 0);
    }

    public static String getCountry() {
        // Uses the same locale choice as getLanguage.
        Locale locale = Build.VERSION.SDK_INT >= 24 ? LocaleList.getDefault().get(0) : Locale.getDefault();
        return locale.getCountry();
    }

    public static void setScreenBrightness(Activity activity, float brightness) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // -1 hands brightness back to the system setting. Any other value is a 0 to 1 override
        // that applies only to this activity's window.
        if (brightness == -1.0F) {
            layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            layoutParams.screenBrightness = brightness;
        }

        window.setAttributes(layoutParams);
    }

    public static boolean hideSoftInput(EditText editText) {
        Context ctx = editText.getContext();
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard for the window holding editText, using that view's window token.
        return imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

}
