/*
 * One top app notification ad: its text, whether the user can clear it, and a helper that builds
 * the tracking label for notification events.
 */
package com.service.promotion.model.topapps;

import com.service.promotion.model.AdInfo;
import com.service.promotion.util.tracker.PromotionTrackerHelper;

import java.io.Serializable;

/**
 * Description: one top app notification ad.
 */
public class TopAppAdInfo extends AdInfo implements Serializable {
    private static final long serialVersionUID = -5064128829950806452L;

    // configuration keys
    public static final String KEY_NOTIFICATION_TEXT = "notification_text";
    public static final String KEY_CLEANABLE = "cleanable";

    // default value
    public static final int DEFAULT_CLEANABLE = 1; // 0:can not clean, 1:cleanable

    private static final String FORMAT_TRACK_LABEL_FOR_NOTIFICATION = "%s-%d-%s";

    private String notificationText;
    /**
     * cleanable starts true, matching DEFAULT_CLEANABLE 1, so an ad never given a value can be
     * cleared.
     */
    private boolean cleanable = true;

    public String getNotificationText() {
        return notificationText;
    }

    public void setNotificationText(String notificationText) {
        this.notificationText = notificationText;
    }

    public boolean isCleanable() {
        return cleanable;
    }

    public void setCleanable(boolean cleanable) {
        this.cleanable = cleanable;
    }

    /**
     * e.g. "Notification_Clicked-12-Sample label"
     */
    public static String buildTrackLabelForNotification(PromotionTrackerHelper.Action action, TopAppAdInfo info) {
        // Joins action name, numeric id and label with dashes: a Notification_Clicked action with
        // id 12 and label "Sample label" gives the example above. A null label prints as "null",
        // and a null action throws.
        return String.format(FORMAT_TRACK_LABEL_FOR_NOTIFICATION, action.toString(), info.getId(), info.getLabel());
    }
}
