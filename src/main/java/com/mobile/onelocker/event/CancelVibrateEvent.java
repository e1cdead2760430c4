package com.mobile.onelocker.event;

/**
 * CancelVibrate means stop the device from vibrate
 *
 */
public class CancelVibrateEvent extends BaseEvent {

}
