/*
 * A text bubble that appears at full opacity, then fades out and leaves the layout two seconds
 * after the last showTip call.
 */
package com.ixtafen.color.diamond.superui.ui.game_free;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A hint bubble that shows a text for two seconds and then fades out.
 */
public class GameFreeCircleTipView extends AppCompatTextView {
    private final Runnable hideRunnable = () -> animate().alpha(0f).withEndAction(() -> setVisibility(GONE));

    public GameFreeCircleTipView(Context context) {
        this(context, null);
    }

    public GameFreeCircleTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showTip(String tip) {
        setText(tip);
        // A pending hide and any running fade are cancelled and the alpha is reset, so a second
        // tip restarts the full two seconds; otherwise an earlier end action could hide the new
        // text.
        removeCallbacks(hideRunnable);
        animate().cancel();
        setAlpha(1f);
        setVisibility(VISIBLE);
        postDelayed(hideRunnable, 2000);
    }
}
