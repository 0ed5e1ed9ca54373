/*
 * Holds the answer to a purchase: a result code, a message and a data object. data carries the
 * WeChat pay request fields (app id, partner id, prepay id, nonce string, timestamp, package
 * string and sign) together with the order number. All are plain fields with getters and setters.
 * The fields of data are all kept as strings.
 */
package com.jallavel.dolphin.bean.mine;

/**
 * Answer to a purchase: the fields of the WeChat pay request, and our order number. ret other
 * than 200 means refused, with msg as the reason.
 */
public class WeChatPayData {

    /**
     * Defaults to 0 when unset, which is not 200, so a missing code reads as refused.
     */
    private int ret;
    /**
     * Meaningful only when ret is not 200.
     */
    private String msg;
    /**
     * Null until set.
     */
    private data data;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public WeChatPayData.data getData() {
        return data;
    }

    public void setData(WeChatPayData.data data) {
        this.data = data;
    }

    public class data {

        private String appId;
        private String partnerId;
        private String prepayId;
        private String nonceStr;
        /**
         * Kept as a string, as the pay request fields are.
         */
        private String timestamp;
        /**
         * A Java field cannot be named package, a keyword, so this one carries a Str suffix.
         */
        private String packageStr;
        private String sign;
        /**
         * Separate from the WeChat fields above.
         */
        private String orderNo;

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getPartnerId() {
            return partnerId;
        }

        public void setPartnerId(String partnerId) {
            this.partnerId = partnerId;
        }

        public String getPrepayId() {
            return prepayId;
        }

        public void setPrepayId(String prepayId) {
            this.prepayId = prepayId;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public void setNonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getPackageStr() {
            return packageStr;
        }

        public void setPackageStr(String packageStr) {
            this.packageStr = packageStr;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }
    }
}
