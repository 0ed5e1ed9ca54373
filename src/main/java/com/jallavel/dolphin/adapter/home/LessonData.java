/*
 * Holds the lessons a keyword search returned, as a list directly under data. Each entry carries
 * the same six fields as a lesson of CourseLessonData: name, word, pay flag, course id, video URL
 * and cover URL. All fields are plain with getters and setters, and data is an inner, not static,
 * class.
 */
package com.jallavel.dolphin.adapter.home;

import java.util.List;

/**
 * Lessons found by a keyword search.
 */
public class LessonData {

    /**
     * Null when no list was set.
     */
    private List<data> data;

    public List<LessonData.data> getData() {
        return data;
    }

    public void setData(List<LessonData.data> data) {
        this.data = data;
    }

    /**
     * One lesson. payFlag 0 means not bought yet. videoUrl and coverUrl reach the player through
     * the row's JSON.
     */
    public class data {

        private String name;
        private String word;
        /**
         * Defaults to 0, so an entry whose flag was never set counts as not bought.
         */
        private int payFlag;
        /**
         * Kept as a string, so ids are compared as text.
         */
        private String courseId;
        private String videoUrl;
        /**
         * A plain string with no check.
         */
        private String coverUrl;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getWord() {
            return word;
        }

        public void setWord(String word) {
            this.word = word;
        }

        public int getPayFlag() {
            return payFlag;
        }

        public void setPayFlag(int payFlag) {
            this.payFlag = payFlag;
        }

        public String getCourseId() {
            return courseId;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }
    }
}
