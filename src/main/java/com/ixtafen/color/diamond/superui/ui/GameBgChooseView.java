package com.ixtafen.color.diamond.superui.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.tjbaobao.framework.utils.Tools;

/**
 * Row of background colours for the board. A tap picks a colour, marks it and tells the listener.
 * Hidden until show().
 */
public class GameBgChooseView extends LinearLayout {
    private Listener listener;
    private int selectColor;

    public GameBgChooseView(Context context) {
        this(context, null);
    }

    public GameBgChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        setVisibility(GONE);
    }

    public void setOnItemClick(Listener listener) {
        this.listener = listener;
    }

    public void setColors(int[] colors) {
        removeAllViews();
        if (colors == null) {
            return;
        }
        int size = Tools.dpToPx(32);
        int margin = Tools.dpToPx(4);
        for (int color : colors) {
            View view = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            view.setTag(color);
            view.setOnClickListener(v -> {
                setSelect(color);
                if (listener != null) {
                    ColorInfo info = new ColorInfo();
                    info.color = color;
                    listener.onBgColorChoose(info);
                }
            });
            addView(view, params);
        }
        refresh();
    }

    /** Marks the swatch of this colour. */
    public void setSelect(int color) {
        selectColor = color;
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            int color = (Integer) view.getTag();
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(color);
            boolean selected = color == selectColor;
            drawable.setStroke(Tools.dpToPx(selected ? 3 : 1), selected ? Color.parseColor("#FF7E57C2") : Color.GRAY);
            view.setBackground(drawable);
        }
    }

    public boolean isOpened() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public interface Listener {
        void onBgColorChoose(ColorInfo info);
    }

    public static class ColorInfo {
        public int color;
    }
}
