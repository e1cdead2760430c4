/*
 * Defines integer codes for single user actions, such as slides toward unlock, camera or app-list
 * targets, clicks on areas, icons and settings, message swipes and a long power press. The codes
 * are plain ints with no behaviour of their own; each value is unique and they run without gaps
 * from 1 to 36.
 */
package com.mobile.onelocker.track;

public class BehaviorAction {
    // behavior for unlock
    public static final int SLIDE_RIGHT_UNLOCK_SUCCESS = 1;
    public static final int SLIDE_RIGHT_UNLOCK_FAIl = 2;
    public static final int SLIDE_UP_UNLOCK_CAMERA_SUCCESS = 3;
    public static final int SLIDE_DOWN_UNLOCK_CAMERA_FAIl = 4;
    public static final int SLIDE_RIGHT_UNLOCK_APP_SUCCESS = 5;
    public static final int SLIDE_RIGHT_UNLOCK_APP_FAIL = 6;
    public static final int SLIDE_UP_UNLOCK_APP_LIST = 7;
    public static final int SLIDE_DOWN_UNLOCK_APP_LIST = 8;
    /**
     * Codes from 9 upward are mostly clicks, with slide and long-press actions mixed in, so the
     * name rather than the number range tells the gesture.
     */
    public static final int CLICK_APP = 9;
    public static final int CLICK_WEATHER_AREA = 10;
    public static final int CLICK_TIME_AREA = 11;
    public static final int CLICK_SETTING_ICON = 12;
    public static final int CLICK_NOTIFICATION_CENTER_ICON = 13;
    public static final int SLIDE_NOTIFICATION_CENTER_ICON = 14;
    public static final int CLICK_BACK = 15;
    public static final int CLICK_HOME = 16;
    public static final int CLICK_MENU = 17;
    public static final int CLICK_POP_OUTSIDE = 18;
    public static final int CLICK_APPLIST = 19;
    public static final int CLICK_NOTIFICATION = 20;
    public static final int CLICK_WALLPAPER = 21;
    public static final int CLICK_SETTING = 22;
    public static final int CLICK_NOTIFICATION_CENTER_BACK = 23;
    public static final int CLICK_CLEAR_ALL = 24;
    public static final int CLICK_MSG = 25;
    public static final int SLIDE_LEFT_MSG = 26;
    public static final int SLIDE_RIGHT_MSG = 27;
    public static final int CLICK_USE_ONE_LOCKER = 28;
    public static final int CLICK_PASSWPRD = 29 ;
    public static final int CLICK_WEATHER = 30 ;
    public static final int CLICK_HIDE_STATUS_BAR = 31;
    public static final int CLICK_CHECK_UPDATE = 32;
    public static final int CLICK_RECENT_APP = 33;
    public static final int CLICK_PICKS = 34;
    public static final int CLICK_SEARCH = 35;
    /**
     * Highest code in use; a new constant should take 37 so no two actions share a number.
     */
    public static final int LONG_CLICK_POWER = 36;
}
