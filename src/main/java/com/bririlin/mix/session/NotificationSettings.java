/*
 * Holds three notification switches, all on by default, and converts them to and from a JSON
 * object; UserInfo stores that object as its "userSettings" entry.
 */
package com.bririlin.mix.session;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationSettings {

    /**
     * 通知
     */
    private boolean notificationOn = true;
    /**
     * 声音
     */
    private boolean soundOn = true;
    /**
     * 振动
     */
    private boolean vibrateOn = true;

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("isOpenNotification", notificationOn);
            json.put("isOpenNotificationSound", soundOn);
            json.put("isOpenNotificationVibrate", vibrateOn);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public boolean isNotificationOn() {
        return notificationOn;
    }

    public boolean isSoundOn() {
        return soundOn;
    }

    public boolean isVibrateOn() {
        return vibrateOn;
    }

    public void setSoundOn(boolean soundOn) {
        this.soundOn = soundOn;
    }

    public void setVibrateOn(boolean vibrateOn) {
        this.vibrateOn = vibrateOn;
    }

    public void setNotificationOn(boolean notificationOn) {
        this.notificationOn = notificationOn;
    }

    /**
     * Each key that is missing or not readable as a boolean keeps its current value, so null or an
     * empty object changes nothing.
     */
    public void fromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        notificationOn = json.optBoolean("isOpenNotification", notificationOn);
        soundOn = json.optBoolean("isOpenNotificationSound", soundOn);
        vibrateOn = json.optBoolean("isOpenNotificationVibrate", vibrateOn);
    }
}
