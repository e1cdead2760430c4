/*
 * Posts a system notification for a cross-promotion ad, fetching its icon first when one is given.
 * Both show overloads take one of two paths: with no icon URL they build and post the notification
 * at once and return that result; otherwise they register an ImageManager download listener, start
 * an async download and return true straight away, and buildAndShowNotification runs later from
 * the listener. buildAndShowNotification checks its inputs, builds a broadcast PendingIntent to
 * BootReceiver that carries the ad, posts the notification under an ID taken from the package
 * name, and records the ad ID in SdcardAdStore.
 */
package com.service.promotion.ui.acrosspromote;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.service.promotion.business.impl.topapp.SdcardAdStore;
import com.service.promotion.model.acrosspromote.AcrossPromoteAdInfo;
import com.service.promotion.receiver.BootReceiver;
import com.service.promotion.service.PSServicesHelper;
import com.service.promotion.ui.topapp.TopAppNotificationBox;
import com.service.promotion.util.ImageManager;
import com.service.promotion.util.apk.ApkUtil;
import com.service.promotion.util.log.LogHelper;

public class AcrossPromoteNotification {

    /**
     * Takes its tag from TopAppNotificationBox, so log lines from this class appear under that
     * name.
     */
    private static final String TAG = TopAppNotificationBox.class
            .getSimpleName();

    /**
     * show across promote ad notification
     * 
     * @param context
     *            context
     * @param themeType
     *            themeType
     * @param acrossPromoteAdInfo
     *            acrossPromoteAdInfo
     * @return whether push notification successful
     */
    public static boolean show(final Context context, final String themeType,
            final AcrossPromoteAdInfo acrossPromoteAdInfo) {
        String url = acrossPromoteAdInfo.getNotificationIconUrl();
        if (TextUtils.isEmpty(url)) {
            return buildAndShowNotification(context, themeType,
                    acrossPromoteAdInfo);
        } else {
            ImageManager.init(context);
            // A new listener is added on every call; it removes itself once its icon is downloaded.
            ImageManager.getInstance().addListener(
                    new ImageManager.ImageDownloadListener() {

                        @Override
                        public void onDownloadCompleted(String url,
                                boolean isSuccess) {
                            // Matches on the URL only and ignores isSuccess, so the notification
                            // is still built after a failed download; the large icon then depends
                            // on what loadBitmapFromUrl returns.
                            if (TextUtils.equals(url,
                                    acrossPromoteAdInfo
                                            .getNotificationIconUrl())) {
                                ImageManager.getInstance().removeListener(this);
                                // The boolean result is dropped here, because the caller has
                                // already received true.
                                buildAndShowNotification(context, themeType,
                                        acrossPromoteAdInfo);
                            }
                        }
                    });
            ImageManager.getInstance().downloadBitmapAsync(
                    acrossPromoteAdInfo.getNotificationIconUrl());
            // True here means only that the download was started; a later validation failure
            // inside the listener is only logged.
            return true;
        }
    }

