// Stand-in for the maker's outside library com.tjbaobao.framework, written from this project's callers.
package com.tjbaobao.framework.base;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing for a vertical grid: hSpace between columns and at both side edges, vSpace between
 * rows and above the first row and below every row.
 */
public class BaseItemDecoration extends RecyclerView.ItemDecoration {
    private final int hSpace;
    private final int vSpace;

    private BaseItemDecoration(int hSpace, int vSpace) {
        this.hSpace = hSpace;
        this.vSpace = vSpace;
    }

    public static RecyclerView.ItemDecoration getGridCenterDecoration(int hSpace, int vSpace) {
        return new BaseItemDecoration(hSpace, vSpace);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) return;
        int spanCount = 1;
        int column = 0;
        int row = position;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            spanCount = grid.getSpanCount();
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            column = lookup.getSpanIndex(position, spanCount);
            row = lookup.getSpanGroupIndex(position, spanCount);
        }
        // Each column gives up the same total width, so all items end up the same size.
        outRect.left = hSpace - column * hSpace / spanCount;
        outRect.right = (column + 1) * hSpace / spanCount;
        outRect.top = row == 0 ? vSpace : 0;
        outRect.bottom = vSpace;
    }
}
