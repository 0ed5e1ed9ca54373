package com.jallavel.dolphin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.jallavel.dolphin.ui.activity.CodeLoginActivity;
import com.jallavel.dolphin.ui.activity.MainActivity;
import com.jallavel.dolphin.utils.sp.LoginPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        AppHost.freshInstall();
        AppHost.backend();
    }

    @Test
    public void phoneLoginOpensMainWithTheHomeDataFromTheServer() throws Exception {
        Activity login = Robolectric.buildActivity(CodeLoginActivity.class).setup().get();
        logIn(login, "13800000001");

        assertTrue(login.isFinishing());
        assertTrue(LoginPrefs.isLogin());
        Activity main = AppHost.follow();
        assertTrue(main instanceof MainActivity);
        View dial = main.findViewById(R.id.freebtn);
        AppHost.await(() -> dial.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.empty_view).getVisibility());
    }

    /** Types the phone, asks for a code, types the code the server sent and logs in, as the user does. */
    static void logIn(Activity login, String phone) throws Exception {
        BackendStandIn backend = AppHost.backend();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.tv_send_code).performClick();
        AppHost.await(() -> backend.codes.containsKey(phone));
        ((EditText) login.findViewById(R.id.et_code)).setText(backend.codes.get(phone));
        login.findViewById(R.id.tv_login).performClick();
        AppHost.await(login::isFinishing);
    }
}
