/*
 * Host that LayerManager tells when a layer is added, removed or raised.
 */
package com.mobile.onelocker.layer;

public interface LayerHolder {

    public void addLayer(BaseLayer layer);

    public void removeLayer(BaseLayer layer);

    public void bringToFront(BaseLayer layer);

}
