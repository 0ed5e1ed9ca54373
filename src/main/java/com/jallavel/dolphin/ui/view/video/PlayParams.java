/*
 * Static fields share the current course title, cover and id; clear() empties them and sets the id
 * to -1.
 */
package com.jallavel.dolphin.ui.view.video;

public class PlayParams {

    public static String COURSE_TITLE;
    public static String COURSE_COVER;
    public static long COURSE_ID;

    public static void clear() {
        COURSE_TITLE = null;
        COURSE_COVER = null;
        COURSE_ID = -1;
    }
}
