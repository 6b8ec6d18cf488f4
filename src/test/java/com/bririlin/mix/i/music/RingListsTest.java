/*
 * Robolectric tests that drive the music screens of MainActivity from end to end. They cover the
 * paged online record list, the local music list that needs storage permission and supports
 * renaming, tap-to-play behind a purchase check, setting a ring as the phone, message or alarm
 * sound, and direct downloads. Each test builds MainActivity after setUp has called the AppHarness
 * methods, and calls AppHarness.settle after every action before it asserts. The public static
 * helpers shown and row find fragments, including the children of the RingtoneFragment tab host,
 * and force a RecyclerView layout so that row views exist to inspect.
 */
package com.bririlin.mix.i.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.LocaleList;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.bririlin.mix.AppHarness;
import com.bririlin.mix.R;
import com.bririlin.mix.download.Ringtone;
import com.bririlin.mix.localring.RingtoneFragment;
import com.bririlin.mix.localring.RingtoneRepository;
import com.bririlin.mix.main.MainActivity;
import com.bririlin.mix.ringtone.LocalMusicSettingDialog;
import com.bririlin.mix.ringtone.RenameDialog;
import com.bririlin.mix.ringtone.RingtoneMoreDialog;
import com.bririlin.mix.ringtone.RingtoneSettingDialog;
import com.bririlin.mix.ringtone2.RingtoneSetter;
import com.welnozo.openim.android.foundation.net.MSHttpException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import cn.leancloud.AVFile;

@RunWith(RobolectricTestRunner.class)
public class RingListsTest {

    /**
     * The application under test is read in setUp after both harness calls. It supplies the
     * content resolver, the permission grants and the record of started activities.
     */
    private Application app;

