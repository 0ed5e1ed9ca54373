package com.jallavel.dolphin.bean;

/**
 * Describes one work entry. It holds the author's avatar URL, nickname and uid, the work's id,
 * image URL and word text, ready-made strings for its creation and favourite count, and whether it
 * is favoured. Every field is a plain getter/setter pair.
 */
public class WorkItem {

    private String avatarUrl;
    private String createDesc;
    /**
     * This count is held as a string rather than a number, so callers show it as given and cannot
     * do arithmetic on it.
     */
    private String favorCountDesc;
    /**
     * As a boolean bean property, this field's getter is isFavored rather than getFavored.
     */
    private boolean favored;
    private String nickname;
    /**
     * The uid and workId fields are longs and read 0 when never set.
     */
    private long uid;
    private String word;
    private long workId;
    private String workImgUrl;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getCreateDesc() {
        return createDesc;
    }

    public void setCreateDesc(String createDesc) {
        this.createDesc = createDesc;
    }

    public String getFavorCountDesc() {
        return favorCountDesc;
    }

    public void setFavorCountDesc(String favorCountDesc) {
        this.favorCountDesc = favorCountDesc;
    }

    public boolean isFavored() {
        return favored;
    }

    public void setFavored(boolean favored) {
        this.favored = favored;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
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
