/*
 * Shows weather settings: the current location name, a temperature-unit icon, a button to open the
 * location picker, a unit toggle and a MoPub banner. load registers this activity with the default
 * EventBus and fills both views. The click handlers only write WeatherSettings and do not refresh
 * the views themselves; onEvent redraws them when a WeatherSettingsChangedEvent arrives. The
 * banner is created in onCreate and released on detach from the window or on destroy, whichever
 * happens first.
 */
package com.mobile.onelocker.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.log.LogUtil;
import com.mobile.onelocker.ad.Flurry;
import com.mobile.onelocker.ad.MopubAds;
import com.mobile.onelocker.ad.UMeng;
import com.mobile.onelocker.event.WeatherSettingsChangedEvent;
import com.mobile.onelocker.weather.model.WoeidCity;
import com.mobile.onelocker.weather.settings.WeatherSettings;
import com.mobile.screen.locker.R;
import com.mopub.mobileads.MoPubView;

import de.greenrobot.event.EventBus;

public class SettingWeatherActivity extends SettingBaseActivity {
	private static final String TAG = "SettingWeatherActivity";
    private View mTvTitle;
    private View mBtnSetLocationView;
    private View mBtnSetUnitView;
    private ImageView mUnitStatusImageView;
    private TextView mTvCurrentLocation;
    private MopubAds mMopubAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_settings_weather);
        initView();
        load();
        initMopubAds();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Flurry.onStartSession(this);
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
    protected void onStop() {
        super.onStop();
        Flurry.onEndSession(this);
    }

    /**
     * Reuses an existing MopubAds helper if one is already held, then binds it to the banner view
     * from the layout.
     */
    private void initMopubAds() {
        MoPubView adBanner;

        adBanner = (MoPubView) findViewById(R.id.adview);
        if (mMopubAds == null) {
            mMopubAds = new MopubAds(this);
        }
        mMopubAds.initBannerAds(adBanner);
    }

    /**
     * Nulling the field makes the second of the detach and destroy calls do nothing.
     */
    private void destroyMopubAds() {
        if (mMopubAds != null) {
            mMopubAds.destroyAds();
            mMopubAds = null;
        }
    }

    @Override
    public void onDetachedFromWindow(){
        super.onDetachedFromWindow();
        this.destroyMopubAds();
    }

    private void initView() {
        mTvTitle = findViewById(R.id.settings_weather_title);
        mBtnSetLocationView = findViewById(R.id.btn_set_location);
        mBtnSetUnitView = findViewById(R.id.btn_unit_toggle);
        mUnitStatusImageView = (ImageView) findViewById(R.id.unit_status);
        mTvCurrentLocation = (TextView) findViewById(R.id.current_location_prompt);
        mTvTitle.setOnClickListener(this);
        mBtnSetLocationView.setOnClickListener(this);
        mBtnSetUnitView.setOnClickListener(this);
    }

    @Override
    public void load() {
        // The registration check keeps a repeated load from registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        refreshUnit();
        refreshLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        destroyMopubAds();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settings_weather_title:
                this.onBackPressed();
                break;
            case R.id.btn_set_location:
                Intent intent = new Intent(this, SettingLocationActivity.class);
                // Opens the location picker with is_back_to_locker set to false.
                intent.putExtra("is_back_to_locker", false);
                startActivity(intent);
                trackClickLocation();
                break;
            case R.id.btn_unit_toggle:
                // Centigrade becomes fahrenheit and any other unit becomes centigrade; the choice
                // is then flagged as made by the user.
                if (WeatherSettings.getInstance().getTemperatureUnit() == WeatherSettings.TEMPERATURE_UNIT.centigrade)
                    WeatherSettings.getInstance().setTemperatureUnit(WeatherSettings.TEMPERATURE_UNIT.fahrenheit);
                else WeatherSettings.getInstance().setTemperatureUnit(WeatherSettings.TEMPERATURE_UNIT.centigrade);
                WeatherSettings.getInstance().setHasSetTemperatureUnitFromUser(true);
                trackClickUnit();
                break;
            default:
                break;
        }
    }

    private void refreshUnit() {
    	int resId = WeatherSettings.getInstance().getTemperatureUnit().resId;
    	mUnitStatusImageView.setImageResource(resId);
    }

    private void refreshLocation() {
        WoeidCity location = WeatherSettings.getInstance().getCurrentLocation();
    	// With no saved location the prompt text is cleared.
    	mTvCurrentLocation.setText(location == null ? null : location.getName());
    }

    /**
     * Called by EventBus for each WeatherSettingsChangedEvent posted while this activity is
     * registered; it redraws both the unit icon and the location name.
     */
    public void onEvent(WeatherSettingsChangedEvent e) {
        refreshUnit();
        refreshLocation();
    }
    
    //tracker stat
    public void trackClickLocation() {
		LogUtil.i(TAG, "[trackClickLocation]");
    	BelugaBoostAnalytics.trackEvent("weather", "click", "location");
    }
    
	public void trackClickUnit() {
		LogUtil.i(TAG, "[trackClickUnit]");
		BelugaBoostAnalytics.trackEvent("weather", "click", "unit");
	}

}
