/*
 * Adds an entry for this app to a connected browser's addon bar, with the app icon and name, and
 * opens InstructionActivity when it is clicked. After wiring the bar action, onBrowserConnected
 * also calls InstructionActivity.fakeLaunchIfNeeded.
 */
package com.mobile.onelocker.service;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;

import com.mimeren.browser.addons.AddonService;
import com.mimeren.browser.addons.Browser;
import com.mimeren.browser.addons.OnClickListener;
import com.mobile.core.AppContext;
import com.mobile.onelocker.activity.InstructionActivity;
import com.mobile.screen.locker.R;

public class LockerAddonService extends AddonService {

    @Override
    protected void onBrowserConnected(Browser browser) {
        // Any exception during setup is printed and ignored, so a failure partway through can
        // leave the bar action only partly configured.
        try {
            Resources res = getResources();
            browser.addonBarAction.setIcon(BitmapFactory.decodeResource(res, R.drawable.icon));
            browser.addonBarAction.setTitle(res.getString(R.string.app_name));
            browser.addonBarAction.show();
            browser.addonBarAction.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(Browser browserApp) {
                    Intent intent = new Intent(AppContext.getInstance(), InstructionActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
                    // service context, not from an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
            InstructionActivity.fakeLaunchIfNeeded();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onBrowserDisconnected(Browser arg0) {

    }
}
