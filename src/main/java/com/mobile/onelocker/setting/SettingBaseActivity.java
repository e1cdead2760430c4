package com.mobile.onelocker.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.mobile.onelocker.manager.LockerSettings;

/**
 * Base of the settings screens: each screen is the click handler of its own views and takes the
 * locker's hide-status-bar setting, so moving between the locker and settings keeps one look.
 */
public class SettingBaseActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateWindowType();
    }

    /**
     * Fills the screen from the stored settings. Subclasses call it once their content view is set.
     */
    public void load() {
    }

    /**
     * Full screen while the locker hides the status bar.
     */
    public void updateWindowType() {
        if (LockerSettings.needHideStatusBar()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
