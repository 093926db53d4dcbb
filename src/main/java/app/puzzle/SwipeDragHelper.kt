/*
 * Turns MotionEvents into direct layout moves of child views, with a DragCallback deciding which
 * views move, how far, and what a release does. shouldInterceptTouch and handleTouchEvent both
 * classify the touch on ACTION_DOWN. They share dragState, capturedView, the down origin, the
 * applied deltas and the VelocityTracker. Moves reach dispatchDrag in whole-pixel steps. UP or
 * CANCEL reports velocities through dispatchRelease before the state is cleared. smoothSlideTo or
 * startSettleAnimation then carry a view to a target frame by frame through SettleAnimator.
 */
package app.puzzle

import android.animation.Animator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.graphics.PointF
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.OverScroller
import com.ixtafen.color.diamond.superui.imp.TJAnimatorListener
import com.tjbaobao.framework.utils.Tools
import kotlin.math.min

/**
 * Drives edge-swipe and child dragging inside parent by moving child views directly through
 * left/top/right/bottom. dragState and getTouchRegion use 0 for none, 1 to 4 for the left, top,
 * right and bottom edge, and 5 for a drag that started on a child.
 */
class SwipeDragHelper private constructor(private val parent: ViewGroup, private val listener: DragCallback) {

    /**
     * These fling bounds from ViewConfiguration are used by clampVelocity both on release and when
     * weighting settle durations.
     */
    private val viewConfiguration = ViewConfiguration.get(parent.context)
    private val maxFlingVelocity = viewConfiguration.scaledMaximumFlingVelocity.toFloat()
    private val minFlingVelocity = viewConfiguration.scaledMinimumFlingVelocity.toFloat()

    private var dragState = 0
    private var capturedView: View? = null
    /**
     * This is the first pointer at ACTION_DOWN, and release velocities are read for this pointer
     * only.
     */
    private var activePointerId = 0
    private var animState = 0
    /**
     * Decides whether touches starting in an edge band are claimed by shouldInterceptTouch and
     * handleTouchEvent.
     */
    private var edgeTrackingEnabled = true
    private var velocityTracker: VelocityTracker? = null
    private var downX = 0f
    private var downY = 0f
    private var deltaX = 0f
    private var deltaY = 0f
    /**
     * Set only on ACTION_DOWN in shouldInterceptTouch, so each later move there is measured
     * against the down point rather than the previous move.
     */
    private var lastTouchX = -1f
    private var lastTouchY = -1f
    private val decelerateInterpolator = DecelerateInterpolator()
    private val scroller: OverScroller = OverScroller(parent.context, decelerateInterpolator)
    /**
     * SettleAnimator reads this when it is built, so setInterpolator only affects settles started
     * afterwards.
     */
    private var interpolator: TimeInterpolator = DecelerateInterpolator()

    /**
     * The test uses layout bounds in parent coordinates, ignores translation, and counts the right
     * and bottom edges as inside.
     */
    private fun isInside(view: View, x: Float, y: Float): Boolean {
        return x >= view.left && y >= view.top && x <= view.width + view.left && y <= view.height + view.top
    }

    /**
     * Speeds below vMin become 0 and speeds above vMax become ±vMax with the sign kept. For example,
     * -9000 with a max of 8000 gives -8000.
     */
    private fun clampVelocity(velocity: Float, vMin: Float, vMax: Float): Float {
        val absVel = Math.abs(velocity)
        val v: Float = when {
            absVel < vMin -> 0f
            absVel > vMax -> if (velocity > 0)  vMax else -vMax
            else -> velocity
        }
        return v
    }

    /**
     * With parent width 1000, delta 500 and velocity 5000: the ratio is 0.5, distortionInfluence
     * gives 0 and distance is 500, so the result is 4 * round(1000 * 500 / 5000) = 400 ms. With no
     * velocity, the time grows from 256 by the share of motionRange covered. A motionRange of 0,
     * the callback default, gives a float infinity there. Every result is capped at 600, and a
     * delta of 0 returns 0 without any of this.
     */
    private fun computeDuration(delta: Int, _velocity: Int, motionRange: Int): Int {
        if (delta == 0) return 0
        val width = parent.width
        val halfWidth = width / 2
        val distanceRatio = min(1f, Math.abs(delta) * 1.0f / width)
        val distance = halfWidth + halfWidth * distortionInfluence(distanceRatio)
        var duration: Int
        val velocity = Math.abs(_velocity)
        duration = if (velocity > 0) {
            4 * Math.round(1000 * Math.abs(distance / velocity))
        } else {
            val range = (Math.abs(delta) * 1.0f / motionRange + 1) * 256
            range.toInt()
        }
        return min(duration, 600)
    }

