package com.ixtafen.color.diamond.superui.activity

import android.animation.Animator
import android.os.Bundle
import android.view.View
import android.view.animation.OvershootInterpolator
import app.dao.GameConfigDao
import app.dao.ImageDao
import com.diamond.art.color.by.number.R as AppR
import com.ixtafen.color.diamond.superui.R
import com.ixtafen.color.diamond.superui.base.AppActivity
import com.ixtafen.color.diamond.superui.imp.TJAnimatorListener
import com.ixtafen.color.diamond.superui.model.list.IndexImageInfo
import com.ixtafen.color.diamond.superui.ui.GestureSimulationAnimView
import com.ixtafen.color.diamond.superui.ui.QCircleAnimView
import com.ixtafen.color.diamond.superui.ui.TJCardListV2View
import com.ixtafen.color.diamond.superui.utils.GameConfigUtil
import com.tjbaobao.framework.utils.DeviceUtil
import com.tjbaobao.framework.utils.RxJavaUtil
import io.paperdb.Paper
import model.ImageObject

class TutorialNewActivity : AppActivity() {
    private var step = 0
    private var isTutorialStarted = false
    private var isGameStarting = false

    override fun onInitValues(savedInstanceState: Bundle?) {
        super.onInitValues(savedInstanceState)
        isTutorialStarted = false
        isGameStarting = false
    }

    override fun onInitView() {
        setContentView(AppR.layout.tutorial_activity_layout)

        (getView(R.id.tjCardListView) as TJCardListV2View).onTJCardListener = CardSwipeListener()

        (getView(R.id.tutorialView) as QCircleAnimView).setText("Welcome")
        (getView(R.id.tutorialView) as QCircleAnimView).translationX =
            (DeviceUtil.getScreenWidth() - (getView(R.id.tutorialView) as QCircleAnimView).width) / 2f
        (getView(R.id.tutorialView) as QCircleAnimView).translationY =
            (DeviceUtil.getScreenHeight() - (getView(R.id.tutorialView) as QCircleAnimView).height) / 2f
        (getView(R.id.tutorialView) as QCircleAnimView).startAnim()
        (getView(R.id.tutorialView) as QCircleAnimView).post { centerTutorialView(this) }

        (getView(R.id.tutorialView) as QCircleAnimView).setOnClickListener { view ->onTutorialViewClick(this,view)}

        // Cards are loaded off the main thread through RxJavaUtil.runOnIOThread.
        RxJavaUtil.runOnIOThread { loadImageCards(this) }

    }

    override fun onLoadData() {
    }

    private fun bindImageInfo(imageInfo: IndexImageInfo, imageObj: ImageObject): IndexImageInfo {
        imageInfo.code = imageObj.code
        imageInfo.name = imageObj.name
        imageInfo.imageCode = imageObj.code
        val config = GameConfigDao.findByImageCode(imageObj.code)

        // A saved game config overrides the image path and supplies configCode. Without one, the
        // path comes from the image record.
        if (config != null) {
            imageInfo.configCode = config.configCode
            imageInfo.imagePath = config.imagePath
        } else {
            imageInfo.imagePath = imageObj.imagePath
        }
        imageInfo.isLike = Paper.book("index_like_config").contains(imageInfo.code)
        imageInfo.isFree = imageObj.isFree
        imageInfo.lockType = imageObj.lockType
        val isSubscribe = GameConfigUtil.IS_SUBSCRIBE.value() as Boolean
        // The image counts as bought when buyType is 1 or a subscription is active.
        imageInfo.isBuy = (imageObj.buyType == 1) || isSubscribe
        imageInfo.resPath = imageObj.resPath
        // More than one layer marks the image as multi-layer.
        imageInfo.isMoreLayer = imageObj.layerNum > 1
        imageInfo.showTime = imageObj.showTime
        return imageInfo
    }

    override fun onDestroy() {
        super.onDestroy()
        (getView(R.id.gestureAnimView) as GestureSimulationAnimView).stopSwipe()
        (getView(R.id.tutorialView) as QCircleAnimView).stopAnim()
    }


