package com.ixtafen.color.diamond.superui.activity;

import com.ixtafen.color.diamond.superui.model.config.game_free.GameFreeConfigInfo;
import com.tjbaobao.framework.utils.RxJavaUtil;

/**
 * Runs on the UI thread and passes the captured config to the handler's applyConfig. Both
 * references are held until the task runs.
 */
public final class GameFreeConfigUiTask implements RxJavaUtil.UITask {
    public final GameFreeActivity.ViewEventHandler handler;
    public final GameFreeConfigInfo config;

    public GameFreeConfigUiTask(GameFreeActivity.ViewEventHandler handler, GameFreeConfigInfo config) {
        this.handler = handler;
        this.config = config;
    }

    @Override
    public final void onUIThread() {
        this.handler.applyConfig(this.config);
    }

    @Override
    public void onUIThread(Object obj) {
        RxJavaUtil.UITask.DefaultImpls.onUIThread(this, obj);
    }
}
