package com.mobile.onelocker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mobile.onelocker.manager.LockerViewController;

/**
 * Opens the image picker for a result over the lock screen and hands the result back to the lock
 * screen, which gives it to the wallpaper chooser.
 */
public class BridgeActivity extends Activity {

    static final String KEY_REQUEST_CODE = "key_request_code";
    static final String KEY_RESULT_CODE = "key_result_code";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_PICK);
            pick.setType("image/*");
            startActivityForResult(pick, getIntent().getIntExtra(KEY_REQUEST_CODE, RESULT_FIRST_USER));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Intent intent = new Intent(this, LockActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(LockerViewController.EXTRA_REASON_KEY,
                LockerViewController.EXTRA_REASON_VALUE_PICK_WALLPAPER);
        intent.putExtra(KEY_REQUEST_CODE, requestCode);
        intent.putExtra(KEY_RESULT_CODE, resultCode);
        if (data != null) {
            intent.setData(data.getData());
        }
        startActivity(intent);
        finish();
    }
}
