/*
 * Holds fixed string names for the app's screen fragments as public constants, so any code that
 * tags or looks up a fragment can share one spelling.
 */
package com.bririlin.mix.constants;

public class FragmentNames {
    public static final String RINGTONE_FRAGMENT = "RingtoneFragment";
    public static final String WALLPAPER_FRAGMENT = "WallpaperFragment";
    public static final String RINGTONE_MAKE_FRAGMENT = "RingtoneMakeFragment";
    public static final String FAVORITE_WALLPAPER_FRAGMENT = "FavoriteWallpaperFragment";
    public static final String FEEDBACK_FRAGMENT = "FeedbackFragment";
}