    /**
     * Each axis gets its own duration, and the two are blended by weight. With zero velocities, as
     * smoothSlideTo passes, dx 300 and dy 100 give weights 0.75 and 0.25. If both distance and
     * velocity are 0, the weights are NaN, the blend converts to 0, and the 300 ms fallback
     * applies.
     */
    private fun computeFlingDuration(child: View, dx: Int, dy: Int, xVel: Float, yVel: Float): Long {
        var xVel = xVel
        var yVel = yVel
        xVel = clampVelocity(xVel, minFlingVelocity, maxFlingVelocity)
        yVel = clampVelocity(yVel, minFlingVelocity, maxFlingVelocity)
        val absDx = Math.abs(dx)
        val absDy = Math.abs(dy)
        val absXVel = Math.abs(xVel)
        val absYVel = Math.abs(yVel)
        val velocityTotal = absXVel + absYVel
        val distance = absDx + absDy
        val xWeight = if (xVel != 0f) absXVel / velocityTotal else absDx * 1.0f / distance
        val yWeight = if (yVel != 0f) absYVel / velocityTotal else absDy * 1.0f / distance
        var xDuration = computeDuration(dx, xVel.toInt(), (listener.getHorizontalRange(child)))
        var yDuration = computeDuration(dy, yVel.toInt(), (listener.getVerticalRange(child)))
        val duration = xDuration*xWeight + yDuration*yWeight
        return if (duration.toLong() > 0) duration.toLong() else 300L
    }

    /**
     * Maps a ratio in 0..1 to a small sine centred on 0.5. A ratio of 0.5 gives 0, while 0 and 1
     * give roughly -0.23 and +0.23, so computeDuration's distance stays between about 0.77 and
     * 1.23 of half the width.
     */
    private fun distortionInfluence(f: Float): Float {
        val v = ((f - 0.5f) * 0.47123894f).toDouble()
        val sin = Math.sin(v)
        return sin.toFloat()
    }

    /**
     * A hit on a child wins over every edge, and it also leaves that child in capturedView. Edge
     * bands are edgeSize pixels deep with strict comparisons, so a touch in a corner square
     * returns 0.
     */
    private fun getTouchRegion(x: Float, y: Float): Int {
        capturedView = findChildAt(x, y)
        if (capturedView != null) return 5
        return when {
            x < edgeSize && y > edgeSize && y < parent.height - edgeSize -> 1
            y < edgeSize && x > edgeSize && x < parent.width - edgeSize -> 2
            x > parent.width - edgeSize && y > edgeSize && y < parent.height - edgeSize -> 3
            y > parent.height - edgeSize && x > edgeSize && x < parent.width - edgeSize -> 4
            else -> 0
        }
    }

    /**
     * Scanning from the last child down means the view drawn on top is found first. INVISIBLE
     * children can still be hit.
     */
    private fun findChildAt(x: Float, y: Float): View? {
        var view: View? = null
        val viewGroup = parent
        for (i in viewGroup.childCount - 1 downTo 0) {
            val tmpView = viewGroup.getChildAt(i)
            if (tmpView == null) continue
            val visibility = tmpView.visibility
            if (visibility == View.GONE) continue // 忽略 GONE 的视图
            val inside = isInside(tmpView, x, y)
            if (inside) {
                view = tmpView
                break
            }
        }
        return view
    }

    /**
     * Moves views by one whole-pixel step. Width and height are saved first so that setting left
     * or top never changes the view's size.
     */
    private fun dispatchDrag(dX: Float, dY: Float) {
        val state = dragState
        if (state == 5) {
            capturedView?.also {
                val w = it.width
                val h = it.height
                // The callback gets the proposed left and the step, and whatever it returns
                // becomes the new left.
                it.left = listener.clampHorizontal(it, it.left + dX.toInt(), dX.toInt())
                it.top = listener.clampVertical(it, it.top + dY.toInt(), dY.toInt())
                it.right = it.left + w
                it.bottom = it.top + h
                if (dX != 0f || dY != 0f) {
                    listener.onViewPositionChanged(it, it.left, it.top, dX, dY)
                }
            }
        } else {
            // deltaX and deltaY total every step since down, so edge views stay still until one
            // axis passes 15 px. Steps taken before that are counted but never applied. Only the
            // step that crosses the threshold and later ones move the views.
            if (Math.abs(deltaX) < 15 && Math.abs(deltaY) < 15) return
            // findViews is called with eventType 2 for moves here and with 1 for the release in
            // dispatchRelease.
            val views = listener.findViews(dragState, 2)
            if (dragState == 1 || dragState == 2 || dragState == 3 || dragState == 4) {
                for (view in views) {
                    val w = view.width
                    val h = view.height
                    view.left = listener.clampHorizontal(view, view.left + dX.toInt(), dX.toInt())
                    view.right = view.left + w
                    view.top = listener.clampVertical(view, view.top + dY.toInt(), dY.toInt())
                    view.bottom = view.top + h
                    // When several edge views move, capturedView ends up as the last one in the
                    // returned array.
                    capturedView = view
                    if (dX != 0f || dY != 0f) {
                        listener.onViewPositionChanged(view, view.left, view.top, dX, dY)
                    }
                }
            }
        }
    }

