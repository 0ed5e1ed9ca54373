/*
 * Lets the user change nickname, grade, age and gender and send them together through
 * DataRequest.editUserInfo, while a new avatar is uploaded on its own as soon as a photo comes
 * back from the picker. onCreate runs initData, which builds the age and grade wheel items and
 * then fetches the profile for mUid, writing its values both into the views and into the grade and
 * ageT fields. save() reads those two fields plus the text of tvsex, so the wheels and the gender
 * icons must keep fields and labels in step. Tapping the avatar opens the picker while mUid is 0
 * and otherwise previews the stored avatar; onActivityResult passes the first picked path to
 * uploadAvatar.
 */
package com.jallavel.dolphin.ui.newversion.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hmy.popwindow.PopWindow;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.jallavel.dolphin.R;
import com.jallavel.dolphin.bean.ReturnData;
import com.jallavel.dolphin.bean.event.ReturnInfo;
import com.jallavel.dolphin.bean.mine.MineData;
import com.jallavel.dolphin.ui.base.BaseActivity;
import com.jallavel.dolphin.ui.view.CircleImageView;
import com.jallavel.dolphin.utils.DialogUtil;
import com.jallavel.dolphin.utils.GlideUtil;
import com.jallavel.dolphin.utils.NetUtil;
import com.jallavel.dolphin.utils.PermissionsUtil;
import com.jallavel.dolphin.utils.ToastUtil;
import com.jallavel.dolphin.utils.http.DataRequest;
import com.jallavel.dolphin.utils.log.JGLog;
import com.jallavel.dolphin.utils.view.TypeBean;
import com.jallavel.dolphin.utils.view.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

/**
 * Edits the user's nickname, grade, age and gender, and uploads an avatar; the form is filled from
 * the server profile in initData().
 */
public class EditInfoActivity extends BaseActivity implements View.OnClickListener {

    private PopWindow pop;
    /**
     * Age wheel items with ids 3 to 100 and names such as "3岁"; wheel position p stands for age p
     * + 3.
     */
    private ArrayList<TypeBean> mList = new ArrayList<TypeBean>();
    /**
     * Grade wheel items with ids 0 to 5 in wheel order; rlgrade turns position p into server grade
     * p + 1.
     */
    private ArrayList<TypeBean> mGrade = new ArrayList<TypeBean>();

    /**
     * The label doubles as the gender state: save() refuses the text "性别", sends gender 1 for "男"
     * and 0 for any other text.
     */
    @ViewInject(R.id.tvsex)
    private TextView tvsex;

    @ViewInject(R.id.ivman)
    private ImageView ivman;

    @ViewInject(R.id.ivwoman)
    private ImageView ivwoman;

    @ViewInject(R.id.cannel)
    private TextView cannel;

    @ViewInject(R.id.civ_avatar)
    private CircleImageView civ_avatar;

    @ViewInject(R.id.evname)
    private EditText evname;

    @ViewInject(R.id.save)
    private TextView save;

    /**
     * Server profile, null until the initData request answers; the preview branch of touxiang
     * reads its avatar URL.
     */
    private MineData mData;

    @ViewInject(R.id.tvage)
    private TextView tvage;

    /**
     * Passed to getUserData, and a value of 0 sends an avatar tap to the photo picker instead of
     * the preview.
     */
    private long mUid=0;
    /**
     * Server grade sent by save(); 0 until initData loads a nonzero grade or the wheel sets one.
     */
    private int grade = 0;

    /**
     * Age text sent by save(), without the 岁 suffix; stays "" if the server gave no age and none
     * was picked, and save() does not check it.
     */
    private String ageT = "";

    @ViewInject(R.id.tvgrade)
    private TextView tvgrade;

