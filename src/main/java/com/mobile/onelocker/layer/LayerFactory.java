/*
 * Maps a LayerType constant to a fresh layer instance, giving each the manager that owns it so the
 * layer can later finish itself or start other layers. LayerManager.getLayer calls it on a cache
 * miss, so every call builds a new object. Whether that object is kept is decided afterwards by
 * the layer's isSupportCache.
 */
package com.mobile.onelocker.layer;

import com.mobile.onelocker.layer.ui.AppListGuideLayer;
import com.mobile.onelocker.layer.ui.CustomLayer;
import com.mobile.onelocker.layer.ui.LockerLayer;
import com.mobile.onelocker.layer.ui.NotificationCenterLayer;
import com.mobile.onelocker.layer.ui.NotificationSettingsLayer;
import com.mobile.onelocker.layer.ui.PopupLayer;
import com.mobile.onelocker.layer.ui.SearchLayer;
import com.mobile.onelocker.layer.ui.WallpaperSettingsLayer;

/**
 * LayerFactory, create layer
 */
class LayerFactory {

    private final LayerManager mLayerManager;

    LayerFactory(LayerManager layerManager) {
        this.mLayerManager = layerManager;
    }

    /**
     * Each call returns a new layer that has not been created yet, so the caller must still call
     * onCreate. Unknown values such as 8 or -1 throw IllegalArgumentException, so any new
     * LayerType constant needs a case here.
     */
    public BaseLayer createLayer(int layerType) {
        BaseLayer layer;
        switch (layerType) {
            case LayerType.LAYER_APP_LIST_GUIDE:
                layer = new AppListGuideLayer(mLayerManager);
                break;
            case LayerType.LAYER_LOCKER:
                layer = new LockerLayer(mLayerManager);
                break;
            case LayerType.LAYER_POPUP:
                layer = new PopupLayer(mLayerManager);
                break;
            case LayerType.LAYER_CUSTOM:
                layer = new CustomLayer(mLayerManager);
                break;
            case LayerType.LAYER_NOTIFICATION:
                layer = new NotificationCenterLayer(mLayerManager);
                break;
            case LayerType.LAYER_SEARCH:
                layer = new SearchLayer(mLayerManager);
                break;
            case LayerType.LAYER_WALLPAPER_SETTINGS:
                layer = new WallpaperSettingsLayer(mLayerManager);
                break;
            case LayerType.LAYER_NOTIFICATION_SETTINGS:
                layer = new NotificationSettingsLayer(mLayerManager);
                break;
            default:
                throw new IllegalArgumentException(
                        "Invalid layer type");
        }

        return layer;
    }
}
