package com.mobile.onelocker.event;

/**
 * ScheduleVibrate means the device should vibrate
 *
 */
public class ScheduleVibrateEvent extends BaseEvent {

}
