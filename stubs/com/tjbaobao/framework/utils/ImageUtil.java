// Stand-in for the maker's outside library com.tjbaobao.framework, written from this project's callers.
package com.tjbaobao.framework.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.tjbaobao.framework.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class ImageUtil {
    /** Non-null and not recycled. */
    public static boolean isOk(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    public static void recycled(Bitmap bitmap) {
        if (isOk(bitmap)) {
            bitmap.recycle();
        }
    }

    /** Saves as JPEG for .jpg/.jpeg, PNG otherwise; parent folders are created. */
    public static void saveBitmap(Bitmap bitmap, String path) {
        if (!isOk(bitmap) || path == null) return;
        String lower = path.toLowerCase(Locale.US);
        Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            format = Bitmap.CompressFormat.JPEG;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            //noinspection ResultOfMethodCallIgnored
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        } catch (IOException e) {
            LogUtil.exception(e);
        }
    }

    /** Decodes a file path, or else an asset path; null when neither can be read. */
    public static Bitmap getBitmap(String path) {
        if (path == null) return null;
        if (new File(path).isFile()) {
            return BitmapFactory.decodeFile(path);
        }
        try (InputStream in = BaseApplication.getContext().getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** A copy scaled by sx, sy. */
    public static Bitmap matrixBitmap(Bitmap bitmap, float sx, float sy) {
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
