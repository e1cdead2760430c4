/*
 * Holds one weather report for a city (unit flag, publish time, current condition and daily
 * forecasts) and moves it between three forms. parse(WoeidCity, boolean, byte[]) builds it from a
 * namespaced XML feed, taking the city and unit from the caller rather than from the document.
 * toJSON and parse(JSONObject) write it to and read it from compact JSON, with Condition and
 * Forecast each handling their own nested object. Dates throughout are milliseconds since the
 * epoch, with 0 standing for a missing or unreadable date.
 */
package com.mobile.onelocker.weather.model;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class Weather {
	/**
	 * These keys are shared by toJSON and parse(JSONObject); renaming one stops stored JSON
	 * written with the old key from being read back.
	 */
	private static final String JSON_KEY_CELSIUS = "i";
	private static final String JSON_KEY_PUBDATE = "p";
	private static final String JSON_KEY_FORECASTS = "f";
	private static final String JSON_KEY_CONDITION = "c";
	private static final String JSON_KEY_CITY = "w";
	
	/**
	 * Static and shared by every parse call, so parseDateFormat synchronizes on it. Locale.US lets
	 * English day and month names and the AM/PM marker parse whatever the device language is.
	 */
	private static final SimpleDateFormat DATE_FORMAT_1 = new SimpleDateFormat("EEE, dd MMM yyyy hh:mm a", Locale.US);
	/**
	 * Day, month and year only, used for forecast dates, so the parsed value is midnight of that
	 * day in the default time zone.
	 */
	private static final SimpleDateFormat DATE_FORMAT_2 = new SimpleDateFormat("dd MMM yyyy", Locale.US);
	
	public final WoeidCity city;
	public final boolean isCelsius;
	/**
	 * Milliseconds since the epoch, or 0 when no publish date was found or it could not be parsed.
	 */
	public final long pubDate;
	public final Condition condition;
	/**
	 * Kept in document or array order; a list built by parse(JSONObject) can hold null entries.
	 */
	public final List<Forecast> forecasts;
	
	private Weather(WoeidCity city, boolean isCelsius, Condition condition, List<Forecast> forecasts, long pubDate) {
		this.city = city;
		this.isCelsius = isCelsius;
		this.condition = condition;
		this.forecasts = forecasts;
		this.pubDate = pubDate;
	}
	
	@Override
	public String toString() {
		return "Weather [city=" + city + ", isCelsius=" + isCelsius + ", pubDate=" + pubDate
				+ ", condition=" + condition + ", forecasts=" + forecasts + "]";
	}

	public static class Condition {
		private static final String JSON_KEY_TEMP = "p";
		private static final String JSON_KEY_CODE = "c";
		private static final String JSON_KEY_DATE = "d";
		private static final String JSON_KEY_TEXT = "t";
		
		public final String text;
		public final int code;
		public final int temp;
		public final long date;
		
		private Condition(String text, int code, int temp, long date) {
			this.text = text;
			this.code = code;
			this.temp = temp;
			this.date = date;
		}
		
		@Override
		public String toString() {
			return "Condition [text=" + text + ", code=" + code + ", temp=" + temp + ", date=" + date
					+ "]";
		}

		public JSONObject toJSON() throws JSONException {
			JSONObject json = new JSONObject();
			json.put(JSON_KEY_TEXT, text);
			json.put(JSON_KEY_CODE, code);
			json.put(JSON_KEY_TEMP, temp);
			json.put(JSON_KEY_DATE, date);
			return json;
		}
		
		/**
		 * Returns null both for null input and when any of the four keys is missing or has the
		 * wrong type, because the JSONException is swallowed.
		 */
		public static Condition parse(JSONObject json) {
			try {
				if (json != null) {
					return new Condition(
							json.getString(JSON_KEY_TEXT),
							json.getInt(JSON_KEY_CODE),
							json.getInt(JSON_KEY_TEMP),
							json.getLong(JSON_KEY_DATE));
				}
			} catch (JSONException e) {
			}
			return null;
		}
	}
	
	public static class Forecast {
		private static final String JSON_KEY_HIGH = "h";
		private static final String JSON_KEY_LOW = "l";
		private static final String JSON_KEY_DATE = "d";
		private static final String JSON_KEY_TEXT = "t";
		private static final String JSON_KEY_CODE = "c";
		
		public final long date;
		public final int low;
		public final int high;
		public final String text;
		public final int code;
		
		private Forecast(long date, int low, int high, String text, int code) {
			this.date = date;
			this.low = low;
			this.high = high;
			this.text = text;
			this.code = code;
		}
		
		@Override
		public String toString() {
			return "Forecast [date=" + date + ", low=" + low + ", high=" + high + ", text=" + text
					+ ", code=" + code + "]";
		}

		public JSONObject toJSON() throws JSONException {
			JSONObject json = new JSONObject();
			json.put(JSON_KEY_DATE, date);
			json.put(JSON_KEY_LOW, low);
			json.put(JSON_KEY_HIGH, high);
			json.put(JSON_KEY_TEXT, text);
			json.put(JSON_KEY_CODE, code);
			return json;
		}
		
		/**
		 * Extra keys are ignored; the constructor takes its values in the order date, low, high,
		 * text, code.
		 */
		public static Forecast parse(JSONObject json) {
			try {
				if (json != null) {
					return new Forecast(
							json.getLong(JSON_KEY_DATE),
							json.getInt(JSON_KEY_LOW),
							json.getInt(JSON_KEY_HIGH),
							json.getString(JSON_KEY_TEXT),
							json.getInt(JSON_KEY_CODE)
							);
				}
			} catch (JSONException e) {
			}
			return null;
		}
	}
	
	/**
	 * Omits the city or condition key when that field is null, which the XML parse can produce.
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
        json.put(JSON_KEY_CITY, city != null ? city.toJSON() : null);
        json.put(JSON_KEY_CELSIUS, isCelsius);
        json.put(JSON_KEY_CONDITION, condition != null ? condition.toJSON() : null);
        JSONArray forecastsArr = new JSONArray();
        // Each element must be non-null, since f.toJSON() is called on it directly.
        for (Forecast f : forecasts) {
        	forecastsArr.put(f.toJSON());
        }
        json.put(JSON_KEY_FORECASTS, forecastsArr);
        json.put(JSON_KEY_PUBDATE, pubDate);
        return json;
	}
	
	/**
	 * Returns null for null input or when the city, unit, forecasts or pubDate key is missing or
	 * mistyped; only the condition is optional.
	 */
	public static Weather parse(JSONObject json) {
		if (json != null) {
			try {
				// The key must exist, or getJSONObject throws, but WoeidCity.parse can still
				// return null, leaving the city null.
				WoeidCity city = WoeidCity.parse(json.getJSONObject(JSON_KEY_CITY));
				boolean isCelsius = json.getBoolean(JSON_KEY_CELSIUS);
				// optJSONObject yields null for a missing key, so a report whose condition toJSON
				// left out comes back with a null condition.
				Condition condition = Condition.parse(json.optJSONObject(JSON_KEY_CONDITION));
				JSONArray forecastsArr = json.getJSONArray(JSON_KEY_FORECASTS);
				List<Forecast> forecasts = new ArrayList<Forecast>();
				int length = forecastsArr.length();
				for (int i = 0; i < length; i++) {
					// An entry that fails to parse is added as null, so the list length always
					// equals the array length.
					forecasts.add(Forecast.parse(forecastsArr.getJSONObject(i)));
				}
		        long pubDate = json.getLong(JSON_KEY_PUBDATE);
				return new Weather(city, isCelsius, condition, forecasts, pubDate);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * If the feed has no condition element the condition stays null, and with no forecast elements
	 * the list is empty. A missing or non-numeric code, temp, low or high attribute makes
	 * Integer.parseInt throw NumberFormatException out of this method.
	 */
	public static Weather parse(final WoeidCity city, final boolean isCelsius, byte[] data) throws XmlPullParserException, IOException {
		Condition condition = null;
		List<Forecast> forecasts = new ArrayList<Weather.Forecast>();
		
		long pubDate = 0L;
		
		final XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
        // With namespace awareness on, getName returns the local name and getPrefix returns the
        // prefix that is compared with "yweather" below; without it the prefix would be part of
        // the name.
        parserFactory.setNamespaceAware(true);
        final XmlPullParser parser = parserFactory.newPullParser();
        // The bytes are decoded as UTF-8 whatever encoding the document declares.
        parser.setInput(new ByteArrayInputStream(data), "UTF-8");
        int eventType = parser.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    final String name = parser.getName();
                    final String ns = parser.getPrefix();

                    // The condition == null guard means only the first condition element is used
                    // and any later ones are ignored.
                    if (condition == null
                            && "yweather".equals(ns)
                            && "condition".equals(name)) {
                        String text = parser.getAttributeValue(null, "text");
                        int code = Integer.parseInt(parser.getAttributeValue(null, "code"));
                        int temp = Integer.parseInt(parser.getAttributeValue(null, "temp"));
                        long date = parseDateFormat1(parser.getAttributeValue(null, "date"));
                        condition = new Condition(text, code, temp, date);
                    } else if ("yweather".equals(ns)
                            && "forecast".equals(name)) {
                        // Every forecast element is appended, so the list follows the order of the
                        // elements in the feed.
                        long date = parseDateFormat2(parser.getAttributeValue(null, "date"));
                        int low = Integer.parseInt(parser.getAttributeValue(null, "low"));
                        int high = Integer.parseInt(parser.getAttributeValue(null, "high"));
                        String text = parser.getAttributeValue(null, "text");
                        int code = Integer.parseInt(parser.getAttributeValue(null, "code"));
                        forecasts.add(new Forecast(date, low, high, text, code));
                    } else if (pubDate == 0L
                            && "pubDate".equals(name)) {
                        // nextText reads the element's text content. Because an unparseable date
                        // leaves pubDate at 0, a later pubDate element can still fill it; the
                        // first one that parses wins.
                        pubDate = parseDateFormat1(parser.nextText());
                    }

                    break;
            }
            // All events other than start tags are skipped.
            eventType = parser.next();
        }
        return new Weather(city, isCelsius, condition, forecasts, pubDate);
	}
	
	private static long parseDateFormat1(String input) {
		return parseDateFormat(DATE_FORMAT_1, input);
	}
	
	private static long parseDateFormat2(String input) {
		return parseDateFormat(DATE_FORMAT_2, input);
	}
	
	/**
	 * Returns 0 for null, empty or unparseable input. DateFormat.parse(String) need not consume
	 * the whole string, so trailing text after the pattern, such as a zone name, is ignored and
	 * the time is read in the default time zone.
	 */
	private static long parseDateFormat(SimpleDateFormat dateFormat, String input) {
		long pubDate = 0L;
        if (!TextUtils.isEmpty(input)) {
        	try {
				Date date;
				// SimpleDateFormat keeps mutable state while parsing, and both formats are static,
				// so concurrent callers are serialized on the format instance.
				synchronized (dateFormat) {
					date = dateFormat.parse(input);
				}
				pubDate = date.getTime();
			} catch (ParseException e) {
				//could be ignored
			}
        }
        return pubDate;
	}
}
