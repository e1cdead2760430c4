/*
 * Groups cross-promotion ads under the common GroupSpec contract and adds a show-new-mark flag
 * that starts off false.
 */
package com.service.promotion.model.acrosspromote;

import com.service.promotion.model.GroupSpec;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Description: This class contains the group specs about AcrossPromoteAdInfo
 *
 */
public class AcrossPromoteGroupSpec extends GroupSpec implements Serializable {

    private static final long serialVersionUID = -6966667666119435693L;

    public static final String KEY_SHOW_NEW_MARK = "show_new_mark";

    // default value
    public static final int DEFAULT_SHOW_NEW_MARK = 0; // 0 or 1

    private boolean showNewMark = false;

    private ArrayList<AcrossPromoteAdInfo> mAdInfoList;

    @SuppressWarnings("unchecked")
    @Override
    public void setAdInfoList(ArrayList<?> list) {
        // The cast is unchecked, so the list is stored as given without checking its elements. A
        // list holding other ad types only fails, with ClassCastException, when an element from
        // getAdInfoList is used as an AcrossPromoteAdInfo.
        this.mAdInfoList = (ArrayList<AcrossPromoteAdInfo>)list;
    }

    @SuppressWarnings("unchecked")
    @Override
    public ArrayList<AcrossPromoteAdInfo> getAdInfoList() {
        return this.mAdInfoList;
    }

    public boolean isShowNewMark() {
        return showNewMark;
    }

    public void setShowNewMark(boolean showNewMark) {
        this.showNewMark = showNewMark;
    }
}
