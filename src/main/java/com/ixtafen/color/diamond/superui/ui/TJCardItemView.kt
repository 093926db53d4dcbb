/*
 * Shows one swipeable image card in a stack and turns touch gestures into drag, snap-back and
 * fly-out motion. While a drag runs, updateCardState turns the card's offset into a progress from
 * 0 to 1 and a tilt. applyProgress then passes that progress down the lastView chain, so the cards
 * below grow and rise toward the top slot. On release, a fast swipe or full progress sends the
 * card off screen through flingToEdge; otherwise it springs back, and the state field decides how
 * each animation frame treats alpha and rotation. Taps on the image and buttons open or close
 * overlay panels and report menu codes to onTJItemClickListener, so setData must run first to fill
 * the card.
 */
package com.ixtafen.color.diamond.superui.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Scroller
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.ixtafen.color.diamond.superui.R
import com.ixtafen.color.diamond.superui.imp.TJAnimatorListener
import com.ixtafen.color.diamond.superui.listener.OnTJItemClickListener
import com.ixtafen.color.diamond.superui.model.list.IndexImageInfo
import com.ixtafen.color.diamond.superui.utils.GameConfigUtil
import com.tjbaobao.framework.ui.base.BaseImageView
import com.tjbaobao.framework.utils.DeviceUtil

import app.puzzle.PointFEvaluator

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.sqrt

class TJCardItemView : ConstraintLayout {
    /**
     * Set up by flingToEdge; computeScroll reads it to move the card while a fling is in flight,
     * alongside the PositionAnimator.
     */
    private var scroller: Scroller? = null
    /**
     * Kept between 0 and 1 by updateCardState: 0 means the card is at rest, and 1 means it has
     * moved far enough to be flung away on release.
     */
    private var progress: Float = 0f
    /**
     * Position in the stack, with 0 on top; applyProgress derives scale, vertical offset and alpha
     * from it.
     */
    var index: Int = 0
    var state: Int = 0
        private set

    var lastView: TJCardItemView? = null
        set(value) {
            field = value

            // Brings the newly linked card in line with this card's current progress at once,
            // instead of waiting for the next drag frame.
            value?.applyProgress(progress)
        }
    /**
     * onTouchEvent drags the card only when this is true; flingToEdge sets it on lastView, so the
     * card beneath takes over as soon as this one starts leaving.
     */
    var canTouch: Boolean = false
    private var listener: OnTJCardItemListener? = null

    private var maxRotation = 0
    /**
     * Raw screen point of the last ACTION_DOWN seen by onInterceptTouchEvent, used only for its 15
     * px threshold; -1 means none has been recorded yet.
     */
    private var touchDownX = 0f
    private var touchDownY = 0f
    /**
     * Raw point the drag is measured from; it is set on ACTION_DOWN or at the moment of
     * interception, and reset to 0 after release.
     */
    private var downX: Float = 0f
    private var downY: Float = 0f
    /**
     * Translation the card had when the drag began, so the finger offset is added to where the
     * card already stood.
     */
    private var startTranslationX = 0f
    private var startTranslationY = 0f
    private var viewConfig: ViewConfiguration? = null
    /**
     * Gesture start time in ms; 0 means no gesture is running, and the first touch event after a
     * reset stamps it.
     */
    private var downTime = 0L
    /**
     * Makes onDragStart fire only once per gesture, on its first move.
     */
    private var dragStarted = false
    /**
     * True while the video panel or the continue panel is open; both click handlers branch on it.
     */
    private var expanded = false

    /**
     * Duration in ms of the title row fade in showControls and resetControls.
     */
    private var animDuration: Long = 220
    var data: IndexImageInfo? = null
        private set
    var onTJItemClickListener: OnTJItemClickListener<IndexImageInfo>? = null

