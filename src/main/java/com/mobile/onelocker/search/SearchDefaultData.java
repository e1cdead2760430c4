/*
 * Builds the navigation rows from a JSON asset. The i-th JSON entry is paired with the i-th icon
 * in the navigation_icons resource array. Each entry's "items" array fills up to three name and
 * URL slots of a NavigationInfo. A JSON error stops parsing but still returns the rows completed
 * before it. The typed array is recycled in every case.
 */
package com.mobile.onelocker.search;

import android.content.res.TypedArray;

import com.mobile.core.AppContext;
import com.mobile.screen.locker.R;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchDefaultData {

    private final static String ITEMS = "items";
    private final static String NAME = "name";
    private final static String URL = "url";

    public static ArrayList<NavigationInfo> getNavigationInfoList() {
        ArrayList<NavigationInfo> list = new ArrayList<NavigationInfo>();

        TypedArray typedArray = AppContext.getInstance().getResources()
                .obtainTypedArray(R.array.navigation_icons);
        try {
            JSONArray array = new JSONArray(getNavigationStr());
            int count = array.length();
            for (int i = 0; i < count; i++) {
                // Each element is read back as a string and parsed again as an object.
                JSONObject obj = new JSONObject(array.optString(i));
                NavigationInfo navigation = new NavigationInfo();
                // The icon id becomes a drawable-scheme URI for the image loader. If there are
                // fewer icons than entries, getResourceId returns its default of 0 for the extra
                // entries.
                String category = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(typedArray.getResourceId(i, 0)));
                navigation.setCategory(category);

                JSONArray items = new JSONArray(obj.getString(ITEMS));
                for (int j = 0, len = items.length(); j < len; j++) {
                    JSONObject item = new JSONObject(items.optString(j));
                    String name = item.getString(NAME);
                    String url = item.getString(URL);
                    // The item index picks the slot, so items at index 3 and beyond are dropped,
                    // and an entry with fewer items leaves the later slots null.
                    if (j == 0) {
                        navigation.setNameOne(name);
                        navigation.setUrlOne(url);
                    } else if (j == 1) {
                        navigation.setNameTwo(name);
                        navigation.setUrlTwo(url);
                    } else if (j == 2) {
                        navigation.setNameThree(name);
                        navigation.setUrlThree(url);
                    }
                }
                list.add(navigation);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            typedArray.recycle();
        }

        return list;
    }

    /**
     * Reads the whole asset in a single read into a buffer sized by available(), then decodes it
     * as UTF-8. It returns null if opening or reading fails, and the stream is closed in either
     * case.
     */
    private static String getNavigationStr() {
        String result = null;
        InputStream is = null;
        try {
            is = AppContext.getInstance().getAssets().open("navigation_json.txt");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            result = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }
}
