// Stand-in for the maker's outside library com.tjbaobao.framework, written from this project's callers.
package com.tjbaobao.framework.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images from file paths or http(s) URLs into ImageViews. Each getInstance() is a new loader
 * with its own decode size and memory cache. An URL is first downloaded to
 * FileDownloader.getFilePath(url) (kept as a disk cache); decoding runs on an IO thread and the
 * bitmap is set on the main thread, only if the view still waits for that path.
 */
public class ImageDownloader {
    private final LruCache<String, Bitmap> cache;
    /** The path each view should show last; older results for a view are dropped. */
    private final Map<ImageView, String> targets = Collections.synchronizedMap(new WeakHashMap<>());
    private volatile boolean stop;
    private volatile int imgWidth;
    private volatile int imgHeight;
    private volatile OnImageLoaderListener onImageLoaderListener;

    private ImageDownloader() {
        int maxBytes = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 16);
        cache = new LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public static ImageDownloader getInstance() {
        return new ImageDownloader();
    }

    /** Bitmaps are decoded down to about width x height; 0 means no limit. */
    public void setDefaultImgSize(int width, int height) {
        this.imgWidth = width;
        this.imgHeight = height;
    }

    public void setOnImageLoaderListener(OnImageLoaderListener listener) {
        this.onImageLoaderListener = listener;
    }

    public void load(String path, ImageView imageView) {
        if (path == null || imageView == null || stop) return;
        targets.put(imageView, path);
        Bitmap cached = cache.get(path);
        if (ImageUtil.isOk(cached)) {
            imageView.setImageBitmap(cached);
            OnImageLoaderListener listener = onImageLoaderListener;
            if (listener != null) {
                listener.onSuccess(path, localPathOf(path), cached);
            }
            return;
        }
        RxJavaUtil.runOnIOThread((Runnable) () -> {
            String localPath = localPathOf(path);
            if (isHttp(path) && !FileUtil.exists(localPath) && !OKHttpUtil.download(path, localPath)) {
                localPath = null;
            }
            Bitmap bitmap = localPath == null || stop ? null : decode(localPath);
            if (ImageUtil.isOk(bitmap)) {
                cache.put(path, bitmap);
            }
            String resultPath = localPath;
            RxJavaUtil.runOnUI(() -> deliver(path, resultPath, bitmap, imageView));
        });
    }

    private void deliver(String path, String localPath, Bitmap bitmap, ImageView imageView) {
        if (stop) return;
        OnImageLoaderListener listener = onImageLoaderListener;
        if (!ImageUtil.isOk(bitmap)) {
            if (listener != null) listener.onFail(path);
            return;
        }
        if (path.equals(targets.get(imageView))) {
            imageView.setImageBitmap(bitmap);
        }
        if (listener != null) listener.onSuccess(path, localPath, bitmap);
    }

    private static boolean isHttp(String path) {
        return path.startsWith("http://") || path.startsWith("https://");
    }

    private static String localPathOf(String path) {
        return isHttp(path) ? FileDownloader.getFilePath(path) : path;
    }

    private Bitmap decode(String localPath) {
        if (!new File(localPath).isFile()) {
            return ImageUtil.getBitmap(localPath);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        int width = imgWidth;
        int height = imgHeight;
        if (width > 0 && height > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(localPath, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            options.inSampleSize = sample;
            options.inJustDecodeBounds = false;
        }
        return BitmapFactory.decodeFile(localPath, options);
    }

    /** Drops the cached bitmap of path, so the next load reads it again. */
    public void remove(String path) {
        if (path != null) cache.remove(path);
    }

    public void cleanListener() {
        onImageLoaderListener = null;
    }

    /** Stops the loader: later loads are ignored and pending results are dropped. */
    public void stop() {
        stop = true;
        targets.clear();
    }

    public boolean isStop() {
        return stop;
    }

    public interface OnImageLoaderListener {
        void onSuccess(String url, String path, Bitmap bitmap);

        void onFail(String url);
    }
}
