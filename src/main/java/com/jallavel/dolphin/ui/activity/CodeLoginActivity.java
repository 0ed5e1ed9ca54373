/*
 * Phone and SMS-code screen that either logs in or binds a phone, chosen by the "is_bind" extra.
 * doLogin validates the input, shows a progress dialog and runs the matching DataRequest call,
 * whose callback dismisses the dialog and handles the reply. A login stores the returned ticket,
 * while a bind stores a masked phone and posts refresh events. The "jump" extra decides whether
 * leaving just finishes or also opens MainActivity, and onResume skips the screen whenever a
 * ticket exists outside bind mode.
 */
package com.jallavel.dolphin.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.jallavel.dolphin.R;
import com.jallavel.dolphin.bean.event.RefreshCourse;
import com.jallavel.dolphin.bean.event.WorkUploadOk;
import com.jallavel.dolphin.ui.base.BaseActivity;
import com.jallavel.dolphin.ui.view.SendVerifyCodeTextView;
import com.jallavel.dolphin.ui.view.TitleView;
import com.jallavel.dolphin.utils.DialogUtil;
import com.jallavel.dolphin.utils.NetUtil;
import com.jallavel.dolphin.utils.ToastUtil;
import com.jallavel.dolphin.utils.http.DataRequest;
import com.jallavel.dolphin.utils.sp.LoginPrefs;
import com.jallavel.dolphin.utils.sp.UserPrefs;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class CodeLoginActivity extends BaseActivity {


    @ViewInject(R.id.ll_desc)
    private LinearLayout llDesc;
    @ViewInject(R.id.title_view)
    private TitleView titleView;
    @ViewInject(R.id.iv_back)
    private ImageView ivBack;
    @ViewInject(R.id.tv_login_title)
    private TextView tvTitle;
    @ViewInject(R.id.et_phone)
    private EditText etPhone;
    @ViewInject(R.id.et_code)
    private EditText etCode;
    @ViewInject(R.id.tv_login)
    private TextView tvLogin;
    @ViewInject(R.id.tv_send_code)
    private SendVerifyCodeTextView tvSendCode;
    @ViewInject(R.id.tv_skip)
    private TextView tv_skip;

    /**
     * Set from the "is_bind" extra in getInfo; picks the title, the dialog text and which request
     * doLogin sends.
     */
    private boolean mIsBind;
    /**
     * A nonzero "jump" extra makes skip and a successful login only finish, without opening
     * MainActivity.
     */
    private int gotype = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_code_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListener();
        getInfo();
        // Read after setListener and getInfo; a nonzero value relabels the skip button as close.
        gotype = getIntent().getIntExtra("jump", 0);
        if (gotype != 0) {
            tv_skip.setText("关闭");
        }
    }

    private void getInfo() {
        ivBack.setVisibility(View.GONE);
        mIsBind = getIntent().getBooleanExtra("is_bind", false);
        if (mIsBind) {
            titleView.setTitle("绑定手机");
            tvTitle.setText("绑定手机");
            llDesc.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        // Each field has its own watcher, and the button follows only the field edited last, so it
        // can be enabled while the other field is empty; doLogin checks both again.
        etPhone.addTextChangedListener(new CodeLoginTextWatcher());
        etCode.addTextChangedListener(new CodeLoginTextWatcher());
    }


    @OnClick(R.id.tv_send_code)
    public void sendCode(View view) {
        // Sending the code is delegated to SendVerifyCodeTextView, which receives both fields.
        tvSendCode.bindPhoneEditText(etPhone, etCode);
    }

    @OnClick(R.id.tv_skip)
    public void gotoMain(View view) {
        gotype = getIntent().getIntExtra("jump", 0);
        if (gotype != 0) {
            finish();
        } else {
            finish();

            // finish does not stop this method, so MainActivity still starts after it.
            startActivity(new Intent(CodeLoginActivity.this, MainActivity.class));
        }
    }

    @OnClick(R.id.tv_login)
    public void doLogin(View v) {
        Editable phone = etPhone.getText();
        Editable code = etCode.getText();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showTextToast(getString(R.string.please_input_phone));
            return;
        }
        // Only the length is checked: a 10-character entry such as 1381234567 is rejected, and any
        // 11 characters pass.
        if (phone.length() != 11) {
            ToastUtil.showTextToast(getString(R.string.login_phone_error));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showTextToast(getString(R.string.please_input_code));
            return;
        }

        // Checked after all field checks, so input errors are reported even when offline.
        if (!NetUtil.isNetworkAvailable()) {
            ToastUtil.showTextToast(getString(R.string.no_net));
            return;
        }

        // Each callback dismisses this dialog before checking the result, so it closes on every
        // reply path.
        DialogUtil.showDialog(this, mIsBind ? "正在绑定中…" : getString(R.string.load_login));

        if (mIsBind) {
            bindPhone(phone.toString(), code.toString());
        } else {
            login(phone.toString(), code.toString());
        }
    }

    private void bindPhone(String phone, String code) {
        DataRequest.bindPhone(phone, code, (result_ok, result_data, ext_data) -> {
            DialogUtil.dismissDialog();
            if (!result_ok) {
                ToastUtil.showTextToast(result_data);
                return;
            }
            try {
                // Success is judged by a "toast" key in ext_data; without it the bind counts as
                // failed even though result_ok was true.
                if (ext_data.has("toast")) {
                    ToastUtil.showTextToast(ext_data.getString("toast"));
                    // Stored masked: 13812345678 becomes 138****5678; a string the pattern cannot
                    // match is stored unchanged.
                    UserPrefs.setPhone(phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
                    EventBus.getDefault().post(new WorkUploadOk());
                    EventBus.getDefault().post(new RefreshCourse());
                    finish();
                } else {
                    ToastUtil.showTextToast("绑定失败");
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }


    /**
     * 登录
     */
    private void login(String phone, String code) {
        DataRequest.phoneLogin(phone, code, (result_ok, result_data, ext_data) -> {
            DialogUtil.dismissDialog();
            if (!result_ok) {
                ToastUtil.showTextToast(result_data);
                return;
            }
            try {
                // ret is read as a string and must equal "200"; a missing ret throws
                // JSONException, which is only printed, and a 200 reply without "data" shows no
                // toast and keeps the screen open.
                if (ext_data.getString("ret").equals("200")) {
                    if (ext_data.has("data")) {
                        String ticket = ext_data.getString("data");
                        if (!TextUtils.isEmpty(ticket)) {
                            // This persisted ticket is what onResume checks to skip this screen
                            // next time.
                            LoginPrefs.setTicket(ticket);
                            ToastUtil.showTextToast(getString(R.string.login_success));
                            if (gotype != 0) {
                                finish();
                            } else {
                                finish();
                                startActivity(new Intent(CodeLoginActivity.this, MainActivity.class));
                            }
                        } else {
                            ToastUtil.showTextToast(getString(R.string.login_fail));
                        }
                    }
                } else {
                    ToastUtil.showTextToast(getString(R.string.login_fail));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. Any stored ticket opens MainActivity and closes this screen, even
        // when "jump" is set; a bind needs the ticket, so it stays.
        if (!mIsBind && !TextUtils.isEmpty(LoginPrefs.getTicket())) {
            startActivity(new Intent(CodeLoginActivity.this, MainActivity.class));
            finish();
        }
    }

    /**
     * Shared by both input fields; only afterTextChanged acts.
     */
    private class CodeLoginTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            tvLogin.setEnabled(!TextUtils.isEmpty(s));
        }
    }
}
