/*
 * Immutable event carrying a work id, a count kept as a String, and a collected flag; all three
 * are fixed by the constructor and there are no setters.
 */
package com.jallavel.dolphin.bean.event;

public class WorkDetailCollect {
    private long workId;
    private String count;
    private boolean isCollect;


    public WorkDetailCollect(long workId, String count, boolean isCollect) {
        this.workId = workId;
        this.count = count;
        this.isCollect = isCollect;
    }


    public long getWorkId() {
        return workId;
    }

    public String getCount() {
        return count;
    }

    public boolean isCollect() {
        return isCollect;
    }
}
