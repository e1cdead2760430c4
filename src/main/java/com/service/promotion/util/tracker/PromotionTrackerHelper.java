/*
 * Sends promotion analytics events to the Google Analytics tracker singleton, using a separate
 * tracking account for each promotion surface. Each public CheckAccount method flushes queued
 * hits, then calls changeSession, which starts a new session only when that surface's account
 * differs from the current one. It then builds surface-specific category, action and label
 * strings, sends them through trackEvent, and flushes again. The tracker, current account and page
 * view, isStart flag, country option and context are static and shared by all calls; init alone
 * sets the country option and context.
 */
package com.service.promotion.util.tracker;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.service.promotion.util.log.LogHelper;
import com.service.promotion.util.phone.PhoneRegionUtil;

public class PromotionTrackerHelper {

    public static final String TOPAPP_TAIL_NOT_NEW = "Not_new";
    public static final String TOPAPP_TAIL_HAS_NEW = "Has_new";

    public static final int Fail = 0;
    public static final int Success = 1;

    /**
     * Joins an action name and a label with a hyphen, e.g. Click_Ad and "home" give
     * "Click_Ad-home".
     */
    private static final String FORMAT_SPLASH_WINDOW_LABEL = "%s-%s";
    /**
     * Turns an app version into a category or action string, e.g. 3 becomes "version-3".
     */
    private static final String FORMAT_TRACK_CATEGORY_FOR_VERSION = "version-%d";

    public static enum Action {
        Display_Successful, Display_Failed, Clicked_Successful, Clicked_Failed,
        Click_Install, Click_Ad, Click_Skip, Ignore_Ad,
        Notification_Display, Notification_Clicked,
        InApp_Top_App_Clicked, InApp_Top_App_New_Clicked,
        InApp_Dialog_Display, InApp_Dialog_Accepted,
        InApp_Startup, InApp_Startup_Dialog_Display, InApp_Startup_Dialog_Accepted, 
        Display_Notification, Click_Notification, Click_Default_Ad, 
        Click_Default_Middle_Btn, Click_Left_Btn, Click_Right_Btn
    }

    public static enum PageView {
        Splash_Window_Bottom, 
        Splash_Window_Center, 
        Splash_Window_Fullscreen,
        Notification, 
        Inner_Notification, 
        Across_Promote_Notification,
        Quit_Promote
    }
    
    public static enum CategoryFormat {
        FORMAT_TRACK_CATEGORY_FOR_VERSION
    }
    
    private static final String TAG = PromotionTrackerHelper.class.getSimpleName();
    /**
     * Fetched lazily by changeSession; trackEvent, disPatch and stopSession do nothing while it is
     * null.
     */
    private static GoogleAnalyticsTracker tracker;
    /**
     * Gates trackEvent and disPatch; set by init and by every changeSession call, and cleared only
     * by stopSession.
     */
    public static boolean isStart = false;
    /**
     * When true, trackEvent sends each event a second time with the SIM and country codes appended
     * to the label.
     */
    public static boolean isNeedTrackCountry = false;
    private static Context sAppContext;
    
    /**
     * Null until the first changeSession; it is compared with the requested account so that
     * repeated calls for the same surface keep one session.
     */
    private static String sCurrentAccountId = null;
    private static String sCurrentPageView = null;

    /**
     * init Tracker.
     * @param context context.
     */
    public static GoogleAnalyticsTracker init(Context context, boolean trackCountry) {
        changeSession(context, PageView.Splash_Window_Bottom.toString(), AccountId.ACCOUNT_ID_FOR_SPLASH_WINDOW);
        
        isStart = true;
        isNeedTrackCountry = trackCountry;
        sAppContext = context;
        
        return tracker;
    }
    
