package com.ixtafen.color.diamond.superui.ui

import com.tjbaobao.framework.utils.DeviceUtil

/**
 * Width of the card deck (it spans the screen), which the card views use to turn a drag into
 * swipe progress.
 */
object TJCardListView {
    @JvmStatic
    val totalW: Int
        get() = DeviceUtil.getScreenWidth()

    @JvmStatic
    fun getListWidth(): Int = totalW
}
