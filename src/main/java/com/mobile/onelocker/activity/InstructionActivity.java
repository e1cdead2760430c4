package com.mobile.onelocker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mobile.onelocker.ad.PSSCenter;
import com.mobile.onelocker.manager.LockerSettings;
import com.mobile.onelocker.setting.SettingMainActivity;
import com.mobile.onelocker.weather.settings.WeatherSettings;
import com.mobile.screen.locker.R;

/**
 * The launcher screen. On the first run it pages through the instructions; the last page asks
 * whether weather may use the location and its start button turns the locker on. Later runs go
 * straight to the settings.
 */
public class InstructionActivity extends Activity implements View.OnClickListener {

    private static final int[] PAGES = {
            R.layout.layout_instruction_1,
            R.layout.layout_instruction_2,
            R.layout.layout_instruction_3,
            R.layout.layout_instruction_4
    };

    private ImageView mAgreeWeatherStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PSSCenter.startPSService(this);
        if (!LockerSettings.isFirstLaunch()) {
            gotoSettings();
            return;
        }
        setContentView(R.layout.activity_instruction);
        ViewPager pager = (ViewPager) findViewById(R.id.instruction_viewpager);
        pager.setAdapter(new InstructionAdapter());
    }

    /**
     * The browser add-on stands in for the launcher when the app is reached only through the
     * browser: the first time it connects, the first launch is done without the screen.
     */
    public static void fakeLaunchIfNeeded() {
        if (!LockerSettings.hasFakeLaunch()) {
            LockerSettings.setFakeLaunch();
            if (LockerSettings.isFirstLaunch()) {
                onFirstLaunch();
            }
        }
    }

    private static void onFirstLaunch() {
        LockerSettings.setNotFirstLaunch();
        LockerSettings.enableLocker(true);
    }

    private void gotoSettings() {
        startActivity(new Intent(this, SettingMainActivity.class));
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_agree_weather:
                WeatherSettings.getInstance().setAgreementAccessed(
                        !WeatherSettings.getInstance().isAgreementAccessed());
                refreshAgreeWeatherStatus();
                break;
            case R.id.start_button:
                if (WeatherSettings.getInstance().isAgreementAccessed()) {
                    WeatherSettings.getInstance().setCanUseCurrentLocationInformation(true);
                }
                onFirstLaunch();
                gotoSettings();
                break;
            default:
                break;
        }
    }

    private void refreshAgreeWeatherStatus() {
        boolean agreed = WeatherSettings.getInstance().isAgreementAccessed();
        mAgreeWeatherStatus.setImageResource(agreed ? R.drawable.lhm_button_on : R.drawable.lhm_button_off);
        mAgreeWeatherStatus.setContentDescription(getString(agreed ? R.string.accept : R.string.decline));
    }

    private class InstructionAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return PAGES.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = getLayoutInflater().inflate(PAGES[position], container, false);
            if (PAGES[position] == R.layout.layout_instruction_4) {
                page.findViewById(R.id.btn_agree_weather).setOnClickListener(InstructionActivity.this);
                page.findViewById(R.id.start_button).setOnClickListener(InstructionActivity.this);
                mAgreeWeatherStatus = (ImageView) page.findViewById(R.id.agree_weather_status);
                refreshAgreeWeatherStatus();
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