    /**
     * Runs before every test. The application is fetched only after AppHarness.reset and
     * startStandIns have both run.
     */
    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        AppHarness.startStandIns();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Gathers the activity's top-level fragments and, when the fragment in R.id.fl_content exists,
     * that RingtoneFragment's child fragments too, then returns the first match of the requested
     * type in that order. When nothing matches, it throws an AssertionError that lists every
     * fragment searched, so the failure names what was there instead of passing on a null. The
     * cast at fl_content throws ClassCastException if that container holds a different fragment
     * type.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        List<Fragment> all = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        RingtoneFragment tabs = (RingtoneFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        if (tabs != null) {
            all.addAll(tabs.getChildFragmentManager().getFragments());
        }
        for (Fragment fragment : all) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + all);
    }

    /**
     * Measures and lays out the list at a fixed 720 by 4000 pixels before asking the layout
     * manager for a row. Without a layout pass no row views exist and findViewByPosition returns
     * null. Calling it again after data changes re-runs layout, so the caller gets the view bound
     * to the current data.
     */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Reads the text of the TextView with the given id inside a row view. It throws if the id is
     * absent or is not a TextView.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Pops the next started-activity intent that Robolectric recorded and returns its class name,
     * or null when nothing was started. Each call consumes one intent.
     */
    private String nextScreen() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void onlineRecordsLoadNewestFirstPageOnAndRefresh() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHarness.settle();
        RecordListFragment records = shown(main, RecordListFragment.class);
        assertEquals(20, records.adapter.items.size());
        assertEquals("Morning Bell", records.adapter.items.get(0).getTitle());
        assertEquals("Hot 99", text(row(records.recyclerView, 0), R.id.item_ring_desc));
        // Page 2 is appended to page 1, so 20 + 20 gives 40, and the first new record sits at
        // index 20.
        records.loadPage(2);
        AppHarness.settle();
        assertEquals(40, records.adapter.items.size());
        assertEquals("Calm Breeze", records.adapter.items.get(20).getTitle());
        // Asking for page 2 a second time is expected to add only 5 more, giving 45, rather than
        // leave the list at 40.
        records.loadPage(2);
        AppHarness.settle();
        assertEquals(45, records.adapter.items.size());
        // Page 1 replaces the list instead of appending to it, so the count drops back to 20.
        records.loadPage(1);
        AppHarness.settle();
        assertEquals(20, records.adapter.items.size());

        // The repository is then used on its own: the listener gathers every page result into all,
        // and load failures are ignored.
        List<Ringtone> all = new ArrayList<>();
        RingtoneRepository repository = new RingtoneRepository();
        repository.setListener(new RingtoneRepository.RingtoneListener() {
            @Override
            public void onPageLoaded(RingtoneRepository repo, RingtoneRepository.RingtonePage page, List<Ringtone> result) {
                all.addAll(result);
            }

            @Override
            public void onLoadFailed(RingtoneRepository repo, Throwable e) {
            }
        });
        // The default locale is switched to "hi" only around the load and set back to US in
        // finally, so later tests do not inherit it. Index 28 is expected to carry its title in
        // that locale, while index 0 keeps its English one.
        LocaleList.setDefault(new LocaleList(new Locale("hi")));
        try {
            repository.loadLatest(45);
            AppHarness.settle();
        } finally {
            LocaleList.setDefault(new LocaleList(Locale.US));
        }
        assertEquals("बॉलीवुड बीट", all.get(28).getTitle());
        assertEquals("Morning Bell", all.get(0).getTitle());
    }

    @Test
    public void localMusicAsksForStorageListsTheMediaStoreAndRenames() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHarness.settle();
        // Before storage permission is granted, the music list is expected to be empty.
        MusicListFragment music = shown(main, MusicListFragment.class);
        assertTrue(music.adapter.items.isEmpty());
        shadowOf(app).grantPermissions(com.bririlin.mix.util.PermissionHelper.STORAGE_PERMISSIONS);
        // Granting the permissions alone is not enough: a granted result is also fed to the
        // pending permission request, after which 2 MediaStore tracks are listed.
        com.bririlin.mix.localring.LocalScreensTest.answer(main, android.content.pm.PackageManager.PERMISSION_GRANTED);
        AppHarness.settle();
        assertEquals(2, music.adapter.items.size());
        Ringtone song = music.adapter.items.get(1);
        assertEquals("Evening Song", song.getTitle());
        assertEquals(3, song.getDuration());
        assertEquals("0.05 MB", text(row(music.recyclerView, 1), R.id.item_ring_small_size));

        // Opens the row's more menu, then its rename entry, types the new title and confirms. The
        // adapter row, the MediaStore and a fresh load must all show the new title.
        row(music.recyclerView, 1).findViewById(R.id.item_ring_small_more).performClick();
        AppHarness.settle();
        shown(main, LocalMusicSettingDialog.class).getDialog().findViewById(R.id.dlg_ringtone_rename).performClick();
        AppHarness.settle();
        RenameDialog rename = shown(main, RenameDialog.class);
        ((EditText) rename.getDialog().findViewById(R.id.dlg_rename_edit)).setText("Sunset");
        rename.getDialog().findViewById(R.id.dlg_rename_confirm).performClick();
        AppHarness.settle();
        assertEquals("Sunset", text(row(music.recyclerView, 1), R.id.item_ring_small_desc));
        // Querying by TITLE shows that the rename reached the external MediaStore, not only the
        // adapter.
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Audio.Media.TITLE + "=?", new String[]{"Sunset"}, null)) {
            assertEquals(1, cursor.getCount());
        }
        // Reloading page 1 from the store shows that the new title survives a refresh.
        music.loadMusic(1);
        AppHarness.settle();
        assertEquals("Sunset", music.adapter.items.get(1).getTitle());
    }

    @Test
    public void tappingARowChecksThePurchaseThenPlaysWithProgress() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHarness.settle();
        RecordListFragment records = shown(main, RecordListFragment.class);
        String url = records.adapter.items.get(0).getPlayableUrl();
        // Registers a 5000 ms duration for the row's URL with ShadowMediaPlayer so the player can
        // prepare that source. This duration is why the progress text later ends in /00:05.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 0));
        View first = row(records.recyclerView, 0);
        // The first tap on a row is expected to start PayActivity and leave the playing indicator
        // hidden.
        first.performClick();
        AppHarness.settle();
        assertEquals("com.bririlin.mix.activity.PayActivity", nextScreen());
        assertEquals(View.GONE, first.findViewById(R.id.item_ring_playing).getVisibility());

        // A second tap on the same row is expected to start playback, so the playing indicator
        // becomes visible.
        first.performClick();
        AppHarness.settle();
        assertEquals(View.VISIBLE, first.findViewById(R.id.item_ring_playing).getVisibility());
        // Waits up to 10 settle rounds for the progress text to leave 00:00/. The row is fetched
        // again on each round in case rebinding replaced the view.
        for (int i = 0; i < 10 && text(row(records.recyclerView, 0), R.id.item_ring_progress).startsWith("00:00/"); i++) {
            AppHarness.settle();
        }
        View playing = row(records.recyclerView, 0);
        assertTrue(text(playing, R.id.item_ring_progress), text(playing, R.id.item_ring_progress).endsWith("/00:05"));
        playing.findViewById(R.id.item_ring_play_button).performClick();
        // After the play button is pressed, the player's position must not run past the 5000 ms
        // length of the media.
        assertFalse(com.bririlin.mix.localring.RingtonePlayer.getInstance().getCurrentPosition() > 5000);
        AppHarness.settle();
        row(records.recyclerView, 0).findViewById(R.id.item_ring_play_button).performClick();
        AppHarness.settle();
        // Releases the shared player instance so that its playback state does not carry over into
        // later tests.
        com.bririlin.mix.localring.RingtonePlayer.getInstance().release();
    }

    @Test
    public void settingAnOnlineRingDownloadsItSetsTheDefaultsAndCountsIt() throws Exception {
        // Marks the 1weekvip purchase as owned before the activity is built, so the billing state
        // is already in place when the activity starts.
        BillingClient.setOwnedPurchasesForTest("1weekvip");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHarness.settle();
        RecordListFragment records = shown(main, RecordListFragment.class);
        Ringtone ring = records.adapter.items.get(2);
        // ids and settings are parallel arrays: index i pairs a dialog button with the
        // Settings.System key that button must write.
        int[] ids = {R.id.dlg_settting_ringtone_phone, R.id.dlg_settting_ringtone_message, R.id.dlg_settting_ringtone_alarm_clock};
        String[] settings = {Settings.System.RINGTONE, Settings.System.NOTIFICATION_SOUND, Settings.System.ALARM_ALERT};
        for (int i = 0; i < 3; i++) {
            AppHarness.settle();
            row(records.recyclerView, 2).findViewById(R.id.item_ring_small_setting).performClick();
            AppHarness.settle();
            shown(main, RingtoneSettingDialog.class).getDialog().findViewById(ids[i]).performClick();
            AppHarness.settle();
            String value = Settings.System.getString(app.getContentResolver(), settings[i]);
            assertNotNull(settings[i], value);
            // The stored setting is a content URI, and its row's DATA column must equal the ring's
            // cached file path.
            try (Cursor cursor = app.getContentResolver().query(Uri.parse(value), null, null, null, null)) {
                assertTrue(cursor.moveToFirst());
                assertEquals(ring.getCachedPath(), cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
            }
        }
        // Setting the same ring three times is expected to leave its hot count at 100, both in the
        // LeanCloud record and on the Ringtone object.
        assertEquals("100", AppHarness.leanCloud.hot("ring03"));
        assertEquals(100, ring.getHotCount());

        // The download entry in the more dialog must cache a second ring and register it under
        // that exact path in the INTERNAL MediaStore volume.
        Ringtone other = records.adapter.items.get(4);
        row(records.recyclerView, 4).findViewById(R.id.item_ring_small_more).performClick();
        AppHarness.settle();
        shown(main, RingtoneMoreDialog.class).getDialog().findViewById(R.id.dlg_ringtone_download).performClick();
        AppHarness.settle();
        assertNotNull(other.getCachedPath());
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, null,
                MediaStore.Audio.Media.DATA + "=?", new String[]{other.getCachedPath()}, null)) {
            assertEquals(1, cursor.getCount());
        }

        // The rings went into the internal volume; My music and the Local tab read the external one.
        shadowOf(app).grantPermissions(com.bririlin.mix.util.PermissionHelper.STORAGE_PERMISSIONS);
        MusicListFragment music = shown(main, MusicListFragment.class);
        // The load is requested before the pager moves to page 2. Both lists must still count 2
        // items after the rings were set and downloaded.
        music.loadMusic(1);
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.ringonevp)).setCurrentItem(2);
        AppHarness.settle();
        assertEquals(2, music.adapter.items.size());
        View local = shown(main, com.bririlin.mix.localring.LocalRingtoneFragment.class).getView();
        assertEquals(2, ((RecyclerView) local.findViewById(R.id.locaringrlv)).getAdapter().getItemCount());
    }

    @Test
    public void unpaidSettingOpensThePayScreenFirstAndIsAllowedOnTheSecondTap() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHarness.settle();
        RecordListFragment records = shown(main, RecordListFragment.class);
        // Taps the alarm setting on row 1 twice with no purchase owned.
        for (int tap = 0; tap < 2; tap++) {
            AppHarness.settle();
            row(records.recyclerView, 1).findViewById(R.id.item_ring_small_setting).performClick();
            AppHarness.settle();
            shown(main, RingtoneSettingDialog.class).getDialog().findViewById(R.id.dlg_settting_ringtone_alarm_clock).performClick();
            AppHarness.settle();
        }
        // nextScreen pops the earliest start, which is expected to be the pay screen from the
        // first tap. The alarm setting must be filled in by the end.
        assertEquals("com.bririlin.mix.activity.PayActivity", nextScreen());
        assertNotNull(Settings.System.getString(app.getContentResolver(), Settings.System.ALARM_ALERT));
    }

    @Test
    public void downloadsReportProgressAndAFailureDeletesThePartialFile() throws Exception {
        // The base URL comes from the leancloud.server system property and is joined directly to
        // files/..., so it has to end with a slash.
        String server = System.getProperty("leancloud.server");
        List<String> events = new ArrayList<>();
        Ringtone.Callback callback = new Ringtone.Callback() {
            @Override
            public void onSuccess(Ringtone tone) {
                events.add("done");
            }

            @Override
            public void onProgress(Ringtone tone, float progress) {
                events.add("progress");
            }

            @Override
            public void onFailure(Ringtone tone, MSHttpException error) {
                events.add("failed");
            }
        };
        Ringtone good = new Ringtone();
        good.setFile(new AVFile("good.mp3", server + "files/tone2.mp3", new HashMap<>()));
        assertTrue(good.download(callback));
        AppHarness.settle();
        // The last event must be done, at least one progress event must appear in the list, and
        // the cached file must be exactly 31692 bytes.
        assertEquals("done", events.get(events.size() - 1));
        assertTrue(events.contains("progress"));
        assertEquals(31692, new File(good.getCachedPath()).length());

        // A file that cannot be fetched must end in failed and leave no cached path, so no partial
        // file is kept.
        Ringtone missing = new Ringtone();
        missing.setFile(new AVFile("missing.mp3", server + "files/none.mp3", new HashMap<>()));
        missing.download(callback);
        AppHarness.settle();
        assertEquals("failed", events.get(events.size() - 1));
        assertEquals(null, missing.getCachedPath());
        // A Ringtone with no file set is expected to return false from download.
        assertFalse(new Ringtone().download(callback));
    }

    @Test
    public void ringtoneSetterCodes() throws Exception {
        File dir = app.getFilesDir();
        // setAsRingtone result codes: a path that does not exist gives INVALID_FILE.
        assertEquals(RingtoneSetter.INVALID_FILE, RingtoneSetter.setAsRingtone(new File(dir, "none.mp3").getPath(), RingtoneManager.TYPE_RINGTONE, "x"));
        File wav = new File(dir, "a.wav");
        // Every file written here holds 10 zero bytes, so the cases differ only in whether the
        // file exists and in its name.
        Files.write(wav.toPath(), new byte[10]);
        // An existing .wav file gives NOT_SUPPORT.
        assertEquals(RingtoneSetter.NOT_SUPPORT, RingtoneSetter.setAsRingtone(wav.getPath(), RingtoneManager.TYPE_RINGTONE, "x"));
        File mp3 = new File(dir, "b.MP3");
        Files.write(mp3.toPath(), new byte[10]);
        // An existing file with an upper-case .MP3 extension gives SUCCESS and fills in the
        // notification sound setting.
        assertEquals(RingtoneSetter.SUCCESS, RingtoneSetter.setAsRingtone(mp3.getPath(), RingtoneManager.TYPE_NOTIFICATION, "Bee"));
        assertNotNull(Settings.System.getString(app.getContentResolver(), Settings.System.NOTIFICATION_SOUND));
    }
}
