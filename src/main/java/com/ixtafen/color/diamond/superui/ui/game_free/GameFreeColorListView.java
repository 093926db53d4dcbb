/*
 * Horizontal RecyclerView of colour swatches backed by a list this view owns. setColors refills
 * the list, setColor flags the selected entry by comparing colour values, and a tap updates that
 * flag before passing the tapped info on.
 */
package com.ixtafen.color.diamond.superui.ui.game_free;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.diamond.art.color.by.number.R;
import com.ixtafen.color.diamond.superui.adapter.free.GameFreeColorListAdapter;
import com.ixtafen.color.diamond.superui.listener.OnItemClickListener;
import com.ixtafen.color.diamond.superui.model.config.game_free.GameFreeColorInfo;
import com.tjbaobao.framework.ui.BaseRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The palette: one horizontal row of colour swatches. A tap marks the swatch as the chosen one
 * and tells the listener.
 */
public class GameFreeColorListView extends BaseRecyclerView {
    /**
     * Refilled in place and never replaced, because this list object is the one given to the
     * adapter in the constructor.
     */
    private final List<GameFreeColorInfo> colorList = new ArrayList<>();
    private final GameFreeColorListAdapter adapter;
    private OnItemClickListener<GameFreeColorInfo> listener;

    public GameFreeColorListView(Context context) {
        this(context, null);
    }

    public GameFreeColorListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new GameFreeColorListAdapter(colorList, R.layout.game_free_color_item_layout);
        adapter.setOnItemClickListener((holder, info, position) -> {
            // The mark is moved before the listener runs, so the listener already sees the tapped
            // swatch as selected.
            setColor(info.color);
            if (listener != null) {
                listener.onClick(info);
            }
        });
        setAdapter(adapter);
    }

    public void setOnItemClickListener(OnItemClickListener<GameFreeColorInfo> listener) {
        this.listener = listener;
    }

    public void setColors(List<GameFreeColorInfo> colors) {
        // The entries of the given list are copied in, so later changes to the caller's list don't
        // show here; an empty list leaves the palette empty.
        colorList.clear();
        colorList.addAll(colors);
        adapter.notifyDataSetChanged();
    }

    /** Marks the swatch of this colour as the chosen one. */
    public void setColor(int color) {
        // Matching is by colour value. Every swatch with an equal colour is marked and all others
        // are cleared, so a colour not in the palette clears every mark and duplicate colours are
        // marked together.
        for (GameFreeColorInfo info : colorList) {
            info.isSelect = info.color == color;
        }
        // A full refresh, since any number of items can change state.
        adapter.notifyDataSetChanged();
    }
}
