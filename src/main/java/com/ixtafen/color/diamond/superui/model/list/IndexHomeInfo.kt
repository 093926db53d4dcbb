package com.ixtafen.color.diamond.superui.model.list

/**
 * One tile of a work list (IndexWorkFragment / IndexWorkFragment2): its view type, the picture it
 * shows and how many grid columns it spans.
 */
class IndexHomeInfo {
    @JvmField
    var type: Int = 0
    @JvmField
    var imageInfo: IndexImageInfo? = null
    @JvmField
    var spanSize: Int = 1

    fun getType(): Int = type
}
