/*
 * Shows a stack of six reused card views over a list of picture entries. The user swipes the top
 * card away, or pulls the previous card back by dragging from a screen edge. initCards must run
 * after replaceCards or addCards: it builds the cards, binds entries 0 to 5 and starts a timer
 * that polls for a video ad to set every card's video button. Each finished swipe goes through
 * CardItemListener, which moves that view to the bottom of both cardViews and the child order and
 * rebinds it to the next entry. currentIndex and loadedCount track the top entry and the next
 * entry to bind. release stops the shared image downloader, the timer and the sound player.
 */
package com.ixtafen.color.diamond.superui.ui

import android.animation.Animator
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout
import com.ixtafen.color.diamond.superui.R
import com.ixtafen.color.diamond.superui.imp.TJAnimatorListener
import com.ixtafen.color.diamond.superui.model.list.IndexImageInfo
import com.ixtafen.color.diamond.superui.utils.GameConfigUtil
import com.tjbaobao.framework.listener.OnTJItemClickListener
import com.tjbaobao.framework.ui.base.BaseImageView
import com.tjbaobao.framework.utils.BaseTimerTask
import com.tjbaobao.framework.utils.DeviceUtil
import com.tjbaobao.framework.utils.ImageDownloader
import com.tjbaobao.framework.utils.RxJavaUtil
import app.puzzle.AdHelper
import app.puzzle.SoundPlayer
import kotlin.math.abs

class TJCardListV2View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : RelativeLayout(context, attrs, defStyle) {

    /**
     * Callbacks to the host: onSwipeOut when an edge swipe's exitCard block completes,
     * onCardChanged on each finished swipe, and onLastCardReached on each finished swipe once
     * loadedCount reaches the list's last index.
     */
    interface CardListListener {
        fun onSwipeOut()
        fun onCardChanged()
        fun onLastCardReached()
    }

    companion object {
        /**
         * Computed once for all instances from the screen height; a 2000 px screen gives 78 px.
         */
        val cardOffset: Float = DeviceUtil.getScreenHeight() * 0.039f
    }

    /**
     * Index in cardInfos of the entry on the top card; rises on each finished swipe and falls on
     * each edge swipe back.
     */
    private var currentIndex = 0
    /**
     * Next cardInfos index to bind to a reused card; initCards leaves it at 6 even when fewer
     * entries exist.
     */
    private var loadedCount = 0

    /**
     * Same order as the child views: position 0 is the bottom card and the last position is the
     * top card.
     */
    private val cardViews: MutableList<TJCardItemV2View> = mutableListOf()
    private val cardInfos: MutableList<IndexImageInfo> = mutableListOf()

    var onTJItemClickListener: OnTJItemClickListener<IndexImageInfo>? = null
    var onTJCardListener: CardListListener? = null

    private var locked = false
    /**
     * Set once a video ad is found, so cards bound later also get an enabled video button.
     */
    private var networkReady = false

    private val timer: CardTimer = CardTimer()
    private val imageDownloader: ImageDownloader = ImageDownloader.getInstance()
    private val soundPlayer: SoundPlayer = SoundPlayer(context)

    private var swiping = false
    private var swipeFromLeft = false
    private var edgeWidth = 0f
    private var touchDownX = 0f

    init {
        imageDownloader.setDefaultImgSize(0, 0)
        imageDownloader.setOnImageLoaderListener(ImageLoadListener(this))
        swipeFromLeft = true
        // Touches within this distance of either side edge pull the bottom card back
        edgeWidth = DeviceUtil.getScreenWidth() * 0.10f
    }

    fun resume() {
        locked = false
        lastView?.canTouch = true
    }

    /**
     * Stops the top card taking touches; resume gives it back.
     */
    fun pause() {
        locked = true
        lastView?.canTouch = false
    }

    fun release() {
        imageDownloader.cleanListener()
        imageDownloader.stop()
        timer.stopTimer()
        soundPlayer.release()
    }


    /**
     * Swaps only the data: visible cards keep their old bindings until rebindCards runs.
     */
    fun replaceCards(list: List<IndexImageInfo>) {
        cardInfos.clear()
        cardInfos.addAll(list)
    }

    fun addCards(list: List<IndexImageInfo>) {
        cardInfos.addAll(list)
    }

    fun show() {
        // The animator keeps its listener across animations, so hide's listener is cleared here;
        // otherwise the end of this show animation would set the view GONE.
        animate()
            .alpha(1f).scaleX(1f).scaleY(1f)
            .setListener(null)
            .start()
        visibility = VISIBLE
    }

