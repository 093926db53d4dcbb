package com.ixtafen.color.diamond.superui.ui.game_free;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.diamond.art.color.by.number.R;
import com.tjbaobao.framework.utils.Tools;

/**
 * Panel for the tracing photo behind the board: replace it, set its alpha (0-255), delete it,
 * close the panel. Hidden until show(); editing is true while it is shown.
 */
public class GameFreeBgEditView extends LinearLayout {
    public boolean editing = false;
    private Listener listener;
    private final SeekBar alphaBar;

    public GameFreeBgEditView(Context context) {
        this(context, null);
    }

    public GameFreeBgEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        int padding = Tools.dpToPx(8);
        setPadding(padding, padding, padding, padding);
        Button pick = button(R.string.game_free_bg_edit_pick);
        pick.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPickImage();
            }
        });
        alphaBar = new SeekBar(context);
        alphaBar.setMax(255);
        alphaBar.setProgress(255);
        alphaBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && listener != null) {
                    listener.onBgAlphaChange(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        addView(alphaBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        Button delete = button(R.string.game_free_bg_edit_delete);
        delete.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDeleteBg();
            }
        });
        Button close = button(R.string.game_free_bg_edit_close);
        close.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClose();
            }
        });
        setVisibility(GONE);
    }

    private Button button(int textId) {
        Button button = new Button(getContext());
        button.setText(textId);
        button.setAllCaps(false);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return button;
    }

    public void setOnBgEditViewListener(Listener listener) {
        this.listener = listener;
    }

    public void show() {
        editing = true;
        setVisibility(VISIBLE);
    }

    public void hide() {
        editing = false;
        setVisibility(GONE);
    }

    public interface Listener {
        void onPickImage();

        void onBgAlphaChange(int alpha);

        void onDeleteBg();

        void onClose();
    }
}
