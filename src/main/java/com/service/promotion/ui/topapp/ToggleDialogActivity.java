/*
 * Dialog-style activity with one checkbox that mirrors SdcardAdStore's notification flag for this
 * app. Each change, made on the box itself or by tapping the content area, is written straight
 * back.
 */
package com.service.promotion.ui.topapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.service.promotion.R;
import com.service.promotion.business.impl.topapp.SdcardAdStore;

/**
 * Lets the user turn this app's TopApp notifications on or off.
 */
public class ToggleDialogActivity extends Activity implements CompoundButton.OnCheckedChangeListener {

    private CheckBox mCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_promotion_topapp_toggle_dialog);

        mCheckBox = (CheckBox) findViewById(R.id.PromotionToggleDialogCheckBox);
        // The stored state is applied before the listener is attached, so loading it does not
        // trigger a write.
        mCheckBox.setChecked(SdcardAdStore.isSelfAppEnableNotification(this));
        mCheckBox.setOnCheckedChangeListener(this);

        findViewById(R.id.PromotionToggleDialogContentLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggle() fires onCheckedChanged, so a tap anywhere on the area is saved just
                // like a tap on the box.
                mCheckBox.toggle();
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SdcardAdStore.toggleCheckBoxEnableState(this, isChecked);
    }
}
