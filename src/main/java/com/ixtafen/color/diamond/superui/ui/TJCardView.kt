/*
 * Presents one image item as a draggable card in a stack and turns taps into numbered item-click
 * callbacks. Touches are claimed from child views once they move past 15 px, then move the card by
 * the finger's raw offset. Each move recomputes a 0-to-1 swipe progress, which rescales and shifts
 * the cards chained behind through lastView, down to stack index 5. On release the card either
 * flies out along its average velocity and notifies TJCardListener, or springs back to the origin.
 * A companion id shared by all cards marks the one whose animation drives the stack.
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
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.puzzle.PointFEvaluator
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.ixtafen.color.diamond.superui.R
import com.ixtafen.color.diamond.superui.imp.TJAnimatorListener
import com.ixtafen.color.diamond.superui.model.list.IndexImageInfo
import com.ixtafen.color.diamond.superui.utils.GameConfigUtil
import com.tjbaobao.framework.listener.OnTJItemClickListener
import com.tjbaobao.framework.ui.base.BaseImageView
import com.tjbaobao.framework.utils.DeviceUtil
import java.util.UUID
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.sqrt

class TJCardView : ConstraintLayout {
    private var canTouch = false
    /**
     * One of the STATE_ constants. While DRAGGING or FLY_OUT, updateStackPosition leaves this
     * card's own transform alone, and during FLY_OUT or FLY_IN touch events go straight to the
     * superclass.
     */
    private var state = 0
    /**
     * Receives a code from 1 to 6 with the item and the image view. 1 is an image tap on an
     * accessible item without configCode; 2 is an image tap with the panel open, or the continue
     * button. 3 is share, 4 the video button, 5 the sub button and 6 a like toggle.
     */
    private var onTJItemClickListener: OnTJItemClickListener<IndexImageInfo>? = null
    /**
     * Clamped to 0..1 by updateDragState. It is 0 at rest and 1 once the card is a quarter of the
     * list width sideways or a quarter of its own height upward.
     */
    private var swipeProgress = 0f
    private var stackIndex = 0
    /**
     * Degrees of rotation reached when the card is dragged half the list width sideways. Rotation
     * grows linearly with translationX and is not clamped.
     */
    private val rotationFactor: Int
    /**
     * Raw screen point the current drag is measured from. It is set on down and moved to the
     * crossing point when a move is intercepted, so the card does not jump by the slop distance.
     */
    private var downRawX = 0f
    private var downRawY = 0f
    /**
     * Card translation at the start of the gesture; each move sets translation to this plus the
     * finger's raw offset.
     */
    private var startTranslationX = 0f
    private var startTranslationY = 0f
    /**
     * Down point used only for the 15 px slop test in onInterceptTouchEvent.
     */
    private var interceptStartX = 0f
    private var interceptStartY = 0f
    /**
     * Time of the first handled event of a gesture, or 0 when none is pending. On release, the
     * total offset is divided by the time since then to get an average speed.
     */
    private var swipeStartTime: Long = 0
    /**
     * Makes onDragStart fire once per gesture, on its first handled move.
     */
    private var swipeStarted = false
    private val viewConfiguration: ViewConfiguration
    private var data: IndexImageInfo? = null
    /**
     * True while either button panel is shown. A further image tap then sends code 2 or closes the
     * purchase panel.
     */
    private var subVisible = false
    private var animDuration: Long = 220
    /**
     * Per-instance id compared with activeCardId.
     */
    private val uuid: String
    private var onTJItemListener: TJCardListener? = null
    private var lastTouchTime: Long = 0
    /**
     * Gates whether updateStackPosition passes progress on to the card behind.
     */
    private var show = false
    /**
     * The card directly behind this one. It gets index + 1 in updateStackPosition and is made
     * touchable when this card flies out.
     */
    private var lastView: TJCardView? = null
    private var detached = false

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
        uuid = UUID.randomUUID().toString()
        inflate(getContext(), com.diamond.art.color.by.number.R.layout.swipe_cards_item_view_layout, this)
        val layoutParams = findViewById<ConstraintLayout>(R.id.conLayout).layoutParams
        // The card body is 80% of the screen width; for example, a 1080 px screen gives 864 px.
        layoutParams?.width = (DeviceUtil.getScreenWidth() * 0.8f).toInt()
        isClickable = true
        // Accessible items without configCode open directly with code 1. With a configCode, the
        // first tap shows continue and share and the next tap sends code 2. Inaccessible items
        // toggle the video and sub panel instead.
        findViewById<BaseImageView>(R.id.ivImage).setOnClickListener { view ->
            data?.let {
                if (isAccessible(it)) {
                    if (it.configCode == null) {
                        onTJItemClickListener?.onItemClick(1, it, view)
                    } else {
                        if (subVisible) {
                            onTJItemClickListener?.onItemClick(2, it, view)
                        } else {
                            showContinueButtons()
                        }
                    }
                } else {
                    if (subVisible) {
                        hideSubState()
                    } else {
                        showSubButtons()
                    }
                }
            }
        }
        findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener {
            // Takes the same branch the image tap used to open a panel, so the matching panel is
            // the one hidden.
            if (data?.configCode == null || !isAccessible(data!!)) {
                hideSubState()
            } else {
                hideContinueState()
            }
        }
        findViewById<LottieAnimationView>(R.id.lottieLike).setOnClickListener {
            data?.let {
                // Flips the like flag on the item itself before notifying, so the listener sees
                // the new value.
                it.isLike = !it.isLike
                if (it.isLike) {
                    playLikeAnimation()
                } else {
                    stopLikeAnimation()
                }
                onTJItemClickListener?.onItemClick(6, it, findViewById(R.id.ivImage))
            }
        }
        findViewById<LinearLayout>(R.id.llContinue).setOnClickListener {
            onTJItemClickListener?.onItemClick(2, data!!, findViewById(R.id.ivImage))
        }
        findViewById<AppCompatImageView>(R.id.ivShare).setOnClickListener {
            onTJItemClickListener?.onItemClick(3, data!!, findViewById(R.id.ivImage))
        }
        findViewById<LinearLayout>(R.id.llVideo).setOnClickListener {
            onTJItemClickListener?.onItemClick(4, data!!, findViewById(R.id.ivImage))
            hideSubState()
        }
        findViewById<LinearLayout>(R.id.llSub).setOnClickListener {
            onTJItemClickListener?.onItemClick(5, data!!, findViewById(R.id.ivImage))
            hideSubState()
        }
        // Loads the like animation synchronously from assets; on null the view is left without a
        // composition.
        LottieComposition.Factory.fromFileSync(
            context, "anim/like.json"
        )?.let {
            findViewById<LottieAnimationView>(R.id.lottieLike).setComposition(it)
        }
        rotationFactor = 15
        // -1 marks that no intercept down point has been recorded yet.
        interceptStartX = -1f
        interceptStartY = -1f
        viewConfiguration = ViewConfiguration.get(getContext())
        canTouch = true
        animDuration = 220
    }

    /**
     * Enlarges the whole card by 1.15, fades out the title row and like button, and brings in the
     * close button. The title text is shown only for items without configCode. The like button
     * becomes INVISIBLE only after its fade ends, so resetTransform must set it VISIBLE again.
     */
    private fun expand() {
        animate().scaleX(1.15f).scaleY(1.15f).start()
        findViewById<LinearLayout>(R.id.rlTitle).animate().alpha(0f).setDuration(animDuration)
            .start()
        findViewById<AppCompatImageView>(R.id.ivClose).animate().alpha(1f)
            .scaleX(1f).scaleY(1f).setInterpolator(OvershootInterpolator()).setListener(null)
            .start()
        findViewById<LottieAnimationView>(R.id.lottieLike).animate().alpha(0f).scaleX(0.5f)
            .scaleY(0.5f).setListener(object : TJAnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<LottieAnimationView>(R.id.lottieLike).visibility = INVISIBLE
                }
            }).start()
        findViewById<AppCompatImageView>(R.id.ivClose).visibility = VISIBLE
        if (data?.configCode == null) {
            findViewById<TextView>(R.id.tvTitle).animate().alpha(1f).scaleX(1f).scaleY(1f)
                .setInterpolator(OvershootInterpolator()).setListener(null).start()
            findViewById<TextView>(R.id.tvTitle).visibility = VISIBLE
        } else {
            findViewById<TextView>(R.id.tvTitle).visibility = INVISIBLE
        }
    }

    /**
     * Cancels and rewinds to frame 0 before playing, so every like plays the full animation from
     * the start.
     */
    private fun playLikeAnimation() {
        findViewById<LottieAnimationView>(R.id.lottieLike).cancelAnimation()
        findViewById<LottieAnimationView>(R.id.lottieLike).progress = 0f
        findViewById<LottieAnimationView>(R.id.lottieLike).playAnimation()
    }

    /**
     * Opens the video and sub panel for an item the user cannot access. The buttons are
     * descendants of this card, and 0.86956525 times the card's 1.15 scale is about 1, so they end
     * near their layout size.
     */
    private fun showSubButtons() {
        subVisible = true
        expand()
        findViewById<LinearLayout>(R.id.llVideo).animate().alpha(1f).scaleX(0.86956525f)
            .scaleY(0.86956525f).setInterpolator(OvershootInterpolator()).setListener(null).start()
        findViewById<LinearLayout>(R.id.llSub).animate().alpha(1f).scaleX(0.86956525f)
            .scaleY(0.86956525f).setInterpolator(OvershootInterpolator()).start()
        findViewById<LinearLayout>(R.id.llBottomSub).visibility = VISIBLE
        findViewById<LinearLayout>(R.id.llBottomPause).visibility = INVISIBLE
    }

    /**
     * Opens the continue and share panel for an accessible item with a configCode and hides the
     * purchase row. The continue row is scaled the same way as in showSubButtons.
     */
    private fun showContinueButtons() {
        subVisible = true
        expand()
        findViewById<LinearLayout>(R.id.llContinue).animate().alpha(1f).scaleX(1f).scaleY(1f)
            .scaleX(0.86956525f).scaleY(0.86956525f).setInterpolator(OvershootInterpolator())
            .setListener(null)
        findViewById<AppCompatImageView>(R.id.ivShare).animate().alpha(1f)
            .setInterpolator(OvershootInterpolator()).setListener(null)
        findViewById<AppCompatImageView>(R.id.ivShare).visibility = VISIBLE
        findViewById<LinearLayout>(R.id.llBottomPause).visibility = VISIBLE
        findViewById<LinearLayout>(R.id.llBottomSub).visibility = INVISIBLE
    }

    /**
     * Reverses expand: the card returns to scale 1, the title row and like button come back, and
     * the close button and title text are hidden. Both hide methods call this before fading their
     * own panel.
     */
    private fun resetTransform() {
        animate().scaleX(1f).scaleY(1f)
        findViewById<LinearLayout>(R.id.rlTitle).animate().alpha(1f).setDuration(animDuration)
        findViewById<AppCompatImageView>(R.id.ivClose).animate().alpha(0f).scaleX(0.5f)
            .scaleY(0.5f)
        findViewById<LottieAnimationView>(R.id.lottieLike).animate().alpha(1f).scaleX(1f).scaleY(1f)
            .setInterpolator(OvershootInterpolator()).setListener(null)
        findViewById<LottieAnimationView>(R.id.lottieLike).visibility = VISIBLE
        findViewById<AppCompatImageView>(R.id.ivClose).visibility = INVISIBLE
        if (data?.configCode == null) {
            findViewById<TextView>(R.id.tvTitle).animate().alpha(0f).scaleX(0.5f).scaleY(0.5f)
            findViewById<TextView>(R.id.tvTitle).visibility = INVISIBLE
        } else {
            findViewById<TextView>(R.id.tvTitle).visibility = INVISIBLE
        }
    }

    /**
     * Stops playback and rewinds to frame 0, leaving the first frame shown.
     */
    private fun stopLikeAnimation() {
        findViewById<LottieAnimationView>(R.id.lottieLike).cancelAnimation()
        findViewById<LottieAnimationView>(R.id.lottieLike).progress = 0f
    }

    // Scales the velocity so the card ends half a screen plus its own width away.
    private fun computeFlingEnd(vx: Float, vy: Float): DoubleArray {
        // Only the direction of (vx, vy) matters. For example, with a 1080 px screen, a card width
        // of 864 and velocity (300, -400), the speed is 500, the ratio is 1404 / 500 = 2.808 and
        // the end point is (842.4, -1123.2).
        val speed = sqrt((vx * vx + vy * vy).toDouble())
        val ratio = (DeviceUtil.getScreenWidth().toDouble() / 2f + width.toFloat()) / speed
        return doubleArrayOf(vx * ratio, vy * ratio)
    }

    /**
     * Marks this card as the one driving the stack and lets the card behind take touches. It then
     * animates to the computed end over 280 ms while fading out. On end it resets state and
     * reports onDismissed, then onFlingEnd.
     */
    fun flingOut(xVel: Float, yVel: Float) {
        activeCardId = uuid
        val end = computeFlingEnd(xVel, yVel)
        state = STATE_FLY_OUT
        lastView?.setCanTouch(true)
        onTJItemListener?.onFlingStart(this)
        CardFlyAnimator(this, end[0].toFloat(), end[1].toFloat(), 280) {
            state = STATE_NONE
            onTJItemListener?.onDismissed(this)
            onTJItemListener?.onFlingEnd(this)
        }.start()
    }

    /**
     * Animates the target's translation from its current value to (toX, toY) through PointF
     * values. Each frame also sets alpha from the outer card's state. For the active card it calls
     * updateDragState, which also sets rotation from translationX, so the cards behind follow the
     * motion back or out.
     */
    inner class CardFlyAnimator(
        view: View, toX: Float, toY: Float,
        duration: Long, onEnd: () -> Unit
    ) : ValueAnimator(), ValueAnimator.AnimatorUpdateListener {
        private val target: View = view

        override fun onAnimationUpdate(animation: ValueAnimator) {
            val point = animation.animatedValue as PointF
            target.translationX = point.x
            target.translationY = point.y
            // Flying out fades alpha from 1 to 0 over the run and flying in fades it from 0 to 1.
            // Other states keep alpha, so a spring-back after a drag, whose state stays DRAGGING,
            // leaves it unchanged.
            if (state == STATE_FLY_OUT) {
                target.alpha = 1 - animation.animatedFraction
            } else if (state == STATE_FLY_IN) {
                target.alpha = animation.animatedFraction
            }
            // Only the card last dragged or flung updates the stack, so a card still finishing its
            // animation after another card was grabbed leaves the stack alone.
            if (uuid == activeCardId) {
                updateDragState()
            }
        }

        init {
            // The start point is read when the animator is built, so it must be created after the
            // final drag position is set.
            setObjectValues(
                PointF(target.translationX, target.translationY),
                PointF(toX, toY)
            )
            setEvaluator(PointFEvaluator())
            setDuration(duration)
            removeAllListeners()
            // Resets state to STATE_NONE before calling onEnd, so callbacks already see the card
            // at rest.
            addListener(object : TJAnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    //动画结束后，清除动画的数值，恢复默认
                    state = STATE_NONE
                    onEnd.invoke()
                }
            })
            addUpdateListener(this)
        }
    }

    /**
     * Lays out this card as stack slot index, eased toward slot index - 1 by progress. For
     * example, index 1 with progress 0.5 gives scale 1 - 0.09 + 0.045 = 0.955 and translationY 80
     * - 40 = 40. Slots up to 2 are opaque, slot 3 fades in with progress and deeper slots are
     * hidden. The call then recurses through lastView with index + 1 while show is set, stopping
     * before slot 6.
     */
    fun updateStackPosition(index: Int, progress: Float = swipeProgress) {
        stackIndex = index
        // A dragged or flying-out card keeps its own transform but still records progress and
        // passes it on.
        if (state == STATE_NONE || state == STATE_FLY_IN) {
            rotation = 0f
            val SCALE_STEP = 0.09f
            val TRANSLATE_STEP = 80
            val pScale = 1.0f - index * SCALE_STEP + SCALE_STEP * progress
            val pTranslateY: Float = TRANSLATE_STEP * index - TRANSLATE_STEP * progress
            // A NaN progress returns here, before progress is stored and before the cards behind
            // are updated.
            if (pTranslateY.isNaN()) {
                return
            }
            scaleX = pScale
            scaleY = pScale
            translationY = pTranslateY
            alpha = if (index <= 3) if (index == 3) progress else 1.0f else 0.0f
        }
        swipeProgress = progress
        val newIndex = index + 1
        if (newIndex < 6 && show) {
            lastView?.updateStackPosition(newIndex, progress)
        }
    }

    /**
     * Derives swipeProgress from the card's offset. For example, with list width 1000, maxDx is
     * 500 and translationX 125 gives 125 / 250 = 0.5. Downward moves give a negative vertical
     * factor and so count for nothing. The larger factor is clamped to 0..1. With dragging, a
     * translationX of 250 gives 7.5 degrees of rotation. updateStackPosition(0) then pushes the
     * result to the cards behind.
     */
    fun updateDragState(dragging: Boolean = true) {
        val maxDx = (TJCardListView.getListWidth() / 2).toFloat()
        val absDx = abs(translationX)
        val distanceFactor = absDx / (maxDx / 2f)
        val verticalFactor = -translationY / (height / 4f)
        swipeProgress = max(distanceFactor, verticalFactor)
        if (swipeProgress > 1) {
            swipeProgress = 1f
        }
        if (swipeProgress < 0) {
            swipeProgress = 0f
        }
        if (dragging) {
            rotation = translationX / maxDx * rotationFactor
        }
        updateStackPosition(0)
    }

    /**
     * Runs the onDetach hook after the base class detaches, then records the detached flag.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        onDetach()
        detached = true
    }

    fun onDetach() {

    }

    /**
     * Lets children see the down event but claims the gesture once the finger has moved more than
     * 15 px on either axis. The drag origin is moved to that point, so onTouchEvent measures
     * movement from where the card takes over.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        val rawX = event.rawX
        val rawY = event.rawY
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                interceptStartX = rawX
                interceptStartY = rawY
                downRawX = rawX
                downRawY = rawY
                startTranslationX = translationX
                startTranslationY = translationY
            }

            MotionEvent.ACTION_MOVE -> {
                val dx = rawX - interceptStartX
                val dy = rawY - interceptStartY
                val slop: Float = 15f
                if (abs(dx) > slop || abs(dy) > slop) {
                    downRawX = rawX
                    downRawY = rawY
                    return true
                }
            }
        }
        return super.onInterceptTouchEvent(event)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (state == STATE_FLY_OUT || state == STATE_FLY_IN) {
            return super.onTouchEvent(event)
        }
        val now = System.currentTimeMillis()
        if (now - lastTouchTime < 300) {
            return super.onTouchEvent(event)
        }
        val rawX = event.rawX
        val rawY = event.rawY
        // The timer starts with the first event this view handles in a gesture.
        if (swipeStartTime == 0L) {
            swipeStartTime = now
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downRawX = rawX
                downRawY = rawY
                startTranslationX = translationX
                startTranslationY = translationY
            }

            // Sets an absolute position from the gesture's start rather than adding per-event
            // steps, so skipped moves do not build up error.
            MotionEvent.ACTION_MOVE -> {
                val deltaX = rawX - downRawX
                val deltaY = rawY - downRawY
                translationX = startTranslationX + deltaX
                translationY = startTranslationY + deltaY
                state = STATE_DRAGGING
                activeCardId = uuid
                updateDragState()
                if (!swipeStarted) {
                    onTJItemListener?.onDragStart()
                    swipeStarted = true
                }
            }

            // Speed is the average over the whole gesture in px per 100 ms; for example, 300 px in
            // 120 ms gives 250, enough to fly out. A fast sideways or fast upward release flies
            // out along that velocity. A slow one flies out only if progress reached 1; otherwise
            // the card springs back to the origin over 380 ms with overshoot.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                swipeStarted = false
                val deltaTime = System.currentTimeMillis() - swipeStartTime
                swipeStartTime = 0L
                val deltaX = rawX - downRawX
                val deltaY = rawY - downRawY
                if (deltaTime > 0) {
                    val velocityX = deltaX / deltaTime * 100f
                    val velocityY = deltaY / deltaTime * 100f
                    if (abs(velocityX) > 200 || velocityY < -200) {
                        flingOut(velocityX, velocityY)
                    } else {
                        if (swipeProgress >= 1) {
                            flingOut(deltaX, deltaY)
                        } else {
                            val backAnimator = CardFlyAnimator(this, 0f, 0f, 380) {
                                state = STATE_NONE
                            }
                            backAnimator.setInterpolator(OvershootInterpolator())
                            backAnimator.start()
                        }
                    }
                } else {
                    if (swipeProgress >= 1) {
                        flingOut(deltaX, deltaY)
                    } else {
                        val backAnimator = CardFlyAnimator(this, 0f, 0f, 380) {
                            state = STATE_NONE
                        }
                        backAnimator.setInterpolator(OvershootInterpolator())
                        backAnimator.start()
                    }
                }
                // Clears the gesture origin so the next gesture starts from fresh values.
                startTranslationX = 0f
                startTranslationY = 0f
                downRawX = 0f
                downRawY = 0f
            }

            else -> {
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * Callback order: onDragStart fires on the first move of a drag. On fly-out, onFlingStart
     * fires at once, then onDismissed and onFlingEnd after the animation.
     */
    interface TJCardListener {
        fun onDragStart()
        fun onDismissed(card: TJCardView?)
        fun onFlingStart(card: TJCardView?)
        fun onFlingEnd(card: TJCardView?)
    }

    override fun onViewRemoved(child: View) {
        super.onViewRemoved(child)
    }

    /**
     * Closes the video and sub panel; llBottomSub becomes INVISIBLE only when the video button's
     * fade ends.
     */
    fun hideSubState() {

        subVisible = false
        resetTransform()
        findViewById<LinearLayout>(R.id.llVideo).animate().alpha(0f).scaleX(0.8f).scaleY(0.8f)
            .setListener(object : TJAnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<LinearLayout>(R.id.llBottomSub).visibility = INVISIBLE
                }
            }).start()
        findViewById<LinearLayout>(R.id.llSub).animate().alpha(0f).scaleX(0.8f).scaleY(0.8f)
            .start()

    }

    /**
     * Closes the continue panel; the continue row and the share icon are hidden when their own
     * fades end.
     */
    fun hideContinueState() {
        subVisible = false
        resetTransform()
        findViewById<LinearLayout>(R.id.llContinue).animate().alpha(0f).scaleX(0.8f).scaleY(0.8f)
            .setListener(object : TJAnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<LinearLayout>(R.id.llBottomPause).visibility = INVISIBLE
                }
            }).start()
        findViewById<AppCompatImageView>(R.id.ivShare).animate().alpha(0f)
            .setInterpolator(OvershootInterpolator()).setListener(
                object : TJAnimatorListener {
                    override fun onAnimationEnd(animation: Animator) {
                        findViewById<AppCompatImageView>(R.id.ivShare).visibility = INVISIBLE
                    }
                })
    }

    /**
     * An item is accessible if it is free, bought, or the subscribe flag in the game config is
     * set.
     */
    fun isAccessible(imageInfo: IndexImageInfo): Boolean {
        val isSub = GameConfigUtil.IS_SUBSCRIBE.value<Boolean>()
        return imageInfo.isFree || imageInfo.isBuy || isSub
    }

    fun setCanTouch(canTouch: Boolean) {
        this.canTouch = canTouch
    }

    fun getOnTJItemClickListener(): OnTJItemClickListener<IndexImageInfo>? {
        return onTJItemClickListener
    }

    fun setOnTJItemClickListener(onTJItemClickListener: OnTJItemClickListener<IndexImageInfo>?) {
        this.onTJItemClickListener = onTJItemClickListener
    }

    fun getOnTJItemListener(): TJCardListener? {
        return onTJItemListener
    }

    fun setOnTJItemListener(onTJItemListener: TJCardListener?) {
        this.onTJItemListener = onTJItemListener
    }

    fun getData(): IndexImageInfo? {
        return data
    }

    fun setData(data: IndexImageInfo?) {
        this.data = data
    }

    fun setShow(show: Boolean) {
        this.show = show
    }

    fun getLastView(): TJCardView? {
        return lastView
    }

    fun setLastView(lastView: TJCardView?) {
        this.lastView = lastView
    }

    companion object {
        private const val STATE_NONE: Int = 0
        private const val STATE_DRAGGING: Int = 1
        private const val STATE_FLY_OUT: Int = 2
        private const val STATE_FLY_IN: Int = 4

        // Id of the card that was last dragged or flung.
        private var activeCardId: String? = null

        /**
         * Public read-only access. The value is shared by every card, so it names at most one card
         * at a time.
         */
        val activeId: String?
            get() = activeCardId
    }
}
