/*
 * Shows the purchase-success layout, whose addaddress button opens AddAdressActivity.
 */
package com.jallavel.dolphin.ui.newversion.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.event.OnClick;
import com.jallavel.dolphin.R;
import com.jallavel.dolphin.ui.base.BaseActivity;

import org.xutils.view.annotation.ViewInject;

public class LessonBuySuccessActivity extends BaseActivity {

    @ViewInject(R.id.addaddress)
    private TextView addaddress;

    @OnClick(R.id.addaddress)
    public void gotoAddress(View view){
        Intent intent = new Intent(LessonBuySuccessActivity.this, AddAdressActivity.class);
        // finish() before startActivity removes this screen from the back stack, so back from the
        // address screen does not return here.
        finish();
        startActivity(intent);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_buysuccess;
    }
}
