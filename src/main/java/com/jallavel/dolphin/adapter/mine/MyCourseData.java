/*
 * Holds the bought courses as a list, each entry with a colour string, a name and a course id, all
 * plain fields with getters and setters.
 */
package com.jallavel.dolphin.adapter.mine;

import java.util.List;

/**
 * The courses the user has bought.
 */
public class MyCourseData {

    /**
     * Null until set.
     */
    private List<data> data;

    public List<MyCourseData.data> getData() {
        return data;
    }

    public void setData(List<MyCourseData.data> data) {
        this.data = data;
    }

    /**
     * bottomColor is a colour string such as "#3f8efc".
     */
    public class data {

        /**
         * Kept as text; nothing here checks that it parses as a colour.
         */
        private String bottomColor;
        private String name;
        /**
         * Kept as a string, not a number.
         */
        private String courseId;

        public String getBottomColor() {
            return bottomColor;
        }

        public void setBottomColor(String bottomColor) {
            this.bottomColor = bottomColor;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCourseId() {
            return courseId;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }
    }
}
