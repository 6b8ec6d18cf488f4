/*
 * Process-wide singleton for the last login session: account, area code, login time and
 * coordinates, plus the UserInfo of the signed-in user. loadSession and saveSession move the
 * session fields through the "lastSession" JSON entry of the ExtraData storage, then have userInfo
 * load or save itself. UserInfo keeps its own entries in this same store through getInstance.
 * Login state is derived from the user's token rather than kept in a field.
 */
package com.bririlin.mix.session;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bririlin.mix.db.extra.CommonExtraDataStore;
import com.bririlin.mix.db.extra.ExtraData;
import com.welnozo.openim.android.foundation.app.BaseEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionStore extends ExtraData<CommonExtraDataStore> {

    /**
     * 纬度
     */
    private double latitude = 0;
    /**
     * 经度
     */
    private double longitude = 0;
    /**
     * 上次登录时间
     */
    private long lastLoginDate;
    private String account;
    /**
     * 用户
     */
    private UserInfo userInfo = new UserInfo();
    private String loginAreaCode;

    /**
     * volatile, so the double-checked getInstance never hands another thread a half-built object.
     */
    private static volatile SessionStore instance;

    private SessionStore() {
    }

    /**
     * Locks only while instance is still null, and checks again inside the lock because another
     * thread may have created it in the meantime.
     */
    public static SessionStore getInstance() {
        if (instance == null) {
            synchronized (SessionStore.class) {
                if (instance == null) {
                    instance = new SessionStore();
                }
            }
        }
        return instance;
    }

    @NonNull
    @Override
    public Class<CommonExtraDataStore> getEntityClass() {
        return CommonExtraDataStore.class;
    }

    /**
     * Clears only the in-memory user; the session fields stay, and nothing is written until
     * saveSession.
     */
    public void clearUser() {
        userInfo.clearUser();
    }

    public String getAccount() {
        return account;
    }

    public String getLoginAreaCode() {
        return loginAreaCode;
    }

    public long getLastLoginDate() {
        return lastLoginDate;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public String getUserId() {
        return userInfo.getUserId();
    }

    /**
     * 用户是否已登录
     *
     * @return 已登录
     */
    public boolean isLoggedIn() {
        // True exactly when the token is non-null and non-empty, so after clearUser it is false.
        return !TextUtils.isEmpty(userInfo.getToken());
    }

    public void loadSession() {
        // A missing entry leaves the fields as they were; missing string keys read as "" and
        // missing numbers as 0.
        JSONObject jsonObject = getJsonObject("lastSession");
        if (jsonObject != null) {
            account = jsonObject.optString("lastLoginAccount");
            loginAreaCode = jsonObject.optString("lastLoginAreaCode");
            lastLoginDate = jsonObject.optLong("lastLoginDate");
            latitude = jsonObject.optDouble("latitude", 0);
            longitude = jsonObject.optDouble("longitude", 0);
        }
        userInfo.loadUser();
    }

    public void saveSession() {
        try {
            JSONObject jsonObject = new JSONObject();
            // JSONObject.put with a null value removes the key, so a null account or area code is
            // saved as absent and loads back as "".
            jsonObject.put("lastLoginAccount", account);
            jsonObject.put("lastLoginAreaCode", loginAreaCode);
            jsonObject.put("lastLoginDate", lastLoginDate);
            jsonObject.put("latitude", latitude);
            jsonObject.put("longitude", longitude);
            getInstance().setJsonObject("lastSession", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // userInfo.saveUser also posts a login UserChangedEvent, so every saveSession posts one.
        userInfo.saveUser();
    }

    public void setLoginAreaCode(String loginAreaCode) {
        this.loginAreaCode = loginAreaCode;
    }

    public void setLastLoginDate(long lastLoginDate) {
        this.lastLoginDate = lastLoginDate;
    }

    /**
     * Returns false when either ID is empty, so two empty IDs never count as a match.
     */
    public boolean isCurrentUser(String userXid) {
        if (TextUtils.isEmpty(userXid)) {
            return false;
        }
        if (TextUtils.isEmpty(getUserInfo().getUserId())) {
            return false;
        }
        return TextUtils.equals(userXid, getUserInfo().getUserId());
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * An event built with a type and, in the second constructor, a mode, both handed to BaseEvent.
     */
    public static class SessionConstants extends BaseEvent {

        public static final int SESSION_TYPE_A = 1;
        public static final int SESSION_TYPE_B = 2;
        public static final int SESSION_MODE_A = 1;
        public static final int SESSION_MODE_B = 2;

        public SessionConstants(int eventType) {
            super(eventType);
        }

        public SessionConstants(int eventType, int eventMode) {
            super(eventType, eventMode);
        }
    }
}
