/*
 * Holds the fields every promoted ad shares (id, label, weight and priority), filled through
 * setters by the code that builds a record.
 */
package com.service.promotion.model;

import java.io.Serializable;

/**
 * Description: the base of every promoted ad record (across promote, quit promote, top app, splash
 * window). Serializable, since the records travel in Intent extras.
 */
public class AdInfo implements Serializable {
    private static final long serialVersionUID = -3185263426021432171L;

    /**
     * The fields are protected so subclasses such as QuitPromoteAdInfo and TopAppAdInfo can read
     * them directly; weight can be set but has no getter in this class.
     */
    protected int id;
    protected String label;
    protected int weight;
    protected int priority;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