    /**
     * Does nothing when no tracker exists, so it can be called both before obtaining a new tracker
     * and after a release.
     */
    private fun releaseVelocityTracker() {
        velocityTracker?.also {
            it.clear()
            it.recycle()
            velocityTracker = null
        }
    }

    /**
     * Nothing is reported without a tracker, and a dragState of 0 reports nothing. Movements are
     * added only in handleTouchEvent, so the velocities cover only moves seen there.
     */
    private fun dispatchRelease() {
        velocityTracker?.also {
            // Units of 1000 give pixels per second, capped at the maximum fling speed before
            // clampVelocity zeroes speeds below the minimum.
            it.computeCurrentVelocity(1000, maxFlingVelocity)
            var xVel = clampVelocity(it.getXVelocity(activePointerId), minFlingVelocity, maxFlingVelocity)
            var yVel = clampVelocity(it.getYVelocity(activePointerId), minFlingVelocity, maxFlingVelocity)
            if (dragState == 5) {
                capturedView?.also { view ->
                    listener.onViewReleased(5, view, xVel, yVel)
                }
            } else if (dragState != 0) {
                for (view in listener.findViews(dragState, 1)) {
                    listener.onViewReleased(dragState, view, xVel, yVel)
                }
            }
        }
    }

    fun getInterpolator(): TimeInterpolator {
        return interpolator
    }

    /**
     * The duration comes from distance alone, because zero velocities are passed into
     * computeFlingDuration.
     */
    fun smoothSlideTo(view: View, finalLeft: Int, finalTop: Int) {
        val l = view.left
        val t = view.top
        val distanceX = finalLeft - l
        val distanceY = finalTop - t
        val duration = computeFlingDuration(view, distanceX, distanceY, 0f, 0f)
        startSettleAnimation(view, finalLeft, finalTop, duration)
    }

    /**
     * Each call builds and starts a new animator. The callback hears each frame through
     * onViewPositionChanged and the end through onSettleEnd.
     */
    fun startSettleAnimation(view: View, finalLeft: Int, finalTop: Int, _duration: Long) {
        animState = 2
        SettleAnimator(view, finalLeft, finalTop, _duration).start()
    }

