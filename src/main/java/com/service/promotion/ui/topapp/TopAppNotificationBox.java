/*
 * Posts the top-app notification for one ad and records the ad's id as the last top app shown.
 * Tapping the notification opens TopAppActivity with the notification action, the ad as the
 * "extraContent" extra and the top-app web page URL as data. Clearing it sends a broadcast to
 * BootReceiver carrying the same extra. The method returns false without posting when context,
 * theme type or notification text is empty, and true otherwise, even if notify throws. themeType
 * is only checked and logged, and the two-argument overload takes it from PSServicesHelper.
 */
package com.service.promotion.ui.topapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.service.promotion.R;
import com.service.promotion.business.impl.topapp.SdcardAdStore;
import com.service.promotion.model.topapps.TopAppAdInfo;
import com.service.promotion.receiver.BootReceiver;
import com.service.promotion.service.PSServicesHelper;
import com.service.promotion.util.apk.ApkUtil;
import com.service.promotion.util.log.LogHelper;

public class TopAppNotificationBox {
    
    private static final String TAG = TopAppNotificationBox.class.getSimpleName();

    /**
     * A single fixed id is used, so each new post replaces the previous top-app notification.
     */
    private static final int TOP_APP_NOTIFICATION_ID = 0X01;

    public static boolean show(Context context, String themeType, TopAppAdInfo topAppAdInfo) {
        if (context == null) {
            LogHelper.e(TAG, "[show]prarm context is null");
            return false;
        }
        
        if (TextUtils.isEmpty(themeType)) {
            LogHelper.e(TAG, "[show]prarm themeType is null");
            return false;
        }
        
        LogHelper.d(TAG, "[show]prarm themeType is " + themeType);
        
        if (TextUtils.isEmpty(topAppAdInfo.getNotificationText())) {
            LogHelper.e(TAG, "[show]prarm featureAppName is null, id = " + topAppAdInfo.getId());
            return false;
        }

        NotificationManager mNotificationManager = 
                    (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        
        // must call getNotificationText method
        final String summaryString = topAppAdInfo.getNotificationText();
        
        Notification notification = new Notification();
        notification.icon = R.drawable.ic_promotion_topapp;
        notification.when = System.currentTimeMillis();
        
        final String msgTicker = summaryString;
        notification.tickerText = msgTicker;

        // Auto-cancel is always set. The ongoing flag is added for ads that are not cleanable,
        // which keeps the user from swiping them away.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        if (!topAppAdInfo.isCleanable()) {
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
        }
        notification.ledARGB = Color.BLUE;
          
        
        Intent notifyintent = new Intent(context, TopAppActivity.class);
        notifyintent.setAction(TopAppActivity.ACTION_FROM_NOTIFICATION);

        // Single-top lets an already open TopAppActivity receive the new ad through onNewIntent.
        notifyintent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // keyExtraTicket extra param for android system check two intent is
        // equals
        notifyintent.putExtra("keyExtraTicket", System.currentTimeMillis());

        Bundle bundle = new Bundle();
        bundle.putSerializable("extraContent", topAppAdInfo);

        notifyintent.putExtras(bundle);

        // build pending intent param for notification
        String url = PSServicesHelper.buildTopAppWebpageUrl(context, topAppAdInfo.getId());
        notifyintent.setData(Uri.parse(url));
        
        // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent and replaces its
        // extras, so a tap delivers the latest ad.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notifyintent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        notification.setLatestEventInfo(
                context,
                context.getString(R.string.promotion_notification_title),
                summaryString, // must call getNotificationText method
                contentIntent);

        /* track for user clean */
        Intent deleteIntent = new Intent(context, BootReceiver.class);

        // BootReceiver is sent this action when the user clears the notification.
        deleteIntent.setAction("com.promotion.action.USER_CLEARN_NOTIFY");

        deleteIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        deleteIntent.putExtra("keyExtraContent", ApkUtil.getPackageName(context));

        notifyintent.putExtra("keyExtraTicket", System.currentTimeMillis());

        deleteIntent.putExtras(bundle);

        PendingIntent pendingDeleteIntent = PendingIntent.getBroadcast(context, 0,
                deleteIntent, 0);

        notification.deleteIntent = pendingDeleteIntent;
        /* track for user clean */
        
        try {

            int notifyId = TOP_APP_NOTIFICATION_ID;

            try {
                LogHelper.i("TagForNotify", "notifyId = " + notifyId);
                // Exceptions from notify are printed and ignored. The id is still stored and true
                // is returned.
                mNotificationManager.notify(notifyId, notification);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } finally {
            // The finally block runs the collector whether or not the post succeeded.
            System.gc();
        }
 
        
        // Stored after every post attempt that passed the input checks.
        SdcardAdStore.setLastTopAppId(topAppAdInfo.getId());
        
        return true;
    }

    public static boolean show(Context context, TopAppAdInfo topAppAdInfo) {
        // Uses the theme type configured in PSServicesHelper.
        return show(context, PSServicesHelper.getTopAppThemeType(), topAppAdInfo);
    }
}
