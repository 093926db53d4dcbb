package com.ixtafen.color.diamond.superui.activity;

import com.tjbaobao.framework.utils.RxJavaUtil;

/**
 * UI-thread task that calls openUnlockedGame on the captured activity. It keeps a strong
 * reference to that activity until it runs.
 */
public final class IndexSubFinishUiTask implements RxJavaUtil.UITask {
    public final IndexSubActivity activity;

    public IndexSubFinishUiTask(IndexSubActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onUIThread() {
        IndexSubActivity.MovieRewardAction.openUnlockedGame(this.activity);
    }

    @Override
    public void onUIThread(Object obj) {
        RxJavaUtil.UITask.DefaultImpls.onUIThread(this, obj);
    }
}
