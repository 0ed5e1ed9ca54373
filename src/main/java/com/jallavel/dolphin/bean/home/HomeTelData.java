/*
 * Wraps one dictValue string under data, with plain getters and setters.
 */
package com.jallavel.dolphin.bean.home;

/**
 * The contact number the home page dials; it is data.dictValue.
 */
public class HomeTelData {

    private data data;

    public HomeTelData.data getData() {
        return data;
    }

    public void setData(HomeTelData.data data) {
        this.data = data;
    }

    public class data {

        /**
         * Kept as text as given; nothing here checks the format.
         */
        private String dictValue;

        public String getDictValue() {
            return dictValue;
        }

        public void setDictValue(String dictValue) {
            this.dictValue = dictValue;
        }
    }
}
