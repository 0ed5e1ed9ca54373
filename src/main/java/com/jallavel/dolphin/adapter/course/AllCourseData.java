/*
 * Holds the course catalogue as a list of groups, each with its publisher name and its own list of
 * course rows. All three classes are plain fields with getters and setters. data and list are
 * inner classes, not static ones, so building one by hand needs an instance of the class that
 * encloses it. Each row keeps the same fields the grouping needs: its publisher, the boottom end
 * marker, a colour and the course id.
 */
package com.jallavel.dolphin.adapter.course;

import java.util.List;

/**
 * All courses, grouped by publisher. publisher and boottom of a row are filled in by
 * AllCoursesActivity, not by the server.
 */
public class AllCourseData {

    /**
     * Null until set; no empty default is made here.
     */
    private List<data> data;

    public List<AllCourseData.data> getData() {
        return data;
    }

    public void setData(List<AllCourseData.data> data) {
        this.data = data;
    }

    /**
     * One publisher and its courses.
     */
    public class data {

        /**
         * Name shared by every row in this group.
         */
        private String publisher;
        /**
         * Null until set, like the outer list.
         */
        private List<list> list;

        public String getPublisher() {
            return publisher;
        }

        public void setPublisher(String publisher) {
            this.publisher = publisher;
        }

        public List<AllCourseData.data.list> getList() {
            return list;
        }

        public void setList(List<AllCourseData.data.list> list) {
            this.list = list;
        }

        /**
         * One course row. boottom 1 marks the last row of a group.
         */
        public class list {

            /**
             * A copy of the group's publisher kept on each row.
             */
            private String publisher;
            /**
             * Defaults to 0 when not set, so only rows explicitly marked 1 end a group; in a group
             * of 3 rows, the third one carries 1.
             */
            private int boottom;
            /**
             * A colour kept as text.
             */
            private String bottomColor;
            private String name;
            /**
             * Kept as a string, not a number.
             */
            private String courseId;

            public String getPublisher() {
                return publisher;
            }

            public void setPublisher(String publisher) {
                this.publisher = publisher;
            }

            public int getBoottom() {
                return boottom;
            }

            public void setBoottom(int boottom) {
                this.boottom = boottom;
            }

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
}
