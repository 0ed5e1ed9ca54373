package com.jallavel.dolphin.bean;

/**
 * Answer to an avatar upload; data.url is where the new picture is.
 */
public class ReturnData {

    private data data;

    public ReturnData.data getData() {
        return data;
    }

    public void setData(ReturnData.data data) {
        this.data = data;
    }

    public class data {

        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
