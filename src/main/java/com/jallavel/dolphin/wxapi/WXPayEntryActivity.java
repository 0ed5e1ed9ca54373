/*
 * Receives WeChat payment results and turns them into events and screens. The SDK is given each
 * incoming intent and calls onResp; for pay responses the loading dialog is dismissed, then
 * success posts PaySucess and opens the purchase success screen, while cancel or error post
 * PayFail with a message and show a toast. Responses of any other type are ignored and leave this
 * activity open.
 */
package com.jallavel.dolphin.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jallavel.dolphin.R;
import com.jallavel.dolphin.bean.event.PayFail;
import com.jallavel.dolphin.bean.event.PaySucess;
import com.jallavel.dolphin.ui.newversion.activity.LessonBuySuccessActivity;
import com.jallavel.dolphin.utils.DialogUtil;
import com.jallavel.dolphin.utils.ToastUtil;
import com.jallavel.dolphin.utils.log.JGLog;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wx_pay);
		
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		JGLog.d("pay回调");
	}

	@Override
	public void onResp(BaseResp resp) {
		JGLog.d("拉拉阿里" + resp.transaction);
		// Only pay results are handled; any other response type skips this block entirely.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
			DialogUtil.dismissDialog();
			// Error code 0 is success and -2 is user cancel; any other code is treated as a
			// general error.
			if (resp.errCode == 0){
				EventBus.getDefault().post(new PaySucess());
				// Finishing before startActivity still lets the success screen open, since
				// startActivity only needs this context.
				finish();
				JGLog.d("success");
				startActivity(new Intent(this, LessonBuySuccessActivity.class));
			} else if (resp.errCode == -2){
				// The cancel event carries the canceled string resource, while other errors carry
				// pay_error.
				EventBus.getDefault().post(new PayFail(getString(R.string.canceled)));
				ToastUtil.showTextToast("支付失败");
				JGLog.d("cancel");
			} else {
				ToastUtil.showTextToast("支付失败");
				EventBus.getDefault().post(new PayFail(getString(R.string.pay_error)));
				JGLog.d("error");
			}

			finish();
		}
	}
}
