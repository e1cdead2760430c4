package com.mobile.onelocker.event;

/**
 * PopupLayerHideEvent means hide popup layer.
 *
 */
public class PopupLayerHideEvent{
}