    /**
     * Change Session. A new session is only started when the account id differs from the current one.
     * @param pageView the page view.
     * @param accountId the account id.
     * @return always true.
     */
    public static boolean changeSession(Context context, String pageView, String accountId) {
        boolean isChangeSuccess = true;
        
        if(tracker == null){
            tracker = GoogleAnalyticsTracker.getInstance();
        }
        
        if (TextUtils.isEmpty(sCurrentAccountId) || !sCurrentAccountId.equals(accountId)){
            sCurrentAccountId = accountId;
            tracker.startNewSession(accountId, context);
            if(pageView != null){
                sCurrentPageView = pageView;
                tracker.trackPageView(pageView);
            } else {
                sCurrentPageView = "";
                tracker.trackPageView("");
            }
            // Sends the new session's page view at once rather than leaving it queued.
            tracker.dispatch();      
        }
        
        LogHelper.d(TAG, "Current account id = " + sCurrentAccountId);
        LogHelper.d(TAG, "Current page view = " + sCurrentPageView);
        
        isStart = true;
        return isChangeSuccess;
    }

    /**
     * track event.
     * @param category category.
     * @param action action.
     * @param label label.
     * @param value value.
     */
    public static void trackEvent(String category, String action, String label, int value) {
        if(isStart && tracker != null) {
            LogHelper.d(TAG, "category = " + category);
            LogHelper.d(TAG, "action   = " + action);
            LogHelper.d(TAG, "label    = " + label);
            LogHelper.d(TAG, "value    = " + value);
            tracker.trackEvent(category, action, label, value);
            
            if (isNeedTrackCountry) {
            	String mcc = PhoneRegionUtil.getMccCode(sAppContext);
	    		String country = PhoneRegionUtil.getCountryCode();
	    		// Empty codes are written as "null", e.g. label "Click_Ad-home" with an empty SIM
	    		// code and country "us" becomes "Click_Ad-home-null-us"; a null label becomes the
	    		// text "null" by Java string concatenation.
	    		String label_country = label + "-" + ((TextUtils.isEmpty(mcc)) ? "null" : mcc)
	                + "-" + ((TextUtils.isEmpty(country)) ? "null" : country);
                LogHelper.d(TAG, "label_country  = " + label_country);
                tracker.trackEvent(category, action, label_country, value);
            }
        }
    }
    
    /**
     * Flushing first sends hits already queued before the session may switch to the splash
     * account; the last flush sends this event.
     */
    public static void trackEventForSplashWindowCheckAccount(Context context, String packageName, int version, 
            Action action, String label, int value) {
        disPatch();
        changeSession(context, PageView.Splash_Window_Bottom.toString(), AccountId.ACCOUNT_ID_FOR_SPLASH_WINDOW);
        trackEventForSplashWindow(packageName, version, action, label, value);
        disPatch();
    }
    
    private static void trackEventForSplashWindow(String packageName, int version, 
            Action action, String label, int value) {
        // Category is the package name, action is "version-N" and label is "Action-label".
        PromotionTrackerHelper.trackEvent(packageName, String.format(	
        		FORMAT_TRACK_CATEGORY_FOR_VERSION, version), String.format(
        				FORMAT_SPLASH_WINDOW_LABEL, action.toString(), label), value); 
    }
    
    /**
     * Page view and account are both the notification ones; the action here is a free string
     * rather than an Action value.
     */
    public static void trackEventForNotificationCheckAccount(Context context, String packageName, int version, 
            String action, int value) {
        disPatch();
        changeSession(context, PageView.Notification.toString(), AccountId.ACCOUNT_ID_FOR_NOTIFICATION);
        trackEventForNotification(packageName, version, action, value);
        disPatch();
    }
    
    private static void trackEventForNotification(String packageName, int version,
            String action, int value) {
        // Unlike the splash layout, the version string is the category and the package name is the
        // action, with the caller's action as the label.
        PromotionTrackerHelper.trackEvent(String.format(
        		FORMAT_TRACK_CATEGORY_FOR_VERSION, version), packageName, action, value);
    }
    
    public static void trackEventForInnerNotificationCheckAccount(Context context, String packageName, 
            Action action, int value) {
        disPatch();
        changeSession(context, PageView.Inner_Notification.toString(), AccountId.ACCCOUNT_ID_FOR_INNER_NOTIFICATION);
        trackEventForInnerNotification(packageName, action, value);
        disPatch();
    }
    
