/*
 * Splash window group whose ad list is typed as plain AdInfo records.
 */
package com.service.promotion.model.splashwindow;

import com.service.promotion.model.AdInfo;
import com.service.promotion.model.GroupSpec;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Description: the group specs of the splash window ads
 */
public class SplashWindowGroupSpec extends GroupSpec implements Serializable {
    private static final long serialVersionUID = 8001264632587813394L;

    private ArrayList<AdInfo> mAdInfoList;

    @SuppressWarnings("unchecked")
    @Override
    public void setAdInfoList(ArrayList<?> list) {
        // The cast is unchecked: any ArrayList is accepted, and a wrong element type shows up only
        // when an element is read as AdInfo.
        this.mAdInfoList = (ArrayList<AdInfo>) list;
    }

    @Override
    public ArrayList<AdInfo> getAdInfoList() {
        return this.mAdInfoList;
    }
}
