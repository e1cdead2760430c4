/*
 * Builds Wallpaper objects from a type code or from JSON, and turns a wallpaper back into a JSON
 * string for storage. parseJSONArray and parseOnlineJSON read server entries and derive a
 * full-size and a thumbnail URL from one image URL. toJSONString and parseJSONString form a round
 * trip over the type, id, URI and order fields.
 */
package com.mobile.onelocker.wallpaper;

import android.text.TextUtils;

import com.mobile.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallpaperFactory {
    private static final String TAG = "WallpaperFactory";

    private static final String JSON_KEY_TYPE = "type";
    private static final String JSON_KEY_ID = "id";
    private static final String JSON_KEY_URL = "image_url";
    private static final String JSON_KEY_ORDER = "order";

    /**
     * Returns a new object on each call except for TYPE_NULL, which yields the shared
     * NullWallpaper.INSTANCE; an unrecognized type returns null.
     */
    public static final Wallpaper create(int type) {
        Wallpaper wp = null;
        switch (type) {
            case Wallpaper.TYPE_ONLINE:
                wp = new OnlineWallpaper(type);
                break;
            case Wallpaper.TYPE_FAKE:
                wp = new FakeWallpaper(type);
                break;
            case Wallpaper.TYPE_CUSTOM:
                wp = new CustomWallpaper(type);
                break;
            case Wallpaper.TYPE_DESKTOP:
                wp = new DesktopWallpaper(type);
                break;
            case Wallpaper.TYPE_DEFAULT:
                wp = new DefaultWallpaper(type);
                break;
            case Wallpaper.TYPE_USED_ONLINE:
                wp = new UsedOnlineWallpaper(type);
                break;
            case Wallpaper.TYPE_NULL:
                wp = NullWallpaper.INSTANCE;
                break;
            default:
                break;
        }
        return wp;
    }

    /**
     * Returns null for a null array and otherwise a list sized to the array; entries for which
     * parseOnlineJSON yields null are skipped.
     */
    public static List<Wallpaper> parseJSONArray(JSONArray jsonArray) {
        List<Wallpaper> wallpapers = null;
        if (jsonArray != null) {
            final int size = jsonArray.length();
            wallpapers = new ArrayList<Wallpaper>(size);
            for (int i = 0; i < size; i++) {
                JSONObject jo = jsonArray.optJSONObject(i);
                Wallpaper wp = parseOnlineJSON(jo);
                if (wp != null) {
                    wallpapers.add(wp);
                }
            }
        }
        return wallpapers;
    }

    public static Wallpaper parseOnlineJSON(JSONObject jo) {
        // Fields are filled in the order id, URLs, order, so a missing key stops filling at that
        // point.
        Wallpaper wp = create(5);
        try {
            wp.mId = jo.getString(JSON_KEY_ID);
            String url = jo.getString(JSON_KEY_URL);
            // Both URIs come from the same image_url: one at ORIGIN_IMAGE_SIZE for the full
            // wallpaper and one at THUMB_IMAGE_SIZE for the thumbnail.
            wp.mUri = OnlineWallpaperAPI.generateWallpaperUrlForSpecifySize(url,
                    WallpaperConstant.ORIGIN_IMAGE_SIZE.getWidth(),
                    WallpaperConstant.ORIGIN_IMAGE_SIZE.getHeight());
            wp.mThumbnailUri = OnlineWallpaperAPI.generateWallpaperUrlForSpecifySize(url,
                    WallpaperConstant.THUMB_IMAGE_SIZE.getWidth(),
                    WallpaperConstant.THUMB_IMAGE_SIZE.getHeight());
            wp.mOrder = jo.getInt(JSON_KEY_ORDER);
        } catch (JSONException e) {
            LogUtil.e(TAG, "[parseJSON]", e);
        }
        return wp;
    }

    public static String toJSONString(final Wallpaper wp) {
        JSONObject json = new JSONObject();
        String result = null;
        try {
            // The thumbnail URI is not written, and mUri goes under the image_url key, so
            // parseJSONString restores the stored URI into mUri unchanged instead of deriving
            // sized URLs.
            json.put(JSON_KEY_TYPE, wp.mType);
            json.put(JSON_KEY_ID, wp.mId);
            json.put(JSON_KEY_URL, wp.mUri);
            json.put(JSON_KEY_ORDER, wp.mOrder);
            result = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static Wallpaper parseJSONString(final String json) {
        Wallpaper wp = null;
        // Null or empty input returns null; a parse failure after create returns the wallpaper
        // with only the fields set so far.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                wp = create(jsonObject.getInt(JSON_KEY_TYPE));
                wp.mId = jsonObject.getString(JSON_KEY_ID);
                wp.mUri = jsonObject.getString(JSON_KEY_URL);
                wp.mOrder = jsonObject.getInt(JSON_KEY_ORDER);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return wp;
    }

}
