/*
 * Shows a course's name, price and cover from the intent extras and, on the buy tap, asks the
 * server for a WeChat Pay order for the courseId extra, adding a coupon code when one is typed. A
 * payable answer is copied into a PayReq and handed to the WeChat SDK through mApi. onCreate
 * clears Constants.ORID, and only a payable order writes its order number there. The progress
 * dialog stays up while payment is handed off; onRestart dismisses it and closes this screen when
 * the user comes back.
 */
package com.jallavel.dolphin.ui.newversion.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.jallavel.dolphin.Constants;
import com.jallavel.dolphin.R;
import com.jallavel.dolphin.bean.mine.WeChatPayData;
import com.jallavel.dolphin.ui.base.BaseActivity;
import com.jallavel.dolphin.utils.DialogUtil;
import com.jallavel.dolphin.utils.ToastUtil;
import com.jallavel.dolphin.utils.http.DataRequest;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class LessonBuyActivity extends BaseActivity {

    @ViewInject(R.id.et_code)
    private EditText et_code;

    @ViewInject(R.id.name)
    private TextView name;

    @ViewInject(R.id.price)
    private TextView price;

    @ViewInject(R.id.iv)
    private ImageView iv;

    @ViewInject(R.id.buy)
    private TextView buy;

    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);
        getData();
        // Cleared before any order exists; getWeChat sets it only after the server returns ret 200
        // and a non-empty appId.
        Constants.ORID = "";
        // The API object is created and registered here; init() repeats the same two steps if mApi
        // is null when the order answer arrives.
        mApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        mApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void getData() {
        name.setText(getIntent().getStringExtra("name"));
        price.setText("￥" + getIntent().getStringExtra("price"));
        Glide.with(this).load(getIntent().getStringExtra("coverUrl")).into(iv);
    }

    @OnClick(R.id.buy)
    public void tobuy(View view) {
        getWeChat();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lessonbuy;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Any return to this stopped screen, such as coming back from the WeChat app, closes it and
     * drops the payment dialog.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        finish();
        DialogUtil.dismissDialog();
    }

    private void init() {
        mApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        mApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Order number of the last payable order, set just before the PayReq is sent.
     */
    private String mOrderNo;
    private IWXAPI mApi;

    private void getWeChat() {

        Map map = new HashMap<>();
        // The coupon code is sent only when typed; productId comes from the courseId extra.
        if(!TextUtils.isEmpty(et_code.getText().toString())){
            map.put("couponCode", et_code.getText().toString());
        }
        map.put("productId", getIntent().getStringExtra("courseId"));

        DialogUtil.showDialog(LessonBuyActivity.this, "正在支付中。。。");
        // The second value, error, is the message to show on failure and the order JSON on
        // success.
        DataRequest.buyCourse(map, (isSuccess, error, response) -> {
            if (!isSuccess) {
                DialogUtil.dismissDialog();
                ToastUtil.showTextToast(error);
                return;
            }
            // A parse failure or a missing data object lands in the catch, which dismisses the
            // dialog and shows pay_error.
            try {

                WeChatPayData md = JSONObject.parseObject(error, WeChatPayData.class);
                // Each failure path dismisses the dialog before its toast; only a sent PayReq
                // leaves it up.
                if (md.getRet() != 200) {
                    DialogUtil.dismissDialog();
                    ToastUtil.showTextToast(md.getMsg());
                    return;
                }
                // An order without an appId cannot be paid, so it stops here with pay_error.
                if (TextUtils.isEmpty(md.getData().getAppId())) {
                    DialogUtil.dismissDialog();
                    ToastUtil.showTextToast(getString(R.string.pay_error));
                    return;
                }
                if (mApi == null) {
                    init();
                }
                mOrderNo = md.getData().getOrderNo();
                Constants.ORID = mOrderNo;
                // Each server field maps one to one onto PayReq, with packageStr going into
                // packageValue and extData tagging the request as "DOLPHIN_ORDER".
                PayReq request = new PayReq();
                request.appId = md.getData().getAppId();
                request.partnerId = md.getData().getPartnerId();
                request.prepayId = md.getData().getPrepayId();
                request.nonceStr = md.getData().getNonceStr();
                request.timeStamp = md.getData().getTimestamp();
                request.packageValue = md.getData().getPackageStr();
                request.sign = md.getData().getSign();
                request.extData = "DOLPHIN_ORDER";
                mApi.sendReq(request);
            } catch (Exception e) {
                e.printStackTrace();
                DialogUtil.dismissDialog();
                ToastUtil.showTextToast(getString(R.string.pay_error));
            }
        });
    }
}
