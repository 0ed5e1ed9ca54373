/*
 * Carries no data; MainActivity finishes itself when it receives one.
 */
package com.jallavel.dolphin.bean.event;

public class Exit {}
