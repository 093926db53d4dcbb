/*
 * Shows a stack of image cards that the user drags away or pulls back in from a side edge. Data
 * sits in the cards list, and views are made on demand: cardCursor is the last card loaded into a
 * bottom view and currentIndex the card on top. Touches go to the drag helper, which calls back
 * into CardDragCallback; that tags views (1000 normal, 1001 flying out, 1002 dragging), records
 * drag positions and calls layoutCards to scale and offset up to four visible cards. A released
 * card either flies out, which stacks a new card underneath, marks the card read and later removes
 * its view, or slides back to the centre.
 */
package com.ixtafen.color.diamond.superui.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnticipateOvershootInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout
import app.puzzle.SwipeDragHelper
import com.ixtafen.color.diamond.superui.R
import com.ixtafen.color.diamond.superui.listener.OnTJItemClickListener
import com.ixtafen.color.diamond.superui.model.list.IndexImageInfo
import com.ixtafen.color.diamond.superui.utils.GameConfigUtil
import app.dao.ImageDao
import com.tjbaobao.framework.ui.base.BaseImageView
import com.tjbaobao.framework.utils.DeviceUtil
import com.tjbaobao.framework.utils.FileDownloader
import com.tjbaobao.framework.utils.FileUtil
import com.tjbaobao.framework.utils.ImageDownloader
import com.tjbaobao.framework.utils.RxJavaUtil
import com.tjbaobao.framework.utils.Tools
import kotlin.math.abs

class TJSwipeCardsNewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RelativeLayout(context, attrs, defStyleAttr) {
    companion object {
        /**
         * Read once, when the class is first used; the swipe thresholds and swipeProgress are
         * measured against the screen width, not this view's width.
         */
        private val screenWidth = DeviceUtil.getScreenWidth()
    }


    private val imageLoader: ImageDownloader = ImageDownloader.getInstance()

    /**
     * Every touch is routed through this helper, and its callbacks arrive in CardDragCallback.
     */
    private val dragHelper =
        SwipeDragHelper.FACTORY.create(this, CardDragCallback()).setEdgeTrackingEnabled(true)

    /**
     * Holds the data for every card ever added; views exist only for the few stacked ones, and the
     * two indexes below point into this list.
     */
    private val cards = mutableListOf<IndexImageInfo>()
    /**
     * Read only when a new item view is built, so a new listener reaches only cards created after
     * it is set.
     */
    private var itemClickListener: OnTJItemClickListener<IndexImageInfo>? = null
    private var cardListener: OnTJCardListener? = null

    //从边缘拉回的上一张卡片
    private var topCard: TJSwipeCardsItemView? = null

    //当前顶部卡片的位置的ID
    private var currentIndex = 0

    //游标，上次的卡片的位置
    private var cardCursor = currentIndex - 1

    //卡片左侧的位置
    private var centerX = 0

    //卡片顶部的位置
    private var centerY = 0


    //滑动的进度比例
    private var swipeProgress = 0f
    /**
     * Last dragged position of each card, keyed by image code, so onLayout can put dragged or
     * flying cards back after the parent re-centres them.
     */
    private val positions = HashMap<String, Point>()

    var onTJItemClickListener: OnTJItemClickListener<IndexImageInfo>?
        get() = itemClickListener
        set(value) {
            itemClickListener = value
        }

    var onTJCardListener: OnTJCardListener?
        get() = cardListener
        set(value) {
            cardListener = value
        }

    init {
        // The listener callbacks are empty, so load results change nothing here.
        imageLoader.setDefaultImgSize(0, 0)
        imageLoader.setOnImageLoaderListener(object : ImageDownloader.OnImageLoaderListener {
            override fun onSuccess(url: String, path: String?, bitmap: Bitmap) {

            }

            override fun onFail(url: String) {

            }
        })
    }


    //卡片高度
    private var cardHeight = 0

    //卡片的宽度
    private var cardWidth = 0

    //拖动中卡片最后的位置
    private var lastLeft = 0
    private var lastTop = 0

    fun setTJCardListener(listener: OnTJCardListener) {
        cardListener = listener
    }

