/*
 * Shows the lock screen's weather card: a city name, a min–max range from the first forecast, an
 * optional real-time temperature and a condition icon, or instead a tip asking the user to set a
 * location. After inflation it registers with the default EventBus, sets its initial visibility
 * from WeatherSettings and asks for weather data. Weather events and settings events are then
 * posted to the UI thread and applied. Taps on the card log analytics plus an A/B conversion
 * recorded once per screen-on period, while taps on the tip open the location settings through
 * LockPatternHelper. onScreenStateChanged, called from outside, submits the A/B events when the
 * screen turns off.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.core.AppContext;
import com.mobile.log.LogUtil;
import com.mobile.onelocker.event.WeatherDataChangedEvent;
import com.mobile.onelocker.event.WeatherSettingsChangedEvent;
import com.mobile.onelocker.manager.ABTestLab;
import com.mobile.onelocker.setting.SettingLocationActivity;
import com.mobile.onelocker.track.BehaviorTrack;
import com.mobile.onelocker.util.LockPatternHelper;
import com.mobile.onelocker.weather.model.Weather;
import com.mobile.onelocker.weather.model.Weather.Condition;
import com.mobile.onelocker.weather.model.Weather.Forecast;
import com.mobile.onelocker.weather.model.WoeidCity;
import com.mobile.onelocker.weather.settings.WeatherData;
import com.mobile.onelocker.weather.settings.WeatherData.WEATHER_TYPE;
import com.mobile.onelocker.weather.settings.WeatherDataHelper;
import com.mobile.onelocker.weather.settings.WeatherSettings;
import com.mobile.onelocker.weather.settings.WeatherSettings.TEMPERATURE_TYPE;
import com.mobile.onelocker.weather.settings.WeatherSettings.TEMPERATURE_UNIT;
import com.mobile.screen.locker.R;

import de.greenrobot.event.EventBus;

public class WeatherPane extends RelativeLayout implements View.OnClickListener {

	private static final String TAG = "WeatherPane";
    private TransitionTextView mTvCityName;
    private TransitionTextView mTvRealTimeTemp;
    private TransitionTextView mTvStaticTemp;
    private ImageView mIvWeatherType;
    private View mWarningTipContainerView;
    
    /**
     * Set by the first weather tap and cleared when the screen turns off, so click_weather is
     * recorded at most once between screen-offs.
     */
    private boolean mHasRecordConversionEvent;

    /**
     * Field initializers run after the superclass constructor, so getResources is already usable
     * here.
     */
    private final String TEMPERATURE_SYMBOL = getResources().getString(R.string.temperature_symbol);
    private final String TEMPERATURE_SEPARATOR = getResources().getString(R.string.temperature_separator);

	public WeatherPane(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTvStaticTemp = (TransitionTextView) findViewById(R.id.temperature_static);
        mTvRealTimeTemp = (TransitionTextView) findViewById(R.id.temperature_realtime);
        mTvCityName = (TransitionTextView) findViewById(R.id.city_name);
		mIvWeatherType = (ImageView) findViewById(R.id.type);
		mWarningTipContainerView = findViewById(R.id.warning_info_container);
		
		findViewById(R.id.weather_info_container).setOnClickListener(this);
		mWarningTipContainerView.setOnClickListener(this);
		
		// The guard prevents a second registration of the same subscriber, which EventBus treats
		// as an error.
		if (!EventBus.getDefault().isRegistered(this)) {
		    EventBus.getDefault().register(this);
		}
		WeatherDataHelper.getInstance();
        boolean isWeatherEnable = WeatherSettings.getInstance().isWeatherEnable();
        boolean isShowTip = WeatherSettings.getInstance().isNeedShowSetLocationForWeatherTip();
        
        // When weather is enabled, the card shows and requests data. Otherwise the card stays
        // visible only to carry the location tip, and it is hidden when neither case applies.
        if (isWeatherEnable) {
            setVisibility(View.VISIBLE);
            WeatherDataHelper.getInstance().requestWeatherIfNeeded();
        } else if (isShowTip) {
            setVisibility(View.VISIBLE);
            mWarningTipContainerView.setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }

        // Whether the real-time reading shows depends only on the temperature-type setting; the
        // min–max range is always set.
        boolean isNeedRealTime = (WeatherSettings.getInstance().getTemperatureType() == TEMPERATURE_TYPE.realtime_type);
        mTvRealTimeTemp.setVisibility(isNeedRealTime ? View.VISIBLE : View.GONE);
    }

    private void setWeather(WoeidCity woeidCity, Weather weather) {
        // While the location tip is needed, incoming data is ignored and the visibility is left as
        // it is.
        boolean isShowTip = WeatherSettings.getInstance().isNeedShowSetLocationForWeatherTip();
        if (isShowTip) {
            return;
        }
        
        // Any missing piece hides the whole card rather than showing partial data.
        if (woeidCity == null || weather == null
                || weather.condition == null || weather.forecasts == null) {
            setVisibility(View.GONE);
            return;
        }
        
        Condition condition = weather.condition;
        Forecast forecast = (weather.forecasts.size() > 0) ? weather.forecasts.get(0) : null;
        if (forecast == null) {
            setVisibility(View.GONE);
            return;
        }
        
        // The current condition's code picks the icon. If that code maps to no known type, the
        // first forecast's code is tried, and the card is hidden only if both fail.
        WEATHER_TYPE weatherType = WEATHER_TYPE.getType(condition.code);

        if (weatherType == null) {
            weatherType = WEATHER_TYPE.getType(forecast.code);
        }

        if (weatherType == null) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);

            TEMPERATURE_UNIT unit = WeatherSettings.getInstance().getTemperatureUnit();
            boolean isNeedFahrenheit = (unit == TEMPERATURE_UNIT.fahrenheit);
            
            // Values are used as they are unless the unit is Fahrenheit, in which case they pass
            // through the conversion and are rounded up. A converted 69.8 shows as 70, and -0.4
            // shows as 0.
            int degree = (isNeedFahrenheit
                 ? (int) Math.ceil(WeatherData.convertCentigrade2Fahrenheit(condition.temp))
                 : condition.temp);

            int max = (isNeedFahrenheit
                 ? (int) Math.ceil(WeatherData.convertCentigrade2Fahrenheit(forecast.high))
                 : forecast.high);

            int min = (isNeedFahrenheit
                 ? (int) Math.ceil(WeatherData.convertCentigrade2Fahrenheit(forecast.low))
                 : forecast.low);
            setWeather(woeidCity.getName(),
                    weatherType, degree, max, min);
        }
    }
    
    private void setWeather(String city, WEATHER_TYPE type, int degree, int maxdegree, int mindegree) {
        mTvCityName.setText(city);
        
        // Builds the range as min then max: 18 and 25 become 18, symbol, separator, 25, symbol,
        // with the symbol and separator taken from string resources.
        String temporaryStr = mindegree + TEMPERATURE_SYMBOL
                + TEMPERATURE_SEPARATOR
                + maxdegree + TEMPERATURE_SYMBOL;
        
        mTvStaticTemp.setText(temporaryStr);
        
        temporaryStr = degree + TEMPERATURE_SYMBOL;
        mTvRealTimeTemp.setText(temporaryStr);
        
        mIvWeatherType.setImageResource(type.resId);
    }

    /**
     * EventBus calls onEvent on the posting thread, so the update is posted to the UI thread
     * before any view is touched.
     */
    public void onEvent(final WeatherDataChangedEvent event) {
        post(new Runnable() {
            @Override
            public void run() {
                setWeather(event.mWoeidCity, event.mWeather);
            }
        });
    }
    
    /**
     * Re-applies only the tip and the real-time visibility; the card's own visibility and its
     * displayed values wait for the next data event.
     */
    public void onEvent(final WeatherSettingsChangedEvent event) {
        post(new Runnable() {
            @Override
            public void run() {
                boolean isShowTip = WeatherSettings.getInstance().isNeedShowSetLocationForWeatherTip();
                mWarningTipContainerView.setVisibility(isShowTip ? View.VISIBLE : View.GONE);

                boolean isNeedRealTime = (WeatherSettings.getInstance().getTemperatureType() == TEMPERATURE_TYPE.realtime_type);
                mTvRealTimeTemp.setVisibility(isNeedRealTime ? View.VISIBLE : View.GONE);
            }
        });
    }
    

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.weather_info_container:
        	// Card taps record the A/B conversion before sending the analytics event.
        	recordClickWeatherEventIfNeeded();
            trackClickPane();
            break;
        case R.id.warning_info_container:
            trackClickPane();
            Runnable changePage = new Runnable() {
                @Override
                public void run() {
                    goToLocationActicity();
                }
            };
            // The page change is handed to LockPatternHelper, together with whether the lock mode
            // is secure and the default unlock tips, instead of starting the activity directly.
            LockPatternHelper.execute(changePage,
                    LockSecurityUtils.isLockModeSecure(), LockPatternHelper.getUnlockTipsDefault());
            break;
        default:
            break;
        }
    }
    
    private void goToLocationActicity() {
        Intent intent = new Intent(AppContext.getInstance(), SettingLocationActivity.class);
        // The activity is started from the application context, which Android allows only with
        // FLAG_ACTIVITY_NEW_TASK set.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("is_back_to_locker", true);
        AppContext.getInstance().startActivity(intent);
    }
    
    private void trackClickPane() {
    	LogUtil.i(TAG, "[trackClickPane]");
        BelugaBoostAnalytics.trackEvent(
                "weather",
                "click", "pane");
        BehaviorTrack.getInstance().markBehavior(10);
    }
    
    private void trackIskWeatherShown() {
        // Reports only when weather is enabled. The label joins the outcome and the location mode,
        // plus the helper's error code on failure: for example success_auto, or error_customize_
        // followed by the code.
        if (WeatherSettings.getInstance().isWeatherEnable()) {
            boolean isShown = isWeatherShown();

            StringBuffer buffer = new StringBuffer(isShown ? "success"
                    : "error");

            String locationPattern = WeatherSettings.getInstance().canUseCurrentLocationInformation()
                    ? "auto" : "customize";
            buffer.append("_").append(locationPattern);
            if (!isShown) {
                buffer.append("_").append(WeatherDataHelper.getInstance().getErrorCode());
            }

            String label = buffer.toString();
            LogUtil.d(TAG, "[trackIskWeatherShown] " + label);
            BelugaBoostAnalytics.trackEvent("weather",
                    "show", label);
        }
    }

    private boolean isWeatherShown() {
        // Reflects only this view's own visibility flag, not whether a parent or the screen is
        // actually showing it.
        return (getVisibility() == View.VISIBLE);
    }

    public void onScreenStateChanged(boolean isScreenOn) {
        // Screen-on counts a show only when the card is visible. Screen-off submits the queued A/B
        // events and re-arms the once-per-period click record.
        if (isScreenOn) {
            if (isWeatherShown()) {
                ABTestLab.getInstance().recordEvent("show_weather");
            }
        } else {
            ABTestLab.getInstance().submitEvents();
            mHasRecordConversionEvent = false;
        }
    }

    public void recordClickWeatherEventIfNeeded() {
        if (!mHasRecordConversionEvent) {
            ABTestLab.getInstance().recordEvent("click_weather");
            mHasRecordConversionEvent = true;
        }
    }
}
