package com.jallavel.dolphin.bean;

/**
 * One entry of the finished or unfinished lists in TermClasses; nothing reads its fields yet.
 */
public class TermClassItem {
}
