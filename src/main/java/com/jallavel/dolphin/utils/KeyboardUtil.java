/*
 * Shows or hides the soft keyboard for an EditText, using the input method service from the
 * application object.
 */
package com.jallavel.dolphin.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.jallavel.dolphin.DolphinApp;

public class KeyboardUtil {

    public static void hideInputMethod(EditText et) {
        InputMethodManager imm = (InputMethodManager) DolphinApp.APP.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the field's window token, so the field must be attached to a window for the hide to
        // apply.
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

    public static void showInputMethod(EditText et) {
        // Focus comes first so typed input reaches this field. Then both showSoftInput and
        // toggleSoftInput are called with SHOW_FORCED.
        et.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) DolphinApp.APP.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(et, InputMethodManager.SHOW_FORCED);
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
}
