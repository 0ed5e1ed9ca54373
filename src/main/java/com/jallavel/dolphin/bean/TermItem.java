/*
 * Holds one course term's name, cover URL and progress as plain fields with getters and setters.
 */
package com.jallavel.dolphin.bean;

/**
 * One course term with the user's progress: finished of total classes.
 */
public class TermItem {

    private String name;
    /**
     * Classes done so far, out of total; for example 3 and 10 read as 3 of 10 finished. Both
     * default to 0 when unset.
     */
    private int finished;
    private int total;
    /**
     * A plain string with no check.
     */
    private String coverUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFinished() {
        return finished;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
