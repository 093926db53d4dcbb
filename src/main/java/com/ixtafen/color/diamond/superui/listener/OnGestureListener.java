package com.ixtafen.color.diamond.superui.listener;

/**
 * Gestures reported by app.puzzle.TouchGestureDetector. Every callback does nothing by default, so
 * a subclass overrides only the ones it handles.
 */
public abstract class OnGestureListener {
    /** A tap (down and up within the long-press time, without moving). */
    public void onDown(float x, float y) {
    }

    /** The finger stayed down, without moving, for the long-press time. */
    public void onDownLong(float x, float y) {
    }

    /** A move that started more than 800 ms after the down. */
    public void onDownLongMove(float eventX, float eventY, float downX, float downY, float deltaX, float deltaY) {
    }

    /** A move that started 200 to 800 ms after the down (drag to paint). */
    public void onDrag(float eventX, float eventY, float downX, float downY, float deltaX, float deltaY) {
    }

    /** One frame of a fling: the start velocity and this frame's offset. */
    public void onFling(float velocityX, float velocityY, float offsetX, float offsetY) {
    }

    /** The finger left fast enough to start a fling (px/s). */
    public void onFlingUp(float velocityX, float velocityY) {
    }

    public void onFlingEnd(int pointerIndex) {
    }

    /** Two fingers: midpoint, its move since the last report, the scale factor since then, distance. */
    public void onPointerScale(float eventX, float eventY, float deltaX, float deltaY, float deltaScale, float distance) {
    }

    /** A pan by one finger: the down point and the move since the last report. */
    public void onSingleMove(float downX, float downY, float deltaX, float deltaY) {
    }

    /** A pan as the detector reports it, with the current point too; passes the pan on to the 4-argument form. */
    public void onSingleMove(float downX, float downY, float deltaX, float deltaY, float x, float y) {
        onSingleMove(downX, downY, deltaX, deltaY);
    }

    public void onTouchUp(int pointerIndex) {
    }

    /** A new touch began: running animations should stop. */
    public void onCancelAnim() {
    }
}
