package com.ixtafen.color.diamond.superui.ui.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Overlay over the board that plays a short burst where a circle was just filled: a ring in the
 * fill colour that widens and fades. Positions are in the board's content units and follow the
 * board's zoom and pan (updateTransform), which may be reported from any thread.
 */
public class TouchAnimView extends View {
    private static final long DURATION_MS = 400;
    private final List<Burst> bursts = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private volatile float offsetX, offsetY, scale = 1f;
    private volatile boolean animating;

    public TouchAnimView(Context context) {
        super(context);
        init();
    }

    public TouchAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.STROKE);
    }

    /** The board's offset (content units) and scale: a content point x is drawn at (x + offsetX) * scale. */
    public void updateTransform(float offsetX, float offsetY, float scale) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.scale = scale;
        if (animating) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /** Starts a burst around the circle at (x, y) with radius r, in content units. */
    public void playFillAnim(float x, float y, float r, int color) {
        bursts.add(new Burst(x, y, r, color, AnimationUtils.currentAnimationTimeMillis()));
        animating = true;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = AnimationUtils.currentAnimationTimeMillis();
        Iterator<Burst> iterator = bursts.iterator();
        while (iterator.hasNext()) {
            Burst burst = iterator.next();
            float t = (now - burst.start) / (float) DURATION_MS;
            if (t >= 1f) {
                iterator.remove();
                continue;
            }
            // The ring grows from the circle's edge to 1.6 r while it thins out and fades.
            float radius = burst.r * (1f + 0.6f * t) * scale;
            paint.setColor(burst.color);
            paint.setAlpha((int) ((1f - t) * 255));
            paint.setStrokeWidth(Math.max(1f, burst.r * 0.3f * (1f - t) * scale));
            canvas.drawCircle((burst.x + offsetX) * scale, (burst.y + offsetY) * scale, radius, paint);
        }
        animating = !bursts.isEmpty();
        if (animating) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private static class Burst {
        final float x, y, r;
        final int color;
        final long start;

        Burst(float x, float y, float r, int color, long start) {
            this.x = x;
            this.y = y;
            this.r = r;
            this.color = color;
            this.start = start;
        }
    }
}
