/*
 * Draws, at the view's centre, one circle at the radius being chosen, sized as it would appear on
 * the board at the board's current scale. The board passes its scale through show, and setSize
 * gives the radius, texture and colour. onDraw draws the tinted texture square and falls back to a
 * plain disk when no texture bitmap is available. hide zeroes the size so nothing is drawn until
 * the next setSize.
 */
package com.ixtafen.color.diamond.superui.ui.game_free;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.tjbaobao.framework.utils.ImageUtil;

import app.circle.render.TextureBitmapCache;

/**
 * Live preview, in the middle of the screen, of a circle at the radius being chosen, drawn as on
 * the board (board scale times radius) with the current texture and colour.
 */
public class GameFreeSizePreView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Volatile because show may write it off the UI thread while onDraw reads it.
     */
    private volatile float scale = 1f;
    private int size;
    private int textureId;
    private int color = Color.GRAY;
    private float textureScale = 1f;

    public GameFreeSizePreView(Context context) {
        this(context, null);
    }

    public GameFreeSizePreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes the board scale; may be called off the UI thread. */
    public void show(float scale) {
        this.scale = scale;
        // Only the visibility change is posted to the UI thread; the scale is stored at once, so
        // the next draw uses it.
        post(() -> setVisibility(VISIBLE));
    }

    /** Shows a circle of radius r in the given texture and colour. */
    public void setSize(int r, int textureId, int color, float textureScale) {
        this.size = r;
        this.textureId = textureId;
        this.color = color;
        this.textureScale = textureScale;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void hide() {
        // With the size at zero, a later show() makes the view visible but empty until setSize
        // supplies a radius.
        size = 0;
        setVisibility(INVISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (size <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half side of the texture square in pixels. For example, r 30 with textureScale 1.1052631
        // and scale 2 gives about 66.3 px, a square about 132.6 px wide.
        float half = size * textureScale * scale;
        // The tinted texture is looked up by texture id and colour on every draw.
        Bitmap texture = TextureBitmapCache.getTextureTinted(textureId, color);
        if (ImageUtil.isOk(texture)) {
            rect.set(cx - half, cy - half, cx + half, cy + half);
            canvas.drawBitmap(texture, null, rect, paint);
        } else {
            paint.setColor(color);
            // The fallback disk uses the bare radius times scale, with no texture factor, so the
            // same example draws a 60 px disk.
            canvas.drawCircle(cx, cy, size * scale, paint);
        }
    }
}
