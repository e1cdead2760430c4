/*
 * Maps the integer codes stored for an abandoned quit promote ad to readable text for logs.
 * getReasonString returns a fixed phrase for each known code.
 */
package com.service.promotion.business.type;

/**
 * The reasons stored when a quit promote ad is abandoned.
 */
public class AbandonReasonType {
	public static final int NONE = -1;
	public static final int INSTALLED = 0;
	public static final int EXPIRED = 1;
	public static final int DISPLAY_OVER = 2;
	public static final int IGNORE_OVER = 4;
	public static final int CLICK_NOT_INSTALL_OVER = 5;

	/**
	 * NONE and any code without a constant, such as 3, fall to the default branch, e.g.
	 * getReasonString(3) gives "unknown reason 3".
	 */
	public static String getReasonString(int reason) {
		switch (reason) {
		case INSTALLED:
			return "promoted app is installed";
		case EXPIRED:
			return "spec has expired";
		case DISPLAY_OVER:
			return "over display frequency";
		case IGNORE_OVER:
			return "over ignore times";
		case CLICK_NOT_INSTALL_OVER:
			return "over click-not-install times";
		default:
			return "unknown reason " + reason;
		}
	}
}
