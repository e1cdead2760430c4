/*
 * Splash window spec; it keeps Spec's fields and getters unchanged, adding only a serial version.
 */
package com.service.promotion.model.splashwindow;

import com.service.promotion.model.Spec;

/**
 * Description: the splash window spec ("sw_enable", "sw_version", "spec_sw").
 */
public class SplashWindowSpec extends Spec {
    private static final long serialVersionUID = 1510226453592734263L;
}
