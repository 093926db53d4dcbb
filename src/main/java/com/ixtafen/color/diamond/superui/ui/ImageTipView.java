package com.ixtafen.color.diamond.superui.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.tjbaobao.framework.utils.Tools;

/**
 * A tool button with an "off" and an "on" image, shown by its selected state, its word over them,
 * and an optional red dot in the corner as a tip.
 */
public class ImageTipView extends LabelImageView {
    private final Paint tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showTip;
    private int imageOffId;
    private int imageOnId;

    public ImageTipView(Context context) {
        this(context, null);
    }

    public ImageTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tipPaint.setColor(Color.RED);
    }

    public void setShowTip(boolean showTip) {
        this.showTip = showTip;
        invalidate();
    }

    public void setImageOffId(int imageOffId) {
        this.imageOffId = imageOffId;
        updateImage();
    }

    public void setImageOnId(int imageOnId) {
        this.imageOnId = imageOnId;
        updateImage();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateImage();
    }

    private void updateImage() {
        int id = isSelected() ? imageOnId : imageOffId;
        if (id != 0) {
            setImageResource(id);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showTip) {
            float r = Tools.dpToPx(4f);
            canvas.drawCircle(getWidth() - r * 1.5f, r * 1.5f, r, tipPaint);
        }
    }
}
