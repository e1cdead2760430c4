package com.mobile.onelocker.event;

/**
 * BounceAnimateIcon means let the notification icon do a little bounce ripple animate
 *
 */
public class BounceAnimateIconEvent extends BaseEvent {

}
