/*
 * Wraps a ShareActivity so RxJavaUtil can show its progress dialog on the UI thread.
 */
package com.ixtafen.color.diamond.superui.activity;

import com.tjbaobao.framework.utils.RxJavaUtil;

/**
 * Calls showProgressDialog on the captured activity from the UI thread. The task carries no other
 * state.
 */
public final class ShareProgressUiTask implements RxJavaUtil.UITask {
    public final ShareActivity activity;

    public ShareProgressUiTask(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onUIThread() {
        this.activity.showProgressDialog();
    }

    @Override
    public void onUIThread(Object obj) {
        // The argument form defers to the interface's default body; this class does not read obj.
        RxJavaUtil.UITask.DefaultImpls.onUIThread(this, obj);
    }
}
