/*
 * Implements ProgressViewImp as a View that draws an anti-aliased red disc: each onDraw clips the
 * canvas to a circle centred in the view, with radius half the width, and fills the clip. The
 * setters only store the progress value and the listener.
 */
package com.ixtafen.color.diamond.superui.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.tjbaobao.framework.imp.ProgressViewImp
import com.tjbaobao.framework.listener.OnProgressBarListener

class WaveProgressView : View,ProgressViewImp {

    private val paint = Paint()
    private var progressListener: OnProgressBarListener? = null
    private val color = Color.RED
    private var progress=0f
    private val clipPath = Path()

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        paint.isAntiAlias = true
        paint.color = color
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The path is reused across draws, so reset clears the last frame's circle before one is
        // added for the current size. With a 200x100 view the radius is 100, and the top and
        // bottom of the disc fall outside the view.
        clipPath.reset()
        clipPath.addCircle(width/2.0f,height/2.0f,width/2.0f,Path.Direction.CW)
        canvas.clipPath(clipPath)
        canvas.drawPaint(paint)
        canvas.drawCircle(width/2.0f, height/2.0f,width/2.0f,paint)
    }

    override fun setOnProgressBarListener(onProgressBarListener: OnProgressBarListener?) {
        this.progressListener=onProgressBarListener
    }

    override fun setProgress(progress: Float) {
        this.progress=progress
    }

}
