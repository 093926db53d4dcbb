package com.ixtafen.color.diamond.superui.ui.game;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.ixtafen.color.diamond.superui.model.config.game.GameConfigInfo;

import app.circle.render.CircleRenderer;

/**
 * Sparkle overlay over the board: CircleRenderer plays star frames on the painted circles of the
 * loaded config. It follows the board's zoom and pan, and stops drawing while the board moves
 * (setStop(true)) so panning stays smooth.
 */
public class GameAnimView extends View implements CircleRenderer.OnUpdateListener {
    private final CircleRenderer renderer = new CircleRenderer();
    private volatile boolean stop = false;

    public GameAnimView(Context context) {
        super(context);
        renderer.setOnUpdateListener(this);
    }

    public GameAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        renderer.setOnUpdateListener(this);
    }

    /** The board's offset (content units) and scale. */
    public void updateTransform(float offsetX, float offsetY, float scale) {
        renderer.setTransform(offsetX, offsetY, scale);
    }

    public void setStop(boolean stop) {
        this.stop = stop;
        if (!stop) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void setColorBg(int color) {
        renderer.setColor(color);
    }

    public void setConfig(GameConfigInfo config) {
        renderer.setConfig(config);
    }

    @Override
    public void onUpdate() {
        if (!stop) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        renderer.stopTimer();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!stop) {
            renderer.onDraw(canvas);
        }
    }
}
