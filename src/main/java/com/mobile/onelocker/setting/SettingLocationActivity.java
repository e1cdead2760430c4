/*
 * Lets the user choose the city used for weather, or switch to using current location information,
 * and writes the choice into the WeatherSettings singleton. Typing in the location field queues a
 * delayed MSG_SEARCH_CITY message on DelayHandler, which reads the text and asks CitiesManager for
 * suggestions. Results arrive in onResponse, are posted back to the main thread and fill the list
 * through MyAdapter. Tapping a row stores that city, and the views are redrawn from
 * WeatherSettings whenever a WeatherSettingsChangedEvent arrives. Leaving is allowed only when a
 * city or current-location use is set; otherwise a dialog offers to skip weather.
 */
package com.mobile.onelocker.setting;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.crashlytics.android.Crashlytics;
import com.mobile.core.AppContext;
import com.mobile.log.LogUtil;
import com.mobile.onelocker.activity.LockActivity;
import com.mobile.onelocker.ad.Flurry;
import com.mobile.onelocker.ad.UMeng;
import com.mobile.onelocker.event.WeatherSettingsChangedEvent;
import com.mobile.onelocker.receiver.SystemDialogReceiver;
import com.mobile.onelocker.track.MemoryTrack;
import com.mobile.onelocker.util.AnimationUtil;
import com.mobile.onelocker.weather.model.CitiesManager;
import com.mobile.onelocker.weather.model.WoeidCity;
import com.mobile.onelocker.weather.settings.WeatherData;
import com.mobile.onelocker.weather.settings.WeatherSettings;
import com.mobile.onelocker.widget.SimpleDialogLayout;
import com.mobile.screen.locker.R;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Listens for city-suggestion responses itself: DelayHandler passes this activity to
 * CitiesManager, so results come back through onResponse.
 */
public class SettingLocationActivity extends SettingBaseActivity implements Response.Listener<List<WoeidCity>> {

    private static final String TAG = "SettingLocationActivity";
    /**
     * Message code for the pending search; the same code is used to queue it, check for it and
     * remove it.
     */
    private static final int MSG_SEARCH_CITY = 1;
    /**
     * Intent extra key; when its value is true, leaving through handleBack or the skip-weather
     * button launches LockActivity first.
     */
    public static final String IS_NEED_BACK_TO_LOCKER = "is_back_to_locker";

    /**
     * Delay in milliseconds before a search runs; because an already queued message is never
     * replaced, the delay counts from the first keystroke of a burst, not the last.
     */
    private static final int SEARCH_CITY_DELAY = 750;
    /**
     * Length in milliseconds of every alpha fade between the results list and the two setting
     * rows.
     */
    private static final int ANIMATION_DURATION = 300;

    private MyAdapter mLocationsAdapter = null;

    private FrameLayout mRootView;
    private View mTvTitle;
    private ListView mSearchedCitiesListView;
    private TextView mTvCurrentLocation;
    private EditText mEtInputtedLocation;
    private String mStrEnterCityHint;
    private String mStrNotSet;
    /**
     * Created in load and used only to post the delayed keyboard toggle, so it must exist before
     * showSoftInput runs.
     */
    private Handler mQueryHandler;
    /**
     * Debounces searches and also carries response handling back to the thread it was created on,
     * the main thread here.
     */
    private Handler mDelayHandler;
    private View mBtnDeleteInputtedLocation;
    private View mCurrentCityItemView;
    private ImageView mUseLocationInformationStatusImageView;
    private View mUseLocationInformationItemView;
    private SimpleDialogLayout mSimpleDialog;
    private ViewGroup mSimpleDialogContainer;
    private SystemDialogReceiver mSystemDialogReceiver;

