package com.mobile.onelocker.event;

/**
 * SwipeSuccess means the notification view is swipped out the screen.
 *
 */
public class SwipeSuccessEvent extends BaseEvent {

}
