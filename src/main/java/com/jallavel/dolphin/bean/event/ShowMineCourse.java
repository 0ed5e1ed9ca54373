/*
 * Carries no data; MainActivity switches to its course tab when it receives one.
 */
package com.jallavel.dolphin.bean.event;

public class ShowMineCourse {
}
