/*
 * Carries no data; CodeLoginActivity posts one after a successful phone bind.
 */
package com.jallavel.dolphin.bean.event;

public class WorkUploadOk {
}
