package com.jallavel.dolphin;

/**
 * App-wide state shared between screens.
 */
public class Constants {

    /**
     * Order number of the last WeChat payment, for the delivery address form.
     */
    public static String ORID;

    /**
     * Whether the soft keyboard is shown now; KeyboardChangeListener keeps it current.
     */
    public static boolean IS_SHOW_KEYBOARD;
}
