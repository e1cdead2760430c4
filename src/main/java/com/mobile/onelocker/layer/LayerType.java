/*
 * Integer ids for each layer kind, used as LayerFactory switch cases and LayerManager cache keys,
 * so every value must be distinct.
 */
package com.mobile.onelocker.layer;

/**
 * Layer 类型
 */
public class LayerType {

    public static final int LAYER_APP_LIST_GUIDE = 3;
    public static final int LAYER_CUSTOM = 2;
    public static final int LAYER_LOCKER = 0;
    public static final int LAYER_NOTIFICATION = 4;
    public static final int LAYER_NOTIFICATION_SETTINGS = 7;
    public static final int LAYER_POPUP = 1;
    public static final int LAYER_SEARCH = 5;
    public static final int LAYER_WALLPAPER_SETTINGS = 6;

}
