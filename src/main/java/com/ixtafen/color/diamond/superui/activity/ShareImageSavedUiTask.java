/*
 * Wraps a ShareActivity and an image path so RxJavaUtil can run the activity's onImageSaved
 * callback on the UI thread; both are fixed at construction.
 */
package com.ixtafen.color.diamond.superui.activity;

import com.tjbaobao.framework.utils.RxJavaUtil;

/**
 * Delivers the captured image path to onImageSaved on the UI thread. The path is passed on as
 * given, null included.
 */
public final class ShareImageSavedUiTask implements RxJavaUtil.UITask {
    public final ShareActivity activity;
    public final String imagePath;

    public ShareImageSavedUiTask(ShareActivity activity, String imagePath) {
        this.activity = activity;
        this.imagePath = imagePath;
    }

    @Override
    public final void onUIThread() {
        this.activity.onImageSaved(this.imagePath);
    }

    @Override
    public void onUIThread(Object obj) {
        // The argument form defers to the interface's default body; this class never passes obj to
        // the activity.
        RxJavaUtil.UITask.DefaultImpls.onUIThread(this, obj);
    }
}
