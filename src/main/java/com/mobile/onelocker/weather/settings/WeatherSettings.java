/*
 * Persists the weather feature's user settings (temperature unit and display type, location
 * permission, chosen city, tip and agreement flags, refresh timestamps) through PreferenceUtil,
 * using one lazily created instance bound to the AppContext. Each getter reads its key with a
 * fallback default. The setters for unit, type, location permission, city and the location tip
 * write only when the value differs, then post a WeatherSettingsChanged event on the default
 * EventBus. The flag, agreement and timestamp setters write unconditionally and post nothing, so
 * listeners are not told about those changes.
 */
package com.mobile.onelocker.weather.settings;

import android.content.Context;

import com.mobile.core.AppContext;
import com.mobile.onelocker.event.BaseEvent;
import com.mobile.onelocker.weather.model.WoeidCity;
import com.mobile.screen.locker.R;
import com.mobile.utils.PreferenceUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherSettings {
    public static final boolean ENABLE_WEATHER_DEBUG_TRACK = false;

    private static WeatherSettings sInstance;

    /**
     * Creates the instance from the application context on the first call; later calls return the
     * same object, so every caller shares one set of preferences.
     */
    public static WeatherSettings getInstance() {
        if (sInstance == null) {
            sInstance = new WeatherSettings(AppContext.getInstance());
        }
        return sInstance;
    }

    private WeatherSettings(final Context context) {
        mContext = context;
    }

    public TEMPERATURE_UNIT getTemperatureUnit() {
        // A missing value reads as -1, which matches no unit id, so getUnit falls back to
        // centigrade; a stored 1 maps to fahrenheit.
        int unitValue = PreferenceUtil.getInt(getContext(), null, KEY_TEMPERATURE_UNIT, -1);
        return TEMPERATURE_UNIT.getUnit(unitValue);
    }

    public void setTemperatureUnit(TEMPERATURE_UNIT temperatureUnit) {
        // Comparing against the stored unit means that setting the same unit again neither writes
        // nor posts an event.
        if (getTemperatureUnit() != temperatureUnit) {
            PreferenceUtil.setInt(getContext(),null, KEY_TEMPERATURE_UNIT, temperatureUnit.id);
            notifySettingsChanged();
        }
    }

    public boolean hasSetTemperatureUnitFromUser() {
        return PreferenceUtil.getBoolean(getContext(), null, KEY_HAS_SET_TEMPERATURE_UNIT_FROM_USER, false);
    }

    public void setHasSetTemperatureUnitFromUser(boolean flag) {
        PreferenceUtil.setBoolean(getContext(), null, KEY_HAS_SET_TEMPERATURE_UNIT_FROM_USER, flag);
    }

    public TEMPERATURE_TYPE getTemperatureType() {
        // A missing key yields null, which matches neither enum value, so getType returns
        // static_type.
        String typeValue = PreferenceUtil.getString(getContext(), null, KEY_TEMPERATURE_TYPE, null);
        return TEMPERATURE_TYPE.getType(typeValue);
    }

    public void setTemperatureType(TEMPERATURE_TYPE temperatureType) {
        if (getTemperatureType() != temperatureType) {
            // The enum's string value ("Static" or "RealTime") is what gets stored, not the
            // constant's name.
            PreferenceUtil.setString(getContext(),null, KEY_TEMPERATURE_TYPE, temperatureType.value);
            notifySettingsChanged();
        }
    }

    private Context getContext() {
        return mContext;
    }

    public boolean canUseCurrentLocationInformation() {
        return PreferenceUtil.getBoolean(getContext(), null, KEY_CAN_USE_CURRENT_LOCATION_INFORMATION, false);
    }

    public void setCanUseCurrentLocationInformation(boolean canUse) {
        if (canUseCurrentLocationInformation() != canUse) {
            PreferenceUtil.setBoolean(getContext(), null, KEY_CAN_USE_CURRENT_LOCATION_INFORMATION, canUse);
            notifySettingsChanged();
        }
    }

    public WoeidCity getCurrentLocation() {
        // When no city has been stored, or the stored text is not valid JSON, the JSONException is
        // swallowed and null is returned.
        String city = PreferenceUtil.getString(getContext(), null, KEY_CITY, "");
        WoeidCity woeidCity = null;

        try {
            woeidCity = WoeidCity.parse(new JSONObject(city));
        } catch (JSONException e) {
        }

        return woeidCity;
    }

    public void setCurrentLocation(WoeidCity city) {
        // Passing null always writes and notifies, even when nothing was saved; a non-null city is
        // written only when equals reports it differs from the saved one.
        if (city == null || !city.equals(getCurrentLocation())) {
            String cityValue = "";
            if (city != null) {
                try {
                    // If serialization throws, cityValue keeps its initial value and that is
                    // stored, which later fails to parse and reads back as null.
                    cityValue = city.toJSON().toString();
                } catch (JSONException e) {
                }
            }
            PreferenceUtil.setString(getContext(), null, KEY_CITY, cityValue);
            notifySettingsChanged();
        }
    }

    /**
     * when user has not allowed weather info and location info access, you can call this
     * method when user has skipped the tip showing
     * 
     * @param skip : true -> user has skipped ; false -> user has not skipped
     */
    public void setSkipWeather(boolean skip) {
        PreferenceUtil.setBoolean(getContext(), null, KEY_SKIP_WEATHER, skip);
    }

    public boolean hasSkippedWeather() {
        return PreferenceUtil.getBoolean(getContext(), null, KEY_SKIP_WEATHER, false);
    }

    public boolean isNeedShowSetLocationForWeatherTip() {
        // Defaults to true, so the tip counts as wanted until the flag is cleared.
        return PreferenceUtil.getBoolean(getContext(), null, KEY_NEED_SHOW_SET_LOCATION_FOR_WEATHER_TIP, true);
    }

    public void setNeedShowSetLocationForWeatherTip(boolean needShow) {
        if (needShow != isNeedShowSetLocationForWeatherTip()) {
            PreferenceUtil.setBoolean(getContext(), null, KEY_NEED_SHOW_SET_LOCATION_FOR_WEATHER_TIP, needShow);
            notifySettingsChanged();
        }
    }

    public boolean isAgreementAccessed() {
        return PreferenceUtil.getBoolean(getContext(), null, KEY_ACCESS_AGREEMENT, false);
    }

    public void setAgreementAccessed(boolean accessed) {
         PreferenceUtil.setBoolean(getContext(), null, KEY_ACCESS_AGREEMENT, accessed);
    }

    public long getLastRefreshWeatherTime() {
        // Returns 0 until a refresh time has been stored.
        return PreferenceUtil.getLong(getContext(), null, KEY_LAST_RERESH_WEATHER_TIME, 0);
    }

    public void setLastRefreshWeatherTime(long lastTimeMillis) {
        PreferenceUtil.setLong(getContext(), null, KEY_LAST_RERESH_WEATHER_TIME, lastTimeMillis);
    }

    public long getLastRefreshLocationTime() {
        return PreferenceUtil.getLong(getContext(), null, KEY_LAST_RERESH_LOCATION_TIME, 0);
    }

    public void setLastRefreshLocationTime(long lastTimeMillis) {
        PreferenceUtil.setLong(getContext(), null, KEY_LAST_RERESH_LOCATION_TIME, lastTimeMillis);
    }

    public boolean isWeatherEnable() {
        // Weather counts as enabled when the location may be used or a city has been saved; the
        // second check parses the stored JSON on every call.
        return canUseCurrentLocationInformation() || getCurrentLocation() != null;
    }

    private void notifySettingsChanged() {
        // The WeatherDataHelper singleton is obtained before posting; the returned instance is not
        // used here.
        WeatherDataHelper.getInstance();
        // Every notifying setter posts this same event type, so subscribers must re-read whichever
        // setting they care about.
        BaseEvent event = BaseEvent.makeEvent(BaseEvent.EventType.WeatherSettingsChanged);
        EventBus.getDefault().post(event);
    }

    public enum TEMPERATURE_UNIT {
        /**
         * Each unit carries a toggle drawable and the numeric id that is persisted.
         */
        centigrade(R.drawable.weather_unit_toggle_centigrade_on, 0), fahrenheit(
                R.drawable.weather_unit_toggle_fahrenheit_on, 1);

        public int resId;

        public int id;

        TEMPERATURE_UNIT(int resId, int id) {
            this.resId = resId;
            this.id = id;
        }

        /**
         * Linear search over the two values; any id other than 0 or 1 yields centigrade.
         */
        public static TEMPERATURE_UNIT getUnit(int id) {
            for (TEMPERATURE_UNIT unit : values()) {
                if (unit.id == id) {
                    return unit;
                }
            }

            return centigrade;
        }
    }

    public enum TEMPERATURE_TYPE {
        static_type(
                "Static"), realtime_type("RealTime");
        public String value;

        TEMPERATURE_TYPE(String value) {
            this.value = value;
        }

        /**
         * Matching is case-sensitive on the stored string; unknown or null values yield
         * static_type.
         */
        public static TEMPERATURE_TYPE getType(String value) {
            for (TEMPERATURE_TYPE type : values()) {
                if (type.value.equals(value)) {
                    return type;
                }
            }
            return static_type;
        }
    }

    private Context mContext;

    private static final String KEY_ACCESS_AGREEMENT = "weather_access_agreement";

    private static final String KEY_SKIP_WEATHER = "weather_skip_weather";

    private static final String KEY_TEMPERATURE_UNIT = "weather_temp_unit";

    private static final String KEY_LAST_RERESH_WEATHER_TIME = "weather_last_refresh_time";

    private static final String KEY_LAST_RERESH_LOCATION_TIME = "weather_last_refresh_location_time";

    private static final String KEY_TEMPERATURE_TYPE = "weather_temp_type";

    private static final String KEY_NEED_SHOW_SET_LOCATION_FOR_WEATHER_TIP = "weather_need_show_set_location_for_weather_tip";

    private static final String KEY_CAN_USE_CURRENT_LOCATION_INFORMATION = "weather_can_use_current_location_information";

    private static final String KEY_HAS_SET_TEMPERATURE_UNIT_FROM_USER = "weather_has_set_temperature_unit_from_user";

    /**
     * Unlike the other keys, this one has no "weather_" prefix.
     */
    private static final String KEY_CITY = "city";
}
