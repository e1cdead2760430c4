package com.mobile.onelocker.event;

/**
 * PopupLayerShowEvent means show popup layer.
 *
 */
public class PopupLayerShowEvent {
}
