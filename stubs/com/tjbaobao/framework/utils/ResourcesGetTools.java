// Stand-in for the maker's outside library com.tjbaobao.framework, written from this project's callers.
package com.tjbaobao.framework.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

/**
 * Picks an image from the gallery (request 102) and crops one (request 105) through other apps;
 * the activity forwards onActivityResult here and the listener hears the result.
 */
public class ResourcesGetTools {
    private static final int REQUEST_GALLERY = 102;
    private static final int REQUEST_CUT = 105;

    private final Activity activity;
    private OnResourcesGetListener onResourcesGetListener;
    private Uri cutOutput;

    public ResourcesGetTools(Activity activity) {
        this.activity = activity;
    }

    public void setOnResourcesGetListener(OnResourcesGetListener listener) {
        this.onResourcesGetListener = listener;
    }

    /** Opens the gallery; the pick arrives as request 102. */
    public void getImgByGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        start(intent, REQUEST_GALLERY);
    }

    /** Crops src into dst; the result arrives as request 105. */
    public void startCutFromGallery(Uri src, Uri dst) {
        cutOutput = dst;
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(src, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, dst);
        intent.putExtra("outputFormat", "JPEG");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(intent, REQUEST_CUT);
    }

    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            if (onResourcesGetListener != null) {
                onResourcesGetListener.onFail(requestCode, Activity.RESULT_CANCELED);
            }
        }
    }

    /**
     * Request 102: the picked Uri, then its opened stream (closed afterwards). Request 105: the
     * output Uri, then its path. Anything but RESULT_OK is reported through onFail.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_GALLERY && requestCode != REQUEST_CUT) return;
        OnResourcesGetListener listener = onResourcesGetListener;
        if (listener == null) return;
        if (resultCode != Activity.RESULT_OK) {
            listener.onFail(requestCode, resultCode);
            return;
        }
        if (requestCode == REQUEST_GALLERY) {
            Uri uri = data == null ? null : data.getData();
            if (uri == null) {
                listener.onFail(requestCode, resultCode);
                return;
            }
            listener.onSuccess(requestCode, uri, data);
            try (InputStream is = activity.getContentResolver().openInputStream(uri)) {
                if (is == null) {
                    listener.onFail(requestCode, resultCode);
                } else {
                    listener.onSuccess(requestCode, is, data);
                }
            } catch (IOException | SecurityException e) {
                listener.onFail(requestCode, resultCode);
            }
        } else {
            Uri output = cutOutput != null ? cutOutput : (data == null ? null : data.getData());
            if (output == null) {
                listener.onFail(requestCode, resultCode);
                return;
            }
            listener.onSuccess(requestCode, output, data);
            String path = "file".equals(output.getScheme()) ? output.getPath() : output.toString();
            listener.onSuccess(requestCode, path, data);
        }
    }

    public interface OnResourcesGetListener {
        void onSuccess(int requestCode, InputStream is, Intent data);

        void onSuccess(int requestCode, String filePath, Intent data);

        /** The Uri of a result, before the stream (102) or path (105) form; nothing to do by default. */
        default void onSuccess(int requestCode, Uri uri, Intent data) {
        }

        void onFail(int requestCode, int resultCode);
    }
}
