/*
 * Checks the start-up path from the launcher. On a fresh install the splash hands over to a paged
 * guide, and the button on the guide's last page opens the code login. Once the guide has been
 * started, a later launch goes from the splash straight to login. Each test first wipes the
 * preference helpers so that the first-run check sees a new install.
 */
package com.jallavel.dolphin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.jallavel.dolphin.ui.activity.CodeLoginActivity;
import com.jallavel.dolphin.ui.newversion.activity.OnceActivity;
import com.jallavel.dolphin.ui.newversion.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        AppHost.freshInstall();
    }

    @Test
    public void firstRunShowsTheGuideWhoseLastPageOpensLogin() {
        Activity splash = AppHost.launch();
        assertTrue(splash instanceof SplashActivity);
        // The splash waits on the main looper, and 2000 ms of looper time lets it finish and queue
        // its next activity.
        AppHost.idle(2000);
        assertTrue(splash.isFinishing());

        Activity guide = AppHost.follow();
        assertTrue(guide instanceof OnceActivity);
        showLastPage(guide);
        guide.findViewById(R.id.id_ok).performClick();

        assertTrue(guide.isFinishing());
        assertTrue(AppHost.follow() instanceof CodeLoginActivity);
    }

    @Test
    public void laterRunGoesFromSplashToLogin() {
        // This first launch, its 2000 ms and the follow take the guide's start off the queue, so
        // nextStarted below sees only what the second splash asked for.
        AppHost.launch();
        AppHost.idle(2000);
        AppHost.follow();

        Activity splash = AppHost.launch();
        AppHost.idle(2000);
        assertEquals(CodeLoginActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** Turns the guide's pager to its last page, as the user's swipes do. */
    static void showLastPage(Activity guide) {
        ViewPager pager = findPager(guide.getWindow().getDecorView());
        // The adapter's count minus one is the last page; with three pages that is item 2. There
        // is no smooth scroll, and idling the looper lets the pager settle before the button is
        // clicked.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        AppHost.idle(0);
    }

    /**
     * Searches the view tree depth-first, children in order, and returns the first ViewPager it
     * meets, or null when the tree has none.
     */
    private static ViewPager findPager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ViewPager pager = findPager(group.getChildAt(i));
                if (pager != null) {
                    return pager;
                }
            }
        }
        return null;
    }
}
