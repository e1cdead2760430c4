/*
 * Holds one dialog button read from server JSON: its label, an action string and an order number.
 * It converts to and from JSON using the same three keys and is Parcelable so UpdateInfo can carry
 * its buttons through an intent. The stored order number is translated into DialogInterface button
 * constants only when getButtonId is called.
 */
package com.mobile.clientupdate.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mobile.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains button/action info for client update. This class implements
 * {@link Parcelable} to facilitate passing this class in bundle.
 */
public class DialogButton implements Parcelable {
    private static final String TAG = "DialogButton";
    private static final String KEY_NAME = "btn";
    private static final String KEY_ACTION = "action";
    private static final String KEY_ID = "order";
    public static final String ACTION_DOWNLOAD = "download";
    public static final int BUTTON_UNKNOWN = 0;
    public static final int BUTTON_POSITIVE = 1;
    public static final int BUTTON_NEUTRAL = 2;
    public static final int BUTTON_NEGATIVE = 3;

    private String mText;
    private String mAction;
    /**
     * Holds the raw order value from JSON (1 positive, 2 neutral, 3 negative), not a
     * DialogInterface constant.
     */
    private int mId;

    public static final Parcelable.Creator<DialogButton> CREATOR = new Parcelable.Creator<DialogButton>() {

        @Override
        public DialogButton createFromParcel(Parcel source) {
            // Reads text, action and id in exactly the order writeToParcel writes them; changing
            // one side requires changing the other.
            DialogButton btn = new DialogButton();
            btn.mText = source.readString();
            btn.mAction = source.readString();
            btn.mId = source.readInt();
            return btn;
        }

        @Override
        public DialogButton[] newArray(int size) {
            return new DialogButton[size];
        }
    };

    public String getButtonText() {
        return mText;
    }

    public void setButtonText(String text) {
        mText = text;
    }

    public String getButtonAction() {
        return mAction;
    }

    public void setButtonAction(String action) {
        mAction = action;
    }

    public int getButtonId() {
        // Example: mId 2 returns -3; any value outside 1 to 3, including BUTTON_UNKNOWN, returns
        // 0.
        int ret = 0;

        // corresponds to DialogInterface.BUTTON_POSITIVE (-1),
        // BUTTON_NEGATIVE (-2) and BUTTON_NEUTRAL (-3)
        switch (mId) {
        case BUTTON_POSITIVE:
            ret = -1;
            break;
        case BUTTON_NEUTRAL:
            ret = -3;
            break;
        case BUTTON_NEGATIVE:
            ret = -2;
            break;
        }

        return ret;
    }

    public void setButtonId(int id) {
        mId = id;
    }

    public JSONObject toJson() {
        JSONObject result = new JSONObject();

        try {
            // Writes the raw mId rather than getButtonId, so parse reads back the same value.
            result.put(KEY_ID, mId);
            result.put(KEY_NAME, mText);
            result.put(KEY_ACTION, mAction);
        } catch (JSONException ex) {
            LogUtil.i(TAG, ex.toString());
        }
        return result;
    }

    public static DialogButton parse(JSONObject object) {
        DialogButton button = null;
        if (object != null) {
            button = new DialogButton();
            // Missing keys become empty strings and an id of 0, which is BUTTON_UNKNOWN.
            button.mText = object.optString(KEY_NAME);
            button.mAction = object.optString(KEY_ACTION);
            button.mId = object.optInt(KEY_ID);
        }
        return button;
    }

    /**
     * Returns null, not an empty list, for a null or empty array; entries that are not JSON
     * objects give null from optJSONObject and are skipped.
     */
    public static List<DialogButton> parse(JSONArray array) {
        List<DialogButton> list = null;

        if (array != null && array.length() > 0) {
            int len = array.length();
            list = new ArrayList<DialogButton>(len);
            for (int i = 0; i < len; i++) {
                DialogButton button = parse(array.optJSONObject(i));
                if (button != null) {
                    list.add(button);
                }
            }
        }

        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mText);
        dest.writeString(mAction);
        dest.writeInt(mId);
    }

}
