package com.ixtafen.color.diamond.superui.model.list

/**
 * One row of the home side menu: its view type (0 icon, 1 icon and title, 2 title), icon, title
 * and the tag that tells the click which entry it is.
 */
class AnimMenuInfo(
    @JvmField var type: Int,
    @JvmField var icon: Int,
    @JvmField var title: String?,
    @JvmField var tag: Int
)
