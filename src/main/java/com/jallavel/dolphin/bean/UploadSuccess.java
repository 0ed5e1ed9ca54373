package com.jallavel.dolphin.bean;

/**
 * Carries the result of an upload: a pass flag, a rank string, the work id and the work image URL,
 * each with a plain getter and setter. Fields that are never set keep Java defaults: false, null
 * or 0.
 */
public class UploadSuccess {

    private boolean pass;
    private String rank;
    private long workId;
    private String workImgUrl;

    public boolean isPass() {
        return pass;
    }

    public void setPass(boolean pass) {
        this.pass = pass;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public long getWorkId() {
        return workId;
    }

    public void setWorkId(long workId) {
        this.workId = workId;
    }

    public String getWorkImgUrl() {
        return workImgUrl;
    }

    public void setWorkImgUrl(String workImgUrl) {
        this.workImgUrl = workImgUrl;
    }
}
