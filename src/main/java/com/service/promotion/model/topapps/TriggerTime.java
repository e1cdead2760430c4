/*
 * Immutable, serializable hour and minute pair. The constructor stores both values without range
 * checks, so 25 and 70 are accepted.
 */
package com.service.promotion.model.topapps;

import java.io.Serializable;

/**
 * Description: one "hour:minute" entry of the top app trigger times.
 */
public class TriggerTime implements Serializable {
    private static final long serialVersionUID = 2239093104786343915L;

    private final int hours;
    private final int minutes;

    public TriggerTime(int hours, int minutes) {
        this.hours = hours;
        this.minutes = minutes;
    }
}
