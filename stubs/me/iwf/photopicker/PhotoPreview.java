// Stand-in for PhotoPicker's PhotoPreview: a builder that opens PhotoPreviewActivity, which answers
// REQUEST_CODE with the photo list under SELECTED_PHOTOS; written for this project.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Builds the intent for PhotoPreviewActivity from the photo paths, start index and select-button
 * flag, then starts it for a result under REQUEST_CODE.
 */
public class PhotoPreview {
    public static final int REQUEST_CODE = 666;
    static final String EXTRA_CURRENT_ITEM = "CURRENT_ITEM";
    static final String EXTRA_SHOW_SELECT = "SHOW_SELECT";

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final Intent mIntent = new Intent();

        public Builder setPhotos(ArrayList<String> photos) {
            mIntent.putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, photos);
            return this;
        }

        public Builder setCurrentItem(int index) {
            mIntent.putExtra(EXTRA_CURRENT_ITEM, index);
            return this;
        }

        public Builder setShowSelectButton(boolean show) {
            mIntent.putExtra(EXTRA_SHOW_SELECT, show);
            return this;
        }

        public void start(Activity activity) {
            mIntent.setClass(activity, PhotoPreviewActivity.class);
            activity.startActivityForResult(mIntent, REQUEST_CODE);
        }
    }
}
