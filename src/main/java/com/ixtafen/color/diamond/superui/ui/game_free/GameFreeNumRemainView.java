/*
 * Text view that shows a circle count as a plain decimal number.
 */
package com.ixtafen.color.diamond.superui.ui.game_free;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shows how many circles the work holds.
 */
public class GameFreeNumRemainView extends AppCompatTextView {
    public GameFreeNumRemainView(Context context) {
        this(context, null);
    }

    public GameFreeNumRemainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumRemain(int num) {
        // String.valueOf is needed because setText(int) would take the number as a string resource
        // id.
        setText(String.valueOf(num));
    }
}
