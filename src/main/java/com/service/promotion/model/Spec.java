/*
 * Base of every spec type. It holds the enable flag, version, raw group text and the GroupSpec
 * parsed from that text together, so a spec serializes as one object.
 */
package com.service.promotion.model;

import java.io.Serializable;

/**
 * Description: a spec as the server sends it: enable flag, version, the group JSON text and the
 * group parsed from it.
 */
public abstract class Spec implements Serializable {
    private static final long serialVersionUID = -2372127410384468812L;

    /**
     * enable starts true, so a spec whose flag is never set counts as enabled.
     */
    protected boolean enable = true;
    protected int version;
    protected String specContent;
    /**
     * Typed as the base GroupSpec; subclasses such as TopAppSpec narrow getGroupSpec with a cast.
     */
    protected GroupSpec groupSpec;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getSpecContent() {
        return specContent;
    }

    public void setSpecContent(String specContent) {
        this.specContent = specContent;
    }

    public GroupSpec getGroupSpec() {
        return groupSpec;
    }

    public void setGroupSpec(GroupSpec groupSpec) {
        this.groupSpec = groupSpec;
    }
}