    // Appends cards and stacks the next ones under those shown while fewer than four are not
    // flying out, so the first card added ends on top.
    fun addCards(list: List<IndexImageInfo>) {
        cards.addAll(list)
        // With ten cards and an empty stack the loop runs four times, loading indexes 0 to 3 with
        // cardCursor ending at 3; each view goes in at child index 0, so index 0 ends on top.
        while (cardCursor < cards.size - 1 && getNoNextViewCount() < 4) {
            addNextCard()
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Lets the drag helper take the gesture away from child views, such as a card's click
        // handling, once it decides a drag has begun.
        return dragHelper.shouldInterceptTouch(ev)
    }

    //正在拖动的卡片
    private var draggingView: View? = null

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // super.onLayout places every child by its centring layout params, which would snap a
        // dragged or flying card back to the middle.
        super.onLayout(changed, l, t, r, b)
        Tools.printLog("onLayout")
        for (i in 0 until childCount) {
            val view = getChildAt(i)
            // Only cards tagged 1001 or 1002 are moved back to their recorded point; cards tagged
            // 1000 are placed by layoutCards right after.
            if (view is TJSwipeCardsItemView && (view.tag == 1001 || view.tag == 1002)) {
                Tools.printLog("view.tag == TAG_NEXT--" + i)
                val imageInfo = view.imageInfo
                if(imageInfo!=null) {
                    val point=positions[imageInfo.code]
                    if (point != null) {
                        view.left=point.x
                        view.top=point.y
                    }
                }

            }
        }

        //layout（最顶部的卡片除外）卡片
        layoutCards()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return dragHelper.handleTouchEvent(event)
    }

    private fun loadCard(cursor: Int, cardView: TJSwipeCardsItemView) {
        // Out-of-range cursors are ignored, so a view made past the end of the list stays empty.
        if (cursor < 0 || cursor >= cards.size) return
        val nextCard = cards[cursor]
        cardView.bind(nextCard)
        // reset is called only when no downloaded file exists at the path FileDownloader gives for
        // the image; the load below is started either way.
        if (!FileUtil.exists(FileDownloader.getFilePath(nextCard.imagePath))){
            cardView.reset()
        }
        imageLoader.load(
            nextCard.imagePath,
            cardView.findViewById<BaseImageView>(R.id.ivImage)
        )
    }

    /**
     * Each value is set only while it is still zero, so the first card measured fixes the centre
     * and card size for later cards.
     */
    private fun initCardSize(changedView: View) {
        if (centerX == 0) {
            centerX = (width - changedView.width) / 2
        }
        if (centerY == 0) {
            centerY = (height - changedView.height) / 2
        }
        if (cardWidth == 0) {
            cardWidth = changedView.width
        }
        if (cardHeight == 0) {
            cardHeight = changedView.height
        }
    }

    private fun flyOutCard(targetView: View, velocityX: Float, velocityY: Float) {

        //finalX =  卡片的宽度 * 1.3，1.3是一个易于使视图在屏幕外消失的任意数字
        val finalX: Float = when {
            (velocityX < 0) -> -1.3f * targetView.width
            // For a 300px card, a leftward throw ends at -390, fully past the left edge; a
            // rightward one ends at width + 90.
            velocityX > 0 -> width + targetView.width * 0.3f
            else -> {
                // Zero horizontal velocity leaves the card where it is horizontally; the release
                // code only passes zero here when the throw speed was above 1000, so that speed is
                // never zero.
                targetView.left.toFloat()
            }
        }
        val finalY: Float = targetView.top.toFloat()
        //标记为动画销毁，为了后续不再layout此卡
        targetView.tag = 1001
        Tools.printLog("nextCard")
        swipeProgress = 0f
        // return the changedView to normal counter manually
        draggingView = null
        //添加一张新的卡片，游标的角标向后滚动
        //如果当前卡片已经是最后一张，就不再加载了
        if (cardCursor < cards.size - 1) {
            //未飞出的卡片少于4张时才添加新卡片
            if (getNoNextViewCount() < 4) {
                val cardView = addNextCard()
                // The new bottom card starts invisible; layoutCards then gives the bottom child
                // the alpha swipeProgress, which was just set to 0, so it fades in only as the
                // next card is dragged.
                cardView.alpha = 0f
            }
        }

        //让卡片以速度加速飞出界外
        dragHelper.startSettleAnimation(
            targetView,
            finalX.toInt(),
            finalY.toInt(),
            1380L
        )
        //记录此cards已读
        RxJavaUtil.runOnIOThread {
            // Runs on the IO thread so the database write does not block the UI; the card is
            // marked read as soon as it is thrown, before its animation ends.
            if (targetView is TJSwipeCardsItemView) {
                val imageInfo = targetView.imageInfo
                if (imageInfo != null) {
                    ImageDao.updateIsRead(imageInfo.code, true)
                }
            }
        }
        //重新排序
        layoutCards()
    }

