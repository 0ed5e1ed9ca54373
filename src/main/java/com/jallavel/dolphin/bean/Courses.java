package com.jallavel.dolphin.bean;

import java.util.List;

/**
 * Groups CourseItem objects into a free list and a recommended list. Each list is null until its
 * setter runs, and the getters return the stored list itself.
 */
public class Courses {
    private List<CourseItem> freeCourse;
    private List<CourseItem> recommendCourse;

    public List<CourseItem> getFreeCourse() {
        return freeCourse;
    }

    public void setFreeCourse(List<CourseItem> freeCourse) {
        this.freeCourse = freeCourse;
    }

    public List<CourseItem> getRecommendCourse() {
        return recommendCourse;
    }

    public void setRecommendCourse(List<CourseItem> recommendCourse) {
        this.recommendCourse = recommendCourse;
    }
}
