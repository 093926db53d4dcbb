/*
 * Slider that draws a grey track and a round thumb, mapping the horizontal touch position linearly
 * onto radius values between 8 and 120. A touch down reports a start, then every down, move and up
 * reports a clamped value, and an up or cancel reports a stop through the OnProgressBarListener. A
 * setProgress call from outside only stores the clamped value and redraws, without telling the
 * listener.
 */
package com.ixtafen.color.diamond.superui.ui.game_free;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tjbaobao.framework.imp.ProgressViewImp;
import com.tjbaobao.framework.listener.OnProgressBarListener;
import com.tjbaobao.framework.utils.Tools;

/**
 * Horizontal slider for the circle radius (board units, 8 to 120). Dragging reports each value;
 * setProgress only moves the thumb.
 */
public class GameFreeSizeProgressView extends View implements ProgressViewImp {
    private static final float MIN = 8f;
    private static final float MAX = 120f;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius = Tools.dpToPx(10f);
    /**
     * Starts at the minimum, so the thumb rests at the left end until a value is given.
     */
    private float progress = MIN;
    private OnProgressBarListener listener;

    public GameFreeSizeProgressView(Context context) {
        this(context, null);
    }

    public GameFreeSizeProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(Tools.dpToPx(4f));
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        thumbPaint.setColor(Color.parseColor("#FF7E57C2"));
    }

    @Override
    public void setOnProgressBarListener(OnProgressBarListener listener) {
        this.listener = listener;
    }

    @Override
    public void setProgress(float progress) {
        // Clamps into range; for example 200 becomes 120 and 3 becomes 8.
        this.progress = Math.max(MIN, Math.min(MAX, progress));
        invalidate();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    private float left() {
        // The track's ends are inset by the thumb radius, so the thumb stays fully inside the
        // padding at both extremes.
        return getPaddingLeft() + thumbRadius;
    }

    private float right() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        canvas.drawLine(left(), cy, right(), cy, trackPaint);
        // Linear map from value to x. For example, 64 lies halfway, since (64 − 8) / 112 = 0.5.
        float x = left() + (right() - left()) * (progress - MIN) / (MAX - MIN);
        canvas.drawCircle(x, cy, thumbRadius, thumbPaint);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Before layout, or when the view is narrower than the thumb, the track has no length and
        // the mapping below would divide by zero or go negative, so the touch is not taken.
        if (right() <= left()) {
            return false;
        }
        // Inverse of the drawing map. A touch left of the track gives a value under 8 and one past
        // its right end gives a value over 120; setProgress clamps both.
        float value = MIN + (event.getX() - left()) / (right() - left()) * (MAX - MIN);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    // The start is reported before the first value, so a listener can prepare
                    // before any change arrives.
                    listener.onStartTrackingTouch();
                }
                setValue(value);
                return true;
            case MotionEvent.ACTION_MOVE:
                setValue(value);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The value at release is reported before the stop, so the stop handler sees the
                // final value.
                setValue(value);
                if (listener != null) {
                    listener.onStopTrackingTouch();
                }
                return true;
            default:
                // Other actions, such as extra pointers, are taken but change nothing.
                return true;
        }
    }

    private void setValue(float value) {
        setProgress(value);
        if (listener != null) {
            // Reports the clamped progress, not the raw touch value.
            listener.onProgressChanged(progress);
        }
    }
}
