/*
 * Sends search analytics events, all under the "search" category. Counters and flags go through
 * BelugaBoostAnalytics, while events whose label carries a user URL, host or keyword go through
 * PrivacyTracker. trackByType picks the event set for one of the TYPE_ constants.
 */
package com.mobile.onelocker.search;

import android.net.Uri;
import android.text.TextUtils;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.onelocker.model.ISpeedDialSite;
import com.mobile.onelocker.monitor.mostvisited.MostVisitedDB;
import com.mobile.onelocker.track.PrivacyTracker;

import java.util.List;

public class SearchTrackUtil {

    public static final String UNDERLINE = "_";

    /**
    * Search type to track
    */
    public static final int TYPE_SEARCH_URL = 0;
    public static final int TYPE_SEARCH_KEYWORD = 1;
    public static final int TYPE_WEB_URL = 2;

    public static void trackEnterAddLayout() {
        BelugaBoostAnalytics.trackEvent("search", "enter_add_layout");
    }

    public static void trackEnterAddLayoutEvent(String label) {
        BelugaBoostAnalytics.trackEvent("search", "add_layout", label);
    }

    public static void trackLongClickWebNum() {
        BelugaBoostAnalytics.trackEvent("search", "long_click_web_num");
    }

    public static void trackDeleteWebNum() {
        BelugaBoostAnalytics.trackEvent("search", "delete_web_num");
    }

    public static void trackAddOperation(String url) {
        PrivacyTracker.trackEvent("search", "add_operation", url);
    }

    public static void trackDoneEvent() {
        BelugaBoostAnalytics.trackEvent("search", "done");
    }

    public static void trackEnterSearch(boolean hasDolphin) {
        // Concatenating the boolean with an empty string produces the label "true" or "false".
        BelugaBoostAnalytics.trackEvent("search", "is_enter_by_dolphin", hasDolphin
                + "");
    }

    public static void trackGoSearch(boolean hasDolphin) {
        BelugaBoostAnalytics.trackEvent("search", "is_search_by_dolphin", hasDolphin
                + "");
    }

    public static void trackSearchUrl(boolean hasDolphin, String url) {
        // The flag picks the event action, and the URL itself becomes the label sent to
        // PrivacyTracker.
        String label = hasDolphin ? "url_by_dolphin" : "url_by_other";
        PrivacyTracker.trackEvent("search", label, url);
    }

    public static void trackSearchKeyword(boolean hasDolphin, String keyword) {
        String label = hasDolphin ? "keyword_by_dolphin" : "keyword_by_other";
        PrivacyTracker.trackEvent("search", label, keyword);
    }

    public static void trackSearchClick(boolean hasDolphin, String url) {
        String label = hasDolphin ? "click_by_dolphin" : "click_by_other";
        PrivacyTracker.trackEvent("search", label, url);
    }

    /**
     * Counts the sites read straight from the database, so the plus entry that the load task
     * appends is not included. A null list is reported as "0".
     */
    public static void trackSearchUsedUrlNum() {
        List<ISpeedDialSite> list = MostVisitedDB.queryMostVisitedInfoList();
        BelugaBoostAnalytics.trackEvent("search", "web_num", String.valueOf(list != null ? list.size() : 0));
    }

    public static void trackByType(boolean hasDolphin, String uriString, String searchStr,
            int type) {
        // For an unknown type nothing is tracked. A web URL click also does not record a go-search
        // event.
        switch (type) {
            case TYPE_SEARCH_URL:
                trackSearchUrl(hasDolphin, getHost(uriString));
                trackGoSearch(hasDolphin);
                break;
            case TYPE_SEARCH_KEYWORD:
                trackSearchKeyword(hasDolphin, searchStr);
                trackGoSearch(hasDolphin);
                break;
            case TYPE_WEB_URL:
                trackSearchClick(hasDolphin, uriString);
                break;
        }
    }

    /**
     * Returns null when the input is null or empty, or when the parsed URI has no host.
     */
    public static String getHost(String uriString) {
        String result = null;
        if (!TextUtils.isEmpty(uriString)) {
            Uri uri = Uri.parse(uriString);
            result = uri.getHost();
        }

        return result;
    }
}
