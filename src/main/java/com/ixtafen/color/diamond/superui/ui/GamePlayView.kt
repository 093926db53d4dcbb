package com.ixtafen.color.diamond.superui.ui

import android.content.Context
import android.util.AttributeSet
import app.dao.GameConfigDao
import app.puzzle.GamePaths
import com.tjbaobao.framework.ui.base.BaseImageView
import com.tjbaobao.framework.utils.ImageDownloader

/**
 * Preview of a saved work on the continue screen: shows the picture the game saved with its
 * progress (a game's thumbnail from tb_game_config, a free drawing's from its thumbnail folder).
 */
class GamePlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : BaseImageView(context, attrs, defStyle) {
    private val imageDownloader = ImageDownloader.getInstance()

    /** Shows the work saved under the game config code. */
    fun loadGame(code: String) {
        val config = GameConfigDao.findByCode(code) ?: return
        imageDownloader.remove(config.imagePath)
        imageDownloader.load(config.imagePath, this)
    }

    /** Shows the free drawing saved under code. */
    fun loadFreeGame(code: String) {
        val path = GamePaths.getGameFreeIndexImageDir() + code + ".png"
        imageDownloader.remove(path)
        imageDownloader.load(path, this)
    }

    fun release() {
        imageDownloader.cleanListener()
        imageDownloader.stop()
    }
}