    /**
     * Walks children from top to bottom, giving each card that is not flying out a level (0 is the
     * top) and stacking the levels down and smaller.
     */
    private fun layoutCards() {
        //layout（最顶部的卡片除外）卡片
        //tag: 1000 正常, 1001 正在飞出, 1002 正在拖动
        var currentLevel = 0
        for (i in childCount - 1 downTo 0) {
            val view = getChildAt(i) as TJSwipeCardsItemView
            if (view.tag == 1001) continue
            // Cards deeper than four levels are hidden rather than removed.
            if (currentLevel >= 4) {
                view.alpha = 0f
                continue
            }
            initCardSize(view)
            // A dragged card (1002) still uses up a level but keeps the position and scale the
            // user gives it.
            if (view.tag == 1000) {
                // Level 2 with swipeProgress 0.5 gives scale 1 - 0.1 + 0.025 = 0.925 and top
                // centerY + 140 - 35, so lower cards move up and grow as the top card is dragged
                // away.
                val next = 1f - 0.05f * currentLevel + swipeProgress * 0.05f
                view.top = centerY + 70 * currentLevel - (swipeProgress * 70).toInt()
                view.bottom = view.top + cardHeight
                if (!view.isExpanded()) {
                    view.scaleX = next
                    view.scaleY = next
                }
                // The bottommost child fades in with the drag; with only one child it stays fully
                // visible.
                if (i == 0 && childCount > 1) {
                    view.alpha = swipeProgress
                } else {
                    view.alpha = 1f
                }
            }
            currentLevel++
        }
    }

    private fun removeCard(targetView: View) {
        // Advancing currentIndex and saving the new top card's image code keeps the saved top card
        // in step with the stack.
        currentIndex++
        if (currentIndex in cards.indices) {
            GameConfigUtil.INDEX_CARD_CODE_TOP.value(cards[currentIndex].imageCode)
        }
        removeView(targetView)
    }

    private fun removeBottomCard() {
        // Moving the cursor back means the dropped card is loaded again by the next addNextCard.
        cardCursor--
        removeViewAt(0)
    }

    /**
     * Counts live children, meaning all but those tagged 1001 as flying out; addCards and
     * flyOutCard add cards only while this is below four.
     */
    private fun getNoNextViewCount(): Int {
        var sum = 0
        for (i in 0 until childCount) {
            val card = getChildAt(i)
            if (card.tag != 1001) {
                sum++
            }
        }
        return sum
    }

    private fun getTJSwipeCardsItemView(): TJSwipeCardsItemView {
        val itemView = TJSwipeCardsItemView(context)
        itemView.onTJItemClickListener = itemClickListener
        return itemView
    }

    /**
     * Adds at child index 0, under every other card, and loads the card after cardCursor.
     */
    private fun addNextCard(): TJSwipeCardsItemView {
        //游标向后滚动
        cardCursor++
        val itemView = getTJSwipeCardsItemView()
        loadCard(cardCursor, itemView)
        val lp = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        lp.addRule(CENTER_IN_PARENT, TRUE)
        //setTag，onLayout时根据tag设置不同的位置
        itemView.tag = 1000
        addView(itemView, 0, lp)
        return itemView
    }


    /**
     * Adds the card before currentIndex as the last child, so it is drawn above the rest of the
     * stack.
     */
    private fun addPreviousCard(): TJSwipeCardsItemView {
        //游标向前面滚动
        currentIndex--
        val itemView = getTJSwipeCardsItemView()
        if(currentIndex in cards.indices) {
            GameConfigUtil.INDEX_CARD_CODE_TOP.value(cards[currentIndex].imageCode)
        }
        itemView.alpha = 1f
        loadCard(currentIndex, itemView)
        itemView.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        //setTag，onLayout时根据tag设置不同的位置
        itemView.tag = 1000
        // No centring rule is set here; the edge drag code places the card off screen, and the
        // rule is added only on release.
        addView(itemView)
        return itemView
    }

