package com.mobile.onelocker.event;

/**
 * CancelSwipeGuide means cancel swipe guide animation
 *
 */
public class CancelSwipeGuideEvent extends BaseEvent {

}
