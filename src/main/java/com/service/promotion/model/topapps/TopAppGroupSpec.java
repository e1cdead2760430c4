/*
 * Groups top-app ads and carries their scheduling settings: a freeze period, an interval in
 * minutes, and a list of daily trigger times kept as raw text. getParsedTriggerTimes turns that
 * text into TriggerTime objects anew on every call. A null result means there is no usable
 * schedule, either because the text is empty or because any one entry is malformed.
 */
package com.service.promotion.model.topapps;

import android.text.TextUtils;

import com.service.promotion.model.GroupSpec;
import com.service.promotion.util.log.LogHelper;

import java.io.Serializable;
import java.util.ArrayList;

public class TopAppGroupSpec extends GroupSpec implements Serializable {
    private final String TAG = TopAppGroupSpec.class.getSimpleName();

    private static final long serialVersionUID = 2757481561332045836L;

    // configuration keys
    public static final String KEY_FREEZED_PERIOD = "freezed_period";
    public static final String KEY_TRIGGER_TIME = "trigger_time";
    public static final String KEY_TRIGGER_INTERVAL_TIME = "trigger_period";// (unit:minute)

    // default value
    public static final int DEFAUL_FREEZED_PERIOD = 7;
    /**
     * 24 * 60 is 1440 minutes, one day.
     */
    public static final int DEFAULT_TRIGGER_INTERVAL_TIME = 24 * 60; // (minute)
    public static final String DEFAULT_TRIGGER_TIME = "";

    private ArrayList<TopAppAdInfo> mTopAppAdInfoList;

    /**
     * Starts at DEFAUL_FREEZED_PERIOD, 7; the code gives no unit for this value.
     */
    private int freezedPeroid = DEFAUL_FREEZED_PERIOD;

    /**
     * Description: the times to trigger the promotion, as a ';'-separated list
     * of "hour:minute" entries, for ex: "19:00;21:15"
     */
    private String triggerTime = DEFAULT_TRIGGER_TIME;

    // Description: the trigger interval in minutes
    private int triggerIntervalMunites = DEFAULT_TRIGGER_INTERVAL_TIME;

    @SuppressWarnings("unchecked")
    @Override
    public void setAdInfoList(ArrayList<?> list) {
        mTopAppAdInfoList = (ArrayList<TopAppAdInfo>)list;
    }

    @SuppressWarnings("unchecked")
    @Override
    public ArrayList<TopAppAdInfo> getAdInfoList() {
        return mTopAppAdInfoList;
    }

    public int getFreezedPeroid() {
        return freezedPeroid;
    }

    public void setFreezedPeroid(int freezedPeroid) {
        this.freezedPeroid = freezedPeroid;
    }

    public String getTriggerTime() {
        return this.triggerTime;
    }

    public void setTriggerTime(String triggerTime) {
        this.triggerTime = triggerTime;
    }

    /**
     * @return the parsed trigger times, or null if the trigger time is empty or broken
     */
    public ArrayList<TriggerTime> getParsedTriggerTimes() {
        // TextUtils.isEmpty is true for both null and "", so an unset trigger time returns null
        // without any parsing.
        if (!TextUtils.isEmpty(this.triggerTime)) {
            // trigger time is not empty, so create the array list
            ArrayList<TriggerTime> parsedTriggerTime = new ArrayList<TriggerTime>();

            // String.split drops trailing empty strings, so "19:00;" yields a single entry. An
            // empty entry in the middle, as in "19:00;;21:15", survives the split and makes the
            // whole result null.
            String[] hoursAndMuniteSpecList = this.triggerTime.split(";");

            for (String spec : hoursAndMuniteSpecList) {
                if (TextUtils.isEmpty(spec)) {
                    LogHelper.e(TAG, "trigger time params is broken");
                    return null;
                }
                // Each entry must split into exactly two parts: "19:00" gives hours 19 and minutes
                // 0, while "19" or "8:05:00" fail the length check.
                String[] hoursAndMunite = spec.split(":");
                if (hoursAndMunite == null || 2 != hoursAndMunite.length) {
                    LogHelper.e(TAG, "trigger time params is broken");
                    return null;
                }
                // Integer.parseInt rejects spaces and non-digits, so " 21:15" returns null. One
                // bad entry discards every entry parsed so far rather than returning a partial
                // list. A valid "19:00;21:15" yields (19,0) then (21,15), in string order.
                try {
                    int hours = Integer.parseInt(hoursAndMunite[0]);
                    int munites = Integer.parseInt(hoursAndMunite[1]);
                    TriggerTime triggerTime = new TriggerTime(hours, munites);
                    parsedTriggerTime.add(triggerTime);
                } catch (NumberFormatException e) {
                    LogHelper.e(TAG, "NumberFormatException::trigger time params is broken");
                    return null;
                }
            }

            return parsedTriggerTime;
        } else {
            return null;
        }
    }

    public int getTriggerIntervalMunites() {
        return triggerIntervalMunites;
    }

    public void setTriggerIntervalMunites(int triggerIntervalMunites) {
        this.triggerIntervalMunites = triggerIntervalMunites;
    }
}
