package com.jallavel.dolphin;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: `mvn test -Dtest=StartApp` starts the backend stand-in and the app from its launcher entry under
 * Robolectric, lets the splash run out, follows the screens a user reaches and saves each under target/screens/.
 * Not part of the test run (its name matches none of surefire's test patterns).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.backend();
        // first run: splash, the guide, its last page's button, login
        AppHost.screenshot(AppHost.launch(), "1-splash");
        AppHost.idle(2000);
        Activity guide = AppHost.follow();
        AppHost.screenshot(guide, "2-guide");
        AppStartTest.showLastPage(guide);
        AppHost.screenshot(guide, "3-guide-last-page");
        guide.findViewById(R.id.id_ok).performClick();
        AppHost.screenshot(AppHost.follow(), "4-login");

        // a later run: splash, then login
        AppHost.launch();
        AppHost.idle(2000);
        Activity login = AppHost.follow();
        AppHost.screenshot(login, "5-later-run-login");

        // logging in with the code the server sent opens the main screen with the home data
        AccountTest.logIn(login, "13800000000");
        Activity main = AppHost.follow();
        View dial = main.findViewById(R.id.freebtn);
        AppHost.await(() -> dial.getVisibility() == View.VISIBLE);
        // a second for Glide to fetch the banner's pictures
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            AppHost.idle(0);
        }
        AppHost.screenshot(main, "6-home");
    }
}