    private fun fadeOutAndStartGame() {
        (getView(R.id.tjCardListView) as TJCardListV2View).animate()
            .scaleX(.8f).scaleY(.8f).alpha(0f)
        (getView(R.id.tutorialView) as QCircleAnimView).animate()
            .scaleX(.8f).scaleY(.8f).alpha(0f)
            .setListener(object : TJAnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    // Needs at least one card. Index 0 is the card the game opens with.
                    val imageInfo =
                        (getView(R.id.tjCardListView) as TJCardListV2View).cardList[0]
                    // Keys and values pair up by position, so "updateType" is passed as null and
                    // "isTutorial" as true.
                    startActivityAndFinish(
                        GameActivity::class.java,
                        arrayOf(
                            "code",
                            "path",
                            "imageCode",
                            "updateType",
                            "isTutorial"
                        ),
                        imageInfo.code, imageInfo.resPath, imageInfo.imageCode, null, true
                    )
                    overridePendingTransition(
                        AppR.anim.app_no_activity_transfer_anim_in,
                        AppR.anim.app_no_activity_transfer_anim_out
                    )
                }
            })
    }

    /**
     * Only views that are found get cached, so a missing id is looked up again on every call.
     */
    fun getView(resId: Int): View? {
        var view = viewCache[resId]
        if (view == null) {
            view = findViewById(resId)
            if (view != null) viewCache[resId] = view
        }
        return view
    }

    private val viewCache = mutableMapOf<Int, View?>()

    private inner class CardSwipeListener : TJCardListV2View.CardListListener {
        override fun onSwipeOut() {
            (getView(R.id.tjCardListView) as TJCardListV2View).pause()
            // The card list is paused on every swipe out, but the step moves on only from step 2.
            if (step == 2) { // 第二步骤：卡片已滑回，进入点击步骤
                step = 3
                (getView(R.id.tutorialView) as QCircleAnimView).showClickHint()
                (getView(R.id.gestureAnimView) as GestureSimulationAnimView).stopSwipe()
            }
        }

        override fun onCardChanged() {
            // Card changes only matter in step 1. Later changes are ignored.
            if (step == 1) {
                (getView(R.id.tjCardListView) as TJCardListV2View).pause()
                (getView(R.id.gestureAnimView) as GestureSimulationAnimView).stopSwipe() // 停止当前动画

                (getView(R.id.tutorialView) as QCircleAnimView).switchText(
                    {
                        // 更改文本
                        (getView(R.id.tutorialView) as QCircleAnimView).setText("侧边滑回卡片")
                    },
                    {
                        // 在文本更新完成后，执行下一个引导动画
                        handler.postDelayed({
                            runGestureStep(this@TutorialNewActivity)
                        }, 300)
                    }
                )
            }
        }


        override fun onLastCardReached() {
        }
    }

    private fun centerTutorialView(activity: TutorialNewActivity) {
        (activity.getView(R.id.tutorialView) as QCircleAnimView).translationX =
            (DeviceUtil.getScreenWidth() - (activity.getView(R.id.tutorialView) as QCircleAnimView).width) / 2f
        (activity.getView(R.id.tutorialView) as QCircleAnimView).translationY =
            (DeviceUtil.getScreenHeight() - (activity.getView(R.id.tutorialView) as QCircleAnimView).height) / 2f

    }

    private fun onTutorialViewClick(activity: TutorialNewActivity, view: View) {
        // Taps before step 3 are ignored, so the circle cannot skip the swipe steps.
        if (activity.step == 3) { // 第三步骤：点击后进入游戏
            activity.fadeOutAndStartGame()
        }
    }

    fun loadImageCards(activity: TutorialNewActivity) {
        val cardInfos = ArrayList<IndexImageInfo>()
        val imageList = ImageDao.findAll()

        // 按照置顶标记优先排序
        imageList.sortWith { imageObjectA, imageObjectB ->
            when {
                // Pinned images sort ahead of unpinned ones. Other pairs count as equal.
                imageObjectA.isPinned == imageObjectB.isPinned -> 0
                imageObjectA.isPinned -> -1
                imageObjectB.isPinned -> 1
                else -> 0
            }
        }

        // 只把教程用的图片加载到卡片上
        imageList.forEach { imageObject ->
            if (imageObject.isTutorial) {
                val imageInfo = IndexImageInfo()
                cardInfos.add(activity.bindImageInfo(imageInfo, imageObject))
            }
        }
        // The list view takes the cards on the UI thread.
        activity.handler.post { (activity.getView(R.id.tjCardListView) as TJCardListV2View).replaceCards(cardInfos) }
        // The swipe hint shows 1200 ms after the cards are replaced.
        activity.handler.postDelayed({
            showTutorialHint(activity)
        }, 1200)

    }

    private fun showTutorialHint(activity: TutorialNewActivity) {
        // 移动提示框并显示滑动提示
        val sixthHeight = DeviceUtil.getScreenHeight() / 6f
        // Puts the circle's centre at one sixth of the screen height. For example, a 1920 px
        // screen and a 200 px view give 320 - 100 = 220.
        val yPos = sixthHeight - (activity.getView(R.id.tutorialView) as QCircleAnimView).height / 2f
        (activity.getView(R.id.tutorialView) as QCircleAnimView).animate()
            .translationY(yPos)
            .scaleX(.9f)
            .scaleY(.9f)
            .setInterpolator(OvershootInterpolator())
            .setDuration(580)
        (activity.getView(R.id.tutorialView) as QCircleAnimView).setText("滑动卡片可以切换到下一张")
        (activity.getView(R.id.tutorialView) as QCircleAnimView).setTextSize(18f)
        (activity.getView(R.id.tjCardListView) as TJCardListV2View).initCards()
        // The gesture starts 500 ms after the circle begins its 580 ms move, while it is still in
        // motion.
        activity.handler.postDelayed({
            showSwipeGesture(activity)
        }, 500)


    }


    /**
     * The gesture runs from mid-screen to 100 px past the right edge at half height. On a 1080 px
     * wide screen that is 540 to 1180.
     */
    private fun showSwipeGesture(activity: TutorialNewActivity) {
        (activity.getView(R.id.gestureAnimView) as GestureSimulationAnimView).startSwipe(
            DeviceUtil.getScreenWidth() / 2,
            DeviceUtil.getScreenWidth() + 100,
            DeviceUtil.getScreenHeight() / 2
        )
        // Step 1 means the forward swipe hint is showing. From here onCardChanged swaps the text
        // and later moves to step 2.
        activity.step = 1
    }

    // 提取为函数，以在更新文本后调用
    private fun runGestureStep(activity: TutorialNewActivity) {
        // Step 2 waits for the card to be swiped back. onSwipeOut then moves to step 3, the only
        // step in which a tap on tutorialView starts the game.
        activity.step = 2 // 进入第二步骤，等待滑回卡片
        (activity.getView(R.id.gestureAnimView) as GestureSimulationAnimView).startSwipe(
            DeviceUtil.getScreenWidth() - 50,
            (DeviceUtil.getScreenWidth() / 2),
            DeviceUtil.getScreenHeight() / 2
        )
    }
}
