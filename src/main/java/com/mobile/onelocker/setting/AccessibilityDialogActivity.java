/*
 * Shows a title-less screen with one image chosen by API level, and closes itself when the
 * system-dialog receiver reports the reason "recentapps". The SystemDialogReceiver is registered
 * on the application context in onCreate and unregistered in onDestroy. The lifecycle methods open
 * and close UMeng and Flurry analytics sessions.
 */
package com.mobile.onelocker.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.mobile.onelocker.ad.Flurry;
import com.mobile.onelocker.ad.UMeng;
import com.mobile.onelocker.notification.Device;
import com.mobile.onelocker.receiver.SystemDialogReceiver;
import com.mobile.screen.locker.R;

public class AccessibilityDialogActivity extends Activity implements SystemDialogReceiver.OnCloseSystemDialogListener {

    private SystemDialogReceiver mReceiver;

    private ImageView mImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.accessibility_dialog);
        // Registered with the application context, so the unregister in onDestroy must use that
        // same context.
        mReceiver = SystemDialogReceiver.createAndRegister(getApplicationContext(), this);
        initViews();
        viewStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMeng.onResumeSession(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMeng.onPauseSession(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Flurry.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Flurry.onEndSession(this);
    }

    private void initViews() {
        mImageView = (ImageView) findViewById(R.id.img);
    }

    private void viewStatus() {
        // Device.hasJellyBeanMR2Api decides between the high and low images.
        if (Device.hasJellyBeanMR2Api()) {
            mImageView.setImageDrawable(getResources().getDrawable(R.drawable.notification_dialog_high));
        } else {
            mImageView.setImageDrawable(getResources().getDrawable(R.drawable.notification_dialog_low));
        }
    }

    @Override
    protected void onDestroy() {
        if (mReceiver != null) {
            SystemDialogReceiver.unregister(getApplicationContext(), mReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onCloseSystemDialog(String reason) {
        // Any other reason leaves the activity open.
        if ("recentapps".equals(reason)) {
            finish();
        }
    }
}
