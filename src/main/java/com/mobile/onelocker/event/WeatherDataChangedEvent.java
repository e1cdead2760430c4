package com.mobile.onelocker.event;

import com.mobile.onelocker.weather.model.Weather;
import com.mobile.onelocker.weather.model.WoeidCity;

/**
 * WeatherDataChangedEvent means your weather data has changed.
 *
 */
public class WeatherDataChangedEvent extends BaseEvent {
	public WoeidCity mWoeidCity;
	public Weather mWeather;

    @Override
    public void setParameters(Object... args) {
        // Arguments are (WoeidCity, Weather). Either one may be null.
        if (args != null && args.length == 2) {
            mWoeidCity = (WoeidCity)args[0];
            mWeather = (Weather)args[1];
        }
    }

    /**
     * Always non-empty, so updates where the city or the weather is null are still delivered.
     */
    @Override
	public boolean isEmpty() {
		return false;//Make it's possible for a null-obj parameter event type
	}
}
