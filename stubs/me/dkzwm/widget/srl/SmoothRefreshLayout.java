// Stand-in for the outside library SmoothRefreshLayout (me.dkzwm.widget.srl, 1.x API), which no
// package registry serves; written from this project's callers.
package me.dkzwm.widget.srl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Pull-to-refresh container: a downward drag on its content (when the content can't scroll up)
 * that is pulled far enough starts refreshing: a spinner shows at the top and the listener's
 * onRefreshBegin(true) runs. refreshComplete() hides the spinner and ends the refresh.
 */
public class SmoothRefreshLayout extends FrameLayout {
    /** The nested listener of the 1.x API. */
    public interface OnRefreshListener {
        void onRefreshBegin(boolean isRefresh);
    }

    private OnRefreshListener onRefreshListener;
    private final ProgressBar spinner;
    private final int touchSlop;
    private final float refreshDistance;
    private boolean refreshing = false;
    private boolean dragging = false;
    private float downX, downY;

    public SmoothRefreshLayout(Context context) {
        this(context, null);
    }

    public SmoothRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshDistance = 64 * context.getResources().getDisplayMetrics().density;
        spinner = new ProgressBar(context);
        spinner.setVisibility(GONE);
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        params.topMargin = size / 2;
        addView(spinner, params);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Ends the refresh: the spinner goes and the content moves back. */
    public void refreshComplete() {
        refreshing = false;
        spinner.setVisibility(GONE);
        View content = getContent();
        if (content != null) {
            content.animate().translationY(0f).start();
        }
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != spinner) return child;
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return handlePull(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            handlePull(ev);
            return true;
        }
        if (!dragging) {
            return handlePull(ev);
        }
        View content = getContent();
        float offset = Math.max(0f, (ev.getY() - downY) / 2f);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (content != null) content.setTranslationY(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (offset >= refreshDistance && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    refreshing = true;
                    spinner.setVisibility(VISIBLE);
                    spinner.bringToFront();
                    if (onRefreshListener != null) {
                        // Always passes true, because this stub only starts a refresh when the
                        // content is pulled down at its top. The library also starts a load-more,
                        // calling onRefreshBegin(false), when the content is pulled up at its
                        // bottom.
                        onRefreshListener.onRefreshBegin(true);
                    }
                } else if (content != null) {
                    content.animate().translationY(0f).start();
                }
                return true;
            default:
                return true;
        }
    }

    /** Records the press; true once a downward pull (content at its top) has begun. */
    private boolean handlePull(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                float dx = ev.getX() - downX;
                View content = getContent();
                boolean canScrollUp = content != null && content.canScrollVertically(-1);
                if (!refreshing && !canScrollUp && dy > touchSlop && dy > Math.abs(dx)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }
}
