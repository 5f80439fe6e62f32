/*
 * Keeps what the manual-log steps have entered in one instance shared by the whole process. Each
 * step sets its field and a later step reads them together. Before any step sets them, the date is
 * null and both numbers are 0, and clear returns them to those values.
 */
package com.elreria.azuresphere.pages.diving.manually;

import java.util.Date;

/**
 * What the manual-log steps have entered so far: date and time, max depth, duration.
 */
public class FormDataHolder {

    private static final FormDataHolder instance = new FormDataHolder();

    private Date date;
    private int maxDepth;
    private int duration;

    public static FormDataHolder getInstance() {
        return instance;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getMaxDepth() {
        return maxDepth;
    }

    public void setMaxDepth(int maxDepth) {
        this.maxDepth = maxDepth;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void clear() {
        date = null;
        maxDepth = 0;
        duration = 0;
    }
}
