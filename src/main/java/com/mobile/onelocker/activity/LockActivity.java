package com.mobile.onelocker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.mobile.onelocker.manager.LockerSettings;
import com.mobile.onelocker.manager.LockerViewController;

/**
 * Host activity of the lock screen. Each launch hands its intent and reason to
 * LockerViewController, which shows the locker window over it.
 */
public class LockActivity extends Activity {

    public static void launch(Context context) {
        launch(context, LockerViewController.EXTRA_REASON_VALUE_DEFAULT);
    }

    public static void launch(Context context, String reason) {
        Intent intent = new Intent(context, LockActivity.class);
        intent.putExtra(LockerViewController.EXTRA_REASON_KEY, reason);
        // Started from services and the application context as well as from activities.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateWindowType();
        onLaunched(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        onLaunched(intent);
    }

    private void onLaunched(Intent intent) {
        String reason = intent == null ? null
                : intent.getStringExtra(LockerViewController.EXTRA_REASON_KEY);
        if (reason == null) {
            reason = LockerViewController.EXTRA_REASON_VALUE_DEFAULT;
        }
        LockerViewController.getInstance().onActivityLaunched(this, reason, intent);
    }

    /**
     * Full screen while the locker hides the status bar, so the activity under the locker window
     * matches it.
     */
    public void updateWindowType() {
        if (LockerSettings.needHideStatusBar()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onDestroy() {
        LockerViewController.getInstance().onActivityDestroy(this);
        super.onDestroy();
    }
}
