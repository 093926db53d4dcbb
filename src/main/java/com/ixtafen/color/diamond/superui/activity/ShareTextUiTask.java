package com.ixtafen.color.diamond.superui.activity;

import com.tjbaobao.framework.utils.RxJavaUtil;

/**
 * Delivers the captured text to callOnImageSaved on the UI thread. The text is passed on as given,
 * null included.
 */
public final class ShareTextUiTask implements RxJavaUtil.UITask {
    public final ShareActivity activity;
    public final String text;

    public ShareTextUiTask(ShareActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void onUIThread() {
        this.activity.onImageSaved(this.text);
    }

    @Override
    public void onUIThread(Object obj) {
        RxJavaUtil.UITask.DefaultImpls.onUIThread(this, obj);
    }
}