    private var detached = false

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, com.diamond.art.color.by.number.R.layout.swipe_cards_item_view_layout, this)
        // Fixes the inner layout at 80% of the screen width as DeviceUtil reports it, for example
        // 864 px on a 1080 px screen.
        findViewById<ConstraintLayout>(R.id.conLayout).layoutParams?.width = (DeviceUtil.getScreenWidth() * 0.8f).toInt()
        // A clickable view makes View.onTouchEvent return true, so this card keeps receiving the
        // rest of a gesture after ACTION_DOWN.
        isClickable = true
        findViewById<BaseImageView>(R.id.ivImage).setOnClickListener(this::onImageClick)
        findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener(this::onCloseClick)
        findViewById<LottieAnimationView>(R.id.lottieLike).setOnClickListener(this::onLikeClick)
        findViewById<LinearLayout>(R.id.llContinue).setOnClickListener(this::onContinueClick)
        findViewById<AppCompatImageView>(R.id.ivShare).setOnClickListener(this::onShareClick)
        findViewById<LinearLayout>(R.id.llVideo).setOnClickListener(this::onVideoClick)
        findViewById<LinearLayout>(R.id.llSub).setOnClickListener(this::onSubClick)

        // Loaded synchronously on the constructing thread; if the result is null, no composition
        // is set on the like view.
        val composition: LottieComposition? = LottieComposition.Factory.fromFileSync(
            context, "anim/like.json"
        )
        composition?.let {
            findViewById<LottieAnimationView>(R.id.lottieLike).setComposition(it)
        }

        scroller = Scroller(getContext())

        // Tilt in degrees that updateCardState reaches when translationX equals processWidth.
        maxRotation = 15
        touchDownX = -1f
        touchDownY = -1f
        viewConfig = ViewConfiguration.get(context)

        animDuration = 220
    }

    fun setData(info: IndexImageInfo) {
        val isSub: Boolean = GameConfigUtil.IS_SUBSCRIBE.value()

        this.data = info
        // INVISIBLE rather than GONE, so the tag keeps its space in the layout.
        findViewById<TextView>(R.id.tvTag).visibility = if (info.tag == null) INVISIBLE else VISIBLE
        findViewById<ImageView>(R.id.ivLayerMore).visibility = if (info.isMoreLayer) VISIBLE else INVISIBLE
        // The lock badge shows only when the user cannot open the image yet, using the same free,
        // bought or subscribed test as canAccess; lockType 1 selects the green ads drawable, and
        // any other value selects the yellow VIP one.
        if (info.isFree || isSub || info.isBuy) {
            findViewById<ImageView>(R.id.ivMovie).visibility = GONE
        } else {
            findViewById<ImageView>(R.id.ivMovie).visibility = VISIBLE
            if (info.lockType == 1) {
                findViewById<ImageView>(R.id.ivMovie).setImageResource(com.diamond.art.color.by.number.R.drawable.ic_ads_green)
            } else {
                findViewById<ImageView>(R.id.ivMovie).setImageResource(com.diamond.art.color.by.number.R.drawable.ic_vip_yellow)
            }
        }

        // Deferred to a later pass of the UI thread's message queue instead of running inline
        // during binding.
        post {
            applyLikeState(info, this)
        }
    }

    private fun applyLikeState(info: IndexImageInfo, view: TJCardItemView) {
        if (info.isLike) {
            view.playLikeAnimation()
        } else {
            view.hideLikeAnimation()
        }
    }

    /**
     * 判断是否可以访问
     */
    fun canAccess(imageInfo: IndexImageInfo): Boolean {
        // True when the image is free or bought, or when the user is subscribed.
        val isSub: Boolean = GameConfigUtil.IS_SUBSCRIBE.value()

        if (imageInfo.isFree || imageInfo.isBuy) {
            return true
        }
        if (isSub) {
            return true
        }
        return false
    }

    /**
     * Sets this card's transform from the top card's progress and passes the same value down the
     * lastView chain. For index 1, p = 0 gives scale 0.91 and translationY 80, and p = 1 gives
     * scale 1 and translationY 0, so the card grows into the top slot. A card that is not in
     * STATE_IDLE keeps its transform but still stores p and passes it on.
     */
    fun applyProgress(p: Float = progress) {
        if (state == STATE_IDLE) {
            // Cards further down the stack are smaller, lower and hidden beyond the third
            scaleX = 1 - 0.09f * index + 0.09f * p
            scaleY = scaleX
            translationY = -80f * p + 80f * index

            // Index 3 fades in with progress, so it appears as the top card leaves; index 4 and
            // beyond stay at alpha 0.
            alpha = if (index == 3) {
                p
            } else if (index >= 3) {
                0f
            } else {
                1f
            }
        }
        progress = p

        lastView?.applyProgress(p)
    }

    /**
     * Glides the card back to zero translation over 380 ms. Only after the glide does it become
     * idle, notify onRestored and run the callback, in that order.
     */
    fun returnToOrigin(callback: () -> Unit) {
        PositionAnimator(this, 0f, 0f, 380) {
            state = STATE_IDLE
            listener?.onRestored()
            callback()
        }.start()
    }

    /**
     * Sets state and returns this for chaining; nothing else in this class assigns STATE_FLY_IN,
     * so that state reaches the card only through here.
     */
    fun withState(state: Int): TJCardItemView {
        this.state = state
        return this
    }

    /**
     * Runs while the fling Scroller is active. p is the fraction of the horizontal distance
     * covered: with startX 0, finalX 800 and currX 200, p is 0.25, so a card flying out sits at
     * alpha 0.75. Rotation stays frozen during STATE_FLY_OUT.
     */
    override fun computeScroll() {
        scroller?.let {
            if (it.computeScrollOffset()) {
                translationX = it.currX.toFloat()
                translationY = it.currY.toFloat()
                val p =
                    (it.currX - it.startX).toFloat() / (it.finalX - it.startX).toFloat()
                if (state == STATE_FLY_OUT) {
                    alpha = 1f - p
                } else if (state == STATE_FLY_IN) {
                    alpha = p
                }
                updateCardState(state != STATE_FLY_OUT)
            }
        }
    }

    fun getProgress(): Float {
        return progress
    }

    /**
     * Stores the value first because applyProgress defaults its argument to the progress field.
     */
    fun setProgress(p: Float) {
        progress = p
        applyProgress()
    }

    fun setOnTJCardItemListener(listener: OnTJCardItemListener) {
        this.listener = listener
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The onRelease hook runs before the card is marked as detached.
        onRelease()

        detached = true
    }

    fun onStart() {
    }

    fun onRelease() {
    }

    /**
     * Cancels any run in progress and replays the like animation from frame progress 0.01.
     */
    private fun playLikeAnimation() {
        findViewById<LottieAnimationView>(R.id.lottieLike).cancelAnimation()
        findViewById<LottieAnimationView>(R.id.lottieLike).progress = 0.01f
        findViewById<LottieAnimationView>(R.id.lottieLike).playAnimation()
    }

    /**
     * Stops the animation at the same 0.01 frame that playLikeAnimation starts from, without
     * hiding the view.
     */
    private fun hideLikeAnimation() {
        findViewById<LottieAnimationView>(R.id.lottieLike).cancelAnimation()
        findViewById<LottieAnimationView>(R.id.lottieLike).progress = 0.01f
    }

    /**
     * Opens the panel for locked content: the video and subscribe buttons spring to scale 20/23
     * (about 0.87), and the bottom area shows llBottomSub instead of llBottomPause.
     */
    private fun showVideoState() {
        expanded = true
        showControls()
        findViewById<LinearLayout>(R.id.llVideo).animate().alpha(1f).scaleX(20f / 23f).scaleY(20f / 23f).setInterpolator(OvershootInterpolator())
            .setListener(null).start()
        findViewById<LinearLayout>(R.id.llSub).animate().alpha(1f).scaleX(20f / 23f).scaleY(20f / 23f).setInterpolator(OvershootInterpolator())
            .start()
        findViewById<LinearLayout>(R.id.llBottomSub).visibility = VISIBLE
        findViewById<LinearLayout>(R.id.llBottomPause).visibility = INVISIBLE
    }

    /**
     * Reverses showVideoState; llBottomSub is hidden only when the llVideo fade ends, so it stays
     * visible while shrinking to 0.8.
     */
    fun hideVideoState() {
        expanded = false
        resetControls()
        findViewById<LinearLayout>(R.id.llVideo).animate().alpha(0f).scaleX(0.8f).scaleY(0.8f)
            .setListener(object : TJAnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<LinearLayout>(R.id.llBottomSub).visibility = INVISIBLE
                }
            }).start()
        findViewById<LinearLayout>(R.id.llSub).animate().alpha(0f).scaleX(0.8f).scaleY(0.8f).start()
    }

    /**
     * Opens the panel for accessible cards that have a configCode: llContinue and ivShare get
     * OvershootInterpolator animations toward full alpha, llBottomPause becomes visible and
     * llBottomSub is hidden.
     */
    private fun showContinueState() {
        expanded = true
        showControls()
        findViewById<LinearLayout>(R.id.llContinue).animate().alpha(1f).scaleX(1f).scaleY(1f).scaleX(20f / 23f)
            .scaleY(20f / 23f).setInterpolator(OvershootInterpolator()).setListener(null)
        findViewById<AppCompatImageView>(R.id.ivShare).animate().alpha(1f).setInterpolator(OvershootInterpolator())
            .setListener(null)
        findViewById<AppCompatImageView>(R.id.ivShare).visibility = VISIBLE
        findViewById<LinearLayout>(R.id.llBottomPause).visibility = VISIBLE
        findViewById<LinearLayout>(R.id.llBottomSub).visibility = INVISIBLE
    }

    /**
     * Closes the continue panel; llBottomPause is hidden only when the llContinue fade ends.
     */
    fun hideContinueState() {
        expanded = false
        resetControls()
        findViewById<LinearLayout>(R.id.llContinue).animate().alpha(0f).scaleX(0.8f).scaleY(0.8f)
            .setListener(object : TJAnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<LinearLayout>(R.id.llBottomPause).visibility = INVISIBLE
                }
            }).start()
        findViewById<AppCompatImageView>(R.id.ivShare).animate().alpha(0f).setInterpolator(OvershootInterpolator())
            .setListener(object : TJAnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<AppCompatImageView>(R.id.ivShare).visibility = INVISIBLE
                }
            })
    }

    /**
     * Used by both open states: it enlarges the whole card to 1.15, fades the title row out over
     * animDuration and brings in the close button. It also shrinks the like button to 0.5 and
     * makes it invisible when that fade ends.
     */
    private fun showControls() {
        animate().scaleX(1.15f).scaleY(1.15f).start()

        findViewById<LinearLayout>(R.id.rlTitle).animate().alpha(0f).setDuration(animDuration).start()

        findViewById<AppCompatImageView>(R.id.ivClose).animate().alpha(1f).scaleX(1f).scaleY(1f).setInterpolator(OvershootInterpolator())
            .setListener(null).start()
        findViewById<LottieAnimationView>(R.id.lottieLike).animate().alpha(0f).scaleX(0.5f).scaleY(0.5f)
            .setListener(object : TJAnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<LottieAnimationView>(R.id.lottieLike).visibility = INVISIBLE
                }
            }).start()
        findViewById<AppCompatImageView>(R.id.ivClose).visibility = VISIBLE
        // tvTitle is shown only for cards without a configCode.
        if (data?.configCode == null) {
            findViewById<TextView>(R.id.tvTitle).animate().alpha(1f).scaleX(1f).scaleY(1f).setInterpolator(OvershootInterpolator())
                .setListener(null).start()
            findViewById<TextView>(R.id.tvTitle).visibility = VISIBLE
        } else {
            findViewById<TextView>(R.id.tvTitle).visibility = INVISIBLE
        }
    }

    /**
     * Undoes showControls: the card returns to scale 1 and the title row and like button come
     * back, while tvTitle ends invisible in both branches.
     */
    private fun resetControls() {
        animate().scaleX(1.0f).scaleY(1.0f).start()

        findViewById<LinearLayout>(R.id.rlTitle).animate().alpha(1f).setDuration(animDuration).start()

        findViewById<AppCompatImageView>(R.id.ivClose).animate().alpha(0f).scaleX(0.5f).scaleY(0.5f).start()
        findViewById<LottieAnimationView>(R.id.lottieLike).animate().alpha(1f).scaleX(1f).scaleY(1f).setInterpolator(OvershootInterpolator())
            .setListener(null).start()
        findViewById<LottieAnimationView>(R.id.lottieLike).visibility = VISIBLE
        findViewById<AppCompatImageView>(R.id.ivClose).visibility = INVISIBLE
        if (data?.configCode == null) {
            findViewById<TextView>(R.id.tvTitle).animate().alpha(0f).scaleX(0.5f).scaleY(0.5f).start()
            findViewById<TextView>(R.id.tvTitle).visibility = INVISIBLE
        } else {
            findViewById<TextView>(R.id.tvTitle).visibility = INVISIBLE
        }
    }

    /**
     * Decides what a tap on the image does. An accessible card without a configCode reports
     * MENU_ITEM_CLICK at once. An accessible card with a configCode opens the continue panel on
     * the first tap and reports MENU_ITEM_CONTINUE on the next. An inaccessible card toggles the
     * video panel.
     */
    private fun onImageClick(view: View) {
        data?.let {
            if (canAccess(it)) {
                if (data?.configCode == null) {
                    onTJItemClickListener?.onItemClick(MENU_ITEM_CLICK, it, view)
                } else {
                    if (expanded) {
                        onTJItemClickListener?.onItemClick(MENU_ITEM_CONTINUE, it, view)
                    } else {
                        showContinueState()
                    }
                }
            } else {
                if (expanded) {
                    hideVideoState()
                } else {
                    showVideoState()
                }
            }
        }
    }

    private fun onCloseClick(view: View) {
        // Chooses the panel with the same split as onImageClick. data!! is reached only when data
        // is non-null, because null data already makes the configCode test true.
        if (data?.configCode == null || !canAccess(data!!)) {
            hideVideoState()
        } else {
            hideContinueState()
        }
    }

    /**
     * Flips isLike on the bound IndexImageInfo object itself, then reports MENU_ITEM_FAVORITE with
     * ivImage as the view.
     */
    private fun onLikeClick(view: View) {
        data?.let {
            it.isLike = !it.isLike

            if (it.isLike) {
                playLikeAnimation()
            } else {
                hideLikeAnimation()
            }
            onTJItemClickListener?.onItemClick(MENU_ITEM_FAVORITE, it, findViewById<BaseImageView>(R.id.ivImage))
        }
    }

    /**
     * Requires setData to have run; otherwise data!! throws.
     */
    private fun onContinueClick(view: View) {
        onTJItemClickListener?.onItemClick(MENU_ITEM_CONTINUE, data!!, findViewById<BaseImageView>(R.id.ivImage))
    }

    private fun onShareClick(view: View) {
        onTJItemClickListener?.onItemClick(MENU_ITEM_SHARE, data!!, findViewById<BaseImageView>(R.id.ivImage))
    }

    /**
     * Reports the choice first, then closes the video panel; onSubClick follows the same order.
     */
    private fun onVideoClick(view: View) {
        onTJItemClickListener?.onItemClick(MENU_ITEM_VIDEO, data!!, findViewById<BaseImageView>(R.id.ivImage))
        hideVideoState()
    }

    private fun onSubClick(view: View) {
        onTJItemClickListener?.onItemClick(MENU_ITEM_SUB, data!!, findViewById<BaseImageView>(R.id.ivImage))
        hideVideoState()
    }

    private fun updateCardState(updateRotation: Boolean) {
        // Example with a list width of 1000: processWidth is 500, so 125 px of horizontal drag
        // gives an xProgress of 0.5 and 250 px gives 1.
        val processWidth: Int = TJCardListView.getListWidth() / 2
        // Progress grows with the horizontal drag distance and with the upward drag distance
        val xProgress: Float = Math.abs(translationX) / (processWidth.toFloat() / 2f)
        val yProgress: Float = -translationY / (height / 4f)
        // The larger of the two values wins and is clamped to 0..1; a downward drag gives a
        // negative yProgress, which becomes 0 unless the horizontal offset adds progress.
        progress = max(xProgress, yProgress)
        if (progress > 1f) {
            progress = 1f
        }
        if (progress < 0f) {
            progress = 0f
        }
        if (updateRotation) {
            // With processWidth 500 and maxRotation 15, a translationX of 250 tilts the card 7.5
            // degrees, and the sign follows the drag direction.
            rotation = (translationX / processWidth * this.maxRotation)
        }
        applyProgress()
    }

    /**
     * Sends the card off screen along the velocity direction. The card beneath is made draggable
     * and onFlingStart fires before any motion begins.
     */
    private fun flingToEdge(xVel: Float, yVel: Float) {
        val target = computeFlingTarget(xVel, yVel)
        // STATE_FLY_OUT in either direction, so each animation frame fades alpha from 1 to 0
        // and leaves rotation as it stood.
        state = STATE_FLY_OUT
        lastView?.canTouch = true
        listener?.onFlingStart(this)
        // Scrolls from the current translation to the target, so the scroller's deltas equal the
        // target minus where the card stands.
        scroller?.startScroll(
            translationX.toInt(),
            translationY.toInt(),
            (target[0].toFloat() - translationX).toInt(),
            (target[1].toFloat() - translationY).toInt()
        )

        // After 380 ms, progress resets to 0 and is pushed down the lastView chain, then
        // onFlingFinished and onFlingEnd fire in that order.
        @Suppress("LeakingThis") PositionAnimator(this, target[0].toFloat(), target[1].toFloat(), 380) {
            progress = 0f
            applyProgress()
            listener?.onFlingFinished(this)
            listener?.onFlingEnd(this)
        }.start()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // When canTouch is false, the card does not move and the event goes to default View
        // handling.
        if (!canTouch) return super.onTouchEvent(event)
        val x: Float = event.rawX
        val y: Float = event.rawY
        if (downTime == 0L) downTime = System.currentTimeMillis()
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = x
                downY = y

                startTranslationX = translationX
                startTranslationY = translationY
            }
            // Translation follows the raw finger offset added to the starting translation, and
            // each move recomputes progress and rotation.
            MotionEvent.ACTION_MOVE -> {
                val distanceX: Float = x - downX
                val distanceY: Float = y - downY
                translationX = startTranslationX + distanceX
                translationY = startTranslationY + distanceY

                state = STATE_DRAG

                updateCardState(true)

                if (!dragStarted) {
                    listener?.onDragStart()
                    dragStarted = true
                }
                return super.onTouchEvent(event)
            }
            // On release or cancel, either flings the card or springs it back, then clears the
            // gesture fields for the next touch.
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                dragStarted = false
                val time: Long = System.currentTimeMillis() - downTime
                // Speed in pixels per 100 ms: 300 px covered in 100 ms gives 300, which passes the
                // 200 threshold.
                val xVel: Float = (x - downX) / time * 100
                val yVel: Float = (y - downY) / time * 100
                // Any fast horizontal swipe flings the card, but vertically only a fast upward one
                // does (yVel below -200).
                if (abs(xVel) > 200 || yVel < -200) {
                    flingToEdge(xVel, yVel)
                } else {
                    // A slow release still flings once progress reaches 1, using the raw
                    // displacement as the direction; computeFlingTarget rescales its length, so
                    // only the direction counts.
                    if (this.progress >= 1f) {
                        flingToEdge(x - downX, y - downY)
                    } else {
                        // Otherwise the card springs back with overshoot; unlike returnToOrigin,
                        // this path does not call onRestored.
                        PositionAnimator(this, 0f, 0f, 380) {
                            state = STATE_IDLE
                        }.apply {
                            interpolator = OvershootInterpolator()
                        }.start()
                    }
                }
                downTime = 0
                startTranslationX = 0f
                startTranslationY = 0f
                downY = 0f
                downX = 0f
            }
        }
        return super.onTouchEvent(event)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val x: Float = ev.rawX
        val y: Float = ev.rawY
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownX = x
                touchDownY = y
            }
            // Once the finger moves more than 15 px on either axis from where it went down on a
            // child, the card takes the gesture. downX/downY move to the current point so the drag
            // starts there without a jump; startTranslationX/Y keep their last value, which is 0
            // after a release.
            MotionEvent.ACTION_MOVE -> if (abs(x - touchDownX) > 15 || abs(y - touchDownY) > 15) {
                downX = x
                downY = y
                return true
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onViewRemoved(child: View?) {
        super.onViewRemoved(child)
    }

    /**
     * Scales the velocity vector to a length of half the screen width plus the card width. For
     * example, with a 1080 px screen and an 864 px card the length is 1404, and a velocity of
     * (300, -400), whose length is 500, gives a target of (842.4, -1123.2).
     */
    private fun computeFlingTarget(xVel: Float, yVel: Float): DoubleArray {
        val speed: Double = sqrt((xVel * xVel + yVel * yVel).toDouble())
        val distance: Double = (DeviceUtil.getScreenWidth() / 2f + width).toDouble()
        val ratio: Double = distance / speed
        return doubleArrayOf(xVel * ratio, yVel * ratio)
    }

    /**
     * Calls arrive in this order: onDragStart on the first move of a drag, onFlingStart when a
     * fly-out begins, then onFlingFinished and onFlingEnd after it. onRestored comes only from
     * returnToOrigin.
     */
    interface OnTJCardItemListener {
        fun onDragStart()
        fun onRestored()
        fun onFlingFinished(card: TJCardItemView)
        fun onFlingStart(card: TJCardItemView)
        fun onFlingEnd(card: TJCardItemView)
    }

    /**
     * Inner class, so it can read the card's state and call updateCardState on every frame; the
     * finished callback runs when the animator ends.
     */
    private inner class PositionAnimator internal constructor(
        card: View,
        translationX: Float,
        translationY: Float,
        duration: Long,
        finished: () -> Unit
    ) : ValueAnimator(), ValueAnimator.AnimatorUpdateListener {
        private val card: View

        init {
            this.card = card

            // The animation starts from the card's translation at construction time, not at
            // start().
            setObjectValues(PointF(card.translationX, card.translationY), PointF(translationX, translationY))
            setEvaluator(PointFEvaluator())

            setDuration(duration)

            addListener(object : TJAnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    finished()
                }
            })

            addUpdateListener(this)
        }

        /**
         * Reads state on every frame: a fly-out fades alpha from 1 to 0, a fly-in fades it from 0
         * to 1, and other states leave alpha alone. updateCardState then recomputes progress, and
         * also rotation unless the card is flying out.
         */
        override fun onAnimationUpdate(animation: ValueAnimator) {
            val point = (animation.animatedValue as PointF)
            card.translationX = point.x
            card.translationY = point.y

            if (state == STATE_FLY_OUT) {
                card.alpha = 1 - animation.animatedFraction
            } else if (state == STATE_FLY_IN) {
                card.alpha = animation.animatedFraction
            }
            updateCardState(state != STATE_FLY_OUT)
        }
    }

    companion object {
        /**
         * Passed as the first argument of onItemClick so the listener knows which control fired.
         */
        const val MENU_ITEM_CLICK = 1
        const val MENU_ITEM_CONTINUE = 2
        const val MENU_ITEM_SHARE = 3
        const val MENU_ITEM_VIDEO = 4
        const val MENU_ITEM_SUB = 5
        const val MENU_ITEM_FAVORITE = 6

        /**
         * Values for state, which decides whether applyProgress moves this card and how animation
         * frames set alpha and rotation.
         */
        const val STATE_IDLE = 0
        const val STATE_DRAG = 1
        const val STATE_FLY_OUT = 2
        const val STATE_FLY_IN = 4
    }
}