    fun hide() {
        animate()
            .alpha(0f).scaleX(0.7f).scaleY(0.7f)
            .setListener(object : TJAnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    visibility = GONE
                }
            })
            .start()
    }

    fun resumeTimer() {
        timer.startTimer()
    }

    /**
     * Hides the continue panel when the top card's entry is unlocked, and the video panel
     * otherwise.
     */
    fun refreshLastCard() {
        val last = lastView ?: return
        val info = last.data ?: return
        if (last.isUnlocked(info)) {
            last.dismissContinuePanel()
        } else {
            last.dismissVideoPanel()
        }
    }

    /**
     * False when no cards exist.
     */
    fun isLastCardBusy(): Boolean = lastView?.isExpanded() ?: false

    /**
     * Bottom card; throws IndexOutOfBoundsException before initCards has run.
     */
    val firstView: TJCardItemV2View
        get() = cardViews[0]
    val lastView: TJCardItemV2View?
        get() = if (cardViews.isNotEmpty()) cardViews[cardViews.size - 1] else null

    /**
     * Returns the backing list under a read-only type, so later replaceCards or addCards calls
     * show through it.
     */
    val cardList: List<IndexImageInfo>
        get() = cardInfos

    /**
     * Every card is centred, so the cards overlap in one place.
     */
    private fun getCenterLayoutParams(): LayoutParams {
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.addRule(CENTER_IN_PARENT, TRUE)
        return params
    }

    // Moves the bottom card back on top, sliding it in from the given side
    private fun swipeCard(fromLeft: Boolean, onComplete: () -> Unit) {
        // With the first entry already on top there is nothing to bring back.
        if (currentIndex <= 0) return
        // loadedCount drops too, because the bottom card, which held the last bound entry, is
        // reused for the restored one. For example, from currentIndex 1 and loadedCount 7 the
        // stack returns to entries 0 to 5 with loadedCount 6.
        currentIndex--
        loadedCount--

        val front = firstView
        // The second-lowest card becomes the bottom one, so nothing lies under it.
        cardViews[1].lastView = null
        val back = lastView
        front.lastView = back
        cardViews.remove(front)
        cardViews.add(front)
        // Re-adding puts it last among the children, so it draws above the others.
        removeView(front)
        addView(front, getCenterLayoutParams())
        back?.canTouch = false

        // Starts it just outside the side the touch came from.
        if (fromLeft) {
            front.translationX = -front.width.toFloat()
        } else {
            front.translationX = width.toFloat()
        }
        front.translationY = 0f
        front.alpha = 1f
        front.rotation = 0f
        front.canTouch = false

        bindCard(front, currentIndex)

        front.exitCard {
            // The old top card now sits one below, so it shows the entry after the restored card
            // (if there is one: the tutorial deck holds a single picture).
            val info = cardInfos.getOrNull(currentIndex + 1)
            if (info != null) back?.bindCardInfo(info)
            front.canTouch = true
            onComplete.invoke()
        }

        // Stores the restored entry's code right away, without waiting for the completion block.
        front.data?.let {
            GameConfigUtil.INDEX_CARD_CODE_TOP.value(it.code)
        }
    }

    private fun findCardInfo(code: String): IndexImageInfo? {
        for (i in cardInfos.indices) {
            val info = cardInfos[i]
            if (info.code == code) return info
        }
        return null
    }

    private fun findCardView(code: String): TJCardItemV2View? {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is TJCardItemV2View && child.matchesCode(code)) return child
        }
        return null
    }

    /**
     * Does nothing for a null info or an unknown code; the result of copy is shown only if a child
     * card also matches the code.
     */
    fun updateCard(code: String, info: IndexImageInfo?) {
        info ?: return
        findCardInfo(code)?.copy(info)?.let {
            findCardView(code)?.apply {
                bindCardInfo(it)
                clearAnimations()
                imageDownloader.remove(it.imagePath)
                imageDownloader.load(it.imagePath, findViewCached(R.id.ivImage))
            }
        }
    }

    /**
     * One instance per card, so the previousCard saved at a card's swipe start is the one read at
     * that card's swipe end.
     */
    private inner class CardItemListener : TJCardItemV2View.CardActionListener {
        private var previousCard: TJCardItemV2View? = null

        override fun onDragStart() {}

        override fun onExitComplete() {
            soundPlayer.loadWithVolume(0.8f, com.diamond.art.color.by.number.R.raw.move)
        }

        override fun onCardSettled(view: TJCardItemV2View) {}

        override fun onCardSwipeStart(view: TJCardItemV2View) {
            // The current bottom card will sit directly above this one once this one moves to the
            // bottom.
            previousCard = cardViews[0]
            cardViews.remove(view)
            cardViews.add(0, view)
            // Moving the view to position 0 leaves the card below it last in the list, so that
            // card can be touched while this one slides away.
            cardViews[cardViews.size - 1].canTouch = true
            view.canTouch = false
            view.lastView?.canTouch = true
            // Preloaded so onExitComplete can play the sound without waiting.
            soundPlayer.preload(com.diamond.art.color.by.number.R.raw.move)
        }

        override fun onCardSwipeEnd(view: TJCardItemV2View) {
            // The card below is now on top, so this view drops its link and becomes the one under
            // the old bottom card.
            val exitedLast = view.lastView
            view.lastView = null
            previousCard?.lastView = view

            // The swiped card goes to the bottom of the stack and is reused for the next image
            removeView(view)
            // Index 0 draws first, so the reused card sits under all the others.
            addView(view, 0)
            lastView?.canTouch = true
            view.translationX = 0f
            exitedLast?.updateSwipeProgress(false)

            onTJCardListener?.onCardChanged()
            currentIndex++

            if (loadedCount < cardInfos.size - 1) {
                bindCard(view, loadedCount)
                loadedCount++
            }

            if (loadedCount >= cardInfos.size - 1) {
                onTJCardListener?.onLastCardReached()
            }

            // Skips the store once currentIndex has passed the end of the list.
            if (currentIndex in cardInfos.indices) {
                GameConfigUtil.INDEX_CARD_CODE_TOP.value(cardInfos[currentIndex].code)
            }
        }
    }

    /**
     * Builds cards for entries 5 down to 0, so entry 0's card is added last and ends on top. Each
     * card's lastView is the card built before it, the one beneath.
     */
    fun initCards() {
        var previous: TJCardItemV2View? = null
        for (i in 5 downTo 0) {
            val cardView = TJCardItemV2View(context)
            cardView.lastView = previous
            cardView.onTJItemListener = CardItemListener()
            cardView.onTJItemClickListener = onTJItemClickListener
            bindCard(cardView, i)
            addView(cardView, getCenterLayoutParams())
            loadedCount++
            cardViews.add(cardView)
            // The tag is the list position at creation; later reordering does not change it.
            cardView.tag = cardViews.size - 1
            cardView.updateStackPosition(i, 0f)
            if (i == 0) {
                cardView.canTouch = true
            }
            previous = cardView
        }
        // Starts ad polling; applyNetworkState stops it once an ad is found.
        timer.startTimer(0L, 3000L)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (event.action) {
            // Only a press within edgeWidth of either side starts an edge swipe, and the side is
            // remembered.
            MotionEvent.ACTION_DOWN -> {
                touchDownX = x
                swiping = false
                if (x < edgeWidth || x > width - edgeWidth) {
                    swiping = true
                    swipeFromLeft = x < edgeWidth
                }
            }

            MotionEvent.ACTION_MOVE -> {
                // A horizontal move over 100 px restores the previous card once and ends the edge
                // swipe.
                if (abs(x - touchDownX) > 100f && swiping) {
                    swipeCard(swipeFromLeft) {
                        onTJCardListener?.onSwipeOut()
                    }
                    swiping = false
                    return super.onTouchEvent(event)
                }
            }
        }
        // Returning true during an edge swipe keeps the gesture, so the move events arrive.
        // Otherwise the default handling decides, and a non-clickable view declines ACTION_DOWN.
        return if (!swiping) super.onTouchEvent(event) else true
    }

    private fun bindCard(view: TJCardItemV2View, index: Int) {
        // An out-of-range index leaves the card unchanged.
        if (index in cardInfos.indices) {
            val info = cardInfos[index]
            view.bindCardInfo(info)
            // The placeholder goes in first, so a reused card does not show its old picture while
            // the new one loads.
            view.findViewCached<BaseImageView>(R.id.ivImage)
                .setImageResource(com.diamond.art.color.by.number.R.drawable.pic_nopic)
            view.setVideoButtonState(networkReady)
            imageDownloader.load(info.imagePath, view.findViewCached<BaseImageView>(R.id.ivImage))
        }
    }

    /**
     * Rebinds from the top child down: the top card gets currentIndex and each lower card the next
     * entry. loadedCount is left unchanged.
     */
    fun rebindCards() {
        var index = currentIndex
        for (i in childCount - 1 downTo 0) {
            val child = getChildAt(i)
            if (child is TJCardItemV2View) {
                bindCard(child, index)
                index++
            }
        }
    }

    private class ImageLoadListener(private val view: TJCardListV2View) :
        ImageDownloader.OnImageLoaderListener {
        override fun onSuccess(path: String, key: String?, bitmap: Bitmap) {
            // Every successful load calls releaseResources on the top card.
            view.lastView?.releaseResources()
        }

        override fun onFail(path: String) {}
    }

    // Polls until a video ad is available, then enables the video button on every card
    private inner class CardTimer : BaseTimerTask() {

        override fun run() {
            // Runs on the UI thread because it changes the cards' views.
            RxJavaUtil.runOnUI { applyNetworkState(this@TJCardListV2View, this) }
        }

        private fun applyNetworkState(view: TJCardListV2View, timer: CardTimer) {
            val hasAd = AdHelper.hasVideoAd(view.context)
            if (hasAd) {
                view.networkReady = true
                val childCount = view.childCount
                for (i in 0 until childCount) {
                    (view.getChildAt(i) as TJCardItemV2View).setVideoButtonState(true)
                }
                // Polling ends once an ad is found; until then each tick sets every card's button
                // to disabled again.
                timer.stopTimer()
            } else {
                val childCount = view.childCount
                for (i in 0 until childCount) {
                    (view.getChildAt(i) as TJCardItemV2View).setVideoButtonState(false)
                }
            }
        }
    }
}
