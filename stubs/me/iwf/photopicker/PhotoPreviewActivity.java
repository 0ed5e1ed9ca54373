// Stand-in for PhotoPicker's preview screen: shows the photos one at a time (a tap shows the next),
// returns the whole list under SELECTED_PHOTOS when closed, or only the shown photo through the
// optional "选择" button; written for this project.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class PhotoPreviewActivity extends Activity {
    private ArrayList<String> mPhotos;
    private int mCurrent;
    private ImageView mImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPhotos = getIntent().getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
        mCurrent = getIntent().getIntExtra(PhotoPreview.EXTRA_CURRENT_ITEM, 0);
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, mPhotos));

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        mImage = new ImageView(this);
        mImage.setOnClickListener(v -> {
            mCurrent = (mCurrent + 1) % mPhotos.size();
            show();
        });
        root.addView(mImage, new FrameLayout.LayoutParams(-1, -1));
        if (getIntent().getBooleanExtra(PhotoPreview.EXTRA_SHOW_SELECT, false)) {
            TextView select = new TextView(this);
            select.setText("选择");
            select.setTextColor(Color.WHITE);
            select.setPadding(40, 40, 40, 40);
            select.setOnClickListener(v -> {
                ArrayList<String> one = new ArrayList<>();
                one.add(mPhotos.get(mCurrent));
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, one));
                finish();
            });
            root.addView(select, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        }
        setContentView(root);
        show();
    }

    // Glide loads both file paths and http urls.
    private void show() {
        Glide.with(this).load(mPhotos.get(mCurrent)).into(mImage);
    }
}
