package com.ixtafen.color.diamond.superui.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import app.circle.render.TextureBitmapCache
import com.diamond.art.color.by.number.R
import com.ixtafen.color.diamond.superui.model.config.BaseConfigInfo
import com.ixtafen.color.diamond.superui.model.config.game.GameConfigInfo
import com.ixtafen.color.diamond.superui.model.config.game_free.GameFreeConfigInfo
import com.ixtafen.color.diamond.superui.ui.game_free.GameFreeView
import com.ixtafen.color.diamond.superui.utils.GameConfigUtil
import com.tjbaobao.framework.utils.FileUtil
import com.tjbaobao.framework.utils.ImageUtil
import io.paperdb.Paper
import kotlin.math.min

/**
 * The share screen's picture: the saved board of a game (Paper book "config") or of a free drawing
 * ("game_free_config"), fitted and centred in the view. Painted circles show their texture (their
 * colour when the texture can't be loaded); circles in error are left out, as in the saved
 * picture. With showBg the background colour, a drawing's photo and the unpainted grey circles
 * show too. With showWater the watermark sits in the board's bottom-right corner,
 * for players without a subscription only.
 */
class SharePreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {
    private var config: BaseConfigInfo? = null
    private var watermark: Bitmap? = null
    private var bgImage: Bitmap? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val rect = RectF()

    var showWater = false
        set(value) {
            field = value
            invalidate()
        }
    var showBg = true
        set(value) {
            field = value
            invalidate()
        }

    fun showGame(code: String) {
        config = read<GameConfigInfo>("config", code)?.let { BaseConfigInfo(it) }
        invalidate()
    }

    fun showGameFree(code: String) {
        config = read<GameFreeConfigInfo>("game_free_config", code)?.let { BaseConfigInfo(it) }
        bgImage = config?.bgImage?.takeIf { FileUtil.exists(it) }?.let { BitmapFactory.decodeFile(it) }
        invalidate()
    }

    fun release() {
        config = null
        ImageUtil.recycled(watermark)
        watermark = null
        ImageUtil.recycled(bgImage)
        bgImage = null
    }

    private fun <T> read(book: String, code: String): T? = try {
        Paper.book(book).read<T>(code)
    } catch (e: Exception) {
        null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val config = config ?: return
        if (config.boxWidth <= 0 || config.boxHeight <= 0) return
        val scale = min(width / config.boxWidth, height / config.boxHeight)
        val boardWidth = config.boxWidth * scale
        val boardHeight = config.boxHeight * scale
        canvas.save()
        canvas.translate((width - boardWidth) / 2f, (height - boardHeight) / 2f)
        if (showBg) {
            paint.color = config.bgColor
            canvas.drawRect(0f, 0f, boardWidth, boardHeight, paint)
            bgImage?.let { GameFreeView.drawBgImage(canvas, it, config.boxWidth, config.boxHeight, scale, paint) }
        }
        for (circle in config.valuesAll()) {
            if (circle.isError) continue
            val cx = circle.x * scale
            val cy = circle.y * scale
            val r = circle.r * scale
            if (circle.isShow) {
                val texture = TextureBitmapCache.loadTexture(circle.textureId, circle.color, 0f, 0f)
                if (ImageUtil.isOk(texture)) {
                    // the texture square is drawn a little past the circle, as in the game
                    val tr = r * 1.1052631f
                    rect.set(cx - tr, cy - tr, cx + tr, cy + tr)
                    canvas.drawBitmap(texture!!, null, rect, paint)
                } else {
                    paint.color = circle.color
                    canvas.drawCircle(cx, cy, r, paint)
                }
            } else if (showBg) {
                paint.color = circle.colorGray
                canvas.drawCircle(cx, cy, r, paint)
            }
        }
        if (showWater && !GameConfigUtil.IS_SUBSCRIBE.value<Boolean>()) {
            if (!ImageUtil.isOk(watermark)) {
                watermark = BitmapFactory.decodeResource(resources, R.drawable.watermark)
            }
            watermark?.let {
                // as wide, against the board, as the watermark on a 1080 px export
                val w = boardWidth * it.width / 1080f
                val h = w * it.height / it.width
                rect.set(boardWidth - w, boardHeight - h, boardWidth, boardHeight)
                canvas.drawBitmap(it, null, rect, paint)
            }
        }
        canvas.restore()
    }
}
