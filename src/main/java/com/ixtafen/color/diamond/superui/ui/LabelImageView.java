package com.ixtafen.color.diamond.superui.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image button whose art is still a plain placeholder shape: it draws its word (android:text,
 * in android:textColor, white by default, at android:textSize, 11sp by default) centred over the
 * shape. It stays an ImageView for the code that binds or casts the button as one.
 */
public class LabelImageView extends AppCompatImageView {
    // In ascending id order, as obtainStyledAttributes needs.
    private static final int[] ATTRS = {android.R.attr.textSize, android.R.attr.textColor, android.R.attr.text};
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final CharSequence text;

    public LabelImageView(Context context) {
        this(context, null);
    }

    public LabelImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        textPaint.setTextSize(a.getDimension(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics())));
        textPaint.setColor(a.getColor(1, Color.WHITE));
        text = a.getText(2);
        a.recycle();
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (text != null) {
            float baseline = (getHeight() - textPaint.ascent() - textPaint.descent()) / 2f;
            canvas.drawText(text, 0, text.length(), getWidth() / 2f, baseline, textPaint);
        }
    }
}
