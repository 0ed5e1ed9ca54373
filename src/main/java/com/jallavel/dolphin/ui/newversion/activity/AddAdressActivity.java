/*
 * Collects a delivery address for the current order: phone, receiver name, address text and a
 * school grade picked from a bottom wheel. addAddress checks the fields in a fixed order and stops
 * at the first problem with a toast. It then posts them, with Constants.ORID as the order number,
 * through DataRequest.addAddress and closes the screen on success.
 */
package com.jallavel.dolphin.ui.newversion.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.jallavel.dolphin.Constants;
import com.jallavel.dolphin.R;
import com.jallavel.dolphin.ui.base.BaseActivity;
import com.jallavel.dolphin.utils.NetUtil;
import com.jallavel.dolphin.utils.ToastUtil;
import com.jallavel.dolphin.utils.http.DataRequest;
import com.jallavel.dolphin.utils.view.TypeBean;
import com.jallavel.dolphin.utils.view.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddAdressActivity extends BaseActivity {
    @ViewInject(R.id.et_phone)
    private EditText et_phone;
    @ViewInject(R.id.et_name)
    private EditText et_name;
    @ViewInject(R.id.et_address)
    private EditText et_address;
    @ViewInject(R.id.addaddress)
    private TextView addaddress;
    @ViewInject(R.id.rlgrade)
    private RelativeLayout rlgrade;
    @ViewInject(R.id.tvgrade)
    private TextView tvgrade;

    /**
     * 0 means no grade is chosen yet. Once the picker is used it holds 1 to 6.
     */
    private int grade = 0;
    /**
     * The six choices for the wheel. Their list position, not their id, decides the grade that is
     * sent.
     */
    private ArrayList<TypeBean> mGrade = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_addaddress;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGrade.add(new TypeBean(0, "一年级"));
        mGrade.add(new TypeBean(1, "二年级"));
        mGrade.add(new TypeBean(2, "三年级"));
        mGrade.add(new TypeBean(3, "四年级"));
        mGrade.add(new TypeBean(4, "五年级"));
        mGrade.add(new TypeBean(5, "六年级"));
    }

    @OnClick(R.id.rlgrade)
    public void grade(View view) {
        Util.alertBottomWheelOption(this, mGrade, new Util.OnWheelViewClick() {
            public void onClick(View view, int postion) {
                tvgrade.setTextColor(Color.parseColor("#000000"));
                tvgrade.setText(mGrade.get(postion).getName());
                // Position is 0-based and the grade is 1-based: picking the third entry (position
                // 2) sets grade 3, and "3" is sent.
                grade = postion + 1;
            }
        });
    }

    @OnClick(R.id.addaddress)
    public void addAddress(View v) {
        Editable phone = et_phone.getText();
        Editable name = et_name.getText();
        Editable address = et_address.getText();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showTextToast(getString(R.string.please_input_phone));
            return;
        } else if (phone.length() != 11) {
            ToastUtil.showTextToast(getString(R.string.login_phone_error));
            return;
        } else if (TextUtils.isEmpty(name)) {
            ToastUtil.showTextToast("请输入收货人姓名");
            return;
        } else if (TextUtils.isEmpty(address)) {
            ToastUtil.showTextToast("请输入收货地址");
            return;
        } else if (!NetUtil.isNetworkAvailable()) {
            ToastUtil.showTextToast(getString(R.string.no_net));
            return;
        }
        if (grade == 0) {
            ToastUtil.showTextToast("请选择年级");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("phone", et_phone.getText().toString());
        params.put("detailAddr", et_address.getText().toString());
        params.put("nickname", et_name.getText().toString());
        // The order is identified by the shared Constants.ORID, not by anything on this screen.
        params.put("orderNo", Constants.ORID);
        params.put("grade", grade + "");
        DataRequest.addAddress(params, (isSuccess, result, jsonData) -> {
            // On failure the screen stays open with its input, so the user can submit again.
            if (!isSuccess) {
                ToastUtil.showTextToast(result);
                return;
            }
            finish();
            ToastUtil.showTextToast("提交成功！");

        });
    }

}
