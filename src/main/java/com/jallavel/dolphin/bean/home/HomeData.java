/*
 * Bean for a home-screen response: a numeric ret, a success string and a nested data object
 * holding four lists of HomeListItem (myCourse, headr, body, foot), exposed through plain getters
 * and setters.
 */
package com.jallavel.dolphin.bean.home;

import java.util.List;

public class HomeData {

    private int ret;
    private String success;
    /**
     * Stays null until setData is called.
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

    public HomeData.data getData() {
        return data;
    }

    public void setData(HomeData.data data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing HomeData; any list left
     * unset is returned as null by its getter.
     */
    public class data {
        private List<HomeListItem> myCourse;
        private List<HomeListItem> headr;
        private List<HomeListItem> body;
        private List<HomeListItem> foot;

        public List<HomeListItem> getMyCourse() {
            return myCourse;
        }

        public void setMyCourse(List<HomeListItem> myCourse) {
            this.myCourse = myCourse;
        }

        public List<HomeListItem> getHeadr() {
            return headr;
        }

        public void setHeadr(List<HomeListItem> headr) {
            this.headr = headr;
        }

        public List<HomeListItem> getBody() {
            return body;
        }

        public void setBody(List<HomeListItem> body) {
            this.body = body;
        }

        public List<HomeListItem> getFoot() {
            return foot;
        }

        public void setFoot(List<HomeListItem> foot) {
            this.foot = foot;
        }
    }

}
