// Stand-in for the maker's outside library com.tjbaobao.framework, written from this project's callers.
package com.tjbaobao.framework.utils;

import android.content.Context;

import com.tjbaobao.framework.base.BaseApplication;

import java.io.File;

/** App storage folders; each getter creates its folder and returns it ending in a separator. */
public class ConstantUtil {
    public static String getFilesPath() {
        return folder(BaseApplication.getContext().getFilesDir(), null);
    }

    public static String getImageFilesPath() {
        return folder(BaseApplication.getContext().getFilesDir(), "image");
    }

    public static String getConfigFilesPath() {
        return folder(BaseApplication.getContext().getFilesDir(), "config");
    }

    public static String getCachePath() {
        return folder(BaseApplication.getContext().getCacheDir(), null);
    }

    public static String getVideoCachePath() {
        return folder(BaseApplication.getContext().getCacheDir(), "video");
    }

    /** The app's folder on external storage, or the internal files folder when there is none. */
    public static String getMyAppPath() {
        Context context = BaseApplication.getContext();
        File external = context.getExternalFilesDir(null);
        return folder(external != null ? external : context.getFilesDir(), null);
    }

    private static String folder(File root, String name) {
        File dir = name == null ? root : new File(root, name);
        if (!dir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
