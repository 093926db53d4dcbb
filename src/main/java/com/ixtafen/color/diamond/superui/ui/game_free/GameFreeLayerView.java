/*
 * Horizontal list of layer items owned by this view. Items flagged add act as the add button; the
 * others carry a number and a shown flag. A tap on a normal item flips that flag in place and
 * reports the item, while a tap on the add item only asks the listener. setLayers replaces the
 * list, and setLayerCount pads it with new numbered items placed before the add item.
 */
package com.ixtafen.color.diamond.superui.ui.game_free;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.diamond.art.color.by.number.R;
import com.ixtafen.color.diamond.superui.adapter.free.GameFreeLayerAdapter;
import com.tjbaobao.framework.ui.BaseRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The layer list: one numbered item per layer, marked while the layer is shown, and an add item
 * last. A tap on a layer shows or hides it; a tap on the add item asks for a new layer.
 */
public class GameFreeLayerView extends BaseRecyclerView {
    private final List<GameFreeLayerAdapter.LayerItem> layerList = new ArrayList<>();
    private final GameFreeLayerAdapter adapter;
    private Listener listener;

    public GameFreeLayerView(Context context) {
        this(context, null);
    }

    public GameFreeLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new GameFreeLayerAdapter(layerList, R.layout.game_free_layer_item_layout);
        adapter.setOnItemClickListener((holder, item, position) -> {
            // With no listener a tap changes nothing, not even the shown flag, so the list can't
            // drift from the board's layer state.
            if (listener == null) {
                return;
            }
            if (item.add) {
                listener.onAddLayer();
            } else {
                // The item is changed and redrawn before the listener hears about it, so the
                // listener reads the new state from the item.
                item.selected = !item.selected;
                adapter.notifyItemChanged(position);
                listener.onLayerStateChange(item);
            }
        });
        setAdapter(adapter);
    }

    public void setOnLayerItemClickListener(Listener listener) {
        this.listener = listener;
    }

    public GameFreeLayerAdapter getLayerAdapter() {
        return adapter;
    }

    public void setLayers(List<GameFreeLayerAdapter.LayerItem> layers) {
        layerList.clear();
        layerList.addAll(layers);
        adapter.notifyDataSetChanged();
    }

    /** Adds shown layer items, numbered on, until there are count of them (before the add item). */
    public void setLayerCount(int count) {
        // Counts the non-add items and finds their highest number.
        int layers = 0;
        int number = 0;
        for (GameFreeLayerAdapter.LayerItem item : layerList) {
            if (!item.add) {
                layers++;
                number = Math.max(number, item.number);
            }
        }
        // Insertion at index layers puts each new item right after the existing layer items, which
        // assumes those come before the add item. For example, [1, 2, add] with count 3 gives [1,
        // 2, 3, add]. A count at or below the current number of layers adds nothing; this never
        // removes items.
        for (; layers < count; layers++) {
            // Numbering continues from the highest existing number, not from the position, so a
            // gap such as [1, 3] continues with 4.
            layerList.add(layers, adapter.new LayerItem(++number));
        }
        adapter.notifyDataSetChanged();
    }

    public interface Listener {
        void onAddLayer();

        void onLayerStateChange(GameFreeLayerAdapter.LayerItem item);
    }
}
