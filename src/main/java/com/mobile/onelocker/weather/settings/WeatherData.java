/*
 * Holds the static weather lookup data and unit helpers used by the weather settings code. The
 * condition enum maps numeric condition codes to drawable icons, and several conditions share the
 * same icon. The temperature helpers convert between Celsius and Fahrenheit. A small country list
 * picks the default unit when a country code is known.
 */
package com.mobile.onelocker.weather.settings;

import com.mobile.screen.locker.R;

import java.util.ArrayList;
import java.util.List;

public class WeatherData {
    /**
     * Lower-case two-letter country codes whose default unit is Fahrenheit. It is filled once in
     * the static block below, and getTemperatureUnitByCountry compares lower-cased input against
     * it.
     */
    public static final List<String> FAHRENHEIT_COUNTRY_LIST = new ArrayList<String>();
    static {
        FAHRENHEIT_COUNTRY_LIST.add("us");
        FAHRENHEIT_COUNTRY_LIST.add("bz");
        FAHRENHEIT_COUNTRY_LIST.add("ky");
    }

    /**
     * Weather conditions keyed by numeric code, each with the icon resource used to draw it. The
     * ids run 0 to 47 in declaration order, so each id equals the constant's ordinal, and getType
     * relies on that.
     */
    public enum WEATHER_TYPE {
        TORNADO(0, R.drawable.weather_icon_00),
        TROPICAL_STORM(1, R.drawable.weather_icon_01),
        HURRICANE(2, R.drawable.weather_icon_00),
        SEVERE_THUNDERSTORMS(3, R.drawable.weather_icon_03),
        THUNDERSTORMS(4, R.drawable.weather_icon_03),
        MIXED_RAIN_AND_SNOW(5, R.drawable.weather_icon_05),
        MIXED_RAIN_AND_SLEET(6, R.drawable.weather_icon_06),
        MIXED_SNOW_AND_SLEET(7, R.drawable.weather_icon_07),
        FREEZING_DRIZZLE(8, R.drawable.weather_icon_08),
        DRIZZLE(9, R.drawable.weather_icon_09),
        FREEZING_RAIN(10, R.drawable.weather_icon_10),
        SHOWERS(11, R.drawable.weather_icon_11),
        SHOWERS_1(12, R.drawable.weather_icon_11),
        SNOW_FLURRIES(13, R.drawable.weather_icon_09),
        LIGHT_SNOW_SHOWERS(14, R.drawable.weather_icon_14),
        BLOWING_SNOW(15, R.drawable.weather_icon_15),
        SNOW(16, R.drawable.weather_icon_16),
        HAIL(17,R.drawable.weather_icon_17),
        SLEET(18, R.drawable.weather_icon_06),
        DUST(19, R.drawable.weather_icon_19),
        FOGGY(20, R.drawable.weather_icon_20),
        HAZE(21, R.drawable.weather_icon_20),
        SMOKY(22, R.drawable.weather_icon_22),
        BLUSTERY(23, R.drawable.weather_icon_23),
        WIND(24,R.drawable.weather_icon_23),
        COLD(25, R.drawable.weather_icon_25),
        CLOUDY(26, R.drawable.weather_icon_26),
        MOSTLY_CLOUDY_NIGHT(27,R.drawable.weather_icon_27),
        MOSTLY_CLOUDY_DAY(28, R.drawable.weather_icon_27),
        PARTLY_CLOUDY_NIGHT(29, R.drawable.weather_icon_29),
        PARTLY_CLOUDY_DAY(30, R.drawable.weather_icon_29),
        CLEAR_NIGHT(31, R.drawable.weather_icon_31),
        SUNNY(32, R.drawable.weather_icon_32),
        FAIR_NIGHT(33, R.drawable.weather_icon_33),
        FAIR_DAY(34,R.drawable.weather_icon_33),
        MIXED_RAIN_AND_HAIL(35, R.drawable.weather_icon_35),
        HOT(36, R.drawable.weather_icon_36),
        ISOLATED_THUNDERSTORMS(37, R.drawable.weather_icon_03),
        SCATTERED_THUNDERSTORMS(38,R.drawable.weather_icon_03),
        SCATTERED_THUNDERSTORMS_1(39, R.drawable.weather_icon_03),
        SCATTERED_SHOWERS(40, R.drawable.weather_icon_40),
        HEAVY_SNOW(41, R.drawable.weather_icon_41),
        SCATTERED_SNOW_SHOWERS(42,R.drawable.weather_icon_42),
        HEAVY_SNOW_1(43, R.drawable.weather_icon_41),
        PARTLY_CLOUDY(44,R.drawable.weather_icon_29),
        THUNDERSHOWERS(45, R.drawable.weather_icon_03),
        SNOW_SHOWERS(46,R.drawable.weather_icon_42),
        ISOLATED_THUNDERSHOWERS(47, R.drawable.weather_icon_03);
        public int id;
        public int resId;
        WEATHER_TYPE(int id, int resId) {
            this.id = id;
            this.resId = resId;
        }
        /**
         * Looks up the code by array position rather than by searching the id fields, which works
         * only while ids match ordinals. For example, getType(32) returns SUNNY, while getType(48)
         * or getType(-1) returns null, so callers must handle null.
         */
        public static WEATHER_TYPE getType(int id) {
            WEATHER_TYPE[] types = values();
            return (id >= 0 && id < types.length) ? types[id] : null;
        }
    }

    /**
     * Example: 20 degrees Celsius gives 20 * 1.8 + 32 = 68.
     */
    public static float convertCentigrade2Fahrenheit(float centigrade) {
        return centigrade * 1.8f + 32f;
    }

    /**
     * Inverse of the conversion above, so 68 gives (68 - 32) / 1.8 = 20.
     */
    public static float convertFahrenheit2Centigrade(float fahrenheit) {
        return (fahrenheit - 32f) / 1.8f;
    }

    /**
     * A null country falls back to centigrade, and so does any code that is not in the list.
     */
    public static WeatherSettings.TEMPERATURE_UNIT getTemperatureUnitByCountry(String country) {
        WeatherSettings.TEMPERATURE_UNIT unit;
        if (country == null) {
            unit = WeatherSettings.TEMPERATURE_UNIT.centigrade;
        } else {
            // Lower-casing lets "US" or "Us" match the "us" entry.
            country = country.toLowerCase();
            if (FAHRENHEIT_COUNTRY_LIST.contains(country)) {
                unit = WeatherSettings.TEMPERATURE_UNIT.fahrenheit;
            } else {
                unit = WeatherSettings.TEMPERATURE_UNIT.centigrade;
            }
        }
        return unit;
    }

}
