/*
 * Each test starts with external storage mounted and the record file deleted. The first test
 * checks when checkTimeToShowTipDialog answers true. The second writes a record naming another
 * installed app, then follows how ownership moves to this app and how it is dropped.
 */
package com.service.promotion.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.mobile.onelocker.AppProcessRunner;
import com.service.promotion.business.impl.topapp.SdcardAdStore;
import com.service.promotion.util.sdcard.FileHelper;

import java.io.File;
import java.io.FileWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Which installed app owns the TopApp notifications (a record file shared by all apps with the SDK),
 * and the in-app tip dialog that asks to turn them on.
 */
@RunWith(AppProcessRunner.class)
public class TipDialogTest {
    private static final String OTHER_APP = "com.example.other";
    private static final String RECORD = SdcardAdStore.RECORD_DIR + "NotifyToggleState.txt";

    private Activity activity;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(RECORD).delete();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void tipDialogIsDueByTheCounterOnlyWhileNoAppShowsNotifications() {
        // After setTimesForTrigger(activity, 2, 2), only the second of these three calls finds the
        // dialog due.
        PSServicesHelper.setTimesForTrigger(activity, 2, 2);
        assertFalse(PSServicesHelper.checkTimeToShowTipDialog(activity));
        assertTrue(PSServicesHelper.checkTimeToShowTipDialog(activity));
        assertFalse(PSServicesHelper.checkTimeToShowTipDialog(activity));

        SdcardAdStore.enableSelfAppEnalebNotificationState(activity);
        // Once this app has enabled the notification, the tip is no longer due, whatever the
        // counter says.
        assertFalse(PSServicesHelper.checkTimeToShowTipDialog(activity));
    }

    @Test
    public void firstEnabledInstalledAppOwnsTheNotifications() throws Exception {
        PackageInfo other = new PackageInfo();
        other.packageName = OTHER_APP;
        shadowOf(activity.getPackageManager()).installPackage(other);
        SdcardAdStore.confirmDir();
        FileWriter writer = new FileWriter(RECORD);
        // The record names the owner as its package name followed by -1, the same form the test
        // later expects for this app.
        writer.write(OTHER_APP + "-1");
        writer.close();

        SdcardAdStore.enableSelfAppEnalebNotificationState(activity);
        // This app has enabled the notification, but it is not the first one: the other installed
        // app in the record keeps ownership.
        assertFalse(SdcardAdStore.isFirstOneEnableNotification(activity));
        assertTrue(SdcardAdStore.isSelfAppEnableNotification(activity));

        shadowOf(activity.getPackageManager()).removePackage(OTHER_APP);
        // Removing the other package passes ownership to this app, which rewrites the record with
        // its own name.
        assertTrue(SdcardAdStore.isFirstOneEnableNotification(activity));
        assertEquals(activity.getPackageName() + "-1", FileHelper.readFileAsString(RECORD));

        // Unchecking the box gives up ownership and also turns off the global notification state.
        SdcardAdStore.toggleCheckBoxEnableState(activity, false);
        assertFalse(SdcardAdStore.isFirstOneEnableNotification(activity));
        assertFalse(SdcardAdStore.isEnableGlobalNotification(activity));
    }
}
