/*
 * Drives the main screen's local and online ringtone tabs under Robolectric and checks them
 * against the playback service and the shared RingtonePlayer. Each test resets the harness, then
 * reaches a tab through page, which moves the pager and returns the fragment now shown. Permission
 * prompts are answered by hand through answer, and the service's private player is read by
 * reflection so tests can check play state, position and data source. Answers go to pending
 * requests oldest first, so the first test answers the music tab's request before it reaches the
 * local tab's.
 */
package com.bririlin.mix.localring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bririlin.mix.AppHarness;
import com.bririlin.mix.R;
import com.bririlin.mix.download.LocalSong;
import com.bririlin.mix.i.music.RingListsTest;
import com.bririlin.mix.main.MainActivity;
import com.bririlin.mix.playback.MusicService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LocalScreensTest {

    /**
     * Set again in setUp before every test.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        AppHarness.startStandIns();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Moves the main screen's pager to index, lets pending work run through AppHarness.settle,
     * then returns the fragment of type that RingListsTest.shown finds on screen; in these tests
     * index 2 is the local tab and 3 and 4 the online and make tabs.
     */
    private static <T extends android.support.v4.app.Fragment> T page(MainActivity main, int index, Class<T> type) throws Exception {
        ((ViewPager) main.findViewById(R.id.ringonevp)).setCurrentItem(index);
        AppHarness.settle();
        return RingListsTest.shown(main, type);
    }

    /**
     * Reads MusicService's private player field from the running service by reflection; a failed
     * lookup becomes an AssertionError, so callers need no checked exception and the test fails at
     * once.
     */
    private static android.media.MediaPlayer player(ServiceController<MusicService> service) {
        try {
            java.lang.reflect.Field player = MusicService.class.getDeclaredField("player");
            player.setAccessible(true);
            return (android.media.MediaPlayer) player.get(service.get());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The system's answer to the screen's pending permission request.
     */
    public static void answer(android.app.Activity main, int result) {
        // Precondition: a permission request must already be pending, or request is null and this
        // throws; each call takes the oldest request not yet answered.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        String[] names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // The same result goes to every permission that was asked, so a request for several names
        // is granted or denied as a whole.
        int[] results = new int[names.length];
        java.util.Arrays.fill(results, result);
        // RESULT_OK only says the request returned; the grant or denial travels in the results
        // extra, paired by index with the names that were asked.
        shadowOf(main).receiveResult(request.intent, android.app.Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /**
     * The popup the application showed most recently; it is read again after every click rather
     * than kept.
     */
    private PopupWindow popup() {
        return shadowOf(app).getLatestPopupWindow();
    }

    @Test
    public void localSongsAskThroughTheFragmentPlayInTheServiceAndAreSetSharedRenamedDeleted() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The system answers the music tab's request first, as it asks first.
        answer(main, PackageManager.PERMISSION_DENIED);
        // Opening the local tab makes its fragment ask for storage itself; the check masks the
        // request code with 0xffff because the support FragmentActivity packs a fragment index
        // into the upper 16 bits, leaving the fragment's own 100 in the lower ones.
        LocalRingtoneFragment local = page(main, 2, LocalRingtoneFragment.class);
        assertEquals(100, shadowOf(main).getLastRequestedPermission().requestCode & 0xffff);
        // The permission is granted on the application as well as in the answer, so a later
        // permission check also sees it granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        answer(main, PackageManager.PERMISSION_GRANTED);
        // Loading after the grant yields the two songs in the media store.
        assertEquals(2, local.adapter.items.size());
        // Loading again still gives 2 items, so a reload replaces the list rather than appending
        // to it.
        local.checkPermissionThenLoad();
        assertEquals(2, local.adapter.items.size());
        assertEquals("00:03", local.adapter.items.get(1).getDuration());

        // The service is created but not started; its onBind binder is registered so the
        // fragment's bindService call reaches this instance.
        ServiceController<MusicService> service = Robolectric.buildService(MusicService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), service.get().onBind(null));
        // Tapping the first row starts the service with the whole list, not only the tapped song,
        // as the size of 2 in the data extra shows.
        RingListsTest.row(local.getView().findViewById(R.id.locaringrlv), 0).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(2, ((ArrayList<LocalSong>) started.getSerializableExtra("data")).size());
        // Delivers the started intent by hand with flags 0 and start id 1, since Robolectric
        // records started services without running them.
        service.withIntent(started).startCommand(0, 1);
        // Progress comes from the service's timer, which runs in real time.
        for (int i = 0; i < 50 && !((TextView) local.getView().findViewById(R.id.locad_title)).getText().toString().equals("Morning Walk"); i++) {
            // Polls at most 50 times, 100 ms apart, so about five seconds; each round drains the
            // main looper so updates posted from the timer reach the views.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // Checking the title again shows the loop ended because the view changed, not because it
        // ran out of rounds.
        assertEquals("Morning Walk", ((TextView) local.getView().findViewById(R.id.locad_title)).getText().toString());
        assertEquals("00:01", ((TextView) local.getView().findViewById(R.id.locad_zong_time)).getText().toString());
        assertEquals(1000, ((android.widget.SeekBar) local.getView().findViewById(R.id.locad_seekbar)).getMax());

        // The same view toggles: the first click pauses the service's player and the second
        // resumes it.
        View play = local.getView().findViewById(R.id.locad_playimage);
        play.performClick();
        assertFalse(player(service).isPlaying());
        play.performClick();
        assertTrue(player(service).isPlaying());
        android.widget.SeekBar seekBar = local.getView().findViewById(R.id.locad_seekbar);
        // setProgress alone does not call onStopTrackingTouch, so the test invokes the listener
        // itself, then drains the looper; the player must then stand at 500 ms or later.
        seekBar.setProgress(500);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(player(service).getCurrentPosition() >= 500);

        String path = local.selectedPath;
        // The arrays pair by index: the i-th popup item must set the i-th system setting,
        // ringtone, notification sound and alarm.
        String[] settings = {Settings.System.RINGTONE, Settings.System.NOTIFICATION_SOUND, Settings.System.ALARM_ALERT};
        int[] ids = {R.id.setring, R.id.message_ring, R.id.alarm_ring};
        for (int i = 0; i < 3; i++) {
            // The popup closes after a choice, so it is opened again on each pass.
            local.getView().findViewById(R.id.locad_setting).performClick();
            popup().getContentView().findViewById(ids[i]).performClick();
            assertFalse(popup().isShowing());
            // Each setting holds a content URI; querying it must give a row whose DATA column is
            // the selected file's path.
            Uri set = Uri.parse(Settings.System.getString(app.getContentResolver(), settings[i]));
            try (Cursor cursor = app.getContentResolver().query(set, null, null, null, null)) {
                assertTrue(cursor.moveToFirst());
                assertEquals(path, cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
            }
        }

        local.getView().findViewById(R.id.locad_move).performClick();
        // The share item starts a chooser, and the ACTION_SEND intent sits inside it as
        // EXTRA_INTENT.
        popup().getContentView().findViewById(R.id.fenxiang).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The expected stream is the media store URI of the row whose DATA equals the path, built
        // from that row's first column as its id.
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Audio.Media.DATA + "=?", new String[]{path}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(android.content.ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)),
                    share.getParcelableExtra(Intent.EXTRA_STREAM));
        }

        local.getView().findViewById(R.id.locad_move).performClick();
        // The latest popup then holds rename_ed, and qrrenamebt applies the typed name.
        popup().getContentView().findViewById(R.id.update_name).performClick();
        ((EditText) popup().getContentView().findViewById(R.id.rename_ed)).setText("Dawn");
        popup().getContentView().findViewById(R.id.qrrenamebt).performClick();
        // The new name keeps the folder and gains the .mp3 extension, so Dawn becomes Dawn.mp3
        // beside the old file.
        File renamed = new File(new File(path).getParent(), "Dawn.mp3");
        assertTrue(renamed.exists());
        assertFalse(new File(path).exists());
        // After settling and reloading, the second item shows the new title, so the rename reaches
        // the list and the entry stays at index 1.
        AppHarness.settle();
        local.checkPermissionThenLoad();
        assertEquals("Dawn", local.adapter.items.get(1).getTitle());

        // selectedPath is pointed at the renamed file by hand before the R.id.xiazai item is
        // tapped, so the file that must vanish is the one just checked.
        local.selectedPath = renamed.getPath();
        local.getView().findViewById(R.id.locad_move).performClick();
        popup().getContentView().findViewById(R.id.xiazai).performClick();
        assertFalse(renamed.exists());
        // Ends the service built in this test.
        service.destroy();
    }

    @Test
    public void serviceMovesOnToTheNextSongWhenOneEnds() throws Exception {
        // Builds the play list from every media store row, keeping only title and file path; the
        // two middle fields are empty strings.
        ArrayList<LocalSong> songs = new ArrayList<>();
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            while (cursor.moveToNext()) {
                songs.add(new LocalSong(cursor.getString(cursor.getColumnIndex("title")), "", "", cursor.getString(cursor.getColumnIndex("_data"))));
            }
        }
        // The service is started from the local tab, whose views show its progress.
        page(Robolectric.buildActivity(MainActivity.class).setup().get(), 2, LocalRingtoneFragment.class);
        // The service gets the list and start position 0 in its start intent.
        ServiceController<MusicService> service = Robolectric.buildService(MusicService.class,
                new Intent().putExtra("data", songs).putExtra("position", 0)).create().startCommand(0, 1);
        // 100 ms of looper time is enough for the first song to be playing.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertTrue(player(service).isPlaying());
        // A further 1.5 s of looper time lets the first song end; the service must then have
        // switched the player to the second song's path and kept playing.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        assertEquals(DataSource.toDataSource(songs.get(1).getPath()), shadowOf(player(service)).getDataSource());
        assertTrue(player(service).isPlaying());
        android.media.MediaPlayer player = player(service);
        // The default handler is swapped to collect errors from timer threads; the list is
        // copy-on-write because those threads add to it while the test thread reads it later.
        java.util.List<Throwable> thrown = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        service.destroy();
        // END means the service released its player when destroyed.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        // Both songs' progress runs on timer threads; none may outlive the service.
        Thread.sleep(2200);
        // The earlier handler is restored before the assertion, so a failure here does not leave
        // the collector installed for later tests.
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertEquals(java.util.Collections.emptyList(), thrown);
    }

    @Test
    public void onlineBellsListTheNewestAndStreamATappedOneAndMakeShowsItsScreen() throws Exception {
        // RingtonePlayer is one shared instance; the listener count taken here must return after
        // the screen is destroyed, so the tab must remove any listener it adds.
        int playerListeners = RingtonePlayer.getInstance().listeners.size();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        OnlineRingtoneFragment bells = page(controller.get(), 3, OnlineRingtoneFragment.class);
        // The online tab lists ten bells, newest first, with Morning Bell at the top.
        assertEquals(10, bells.adapter.items.size());
        assertEquals("Morning Bell", bells.adapter.items.get(0).getTitle());
        // With ASSERT, any call made in a state the player does not allow throws, so switching
        // from one tapped bell to the next must keep to the player's allowed state order.
        shadowOf(bells.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        for (int i = 1; i < 3; i++) {
            String url = bells.adapter.items.get(i).getFile().getUrl();
            // Each URL gets 2000 ms of media info so the shadow player can prepare it; rows 1 and
            // 2 are tapped in turn, the second while the first still plays.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(2000, 0));
            RingListsTest.row(bells.rootView.findViewById(R.id.ringone_rlv), i).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(bells.mediaPlayer.isPlaying());
            assertEquals(DataSource.toDataSource(url), shadowOf(bells.mediaPlayer).getDataSource());
        }
        assertEquals("0.02", bells.nameView.getText().toString());

        RingtoneMakeFragment make = page(controller.get(), 4, RingtoneMakeFragment.class);
        assertNotNull(make.getView());
        // Taking the activity through pause, stop and destroy must release the tab's player to END
        // and drop the tab's listener.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(bells.mediaPlayer).getState());
        assertEquals(playerListeners, RingtonePlayer.getInstance().listeners.size());
    }
}
