package com.ixtafen.color.diamond.superui.activity

import com.diamond.art.color.by.number.R
import com.ixtafen.color.diamond.superui.base.AppActivity

/** The first run's tutorial screen. */
class TutorialNewActivity : AppActivity() {
    override fun onInitView() {
        setContentView(R.layout.index_activity_layout)
    }

    override fun onLoadData() {}
}