    /**
     * Validates input, then builds and posts the notification. Returns false on a null context, an
     * empty themeType or empty notification text; themeType is otherwise only logged. A null
     * acrossPromoteAdInfo is not checked and would throw at the text check.
     */
    private static boolean buildAndShowNotification(final Context context,
            final String themeType,
            final AcrossPromoteAdInfo acrossPromoteAdInfo) {
        if (context == null) {
            LogHelper.e(TAG, "[show]prarm context is null");
            return false;
        }

        if (TextUtils.isEmpty(themeType)) {
            LogHelper.e(TAG, "[show]prarm themeType is null");
            return false;
        } else {
            LogHelper.d(TAG, "[show]prarm themeType is " + themeType);
        }

        if (TextUtils.isEmpty(acrossPromoteAdInfo.getNotificationText())) {
            LogHelper.e(TAG, "[show]prarm featureAppName is null, id = "
                    + acrossPromoteAdInfo.getId());
            return false;
        }

        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Explicit intent to BootReceiver; the ad rides along as the keyAcrossPromoteAd extra, so
        // its type must be storable as an intent extra.
        Intent intent = new Intent(context, BootReceiver.class);
        intent.putExtra("keyAcrossPromoteAd", acrossPromoteAdInfo);
        intent.setAction("com.promotion.action.CLICK_ACROSS_PROMOTE_AD");

        // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on every call and
        // overwrites its extras, so an earlier notification still on screen delivers the latest ad
        // when tapped.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String title = acrossPromoteAdInfo.getNotificationTitle();
        String content = acrossPromoteAdInfo.getNotificationText();
        String iconUrl = acrossPromoteAdInfo.getNotificationIconUrl();
        Bitmap bitmap = null;
        int resId = PSServicesHelper.getAcrossPromoteNotificationIconResId();
        if (!TextUtils.isEmpty(iconUrl)) {
            // If this comes back null, the configured resource icon is used as the large icon
            // instead.
            bitmap = ImageManager.getInstance().loadBitmapFromUrl(iconUrl);
        }

        // setDefaults(0) and a null sound mean no default sound, vibration or lights are applied.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setTicker(content).setWhen(System.currentTimeMillis())
                .setDefaults(0).setSound(null).setContentTitle(title)
                .setContentText(content).setContentIntent(pendingIntent);

        if (bitmap != null) {
            builder.setLargeIcon(bitmap);
        } else {
            Bitmap bit = BitmapFactory.decodeResource(context.getResources(),
                    resId);
            builder.setLargeIcon(bit);
        }

        Notification notification = builder.build();

        // A resource id of -1 means no icon was configured; this throws rather than post a
        // notification without a small icon.
        if (-1 == PSServicesHelper.getAcrossPromoteNotificationIconResId()) {
            throw new IllegalArgumentException(
                    "Not config Across Promote Notification Icon Res id...ERROR");
        }

        notification.icon = resId;
        notification.ledARGB = Color.BLUE;
        // Auto-cancel removes the notification when tapped; a non-clearable ad also gets
        // FLAG_ONGOING_EVENT so the user cannot swipe it away.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        if (!acrossPromoteAdInfo.isClearable()) {
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
        }

        // The ID is the hash of the package name, so each new ad notification replaces the
        // previous one from this app instead of stacking.
        int notificationId = ApkUtil.getPackageName(context).hashCode();
        manager.notify(notificationId, notification);
        // 记录最后一次推送的 TopApp ID
        SdcardAdStore.setLastTopAppId(acrossPromoteAdInfo.getId());
        return true;
    }

    /**
     * show across promote ad notification
     * 
     * @param context
     *            context
     * @param acrossPromoteAdInfo
     *            acrossPromoteAdInfo
     * @return whether push notification successful
     */
    public static boolean show(final Context context,
            final AcrossPromoteAdInfo acrossPromoteAdInfo) {
        String url = acrossPromoteAdInfo.getNotificationIconUrl();
        if (TextUtils.isEmpty(url)) {
            // Same flow as the themed overload, but the theme type comes from PSServicesHelper; on
            // the download path it is read again when the listener fires, not at call time.
            return buildAndShowNotification(context,
                    PSServicesHelper.getTopAppThemeType(), acrossPromoteAdInfo);
        } else {
            ImageManager.init(context);
            ImageManager.getInstance().addListener(
                    new ImageManager.ImageDownloadListener() {

                        @Override
                        public void onDownloadCompleted(String url,
                                boolean isSuccess) {
                            if (TextUtils.equals(url,
                                    acrossPromoteAdInfo
                                            .getNotificationIconUrl())) {
                                ImageManager.getInstance().removeListener(this);
                                buildAndShowNotification(
                                        context,
                                        PSServicesHelper.getTopAppThemeType(),
                                        acrossPromoteAdInfo);
                            }
                        }
                    });
            ImageManager.getInstance().downloadBitmapAsync(
                    acrossPromoteAdInfo.getNotificationIconUrl());
            return true;
        }
    }
}
