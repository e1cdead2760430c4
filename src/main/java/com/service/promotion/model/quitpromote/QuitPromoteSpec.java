/*
 * Quit promote spec; it adds nothing to Spec beyond its own serial version.
 */
package com.service.promotion.model.quitpromote;

import com.service.promotion.model.Spec;

/**
 * Description: the quit promote spec ("qp_enable", "qp_version", "spec_qp").
 */
public class QuitPromoteSpec extends Spec {
    private static final long serialVersionUID = -4970455263573187155L;
}
