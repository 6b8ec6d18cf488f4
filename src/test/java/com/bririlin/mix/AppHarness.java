package com.bririlin.mix;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.android.billingclient.api.BillingClient;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import standin.LeanCloudServer;
import standin.MediaStoreProvider;
import com.welnozo.openim.android.foundation.app.ActivityRouter;
import com.welnozo.openim.android.foundation.app.BaseActivity;
import com.welnozo.openim.android.foundation.dao.DaoExecutor;
import com.welnozo.openim.android.foundation.pay.BillingManager;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * For tests and the start command. settle() lets the main looper and the app's threads run for three
 * seconds. Each Robolectric test has a new application, but the app's singletons live on: the Daos, the
 * tracked activities, the billing connection, the store's purchases and the last click of the
 * last test are dropped.
 */
public final class AppHarness {

    public static LeanCloudServer leanCloud;
    private static boolean leanCloudTried;

    private AppHarness() {
    }

    public static void reset() throws Exception {
        ((Map<?, ?>) field(DaoExecutor.class, "daos").get(null)).clear();
        ((Collection<?>) field(ActivityRouter.class, "activities").get(ActivityRouter.getInstance())).clear();
        field(BillingManager.class, "instance").set(null, null);
        BillingClient.setOwnedPurchasesForTest();
        BillingClient.setNextFlowBuysForTest(false);
        field(BaseActivity.class, "lastClickId").set(null, android.view.View.NO_ID);
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        com.bririlin.mix.knowledge.PrefsHelper.setApplication(app);
    }

    /**
     * Starts the LeanCloud stand-in on the port of the app's "leancloud.server" setting (once per
     * run: another sandbox may hold it already), registers the media store stand-in and places two
     * songs in it.
     */
    public static void startStandIns() throws Exception {
        if (!leanCloudTried) {
            leanCloudTried = true;
            try {
                leanCloud = new LeanCloudServer(java.net.URI.create(System.getProperty("leancloud.server")).getPort());
            } catch (java.net.BindException alreadyRunning) {
                leanCloud = null;
            }
        }
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        placeSong("Morning Walk", "tone1.mp3", 1000);
        placeSong("Evening Song", "tone4.mp3", 3000);
    }

    private static void placeSong(String title, String audio, int duration) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Music/" + audio);
        file.getParentFile().mkdirs();
        try (InputStream in = LeanCloudServer.class.getResourceAsStream("audio/" + audio)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.DURATION, duration);
        values.put(MediaStore.Audio.Media.SIZE, file.length());
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(duration, 0));
    }

    public static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
