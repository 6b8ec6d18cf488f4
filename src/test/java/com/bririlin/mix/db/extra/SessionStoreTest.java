/*
 * Tests the session store. Every value type must round-trip, missing keys must give their
 * defaults, and written values must be readable from a newly created extra-data store. The user's
 * session must save, reload and post a login event. Notification settings must round-trip through
 * JSON and keep flags that are absent from the input. The test instance subscribes to user-change
 * events on the default bus and collects them while registered.
 */
package com.bririlin.mix.db.extra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bririlin.mix.session.NotificationSettings;
import com.bririlin.mix.session.SessionStore;
import com.bririlin.mix.session.UserInfo;
import com.bririlin.mix.AppHarness;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SessionStoreTest {

    /**
     * onUserChanged fills this list only while the second test has this instance registered.
     */
    private final List<UserInfo.UserChangedEvent> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
    }

    @Subscribe
    public void onUserChanged(UserInfo.UserChangedEvent event) {
        events.add(event);
    }

    @Test
    public void keepsEveryTypeAndGivesDefaultsForMissingKeys() throws Exception {
        SessionStore store = SessionStore.getInstance();
        store.putString("s", "text");
        store.setJsonObject("o", new JSONObject().put("a", 1));
        store.setJsonArray("arr", new JSONArray().put("x"));
        store.putInt("i", 42);
        // Long.MAX_VALUE and 0.1 check that extreme and inexact values come back exactly. The
        // float and double assertions use a delta of 0.
        store.putLong("l", Long.MAX_VALUE);
        store.putFloat("f", 1.5f);
        store.putDouble("d", 0.1);
        store.putBoolean("b", true);
        store.setBytes("bytes", new byte[]{1, 2, 3});
        store.putShort("sh", (short) -7);
        store.putByte("by", (byte) 9);
        // Writing s a second time must replace "text".
        store.putString("s", "replaced");

        assertEquals("replaced", store.getString("s"));
        assertEquals(1, store.getJsonObject("o").getInt("a"));
        assertEquals("x", store.getJsonArray("arr").getString(0));
        assertEquals(42, store.getInt("i"));
        assertEquals(Long.MAX_VALUE, store.getLong("l"));
        assertEquals(1.5f, store.getFloat("f"), 0);
        assertEquals(0.1, store.getDouble("d"), 0);
        assertTrue(store.getBoolean("b"));
        assertArrayEquals(new byte[]{1, 2, 3}, store.getBytes("bytes"));
        assertEquals(-7, store.getShort("sh"));
        assertEquals(9, store.getByte("by"));

        assertNull(store.getString("none"));
        // Missing keys give null for strings and JSON objects, -1 for ints, false for booleans, an
        // empty array for bytes and the passed default for longs.
        assertEquals(-1, store.getInt("none"));
        assertEquals(5L, store.getLong("none", 5L));
        assertFalse(store.getBoolean("none"));
        assertEquals(0, store.getBytes("none").length);
        assertNull(store.getJsonObject("none"));

        // A new CommonExtraDataStore, once onCreate has run, must see what the session store
        // wrote. So the values must be in storage, not only in the store's memory.
        CommonExtraDataStore reopened = new CommonExtraDataStore();
        reopened.onCreate();
        assertEquals("replaced", reopened.get("s", null));
        // get returns an Object, so the stored int must come back as an Integer. A Long 42 would
        // not equal the boxed 42.
        assertEquals(42, reopened.get("i", null));
    }

    @Test
    public void userInfoSavesLoadsAndPostsItsEvent() {
        // Unregistering in finally keeps the default bus from holding this instance into later
        // tests.
        EventBus.getDefault().register(this);
        try {
            UserInfo user = SessionStore.getInstance().getUserInfo();
            user.setUserId("u1");
            UserExtraDataStore userStore = new UserExtraDataStore();
            // A user store created while the id is u1 needs no rebuild. Once the id changes to u2,
            // it does.
            assertFalse(userStore.needsRebuild());
            user.setUserId("u2");
            assertTrue(userStore.needsRebuild());
            user.setUserId("u1");
            user.setToken("t");
            user.setNickName("Ann");
            user.getNotificationSettings().setSoundOn(false);
            SessionStore.getInstance().setAccount("acc");
            SessionStore.getInstance().saveSession();
            // After the setters and saveSession, exactly one event has arrived, and it is of type
            // LOGIN.
            assertEquals(1, events.size());
            assertEquals(UserInfo.UserChangedEvent.EVENT_TYPE_LOGIN, events.get(0).type);

            // The in-memory user, sound setting and account are cleared or changed. loadSession
            // must then restore id u1, nickname Ann, account acc and sound off.
            user.clearUser();
            user.getNotificationSettings().setSoundOn(true);
            SessionStore.getInstance().setAccount(null);
            // With the account cleared the store reports logged out, so the later true comes from
            // loading alone.
            assertFalse(SessionStore.getInstance().isLoggedIn());
            SessionStore.getInstance().loadSession();
            assertEquals("u1", SessionStore.getInstance().getUserId());
            assertEquals("Ann", user.getNickName());
            assertEquals("acc", SessionStore.getInstance().getAccount());
            assertTrue(SessionStore.getInstance().isLoggedIn());
            assertTrue(SessionStore.getInstance().isCurrentUser("u1"));
            assertFalse(user.getNotificationSettings().isSoundOn());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void notificationSettingsRoundTripAndKeepMissingKeys() throws Exception {
        NotificationSettings settings = new NotificationSettings();
        settings.setVibrateOn(false);
        NotificationSettings copy = new NotificationSettings();
        copy.fromJson(settings.toJson());
        // Vibrate off survives a toJson then fromJson into a fresh object, and notifications keep
        // their default of on.
        assertFalse(copy.isVibrateOn());
        assertTrue(copy.isNotificationOn());
        // A JSON holding only isOpenNotification turns that flag off and leaves vibrate off as it
        // was, so missing keys keep their current values.
        copy.fromJson(new JSONObject().put("isOpenNotification", false));
        assertFalse(copy.isNotificationOn());
        assertFalse(copy.isVibrateOn());
    }
}
