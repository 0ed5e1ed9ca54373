/*
 * Holds an ad response, a ret code and a success string that wrap an inner data object. The data
 * object carries an open type, a show time, an open URL and a picture URL. Every field is a plain
 * getter/setter pair with no checks.
 */
package com.jallavel.dolphin.bean;

public class AdData {

    private int ret;
    private String success;
    /**
     * Inside AdData the name data refers to the inner class, so this field and its type share a
     * name. The accessors qualify the type as AdData.data.
     */
    private data data;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public AdData.data getData() {
        return data;
    }

    public void setData(AdData.data data) {
        this.data = data;
    }

    /**
     * This is a non-static inner class, so each instance needs an enclosing AdData. Outside code
     * has to create one as outer.new data().
     */
    public class data {

        private int openType;
        private int showTime;
        private String openUrl;
        private String pictureUrl;

        public int getOpenType() {
            return openType;
        }

        public void setOpenType(int openType) {
            this.openType = openType;
        }

        public int getShowTime() {
            return showTime;
        }

        public void setShowTime(int showTime) {
            this.showTime = showTime;
        }

        public String getOpenUrl() {
            return openUrl;
        }

        public void setOpenUrl(String openUrl) {
            this.openUrl = openUrl;
        }

        public String getPictureUrl() {
            return pictureUrl;
        }

        public void setPictureUrl(String pictureUrl) {
            this.pictureUrl = pictureUrl;
        }
    }
}
