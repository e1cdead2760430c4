/*
 * Across promote spec whose getGroupSpec narrows the stored group to AcrossPromoteGroupSpec.
 */
package com.service.promotion.model.acrosspromote;

import com.service.promotion.model.Spec;

/**
 * Description: the across promote spec ("ap_enable", "ap_version", "spec_ap").
 */
public class AcrossPromoteSpec extends Spec {
    private static final long serialVersionUID = 6532711850163314471L;

    @Override
    public AcrossPromoteGroupSpec getGroupSpec() {
        // Throws ClassCastException if a different GroupSpec subclass was stored.
        return (AcrossPromoteGroupSpec) super.getGroupSpec();
    }
}