    private TextView age, send, skip;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_editinfo;
    }

    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);
        // initData fills both wheel lists before its request goes out, so the lists are ready even
        // if the profile never arrives.
        initData();
    }

    @OnClick(R.id.save)
    private void save(View view) {
        // Checks stop at the first failure with a toast: an empty nickname, then the grade label
        // still reading "年级", then the gender label still reading "性别"; a nickname of only spaces
        // passes.
        if (TextUtils.isEmpty(evname.getText().toString())) {
            ToastUtil.showTextToast("请输入昵称");
            return;
        }
        if (tvgrade.getText().toString().equals("年级")) {
            ToastUtil.showTextToast("请输入年级");
            return;
        }
        if (tvsex.getText().toString().equals("性别")) {
            ToastUtil.showTextToast("请输入性别");
            return;
        }

        Map map = new HashMap<>();
        map.put("nickname", evname.getText().toString());
        // The server grade runs 1 to 6; it is loaded in initData() or picked on the grade wheel.
        map.put("grade", "" + grade);
        map.put("age", ageT);
        // Gender comes from the label, not the icons: "男" maps to "1" and "女" to "0", mirroring
        // how initData turns "0" into "女" and any other value into "男".
        if (tvsex.getText().toString().equals("男")) {
            map.put("gender", "1");
        } else {
            map.put("gender", "0");
        }

        // On a transport failure result holds the message to show; otherwise it is parsed as
        // ReturnInfo and only ret 200 closes the screen, while any other code keeps the form open
        // with a failure toast.
        DataRequest.editUserInfo(map, (isSuccess, result, jsonData) -> {
            if (!isSuccess) {
                ToastUtil.showTextToast(result);
                return;
            }
            ReturnInfo returnData = JSONObject.parseObject(result, ReturnInfo.class);

            if (returnData.getRet() == 200) {
                ToastUtil.showTextToast("修改成功");
                finish();
            } else {
                ToastUtil.showTextToast("修改失败");
            }
        });
    }

    @OnClick(R.id.civ_avatar)
    private void touxiang(View view) {
        // With the permission missing only a toast shows here; onRequestPermissionsResult opens
        // the picker once a grant comes back.
        if (mUid == 0) {
            if (!NetUtil.isNetworkAvailable()) {
                ToastUtil.showTextToast(getString(R.string.no_net));
                return;
            }
            if (PermissionsUtil.checkReadStoragePermission(this)) {
                startPhotoPicker();
            } else {
                ToastUtil.showTextToast(getString(R.string.permission_not));
            }
        } else {
            // Preview needs a loaded profile with an avatar URL; an empty URL ends the tap
            // silently.
            ArrayList<String> photos = new ArrayList<>();
            if (TextUtils.isEmpty(mData.getData().getAvatarUrl()))
                return;
            photos.add(mData.getData().getAvatarUrl());
            PhotoPreview.builder()
                    .setPhotos(photos)
                    .setCurrentItem(0)
                    .setShowSelectButton(false)
                    .start(this);
        }
    }

    private void startPhotoPicker() {
        // One photo only, with a camera tile, no GIFs and an empty preselection; the choice
        // returns through onActivityResult.
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowCamera(true)
                .setShowGif(false)
                .setPreviewEnabled(true)
                .setSelected(new ArrayList<String>())
                .start(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picker or preview results are dropped.
        if (resultCode != RESULT_OK) {
            return;
        }
        List<String> photos = null;
        // Both picker and preview results carry KEY_SELECTED_PHOTOS; only the first path is
        // uploaded, and an empty or absent list does nothing.
        if (requestCode == PhotoPicker.REQUEST_CODE || requestCode == PhotoPreview.REQUEST_CODE) {
            if (data != null)
                photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
            if (photos != null && photos.size() > 0) {
                if (!NetUtil.isNetworkAvailable()) {
                    ToastUtil.showTextToast(getString(R.string.no_net));
                    return;
                }
                uploadAvatar(photos.get(0));
            }
        }
    }

    private void uploadAvatar(String path) {
        if (!NetUtil.isNetworkAvailable()) {
            ToastUtil.showTextToast(getString(R.string.no_net));
            return;
        }
        // The progress dialog is dismissed first in both the success and the error callback, so it
        // does not outlive the request.
        DialogUtil.showDialog(this, "头像上传中…");
        DataRequest.uploadAvatar(path, response -> {
            DialogUtil.dismissDialog();
            // A malformed upload response counts as a failed upload; the old avatar stays on screen.
            try {
                JGLog.d(response.toString());
                ReturnData rd = JSONObject.parseObject(response, ReturnData.class);
                // The new image is loaded into civ_avatar from the URL the server returns, not
                // from the local path.
                GlideUtil.newInstance().loadImage(this, rd.getData().getUrl(), civ_avatar);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showTextToast("上传失败");
            }
        }, error -> {
            DialogUtil.dismissDialog();
            ToastUtil.showTextToast("上传失败");
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Any request code is handled, and only the first permission's result is checked before
        // opening the picker.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startPhotoPicker();
        }
    }

    @OnClick(R.id.cannel)
    private void cannel(View view) {
        // Leaves without saving; nothing typed or picked is sent.
        finish();
    }

    private void initData() {
        // i runs from 3 to 100 inclusive, giving 98 entries, so position 0 is 3岁 and position 9 is
        // 12岁.
        for (int i = 3; i <= 100; i++) {
            mList.add(new TypeBean(i, i + "岁"));
        }
        // Ids 0 to 5 match wheel positions; the server scale is one higher, so 三年级 has id 2 here
        // but grade 3 on the server.
        mGrade.add(new TypeBean(0, "一年级"));
        mGrade.add(new TypeBean(1, "二年级"));
        mGrade.add(new TypeBean(2, "三年级"));
        mGrade.add(new TypeBean(3, "四年级"));
        mGrade.add(new TypeBean(4, "五年级"));
        mGrade.add(new TypeBean(5, "六年级"));
        DataRequest.getUserData(mUid, (isSuccess, result, jsonData) -> {
            if (!isSuccess) {
                ToastUtil.showTextToast(result);
                return;
            }

            // A null parse leaves every view and field at its initial value.
            mData = JSONObject.parseObject(result, MineData.class);
            if (mData == null)
                return;
            // With no avatar URL a default picture is chosen by gender: "1" gives the boy image,
            // "0" the girl image, anything else the neutral one.
            if (TextUtils.isEmpty(mData.getData().getAvatarUrl())) {
                int defaultAvatar = R.mipmap.drawable_default_avatar_no;
                if ("1".equals(mData.getData().getGender())) {
                    defaultAvatar = R.mipmap.drawable_default_avatar_boy;
                } else if ("0".equals(mData.getData().getGender())) {
                    defaultAvatar = R.mipmap.drawable_default_avatar_girl;
                }
                civ_avatar.setImageResource(defaultAvatar);
            } else {
                GlideUtil.newInstance().loadImage(this, mData.getData().getAvatarUrl(), civ_avatar);
            }
            // A null gender leaves the gender label untouched; "0" shows 女 and any other value
            // shows 男.
            if(mData.getData().getGender()!=null) {
                if (mData.getData().getGender().equals("0")) {
                    ivwoman.setImageResource(R.mipmap.sel_woman_c);
                    ivman.setImageResource(R.mipmap.sel_man_n);
                    tvsex.setText("女");
                } else {
                    ivwoman.setImageResource(R.mipmap.sel_woman_n);
                    ivman.setImageResource(R.mipmap.sel_man_c);
                    tvsex.setText("男");
                }
            }
            // Grade 0 means none; otherwise the value is stored and 1 to 6 pick the label, e.g. 3
            // gives 三年级, the same item as wheel position 2, while other values leave the label
            // unchanged.
            if(mData.getData().getGrade()!=0){
                tvgrade.setTextColor(Color.parseColor("#000000"));
                grade = mData.getData().getGrade();
                switch (mData.getData().getGrade()) {
                    case 1:
                        tvgrade.setText("一年级");
                        break;
                    case 2:
                        tvgrade.setText("二年级");
                        break;
                    case 3:
                        tvgrade.setText("三年级");
                        break;
                    case 4:
                        tvgrade.setText("四年级");
                        break;
                    case 5:
                        tvgrade.setText("五年级");
                        break;
                    case 6:
                        tvgrade.setText("六年级");
                        break;
                }
            }
            // The age string is copied as-is into both the label and ageT.
            if(mData.getData().getAge()!=null){
                tvage.setTextColor(Color.parseColor("#000000"));
                tvage.setText(mData.getData().getAge());
                ageT = mData.getData().getAge();
            }
            evname.setText(mData.getData().getNickname());
        });
    }

    @OnClick(R.id.ivman)
    private void manclick(View view) {
        // Icons and label switch together, but save() reads only the label.
        ivwoman.setImageResource(R.mipmap.sel_woman_n);
        ivman.setImageResource(R.mipmap.sel_man_c);
        tvsex.setText("男");
    }

    @OnClick(R.id.ivwoman)
    private void womanclick(View view) {
        ivwoman.setImageResource(R.mipmap.sel_woman_c);
        ivman.setImageResource(R.mipmap.sel_man_n);
        tvsex.setText("女");
    }

    @OnClick(R.id.rlgrade)
    private void rlgrade(View view) {
        Util.alertBottomWheelOption(this, mGrade, new Util.OnWheelViewClick() {
            @Override
            public void onClick(View view, int position) {
                tvgrade.setTextColor(Color.parseColor("#000000"));
                tvgrade.setText(mGrade.get(position).getName());
                // Position p becomes grade p + 1, e.g. picking 五年级 at position 4 stores 5.
                grade = position+1;
            }

        });
    }

    @OnClick(R.id.rlage)
    private void rlage(View view) {
        Util.alertBottomWheelOption(this, mList, new Util.OnWheelViewClick() {
            @Override
            public void onClick(View view, int position) {
                tvage.setTextColor(Color.parseColor("#000000"));
                // Splitting on 岁 keeps the number, so "12岁" shows and stores "12", the same form
                // initData copies from the server.
                tvage.setText(mList.get(position).getName().split("岁")[0]);
                ageT = mList.get(position).getName().split("岁")[0];
            }

        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send:
                JGLog.d("2222");
                break;
            case R.id.skip:
                pop.dismiss();
                break;
            case R.id.age:
                break;
        }
    }
}
