package com.ixtafen.color.diamond.superui.activity;

import com.tjbaobao.framework.utils.RxJavaUtil;

import java.util.List;

/**
 * Calls showTextureList on the UI thread with the texture groups and the colour (index) captured
 * at construction.
 */
public final class GameFreeColorIndexUiTask implements RxJavaUtil.UITask {
    public final GameFreeActivity.ViewEventHandler handler;
    public final List currentColors;
    public final int index;

    public GameFreeColorIndexUiTask(GameFreeActivity.ViewEventHandler handler, List currentColors, int index) {
        this.handler = handler;
        this.currentColors = currentColors;
        this.index = index;
    }

    @Override
    public final void onUIThread() {
        this.handler.showTextureList(this.currentColors, this.index);
    }

    @Override
    public void onUIThread(Object obj) {
        RxJavaUtil.UITask.DefaultImpls.onUIThread(this, obj);
    }
}
