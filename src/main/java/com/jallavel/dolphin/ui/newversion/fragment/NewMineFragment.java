/*
 * Shows the profile returned by getUserData and the entries of the personal page. initData fills
 * the avatar, gender, grade, age and nickname views; it runs on every onResume and every
 * onActivityResult, so the profile is reloaded whenever the user comes back from another screen.
 * Entries that need a login check LoginPrefs.isLogin and otherwise open CodeLoginActivity with
 * jump set to 1. A granted permission opens a one-photo picker, and a photo returned with
 * RESULT_OK goes to uploadAvatar, which shows a progress dialog and then loads the new avatar. The
 * settings entry offers logout in a bottom dialog.
 */
package com.jallavel.dolphin.ui.newversion.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.jallavel.dolphin.R;
import com.jallavel.dolphin.bean.User;
import com.jallavel.dolphin.bean.event.Exit;
import com.jallavel.dolphin.bean.mine.MineData;
import com.jallavel.dolphin.ui.activity.AboutUsActivity;
import com.jallavel.dolphin.ui.activity.CodeLoginActivity;
import com.jallavel.dolphin.ui.activity.MainActivity;
import com.jallavel.dolphin.ui.base.BaseFragment;
import com.jallavel.dolphin.ui.newversion.activity.CouponCodeActivity;
import com.jallavel.dolphin.ui.newversion.activity.EditInfoActivity;
import com.jallavel.dolphin.ui.newversion.activity.MyCoursesActivity;
import com.jallavel.dolphin.ui.newversion.activity.PrivateActivity;
import com.jallavel.dolphin.ui.view.CircleImageView;
import com.jallavel.dolphin.utils.DialogUtil;
import com.jallavel.dolphin.utils.GlideUtil;
import com.jallavel.dolphin.utils.NetUtil;
import com.jallavel.dolphin.utils.ToastUtil;
import com.jallavel.dolphin.utils.http.DataRequest;
import com.jallavel.dolphin.utils.log.JGLog;
import com.jallavel.dolphin.utils.sp.LoginPrefs;
import com.jallavel.dolphin.utils.sp.UserPrefs;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

import org.greenrobot.eventbus.EventBus;

public class NewMineFragment extends BaseFragment {
    /**
     * Stays 0 in this class; it is the id passed to getUserData on every load.
     */
    private long mUid = 0;
    /**
     * Last parsed profile, replaced on each successful load.
     */
    private MineData mData;

    private static final String DIALOG_TAG = "buttom_dialog";
    private String[] items = {"退出登录"};


    @ViewInject(R.id.edit)
    private ImageView edit;

    @ViewInject(R.id.nickname)
    private TextView nickname;
    @ViewInject(R.id.age)
    private TextView age;
    @ViewInject(R.id.sex)
    private TextView sex;
    @ViewInject(R.id.grade)
    private TextView grade;
    @ViewInject(R.id.civ_avatar)
    private CircleImageView civ_avatar;
    @ViewInject(R.id.iv_sex)
    private ImageView iv_sex;
    @ViewInject(R.id.iv_age)
    private ImageView iv_age;

