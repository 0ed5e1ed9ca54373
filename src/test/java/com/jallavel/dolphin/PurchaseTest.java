/*
 * Walks the purchase path against the in-process backend: a locked lesson opens its product
 * detail, the detail opens the buy screen, and buying makes an order whose number the app keeps in
 * Constants.ORID for the address form. WeChat pay and login results are handed to the app's entry
 * screens through the OpenSDK's channel, and every EventBus post lands in events so tests can
 * check what those screens announced. Coupons are bound on their own screen and sent with a buy,
 * and the address form's checks are run in order. Helpers log in, reach the buy screen and fill
 * forms the way a user would.
 */
package com.jallavel.dolphin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jallavel.dolphin.bean.event.PayFail;
import com.jallavel.dolphin.bean.event.PaySucess;
import com.jallavel.dolphin.bean.event.WxCode;
import com.jallavel.dolphin.ui.activity.CodeLoginActivity;
import com.jallavel.dolphin.ui.newversion.activity.AddAdressActivity;
import com.jallavel.dolphin.ui.newversion.activity.CouponCodeActivity;
import com.jallavel.dolphin.ui.newversion.activity.CoursesListActivity;
import com.jallavel.dolphin.ui.newversion.activity.LessonBuyActivity;
import com.jallavel.dolphin.ui.newversion.activity.LessonBuySuccessActivity;
import com.jallavel.dolphin.ui.newversion.activity.LessonDetailActivity;
import com.jallavel.dolphin.utils.sp.LoginPrefs;
import com.jallavel.dolphin.wxapi.WXEntryActivity;
import com.jallavel.dolphin.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /**
     * Every event posted to the default bus during a test, in posting order.
     */
    private final List<Object> events = new ArrayList<>();
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        AppHost.freshInstall();
        backend = AppHost.backend();
        // Registered before each test and unregistered after it, so the default bus never holds an
        // earlier test's instance.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    @Test
    public void lockedLessonOpensTheProductAndItsBuyScreen() throws Exception {
        logIn("13800060001");
        // The same extras a row in My courses sends: the course id as class_id.
        Intent row = new Intent(AppHost.app(), CoursesListActivity.class).putExtra("class_id", "2").putExtra("title", "一年级下册 识字");
        Activity list = AppHost.start(row);
        RecyclerView lessons = list.findViewById(R.id.rv_all);
        // Rows arrive with the server's reply; the first is a locked lesson.
        AppHost.await(() -> lessons.getChildCount() > 0);
        lessons.getChildAt(0).performClick();
        Activity detail = AppHost.follow();
        assertTrue(detail instanceof LessonDetailActivity);
        awaitProduct(detail);
        // Course "2" has product page 102, and the buy screen gets courseId "102".
        assertEquals("http://api.app-backend.example/page/102.html", shadowOf((WebView) detail.findViewById(R.id.web)).getLastLoadedUrl());
        // buysucc stays hidden while the course is unpaid.
        assertEquals(View.GONE, detail.findViewById(R.id.buysucc).getVisibility());

        detail.findViewById(R.id.buy).performClick();
        // Buy closes the detail as it opens the buy screen.
        assertTrue(detail.isFinishing());
        Activity buy = AppHost.follow();
        assertTrue(buy instanceof LessonBuyActivity);
        assertEquals("102", buy.getIntent().getStringExtra("courseId"));
        assertEquals("一年级下册 识字 全套", text(buy, R.id.name));
        assertEquals("￥99.00", text(buy, R.id.price));
        assertEquals(0xFFF44336, ((TextView) buy.findViewById(R.id.price)).getCurrentTextColor()); // the price, not the name, in red
        assertNotEquals(0xFFF44336, ((TextView) buy.findViewById(R.id.name)).getCurrentTextColor());
        ImageView cover = buy.findViewById(R.id.iv);
        AppHost.await(() -> cover.getDrawable() != null);
    }

    @Test
    public void productDetailHidesBuyWhenPaidAndSendsTheLoggedOutToLogin() throws Exception {
        // Logged out: the detail still loads its product, but buy sends the user to login with
        // jump 1 and keeps the detail open.
        Activity detail = AppHost.start(detailIntent("3"));
        awaitProduct(detail);
        detail.findViewById(R.id.buy).performClick();
        Intent login = AppHost.nextStarted();
        assertEquals(CodeLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra("jump", 0));
        assertFalse(detail.isFinishing());

        logIn("13800060002");
        Activity free = AppHost.start(detailIntent("1")); // a free course: no product, so no detail comes
        AppHost.await(() -> "该课程没有在售商品".equals(ShadowToast.getTextOfLatestToast()));
        free.findViewById(R.id.buy).performClick();
        // With no product, buy starts nothing.
        assertNull(AppHost.nextStarted());
        // Once the account owns course "3", its detail swaps the buy button for buysucc.
        backend.accounts.get("13800060002").getJSONArray("courses").add("3");
        Activity paid = AppHost.start(detailIntent("3"));
        awaitProduct(paid);
        assertEquals(View.GONE, paid.findViewById(R.id.buy).getVisibility());
        assertEquals(View.VISIBLE, paid.findViewById(R.id.buysucc).getVisibility());
    }

    @Test
    public void buyMakesTheOrderAndKeepsItsNumber() throws Exception {
        Activity buy = buyScreen("13800060003", "3");
        assertEquals("￥129.00", text(buy, R.id.price));
        buy.findViewById(R.id.buy).performClick();
        // The order number appears in Constants.ORID once the server answers.
        AppHost.await(() -> !Constants.ORID.isEmpty());
        // Course "3" sells product 103 at 129.00; with no coupon typed the order has no
        // couponCode.
        JSONObject order = backend.orders.get(Constants.ORID);
        assertEquals("103", order.getString("productId"));
        assertEquals("129.00", order.getString("total"));
        assertNull(order.getString("couponCode"));
    }

    @Test
    public void aFailedBuyRequestClosesItsDialogAndSaysWhy() throws Exception {
        Activity buy = buyScreen("13800060011", "3");
        LoginPrefs.clear(); // the session ended meanwhile
        buy.findViewById(R.id.buy).performClick();
        // The dialog is up while the request runs and is closed once the failure toast shows.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        AppHost.await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void buySendsATypedCouponAndShowsARefusal() throws Exception {
        logIn("13800060004");
        Activity coupon = Robolectric.buildActivity(CouponCodeActivity.class).setup().get();
        // The coupon is bound to the account first; buyScreen(null, ...) below keeps this login.
        bindCoupon(coupon, "DOLPHIN10");
        AppHost.await(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        Activity buy = buyScreen(null, "5");
        ((EditText) buy.findViewById(R.id.et_code)).setText("DOLPHIN10");
        buy.findViewById(R.id.buy).performClick();
        AppHost.await(() -> !Constants.ORID.isEmpty());
        // The bound coupon brings course "5"'s order to 69.00.
        assertEquals("69.00", backend.orders.get(Constants.ORID).getString("total"));

        Activity again = buyScreen(null, "5");
        ((EditText) again.findViewById(R.id.et_code)).setText("SPRING30");
        again.findViewById(R.id.buy).performClick();
        AppHost.await(() -> "优惠码无效".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", Constants.ORID);
    }

    @Test
    public void paidResultOpensTheSuccessScreen() throws Exception {
        // errCode 0 is a paid result: PaySucess is posted, the entry closes and the success screen
        // opens.
        Activity entry = deliver(WXPayEntryActivity.class, pay(0));
        assertTrue(events.get(0) instanceof PaySucess);
        assertTrue(entry.isFinishing());
        assertTrue(AppHost.follow() instanceof LessonBuySuccessActivity);
    }

    @Test
    public void cancelledOrFailedPayPostsPayFailAndCloses() throws Exception {
        // -2 posts PayFail with the cancel message, yet the toast reads the same as for a failure.
        Activity cancelled = deliver(WXPayEntryActivity.class, pay(-2));
        assertEquals("支付已取消", ((PayFail) events.get(0)).getMsg());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(cancelled.isFinishing());

        // -1 posts PayFail with the failure message; neither result opens another screen.
        Activity failed = deliver(WXPayEntryActivity.class, pay(-1));
        assertEquals("支付失败", ((PayFail) events.get(1)).getMsg());
        assertTrue(failed.isFinishing());
        assertNull(AppHost.nextStarted());
    }

    @Test
    public void deliveryAddressIsStoredOnTheOrder() throws Exception {
        Activity buy = buyScreen("13800060005", "2");
        buy.findViewById(R.id.buy).performClick();
        AppHost.await(() -> !Constants.ORID.isEmpty());
        // Paying the order just made leads to the success screen, whose button opens the address
        // form for Constants.ORID.
        deliver(WXPayEntryActivity.class, pay(0));
        Activity success = AppHost.follow();
        success.findViewById(R.id.addaddress).performClick();
        Activity form = AppHost.follow();
        fill(form, "13900001111", "王小明", "北京市海淀区1号");
        // Grade wheel item 2 shows 三年级 and is stored as grade "3".
        pickGrade(form, 2);
        assertEquals("三年级", text(form, R.id.tvgrade));
        form.findViewById(R.id.addaddress).performClick();
        AppHost.await(form::isFinishing);
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        JSONObject order = backend.orders.get(Constants.ORID);
        assertEquals("13900001111 王小明 北京市海淀区1号 3", order.getString("phone") + " " + order.getString("nickname")
                + " " + order.getString("detailAddr") + " " + order.getString("grade"));
    }

    @Test
    public void addressFormChecksInOrderAndKeepsTheFormOnARefusal() throws Exception {
        Constants.ORID = "0"; // an order the server does not know
        Activity form = Robolectric.buildActivity(AddAdressActivity.class).setup().get();
        // Each row is phone, name, address and the toast expected; a row fills exactly what the
        // previous refusal asked for, so the checks run phone present, 11 digits, name, address,
        // then grade.
        String[][] steps = {{"", "", "", "请输入手机号"}, {"1390000", "", "", "请输入正确的11位手机号"},
                {"13900001111", "", "", "请输入收货人姓名"}, {"13900001111", "王小明", "", "请输入收货地址"},
                {"13900001111", "王小明", "北京", "请选择年级"}};
        for (String[] step : steps) {
            fill(form, step[0], step[1], step[2]);
            form.findViewById(R.id.addaddress).performClick();
            assertEquals(step[3], ShadowToast.getTextOfLatestToast());
        }
        ConnectivityManager net = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = net.getActiveNetworkInfo();
        // With no active network the form refuses before sending; the network is put back for the
        // last step.
        shadowOf(net).setActiveNetworkInfo(null);
        form.findViewById(R.id.addaddress).performClick();
        assertEquals("网络不可用，请检查网络连接", ShadowToast.getTextOfLatestToast());
        shadowOf(net).setActiveNetworkInfo(online);

        // All fields are valid but no one is logged in: the server refuses and the form stays
        // open.
        pickGrade(form, 0);
        form.findViewById(R.id.addaddress).performClick();
        AppHost.await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
    }

    @Test
    public void couponFromTheMineTabIsBound() throws Exception {
        // logIn returns the main screen login opened.
        Activity main = logIn("13800060007");
        AccountTest.tab(main, R.id.ll_mine).performClick();
        main.findViewById(R.id.mineyouhui).performClick();
        Activity coupon = AppHost.follow();
        assertTrue(coupon instanceof CouponCodeActivity);
        bindCoupon(coupon, "NEWUSER20");
        AppHost.await(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void couponRefusesEmptyUnknownAndUsedCodes() throws Exception {
        logIn("13800060008");
        Activity coupon = Robolectric.buildActivity(CouponCodeActivity.class).setup().get();
        // An empty code is refused on the spot, so no wait is needed.
        bindCoupon(coupon, "");
        assertEquals("请输入优惠码", ShadowToast.getTextOfLatestToast());
        bindCoupon(coupon, "SPRING30");
        AppHost.await(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        // NOSUCHCODE is unknown; SPRING30 is by now already bound.
        for (String code : new String[]{"NOSUCHCODE", "SPRING30"}) {
            // Both refusals show the same text, so the toast is reset each round to keep the wait
            // from matching the previous one.
            ShadowToast.reset();
            bindCoupon(coupon, code);
            AppHost.await(() -> "操作失败，请输入正确的优惠码".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void wechatLoginResultPostsItsCode() throws Exception {
        // errCode stays 0, so the entry treats it as a granted login and posts its code as WxCode.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wxcode42";
        Activity entry = deliver(WXEntryActivity.class, resp);
        assertEquals("wxcode42", ((WxCode) events.get(0)).getCode());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void wechatCancelledOrDeniedResultsShowTheirMessages() throws Exception {
        // Paired by index with codes and messages: a cancelled login, a cancelled share and a
        // denied login.
        BaseResp[] results = {new SendAuth.Resp(), new SendMessageToWX.Resp(), new SendAuth.Resp()};
        int[] codes = {BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED};
        String[] messages = {"取消了微信登录", "取消了微信分享", "拒绝授权微信登录"};
        for (int i = 0; i < results.length; i++) {
            results[i].errCode = codes[i];
            Activity entry = deliver(WXEntryActivity.class, results[i]);
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            assertTrue(entry.isFinishing());
        }
        // None of these results posts an event.
        assertTrue(events.isEmpty());
    }

    /** Logs in through the login screen; returns the main screen it opens. */
    private static Activity logIn(String phone) throws Exception {
        // Login starts the main screen, which follow() opens and returns.
        AccountTest.logIn(Robolectric.buildActivity(CodeLoginActivity.class).setup().get(), phone);
        return AppHost.follow();
    }

    /** The product's buy screen, reached from its detail as a locked lesson opens it; logs in first given a phone. */
    private static Activity buyScreen(String phone, String courseId) throws Exception {
        if (phone != null) {
            logIn(phone);
        }
        Activity detail = AppHost.start(detailIntent(courseId));
        awaitProduct(detail);
        detail.findViewById(R.id.buy).performClick();
        return AppHost.follow();
    }

    private static Intent detailIntent(String courseId) {
        return new Intent(AppHost.app(), LessonDetailActivity.class).putExtra("courseId", courseId);
    }

    /**
     * The product page loads into the web view only once the product arrives, so a loaded url
     * marks the detail as filled.
     */
    private static void awaitProduct(Activity detail) throws InterruptedException {
        WebView web = detail.findViewById(R.id.web);
        AppHost.await(() -> shadowOf(web).getLastLoadedUrl() != null);
    }

    private static void bindCoupon(Activity coupon, String code) {
        ((EditText) coupon.findViewById(R.id.et_code)).setText(code);
        // tv_sure submits the typed code.
        coupon.findViewById(R.id.tv_sure).performClick();
    }

    private static void fill(Activity form, String phone, String name, String address) {
        ((EditText) form.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) form.findViewById(R.id.et_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_address)).setText(address);
    }

    private static void pickGrade(Activity form, int position) {
        form.findViewById(R.id.rlgrade).performClick();
        // Reuses ProfileTest.wheel to turn the open grade wheel and confirm it.
        ProfileTest.wheel(position);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static PayResp pay(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        return resp;
    }

    /** Hands the result to the app's entry screen as WeChat does: the response's bundle, through the OpenSDK's channel. */
    private static Activity deliver(Class<? extends Activity> entry, BaseResp resp) {
        Bundle bundle = new Bundle();
        // The response writes its own fields into the bundle, as the reply the entry screen parses
        // would carry them.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = AppHost.app().getPackageName();
        args.targetClassName = entry.getName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        // send() must reach the named entry activity; follow() then opens the screen it started.
        assertTrue(MMessageActV2.send(AppHost.app(), args));
        return AppHost.follow();
    }
}
