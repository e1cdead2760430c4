/*
 * Base of each spec's group: the shared id, refresh interval and expiry fields, plus an abstract
 * ad list whose element type each subclass fixes. The KEY_ constants hold the key names for these
 * values and for the ad group.
 */
package com.service.promotion.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Description: the group part of a spec: its id, how often the spec is requested again, when it
 * expires, and the ads it holds.
 */
public abstract class GroupSpec implements Serializable {
    private static final long serialVersionUID = 4433170375212960335L;

    public static final String KEY_ID = "id";
    public static final String KEY_REQUEST_FREQUENCY = "request_frequency";
    public static final String KEY_EXPIRED_TYPE = "expired_type";
    public static final String KEY_EXPIRED_TIME = "expired_time";
    public static final String KEY_PROMOTE_GROUP = "promote_group";

    // default value
    public static final long DEFAULT_REQUEST_FREQUENCY = 17280000L; // (unit:millisecond)

    protected int id;
    /** (unit:millisecond) */
    protected long requestFrequency = DEFAULT_REQUEST_FREQUENCY;
    /** 0: absolute time, 1: relative to now */
    protected int expiredType;
    /** epoch milliseconds */
    protected long expiredTime;

    public void setId(int id) {
        this.id = id;
    }

    public long getRequestFrequency() {
        return requestFrequency;
    }

    public void setRequestFrequency(long requestFrequency) {
        this.requestFrequency = requestFrequency;
    }

    public void setExpiredType(int expiredType) {
        this.expiredType = expiredType;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    /**
     * The list arrives untyped and subclasses cast it unchecked, so a list with the wrong element
     * type fails only later, when an element is read.
     */
    public abstract void setAdInfoList(ArrayList<?> list);

    public abstract ArrayList<? extends AdInfo> getAdInfoList();
}
