/*
 * Quit promote group holding a typed QuitPromoteAdInfo list and an expiry check against the device
 * clock.
 */
package com.service.promotion.model.quitpromote;

import com.service.promotion.model.GroupSpec;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Description: the group specs about QuitPromoteAdInfo
 */
public class QuitPromoteGroupSpec extends GroupSpec implements Serializable {
    private static final long serialVersionUID = -1791424405722216838L;

    private ArrayList<QuitPromoteAdInfo> mAdInfoList;

    @SuppressWarnings("unchecked")
    @Override
    public void setAdInfoList(ArrayList<?> list) {
        this.mAdInfoList = (ArrayList<QuitPromoteAdInfo>) list;
    }

    @Override
    public ArrayList<QuitPromoteAdInfo> getAdInfoList() {
        return this.mAdInfoList;
    }

    /** expired at the exact expiry instant */
    public boolean hasExpired() {
        // Uses <=, so with expiredTime 1000 and a current time of 1000 the group already counts as
        // expired; an unset expiredTime of 0 is expired.
        return expiredTime <= System.currentTimeMillis();
    }
}
