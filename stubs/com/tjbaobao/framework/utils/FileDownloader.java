// Stand-in for the maker's outside library com.tjbaobao.framework, written from this project's callers.
package com.tjbaobao.framework.utils;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Downloads files over HTTP (see OKHttpUtil.download). */
public class FileDownloader {
    private static FileDownloader instance;
    /** url + target path of the downloads in flight, so one file is not fetched twice at once. */
    private final Set<String> running = Collections.synchronizedSet(new HashSet<>());
    private volatile OnFileDownloadListener onFileDownloadListener;

    public static synchronized FileDownloader getInstance() {
        if (instance == null) {
            instance = new FileDownloader();
        }
        return instance;
    }

    /** The local cache file for url (under the cache folder, named by the url's MD5). */
    public static String getFilePath(String url) {
        String name;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(url).getBytes(StandardCharsets.UTF_8));
            name = String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            name = Integer.toHexString(String.valueOf(url).hashCode());
        }
        return ConstantUtil.getCachePath() + "download" + File.separator + name;
    }

    public void setOnFileDownloadListener(OnFileDownloadListener listener) {
        this.onFileDownloadListener = listener;
    }

    /** Downloads on an IO thread; the listener hears the result on the main thread. */
    public void download(String url, String path) {
        String key = url + "\n" + path;
        if (!running.add(key)) return;
        RxJavaUtil.runOnIOThread((Runnable) () -> {
            String result;
            try {
                result = downloadExecute(url, path, null);
            } finally {
                running.remove(key);
            }
            RxJavaUtil.runOnUI(() -> {
                OnFileDownloadListener listener = onFileDownloadListener;
                if (listener == null) return;
                if (result != null) {
                    listener.onSuccess(url, result);
                } else {
                    listener.onFail(url);
                }
            });
        });
    }

    /**
     * Downloads now, on the calling thread. Returns path, or null when the download failed; a
     * given listener hears the result on this thread too.
     */
    public String downloadExecute(String url, String path, OnFileDownloadListener listener) {
        boolean ok = OKHttpUtil.download(url, path);
        if (listener != null) {
            if (ok) {
                listener.onSuccess(url, path);
            } else {
                listener.onFail(url);
            }
        }
        return ok ? path : null;
    }

    public interface OnFileDownloadListener {
        void onSuccess(String url, String localPath);

        void onFail(String url);
    }
}
