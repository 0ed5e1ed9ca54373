/*
 * Holds the logged-in user's profile as plain fields with getters and setters. It keeps the avatar
 * URL, the clock-in count and last clock-in date, and the creation and update times. It also keeps
 * gender, nickname, user id, whether WeChat is bound and the phone number.
 */
package com.jallavel.dolphin.bean;

/**
 * The logged-in user's profile. gender is a number here, unlike MineData where it is a string.
 */
public class User {

    private String avatarUrl;
    /**
     * Defaults to 0 when unset.
     */
    private int clockInCount;
    /**
     * Dates and times are kept as text, not parsed.
     */
    private String lastClockInDate;
    private String createTime;
    private String updateTime;
    private int gender;
    private String nickname;
    /**
     * A long, so ids past the int range fit.
     */
    private long uid;
    /**
     * Defaults to false when unset, which reads as not bound.
     */
    private boolean bindWechat;
    /**
     * Kept as text, so leading zeros and symbols are preserved.
     */
    private String phone;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getClockInCount() {
        return clockInCount;
    }

    public void setClockInCount(int clockInCount) {
        this.clockInCount = clockInCount;
    }

    public String getLastClockInDate() {
        return lastClockInDate;
    }

    public void setLastClockInDate(String lastClockInDate) {
        this.lastClockInDate = lastClockInDate;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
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

    public boolean isBindWechat() {
        return bindWechat;
    }

    public void setBindWechat(boolean bindWechat) {
        this.bindWechat = bindWechat;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