    @ViewInject(R.id.minechat)
    private RelativeLayout minechat;
    @ViewInject(R.id.mineyouhui)
    private RelativeLayout mineyouhui;
    @ViewInject(R.id.mineset)
    private RelativeLayout mineset;
    @ViewInject(R.id.mineour)
    private RelativeLayout mineour;

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume brings in changes made in EditInfoActivity or elsewhere.
        initData();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // Without a network only a toast is shown; the views keep whatever the last load put
        // there.
        if (!NetUtil.isNetworkAvailable()) {
            ToastUtil.showTextToast(getString(R.string.no_net));
            return;
        }
        DataRequest.getUserData(mUid, (success, response, jsonData) -> {
            if (!success) {
                ToastUtil.showTextToast(response);
                return;
            }

            // If parsing yields null, every view keeps its previous content. getData() itself is
            // used without a null check.
            mData = com.alibaba.fastjson.JSONObject.parseObject(response, MineData.class);
            if (mData == null) {
                return;
            }
            // With no avatar URL a default picture is chosen by gender. For example, "1" gives the
            // boy picture, "0" the girl picture, and null or any other value the neutral one.
            if (TextUtils.isEmpty(mData.getData().getAvatarUrl())) {
                int defaultAvatar = R.mipmap.drawable_default_avatar_no;
                if ("1".equals(mData.getData().getGender())) {
                    defaultAvatar = R.mipmap.drawable_default_avatar_boy;
                } else if ("0".equals(mData.getData().getGender())) {
                    defaultAvatar = R.mipmap.drawable_default_avatar_girl;
                }
                civ_avatar.setImageResource(defaultAvatar);

            } else {

                GlideUtil.newInstance().loadImage(getActivity(), mData.getData().getAvatarUrl(), civ_avatar);
            }

            // A null gender hides both gender views. "0" shows the woman icon and 女, and every
            // other value, for example "2", shows the man icon and 男.
            if (mData.getData().getGender() == null) {
                sex.setVisibility(View.GONE);
                iv_sex.setVisibility(View.GONE);
            } else {
                sex.setVisibility(View.VISIBLE);
                iv_sex.setVisibility(View.VISIBLE);
                if (mData.getData().getGender().equals("0")) {
                    iv_sex.setImageResource(R.mipmap.icon_woman);
                    sex.setText("女");
                } else {
                    iv_sex.setImageResource(R.mipmap.icon_man);
                    sex.setText("男");
                }

            }


            // Grades 1 to 6 are mapped to their Chinese names. For 0 or any value outside 1 to 6
            // the text is left as it was, so an earlier grade can stay on screen.
            if (mData.getData().getGrade()!=0) {
                switch (mData.getData().getGrade()) {
                    case 1:
                        grade.setText("一年级");
                        break;
                    case 2:
                        grade.setText("二年级");
                        break;
                    case 3:
                        grade.setText("三年级");
                        break;
                    case 4:
                        grade.setText("四年级");
                        break;
                    case 5:
                        grade.setText("五年级");
                        break;
                    case 6:
                        grade.setText("六年级");
                        break;
                    default:
                }
            }

            // A null age hides the age views; otherwise the age is shown with 岁, for example 8
            // becomes 8岁.
            if (mData.getData().getAge() == null) {
                age.setVisibility(View.GONE);
                iv_age.setVisibility(View.GONE);
            } else {
                age.setVisibility(View.VISIBLE);
                iv_age.setVisibility(View.VISIBLE);
                age.setText(mData.getData().getAge() + "岁");
            }


            nickname.setText(mData.getData().getNickname());

        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);

    }


    @OnClick(R.id.choosePic)
    public void choosePic(View view) {

        // Opens the profile editor when logged in; otherwise it opens the login screen with jump
        // set to 1, as the other login-gated entries do.
        if (LoginPrefs.isLogin()) {
            Intent intent = new Intent(getContext(), EditInfoActivity.class);
            startActivity(intent);
        }else {
            Intent intent = new Intent(getContext(), CodeLoginActivity.class);
            intent.putExtra("jump", 1);
            startActivity(intent);
        }

    }




    private void startPhotoPicker() {

        // Without an attached activity there is nothing to start the picker from.
        if (getActivity() == null) {
            return;
        }

        // One photo at most, camera allowed, GIFs hidden. It is started from the activity with
        // PhotoPicker.REQUEST_CODE, the code onActivityResult looks for.
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowCamera(true)
                .setShowGif(false)
                .setPreviewEnabled(true)
                .setSelected(new ArrayList<>())
                .start(getActivity());
    }

    @OnClick(R.id.mineyouhui)
    public void gotoCoupon(View view) {

        // Coupons need a login, like the profile entries.
        if (LoginPrefs.isLogin()) {
            Intent intent = new Intent(getContext(), CouponCodeActivity.class);
            startActivity(intent);
        }else {
            Intent intent = new Intent(getContext(), CodeLoginActivity.class);
            intent.putExtra("jump", 1);
            startActivity(intent);
        }

    }

    @OnClick(R.id.minechat)
    public void minechat(View view) {
        // The course list needs a login as well.
        if (LoginPrefs.isLogin()) {
            Intent intent = new Intent(getContext(), MyCoursesActivity.class);
            startActivity(intent);
        }else {
            Intent intent = new Intent(getContext(), CodeLoginActivity.class);
            intent.putExtra("jump", 1);
            startActivity(intent);
        }

    }
    @OnClick(R.id.mineour)
    public void mineour(View view) {
        Intent intent = new Intent(getContext(), AboutUsActivity.class);
        startActivity(intent);

    }