    interface OnTJCardListener {
        fun onLastCardReached()
    }

    private inner class CardDragCallback : SwipeDragHelper.DragCallback {
        override fun findViews(dragEdge: Int, dragState: Int): Array<View> {
            // Edges 1 and 3 pull back the previous card; if one is already pulled in (topCard),
            // the same view is dragged again.
            when (dragEdge) {
                3 -> {
                    val view = topCard
                    if (view != null) {
                        return arrayOf(view)
                    } else if (dragState == 2) {
                        // Nothing can be pulled back while the first card is on top; any other
                        // drag state or edge returns no views, so no drag starts.
                        if (currentIndex > 0) {
                            val lastView = addPreviousCard()
                            val lp = lastView.layoutParams as LayoutParams
                            // Starts the recreated card just past the right side of this view.
                            lp.leftMargin = width
                            lp.rightMargin = width + cardWidth
                            lastView.left = width
                            lastView.x=width.toFloat()
                            // Keeps the stack at four views by dropping the bottom card once a
                            // pulled-back card makes five.
                            if (childCount > 4) {
                                removeBottomCard()
                            }
                            topCard = lastView
                            return arrayOf(topCard!!)
                        }
                    }
                }
                1 -> {
                    val view = topCard
                    if (view != null) {
                        return arrayOf(view)
                    } else if (dragState == 2) {
                        if (currentIndex > 0) {
                            val lastView = addPreviousCard()
                            val lp = lastView.layoutParams as LayoutParams
                            // Starts the recreated card one card width past the left side.
                            lp.leftMargin = - cardWidth
                            lastView.left = - cardWidth
                            if (childCount > 4) {
                                removeBottomCard()
                            }
                            topCard = lastView
                            return arrayOf(lastView)
                        }
                    }
                }
            }
            return emptyArray()

        }

        override fun canDragHorizontally(child: View, toLeft: Boolean): Boolean {
            return true
        }

        override fun canDragVertically(child: View, toTop: Boolean): Boolean {
            return true
        }

        /**
         * Returns proposedLeft unchanged, so the card follows the finger freely; the call is also
         * used to mark the card as dragged.
         */
        override fun clampHorizontal(child: View, proposedLeft: Int, dx: Int): Int {
            child.tag = 1002
            draggingView = child // record the dragging view
            return proposedLeft
        }

        override fun clampVertical(child: View, proposedTop: Int, dy: Int): Int {
            child.tag = 1002
            draggingView = child // record the dragging changedView
            return proposedTop
        }

        override fun onViewPositionChanged(
            changedView: View, left: Int, top: Int, dx: Float, dy: Float
        ) {
            initCardSize(changedView)
            // 接近中间时会逐渐缩小为指定比例
            if (changedView is TJSwipeCardsItemView) {
                val imageInfo = changedView.imageInfo
                if(imageInfo!=null) {
                    // Saves or updates the card's point so the next onLayout pass does not undo
                    // the move.
                    if(!positions.containsKey(imageInfo.code)) {
                        positions[imageInfo.code]= Point(changedView.left,changedView.top)
                    }else {
                        positions[imageInfo.code]?.let {pos->
                            pos.x=changedView.left
                            pos.y=changedView.top
                        }
                    }
                }
                // Only the card under the finger drives swipeProgress; settling cards update their
                // positions but not the stack.
                if (draggingView == changedView) {
                    lastLeft = changedView.left
                    lastTop = changedView.top
                    val centerView = changedView.left + cardWidth / 2
                    val centerLayout = screenWidth / 2
                    // On a 1080px screen with an 800px card at left 400, the centre is 800 and
                    // progress is |800 - 540| / 540 ≈ 0.48.
                    swipeProgress = abs(centerView - centerLayout).toFloat() / centerLayout
                    if (swipeProgress > 1) {
                        swipeProgress = 1f
                    }
                    if (swipeProgress < 0) {
                        swipeProgress = 0f
                    }
                }
                //layout（最顶部的卡片除外）卡片
                layoutCards()
                // Called after layoutCards so the tilt matches the final position for this move.
                changedView.updateRotation()
            }
        }

        override fun onViewReleased(
            dragEdge: Int,
            releasedChild: View,
            xvel: Float,
            yvel: Float
        ) {
            // This is the card's horizontal centre on screen, compared below against fractions of
            // the screen width.
            val moveDistance = releasedChild.left + cardWidth / 2
            when (dragEdge) {
                1 -> {
                    // Relies on findViews having set topCard for edges 1 and 3; the centring rule
                    // and zero margin replace the off-screen placement so later layouts centre the
                    // card.
                    val view = topCard!!
                    val lp = view.layoutParams as LayoutParams
                    lp.addRule(CENTER_IN_PARENT, TRUE)
                    lp.leftMargin = 0
                    topCard = null
                    dragHelper.setInterpolator(DecelerateInterpolator())
                    releasedChild.tag = 1000
                    // Tagged 1000, the returned card is treated as a normal stack card once
                    // onSettleEnd runs.
                    dragHelper.smoothSlideTo(
                        releasedChild,
                        centerX,
                        centerY - 210
                    )
                }

                3 -> {
                    val view = topCard!!
                    val lp = view.layoutParams as LayoutParams
                    lp.addRule(CENTER_IN_PARENT, TRUE)
                    lp.leftMargin = 0
                    topCard = null
                    dragHelper.setInterpolator(DecelerateInterpolator())
                    releasedChild.tag = 1000
                    dragHelper.smoothSlideTo(
                        releasedChild,
                        centerX,
                        centerY - 210
                    )
                }

                5 -> {
                    //移动距离超出[范围1]或滑动速度超过[范围2]才移除
                    val removed = abs(xvel) > 1000 || moveDistance < screenWidth / 2f * 0.7f
                          || moveDistance > screenWidth * 0.7f
                    //避免在只有一张卡片的情况下，通过滑动移除最后一张卡片
                    if (removed && childCount > 1) {
                        //还原动画完成，如果还有下一张卡，自动补上
                        dragHelper.setInterpolator(DecelerateInterpolator())
                        // With 20 cards this fires when currentIndex is 15, so more cards can be
                        // added before the stack runs out.
                        if (currentIndex == cards.size - 4 - 1) {
                            //快到最后几张卡片时，通知监听器
                            cardListener?.onLastCardReached()
                        }
                        // Position decides the direction first; the release velocity decides it
                        // only when the card is still near the middle.
                        if( moveDistance < screenWidth / 2f * 0.7f) {
                            flyOutCard(releasedChild,-1f,yvel)
                        }else if( moveDistance > screenWidth * 0.7f) {
                            flyOutCard(releasedChild,1f,yvel)
                        }else {
                            flyOutCard(releasedChild,xvel,yvel)
                        }
                    } else {
                        // flying back to the original position
                        releasedChild.tag = 1000
                        // Overshoots a little as it comes back, unlike the plain deceleration used
                        // for a throw.
                        dragHelper.setInterpolator(AnticipateOvershootInterpolator(2f))
                        dragHelper.smoothSlideTo(
                            releasedChild,
                            centerX,
                            centerY - 210
                        )
                    }
                }
            }
        }

        override fun onSettleEnd(settleView: View) {
            //当前卡片已动画消失后，需要修改tag，否则会被layout过程恢复
            if (settleView.tag == 1001) {
                // Hidden first, because when the card is the last one the view is kept instead of
                // removed.
                settleView.alpha = 0f
                settleView.visibility = GONE
                settleView.tag = null
                if (draggingView == settleView) {
                    swipeProgress = 0f
                }
                // The position entry is dropped only when the view itself is removed.
                if (currentIndex < cards.size - 1) {
                    if (settleView is TJSwipeCardsItemView) {
                        val imageInfo = settleView.imageInfo
                        if(imageInfo!=null){
                            if(positions.containsKey(imageInfo.code)) {
                                positions.remove(imageInfo.code)
                            }
                        }
                    }
                    removeCard(settleView)
                }
            } else {
                // Any other settle, such as a slide back to centre, returns the card to the normal
                // state so layoutCards stacks it again.
                settleView.tag = 1000
            }
            Tools.printLog("onAnimEnd")
            //layout（最顶部的卡片除外）卡片
            layoutCards()
        }
    }
}