    private static void trackEventForInnerNotification(String packageName,
            Action action, int value) {
        // No label is sent, so with country tracking on the extra event's label starts with
        // "null".
        PromotionTrackerHelper.trackEvent(packageName, action.toString(), null, value); 
    }
    
    public static void trackEventForAcrossPromoteNotificationCheckAccount(Context context, String sourceAppPackageName, String destAppPackageName,
            Action action, int value) {
        disPatch();
        changeSession(context, PageView.Across_Promote_Notification.toString(), AccountId.ACCOUNT_ID_FOR_ACROSS_PROMOTE);
        trackEventForAcrossPromoteNotification(sourceAppPackageName, destAppPackageName, action, value);
        disPatch();
    }
    
    private static void trackEventForAcrossPromoteNotification(String sourceAppPackageName, String destAppPackageName,
            Action action, int value) {
        // Source package is the category, destination package the action, and the action name the
        // label.
        PromotionTrackerHelper.trackEvent(sourceAppPackageName, destAppPackageName, action.toString(), value);
    }
    
    /**
     * Shares the quit-promote account with the common-item variant, so switching between the two
     * does not restart the session.
     */
    public static void trackEventForQuitPromoteCheckAccount(Context context, String packageName, int version, 
            Action action, String label, int value) {
        disPatch();
        changeSession(context, PageView.Quit_Promote.toString(), AccountId.ACCOUNT_ID_FOR_QUIT_PROMOTE);
        trackEventForQuitPromote(packageName, version, action, label, value);
        disPatch();
    }
    
    private static void trackEventForQuitPromote(String packageName, int version,
            Action action, String label, int value) {
        // Same category, action and label layout as the splash-window events.
        PromotionTrackerHelper.trackEvent(packageName, String.format(
        		FORMAT_TRACK_CATEGORY_FOR_VERSION, version), String.format(
                        FORMAT_SPLASH_WINDOW_LABEL, action.toString(), label), value); 
    }
    
    public static void trackEventForQuitPromoteCommonItemCheckAccount(Context context, String packageName, int version, 
            Action action, int value) {
        disPatch();
        changeSession(context, PageView.Quit_Promote.toString(), AccountId.ACCOUNT_ID_FOR_QUIT_PROMOTE);
        trackEventForQuitPromoteCommonItem(packageName, version, action, value);
        disPatch();
    }
    
    private static void trackEventForQuitPromoteCommonItem(String packageName, int version,
            Action action, int value) {
        // The label is just the action name, with no extra label part, since enum names contain no
        // format specifiers.
        PromotionTrackerHelper.trackEvent(packageName, String.format(
        		FORMAT_TRACK_CATEGORY_FOR_VERSION, version), String.format(
                        action.toString()), value); 
    }    
    
    /**
     * Flushes queued hits only while tracking is started, so it is a no-op before init or after
     * stopSession.
     */
    public static void disPatch() {
        if (isStart && tracker != null) {
            tracker.dispatch();
        }
    }
    
    /**
     * Flushes queued hits before stopping, and clears isStart so trackEvent and disPatch do
     * nothing until changeSession runs again.
     */
    private static void stopSession() {
        if (isStart && tracker != null) {
            tracker.dispatch();
            tracker.stopSession();
            isStart = false;
        }
    }
    
    /**
     * Each constant is one surface's tracking account; changeSession compares these values with
     * the current account to decide whether to open a new session.
     */
    public class AccountId {
        /* 以下是各页面的 Account Id */
        public static final String ACCOUNT_ID_FOR_SPLASH_WINDOW = "UA-XXXXXXXX-1";
        public static final String ACCOUNT_ID_FOR_NOTIFICATION = "UA-XXXXXXXX-2";
        public static final String ACCCOUNT_ID_FOR_INNER_NOTIFICATION = "UA-XXXXXXXX-3";
        public static final String ACCOUNT_ID_FOR_ACROSS_PROMOTE = "UA-XXXXXXXX-6";
        public static final String ACCOUNT_ID_FOR_QUIT_PROMOTE = "UA-XXXXXXXX-7";
    }
}
