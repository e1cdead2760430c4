package com.mobile.onelocker.event;

/**
 * LockerSettingsChangedEvent means your settings has changed.
 *
 */
public class LockerSettingsChangedEvent extends BaseEvent {

	/**
	 * Always non-empty, because this event carries no parameters.
	 */
	@Override
	public boolean isEmpty() {
		return false;
	}

}
