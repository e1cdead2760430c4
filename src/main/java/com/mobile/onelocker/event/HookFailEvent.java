package com.mobile.onelocker.event;

/**
 * HookFail means hooks return to center position
 *
 */
public class HookFailEvent extends BaseEvent {

}
