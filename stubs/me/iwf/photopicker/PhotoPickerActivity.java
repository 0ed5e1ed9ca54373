// Stand-in for PhotoPicker's picking screen: opens the system image picker (and the camera, when
// allowed), copies each chosen image into the cache dir and returns the paths (after any preselected
// ones, at most PHOTO_COUNT) under SELECTED_PHOTOS; written for this project.
package me.iwf.photopicker;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * onCreate opens a chooser once, and onActivityResult turns what came back (several items, one uri
 * or a camera thumbnail) into paths of cache files. finish always follows, so the caller gets
 * RESULT_CANCELED unless a result was set, including after an IOException.
 */
public class PhotoPickerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return; // the system picker is already open
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        if (!getIntent().getBooleanExtra(PhotoPicker.EXTRA_SHOW_GIF, true)) {
            pick.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png", "image/webp", "image/bmp"});
        }
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount() > 1);
        Intent chooser = Intent.createChooser(pick, "选择图片");
        // Without EXTRA_OUTPUT the camera answers with a small Bitmap under "data".
        if (getIntent().getBooleanExtra(PhotoPicker.EXTRA_SHOW_CAMERA, true)
                && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        }
        startActivityForResult(chooser, PhotoPicker.REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            ArrayList<String> paths = getIntent().getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
            if (paths == null) {
                paths = new ArrayList<>();
            }
            try {
                ClipData clip = data.getClipData();
                Bitmap photo = data.getParcelableExtra("data");
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount(); i++) {
                        paths.add(copyToCache(clip.getItemAt(i).getUri(), i));
                    }
                } else if (data.getData() != null) {
                    paths.add(copyToCache(data.getData(), 0));
                } else if (photo != null) {
                    File file = cacheFile(0, "jpg");
                    try (OutputStream out = new FileOutputStream(file)) {
                        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    }
                    paths.add(file.getAbsolutePath());
                }
                // The system picker may return any number of images, unlike the library's own
                // grid, which stops at the photo count, so surplus paths are cut from the front.
                // For example, with a count of 9, 3 preselected and 8 new, the first 2 preselected
                // paths are dropped.
                while (paths.size() > maxCount()) {
                    paths.remove(0);
                }
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, paths));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    private int maxCount() {
        return getIntent().getIntExtra(PhotoPicker.EXTRA_PHOTO_COUNT, 9);
    }

    private File cacheFile(int index, String ext) {
        return new File(getCacheDir(), "photo_" + System.currentTimeMillis() + "_" + index + "." + ext);
    }

    private String copyToCache(Uri uri, int index) throws IOException {
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        File file = cacheFile(index, ext == null ? "jpg" : ext);
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
        return file.getAbsolutePath();
    }
}
