package com.mobile.onelocker.event;

/**
 * StartSwipeGuide means start swipe guide animation
 *
 */
public class StartSwipeGuideEvent extends BaseEvent {
}
