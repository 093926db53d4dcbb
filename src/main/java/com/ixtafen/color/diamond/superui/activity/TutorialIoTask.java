package com.ixtafen.color.diamond.superui.activity;

import com.tjbaobao.framework.utils.RxJavaUtil;

/**
 * Starts the tutorial for the captured activity on the IO thread, so loadImageCards runs off the
 * main thread.
 */
public final class TutorialIoTask implements RxJavaUtil.IOTask {
    public final TutorialNewActivity activity;

    public TutorialIoTask(TutorialNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onIOThread() {
        this.activity.loadImageCards(this.activity);
    }

    @Override
    public Object onIOThreadBack() {
        return RxJavaUtil.IOTask.DefaultImpls.onIOThreadBack(this);
    }
}
