package com.mobile.onelocker.event;

/**
 * HookSuccess means all hook images are click in their areas
 *
 */
public class HookSuccessEvent extends BaseEvent {

}
