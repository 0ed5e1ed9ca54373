/*
 * Drives the account flows through the app's real screens under Robolectric: phone login, the
 * send-code countdown, skip and close, binding a phone, the ad splash, the main tabs and logging
 * out. Each test starts from AppHost.freshInstall and the backend from AppHost.backend(), and
 * registers itself with EventBus so the subscriber methods record event classes in arrival order.
 * Started activities are taken in order from AppHost.nextStarted or opened with AppHost.follow;
 * asynchronous results are waited for with AppHost.await, and AppHost.idle lets timed work run.
 */
package com.jallavel.dolphin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallavel.dolphin.bean.event.Exit;
import com.jallavel.dolphin.bean.event.RefreshCourse;
import com.jallavel.dolphin.bean.event.ShowMineCourse;
import com.jallavel.dolphin.bean.event.WorkUploadOk;
import com.jallavel.dolphin.ui.activity.CodeLoginActivity;
import com.jallavel.dolphin.ui.activity.MainActivity;
import com.jallavel.dolphin.ui.newversion.activity.AdActivity;
import com.jallavel.dolphin.ui.newversion.fragment.NewHomeFragment;
import com.jallavel.dolphin.ui.newversion.fragment.NewMineFragment;
import com.jallavel.dolphin.utils.sp.LoginPrefs;
import com.jallavel.dolphin.utils.sp.UserPrefs;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Event classes in the order they were posted; assertions compare whole lists, so order and
     * repeats both count.
     */
    private final List<Class<?>> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppHost.freshInstall();
        AppHost.backend();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering is needed because EventBus keeps a registered subscriber and would
        // otherwise go on delivering to an earlier test's instance.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void on(WorkUploadOk event) {
        events.add(WorkUploadOk.class);
    }

    @Subscribe
    public void on(RefreshCourse event) {
        events.add(RefreshCourse.class);
    }

    @Subscribe
    public void on(Exit event) {
        events.add(Exit.class);
    }

    @Test
    public void phoneLoginOpensMainWithTheHomeDataFromTheServer() throws Exception {
        Activity login = Robolectric.buildActivity(CodeLoginActivity.class).setup().get();
        logIn(login, "13800000001");

        // A successful login finishes the login screen and leaves LoginPrefs reporting a logged-in
        // user.
        assertTrue(login.isFinishing());
        assertTrue(LoginPrefs.isLogin());
        String stored = AppHost.app().getSharedPreferences("LoginPref", 0).getAll().toString();
        // The ticket must not be readable from the LoginPref file: its text may contain neither
        // the word "ticket" nor the ticket itself.
        assertFalse(stored.contains("ticket") || stored.contains(LoginPrefs.getTicket()));
        Activity main = AppHost.follow();
        assertTrue(main instanceof MainActivity);
        View dial = main.findViewById(R.id.freebtn);
        // The free button turns visible only once the home data has arrived, so waiting for it
        // waits for the server's answer; the empty view must then stay hidden.
        AppHost.await(() -> dial.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void loginChecksPhoneAndCodeCountsDownAndStoresNothingOnARefusal() throws Exception {
        Activity login = Robolectric.buildActivity(CodeLoginActivity.class).setup().get();
        EditText phone = login.findViewById(R.id.et_phone);
        TextView send = login.findViewById(R.id.tv_send_code);
        View go = login.findViewById(R.id.tv_login);
        // Both buttons check the phone the same way: an empty field and a 10-digit number each
        // give their own toast and go no further.
        for (View button : new View[]{send, go}) {
            phone.setText("");
            assertToast(button, "请输入手机号");
            phone.setText("1380000000");
            assertToast(button, "请输入正确的11位手机号");
        }
        phone.setText("13800000002");
        // With a valid phone but no code, login stops at the code toast.
        assertToast(go, "请输入验证码");

        send.performClick();
        AppHost.await(() -> !send.isEnabled());
        // The first text read after the button disables already shows the full 60 seconds.
        assertEquals("60s", send.getText().toString());
        // Letting 60 seconds pass ends the countdown and restores the original label and the
        // enabled state.
        AppHost.idle(60000);
        assertTrue(send.isEnabled());
        assertEquals("获取验证码", send.getText().toString());

        String code = AppHost.backend().codes.get("13800000002");
        ((EditText) login.findViewById(R.id.et_code)).setText(code.equals("000000") ? "000001" : "000000");
        go.performClick();
        AppHost.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LoginPrefs.isLogin());
        assertFalse(login.isFinishing());
        // A refused code leaves no login stored, the screen open and no activity started.
        assertNull(AppHost.nextStarted());
    }

    @Test
    public void skipOpensMainOrOnlyClosesWithJumpAndAStoredTicketSkipsLogin() {
        Activity login = Robolectric.buildActivity(CodeLoginActivity.class).setup().get();
        // By default skip closes login and opens the main screen.
        login.findViewById(R.id.tv_skip).performClick();
        assertTrue(login.isFinishing());
        assertStarted(MainActivity.class);

        // With jump set to 1 the skip button reads as a close button and only finishes.
        Activity closeOnly = AppHost.start(new Intent(AppHost.app(), CodeLoginActivity.class).putExtra("jump", 1));
        TextView skip = closeOnly.findViewById(R.id.tv_skip);
        assertEquals("关闭", skip.getText().toString());
        skip.performClick();
        assertTrue(closeOnly.isFinishing());
        assertNull(AppHost.nextStarted());

        // A stored ticket makes a new login screen finish at once and open main without any input.
        LoginPrefs.setTicket("a-ticket");
        assertTrue(Robolectric.buildActivity(CodeLoginActivity.class).setup().get().isFinishing());
        assertStarted(MainActivity.class);
    }

    @Test
    public void bindPhoneStoresTheMaskedPhonePostsAndCloses() throws Exception {
        logIn(Robolectric.buildActivity(CodeLoginActivity.class).setup().get(), "13800000003");
        // Takes the MainActivity intent the login started, so later nextStarted calls see only
        // what the bind screen does.
        AppHost.nextStarted();
        Activity bind = AppHost.start(new Intent(AppHost.app(), CodeLoginActivity.class).putExtra("is_bind", true));
        assertEquals("绑定手机", ((TextView) bind.findViewById(R.id.tv_login_title)).getText().toString());
        // In bind mode the title changes and the description block is hidden.
        assertEquals(View.GONE, bind.findViewById(R.id.ll_desc).getVisibility());

        logIn(bind, "13812345678");

        // The bound phone is stored with its middle four digits masked: 13812345678 becomes
        // 138****5678.
        assertEquals("138****5678", UserPrefs.getPhone());
        // Binding posts WorkUploadOk and then RefreshCourse, each exactly once.
        assertEquals(Arrays.asList(WorkUploadOk.class, RefreshCourse.class), events);
        assertTrue(AppHost.backend().accounts.containsKey("13812345678"));
    }

    @Test
    public void aBindRefusedByTheServerShowsItsMessageAndStoresNothing() throws Exception {
        logIn(Robolectric.buildActivity(CodeLoginActivity.class).setup().get(), "13800000004");
        AppHost.nextStarted();
        Activity bind = AppHost.start(new Intent(AppHost.app(), CodeLoginActivity.class).putExtra("is_bind", true));
        ((EditText) bind.findViewById(R.id.et_phone)).setText("13800000004");
        ((EditText) bind.findViewById(R.id.et_code)).setText("123456");
        // The code 123456 is typed without asking the backend for one, so the server refuses the
        // bind.
        bind.findViewById(R.id.tv_login).performClick();

        AppHost.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bind.isFinishing());
        // A refused bind stores no phone and posts no events.
        assertEquals("", UserPrefs.getPhone());
        assertTrue(events.isEmpty());
    }

    @Test
    public void adShowsTheServersPictureCountsDownThenOpensLogin() throws Exception {
        Activity ad = AppHost.start(new Intent(AppHost.app(), AdActivity.class));
        TextView showNum = ad.findViewById(R.id.showNum);
        AppHost.await(() -> showNum.getText().length() > 0);
        // showTime is 3: whole seconds left, truncated, so the first tick may read 2
        int first = Integer.parseInt(showNum.getText().toString());
        assertTrue(first <= 3);
        // One second later the number has dropped by exactly one.
        AppHost.idle(1000);
        assertEquals(String.valueOf(first - 1), showNum.getText().toString());
        AppHost.idle(1500);
        // 2.5 seconds after the first reading the ad is still open.
        assertFalse(ad.isFinishing());
        ImageView picture = ad.findViewById(R.id.imgad);
        AppHost.await(() -> picture.getDrawable() != null);
        // Once the picture has loaded, 700 ms more is enough for the countdown to end and open
        // login.
        AppHost.idle(700);
        assertTrue(ad.isFinishing());
        assertStarted(CodeLoginActivity.class);
    }

    @Test
    public void anAdThatCannotBeHadOpensLoginAndLeavingTheAdEndsItsCountdown() throws Exception {
        // Port 0 lets the system pick a free port.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        int[] answered = {0};
        failing.createContext("/", exchange -> { // an error status first, then an answer without data
            byte[] body = "{\"ret\":500}".getBytes();
            // The first request gets status 500; every later one gets 200 with the same body.
            exchange.sendResponseHeaders(answered[0]++ == 0 ? 500 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        failing.start();
        String port = System.getProperty("http.proxyPort");
        // Swaps in this server's port as the proxy port the app's HTTP traffic follows, so the ad
        // requests here get failing answers; the finally block puts the old port back.
        System.setProperty("http.proxyPort", String.valueOf(failing.getAddress().getPort()));
        try {
            // Two rounds, so that both the error status and the answer without data are met; each
            // must end the ad screen and open login.
            for (int i = 0; i < 2; i++) {
                Activity ad = AppHost.start(new Intent(AppHost.app(), AdActivity.class));
                AppHost.await(ad::isFinishing);
                assertStarted(CodeLoginActivity.class);
            }
        } finally {
            System.setProperty("http.proxyPort", port);
            failing.stop(0);
        }

        ActivityController<AdActivity> left = Robolectric.buildActivity(AdActivity.class).setup();
        TextView showNum = left.get().findViewById(R.id.showNum);
        AppHost.await(() -> showNum.getText().length() > 0);
        // Pressing back while the countdown runs and then destroying the screen must stop the
        // countdown: 4 seconds later nothing has been started.
        back(left.get());
        left.pause().stop().destroy();
        AppHost.idle(4000);
        assertNull(AppHost.nextStarted());
    }

    @Test
    public void mainTabsSwitchFragmentsEachResumeFetchesTheUserAndBackTwiceCloses() throws Exception {
        logIn(Robolectric.buildActivity(CodeLoginActivity.class).setup().get(), "13800000005");
        // Overwriting the phone lets the test see when main fetches the user again.
        UserPrefs.setPhone("stale");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, AppHost.nextStarted()).setup();
        MainActivity main = controller.get();
        AppHost.await(() -> "13800000005".equals(UserPrefs.getPhone()));
        UserPrefs.setPhone("stale");
        // A pause and resume alone must bring another user fetch.
        controller.pause().resume();
        AppHost.await(() -> "13800000005".equals(UserPrefs.getPhone()));
        // The fetched user also sets the nickname.
        assertEquals("用户0005", UserPrefs.getNickname());

        assertTrue(shown(main) instanceof NewHomeFragment);
        main.findViewById(R.id.ll_course).performClick();
        Fragment course = shown(main);
        // The course tab shows a NewMineFragment, not a fragment type of its own.
        assertTrue(course instanceof NewMineFragment);
        assertTrue(main.findViewById(R.id.ll_course).isSelected());
        // Only the selected tab's label takes a different colour; the two unselected tabs match.
        assertNotEquals(tabColour(main, R.id.ll_home), tabColour(main, R.id.ll_course));
        assertEquals(tabColour(main, R.id.ll_home), tabColour(main, R.id.ll_mine));
        // ll_mine is looked up through tab() so that the home fragment's own ll_mine section is
        // not found instead.
        tab(main, R.id.ll_mine).performClick();
        assertTrue(shown(main) instanceof NewMineFragment);
        // The mine tab uses a different NewMineFragment instance from the course tab.
        assertNotSame(course, shown(main));
        main.findViewById(R.id.ll_home).performClick();
        assertTrue(shown(main) instanceof NewHomeFragment);
        EventBus.getDefault().post(new ShowMineCourse());
        // Posting ShowMineCourse switches back to the very same course instance, so it was kept
        // rather than recreated.
        assertSame(course, shown(main));

        back(main);
        // The first back press only shows the exit hint.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // After 2.1 seconds the earlier press no longer counts, so the next back press only warns
        // again; the one right after it closes main.
        Thread.sleep(2100);
        back(main);
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void logOutClearsTheAccountAndClosesMainCancelKeepsItLoggedOutOpensLogin() throws Exception {
        logIn(Robolectric.buildActivity(CodeLoginActivity.class).setup().get(), "13800000006");
        MainActivity main = (MainActivity) AppHost.follow();
        tab(main, R.id.ll_mine).performClick();
        View mineset = shown(main).getView().findViewById(R.id.mineset);

        // The first dialog is cancelled: it is dismissed and the login stays.
        mineset.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(LoginPrefs.isLogin());

        mineset.performClick();
        // The phone is set just before exiting so that clearing it to "" can be seen.
        UserPrefs.setPhone("13800000006");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
        assertFalse(LoginPrefs.isLogin());
        assertEquals("", UserPrefs.getPhone());
        // Logging out posts Exit exactly once and finishes main.
        assertEquals(Arrays.asList(Exit.class), events);
        assertTrue(main.isFinishing());

        // Opens the MainActivity started after logout; its settings entry now leads to login with
        // jump set to 1.
        MainActivity loggedOut = (MainActivity) AppHost.follow();
        tab(loggedOut, R.id.ll_mine).performClick();
        shown(loggedOut).getView().findViewById(R.id.mineset).performClick();
        Intent login = AppHost.nextStarted();
        assertEquals(CodeLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra("jump", 0));
    }

    /** Types the phone, asks for a code, types the code the server sent and logs in, as the user does. */
    static void logIn(Activity login, String phone) throws Exception {
        // Waits for the backend to record a code for this phone because sending is asynchronous,
        // types that code, then waits for the login screen to finish.
        BackendStandIn backend = AppHost.backend();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.tv_send_code).performClick();
        AppHost.await(() -> backend.codes.containsKey(phone));
        ((EditText) login.findViewById(R.id.et_code)).setText(backend.codes.get(phone));
        login.findViewById(R.id.tv_login).performClick();
        AppHost.await(login::isFinishing);
    }

    private static void assertToast(View button, String text) {
        // Clearing the recorded toasts first means an earlier toast with the same text cannot
        // satisfy the check.
        ShadowToast.reset();
        button.performClick();
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static void assertStarted(Class<?> type) {
        // Takes the next started intent, so each call consumes one started activity in order.
        assertEquals(type.getName(), AppHost.nextStarted().getComponent().getClassName());
    }

    private static Fragment shown(MainActivity main) {
        Fragment shown = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.framelayout && !fragment.isHidden()) {
                // At most one fragment in the container may be visible; finding a second one fails
                // the test.
                assertNull(shown);
                shown = fragment;
            }
        }
        return shown;
    }

    /** The tab bar's view: the home tab has an ll_mine section of its own. */
    static View tab(Activity main, int id) {
        return ((View) main.findViewById(R.id.ll_home).getParent()).findViewById(id);
    }

    private static int tabColour(Activity main, int id) {
        // The label colour is read from the tab's first child, which must be a TextView.
        return ((TextView) ((ViewGroup) tab(main, id)).getChildAt(0)).getCurrentTextColor();
    }

    private static void back(Activity activity) {
        // Only ACTION_DOWN is dispatched; in these tests each call counts as one back press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
