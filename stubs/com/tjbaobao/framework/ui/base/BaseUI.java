// Stand-in for the maker's outside library com.tjbaobao.framework, written from this project's callers.
package com.tjbaobao.framework.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Custom view base: every constructor stores context and then calls onInitView. viewWidth and
 * viewHeight are for the subclass to keep its drawing size in.
 */
public abstract class BaseUI extends View {
    protected Context context;
    protected int viewWidth;
    protected int viewHeight;

    public BaseUI(Context context) {
        this(context, null);
    }

    public BaseUI(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        onInitView(context, attrs, defStyleAttr);
    }

    protected abstract void onInitView(Context context, AttributeSet attributeSet, int defStyleAttr);
}
