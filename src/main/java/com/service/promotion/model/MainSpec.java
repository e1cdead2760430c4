/*
 * Carries the enable flag, version and raw spec text of the splash window and notification box
 * side by side. The class has setters only, so nothing is read back through it.
 */
package com.service.promotion.model;

/**
 * Description: the envelope holding the splash window ("sw") and notification box ("nb") specs.
 */
public class MainSpec {
    private boolean swEnable;
    private int swVersion;
    /**
     * The content strings are kept as given, unparsed.
     */
    private String swSpecContent;

    private boolean nbEnable;
    private int nbVersion;
    private String nbSpecContent;

    public void setSwEnable(boolean swEnable) {
        this.swEnable = swEnable;
    }

    public void setSwVersion(int swVersion) {
        this.swVersion = swVersion;
    }

    public void setSwSpecContent(String swSpecContent) {
        this.swSpecContent = swSpecContent;
    }

    public void setNbEnable(boolean nbEnable) {
        this.nbEnable = nbEnable;
    }

    public void setNbVersion(int nbVersion) {
        this.nbVersion = nbVersion;
    }

    public void setNbSpecContent(String nbSpecContent) {
        this.nbSpecContent = nbSpecContent;
    }
}
