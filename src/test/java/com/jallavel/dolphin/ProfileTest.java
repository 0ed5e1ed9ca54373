/*
 * Drives the mine tab and the screens it opens through Robolectric against an in-process backend
 * whose account records the tests edit directly. Each test logs in through the login screen, takes
 * the live JSONObject the backend keeps for that phone, and changes it or reads it back to check
 * what the app shows and saves. mineTab() builds MainActivity from the intent login started and
 * keeps its controller in main, so later pause().resume() calls and activity results reach the
 * same screen. texts() joins view texts with spaces so one assertEquals can check several fields
 * at once.
 */
package com.jallavel.dolphin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jallavel.dolphin.ui.activity.AboutUsActivity;
import com.jallavel.dolphin.ui.activity.CodeLoginActivity;
import com.jallavel.dolphin.ui.activity.MainActivity;
import com.jallavel.dolphin.ui.newversion.activity.CouponCodeActivity;
import com.jallavel.dolphin.ui.newversion.activity.CoursesListActivity;
import com.jallavel.dolphin.ui.newversion.activity.EditInfoActivity;
import com.jallavel.dolphin.ui.newversion.activity.MyCoursesActivity;
import com.jallavel.dolphin.ui.newversion.activity.PrivateActivity;
import com.jallavel.dolphin.utils.sp.LoginPrefs;
import com.lvfq.pickerview.lib.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import backend.BackendStandIn;
import me.iwf.photopicker.PhotoPicker;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Backend of the fresh install, read for the account records it holds.
     */
    private BackendStandIn backend;
    /**
     * Controller of the MainActivity a test is on; set by mineTab() or directly, and used to pause
     * and resume the screen or to hand it activity results.
     */
    private ActivityController<?> main;

    @Before
    public void setUp() throws Exception {
        // Each test starts from a fresh install, so no login or saved preference carries over
        // between tests.
        AppHost.freshInstall();
        backend = AppHost.backend();
    }

    @Test
    public void mineTabShowsTheProfileReloadsOnResumeAndOpensItsEntries() throws Exception {
        // The nickname the tests expect is 用户 plus the phone's last four digits, here 用户0701.
        JSONObject account = logIn("13800000701");
        // The record is edited before the tab loads, so the first profile already carries these
        // values: gender "0" shows 女 and the girl's default avatar, and grade 3 shows 三年级.
        account.fluentPut("gender", "0").fluentPut("grade", 3).fluentPut("age", "8");
        Activity mine = mineTab();
        assertEquals("用户0701 女 三年级 8岁", texts(mine, R.id.nickname, R.id.sex, R.id.grade, R.id.age));
        ImageView avatar = mine.findViewById(R.id.civ_avatar);
        assertEquals(R.mipmap.drawable_default_avatar_girl, shadowOf(avatar.getDrawable()).getCreatedFromResId());

        account.fluentPut("nickname", "小海豚").fluentPut("grade", 6);
        // Pausing and resuming the main screen makes the tab ask for the profile again; the wait
        // covers the reply arriving later.
        main.pause().resume();
        AppHost.await(() -> "小海豚".equals(texts(mine, R.id.nickname)));
        assertEquals("六年级", texts(mine, R.id.grade));

        // Paired by index with opens: the avatar, edit and message entries all open
        // EditInfoActivity.
        int[] entries = {R.id.choosePic, R.id.edit, R.id.btn_message, R.id.mineyouhui, R.id.minechat, R.id.mineour, R.id.mineprivate};
        Class<?>[] opens = {EditInfoActivity.class, EditInfoActivity.class, EditInfoActivity.class, CouponCodeActivity.class,
                MyCoursesActivity.class, AboutUsActivity.class, PrivateActivity.class};
        for (int i = 0; i < entries.length; i++) {
            mine.findViewById(entries[i]).performClick();
            // Each click must start exactly the screen paired with it; nextStarted() takes the
            // next intent the app started.
            assertEquals(opens[i].getName(), AppHost.nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void loggedOutTheMineTabSendsItsLoginOnlyEntriesToLogin() throws Exception {
        // Built without a login, so the tab has no profile to load.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        AccountTest.tab(main.get(), R.id.ll_mine).performClick();
        AppHost.await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        Activity mine = main.get();
        // Every login-only entry, mineset included, starts CodeLoginActivity with jump 1 instead
        // of its own screen.
        for (int id : new int[]{R.id.choosePic, R.id.edit, R.id.btn_message, R.id.mineyouhui, R.id.minechat, R.id.mineset}) {
            mine.findViewById(id).performClick();
            Intent login = AppHost.nextStarted();
            assertEquals(CodeLoginActivity.class.getName(), login.getComponent().getClassName());
            assertEquals(1, login.getIntExtra("jump", 0));
        }
        // About-us is not gated on login.
        mine.findViewById(R.id.mineour).performClick();
        assertEquals(AboutUsActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    }

    @Test
    public void editProfileFillsFromTheServerAndSavesEveryField() throws Exception {
        JSONObject account = logIn("13800000702");
        Activity mine = mineTab();
        int[] sexAndAge = {R.id.sex, R.id.iv_sex, R.id.age, R.id.iv_age};
        // 8 is View.GONE, so all four sex and age views start hidden.
        assertEquals("8 8 8 8", ViewsTest.visibility(mine.getWindow().getDecorView(), sexAndAge)); // a new user has neither yet
        // Set after the tab loaded, so only the edit screen's own request sees gender "1", grade 2
        // and age "9".
        account.fluentPut("gender", "1").fluentPut("grade", 2).fluentPut("age", "9");
        mine.findViewById(R.id.edit).performClick();
        Activity edit = AppHost.follow();
        AppHost.await(() -> "用户0702".equals(texts(edit, R.id.evname)));
        assertEquals("男 二年级 9", texts(edit, R.id.tvsex, R.id.tvgrade, R.id.tvage));

        // The woman icon selects gender "0".
        edit.findViewById(R.id.ivwoman).performClick();
        ((EditText) edit.findViewById(R.id.evname)).setText("小海豚");
        edit.findViewById(R.id.rlage).performClick();
        // Age wheel item 7 reads as 10.
        wheel(7);
        assertEquals("10", texts(edit, R.id.tvage));
        edit.findViewById(R.id.save).performClick();
        AppHost.await(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Grade was not touched on the form, so the saved record keeps 2 and the tab shows 二年级.
        assertEquals("小海豚 0 2 10", account.getString("nickname") + " " + account.getString("gender") + " "
                + account.getString("grade") + " " + account.getString("age"));

        main.pause().resume();
        AppHost.await(() -> "小海豚".equals(texts(mine, R.id.nickname)));
        assertEquals("女 二年级 10岁", texts(mine, R.id.sex, R.id.grade, R.id.age));
        // 0 is View.VISIBLE: once sex and age exist, the tab shows them.
        assertEquals("0 0 0 0", ViewsTest.visibility(mine.getWindow().getDecorView(), sexAndAge));
    }

    @Test
    public void editProfileAsksForNicknameGradeAndSexBeforeSendingAndCancelCloses() throws Exception {
        // Age is preset to 7 so the form lacks only nickname, grade and sex; the record must still
        // hold age "7" after the save.
        JSONObject account = logIn("13800000703").fluentPut("age", "7");
        Activity edit = Robolectric.buildActivity(EditInfoActivity.class).setup().get();
        AppHost.await(() -> "用户0703".equals(texts(edit, R.id.evname)));
        String[] refusals = {"请输入昵称", "请输入年级", "请输入性别"};
        ((EditText) edit.findViewById(R.id.evname)).setText("");
        // Each click names only the first missing field, then the loop supplies it: the nickname
        // after every refusal, and after the grade refusal grade wheel item 4, shown as 五年级 and
        // saved as 5, which leaves sex for the third click.
        for (String refusal : refusals) {
            edit.findViewById(R.id.save).performClick();
            assertEquals(refusal, ShadowToast.getTextOfLatestToast());
            ((EditText) edit.findViewById(R.id.evname)).setText("小海豚");
            if (refusal.equals("请输入年级")) {
                edit.findViewById(R.id.rlgrade).performClick();
                wheel(4);
            }
        }
        // No refused save reached the server: the record still has the generated nickname and
        // grade 0.
        assertEquals("用户0703 0", account.getString("nickname") + " " + account.getString("grade"));
        assertEquals("五年级", texts(edit, R.id.tvgrade));
        // The man icon selects gender "1", the last missing field.
        edit.findViewById(R.id.ivman).performClick();
        edit.findViewById(R.id.save).performClick();
        AppHost.await(edit::isFinishing);
        assertEquals("小海豚 1 5", account.getString("nickname") + " " + account.getString("gender") + " " + account.getString("grade"));
        assertEquals("7", account.getString("age"));

        Activity again = Robolectric.buildActivity(EditInfoActivity.class).setup().get();
        // Cancel finishes the form at once, without any wait.
        again.findViewById(R.id.cannel).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void avatarIsPickedAfterThePermissionAndUploadedFromEditAndFromTheMineTab() throws Exception {
        JSONObject account = logIn("13800000704");
        Activity mine = mineTab();
        mine.findViewById(R.id.choosePic).performClick();
        Activity edit = AppHost.follow();
        edit.findViewById(R.id.civ_avatar).performClick();
        assertEquals(edit.getString(R.string.permission_not), ShadowToast.getTextOfLatestToast());
        // Robolectric records a permission request as a started intent with this action, so the
        // toast and the request come before any picker.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, AppHost.nextStarted().getAction());
        ShadowActivity.PermissionsRequest asked = shadowOf(edit).getLastRequestedPermission();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE};
        assertTrue(Arrays.equals(storage, asked.requestedPermissions));
        // Robolectric does not answer the request itself: the test grants the permission and calls
        // onRequestPermissionsResult with the request code it recorded.
        shadowOf(AppHost.app()).grantPermissions(storage);
        edit.onRequestPermissionsResult(asked.requestCode, storage, new int[]{PackageManager.PERMISSION_GRANTED});

        // With the permission granted, the edit screen starts the photo picker.
        Intent pick = AppHost.nextStarted();
        Activity picker = AppHost.start(pick);
        File photo = photo(picker, "avatar-one");
        // The picker's own next request is answered with a file uri; the picker then finishes
        // holding a selection result.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        assertTrue(picker.isFinishing());
        // The picker's result is passed back to the edit screen against the intent that started
        // the picker.
        shadowOf(edit).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // avatarUrl is what the backend stored for the upload; shows() checks the avatar view was
        // given that url.
        AppHost.await(() -> shows(edit, account.getString("avatarUrl")));
        String first = account.getString("avatarUrl");

        // Second path: the mine tab receives the picker result under PhotoPicker.REQUEST_CODE and
        // uploads a different photo.
        shadowOf(main.get()).callOnActivityResult(PhotoPicker.REQUEST_CODE, Activity.RESULT_OK, selected(photo(picker, "avatar-two")));
        // The result also reloads the profile, whose answer may land after the upload's: watch each task.
        BooleanSupplier uploaded = () -> !first.equals(account.getString("avatarUrl")) && shows(mine, account.getString("avatarUrl"));
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // At most 500 rounds of a 20 ms sleep, about 10 seconds, each running main-looper tasks
        // one at a time and checking after each, so a profile reply landing after the upload
        // cannot replace the avatar before it is seen.
        for (int i = 0; i < 500 && !uploaded.getAsBoolean(); i++) {
            Thread.sleep(20);
            while (!looper.isIdle() && !uploaded.getAsBoolean()) {
                looper.runOneTask();
            }
        }
        assertTrue(uploaded.getAsBoolean());
    }

    @Test
    public void mineTabUploadsOnlyAPickedPhotoAndToastsAFailedUpload() throws Exception {
        JSONObject account = logIn("13800000705");
        mineTab();
        File photo = photo(main.get(), "avatar");
        // Dialog count before the results; any upload would show one more.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // A cancelled pick, another request code and an intent without selected photos must each
        // be ignored.
        shadowOf(main.get()).callOnActivityResult(PhotoPicker.REQUEST_CODE, Activity.RESULT_CANCELED, selected(photo));
        shadowOf(main.get()).callOnActivityResult(1, Activity.RESULT_OK, selected(photo));
        shadowOf(main.get()).callOnActivityResult(PhotoPicker.REQUEST_CODE, Activity.RESULT_OK, new Intent());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size()); // an upload starts with its dialog
        // Request code 666 with a selection does start an upload, after which the backend holds a
        // non-empty avatarUrl.
        shadowOf(main.get()).callOnActivityResult(666, Activity.RESULT_OK, selected(photo));
        AppHost.await(() -> !account.getString("avatarUrl").isEmpty());

        // With the login cleared the upload is refused; showedToast matches any toast shown, not
        // only the latest.
        LoginPrefs.clear();
        shadowOf(main.get()).callOnActivityResult(666, Activity.RESULT_OK, selected(photo));
        AppHost.await(() -> ShadowToast.showedToast("上传失败"));
    }

    @Test
    public void myCoursesListsTheOwnedCoursesAndARowOpensItsLessons() throws Exception {
        // The account owns course "2", so the list has exactly one row.
        logIn("13800000706").getJSONArray("courses").add("2");
        mineTab().findViewById(R.id.minechat).performClick();
        Activity courses = AppHost.follow();
        RecyclerView list = courses.findViewById(R.id.rv_all);
        AppHost.await(() -> list.getAdapter().getItemCount() == 1);
        // Gives the list time to lay out its row before getChildAt(0) is read.
        AppHost.idle(100);
        View row = list.getChildAt(0);
        assertEquals("一年级下册 识字", texts(row, R.id.tvname));
        row.performClick();
        Intent lessons = AppHost.nextStarted();
        assertEquals(CoursesListActivity.class.getName(), lessons.getComponent().getClassName());
        // The row passes its course id as class_id.
        assertEquals("2", lessons.getStringExtra("class_id"));
    }

    @Test
    public void aboutUsLoadsThePageTheServerNames() throws Exception {
        logIn("13800000707");
        mineTab().findViewById(R.id.mineour).performClick();
        WebView web = AppHost.follow().findViewById(R.id.web);
        // The url comes from the server's reply, so the test waits for it instead of reading it at
        // once.
        AppHost.await(() -> "http://api.app-backend.example/page/about.html".equals(shadowOf(web).getLastLoadedUrl()));
    }

    @Test
    public void privacyLoadsTheAgreement() throws Exception {
        logIn("13800000708");
        mineTab().findViewById(R.id.mineprivate).performClick();
        WebView web = AppHost.follow().findViewById(R.id.web_private);
        // Loaded during setup, so no wait is needed.
        assertEquals("http://app.sample-host.example/agreement/index.html", shadowOf(web).getLastLoadedUrl());
        // the page comes over http: a script put into it could neither run, open windows nor read files
        WebSettings settings = web.getSettings();
        assertFalse(settings.getJavaScriptEnabled() || settings.getJavaScriptCanOpenWindowsAutomatically() || settings.getAllowFileAccess());
    }

    /** Logs in through the login screen; the account the stand-in keeps for the phone. */
    private JSONObject logIn(String phone) throws Exception {
        AccountTest.logIn(Robolectric.buildActivity(CodeLoginActivity.class).setup().get(), phone);
        return backend.accounts.get(phone);
    }

    /** Opens the main screen login asked for, shows its mine tab and waits for the profile. */
    private Activity mineTab() throws Exception {
        // Uses the intent login started, so the main screen opens as it does after a real login.
        main = Robolectric.buildActivity(MainActivity.class, AppHost.nextStarted()).setup();
        Activity activity = main.get();
        AccountTest.tab(activity, R.id.ll_mine).performClick();
        // A loaded profile shows a nickname starting with 用户; waiting on it keeps tests from
        // reading an empty tab.
        AppHost.await(() -> texts(activity, R.id.nickname).startsWith("用户"));
        return activity;
    }

    /** Turns the open wheel popup to the item and confirms it. */
    static void wheel(int item) {
        // The latest popup window is the wheel the last click opened; PurchaseTest's grade picker
        // uses this too.
        View wheel = shadowOf(AppHost.app()).getLatestPopupWindow().getContentView();
        ((WheelView) wheel.findViewById(R.id.wv_option)).setCurrentItem(item);
        wheel.findViewById(R.id.btnSubmit).performClick();
    }

    /** Whether the avatar view was last given this (non-empty) url to load. */
    private static boolean shows(Activity activity, String url) {
        // The avatar view keeps the url last handed to it under R.id.glide_tag; an empty url never
        // counts, so a record without an avatar cannot match.
        return !url.isEmpty() && url.equals(activity.findViewById(R.id.civ_avatar).getTag(R.id.glide_tag));
    }

    private static File photo(Activity activity, String name) throws Exception {
        // Each name gives its own file whose bytes are the name, so two photos differ.
        File file = new File(activity.getCacheDir(), name + ".png");
        Files.write(file.toPath(), name.getBytes());
        return file;
    }

    private static Intent selected(File photo) {
        // Shaped like the picker's result: one path under PhotoPicker.KEY_SELECTED_PHOTOS.
        return new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, new ArrayList<>(Arrays.asList(photo.getPath())));
    }

    private static String texts(Activity activity, int... ids) {
        return texts(activity.getWindow().getDecorView(), ids);
    }

    /**
     * Joins each view's text with single spaces in id order, e.g. nickname then sex gives "用户0701
     * 女"; every id must name a TextView.
     */
    private static String texts(View parent, int... ids) {
        StringBuilder all = new StringBuilder();
        for (int id : ids) {
            all.append(all.length() > 0 ? " " : "").append(((TextView) parent.findViewById(id)).getText());
        }
        return all.toString();
    }
}
