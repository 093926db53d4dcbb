/*
 * Banner that remembers which circle it was shown for and turns a tap into a select request for
 * that circle. show stores the circle and makes the view visible; hide clears it and removes the
 * view from layout.
 */
package com.ixtafen.color.diamond.superui.ui.game_free;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.ixtafen.color.diamond.superui.model.config.game_free.GameFreeCircleInfo;

/**
 * Error banner about a circle out of the board or overlapping another one (or about the circle
 * limit). A tap on it, when it is about a circle, tells the listener, which moves to that circle.
 */
public class GameFreeCircleErrorTipView extends AppCompatTextView {
    private GameFreeCircleInfo circleInfo;
    private Listener listener;

    public GameFreeCircleErrorTipView(Context context) {
        this(context, null);
    }

    public GameFreeCircleErrorTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A tap does something only when both a circle and a listener are set, so a banner shown
        // with null, such as the circle-limit one, ignores taps.
        setOnClickListener(v -> {
            // Read once, so a hide() between the check and the call can't pass null to the
            // listener.
            GameFreeCircleInfo circle = circleInfo;
            if (circle != null && listener != null) {
                listener.onCircleSelect(circle);
            }
        });
    }

    public void setOnGameFreeCircleErrorTipListener(Listener listener) {
        this.listener = listener;
    }

    /** Shows the banner about circleInfo (null: about no circle); isAdd tells a new circle from a changed one. */
    public void show(@Nullable GameFreeCircleInfo circleInfo, boolean isAdd) {
        this.circleInfo = circleInfo;
        setVisibility(VISIBLE);
    }

    public void hide() {
        // Clearing the circle together with hiding means the banner holds no circle object while
        // it is gone.
        circleInfo = null;
        setVisibility(GONE);
    }

    public interface Listener {
        void onCircleSelect(@NonNull GameFreeCircleInfo circleInfo);
    }
}
