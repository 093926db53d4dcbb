package com.ixtafen.color.diamond.superui.activity;

import com.tjbaobao.framework.utils.RxJavaUtil;

import java.util.List;

/**
 * Hands the captured color list to showColorList on the UI thread. The list is stored as given, so
 * showColorList sees any change made to it before the task runs.
 */
public final class GameFreeColorsUiTask implements RxJavaUtil.UITask {
    public final GameFreeActivity.ViewEventHandler handler;
    public final List currentColors;

    public GameFreeColorsUiTask(GameFreeActivity.ViewEventHandler handler, List currentColors) {
        this.handler = handler;
        this.currentColors = currentColors;
    }

    @Override
    public final void onUIThread() {
        this.handler.showColorList(this.currentColors);
    }

    @Override
    public void onUIThread(Object obj) {
        RxJavaUtil.UITask.DefaultImpls.onUIThread(this, obj);
    }
}
