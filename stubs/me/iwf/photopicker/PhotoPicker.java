// Stand-in for PhotoPicker's PhotoPicker: a builder that opens PhotoPickerActivity, which answers
// REQUEST_CODE with the chosen image paths under KEY_SELECTED_PHOTOS; written for this project.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class PhotoPicker {
    public static final int REQUEST_CODE = 233;
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    static final String EXTRA_PHOTO_COUNT = "PHOTO_COUNT";
    static final String EXTRA_SHOW_GIF = "SHOW_GIF";
    static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final Intent mIntent = new Intent();

        public Builder setPhotoCount(int count) {
            mIntent.putExtra(EXTRA_PHOTO_COUNT, count);
            return this;
        }

        public Builder setShowCamera(boolean show) {
            mIntent.putExtra(EXTRA_SHOW_CAMERA, show);
            return this;
        }

        public Builder setShowGif(boolean show) {
            mIntent.putExtra(EXTRA_SHOW_GIF, show);
            return this;
        }

        // No own preview step: the system picker shows its own previews.
        public Builder setPreviewEnabled(boolean enabled) {
            return this;
        }

        public Builder setSelected(ArrayList<String> selected) {
            mIntent.putStringArrayListExtra(KEY_SELECTED_PHOTOS, selected);
            return this;
        }

        public void start(Activity activity) {
            mIntent.setClass(activity, PhotoPickerActivity.class);
            activity.startActivityForResult(mIntent, REQUEST_CODE);
        }
    }
}
