package com.mobile.onelocker.event;

/**
 * WeatherSettingsChangedEvent means your weather settings has changed.
 *
 */
public class WeatherSettingsChangedEvent extends BaseEvent {

	/**
	 * Ignores any arguments, because this event carries no payload.
	 */
	@Override
	public void setParameters(Object... args) {
		
	}

    @Override
	public boolean isEmpty() {
		return false;//Make it's possible for a null-obj parameter event type
	}
}
