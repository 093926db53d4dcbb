package com.ixtafen.color.diamond.superui.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A floating menu: its first child opens and closes it, and the other children are the menu
 * items; a tap on an item reports the item's id.
 */
public class TJFloatingMenu extends LinearLayout {
    private Listener listener;
    private boolean opened = true;

    public TJFloatingMenu(Context context) {
        this(context, null);
    }

    public TJFloatingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i == 0) {
                child.setOnClickListener(v -> toggle());
            } else {
                child.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onMenuItemClick(v.getId());
                    }
                });
            }
        }
    }

    private void toggle() {
        opened = !opened;
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(opened ? VISIBLE : GONE);
        }
        if (listener != null) {
            if (opened) {
                listener.onShow();
            } else {
                listener.onHide();
            }
        }
    }

    public void setOnFloatingMenuListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onMenuItemClick(int id);

        void onHide();

        void onShow();
    }
}
