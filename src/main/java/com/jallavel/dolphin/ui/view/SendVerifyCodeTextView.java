/*
 * A TextView used as the send-code button: the click handler calls bindPhoneEditText, which checks
 * the phone field, asks DataRequest for a code and, on success, focuses the code field and starts
 * a 60-second countdown. During the countdown the view is disabled and shows the seconds left;
 * when it ends the saved label and the enabled state come back.
 */
package com.jallavel.dolphin.ui.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.jallavel.dolphin.R;
import com.jallavel.dolphin.utils.ToastUtil;
import com.jallavel.dolphin.utils.http.DataRequest;

/**
 * 发送验证码按钮：检查手机号，请求验证码，成功后倒计时60秒
 */
public class SendVerifyCodeTextView extends TextView {

    private CountDownTimer mTimer;
    //原来的文字，倒计时结束后恢复
    private CharSequence mLabel;

    public SendVerifyCodeTextView(Context context) {
        super(context);
    }

    public SendVerifyCodeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SendVerifyCodeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 点击时调用：检查phone里的手机号并发送验证码，成功后焦点移到code
     */
    public void bindPhoneEditText(EditText phone, final EditText code) {
        String phoneNum = phone.getText().toString();
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtil.showTextToast(getContext().getString(R.string.please_input_phone));
            return;
        }
        // Only the length is checked, so any 11 characters pass; 10 characters show the phone
        // error toast.
        if (phoneNum.length() != 11) {
            ToastUtil.showTextToast(getContext().getString(R.string.login_phone_error));
            return;
        }
        // On failure the server's response text is shown and nothing else changes, so the button
        // stays enabled for another try.
        DataRequest.sendVerificationCode(phoneNum, (success, response, jsonObject) -> {
            if (!success) {
                ToastUtil.showTextToast(response);
                return;
            }
            code.requestFocus();
            startCountDown();
        });
    }

    private void startCountDown() {
        // A second successful send while counting restarts from 60 without overwriting mLabel,
        // which would otherwise capture the countdown text instead of the original label.
        if (mTimer != null) {
            mTimer.cancel();
        } else {
            mLabel = getText();
        }
        setEnabled(false);
        mTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: 59400 ms left shows "60s", 1000 ms shows "1s".
                setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // Clearing the timer lets the next countdown save the label again.
                mTimer = null;
                setText(mLabel);
                setEnabled(true);
            }
        };
        mTimer.start();
    }
}
