package com.jallavel.dolphin.bean.event;

/**
 * Bare answer of a request: ret 200 means it was done.
 */
public class ReturnInfo {
    private int ret;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }
}
