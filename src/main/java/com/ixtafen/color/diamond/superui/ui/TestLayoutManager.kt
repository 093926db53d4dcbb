/*
 * Lays out a vertical RecyclerView list of full-width rows, each as tall as the first row
 * measured, at y = scrollOffset + itemHeight * position. onLayoutChildren and scrollVerticallyBy
 * both scrap every attached view and re-add only the rows near the viewport, so no view keeps its
 * position between passes. scrollOffset is zero or negative and is clamped so the list cannot
 * scroll past its first or last row.
 */
package com.ixtafen.color.diamond.superui.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tjbaobao.framework.utils.Tools

class TestLayoutManager:RecyclerView.LayoutManager() {
    private var scrollOffset = 0
    /**
     * -1 until the first row is measured; every row is assumed to share this height.
     */
    private var itemHeight = -1
    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun layoutVisibleItems(recycler: RecyclerView.Recycler, state: RecyclerView.State){
        detachAndScrapAttachedViews(recycler)
        val count = itemCount
        for (i in 0..count-1) {
            // Keeps rows within two rows of the viewport; rows outside that range are fetched and
            // handed straight back to the recycler instead of being added.
            val isChildViewOnScreen = i < (-scrollOffset + height) / itemHeight + 2 && i > -scrollOffset / itemHeight - 2
            if (!isChildViewOnScreen && (itemHeight > 0)){
                val view = recycler.getViewForPosition(i)
                removeAndRecycleView(view, recycler)
                continue
            }else{
                Tools.printLog("i=$i")
                val view = recycler.getViewForPosition(i)
                addView(view)
                measureChildWithMargins(view, 0, 0)
                if(this.itemHeight <= 0){
                    itemHeight = getDecoratedMeasuredHeight(view)
                    Tools.printLog("itemHeight=$itemHeight")
                }
                layoutDecorated(view, 0, scrollOffset+itemHeight*i, width, scrollOffset+itemHeight*(i+1))
            }
        }
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        super.onLayoutChildren(recycler, state)
        Tools.printLog("onLayoutChildren")
        detachAndScrapAttachedViews(recycler)
        val count = itemCount
        for (i in 0..count-1) {
            // Until itemHeight is measured, the check is ignored and rows are added, and the first
            // row added sets itemHeight. Example: height 1000, itemHeight 100 and scrollOffset
            // -250 keep rows 2 to 12, with row 2 starting at y -50.
            val isChildViewOnScreen = i < (-scrollOffset + height) / itemHeight + 1 && i > -scrollOffset / itemHeight - 1
            if (!isChildViewOnScreen && (itemHeight > 0)){
                continue
            }else{

                val view = recycler.getViewForPosition(i)
                addView(view)
                measureChildWithMargins(view, 0, 0)
                if(this.itemHeight <= 0){
                    itemHeight = getDecoratedMeasuredHeight(view)
                    Tools.printLog("itemHeight=$itemHeight")
                }
                // Rows are placed at scrollOffset, as scrolling places them.
                layoutDecorated(view, 0, scrollOffset+itemHeight*i, width, scrollOffset+itemHeight*(i+1))
            }
        }
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        // Если дошли до верха, то выходим
        var delta = -dy
        scrollOffset+=delta
        // Example: scrollOffset -20 and dy -50 give 30, which is clamped to 0, so delta becomes 20
        // and -20 is returned as the distance scrolled.
        if(scrollOffset>0){
            delta -= scrollOffset
            scrollOffset=0
        }
        // It stays at or above the list height less all rows' height, so the last row never rises
        // off the bottom.
        val minOffset = minOf(0, height - itemHeight*itemCount)
        // Before any row is measured, itemHeight is -1, which makes minOffset 0, so scrolling
        // stays at the top.
        if(scrollOffset<minOffset){
            delta += minOffset - scrollOffset
            scrollOffset=minOffset
        }
        Tools.printLog("indexTop=$scrollOffset")
        layoutVisibleItems(recycler,state)

        // RecyclerView takes the distance scrolled in dy's direction.
        return -delta }

    override fun canScrollVertically(): Boolean {
        return true
    }
}
