package com.jallavel.dolphin.bean.event;

/**
 * Posted when a WeChat payment was cancelled or failed; msg is the text to show.
 */
public class PayFail {
    private String msg;

    public PayFail(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
