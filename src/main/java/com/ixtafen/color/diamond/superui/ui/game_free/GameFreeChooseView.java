/*
 * Draws a dashed ring around the selected circle of the free board and keeps it aligned while the
 * board is zoomed or panned. The board calls setCircle whenever the selection changes and
 * updateTransform on every transform change. onDraw applies the same offset-then-scale mapping to
 * the circle's centre that the board applies to its own drawing. Both setters ask for a redraw on
 * the next animation frame instead of drawing at once.
 */
package com.ixtafen.color.diamond.superui.ui.game_free;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.ixtafen.color.diamond.superui.imp.BaseViewImp;
import com.ixtafen.color.diamond.superui.model.config.game_free.GameFreeCircleInfo;
import com.tjbaobao.framework.utils.Tools;

/**
 * Overlay over the free board that outlines the selected circle with a dashed ring. The board
 * hands it the selected circle and its zoom and pan: a board point x is drawn at (x + offsetX) *
 * scale.
 */
public class GameFreeChooseView extends View implements BaseViewImp {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Volatile because the setters and destroy write these fields while onDraw reads them, and a
     * write must be visible to the drawing pass.
     */
    private volatile GameFreeCircleInfo circle;
    private volatile float offsetX, offsetY, scale = 1f;

    public GameFreeChooseView(Context context) {
        this(context, null);
    }

    public GameFreeChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Tools.dpToPx(2f));
        paint.setColor(Color.parseColor("#FF7E57C2"));
        paint.setPathEffect(new DashPathEffect(new float[]{Tools.dpToPx(6f), Tools.dpToPx(4f)}, 0));
    }

    /** The circle to outline; null for none. */
    public void setCircle(@Nullable GameFreeCircleInfo circle) {
        this.circle = circle;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void updateTransform(float offsetX, float offsetY, float scale) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.scale = scale;
        // With no circle, onDraw draws nothing, so a transform change alone needs no redraw.
        if (circle != null) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The field is copied to a local first, so a setCircle(null) or destroy between the null
        // check and the draw can't leave onDraw with a null circle.
        GameFreeCircleInfo circle = this.circle;
        if (circle == null) {
            return;
        }
        // The ring radius adds twice the stroke width, so the dashes sit outside the circle's
        // edge. For example, r 30 at scale 2 with a 4 px stroke gives a 68 px ring.
        canvas.drawCircle((circle.x + offsetX) * scale, (circle.y + offsetY) * scale,
                circle.r * scale + paint.getStrokeWidth() * 2, paint);
    }

    @Override
    public void destroy() {
        // Only the reference is dropped and no redraw is posted, so a ring already drawn stays
        // until the next invalidation.
        circle = null;
    }
}
