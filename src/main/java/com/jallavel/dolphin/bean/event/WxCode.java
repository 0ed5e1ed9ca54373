package com.jallavel.dolphin.bean.event;

/**
 * Posted with the auth code WeChat returns after a login.
 */
public class WxCode {
    private String code;

    public WxCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