    /**
     * Copied from the launching intent; a missing extra or bundle leaves it false.
     */
    private boolean mIsNeedBack;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_settings_set_weather_location);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mIsNeedBack = bundle.getBoolean(IS_NEED_BACK_TO_LOCKER);
            }
        }

        initView();
    }

    protected void onResume() {
        super.onResume();
        UMeng.onResumeSession(this);
    }

    protected void onPause() {
        super.onPause();
        UMeng.onPauseSession(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Flurry.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Flurry.onEndSession(this);
    }

    private void initView() {
        mRootView = (FrameLayout) findViewById(R.id.root_view);

        mTvTitle =  findViewById(R.id.settings_set_weather_location_title);
        mSearchedCitiesListView = (ListView)findViewById(R.id.smart_location_list);
        mBtnDeleteInputtedLocation =  findViewById(R.id.btn_delete_inputted);
        mEtInputtedLocation = (EditText) findViewById(R.id.edit_location);

        mCurrentCityItemView = findViewById(R.id.current_loaction_item);
        mUseLocationInformationItemView = findViewById(R.id.btn_use_current_location_toggle);
        mUseLocationInformationItemView.setOnClickListener(this);
        mTvCurrentLocation = (TextView) findViewById(R.id.current_location);
        mUseLocationInformationStatusImageView = (ImageView) findViewById(R.id.use_current_location_status);

        initSimpleDialogFrame();

        // Sizes the results list to exactly four rows; for example, a 48 px row height gives a 192
        // px list.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSearchedCitiesListView.getLayoutParams();
        lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        lp.height = getResources().getDimensionPixelSize(R.dimen.weather_searched_cities_item_height) * 4;

        mTvTitle.setOnClickListener(this);
        mBtnDeleteInputtedLocation.setOnClickListener(this);
        mEtInputtedLocation.setOnClickListener(this);

        mEtInputtedLocation.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text, such as after delete or setText(null), drops any queued or running
                // search and closes the list.
                if (s == null || s.length() < 1) {
                    cancelSearchCity();
                    hideSearchedCitiesListView();
                } else {
                    WoeidCity currentCity = getCurrentCity();
                    // Text equal to the stored city's name, which the edit-field tap fills in,
                    // does not start a search, so the already chosen city doesn't reopen the list.
                    if (currentCity == null || !s.toString().equals(currentCity.getName())) {
                        // Search only once typing has paused for a while
                        if (!mDelayHandler.hasMessages(MSG_SEARCH_CITY)) {
                            // If "Par" and then "is" are typed within 750 ms, only one message is
                            // queued, and it searches for whatever the field holds when it fires.
                            mDelayHandler.sendEmptyMessageDelayed(MSG_SEARCH_CITY, SEARCH_CITY_DELAY);
                        }
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Starts with no data, so the list shows zero rows until the first response.
        mLocationsAdapter = new MyAdapter(null);
        mSearchedCitiesListView.setAdapter(mLocationsAdapter);

        mSearchedCitiesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row exists, so getItem returns a city here and not null.
                WoeidCity city = (WoeidCity) parent.getAdapter().getItem(position);
                hideSearchedCitiesListView();
                // Picking the city that is already stored only restores the hint; a new pick
                // stores the city, turns off current-location use, sets the temperature unit from
                // the city's country unless the user chose one, and clears skip-weather and the
                // tip flag.
                if (city.equals(WeatherSettings.getInstance().getCurrentLocation())) {
                    refreshEditLocationView();
                } else {
                    WeatherSettings.getInstance().setCurrentLocation(city);
                    WeatherSettings.getInstance().setCanUseCurrentLocationInformation(false);
                    if (!WeatherSettings.getInstance().hasSetTemperatureUnitFromUser()) {
                        WeatherSettings.getInstance()
                                .setTemperatureUnit(WeatherData.getTemperatureUnitByCountry(city.getCountryCode()));
                    }
                    WeatherSettings.getInstance().setSkipWeather(false);
                    if (WeatherSettings.getInstance().isNeedShowSetLocationForWeatherTip()) {
                        WeatherSettings.getInstance().setNeedShowSetLocationForWeatherTip(false);
                    }
                }
            }
        });

        mStrEnterCityHint = getResources().getString(R.string.enter_city_hint);
        mStrNotSet = getResources().getString(R.string.not_set);

        // Must be created before load, because load's setText(null) fires the text watcher, which
        // calls cancelSearchCity on this handler.
        mDelayHandler = new DelayHandler(this);

        load();
    }

    private void initSimpleDialogFrame() {
        mSimpleDialogContainer = (ViewGroup) findViewById(R.id.simple_dialog_container);
        // Tapping the dimmed area around the dialog closes it and keeps the user on this screen.
        mSimpleDialogContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSimpleDialogContainer.setVisibility(View.GONE);
            }
        });
        mSimpleDialog = (SimpleDialogLayout) findViewById(R.id.simple_dialog);
        mSimpleDialog.setMessage(getString(R.string.required_location_for_weather));
        // Skipping weather is the other way to leave without a valid setting, so it also clears
        // the tip flag and goes back to the locker if asked.
        mSimpleDialog.setPositiveButton(getString(R.string.skip_weather), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeatherSettings.getInstance().setSkipWeather(true);
                if (WeatherSettings.getInstance().isNeedShowSetLocationForWeatherTip()) {
                    WeatherSettings.getInstance().setNeedShowSetLocationForWeatherTip(false);
                }
                mSimpleDialogContainer.setVisibility(View.GONE);
                gotoLockerViewIfNeeded();
                finish();
            }
        });
        // Closes the dialog so the user can go on choosing a location.
        mSimpleDialog.setNegativeButton(getString(R.string.configure_location), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSimpleDialogContainer.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Unlike onBackPressed, a title tap closes an open results list and still goes on to
     * handleBack in the same tap.
     */
    private void onLeftBackClick() {
        hideSoftInput();
        if (mSearchedCitiesListView.getVisibility() == View.VISIBLE) {
            hideSearchedCitiesListView();
            refreshEditLocationView();
        }
        handleBack();
    }

    /**
     * The first back press only closes an open results list and restores the hint; leaving needs a
     * second press.
     */
    @Override
    public void onBackPressed() {
        hideSoftInput();
        if (mSearchedCitiesListView.getVisibility() == View.VISIBLE) {
            hideSearchedCitiesListView();
            refreshEditLocationView();
        } else {
            handleBack();
        }
    }

    /**
     * Resets the screen to its starting state: list hidden, both rows fully opaque, empty text
     * with the enter-city hint, and labels read from WeatherSettings.
     */
    public void load() {
        mSearchedCitiesListView.setVisibility(View.GONE);
        mCurrentCityItemView.setAlpha(1.0f);
        mUseLocationInformationItemView.setAlpha(1.0f);

        mQueryHandler = new Handler();
        showSoftInput();
        // Fires the text watcher's empty branch, which cancels any search still pending.
        mEtInputtedLocation.setText(null);
        mEtInputtedLocation.setHint(mStrEnterCityHint);
        refreshCurrentLocationView();
        refreshUseLocationInformationStatus();

        // Guards against registering the same subscriber twice when load runs more than once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        if (mSystemDialogReceiver != null) {
            SystemDialogReceiver.unregister(AppContext.getInstance(), mSystemDialogReceiver);
            mSystemDialogReceiver = null;
        }
        // Unregisters from EventBus and cancels both the queued message and any running request,
        // so no later response or event reaches this activity.
        hideSoftInput();
        EventBus.getDefault().unregister(this);
        cancelSearchCity();
        mIsNeedBack = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.settings_set_weather_location_title:
            onLeftBackClick();
            break;
        case R.id.edit_location:
            WoeidCity city = getCurrentCity();
            if (city != null) {
                String location = mEtInputtedLocation.getText() == null ? null : mEtInputtedLocation.getText().toString();
                String hint = mEtInputtedLocation.getHint() == null ? null : mEtInputtedLocation.getHint().toString();
                // When the field is empty and its hint shows the stored city's display string, a
                // tap fills in the city name with the cursor at the end so it can be edited; that
                // text matches the name, so the watcher starts no search.
                if (TextUtils.isEmpty(location) && hint != null && hint.equals(city.toDisplayString())) {
                    location = city.getName();
                    mEtInputtedLocation.setText(location);
                    mEtInputtedLocation.setSelection(location.length());
                }
            }
            break;
        case R.id.btn_delete_inputted:
            // Clearing the text also fires the watcher, which cancels any pending search.
            hideSearchedCitiesListView();
            mEtInputtedLocation.setText(null);

            trackClickDelete();
            break;
        case R.id.btn_use_current_location_toggle:
            // Flips current-location use and clears the stored city; for example, if it was on,
            // the city becomes null and the flag becomes false. Skip-weather is then set to the
            // opposite of isWeatherEnable.
            WeatherSettings.getInstance().setCurrentLocation(null);
            boolean canUseCurrentLocation = canUseCurrentLocation();
            WeatherSettings.getInstance().setCanUseCurrentLocationInformation(!canUseCurrentLocation);
            boolean isWeatherEnable = WeatherSettings.getInstance().isWeatherEnable();
            WeatherSettings.getInstance().setSkipWeather(isWeatherEnable ? false : true);
            if (WeatherSettings.getInstance().isNeedShowSetLocationForWeatherTip()) {
                WeatherSettings.getInstance().setNeedShowSetLocationForWeatherTip(false);
            }

            trackClickUseCurrenLocationInfo();
            break;
        default:
            break;
        }
    }

    /**
     * The visibility check makes repeated calls, one per response, no-ops, so the fades don't
     * restart while the list is already shown.
     */
    private void showSearchedCitiesListView() {
        if (mSearchedCitiesListView.getVisibility() != View.VISIBLE) {
            mSearchedCitiesListView.setVisibility(View.VISIBLE);
            AnimationUtil.animateViewOfAlpha(mSearchedCitiesListView, 1.0f, ANIMATION_DURATION, null);
            AnimationUtil.animateViewOfAlpha(mCurrentCityItemView, 0.0f, ANIMATION_DURATION, null);
            AnimationUtil.animateViewOfAlpha(mUseLocationInformationItemView, 0.0f, ANIMATION_DURATION, null);
        }
    }

    /**
     * Empties the adapter so old results are not shown when the list opens again.
     */
    private void hideSearchedCitiesListView() {
        if (mSearchedCitiesListView.getVisibility() != View.GONE) {
            mLocationsAdapter.clearData();
            mSearchedCitiesListView.setVisibility(View.GONE);
            AnimationUtil.animateViewOfAlpha(mSearchedCitiesListView, 0.0f, ANIMATION_DURATION, null);
            AnimationUtil.animateViewOfAlpha(mCurrentCityItemView, 1.0f, ANIMATION_DURATION, null);
            AnimationUtil.animateViewOfAlpha(mUseLocationInformationItemView, 1.0f, ANIMATION_DURATION, null);
        }
    }

    private void refreshUseLocationInformationStatus() {
        int resId = canUseCurrentLocation() ? R.drawable.lhm_button_on
                : R.drawable.lhm_button_off;
        mUseLocationInformationStatusImageView.setImageResource(resId);
    }

    /**
     * Shows the city name, or the not-set string when no city is stored, followed by a space and
     * the current-location suffix when that option is on or no city is stored.
     */
    private void refreshCurrentLocationView() {
        WoeidCity city = getCurrentCity();
        String str = city == null ? mStrNotSet : city.getName();
        if (canUseCurrentLocation() || city == null) {
            str = str + " " + getResources().getString(R.string.current_location_suffix);
        }
        mTvCurrentLocation.setText(str);
    }

    /**
     * Clears the typed text, which fires the watcher's empty branch, and puts the stored city's
     * display string, or the enter-city hint, in the hint.
     */
    private void refreshEditLocationView() {
        WoeidCity city = getCurrentCity();
        String hint = null;
        if (city == null) {
            hint = mStrEnterCityHint;
        } else {
            hint = city.toDisplayString();
        }
        mEtInputtedLocation.setText(null);
        mEtInputtedLocation.setHint(hint);
    }

    private WoeidCity getCurrentCity() {
        return WeatherSettings.getInstance().getCurrentLocation();
    }

    private boolean canUseCurrentLocation() {
        return WeatherSettings.getInstance().canUseCurrentLocationInformation();
    }

    /**
     * handleBack lets the user leave only when this holds: a stored city or current-location use
     * switched on.
     */
    private boolean isSettingValid() {
        return getCurrentCity() != null || canUseCurrentLocation();
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEtInputtedLocation.getWindowToken(), 0);
    }

    /**
     * Waits 500 ms before toggling the soft keyboard; toggleSoftInput flips its state, so it shows
     * the keyboard only if it is hidden at that moment.
     */
    private void showSoftInput() {
        mQueryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 500);
    }

    /**
     * Cancels both stages of a search: the queued message that would start it and any request
     * CitiesManager is running.
     */
    private void cancelSearchCity() {
        if (mDelayHandler.hasMessages(MSG_SEARCH_CITY)) {
            mDelayHandler.removeMessages(MSG_SEARCH_CITY);
        }

        CitiesManager.getInstance().cancelRequestCitiesSuggestion();
    }

    @Override
    public void onResponse(final List<WoeidCity> woeidCityList) {
        mDelayHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null list counts as zero cities and, like an empty one, closes the list;
                // otherwise the list is shown, refilled and scrolled to the top row.
                int citiesSize = woeidCityList == null ? 0 : woeidCityList.size();
                LogUtil.d(TAG, citiesSize + " cities getted");
                if (citiesSize == 0) {
                    hideSearchedCitiesListView();
                } else {
                    showSearchedCitiesListView();
                    mLocationsAdapter.refreshData(woeidCityList);
                    mSearchedCitiesListView.setSelection(0);
                }
            }
        });
    }

    /**
     * Feeds search results to the list; a null list means zero rows, and each row shows a city's
     * display string.
     */
    private class MyAdapter extends BaseAdapter {
        private List<WoeidCity> cities;

        public MyAdapter(List<WoeidCity> cities) {
            this.cities = cities;
        }

        public void refreshData(List<WoeidCity> cities) {
            this.cities = cities;
            notifyDataSetChanged();
        }

        /**
         * Notifies the list only when there was data to remove, so clearing an empty adapter does
         * nothing.
         */
        public void clearData() {
            if (cities != null) {
                cities = null;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return cities == null ? 0 : cities.size();
        }

        /**
         * Returns null when no list is held; getView checks the type before using the result.
         */
        public Object getItem(int position) {
            return cities == null ? null : cities.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when no recycled view is given, and sets the text colour on
            // every call, recycled rows included.
            Context context = getApplicationContext();
            Resources res = context.getResources();

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.simple_text_item, parent, false);
            }

            TextView tv = (TextView) convertView.findViewById(R.id.text_view);
            tv.setTextColor(res.getColor(R.color.white));

            Object obj = getItem(position);
            if(obj instanceof WoeidCity){
                tv.setText(((WoeidCity) obj).toDisplayString());
            }

            return convertView;
        }
    }

    /**
     * Only when the intent asked for it: records memory use and starts LockActivity before this
     * screen finishes.
     */
    private void gotoLockerViewIfNeeded() {
        if (mIsNeedBack) {
            MemoryTrack.trackMemoryUsage("settings");
            LockActivity.launch(getApplicationContext());
        }
    }

    public void trackClickDelete() {
        LogUtil.i(TAG, "[trackClickDelete]");

        BelugaBoostAnalytics.trackEvent("weather", "click", "delete");
    }

    public void trackClickUseCurrenLocationInfo() {
        LogUtil.i(TAG, "[trackClickUseCurrenLocationInfo]");

        BelugaBoostAnalytics.trackEvent("weather", "click", "use_location_info");
    }

    /**
     * EventBus subscriber method; redraws the hint, the current-location label and the toggle
     * image from WeatherSettings so they match the latest saved values.
     */
    public void onEvent(WeatherSettingsChangedEvent event) {
        refreshEditLocationView();
        refreshCurrentLocationView();
        refreshUseLocationInformationStatus();
    }

    /**
     * With a valid setting, finishes and goes back to the locker if asked; otherwise shows the
     * dialog, and another back press hides it again.
     */
    private void handleBack() {
        if (isSettingValid()) {
            gotoLockerViewIfNeeded();
            finish();
        } else {
            toggleSimpleDialog();
        }
    }

    private void toggleSimpleDialog() {
        if (mSimpleDialogContainer.getVisibility() == View.VISIBLE) {
            mSimpleDialogContainer.setVisibility(View.GONE);
        } else {
            mSimpleDialogContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static and holding only a weak reference, so queued messages don't keep a finished activity
     * from being collected; a collected activity makes the message do nothing.
     */
    public static class DelayHandler extends Handler {

        WeakReference<SettingLocationActivity> settingsActivity;

        public DelayHandler(SettingLocationActivity settingsView) {
            settingsActivity = new WeakReference<SettingLocationActivity>(settingsView);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_SEARCH_CITY:
                if (settingsActivity != null) {
                    SettingLocationActivity activity = settingsActivity.get();
                    if (activity != null) {
                        // Drops any earlier request before starting a new one, so responses come
                        // only from the latest keyword.
                        CitiesManager.getInstance().cancelRequestCitiesSuggestion();

                        // Reads the field when the message fires, not when it was queued, so the
                        // delayed search uses the latest text.
                        String keyword = activity.mEtInputtedLocation.getText() == null ? null
                                : activity.mEtInputtedLocation.getText().toString();
                        if (!TextUtils.isEmpty(keyword)) {
                            LogUtil.d(TAG, "Search cities by keyword '" + keyword + "' at " + System.currentTimeMillis());
                            // The activity is the success listener, so results reach onResponse;
                            // errors are only logged and reported to Crashlytics, and the list is
                            // left as it was.
                            CitiesManager.getInstance().requestCitiesSuggestionAsync(keyword, activity,
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            LogUtil.e(TAG, "Error when search cities", error);
                                            Crashlytics.logException(error);
                                        }
                                    });
                        }
                    }
                }
                break;
            default:
                break;
            }
        }

    }
}
