package com.jallavel.dolphin.bean.mine;

/**
 * The about-us page; data.dictValue is the address of the page to show.
 */
public class AboutUsData {

    private data data;

    public AboutUsData.data getData() {
        return data;
    }

    public void setData(AboutUsData.data data) {
        this.data = data;
    }

    public class data {

        private String dictValue;

        public String getDictValue() {
            return dictValue;
        }

        public void setDictValue(String dictValue) {
            this.dictValue = dictValue;
        }
    }
}
