/*
 * Receives WeChat login and share results after the SDK hands this activity an intent. Both
 * onCreate and onNewIntent pass the intent to the SDK, which calls back onReq or onResp. On a
 * successful login the auth code is posted as a WxCode event for other screens to exchange; cancel
 * and denial show a toast. The activity closes after every response.
 */
package com.jallavel.dolphin.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.jallavel.dolphin.bean.event.WxCode;
import com.jallavel.dolphin.utils.ToastUtil;
import com.jallavel.dolphin.utils.log.JGLog;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";
    /**
     * Compared with resp.getType() to tell a login reply from a share reply.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1;
    private static final int RETURN_MSG_TYPE_SHARE = 2;
    private Context mContext;
    private IWXAPI mApi;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        mApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent() in line with the intent just handled.
        setIntent(intent);
        mApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        JGLog.d("回调");
    }


    @Override
    public void onResp(BaseResp resp) {
        String result = "";
        int type = resp.getType();
        // Only success, user cancel and auth denied act here; other error codes fall to the
        // default branch and just close the activity.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (type == RETURN_MSG_TYPE_LOGIN) {
                    //将微信返回的code通过事件发出
                    String code = ((SendAuth.Resp) resp).code;
                    EventBus.getDefault().post(new WxCode(code));
                } else if (type == RETURN_MSG_TYPE_SHARE) {
                    ToastUtil.showTextToast("微信分享成功");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "";
                if (type == RETURN_MSG_TYPE_LOGIN) {
                    result = "取消了微信登录";
                } else if (type == RETURN_MSG_TYPE_SHARE) {
                    result = "取消了微信分享";
                }
                // When the type is neither login nor share, result stays empty and the toast gets
                // an empty string.
                ToastUtil.showTextToast(result);

                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "拒绝授权微信登录";
                ToastUtil.showTextToast(result);
                break;
            default:
                break;
        }

        // Runs for every response so this screen never stays on top after WeChat returns.
        finish();
    }
}