    @OnClick(R.id.mineprivate)
    public void mineprivate(View view) {
        Intent intent = new Intent(getContext(), PrivateActivity.class);
        startActivity(intent);
    }


    @OnClick(R.id.edit)
    public void editInfos(View view) {
        // Same target and login rule as choosePic and editInfo.
        if (LoginPrefs.isLogin()) {
            Intent intent = new Intent(getContext(), EditInfoActivity.class);
            startActivity(intent);
        }else {
            Intent intent = new Intent(getContext(), CodeLoginActivity.class);
            intent.putExtra("jump", 1);
            startActivity(intent);
        }
    }

    @OnClick(R.id.btn_message)
    public void editInfo(View view) {
        // Same target and login rule as editInfos.
        if (LoginPrefs.isLogin()) {
            Intent intent = new Intent(getContext(), EditInfoActivity.class);
            startActivity(intent);
        }else {
            Intent intent = new Intent(getContext(), CodeLoginActivity.class);
            intent.putExtra("jump", 1);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The profile is reloaded for every result, including those ignored below.
        initData();
        // Only RESULT_OK from the photo picker or the photo preview continues to the upload.
        if (getActivity() == null || resultCode != Activity.RESULT_OK
                || (requestCode != PhotoPicker.REQUEST_CODE && requestCode != PhotoPreview.REQUEST_CODE)) {
            return;
        }

        List<String> photoList = null;

        if (data != null) {
            // The selected paths come back under KEY_SELECTED_PHOTOS. With a photo count of 1,
            // only the first entry is used.
            photoList = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
        }

        if (photoList != null && photoList.size() > 0) {
            if (!NetUtil.isNetworkAvailable()) {
                ToastUtil.showTextToast(getString(R.string.no_net));
                return;
            }
            uploadAvatar(photoList.get(0));
        }
    }

    private void uploadAvatar(String path) {
        if (!NetUtil.isNetworkAvailable()) {
            ToastUtil.showTextToast(getString(R.string.no_net));
            return;
        }
        // The dialog is dismissed in both the success and error callbacks. A success response that
        // cannot be read counts as a failed upload: the avatar stays unchanged.
        DialogUtil.showDialog(getActivity(), "头像上传中…");
        // On success the returned user's avatar URL is loaded into the view. mData is not updated,
        // and the next initData refreshes it.
        DataRequest.uploadAvatar(path, response -> {
            DialogUtil.dismissDialog();

            try {
                JGLog.d(response.toString());
                User user = com.alibaba.fastjson.JSONObject.parseObject(response, User.class);
                GlideUtil.newInstance().loadImage(getActivity(), user.getAvatarUrl(), civ_avatar);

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
    protected void initListener() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // No request code is checked: any request whose first permission is granted opens the
        // picker, and an empty result array opens nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startPhotoPicker();
        }
    }

    @OnClick(R.id.mineset)
    public void mineset(View view) {

        // When logged in, a bottom dialog offers logout or cancel. When not logged in, the login
        // screen opens instead.
        if (LoginPrefs.isLogin()) {
            View dialogView = View.inflate(getContext(), R.layout.dialog_exit, null);
            Dialog dialog = new Dialog(getContext(), R.style.dialogfooter);
            // The minimum width comes from a dimension resource, and the window is pinned to the
            // bottom of the screen.
            dialogView.setMinimumWidth(getResources().getDimensionPixelSize(R.dimen.width));
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.setContentView(dialogView);
            dialog.show();
            TextView exit = (TextView) dialogView.findViewById(R.id.btn_exit);
            TextView cancel = (TextView) dialogView.findViewById(R.id.btn_cancel);

            exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored user data and login data are cleared first, then Exit is posted and
                    // MainActivity is started, so both run after the login is gone.
                    UserPrefs.exit();
                    LoginPrefs.clear();
                    EventBus.getDefault().post(new Exit());
                    Intent intent = new Intent(getContext(), MainActivity.class);
                    startActivity(intent);
                    // The dialog is closed only after MainActivity has been started.
                    dialog.cancel();

                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
        }else {
            Intent intent = new Intent(getContext(), CodeLoginActivity.class);
            intent.putExtra("jump", 1);
            startActivity(intent);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_newmine;
    }

}
