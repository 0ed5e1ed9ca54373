package com.jallavel.dolphin.bean;

/**
 * One entry of the free or recommended course lists in Courses; nothing reads its fields yet.
 */
public class CourseItem {
}
