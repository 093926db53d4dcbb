/*
 * Shows IndexImageInfo entries as a stack of card views, and lets the user fling the top card away
 * or drag the previous card back in from the left or right edge. Touch events go to a
 * SwipeDragHelper, which calls back into the inner DragCallback to pick the views that may move,
 * handle each release and report the end of each settle. frontIndex and backIndex bracket the
 * entries on screen: child 0 holds entry frontIndex and the last child holds entry backIndex, and
 * each add or remove method moves one of them by one. restackCards then renumbers child tags and
 * sets stackSize, which onSettleEnd uses to recognise the top card.
 */
package com.ixtafen.color.diamond.superui.ui

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import app.puzzle.SwipeDragHelper
import com.ixtafen.color.diamond.superui.R
import com.ixtafen.color.diamond.superui.imp.TJAnimatorListener
import com.ixtafen.color.diamond.superui.listener.OnTJItemClickListener
import com.ixtafen.color.diamond.superui.model.list.IndexImageInfo
import com.tjbaobao.framework.ui.base.BaseImageView
import com.tjbaobao.framework.utils.ImageDownloader
import com.tjbaobao.framework.utils.Tools

class TJSwipeCardsView(context: Context?, attrs: AttributeSet?) : RelativeLayout(context,
    attrs) {

    companion object{
        /**
         * 280dp in pixels; an edge-dragged card starts this far left of the view, or with a third
         * of this width showing inside the right edge.
         */
        private val cardWidth = Tools.dpToPx(280)
    }

    /**
     * Card pulled in by an edge drag; findViews sets it and onViewReleased clears it, and while it
     * is set findViews returns it instead of adding another card.
     */
    private var currentCard: TJSwipeCardsItemView? = null
    /**
     * Centred resting position for a released card, computed on the first release once sizes are
     * known; 0 means not yet computed. Example: view width 1080 and card width 840 give originX
     * 120.
     */
    private var originX = 0
    private var originY = 0

    private val cards = ArrayList<IndexImageInfo>()
    private var itemClickListener: OnTJItemClickListener<IndexImageInfo>? = null

    /**
     * Start values describe an empty stack, so the first addFrontCard binds entry 0.
     */
    private var frontIndex = -1
    private var backIndex = 0
    private val imageDownloader = ImageDownloader.getInstance()
    private val dragHelper= SwipeDragHelper.FACTORY.create(this,DragCallback())

    /**
     * Set only by flingCard and cleared on each snap-back path, so onSettleEnd rotates the stack
     * after a fling but not after a card slides back to the centre.
     */
    private var animating = false
    /**
     * restackCards sets this to childCount - 1, the tag of the top child; it also decides whether
     * an edge drag drops the bottom card.
     */
    private var stackSize = 3   // Currently stacked size

    init {
        imageDownloader.setDefaultImgSize(0,0)
    }

    private fun getTJSwipeCardsItemView():TJSwipeCardsItemView{
        val tjSwipeCardsItemView = TJSwipeCardsItemView(this.context)
        tjSwipeCardsItemView.onTJItemClickListener = itemClickListener
        return tjSwipeCardsItemView
    }

    /**
     * Drops the top child, which shows entry backIndex, so the new top child matches the
     * incremented backIndex.
     */
    private fun removeLastCard() {
        backIndex++
        removeViewAt(this.childCount - 1)
    }

    /**
     * Inserting at child index 0 draws the new card beneath all the others; tag 0 matches that
     * position until restackCards renumbers.
     */
    private fun addFrontCard() {
        frontIndex++
        val cardView = getTJSwipeCardsItemView()
        bindCard(frontIndex, cardView)
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(CENTER_IN_PARENT, TRUE)
        cardView.setLayoutParams(params)
        cardView.setTag(0)
        addView(cardView, 0, params)
    }

    /**
     * Puts the card for the entry before backIndex on top of the stack; its tag is the child index
     * it receives, and it is returned so the caller can place it off-centre.
     */
    private fun addBackCard():TJSwipeCardsItemView{
        backIndex--
        val count=this.childCount
        val cardView = getTJSwipeCardsItemView()
        bindCard(backIndex, cardView)
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(CENTER_VERTICAL, TRUE)
        cardView.setLayoutParams(params)
        cardView.setTag(count)
        addView(cardView,params)
        return cardView
    }

    private fun bindCard( index:Int, cardView: TJSwipeCardsItemView) {
        // An out-of-range index returns without binding, and the caller still adds the unbound
        // view.
        if (index < 0 || index >= cards.size) {
            return
        }
        val indexImageInfo = cards[index]
        cardView.bind(indexImageInfo)
        imageDownloader.load(indexImageInfo.imagePath, cardView.findViewById<BaseImageView>(R.id.ivImage))

    }

    private fun flingCard( card: View, xVelocity: Float, yVelocity: Float) {
        // Picks an x past the view edge in the fling direction. With card width 300, a left fling
        // ends at -390 and a right fling at parent width + 90, so the card leaves the view
        // entirely; zero velocity keeps the current left.
        val finalX = if (xVelocity < 0) {
            //fling left
            (-card.width.toFloat()*1.3f).toInt()
        } else if (xVelocity > 0) {
            //fling right
            (this.width + card.width*0.3f).toInt()
        } else {
            card.left
        }
        val finalY = card.top
        dragHelper.startSettleAnimation( card, finalX, finalY,480)
        // Marks this settle as a fling so that onSettleEnd rotates the stack when it finishes.
        animating = true
    }

    /**
     * Renumbers children by drawing order, then lifts and enlarges each by its position. With
     * three children, tags 0, 1 and 2 get translationY 0, -30 and -60 and scale 1.0, 1.02 and
     * 1.04, and stackSize becomes 2.
     */
    private fun restackCards() {
        val cardCount=this.childCount
        for (i in 0..cardCount-1) {
            val cardView = this.getChildAt(i)
            if(cardView!=null){
                val scale= 1+0.02f*i
                cardView.tag=i
                cardView.animate()
                    .translationY((-i*30).toFloat())
                    .scaleY(scale)
                    .scaleX(scale)
                    .setListener(object :TJAnimatorListener{
                        override fun onAnimationStart(animation: Animator) {
                            super.onAnimationStart(animation)
                            // The inner image is scaled by the inverse, so only the card frame
                            // grows and the picture keeps its size.
                            cardView.findViewById<BaseImageView>(R.id.ivImage).apply {
                                animate().scaleY(1f/scale).scaleX(1f/scale)
                            }
                        }
                    })
                val myHeight=cardView.height
                // Besides the animated translation, the layout bounds are moved up by i*30 at once
                // while the height is kept.
                cardView.top = cardView.top-i*30
                cardView.bottom = cardView.top+myHeight
            }
        }
        stackSize = cardCount-1
    }

    /**
     * Drops the bottom child, which shows entry frontIndex.
     */
    private fun removeFirstCard() {
        frontIndex--
        removeViewAt(0)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return dragHelper.shouldInterceptTouch(ev!!)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        // Delegate touch handling to the view drag helper
        return dragHelper.handleTouchEvent(ev!!)
    }

    fun getOnTJItemClickListener():OnTJItemClickListener<IndexImageInfo>?{
        return this.itemClickListener
    }
    fun setOnTJItemClickListener(listener:OnTJItemClickListener<IndexImageInfo>?){
        this.itemClickListener=listener
    }

    private inner class DragCallback : SwipeDragHelper.DragCallback{

        /**
         * Returns the views the drag may move for edge types 1 and 3 and none for any other type.
         * A new back card is made only while dragging and while an earlier entry remains
         * (backIndex > 0).
         */
        override fun findViews( edgeType:Int,  state:Int): Array<View> {
            when(edgeType){
                // left edge: the previous card comes in from the left
                1->{
                    val card=currentCard
                    if(card!=null){
                       return arrayOf(card)
                    }else{
                        // 2: dragging
                        if(state == 2  && backIndex > 0){
                            val addBackCard = addBackCard()
                            (addBackCard.layoutParams as LayoutParams).apply {
                                leftMargin = -cardWidth
                            }
                            addBackCard.left = -cardWidth
                            // When the last restack left four or more children, the bottom card is
                            // removed, so one card leaves the stack for the one added.
                            if (stackSize >= 3) {
                                removeFirstCard()
                            }
                            restackCards()
                            currentCard=addBackCard
                            return arrayOf(currentCard!!)
                        }
                    }
                    return emptyArray()
                }
                // right edge: the previous card comes in from the right
                3->{
                    val card=currentCard
                    if(card!=null){
                        return arrayOf(card)
                    }else{
                        // 2: dragging
                        if(state == 2  && backIndex > 0){
                            val addBackCard = addBackCard()
                            (addBackCard.layoutParams as LayoutParams).apply {
                                leftMargin = width-cardWidth/3
                                rightMargin = width-(cardWidth/3-cardWidth)
                            }
                            addBackCard.left = width-cardWidth/3
                            if (stackSize >= 3) {
                                removeFirstCard()
                            }
                            restackCards()
                            currentCard=addBackCard
                            return arrayOf(currentCard!!)
                        }
                    }
                    return emptyArray()
                }
            }
            return emptyArray()
        }

        override fun canDragHorizontally(view: View, direction: Boolean):Boolean {
            return true
        }

        override fun canDragVertically(view: View, direction:Boolean):Boolean {
            return true
        }

        override fun clampHorizontal(child: View, left: Int, dx: Int): Int {
            return left
        }

        override fun clampVertical(child: View, top: Int, dx: Int): Int {
            return top
        }

        override fun onViewPositionChanged( changedView: View, left: Int, top: Int, dx: Float, dy: Float) {
            if(changedView is TJSwipeCardsItemView){
                changedView.updateRotation()
            }
        }

        override fun onViewReleased(dragEdge:Int,  releasedChild: View,  xvel: Float,    yvel: Float) {
            if (originX == 0) {
                originX = (width - releasedChild.width) / 2
            }
            if (originY == 0) {
                originY = (height - releasedChild.height) / 2
            }
            when(dragEdge){
                // released after an edge drag: put the card back in the center
                1,
                3->{
                    val card=currentCard!!
                    // Adding CENTER_IN_PARENT and zeroing leftMargin undo the off-edge placement
                    // from findViews, so the card stays centred after later layouts.
                    card.layoutParams.apply {
                        (this as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
                        (this as RelativeLayout.LayoutParams).leftMargin=0
                    }
                    currentCard=null
                    animating = false
                    dragHelper.smoothSlideTo( releasedChild, originX, originY)
                }
                5->{
                    // Only a horizontal speed above 1000 counts as a fling; slower releases slide
                    // back to the origin.
                    if (Math.abs(xvel) > 1000.0f) {
                        // The top card shows entry backIndex, so the card for the last entry is
                        // never flung away and slides back instead.
                        if (backIndex < cards.size -1) {
                            flingCard( releasedChild, xvel,yvel)
                        }else{
                            animating = false
                            dragHelper.smoothSlideTo( releasedChild, originX, originY)
                        }
                    } else {
                        animating = false
                        dragHelper.smoothSlideTo( releasedChild, originX, originY)
                    }
                }
            }
        }

        override fun onSettleEnd(child: View) {
            // Acts only when the settled child's tag equals stackSize, that is, when it is the top
            // card. It acts once per fling: animating is cleared here, and a settle that did not
            // follow a fling returns early.
            val numChildren = stackSize
            val index = child.tag
            if (index is Int) {
                if (numChildren == index) {
                    if (animating) {
                        animating = false
                    } else {
                        return
                    }
                    // Removes the flung top card and adds the next unseen entry at the bottom,
                    // each only while entries remain, then restacks so that tags and stackSize
                    // match the new order.
                    if (backIndex < cards.size -1) {
                        removeLastCard()
                    }
                    if (frontIndex < cards.size -1) {
                        addFrontCard()
                    }
                    restackCards()
                }
            }
        }
    }

}
