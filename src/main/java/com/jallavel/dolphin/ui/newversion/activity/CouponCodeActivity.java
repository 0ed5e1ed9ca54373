/*
 * Lets the user redeem a coupon code. Tapping the confirm view sends the typed code through
 * DataRequest.bindCode and reports the result in a toast. A request that fails shows the returned
 * message. A ret of 200 reports success, and any other ret asks for a correct code.
 */
package com.jallavel.dolphin.ui.newversion.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jallavel.dolphin.R;
import com.jallavel.dolphin.bean.event.ReturnInfo;
import com.jallavel.dolphin.ui.base.BaseActivity;
import com.jallavel.dolphin.utils.ToastUtil;
import com.jallavel.dolphin.utils.http.DataRequest;

public class CouponCodeActivity extends BaseActivity {
    private EditText et_code;
    private TextView tv_sure;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_couponcode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        et_code = (EditText)findViewById(R.id.et_code);
        tv_sure = (TextView)findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String code = et_code.getText().toString();
                // An empty field stops here with a prompt, and no request is sent.
                if (TextUtils.isEmpty(code)){
                    ToastUtil.showTextToast("请输入优惠码");
                }else{
                    DataRequest.bindCode(code,(isSuccess, result, jsonData) -> {
                        if (!isSuccess) {
                            ToastUtil.showTextToast(result);
                            return;
                        }
                        ReturnInfo returnInfo = JSONObject.parseObject(result, ReturnInfo.class);
                        // The code is kept and the screen stays open in both cases, so the user
                        // can edit the code and try again.
                        if (returnInfo.getRet() == 200){
                            ToastUtil.showTextToast("操作成功");
                        }else{
                            ToastUtil.showTextToast("操作失败，请输入正确的优惠码");
                        }
                    });
                }
            }
        });
    }
}
