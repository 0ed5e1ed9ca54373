// Stand-in for the PopWindow library's PopWindow: callers only dismiss() it, so it is a plain
// android.widget.PopupWindow, whose dismiss() closes the popup it shows; written for this project.
package com.hmy.popwindow;

import android.widget.PopupWindow;

public class PopWindow extends PopupWindow {
}
