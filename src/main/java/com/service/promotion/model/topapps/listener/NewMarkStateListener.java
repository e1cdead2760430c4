/*
 * Callback pair the host implements to show or hide its mark.
 */
package com.service.promotion.model.topapps.listener;

/**
 * Description: told whether the host's top app button shows the "NEW" mark.
 */
public interface NewMarkStateListener {
    void showNewMark();

    void hideNewMark();
}
