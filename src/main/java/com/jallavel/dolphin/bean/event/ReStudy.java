/*
 * Carries no data; an instance can signal only through its type.
 */
package com.jallavel.dolphin.bean.event;

public class ReStudy {
}
