/*
 * Drives the weather and city code against the StubServer started in setUp and checks what reaches
 * the UI, the settings and the listeners. Results arrive asynchronously, so each test changes a
 * setting or issues a request and then waits in MainLooper.until for an effect it can see: pane
 * text, a settings value, or the number of collected results. Results come back by two routes:
 * EventBus delivers WeatherDataChangedEvent to onEvent, and GetCityTask listeners and suggestion
 * callbacks append to mResults. JUnit creates a new instance for each test, so both start empty.
 * The default EventBus is shared, so tearDown must unregister the instance.
 */
package com.mobile.onelocker.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.mobile.onelocker.AppProcessRunner;
import com.mobile.onelocker.MainLooper;
import com.mobile.onelocker.event.WeatherDataChangedEvent;
import com.mobile.onelocker.manager.LockerSettings;
import com.mobile.onelocker.util.VolleyRequestStatusCode;
import com.mobile.onelocker.weather.model.CitiesManager;
import com.mobile.onelocker.weather.model.GetCityTask;
import com.mobile.onelocker.weather.model.WeatherManager;
import com.mobile.onelocker.weather.model.WoeidCity;
import com.mobile.onelocker.weather.settings.WeatherDataHelper;
import com.mobile.onelocker.weather.settings.WeatherSettings;
import com.mobile.screen.locker.R;
import com.mobile.stubserver.StubServer;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppProcessRunner.class)
public class WeatherJobsTest {
    /**
     * Volatile because onEvent writes it on the thread that posts the event, while the test thread
     * reads it after waiting.
     */
    private volatile WeatherDataChangedEvent mEvent;
    /**
     * Holds WoeidCity successes and Integer error codes in arrival order, so its size counts
     * finished requests of either kind, and a cast to WoeidCity fails if an error arrived instead.
     */
    private final List<Object> mResults = new ArrayList<Object>();

    @Before
    public void setUp() throws Exception {
        StubServer.start(0);
        LockerSettings.enableLocker(true);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Without this the default bus would keep delivering events to instances of finished
        // tests.
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(WeatherDataChangedEvent event) {
        mEvent = event;
    }

    @Test
    public void weatherOfTheSetCityShownInCelsiusAndFahrenheit() {
        Context app = RuntimeEnvironment.getApplication();
        // Inflated with no parent and then made an activity's content view, so the pane is
        // attached to a window while the weather is applied.
        View pane = LayoutInflater.from(app).inflate(R.layout.weather_pane, null);
        Robolectric.setupActivity(Activity.class).setContentView(pane);
        TextView now = (TextView) pane.findViewById(R.id.temperature_realtime);
        String degree = app.getString(R.string.temperature_symbol);
        WeatherSettings settings = WeatherSettings.getInstance();
        settings.setNeedShowSetLocationForWeatherTip(false);
        settings.setTemperatureUnit(WeatherSettings.TEMPERATURE_UNIT.centigrade);
        // Setting the city is expected to start the fetch; the wait below ends only when the
        // realtime view shows 14 followed by the degree symbol, and by then onEvent has stored the
        // event that carries the five forecasts.
        settings.setCurrentLocation(new WoeidCity("Paris", "615702", "Ile-de-France", "France", "FR"));
        MainLooper.until(() -> now.getText().toString().equals("14" + degree));
        assertEquals(5, mEvent.mWeather.forecasts.size());
        assertEquals("Paris", ((TextView) pane.findViewById(R.id.city_name)).getText().toString());

        // Only the unit changes here, yet the same view must move to 58 with the same symbol, so a
        // unit switch has to redraw the pane without a new city.
        settings.setTemperatureUnit(WeatherSettings.TEMPERATURE_UNIT.fahrenheit);
        MainLooper.until(() -> now.getText().toString().equals("58" + degree));
    }

    @Test
    public void staleLocationIsLookedUpAgainWhileTheWeatherIsFresh() {
        // Called only so that the helper instance exists before the settings below change.
        WeatherDataHelper.getInstance();
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Both providers are off, so no location fix can be delivered, and any city found
        // afterwards comes from a lookup that needs no fix.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        WeatherSettings settings = WeatherSettings.getInstance();
        settings.setCurrentLocation(new WoeidCity("Mumbai", "2295411", "Maharashtra", "India", "IN"));
        // A nonzero last refresh time shows the weather for the set city has been fetched, so the
        // next step runs while that weather is fresh.
        MainLooper.until(() -> settings.getLastRefreshWeatherTime() > 0);
        settings.setCanUseCurrentLocationInformation(true);
        // Allowing current location must replace the manually set city with London even though the
        // weather was just refreshed.
        MainLooper.until(() -> "London".equals(settings.getCurrentLocation().getName()));
    }

    @Test
    public void noConnectionIsReportedAsSuch() {
        // The same NoConnectionError has to map to the no-connection code in both the weather
        // error table and the generic Volley status table.
        assertEquals(WeatherManager.ErrorCode.NO_CONNECTION_ERROR, WeatherManager.ErrorCode.getErrorCode(new NoConnectionError()));
        assertEquals(VolleyRequestStatusCode.STATUS_ERROR_NO_CONNECTION, VolleyRequestStatusCode.getErrorCode(new NoConnectionError()));
    }

    @Test
    public void currentCityFromTheAddressAndFromALocationFix() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // With both providers disabled, this first request can only finish through the lookup that
        // needs no fix, and its result must carry woeid 44418.
        CitiesManager.getInstance().requestCurrentCityAsync(listener());
        MainLooper.until(() -> mResults.size() == 1);
        assertEquals("44418", ((WoeidCity) mResults.get(0)).getWoeid());

        // the fix arrives after the lookup has started listening for it
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        CitiesManager.getInstance().requestCurrentCityAsync(listener());
        // A location simulated before a GPS listener is registered would reach no one, and the
        // wait for a second result would never end.
        MainLooper.until(() -> !shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.6);
        fix.setLongitude(139.8);
        // The fix at latitude 35.6 and longitude 139.8 must resolve to a city named Tokyo,
        // recorded as the second result.
        shadowOf(lm).simulateLocation(fix);
        MainLooper.until(() -> mResults.size() == 2);
        assertEquals("Tokyo", ((WoeidCity) mResults.get(1)).getName());
    }

    private GetCityTask.GetCityTaskListener listener() {
        return new GetCityTask.GetCityTaskListener() {
            // Error codes are boxed into mResults as Integers and onCancelled adds nothing, so a
            // cancelled request never advances the waits on the list's size.
            public void onError(int errorCode) {
                mResults.add(errorCode);
            }

            public void onCancelled() {
            }

            public void onSuccess(WoeidCity city) {
                mResults.add(city);
            }
        };
    }

    @Test
    public void citySuggestionsForATypedName() {
        // The callback adds every suggestion in one call, so waiting for exactly two entries also
        // checks the list size; the third argument is passed as null.
        CitiesManager.getInstance().requestCitiesSuggestionAsync("San", cities -> mResults.addAll(cities), null);
        MainLooper.until(() -> mResults.size() == 2);
        assertEquals("San Francisco", ((WoeidCity) mResults.get(0)).getName());
        assertEquals("US", ((WoeidCity) mResults.get(1)).getCountryCode());
        assertNotNull(((WoeidCity) mResults.get(1)).getWoeid());
    }
}
