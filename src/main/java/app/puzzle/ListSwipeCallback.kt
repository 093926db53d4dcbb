/*
 * Runs a RecyclerView as a stack of cards. Items can be swiped in any of four directions but never
 * dragged. While the top card moves, the cards beneath grow and rise toward it. Once
 * ItemTouchHelper is done with a view, its item is moved to the front of dataList.
 */
package app.puzzle

import android.graphics.Canvas
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.tjbaobao.framework.ui.BaseRecyclerView

class ListSwipeCallback<T>(private val dataList: MutableList<T>, private val adapter: RecyclerView.Adapter<out BaseRecyclerView.BaseViewHolder>) :
        ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT){

    /**
     * Sets the distance at which onChildDraw's stack effect is at full strength, for example 400
     * px on a 1000 px wide list.
     */
    fun getSwipeThreshold(recyclerView: RecyclerView): Float {
        return recyclerView.width * 0.4f
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        return false
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        // The item at the view's layout position becomes index 0. For example, [A, B, C] with
        // position 2 gives [C, A, B].
        var item = dataList.removeAt(viewHolder.layoutPosition)
        dataList.add(0, item)
        adapter.notifyDataSetChanged()
    }

    override fun onChildDraw(c: Canvas, recyclerView : RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        var ratio = Math.sqrt((dX*dX + dY*dY).toDouble()).toFloat()/getSwipeThreshold(recyclerView)
        if (ratio>1f){
            ratio=1f
        }
        val childCount = recyclerView.childCount
        for (i in 0 until childCount){
            val childAt = recyclerView.getChildAt(i)
            // Level 0 is the last and topmost child and is left alone. With ratio 0.5, a level-1
            // child gets scale 0.96 and translationY 25, and it reaches scale 1 and offset 0 at
            // ratio 1.
            val level = childCount - i - 1
            if (level>0){
                childAt.scaleX = (1 - level*0.08f + 0.08f*ratio)
                if (level < 3) {
                    childAt.scaleY = (1 - level * 0.08f + 0.08f*ratio)
                    childAt.translationY = (50f * level-50f*ratio)
                }
            }

        }
    }
}
