/*
 * Walks the app's catalogue screens against the local backend that AppHost starts and reaches
 * through the JVM's http proxy. The screens covered are the home tab, the network-error view,
 * dialing, QR scanning, search with its history, the all-courses list, course lessons and lesson
 * video. Helpers log in through the login screen, open screens by clicking as a user does, and
 * wait on the main looper until the server's answers are shown. Assertions mostly compare texts(),
 * a flattened string of the visible text in a view tree. Each test starts from a fresh install.
 */
package com.jallavel.dolphin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jallavel.dolphin.ui.activity.CodeLoginActivity;
import com.jallavel.dolphin.ui.activity.MainActivity;
import com.jallavel.dolphin.ui.newversion.activity.LessonDetailActivity;
import com.jallavel.dolphin.ui.newversion.activity.LessonWatchDetailActivity;
import com.jallavel.dolphin.ui.newversion.activity.ScanListActivity;
import com.jallavel.dolphin.ui.newversion.activity.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    @Before
    public void setUp() throws Exception {
        AppHost.freshInstall();
        // The backend is started before any activity is built, so the proxy settings are in place
        // for the first request. Later calls reuse the same backend.
        AppHost.backend();
    }

    @Test
    public void homeTabShowsTheBannerThatOpensItsCourseAndMyCourses() throws Exception {
        // The account is given course "2", so the home tab has something to show under the owned
        // courses.
        Activity main = loggedIn("13800000501", "2");
        // The banner's first child is taken as its pager, and it holds three pages.
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        // After 3000 ms of looper time the banner has moved from page 0 to page 1.
        AppHost.idle(3000);
        assertEquals(1, pager.getCurrentItem());
        // The three pages were made in order, so each is the child at its position.
        pager.getChildAt(1).performClick();
        // Only the intent is read here; the detail screen is not started. The clicked page carries
        // courseId "3".
        Intent course = AppHost.nextStarted();
        assertEquals(LessonDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("3", course.getStringExtra("courseId"));

        // Hidden behind the course tab the banner stands still; back on home it moves on.
        main.findViewById(R.id.ll_course).performClick();
        // Hidden behind the course tab, the banner stays on page 1 through 6000 ms. Back on home,
        // another 3000 ms moves it to page 2.
        AppHost.idle(6000);
        assertEquals(1, pager.getCurrentItem());
        main.findViewById(R.id.ll_home).performClick();
        AppHost.idle(3000);
        assertEquals(2, pager.getCurrentItem());

        // With an owned course, the free block is hidden and the owned course is listed. The
        // logged-out test below shows the reverse.
        assertEquals(View.GONE, main.findViewById(R.id.ll_free).getVisibility());
        RecyclerView mine = main.findViewById(R.id.rv_mine);
        assertEquals("一年级下册 识字 立即查看 ", texts(mine));
        mine.getChildAt(0).performClick();
        assertEquals("一年级下册 识字 搜索 春 春夏秋冬 姓 姓氏歌 ", texts(lessons(AppHost.follow())));
    }

    @Test
    public void homeShowsNoNetUntilATapReloadsIt() throws Exception {
        ConnectivityManager net = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network so that it can be restored later in the test.
        NetworkInfo online = net.getActiveNetworkInfo();
        shadowOf(net).setActiveNetworkInfo(null);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View noNet = main.findViewById(R.id.ll_no_net);
        assertEquals(View.VISIBLE, noNet.getVisibility());
        assertEquals("网络不可用，请检查网络连接", ShadowToast.getTextOfLatestToast());
        // Resets the toast record so the next check proves that the tap itself showed the toast
        // again.
        ShadowToast.reset();
        noNet.performClick();
        assertEquals("网络不可用，请检查网络连接", ShadowToast.getTextOfLatestToast());

        shadowOf(net).setActiveNetworkInfo(online);
        // The real port is saved and restored in finally. AppHost.backend() sets the proxy only
        // once per run, so a dead port left here would break every later test.
        String port = System.getProperty("http.proxyPort");
        // Online again, but the server can't be reached: the requests fail.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            noNet.performClick();
            // The tap hides the error view at once. It comes back, with the data-error toast, only
            // after the failed requests are answered on the looper.
            assertEquals(View.GONE, noNet.getVisibility());
            AppHost.await(() -> noNet.getVisibility() == View.VISIBLE);
            AppHost.await(() -> "数据错误".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // With the proxy restored, the same tap reloads from the backend.
        noNet.performClick();
        loaded(main);
        assertEquals(View.GONE, main.findViewById(R.id.empty_view).getVisibility());
        // Logged out, the free block is shown and the owned-courses block is hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_free).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_mine).getVisibility());
    }

    @Test
    public void dialAsksForThePermissionThenDialsTheServersNumber() throws Exception {
        Activity main = loaded(Robolectric.buildActivity(MainActivity.class).setup().get());
        main.findViewById(R.id.freebtn).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        // Takes one queued start, if there is one, then checks that none is left, so the click
        // before permission has dialed nothing.
        AppHost.nextStarted();
        assertNull(AppHost.nextStarted());
        main.findViewById(R.id.freebtn).performClick(); // again while the first is pending: Android answers at once, empty
        AppHost.nextStarted();
        // The second request is answered the way Android answers a concurrent one, with empty
        // arrays. The app treats that as a refusal: it shows the permission toast and does not
        // dial.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        assertEquals("请允许拨号权限后再试", ShadowToast.getTextOfLatestToast());
        assertNull(AppHost.nextStarted());

        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The permission is granted first and then the original request is answered, so the app's
        // permission check passes. The number dialed is the one the home tab loaded from the
        // server.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent dial = AppHost.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-820-1234", dial.getDataString());
    }

    @Test
    public void scanAsksForTheCameraThenListsTheLessonsOfTheDecodedCode() throws Exception {
        Activity main = loaded(Robolectric.buildActivity(MainActivity.class).setup().get());
        main.findViewById(R.id.scan).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        AppHost.nextStarted();
        assertNull(AppHost.nextStarted());

        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.scan).performClick();
        Activity capture = AppHost.follow();
        SurfaceView preview = capture.findViewById(R.id.sv_preview);
        // Robolectric's surface holder does not create a surface on its own, so every registered
        // callback is told the surface was created, as a device would do.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        Camera camera = ReflectionHelpers.getField(capture, "mCamera");
        // The frame is built at the camera's preview size so that its byte length and layout match
        // what the preview callback expects.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame("山", size.width, size.height));
        // Decoding may finish after the callback returns, so the looper is run until the capture
        // screen finishes and hands over to the result list.
        AppHost.await(capture::isFinishing);
        Activity list = AppHost.follow();
        assertTrue(list instanceof ScanListActivity);
        RecyclerView found = list.findViewById(R.id.rv_all);
        AppHost.await(() -> found.getChildCount() == 2);
        assertEquals("山 山行 望 望天门山 ", texts(found));
    }

    @Test
    public void searchListsTheLessonsAndATagOfTheHistorySearchesAgain() throws Exception {
        Activity main = loaded(Robolectric.buildActivity(MainActivity.class).setup().get());
        main.findViewById(R.id.search).performClick();
        Activity search = AppHost.follow();
        // The keyword is sent through the editor's done action, which is how this screen starts a
        // search.
        send(search, "山");
        RecyclerView found = search.findViewById(R.id.rv_all);
        AppHost.await(() -> found.getChildCount() == 2);
        assertEquals("山 山行 望 望天门山 ", texts(found));
        search.findViewById(R.id.img_f_ac).performClick();
        assertTrue(search.isFinishing());

        main.findViewById(R.id.search).performClick();
        Activity again = AppHost.follow();
        ViewGroup tags = again.findViewById(R.id.tag_history);
        // The previous search is kept as a history tag. Tapping the tag below puts it back in the
        // field and searches again.
        assertEquals("山 ", texts(tags));
        tags.getChildAt(0).performClick();
        RecyclerView foundAgain = again.findViewById(R.id.rv_all);
        AppHost.await(() -> foundAgain.getChildCount() == 2);
        assertEquals("山", ((EditText) again.findViewById(R.id.edit_find)).getText().toString());
    }

    @Test
    public void searchRefusesAnEmptyKeywordSaysNoMatchAndClearsFieldAndHistory() throws Exception {
        Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        send(search, "");
        // An empty keyword is refused with a toast and sends no request.
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        send(search, "xyz");
        AppHost.await(() -> "没有搜索到该汉字".equals(ShadowToast.getTextOfLatestToast()));
        // A search with no match leaves the history panel shown. A search with results hides it.
        assertEquals(View.VISIBLE, search.findViewById(R.id.llhistory).getVisibility());
        send(search, "山");
        RecyclerView found = search.findViewById(R.id.rv_all);
        AppHost.await(() -> found.getChildCount() == 2);
        assertEquals(View.GONE, search.findViewById(R.id.llhistory).getVisibility());
        // img_find resets the screen: the field is emptied, the history is shown again, the detail
        // area is hidden and the result list is empty.
        search.findViewById(R.id.img_find).performClick();
        assertEquals("", ((EditText) search.findViewById(R.id.edit_find)).getText().toString());
        assertEquals(View.VISIBLE, search.findViewById(R.id.llhistory).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.searchdetail).getVisibility());
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.rv_all)).getAdapter().getItemCount());

        // The empty keyword is not kept. The delete icon and the 搜索历史 label each clear the history.
        for (int clear : new int[]{R.id.img_del, R.id.t_history}) {
            Activity reopened = Robolectric.buildActivity(SearchActivity.class).setup().get();
            // History lists the newest search first: "xyz" was sent before "山", so the order is "山
            // xyz". The empty keyword is not kept.
            assertEquals("搜索历史 山 xyz ", texts(reopened.findViewById(R.id.llhistory)));
            reopened.findViewById(clear).performClick();
            assertEquals("", texts(reopened.findViewById(R.id.llhistory)));
            // A freshly opened screen also shows no history, so the clear reached the stored
            // history and not only this screen.
            assertEquals("", texts(Robolectric.buildActivity(SearchActivity.class).setup().get().findViewById(R.id.llhistory)));
            ShadowToast.reset();
            // Sends both keywords again so that the next pass of the loop finds the same history.
            send(reopened, "xyz");
            send(reopened, "山");
            RecyclerView list = reopened.findViewById(R.id.rv_all);
            AppHost.await(() -> list.getChildCount() == 2 && "没有搜索到该汉字".equals(ShadowToast.getTextOfLatestToast()));
        }
        // A scanned code with no match shows the same no-match toast on the scan result list.
        Intent scanned = new Intent(AppHost.app(), ScanListActivity.class).putExtra("qr_scan_result", "xyz");
        ShadowToast.reset();
        Robolectric.buildActivity(ScanListActivity.class, scanned).setup();
        AppHost.await(() -> "没有搜索到该汉字".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void allCoursesGroupsTheCoursesUnderTheirPublisher() throws Exception {
        Activity main = loaded(Robolectric.buildActivity(MainActivity.class).setup().get());
        RecyclerView rows = allCourses(main);
        // The coloured badge before each name shows no text.
        String[] shown = {"人教版  一年级上册 识字 ", " 一年级下册 识字 ", " 二年级上册 写字 ", "苏教版  一年级 拼音 ", " 三年级 古诗 "};
        // The divider line is shown only on the last row of each group: row 2 ends the first
        // publisher and row 4 ends the second.
        boolean[] endLine = {false, false, true, false, true};
        for (int i = 0; i < 5; i++) {
            assertEquals(shown[i], texts(rows.getChildAt(i)));
            assertEquals(endLine[i], rows.getChildAt(i).findViewById(R.id.rclline).getVisibility() == View.VISIBLE);
        }
        // Row 3 is the first course of the second publisher, and its lesson screen lists its
        // lessons after the search label.
        rows.getChildAt(3).performClick();
        assertEquals("一年级 拼音 搜索 a a o e i i u ü ", texts(lessons(AppHost.follow())));
    }

    @Test
    public void courseLessonsOpenTheProductOfALockedLessonAndSearch() throws Exception {
        // This account owns no course, so the lessons of course "2" are locked.
        RecyclerView rows = allCourses(loggedIn("13800000502"));
        rows.getChildAt(1).performClick();
        Activity course = AppHost.follow();
        View lesson = lessons(course).findViewById(R.id.rv_all);
        View first = ((RecyclerView) lesson).getChildAt(0);
        // A locked lesson opens the course's product page, with courseId "2", and does not open
        // its video.
        assertEquals(View.VISIBLE, first.findViewById(R.id.lock).getVisibility());
        first.performClick();
        Intent detail = AppHost.nextStarted();
        assertEquals(LessonDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("courseId"));
        course.findViewById(R.id.tv_sousuo).performClick();
        assertTrue(AppHost.follow() instanceof SearchActivity);
    }

    @Test
    public void aLessonRowOpensLoginWhenLoggedOut() throws Exception {
        RecyclerView rows = allCourses(loaded(Robolectric.buildActivity(MainActivity.class).setup().get()));
        rows.getChildAt(0).performClick();
        RecyclerView lessons = lessons(AppHost.follow()).findViewById(R.id.rv_all);
        // Logged out, the lock is hidden, but tapping a lesson opens login with jump set to 1.
        assertEquals(View.GONE, lessons.getChildAt(0).findViewById(R.id.lock).getVisibility());
        lessons.getChildAt(0).performClick();
        Intent login = AppHost.nextStarted();
        assertEquals(CodeLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra("jump", 0));
    }

    @Test
    public void lessonVideoSetsUpThePlayerLeavesFullScreenOnBackAndReleasesIt() throws Exception {
        RecyclerView rows = allCourses(loggedIn("13800000503"));
        rows.getChildAt(0).performClick();
        ((RecyclerView) lessons(AppHost.follow()).findViewById(R.id.rv_all)).getChildAt(0).performClick();
        ActivityController<LessonWatchDetailActivity> controller =
                Robolectric.buildActivity(LessonWatchDetailActivity.class, AppHost.nextStarted()).setup();
        Activity watch = controller.get();
        JzvdStd player = watch.findViewById(R.id.jz_video);
        assertEquals("http://api.app-backend.example/video/1-1.mp4", player.jzDataSource.getCurrentUrl());
        assertEquals("天地人", player.jzDataSource.title);
        // The thumbnail's image URL is read from the tag stored under R.id.glide_tag.
        assertEquals("http://api.app-backend.example/img/90caf9.png", player.thumbImageView.getTag(R.id.glide_tag));
        assertEquals("天地人 ", texts(watch.findViewById(R.id.title_view)));

        // Not on Wi-Fi, the player asks once per run before it plays.
        Jzvd.WIFI_TIP_DIALOG_SHOWED = false;
        player.startButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(0);
        player.fullscreenButton.performClick();
        assertEquals(Jzvd.SCREEN_FULLSCREEN, player.screen);
        // The first back press only leaves full screen. The second one finishes the activity.
        watch.onBackPressed();
        assertEquals(Jzvd.SCREEN_NORMAL, player.screen);
        assertFalse(watch.isFinishing());
        watch.onBackPressed();
        assertTrue(watch.isFinishing());
        assertSame(player, Jzvd.CURRENT_JZVD);
        // The player stays the current one until the activity pauses, and pausing clears it.
        controller.pause();
        assertNull(Jzvd.CURRENT_JZVD);
    }

    /** Logs in through the login screen, the account owning the given courses, and waits for the home data. */
    private static Activity loggedIn(String phone, String... owned) throws Exception {
        // The login screen logs in with this phone, and its start of the main screen stays queued.
        AccountTest.logIn(Robolectric.buildActivity(CodeLoginActivity.class).setup().get(), phone);
        // The owned courses are added to the backend's account before follow builds the main
        // screen, so the home data it requests already includes them.
        AppHost.backend().accounts.get(phone).getJSONArray("courses").addAll(Arrays.asList(owned));
        return loaded(AppHost.follow());
    }

    /** Waits until the home tab has its data and the number to dial. */
    private static Activity loaded(Activity main) throws Exception {
        View dial = main.findViewById(R.id.freebtn);
        // The first fragment is read as the home tab, and its phoneNum field stays empty until the
        // dial number has arrived.
        Object home = ((FragmentActivity) main).getSupportFragmentManager().getFragments().get(0);
        AppHost.await(() -> dial.getVisibility() == View.VISIBLE && !"".equals(ReflectionHelpers.getField(home, "phoneNum")));
        return main;
    }

    /** Opens 全部课程 from the home tab and waits for its rows. */
    private static RecyclerView allCourses(Activity main) throws Exception {
        main.findViewById(R.id.tv_table).performClick();
        RecyclerView rows = AppHost.follow().findViewById(R.id.rv_all);
        // Waits until the list shows all five courses the backend serves.
        AppHost.await(() -> rows.getChildCount() == 5);
        return rows;
    }

    /** Waits until the course screen lists its lessons. */
    private static View lessons(Activity course) throws Exception {
        RecyclerView list = course.findViewById(R.id.rv_all);
        AppHost.await(() -> list.getChildCount() > 0);
        // Returns the whole window rather than only the list, so texts() also picks up the course
        // title and the search label.
        return course.getWindow().getDecorView();
    }

    private static void send(Activity search, String keyword) {
        EditText field = search.findViewById(R.id.edit_find);
        field.setText(keyword);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** A camera preview frame (NV21) showing the text as a QR code. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // The QR code is encoded at the frame's own size, one module cell per pixel position, so
        // its matrix maps directly onto the luma bytes.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        // NV21 holds a full-size luma plane followed by interleaved chroma at half resolution,
        // giving width times height times 3/2 bytes; for 640 by 480 that is 307200 plus 153600, or
        // 460800 bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        // A chroma value of 128 is neutral, so the frame carries no colour and only the luma below
        // matters.
        Arrays.fill(nv21, (byte) 128);
        for (int i = 0; i < width * height; i++) {
            // Byte i is pixel x = i % width, y = i / width; with width 640, byte 643 is (3, 1). A
            // dark module becomes luma 0 and a light one becomes 255.
            nv21[i] = code.get(i % width, i / width) ? 0 : (byte) 255;
        }
        return nv21;
    }

    /** Every text the view shows, in order, each followed by a space. */
    private static String texts(View view) {
        // Views that are GONE or INVISIBLE add nothing, even when they hold text.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            // Every TextView, including buttons and edit fields, adds its text and a space. An
            // empty text still adds the space, which is where the double spaces in the course rows
            // come from.
            return ((TextView) view).getText() + " ";
        }
        StringBuilder all = new StringBuilder();
        // Any other group adds its children's texts in child order. A view that is neither a
        // TextView nor a group adds nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}
