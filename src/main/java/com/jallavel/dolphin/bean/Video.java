package com.jallavel.dolphin.bean;

/**
 * Describes a video with a cover URL, a private URL and an expires value, each with a plain getter
 * and setter. Fields that are never set stay null or 0.
 */
public class Video {

    private String coverUrl;
    private long expires;
    private String privateUrl;

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public long getExpires() {
        return expires;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }

    public String getPrivateUrl() {
        return privateUrl;
    }

    public void setPrivateUrl(String privateUrl) {
        this.privateUrl = privateUrl;
    }
}
