/*
 * Holds the signed-in user's profile fields and notification settings in memory. saveUser writes
 * the profile as "lastLoginUser" and the settings as "userSettings" through SessionStore's
 * storage, then posts a UserChangedEvent with EVENT_TYPE_LOGIN on the default EventBus; loadUser
 * reads both entries back. The package-private constructor means instances are made only within
 * this package, as SessionStore does for its one user. The state field is set through setState but
 * is never saved, loaded or cleared here.
 */
package com.bririlin.mix.session;

import android.support.annotation.NonNull;

import com.bririlin.mix.db.extra.ExtraData;
import com.bririlin.mix.db.extra.UserExtraDataStore;
import com.welnozo.openim.android.foundation.app.BaseEvent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 */
public class UserInfo extends ExtraData<UserExtraDataStore> {
    /**
     * 正常
     */
    public static final int STATE_OK = 100;
    /**
     * 已出错
     */
    public static final int STATE_ERROR = 101;

    /**
     * 性别：未定义
     */
    public static final int GENDER_UNKNOWN = 0;
    /**
     * 性别: 男
     */
    public static final int GENDER_MALE = 1;
    /**
     * 性别: 女
     */
    public static final int GENDER_FEMALE = 2;
    /**
     * 性别: 第三性别
     */
    public static final int GENDER_OTHER = 3;
    private String userId;
    private String token;
    private String countryCode;
    private String phone;
    private String account;
    private String nickName;
    private int gender;
    private int state;
    private String headPicture;
    private NotificationSettings notificationSettings = new NotificationSettings();


    UserInfo() {
    }

    @NonNull
    @Override
    public Class<UserExtraDataStore> getEntityClass() {
        return UserExtraDataStore.class;
    }

    /**
     * Resets the fields to "" and 0 in memory only; state and the notification settings are kept,
     * and nothing is saved.
     */
    public void clearUser() {
        userId = "";
        token = "";
        nickName = "";
        gender = 0;
        headPicture = "";
        countryCode = "";
        phone = "";
        account = "";
    }

    public String getAccount() {
        return account;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public int getGender() {
        return gender;
    }

    public String getHeadPicture() {
        return headPicture;
    }

    public int getState() {
        return state;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhone() {
        return phone;
    }

    public NotificationSettings getNotificationSettings() {
        return notificationSettings;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * 加载用户信息
     */
    public void loadUser() {
        // The fields are read only when "lastLoginUser" exists; missing strings become "" and a
        // missing gender becomes 0, GENDER_UNKNOWN.
        JSONObject jsonObject = SessionStore.getInstance().getJsonObject("lastLoginUser");
        if (jsonObject != null) {
            userId = jsonObject.optString("userId", "");
            token = jsonObject.optString("token", "");
            nickName = jsonObject.optString("nickName", "");
            gender = jsonObject.optInt("gender");
            headPicture = jsonObject.optString("headPicture", "");
            countryCode = jsonObject.optString("countryCode", "");
            phone = jsonObject.optString("phone", "");
            account = jsonObject.optString("account", "");
            // Settings are read only inside this branch, and a missing "userSettings" entry leaves
            // them as they were, since fromJson returns on null.
            jsonObject = SessionStore.getInstance().getJsonObject("userSettings");
            notificationSettings.fromJson(jsonObject);
        }
    }

    /**
     * 存储用户信息
     */
    public void saveUser() {
        // The event is posted after the try, so it goes out even when building the JSON fails.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("token", token);
            jsonObject.put("nickName", nickName);
            jsonObject.put("gender", gender);
            jsonObject.put("headPicture", headPicture);
            jsonObject.put("countryCode", countryCode);
            jsonObject.put("phone", phone);
            jsonObject.put("account", account);
            // Null fields are dropped by put and load back as "".
            SessionStore.getInstance().setJsonObject("lastLoginUser", jsonObject);
            SessionStore.getInstance().setJsonObject("userSettings", notificationSettings.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new UserChangedEvent(UserChangedEvent.EVENT_TYPE_LOGIN));
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * The annotation marks the parameter for tools; STATE_OK and STATE_ERROR are the state values
     * defined in this class.
     */
    public void setState(@UserStateDef int state) {
        this.state = state;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setHeadPicture(String headPicture) {
        this.headPicture = headPicture;
    }

    /**
     * Kept in source only, so it has no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface UserStateDef {
    }

    /**
     * Posted by every saveUser call, with EVENT_TYPE_LOGIN.
     */
    public static class UserChangedEvent extends BaseEvent {

        public static final int EVENT_TYPE_LOGIN = 1;

        public UserChangedEvent(int eventType) {
            super(eventType);
        }
    }

}