    /**
     * A gesture taken over by shouldInterceptTouch may bring no ACTION_DOWN here. In that case
     * downX and downY are the point where shouldInterceptTouch saw the 15 px threshold crossed,
     * and the deltas are the ones it zeroed.
     */
    fun handleTouchEvent(event: MotionEvent) : Boolean {
        val x = event.x
        val y = event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                releaseVelocityTracker()
                velocityTracker = VelocityTracker.obtain()
                activePointerId = event.getPointerId(0)
                downX = x
                downY = y
                deltaY = 0f
                deltaX = 0f
                dragState = getTouchRegion(x, y)
            }
            // The release goes out first because dispatchRelease needs the tracker and dragState,
            // which are cleared right after.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dispatchRelease()
                releaseVelocityTracker()
                dragState = 0
                deltaY = 0f
                deltaX = 0f
            }
            MotionEvent.ACTION_MOVE -> {
                velocityTracker?.addMovement(event)
                // d1 and d2 are the whole pixels moved since the steps already applied, which
                // deltaX and deltaY total from the down point; a fraction left over carries to the
                // next move. With down at 100, applied 30 and now 140.5, d1 is 10 and deltaX is 40.
                val d1 = (x - downX  - deltaX).toInt().toFloat();
                val d2 = (y - downY - deltaY).toInt().toFloat();
                deltaX += d1
                deltaY += d2
                dispatchDrag(d1, d2)
                animState = 1
            }
        }
        // With edge tracking on, only edge states (1 to 4) keep the gesture, so even a child drag
        // (state 5) returns false. With edge tracking off, only a child drag returns true.
        if (edgeTrackingEnabled) {
            return (dragState == 1 || dragState == 2 || dragState == 3 || dragState == 4)
        }
        if (dragState == 5) {
            return true
        }
        return false
    }

    /**
     * A null view is ignored. Width and height are kept by rebuilding right and bottom from the
     * new left and top.
     */
    fun setViewPosition(view: View?, left: Int, top: Int) {
        if (view == null) return
        val attachW = view.width
        val attachH = view.height
        view.left = left
        view.top = top
        view.right = view.left + attachW
        view.bottom = view.top + attachH
    }

    /**
     * Returns the helper so this setter can be chained after create.
     */
    fun setEdgeTrackingEnabled(listenerEdge: Boolean): SwipeDragHelper {
        edgeTrackingEnabled = listenerEdge
        return this
    }

    fun setInterpolator(interpolator: TimeInterpolator) {
        this.interpolator = interpolator
    }

    /**
     * Horizontal movement is checked before vertical, each against a 15 px distance from the down
     * point. For example, a 20 px move right that starts on a child returns
     * canDragHorizontally(child, true). In the edge states the answer is edgeTrackingEnabled.
     * ACTION_UP and any move below the threshold fall through to the final check.
     */
    fun shouldInterceptTouch(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                releaseVelocityTracker()
                velocityTracker = VelocityTracker.obtain()
                activePointerId = event.getPointerId(0)
                dragState = getTouchRegion(x, y)
                deltaY = 0f
                deltaX = 0f
                capturedView = findChildAt(event.x, event.y)
                lastTouchX = x
                lastTouchY = y
            }
            MotionEvent.ACTION_MOVE -> {
                val dX = x - lastTouchX
                val dY = y - lastTouchY
                if (Math.abs(dX) > 15) {
                    downX = x
                    downY = y
                    if (dragState == 5 || dragState == 0) {
                        capturedView?.also {
                            return listener.canDragHorizontally(it, dX > 0)
                        }
                    } else {
                        return edgeTrackingEnabled
                    }
                } else if (Math.abs(dY) > 15) {
                    downX = x
                    downY = y
                    if (dragState == 5 || dragState == 0) {
                        capturedView?.also {
                            return listener.canDragVertically(it, dY > 0)
                        }
                    } else {
                        return edgeTrackingEnabled
                    }
                }
            }
        }
        if (edgeTrackingEnabled) {
            return (dragState != 5 && dragState != 0)
        }
        return false
    }

    /**
     * eventType is 2 while moving and 1 on release. The ranges feed computeDuration, and a default
     * of 0 makes a zero-velocity axis take the 600 ms cap whenever it moves.
     */
    interface DragCallback {
        fun canDragHorizontally(view: View, toRight: Boolean): Boolean
        fun canDragVertically(view: View, toBottom: Boolean): Boolean
        fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Float, dy: Float)
        fun findViews(edgeType: Int, eventType: Int): Array<View>
        fun onViewReleased(dragState: Int, releasedChild: View, xVel: Float, yVel: Float)
        fun clampHorizontal(targetView: View, left: Int, moveX: Int): Int
        fun clampVertical(targetView: View, top: Int, moveY: Int): Int
        fun getHorizontalRange(child: View): Int = 0
        fun getVerticalRange(child: View): Int = 0
        fun onSettleEnd(view: View) {}
    }

    /**
     * Animates a PointF from the view's left and top at construction time to the final position.
     */
    private inner class SettleAnimator(private val view : View, finalLeft: Int, finalTop: Int, _duration: Long) : ValueAnimator(), ValueAnimator.AnimatorUpdateListener{
        init {
            setObjectValues(PointF(view.left*1f, view.top*1f), PointF(finalLeft*1f,finalTop*1f))
            setEvaluator(PointFEvaluator())
            duration = _duration
            interpolator = this@SwipeDragHelper.getInterpolator()
            addListener(object : TJAnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    listener.onSettleEnd(view)
                }
            })
            addUpdateListener(this)
        }

        /**
         * Positions are truncated to whole pixels, but the delta is reported as a float. For
         * example, left 100 and an animated x of 130.7 give a dx of 30.7 and a new left of 130.
         */
        override fun onAnimationUpdate(animation: ValueAnimator) {
            val newX = (animation.animatedValue as PointF).x
            val newY = (animation.animatedValue as PointF).y
            val detX = (newX - view.left)
            val detY = (newY - view.top)
            setViewPosition(view, newX.toInt(), newY.toInt())
            listener.onViewPositionChanged(view, view.left, view.top, detX, detY)
        }
    }

    /**
     * The constructor is private, so create is the only way to build a helper. edgeSize is the
     * edge band depth in pixels, shared by all instances.
     */
    companion object FACTORY {
        private val edgeSize = Tools.dpToPx(32f)

        fun create(viewGroup: ViewGroup, onTjViewDragHelperListener: DragCallback): SwipeDragHelper {
            return SwipeDragHelper(viewGroup, onTjViewDragHelperListener)
        }
    }
}
