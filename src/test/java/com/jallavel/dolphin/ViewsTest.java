/*
 * Exercises the app's custom views, video-player overlays, popups and two helpers under
 * Robolectric, each test against a fresh plain Activity from setUp. A test builds a view, drives
 * it with clicks, synthetic touches, status changes and AppHost.idle pauses, then checks the
 * outcome as strings: TextView text, visibility codes, the icon an ImageView shows, or the names
 * of visible children. Listener calls go through the shared Calls object and are compared against
 * a comma-separated record of method names and arguments in the order they happened. Work that
 * finishes asynchronously, such as cover loading and circle drawing, is awaited by bounded
 * sleep-and-retry loops rather than one fixed wait.
 */
package com.jallavel.dolphin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jallavel.dolphin.listener.KeyboardChangeListener;
import com.jallavel.dolphin.ui.view.BottomDialog;
import com.jallavel.dolphin.ui.view.DrawCircleView;
import com.jallavel.dolphin.ui.view.EmptyView;
import com.jallavel.dolphin.ui.view.TitleView;
import com.jallavel.dolphin.ui.view.video.PlayParams;
import com.jallavel.dolphin.ui.view.video.ScreenMode;
import com.jallavel.dolphin.ui.view.video.control.ControlView;
import com.jallavel.dolphin.ui.view.video.cover.CoverView;
import com.jallavel.dolphin.ui.view.video.gesture.GestureControl;
import com.jallavel.dolphin.ui.view.video.gesture.GestureView;
import com.jallavel.dolphin.ui.view.video.tips.PlayStatus;
import com.jallavel.dolphin.ui.view.video.tips.PlayView;
import com.jallavel.dolphin.ui.view.video.tips.TipsView;
import com.jallavel.dolphin.ui.view.video.view.DragSeekDialog;
import com.jallavel.dolphin.ui.view.video.view.VideoAttributeDialog;
import com.jallavel.dolphin.utils.AppUtil;
import com.jallavel.dolphin.utils.DialogUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    /**
     * Replaced for every test by setUp; tests that call setContentView swap its content, and the
     * title test finishes it, which is harmless since the next test gets a new one.
     */
    private Activity activity;
    /**
     * JUnit makes a new test-class instance for each test method, so each test starts with its own
     * empty Calls.
     */
    private final Calls calls = new Calls();

    @Before
    public void setUp() {
        // setup() takes the activity through create, start, resume and visible, so it has a
        // window: the popups need its content view as a live anchor and the keyboard test reads
        // its decor view's height.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static String text(View parent, int id) {
        // Casts whatever the id finds, so a missing id fails with a NullPointerException and a
        // non-TextView with a ClassCastException.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The visibilities of these views, e.g. "0 8" for VISIBLE, GONE. */
    static String visibility(View parent, int... ids) {
        StringBuilder all = new StringBuilder();
        for (int id : ids) {
            // The space goes only before the second and later codes; with VISIBLE 0, INVISIBLE 4
            // and GONE 8, views showing, gone, showing read "0 8 0".
            all.append(all.length() > 0 ? " " : "").append(parent.findViewById(id).getVisibility());
        }
        return all.toString();
    }

    private boolean shows(View parent, int id, int icon) {
        ImageView image = parent.findViewById(id);
        // Each getDrawable call returns a new Drawable, so instances can't be compared; drawables
        // loaded from the same resource share their ConstantState, so equal states mean the
        // ImageView shows that icon.
        return image.getDrawable().getConstantState() == activity.getDrawable(icon).getConstantState();
    }

    /** Names the visible children of a visible group: by id, or by class for those without one. */
    private String shown(ViewGroup group) {
        StringBuilder names = new StringBuilder();
        // The group's own visibility is part of the loop condition, so a hidden group yields ""
        // without looking at its children; only direct children are named.
        for (int i = 0; group.getVisibility() == View.VISIBLE && i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                // Names are joined with no separator, so one visible panel reads as its name
                // alone, such as "LoadingView" for a child without an id or "ll_no_net" for one
                // with an id, and none reads "".
                names.append(child.getId() == View.NO_ID ? child.getClass().getSimpleName()
                        : activity.getResources().getResourceEntryName(child.getId()));
            }
        }
        return names.toString();
    }

    @Test
    public void controlsShowTimesSpeedAndPlayStateAndHideFiveSecondsAfterTheLastTouch() {
        ControlView control = new ControlView(activity);
        activity.setContentView(control);
        control.setOnSpeedClickListener(calls.listener(ControlView.OnSpeedClickListener.class));
        // 3723000 ms is 3723 s, one hour, two minutes and three seconds, shown "01:02:03"; 75000
        // ms is 75 s, shown "01:15" with no hour field.
        control.setDurationProgress(3723000);
        control.setVideoProgress(75000);
        assertEquals("01:15 01:02:03", text(control, R.id.tv_current_time) + " " + text(control, R.id.tv_duration_time));
        control.setPlayState(ControlView.PLAYING);
        assertTrue(shows(control, R.id.play, R.mipmap.drawable_video_pause));
        control.setPlayState(ControlView.NOPLAYING);
        assertTrue(shows(control, R.id.play, R.mipmap.drawable_video_play));

        // COURSE_TITLE is a static field, so the title stays set for any later test in the same
        // JVM.
        PlayParams.COURSE_TITLE = "第一课";
        control.updateScreenStatus(ScreenMode.Lands);
        assertEquals("第一课", text(control, R.id.tv_video_title));
        assertEquals("0 0 0", visibility(control, R.id.video_back, R.id.tv_video_title, R.id.tv_speed));
        // Four taps 3 s apart span 12 s, over the 5 s timeout, so the visibility checks below pass
        // only if each tap restarts the countdown; the speed steps 1.25, 1.5, 2.0 and wraps to
        // 1.0, and the label is recorded after each listener call.
        for (int i = 0; i < 4; i++) {
            AppHost.idle(3000);
            control.findViewById(R.id.tv_speed).performClick();
            calls.add(text(control, R.id.tv_speed));
        }
        assertEquals("onSpeedClick 1.25, 1.25X, onSpeedClick 1.5, 1.5X, onSpeedClick 2.0, 2.0X, onSpeedClick 1.0, 1.0X", calls.take());
        // 4900 ms after the last tap the controls still show, and at 5100 ms they are gone,
        // bracketing the five-second limit.
        AppHost.idle(4900);
        assertEquals(View.VISIBLE, control.getVisibility());
        AppHost.idle(200);
        assertEquals(View.GONE, control.getVisibility());
        control.clear(); // released, the controls still show and hide again
        control.showView();
        AppHost.idle(5100);
        assertEquals(View.GONE, control.getVisibility());

        // Portrait hides the back button, title and speed label that landscape showed: "8 8 8"
        // against the earlier "0 0 0".
        control.updateScreenStatus(ScreenMode.Port);
        assertEquals("8 8 8", visibility(control, R.id.video_back, R.id.tv_video_title, R.id.tv_speed));
    }

    @Test
    public void tipsShowOnePanelPerStatusPassClicksOnAndStayOnError() {
        TipsView tips = new TipsView(activity);
        tips.setTipsClickListener(calls.listener(TipsView.OnTipsClickListener.class));
        tips.setOnTipsNetClickListener(calls.listener(TipsView.OnTipsNetClickListener.class));
        tips.setOnRootClickListener(calls.listener(PlayView.OnRootClickListener.class));

        // Each status is expected to leave exactly one panel visible, named by class because the
        // panels carry no ids.
        tips.updateTipsStatus(PlayStatus.LOADING);
        assertEquals("LoadingView", shown(tips));
        tips.updateLoadingProgress(45);
        assertEquals("45%", text(tips, R.id.load_progress));
        tips.updateTipsStatus(PlayStatus.NET);
        assertEquals("NetHintView", shown(tips));
        tips.findViewById(R.id.tv_continue_play).performClick();
        tips.findViewById(R.id.tv_cancel).performClick();
        tips.updateTipsStatus(PlayStatus.START);
        assertEquals("PlayView", shown(tips));
        tips.findViewById(R.id.img_play).performClick();
        // This root click under START is not passed on: the record has no onRootClick between the
        // two onPlayClick entries, and its only onRootClick comes from the click under
        // FINISH_NO_NEXT.
        tips.findViewById(R.id.root).performClick();
        tips.updateTipsStatus(PlayStatus.CONTINUE);
        assertEquals("继续学习 0", text(tips, R.id.tv_play_left) + " " + visibility(tips, R.id.tv_play_hit));
        // The same tv_play_left button reports onPlayClick with the status under CONTINUE but
        // onReLoadClick under RELOADING, so what it reports follows the last status set.
        tips.findViewById(R.id.tv_play_left).performClick();
        tips.updateTipsStatus(PlayStatus.RELOADING);
        tips.findViewById(R.id.tv_play_left).performClick();
        tips.updateTipsStatus(PlayStatus.FINISH_NO_NEXT);
        tips.findViewById(R.id.root).performClick();
        assertEquals("onAllowPlay, onCancelClick, onPlayClick START, onPlayClick CONTINUE, onReLoadClick, onRootClick", calls.take());

        tips.updateTipsStatus(PlayStatus.NORMAL);
        assertEquals("", shown(tips));
        // After ERROR, setting LOADING leaves no panel visible and getTipsStatus still answers
        // ERROR.
        tips.updateTipsStatus(PlayStatus.ERROR);
        tips.updateTipsStatus(PlayStatus.LOADING);
        assertEquals("", shown(tips));
        assertEquals(PlayStatus.ERROR, tips.getTipsStatus());
    }

    @Test
    public void gesturesReportTheirDistancesTheirEndAndTaps() {
        GestureView view = new GestureView(activity);
        // The 1000 × 500 size gives the gesture maths its bounds: distances come with their
        // fraction of the width for horizontal moves and of the height for vertical ones.
        view.layout(0, 0, 1000, 500);
        view.setOnGestureControlListener(calls.listener(GestureControl.OnGestureControlListener.class));
        // Worked numbers: 100→400 is 300 px, 300/1000 = 0.3; at x 200, in the left half, 400→150
        // is −250, −250/500 = −0.5; at x 800, in the right half, 100→350 is +250, 0.5. MOVE and UP
        // share a point, so lifting adds no distance.
        touch(view, 100, 250, DOWN, 400, 260, MOVE, 400, 260, UP);
        touch(view, 200, 400, DOWN, 200, 150, MOVE, 200, 150, UP);
        touch(view, 800, 100, DOWN, 800, 350, MOVE, 800, 350, UP);
        // A still tap records onGestureEnd and then onSingleTap; two taps 50 ms apart in one call
        // record onDoubleTap between two onGestureEnd entries.
        touch(view, 500, 250, DOWN, 500, 250, UP);
        touch(view, 500, 250, DOWN, 500, 250, UP,
                500, 250, DOWN, 500, 250, UP);
        assertEquals("onHorizontalDistance 300.0 0.3, onGestureEnd, onLeftVerticalDistance -250.0 -0.5, onGestureEnd, "
                + "onRightVerticalDistance 250.0 0.5, onGestureEnd, onGestureEnd, onSingleTap, "
                + "onGestureEnd, onDoubleTap, onGestureEnd", calls.take());
    }

    private static final int DOWN = MotionEvent.ACTION_DOWN, MOVE = MotionEvent.ACTION_MOVE, UP = MotionEvent.ACTION_UP;

    /** Sends (x, y, action) steps 50 ms apart, then lets a second pass. */
    private static void touch(View view, int... steps) {
        // All events of one call share this down time, each with the current uptime as its event
        // time; every step is read as x, y, then action, with metaState 0.
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < steps.length; i += 3) {
            AppHost.idle(50);
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), steps[i + 2], steps[i], steps[i + 1], 0));
        }
        AppHost.idle(1000);
    }

    @Test
    public void popupsShowTheirTargetAndIconOverTheAnchorAndTheCoverLoadsAndHides() throws Exception {
        View anchor = activity.findViewById(android.R.id.content);
        DragSeekDialog seek = new DragSeekDialog(activity, 600000);
        View content = seek.getContentView();
        // 90 minutes is over an hour, so the 20000 ms offset is cut to a tenth, 2000, and 600000 +
        // 2000 gives 602000.
        assertEquals(602000, seek.getTargetPosition(90 * 60000, 600000, 20000));
        seek.updatePosition(602000);
        assertTrue(shows(content, R.id.drag_icon, R.mipmap.drag_right));
        // 602000 ms is 602 s, "10:02"; the duration shows "01:30:00", the 90 minutes last given to
        // getTargetPosition.
        assertEquals("10:02 / 01:30:00", text(content, R.id.tv_current_time) + text(content, R.id.tv_duration_time));
        seek.updatePosition(601000);
        // 601000 shows the left arrow although it is past the constructor's 600000, so the
        // direction is taken against the previous update, 602000.
        assertTrue(shows(content, R.id.drag_icon, R.mipmap.drag_left));
        seek.show(anchor);
        assertCentredOver(anchor, seek);

        VideoAttributeDialog volume = new VideoAttributeDialog(activity, "volume", 0);
        assertTrue(shows(volume.getContentView(), R.id.img_attr, R.mipmap.no_volume));
        volume.updateProgress(40);
        assertTrue(shows(volume.getContentView(), R.id.img_attr, R.mipmap.volume));
        volume.show(anchor);
        assertCentredOver(anchor, volume);
        VideoAttributeDialog brightness = new VideoAttributeDialog(activity, "brightness", 60);
        assertTrue(shows(brightness.getContentView(), R.id.img_attr, R.mipmap.brightness));

        CoverView cover = new CoverView(activity);
        activity.setContentView(cover);
        ImageView image = cover.findViewById(R.id.img_cover);
        // The path is relative to the working directory, the module root under Maven; the loop
        // sleeps and runs the main looper up to 100 × 50 ms = 5 s until a BitmapDrawable appears.
        cover.setCoverImg(new File("src/main/res/mipmap-xxhdpi/drag_left.png").getAbsolutePath());
        for (int i = 0; i < 100 && !(image.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(50);
            AppHost.idle(0);
        }
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        cover.hide();
        assertEquals(View.GONE, cover.getVisibility());
    }

    private static void assertCentredOver(View anchor, PopupWindow popup) {
        int[] at = new int[2];
        anchor.getLocationOnScreen(at);
        // The popup's content sits in its own window root, whose WindowManager.LayoutParams hold
        // the position it was shown at.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams();
        assertTrue(popup.isShowing());
        // Only x is checked, with integer division: an anchor at 0 and 320 wide with a popup 200
        // wide puts the popup at 60.
        assertEquals(at[0] + (anchor.getWidth() - popup.getWidth()) / 2, params.x);
    }

    @Test
    public void seekTargetsScaleWithTheVideoLengthAndPercentagesStayInRange() {
        DragSeekDialog seek = new DragSeekDialog(activity, 0);
        // minutes, position, offset, target: from an hour /10, over 30 min /5, over 10 /3, over 3 /2, kept in 0..length
        int[][] cases = {{60, 0, 20000, 2000}, {31, 0, 20000, 4000}, {30, 0, 20000, 6666}, {4, 0, 20000, 10000},
                {3, 0, 20000, 20000}, {3, 5000, -20000, 0}, {3, 170000, 20000, 180000}};
        // Integer division truncates: 30 minutes is not over 30, so 20000 / 3 gives 6666; 5000 −
        // 20000 clamps to 0, and 170000 + 20000 = 190000 clamps to the 3-minute length, 180000.
        for (int[] c : cases) {
            assertEquals(c[3], seek.getTargetPosition(c[0] * 60000, c[1], c[2]));
        }

        VideoAttributeDialog volume = new VideoAttributeDialog(activity, "volume", 50);
        volume.updateProgress(90);
        assertEquals(70, volume.getTargetVolume(-20));
        assertEquals(100, volume.getTargetVolume(-60));
        assertEquals(0, volume.getTargetBrightnessPercent(60));
        assertEquals(10, VideoAttributeDialog.getActivityBrightness(activity));
    }

    @Test
    public void bottomDialogListsOptionsReportsTheTappedOneAndSlidesAway() {
        BottomDialog dialog = new BottomDialog(activity);
        activity.setContentView(dialog);
        dialog.show();
        // show() before any setData leaves the dialog GONE.
        assertEquals(View.GONE, dialog.getVisibility());
        dialog.setData(new String[]{"拍照", "从相册选择"}, calls.listener(BottomDialog.OnBottomClickListener.class));
        // An empty array replaces neither the earlier options nor the listener: two options stay,
        // and the tap below reaches the first listener, so "the wrong listener" is never recorded.
        dialog.setData(new String[0], index -> calls.add("the wrong listener"));
        dialog.show();
        assertEquals(View.VISIBLE, dialog.getVisibility());
        ViewGroup options = dialog.findViewById(R.id.ll_container);
        assertEquals(2, options.getChildCount());
        assertEquals("从相册选择", ((TextView) options.getChildAt(1)).getText().toString());
        AppHost.idle(0);
        // Idling first lets layout run, so getHeight is measured; each option is 50 dp, converted
        // with the display density and rounded, 100 px at density 2.
        assertEquals(Math.round(50 * activity.getResources().getDisplayMetrics().density), options.getChildAt(0).getHeight());
        options.getChildAt(1).performClick();
        assertEquals("onBottomClick 1", calls.take());

        dialog.findViewById(R.id.v_blank).performClick();
        // After the blank area is tapped the dialog is GONE within 300 ms, so its slide-out must
        // finish in that time.
        AppHost.idle(300);
        assertEquals(View.GONE, dialog.getVisibility());
    }

    @Test
    public void circlesAreParsedAndDrawnOnceTheirTimeIsReached() throws Exception {
        DrawCircleView view = new DrawCircleView(activity);
        // Each line is time, first fraction, second fraction, radius fraction and colour; the
        // first and radius fractions scale by 800 and the second by 400: 0.25 × 800 = 200, 0.5 ×
        // 400 = 200, 0.05 × 800 = 40, colour 0 red. "7,0.1,0.1" lacks fields and never shows.
        view.setData("0,0.25,0.5,0.05,0\n5,0.5,0.5,0.1,1\n7,0.1,0.1\n9,0.75,0.5,0.1,1", 400, 800);
        // Progress 6 shows the circles timed 0 and 5; progress 9 adds the one timed 9, so a circle
        // shows once progress reaches its time, inclusive.
        view.setProgressChanged(6);
        assertEquals("[200.0 200.0 40.0 red, 400.0 200.0 80.0 green]", draw(view));
        view.setProgressChanged(9);
        assertEquals("[200.0 200.0 40.0 red, 400.0 200.0 80.0 green, 600.0 200.0 80.0 green]", draw(view));
        // drawn again for another reason, such as a layout, the circles stay
        assertEquals("[200.0 200.0 40.0 red, 400.0 200.0 80.0 green, 600.0 200.0 80.0 green]", draw(view));

        // new circles as many as before: the old ones are wiped and the new ones drawn
        activity.setContentView(view);
        AppHost.idle(0);
        // Clearing the flag after the first layout means only the setData below can set
        // wasInvalidated.
        shadowOf(view).clearWasInvalidated();
        view.setData("0,0.5,0.25,0.05,1\n5,0.5,0.5,0.05,1\n9,0.5,0.75,0.05,0", 400, 800);
        AppHost.idle(0);
        assertTrue(shadowOf(view).wasInvalidated());
        view.setProgressChanged(9);
        // Worked for the first: 0.5 × 800 = 400, 0.25 × 400 = 100, 0.05 × 800 = 40; none of the
        // earlier circles remain.
        assertEquals("[400.0 100.0 40.0 green, 400.0 200.0 40.0 green, 400.0 300.0 40.0 red]", draw(view));

        // its counting thread ends once idle, so a view let go leaves none behind
        Field pool = DrawCircleView.class.getDeclaredField("mFixedThreadPool");
        pool.setAccessible(true);
        ThreadPoolExecutor threads = (ThreadPoolExecutor) pool.get(view);
        for (int i = 0; i < 60 && threads.getPoolSize() > 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(0, threads.getPoolSize());
    }

    /** Draws the view, waiting up to 5 s for it to have circles to draw, and lists them. */
    private String draw(View view) throws InterruptedException {
        // Any colour other than circle_red is labelled green, so the label only tells red from not
        // red.
        int red = activity.getColor(R.color.circle_red);
        List<String> circles = new ArrayList<>();
        Canvas canvas = new Canvas() {
            @Override
            public void drawCircle(float x, float y, float radius, Paint paint) {
                circles.add(x + " " + y + " " + radius + (paint.getColor() == red ? " red" : " green"));
            }
        };
        // The loop stops at the first draw that records anything, and empty draws add nothing, so
        // the list holds exactly one draw's circles; after 5 s an empty list is returned.
        for (int i = 0; i < 100 && circles.isEmpty(); i++) {
            Thread.sleep(50);
            view.draw(canvas);
        }
        return circles.toString();
    }

    @Test
    public void titleViewTakesItsXmlAttributesAndItsBackClosesTheActivity() {
        TitleView title = new TitleView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.title, "我的课程").addAttribute(R.attr.back, "true").build());
        assertEquals("我的课程", text(title, R.id.tv_title));
        assertEquals("0 8", visibility(title, R.id.iv_back, R.id.iv_set));
        title.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyViewShowsOneLayoutAndReloadsOnlyWithANetwork() {
        EmptyView empty = new EmptyView(activity);
        empty.setReloadListener(calls.listener(EmptyView.OnReloadListener.class));
        empty.showLoadingLayout();
        // Each show method leaves exactly one of the three layouts visible, so its name reads
        // alone.
        assertEquals("ll_loading", shown(empty));
        empty.showNoDataLayout();
        assertEquals("ll_no_data", shown(empty));
        empty.showNoNetLayout();
        assertEquals("ll_no_net", shown(empty));
        // With Robolectric's default connected network this click reports onRefresh; after the
        // active network is set to null, the second click reports nothing and shows the toast.
        empty.findViewById(R.id.ll_no_net).performClick();
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        empty.findViewById(R.id.ll_no_net).performClick();
        assertEquals("onRefresh", calls.take());
        assertEquals("网络不可用，请检查网络连接", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void keyboardHeightChangesAreReported() {
        new KeyboardChangeListener(activity).setKeyBoardListener(calls.listener(KeyboardChangeListener.KeyBoardListener.class));
        View decor = activity.getWindow().getDecorView();
        ShadowDisplay display = shadowOf(activity.getWindowManager().getDefaultDisplay());
        // The repeated 200 is reported once, 250 is reported as a new height, and 0 reports closed
        // with the last open height, 250.
        for (int height : new int[]{200, 200, 250, 0}) {
            // Robolectric's visible window frame is the display: the keyboard takes its bottom
            display.setHeight(decor.getHeight() - height);
            decor.getViewTreeObserver().dispatchOnGlobalLayout();
        }
        assertEquals("onKeyboardChange true 200, onKeyboardChange true 250, onKeyboardChange false 250", calls.take());
    }

    @Test
    public void appSettingsOpenThisAppsPageWhenNeitherSecurityAppIsInstalled() {
        AppUtil.getAppDetailSettingIntent(activity);
        // getNextStartedActivity takes the intent the call started; without either security app
        // installed, it is the application details screen for this package.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.jallavel.dolphin", settings.getDataString());
    }

    @Test
    public void loadingDialogShowsItsTextAndIsDismissed() {
        DialogUtil.showDialog(activity, "正在加载…");
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        assertEquals("正在加载…", text(first.getWindow().getDecorView(), R.id.msg));
        DialogUtil.showDialog(activity, "正在提交…");
        Dialog second = ShadowDialog.getLatestDialog();
        // Showing a second dialog dismisses the first.
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        DialogUtil.dismissDialog();
        assertFalse(second.isShowing());

        activity.finish();
        DialogUtil.showDialog(activity, "正在加载…");
        // Once the activity is finishing, showDialog opens nothing new, so the latest dialog is
        // still the second one.
        assertSame(second, ShadowDialog.getLatestDialog());
        DialogUtil.dismissDialog();
    }
}
