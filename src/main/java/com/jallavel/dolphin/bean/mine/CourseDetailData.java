/*
 * Holds one product under data: pay flag, description URL, name, id, cover URL and price. All are
 * plain fields with getters and setters, and data is an inner, not static, class.
 */
package com.jallavel.dolphin.bean.mine;

/**
 * The product sold for a course. payFlag 1 means the user has bought it already.
 */
public class CourseDetailData {

    private data data;

    public CourseDetailData.data getData() {
        return data;
    }

    public void setData(CourseDetailData.data data) {
        this.data = data;
    }

    public class data {

        /**
         * Defaults to 0 when unset, which is not 1, so the product reads as not bought.
         */
        private int payFlag;
        private String descUrl;
        private String productName;
        /**
         * Kept as a string.
         */
        private String productId;
        private String coverUrl;
        /**
         * Kept as text, not a number, so it is shown as given and not used in arithmetic here.
         */
        private String price;

        public int getPayFlag() {
            return payFlag;
        }

        public void setPayFlag(int payFlag) {
            this.payFlag = payFlag;
        }

        public String getDescUrl() {
            return descUrl;
        }

        public void setDescUrl(String descUrl) {
            this.descUrl = descUrl;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
