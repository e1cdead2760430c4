/*
 * Top app spec whose getGroupSpec returns the stored group cast to TopAppGroupSpec.
 */
package com.service.promotion.model.topapps;

import com.service.promotion.model.Spec;

/**
 * Description: the top app (notification box) spec ("nb_enable", "nb_version", "spec_nb").
 */
public class TopAppSpec extends Spec {
    private static final long serialVersionUID = -8405300170993700513L;

    @Override
    public TopAppGroupSpec getGroupSpec() {
        // If a group of another type was stored, this call throws ClassCastException.
        return (TopAppGroupSpec) super.getGroupSpec();
    }
}
