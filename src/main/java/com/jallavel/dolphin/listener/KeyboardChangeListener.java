/*
 * Detects the soft keyboard from layout changes of the activity's content view. The constructor
 * registers the object as a global layout listener. Each layout pass compares the window height
 * with the visible frame to estimate the keyboard height and updates a shared flag in Constants.
 * It calls the registered KeyBoardListener only when that height differs from the previous pass.
 */
package com.jallavel.dolphin.listener;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.jallavel.dolphin.Constants;
import com.jallavel.dolphin.utils.BottomBarUtil;

public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private Activity mActivity;
    private int mPreHeight;
    /**
     * Static, so shared by all instances; holds the last positive height and is still passed to
     * the callback when the keyboard hides.
     */
    private static int KEYBOARD_HEIGHT;

    private KeyBoardListener mKeyBoardListen;
    private View mContentView;

    public void setKeyBoardListener(KeyBoardListener mKeyBoardListen) {
        this.mKeyBoardListen = mKeyBoardListen;
    }

    /**
     * A null activity leaves the listener unregistered, so it never fires.
     */
    public KeyboardChangeListener(Activity mActivity) {
        if (mActivity == null) {
            return;
        }
        this.mActivity = mActivity;
        mContentView = findContentView(mActivity);
        if (null != mContentView) {
            addContentTreeObserver();
        }
    }

    private View findContentView(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    private void addContentTreeObserver() {
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        if (null == mActivity || mActivity.isFinishing()) {
            return;
        }
        Rect r = new Rect();
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // 可视区域底部
        int visibleHeight = r.bottom;
        int bottomHeight = mActivity.getWindow().getDecorView().getRootView().getHeight();
        // 差值减去底部导航栏高度，即键盘高度
        int height = bottomHeight - visibleHeight - BottomBarUtil.getBottomBarHeight(mActivity);
        if (height > 0) {
            KEYBOARD_HEIGHT = height;
        }
        // Any change in height fires the callback, including a resize while the keyboard is
        // already shown.
        boolean visibilityChanged = (height != mPreHeight);
        mPreHeight = height;
        Constants.IS_SHOW_KEYBOARD = (height > 0);
        //键盘弹出/收起事件
        if (visibilityChanged && (null != mKeyBoardListen)) {
            mKeyBoardListen.onKeyboardChange(height > 0, KEYBOARD_HEIGHT);
        }
    }


    public interface KeyBoardListener {
        /**
         * 虚拟键盘状态变化监听
         *
         * @param isShow          虚拟键盘是否弹出
         * @param keyboardHeigh   虚拟键盘的高度
         */
        void onKeyboardChange(boolean isShow, int keyboardHeigh);
    }
}
