/*
 * Shows one card of a swipeable stack that the user drags, flings away or sees return, and that
 * opens button panels when tapped. A drag is taken over from child views in onInterceptTouchEvent
 * once the finger moves past 15 px, and onTouchEvent moves the card. updateSwipeProgress turns the
 * card's offset into a 0..1 progress, and updateStackPosition pushes that progress down the
 * lastView chain to scale, lift and fade the lower cards. On release, CardAnimator either flings
 * the card off with a fade or springs it back, and exitCard animates it back in. The shared
 * currentTag picks which card refreshes the stack during animations, and bindCardInfo sets the
 * data that the click handlers read.
 */
package com.ixtafen.color.diamond.superui.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.puzzle.AdHelper
import app.puzzle.GamePaths
import app.puzzle.PointFEvaluator
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.diamond.art.color.by.number.R as AppR
import com.ixtafen.color.diamond.superui.R
import com.ixtafen.color.diamond.superui.imp.TJAnimatorListener
import com.ixtafen.color.diamond.superui.model.list.IndexImageInfo
import com.ixtafen.color.diamond.superui.utils.GameConfigUtil
import com.tjbaobao.framework.listener.OnTJItemClickListener
import com.tjbaobao.framework.ui.base.BaseImageView
import com.tjbaobao.framework.utils.DeviceUtil
import com.tjbaobao.framework.utils.FileDownloader
import com.tjbaobao.framework.utils.FileUtil
import com.tjbaobao.framework.utils.RxJavaUtil
import com.tjbaobao.framework.utils.Tools
import java.util.UUID

/**
 * 可滑动堆叠卡片项视图（V2版本）
 * - 拖拽过程中进度随位移实时更新，松手后根据速度或进度抛出卡片或弹回原位
 *
 * 配合 [TJCardListV2View] 使用，通过 [CardActionListener] 同步卡片层级与手势。
 */
class TJCardItemV2View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {
    /**
     * Set to 1 on each drag move, 2 by flingCard and 4 by exitCard, and back to 0 when a
     * CardAnimator ends. onTouchEvent ignores touches in states 2 and 4, and CardAnimator fades
     * alpha out in state 2 and in during state 4.
     */
    private var swipeState = 0  // 手势状态：0空闲 1拖拽中 2退出动画 4进入动画
    private var swipeProgress = 0f  // 手势进度，0~1，用于控制堆叠后续卡片的缩放、位移
    /**
     * updateStackPosition recurses into this card, and flingCard enables its touch as soon as this
     * card starts leaving.
     */
    var lastView: TJCardItemV2View? = null  //下层卡片
    /**
     * Written by updateStackPosition. onTouchEvent drags the card only while this is 0.
     */
    private var stackIndex = 0  //当前在堆叠视图中的层级，0为顶层
    var onTJItemListener: CardActionListener? = null  // 卡片交互回调（拖拽开始/结束、退出完成等的监听）
    var onTJItemClickListener:OnTJItemClickListener<IndexImageInfo>? = null  //点击事件回调
    private var touchStartX = 0f // 触摸起始X坐标（屏幕坐标系）
    private var touchStartY = 0f
    private var startTranslationX = 0f  // 触摸时卡片的初始位移，用于保持拖拽连续性
    private var startTranslationY = 0f
    /**
     * Set on the first event that onTouchEvent handles, because after an intercepted drag the DOWN
     * may have gone to a child. It is cleared to 0 on UP or CANCEL.
     */
    private var gestureStartTime = 0L  //手势起始时间
    private var dragStarted = false  //拖拽事件是否触发（onDragStart）
    private var lastAnimStart = 0L    // 动画时间戳（启动）

    // 动画相关
    private var expanded = false     // 按钮面板是否处于展开状态
    private var animDuration = 220L   // 动画时长（ms）
    /**
     * Set only by bindCardInfo. The click handlers that use data!! assume a bind has already
     * happened.
     */
    var data: IndexImageInfo?=null  //绑定的数据
        private set

    // 生命周期 / 资源相关
    private var detached = false     // 是否已 detach
    /**
     * Filled by findViewCached, keyed by view id. Entries are never removed.
     */
    val viewCache = mutableMapOf<Int,View>()

    // 实例ID，用于全局唯一标识和动画冲突检测
    private val instanceId = UUID.randomUUID().toString()

    private val maxRotation = 15 //最大旋转角度

    /**
     * Everything here is shared by all cards. currentTag holds one value for every instance, so
     * the card that set it last is the only one whose animation frames refresh the stack. The
     * click handlers take the card as a parameter, so one function serves each instance.
     */
    companion object {
        // 当前驱动堆叠联动的卡片标识（实例ID），避免多个卡片同时操作
        var currentTag: String? = null

        /**
         * 设置卡片点赞状态
         */
        private fun updateLikeState(info:IndexImageInfo,card:TJCardItemV2View){
            // A liked card replays the like animation from its start. An unliked card is stopped
            // at the same near-zero frame that the replay starts from.
            if (info.isLike) {
                card.playLikeAnimation()
            } else {
                card.resetLikeAnimation()
            }
        }

        /**
         * 从 assets 拷贝game的资源
         */
        private fun copyGameResource(info: IndexImageInfo){
            // Copies the asset game_res/<name> into the game resource directory under the same
            // name. If the asset cannot be opened, nothing is written.
            val assetPicInputSteam = Tools.getAssetsInputSteam("game_res/${info.name}")
            if (assetPicInputSteam != null) {
                FileUtil.copyFile(
                    assetPicInputSteam,
                    "${GamePaths.getGameResResDir()}${info.name}"
                )
            }
        }

        /**
         * pic点击事件
         */
        private fun onImageClick(card: TJCardItemV2View, view: View) {
            // Chooses the onItemClick code from the card state. An ad card sends 7. An unlocked
            // card with a null configCode sends 1. For an unlocked card with a configCode, the
            // first tap opens the continue panel and a tap while it is open sends 2. For a locked
            // card, each tap toggles the video panel.
            val data=card.data
            data?.let {
                if(!it.isAd){
                    if(card.isUnlocked(it)){
                        if (it.configCode==null){
                            card.onTJItemClickListener?.onItemClick(1,it,view)
                        }else{
                            if(card.expanded){
                                //面板已展开，继续上色
                                card.onTJItemClickListener?.onItemClick(2,it,view)
                            }else{
                                card.showContinuePanel()
                            }
                        }
                    }else{
                        //图片没解锁：切换解锁按钮面板
                        if(card.expanded){
                            card.dismissVideoPanel()
                        }else{
                            card.showVideoButtons()
                        }
                    }
                }else{
                    //广告点击事件
                    card.onTJItemClickListener?.onItemClick(7,it,view)
                }
            }
        }

        /**
         * close点击
         */
        private fun onCloseClick(card: TJCardItemV2View, view: View) {
            // 收起按钮区域（淡出回位）
            if(card.data?.configCode==null || !card.isUnlocked(card.data!!)){
                // Closes whichever panel onImageClick opened: the video panel for a locked card,
                // otherwise the continue panel. An unlocked card with a null configCode never
                // expands, so its close tap only replays the collapse.
                card.dismissVideoPanel()
            }else{
                card.dismissContinuePanel()
            }
        }

        /**
         * like点击事件
         */
        private fun onLikeClick(card: TJCardItemV2View, view: View) {
            val data=card.data
            data?.let {
                // Flips isLike on the bound object itself, so any holder of the same
                // IndexImageInfo sees the change. Code 6 is then reported with the image view
                // rather than the like button.
                it.isLike=!it.isLike
                if (it.isLike) {
                    card.playLikeAnimation()
                } else {
                    card.resetLikeAnimation()
                }
                card.onTJItemClickListener?.onItemClick(6,it,card.findViewCached(R.id.ivImage))
            }
        }

        /**
         * continue点击事件
         */
        private fun onContinueClick(card: TJCardItemV2View, view: View) {
            // Sends the same code 2 as tapping the image while the continue panel is open. The
            // panel stays open.
            card.onTJItemClickListener?.onItemClick(2,card.data!!,card.findViewCached(R.id.ivImage))
        }

        /**
         * share点击事件
         */
        private fun onShareClick(card: TJCardItemV2View, view: View) {
            // Reports code 3 with the image view and leaves the continue panel open.
            card.onTJItemClickListener?.onItemClick(3,card.data!!,card.findViewCached(R.id.ivImage))
        }

        /**
         * movie点击事件
         */
        private fun onVideoClick(card: TJCardItemV2View, view: View) {
            //检测视频是否准备完毕，准备好解锁图片
            if (AdHelper.hasVideoAd(card.context)) {
                // When no video ad is ready, the tap does nothing and the panel stays open.
                // Otherwise code 4 is reported, and the panel then collapses with animation.
                card.onTJItemClickListener?.onItemClick(4,card.data!!,card.findViewCached(R.id.ivImage))
                card.dismissVideoPanel()
            }
        }

        /**
         * sub点击事件
         */
        private fun onSubClick(card: TJCardItemV2View, view: View) {
            // Code 5 is sent whatever the ad state is, and then the panel collapses.
            card.onTJItemClickListener?.onItemClick(5,card.data!!,card.findViewCached(R.id.ivImage))
            card.dismissVideoPanel()
        }

        /**
         * adButton点击事件
         */
        private fun onAdButtonClick(card: TJCardItemV2View, view: View) {
            // Sends the same code 7 as a tap on an ad card's image, but passes the button as the
            // view.
            card.onTJItemClickListener?.onItemClick(7,card.data!!,view)
        }
    }

    /**
     * 在后台拷贝资源
     */
    class ResourcePrepareRunnable(private val info: IndexImageInfo): Runnable{
        /**
         * Runs copyGameResource on the thread that bindCardInfo hands it to through
         * RxJavaUtil.runOnIOThread.
         */
        override fun run() {
            copyGameResource(info)
        }
    }

    init {
        // Inflates the item layout into this view itself, so findViewCached searches the inflated
        // children directly.
        inflate(context, AppR.layout.swipe_cards_item_view_layout, this)

        // 设置卡片宽度为屏幕宽度的80%
        (findViewCached(R.id.conLayout) as ConstraintLayout).layoutParams?.apply {
            // Example: a 1080 px screen gives an 864 px content width. If the layout has no params
            // here, the ?. skips the change and the inflated width stays.
            width = (DeviceUtil.getScreenWidth()*0.8f).toInt()
        }
        // 设置可点击，确保能接收触摸事件
        setClickable(true)

        val card=this

        (findViewCached(R.id.ivImage) as BaseImageView).setOnClickListener { v ->
            onImageClick(card,v)
        }

        (findViewCached(R.id.ivClose) as AppCompatImageView).setOnClickListener { v ->
            onCloseClick(card,v)
        }

        (findViewCached(R.id.lottieLike) as LottieAnimationView).setOnClickListener { v ->
            onLikeClick(card,v)
        }

        (findViewCached(R.id.llContinue) as LinearLayout).setOnClickListener { v ->
            onContinueClick(card,v)
        }

        (findViewCached(R.id.ivShare) as AppCompatImageView).setOnClickListener { v ->
            onShareClick(card,v)
        }

        (findViewCached(R.id.llVideo) as LinearLayout).setOnClickListener { v ->
            onVideoClick(card,v)
        }

        (findViewCached(R.id.llSub) as LinearLayout).setOnClickListener { v ->
            onSubClick(card,v)
        }

        (findViewCached(R.id.tvAdButton) as TextView).setOnClickListener { v ->
            onAdButtonClick(card,v)
        }

        // Loads the like animation from assets synchronously while the view is built. If loading
        // fails, the like view is left without a composition.
        val lottie = LottieComposition.Factory.fromFileSync(context, "anim/like.json")
        if (lottie != null) {
            (findViewCached(R.id.lottieLike) as LottieAnimationView).setComposition(lottie)
        }

    }

    // 动画重置
    private fun resetLikeAnimation() {
        (findViewCached(R.id.lottieLike) as LottieAnimationView).cancelAnimation()
        (findViewCached(R.id.lottieLike) as LottieAnimationView).setProgress(0.01f)
    }


    // 抛出定位（沿速度方向移到屏幕外，距离由屏幕宽度决定）
    private fun computeFlingTarget(velocityX: Float, velocityY: Float): DoubleArray {
        // Scales the velocity vector so that its length becomes half the screen width plus the
        // card width, keeping only its direction. Example: screen 1080 and width 864 give a
        // distance of 1404. A velocity of (300, -400) has length 500, so the ratio is 2.808 and
        // the target is (842.4, -1123.2).
        val length = Math.sqrt((velocityX * velocityX + velocityY * velocityY).toDouble())
        val ratio = ((DeviceUtil.getScreenWidth().toDouble() / 2f) + width.toFloat()) / length
        return doubleArrayOf(velocityX * ratio, velocityY * ratio)
    }


    // 展开信息：放大、显示/隐藏不同按钮
    private fun expandCard() {
        // 放大卡片，增强交互反馈
        animate().scaleX(1.15f).scaleY(1.15f).start()

        //隐藏顶部内容，显示关闭按钮，隐藏喜欢按钮
        (findViewCached(R.id.rlTitle) as LinearLayout)
            .animate()
            .alpha(0f)
            .setDuration(animDuration)
            .start()

        (findViewCached(R.id.ivClose) as AppCompatImageView)
            .animate()
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .setInterpolator(OvershootInterpolator())
            .setListener(null)
            .start()
        (findViewCached(R.id.lottieLike) as LottieAnimationView)
            .animate()
            .alpha(0f)
            .scaleX(0.5f)
            .scaleY(0.5f)
            .setListener(object : TJAnimatorListener {
                // Hides the like button only when its fade ends. The listener stays on that view's
                // animator until resetCardVisuals replaces it with null, so a later fade-in does
                // not hide the button again.
                override fun onAnimationEnd(animation: Animator) {
                    (findViewCached(R.id.lottieLike) as LottieAnimationView).visibility = View.INVISIBLE
                }
            })
            .start()
        (findViewCached(R.id.ivClose) as AppCompatImageView).visibility = View.VISIBLE  //close按钮显示

        // 更新标题
        if (data?.configCode==null){
            (findViewCached(R.id.tvTitle) as TextView)
                .animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setInterpolator(OvershootInterpolator())
                .setListener(null)
                .start()
            (findViewCached(R.id.tvTitle) as TextView).visibility = View.VISIBLE   //title显示
        }else{
            (findViewCached(R.id.tvTitle) as TextView).visibility=View.INVISIBLE
        }

    }

    // 喜欢动画
    private fun playLikeAnimation() {
        (findViewCached(R.id.lottieLike) as LottieAnimationView).cancelAnimation()
        (findViewCached(R.id.lottieLike) as LottieAnimationView).setProgress(0.01f)
        (findViewCached(R.id.lottieLike) as LottieAnimationView).playAnimation()
    }

    // 显示视频按钮分支（锁定卡片）
    private fun showVideoButtons() {
        expanded = true
        // expandCard scales the whole card to 1.15, and the panel buttons below are scaled to
        // 0.86956525. Because 1.15 × 0.86956525 = 1, they end at their layout size on screen.
        // setListener(null) on the video button removes the listener that dismissVideoPanel left
        // on its animator, which would otherwise hide llBottomSub when this fade-in ends.
        expandCard()

        //根据锁定类型决定是否显示movie按钮
        data?.let {
            // lockType 1 shows the video button and lockType 2 hides it. Any other value leaves
            // the visibility that an earlier panel opening set.
            if(it.lockType == 1){
                (findViewCached(R.id.llVideo) as LinearLayout).visibility = View.VISIBLE
            }else if(it.lockType == 2){
                (findViewCached(R.id.llVideo) as LinearLayout).visibility = View.GONE
            }
        }

        // 显示按钮
        (findViewCached(R.id.llVideo) as LinearLayout).animate()
            .alpha(1f)
            .scaleX(0.86956525f)
            .scaleY(0.86956525f)
            .setInterpolator(OvershootInterpolator())
            .setListener(null)
            .start()

        (findViewCached(R.id.llSub) as LinearLayout).animate()
            .alpha(1f)
            .scaleX(0.86956525f)
            .scaleY(0.86956525f)
            .setInterpolator(OvershootInterpolator())
            .start()

        // 会员按钮和底部按钮
        (findViewCached(R.id.llBottomSub) as LinearLayout).visibility = View.VISIBLE
        (findViewCached(R.id.llBottomPause) as LinearLayout).visibility = View.INVISIBLE
    }

    // 显示继续上色面板
    private fun showContinuePanel() {
        expanded = true
        // setListener(null) on ivShare removes the listener from dismissContinuePanel, which would
        // otherwise make the icon INVISIBLE when this fade-in ends.
        expandCard()

        (findViewCached(R.id.llContinue) as LinearLayout).animate().alpha(1f).scaleX(1f).scaleY(1f)
            .scaleX(0.86956525f).scaleY(0.86956525f).setInterpolator(OvershootInterpolator())
            .setListener(null)

        (findViewCached(R.id.ivShare) as AppCompatImageView).animate().alpha(1f)
            .setInterpolator(OvershootInterpolator()).setListener(null);
        (findViewCached(R.id.ivShare) as AppCompatImageView).visibility = View.VISIBLE

        (findViewCached(R.id.llBottomPause) as LinearLayout).visibility = View.VISIBLE
        (findViewCached(R.id.llBottomSub) as LinearLayout).visibility = View.INVISIBLE
    }

    // 复位外观
    private fun resetCardVisuals() {
        // Animated counterpart of resetViewProperties, used when the user closes a panel. Clearing
        // the like button's listener removes expandCard's hide-on-end action before the button
        // fades back in.
        animate().scaleX(1f).scaleY(1f)
        (findViewCached(R.id.rlTitle) as LinearLayout).animate().alpha(1f).setDuration(animDuration)
        (findViewCached(R.id.ivClose) as AppCompatImageView).animate().alpha(0f).scaleX(0.5f).scaleY(0.5f);
        (findViewCached(R.id.lottieLike) as LottieAnimationView).animate().alpha(1f).scaleX(1f).scaleY(1f).setInterpolator(
            OvershootInterpolator()
        ).setListener(null);(findViewCached(R.id.lottieLike) as LottieAnimationView).visibility =
            View.VISIBLE
        (findViewCached(R.id.ivClose) as AppCompatImageView).visibility = View.INVISIBLE //close按钮隐藏
        // Both branches leave the title INVISIBLE. expandCard shows the title only when configCode
        // is null, so only that case gets the shrink-and-fade.
        if (data?.configCode==null) {
            (findViewCached(R.id.tvTitle) as TextView).animate().alpha(0f).scaleX(0.5f).scaleY(0.5f);
            (findViewCached(R.id.tvTitle) as TextView).visibility = View.INVISIBLE //title按钮隐藏
        } else {
            (findViewCached(R.id.tvTitle) as TextView).visibility = View.INVISIBLE
        }
    }

    // 重置所有导航控件的属性到复位状态
    fun resetViewProperties() {
        (findViewCached(R.id.rlTitle) as LinearLayout).setAlpha(1f)
        (findViewCached(R.id.ivClose) as AppCompatImageView).setAlpha(0f)
        (findViewCached(R.id.lottieLike) as LottieAnimationView).setAlpha(1f)
        (findViewCached(R.id.lottieLike) as LottieAnimationView).scaleX = 1f
        (findViewCached(R.id.lottieLike) as LottieAnimationView).scaleY = 1f
        (findViewCached(R.id.lottieLike) as LottieAnimationView).visibility = View.VISIBLE
        (findViewCached(R.id.ivClose) as AppCompatImageView).visibility = View.INVISIBLE
        // Unlike resetCardVisuals, the values are set directly with no animation. When configCode
        // is null, the title gets the alpha 0 and scale 0.5 that expandCard later animates up
        // from.
        if (data?.configCode==null){
            (findViewCached(R.id.tvTitle) as TextView).setAlpha(0f)
            (findViewCached(R.id.tvTitle) as TextView).scaleX = 0.5f
            (findViewCached(R.id.tvTitle) as TextView).scaleY = 0.5f
            (findViewCached(R.id.tvTitle) as TextView).visibility = View.INVISIBLE
        }else{
            (findViewCached(R.id.tvTitle) as TextView).visibility = View.INVISIBLE
        }

    }

    // 隐藏视频按钮分支（确保状态复位）
    fun hideVideoPanel() {
        // Instant form of dismissVideoPanel. It resets the shared controls, then sets both panel
        // buttons to alpha 0 and scale 0.8, the values that showVideoButtons animates from. It
        // changes neither expanded nor the card's own scale.
        resetViewProperties()
        (findViewCached(R.id.llVideo) as LinearLayout).setAlpha(0f)
        (findViewCached(R.id.llVideo) as LinearLayout).scaleX = 0.8f
        (findViewCached(R.id.llVideo) as LinearLayout).scaleY = 0.8f
        (findViewCached(R.id.llBottomSub) as LinearLayout).visibility = View.INVISIBLE
        (findViewCached(R.id.llSub) as LinearLayout).setAlpha(0f)
        (findViewCached(R.id.llSub) as LinearLayout).scaleX = 0.8f
        (findViewCached(R.id.llSub) as LinearLayout).scaleY = 0.8f
    }

    // 收起视频按钮分支
    fun dismissVideoPanel() {
        // expanded is cleared before the fades, so a tap during them is treated by onImageClick as
        // a tap on a collapsed card.
        expanded = false
        resetCardVisuals()

        (findViewCached(R.id.llVideo) as LinearLayout).animate().alpha(0f).scaleX(0.8f).scaleY(0.8f)
            .setListener(object : TJAnimatorListener {
                // llBottomSub stays visible until the video button has finished fading.
                override fun onAnimationEnd(animation: Animator) {
                    (findViewCached(R.id.llBottomSub) as LinearLayout).visibility = View.INVISIBLE
                }
            }).start()
        (findViewCached(R.id.llSub) as LinearLayout).animate().alpha(0f).scaleX(0.8f).scaleY(0.8f)
            .start()
    }

    // 收起继续上色面板
    fun dismissContinuePanel() {
        expanded = false
        // Mirrors dismissVideoPanel for the continue panel.
        resetCardVisuals()
        (findViewCached(R.id.llContinue) as LinearLayout).animate().alpha(0f).scaleX(0.8f).scaleY(0.8f)
            .setListener(object : TJAnimatorListener {
                // llBottomPause stays visible until the continue button has finished fading.
                override fun onAnimationEnd(animation: Animator) {
                    (findViewCached(R.id.llBottomPause) as LinearLayout).visibility = View.INVISIBLE
                }
            }).start()
        (findViewCached(R.id.ivShare) as AppCompatImageView).animate().alpha(0f)
            .setInterpolator(OvershootInterpolator()).setListener(object : TJAnimatorListener {
                // The share icon becomes INVISIBLE only when its fade ends. This listener stays on
                // its animator until showContinuePanel clears it.
                override fun onAnimationEnd(animation: Animator) {
                    (findViewCached(R.id.ivShare) as AppCompatImageView).visibility = View.INVISIBLE
                }
            });
    }

    // 强制隐藏继续上色面板分支
    fun hideContinuePanel() {
        // Instant form of dismissContinuePanel. Like hideVideoPanel, it leaves expanded and the
        // card scale unchanged.
        resetViewProperties()
        (findViewCached(R.id.llContinue) as LinearLayout).setAlpha(0f)
        (findViewCached(R.id.llContinue) as LinearLayout).scaleX = 0.8f
        (findViewCached(R.id.llContinue) as LinearLayout).scaleY = 0.8f
        (findViewCached(R.id.llBottomPause) as LinearLayout).visibility = View.INVISIBLE
        (findViewCached(R.id.ivShare) as AppCompatImageView).setAlpha(0f)
        (findViewCached(R.id.ivShare) as AppCompatImageView).visibility = View.INVISIBLE
    }

    // 绑定数据与UI
    fun bindCardInfo(imageInfo: IndexImageInfo) {
        // Read once per bind, so the lock icon reflects the subscription state as it was at bind
        // time.
        val isSubscribe = GameConfigUtil.IS_SUBSCRIBE.value<Boolean>()

        data = imageInfo

        // 左上角游戏标记
        (findViewCached(R.id.tvTag) as TextView).setVisibility(if (null == imageInfo.tag) View.INVISIBLE else View.VISIBLE)
        (findViewCached(R.id.tvTag) as TextView).setText(imageInfo.tag)

        // 预准备资源：若本地不存在，则在 IO 线程复制 assets 或 网络下载
        if(!FileUtil.exists(imageInfo.resPath)){
            // Existence is checked on resPath, but the copy source is chosen from imagePath. A
            // non-http path copies from assets on the IO thread. An http path downloads from
            // GamePaths.getResUrl(name). Both write to the game resource directory under
            // info.name.
            if(!imageInfo.imagePath.startsWith("http")){
                RxJavaUtil.runOnIOThread(ResourcePrepareRunnable(imageInfo))
            }else{
                val urlPath= GamePaths.getResUrl(imageInfo.name)
                val filePath="${GamePaths.getGameResResDir()}${imageInfo.name}"
                FileDownloader.getInstance().download(urlPath,filePath)
            }

        }

        // 设置UI按钮等
        if (!imageInfo.isAd) {
            //非广告图片
            (findViewCached(R.id.lottieLike) as LottieAnimationView).visibility = View.VISIBLE
            //更多图层
            (findViewCached(R.id.ivLayerMore) as ImageView).visibility = if (imageInfo.isMoreLayer) View.VISIBLE else View.INVISIBLE
            //需要movie和vip会员的icon
            if (imageInfo.isFree || isSubscribe || imageInfo.isBuy) {
                (findViewCached(R.id.ivMovie) as ImageView).visibility = View.GONE
            } else {
                (findViewCached(R.id.ivMovie) as ImageView).visibility = View.VISIBLE
                // lockType 1 gets the ad icon. Every other value, not only 2, gets the VIP icon.
                if(imageInfo.lockType==1){
                    //需要movie
                    (findViewCached(R.id.ivMovie) as ImageView).setImageResource(AppR.drawable.ic_ads_green)
                }else{
                    //需要VIP
                    (findViewCached(R.id.ivMovie) as ImageView).setImageResource(AppR.drawable.ic_vip_yellow)
                }
            }
            //like按钮是否点赞
            post {
                // Posted so it runs after this bind has returned. It reads isLike when it runs,
                // not when it is posted.
                updateLikeState(imageInfo,this)
            }
            //背景
            (findViewCached(R.id.tvTag) as TextView).setBackgroundResource(AppR.drawable.app_rounded_black_bg)
            (findViewCached(R.id.tvAdButton) as TextView).setVisibility(View.GONE)
        } else {
            //广告图片
            (findViewCached(R.id.lottieLike) as LottieAnimationView).setVisibility(View.INVISIBLE)
            (findViewCached(R.id.ivMovie) as ImageView).setVisibility(View.INVISIBLE)
            (findViewCached(R.id.ivLayerMore) as ImageView).setVisibility(View.INVISIBLE)
            //背景
            (findViewCached(R.id.tvTag) as TextView).setBackgroundResource(AppR.drawable.app_rounded_blue_bg)
            (findViewCached(R.id.tvAdButton) as TextView).setVisibility(View.VISIBLE)
        }
        // 面板默认关闭
        if(expanded){
            // A reused card may be bound while a panel is open. Both panels are therefore reset at
            // once, without animation, before expanded is cleared; the reset shows the like
            // button, which an ad card hides again.
            hideVideoPanel()
            hideContinuePanel()
            if (imageInfo.isAd) (findViewCached(R.id.lottieLike) as LottieAnimationView).visibility = View.INVISIBLE
        }
        // Cleared on every bind, including binds where no panel was open.
        expanded = false
    }


    // 设置视频按钮可用态
    fun setVideoButtonState(available: Boolean) {
        // Switches the video button between two backgrounds and labels. Panel visibility is not
        // changed here.
        if (available) {
            (findViewCached(R.id.llVideo) as LinearLayout).setBackgroundResource(AppR.drawable.app_bt_left_select)
            (findViewCached(R.id.tvMovie) as TextView).setText(AppR.string.index_bt_movie)
        } else {
            (findViewCached(R.id.llVideo) as LinearLayout).setBackgroundResource(AppR.drawable.app_bt_close_select)
            (findViewCached(R.id.tvMovie) as TextView).setText(AppR.string.video_wait_tip)
        }
    }

    fun isUnlocked(imageInfo: IndexImageInfo):Boolean{
        val isSubscribe = GameConfigUtil.IS_SUBSCRIBE.value<Boolean>()
        // Uses the same test that bindCardInfo uses to hide the lock icon: free, bought or
        // subscribed.
        if (imageInfo.isFree || imageInfo.isBuy || isSubscribe){
            return true
        }
        return false
    }

    fun isExpanded():Boolean{
        return expanded
    }


    // 对外接口：将卡片沿给定方向抛出屏幕
    fun flingCard(velocityX: Float, velocityY: Float) {
        // 设置当前动画标识，避免与其他卡片动画冲突
        currentTag = instanceId
        // currentTag is claimed first so that CardAnimator's frames run updateSwipeProgress for
        // this card. As the card moves away, the progress rises to 1 and the lower cards grow into
        // place.
        val target = computeFlingTarget(velocityX, velocityY)
        // State 2 makes CardAnimator fade alpha from 1 to 0 and makes onTouchEvent ignore touches.
        swipeState = 2

        // The next card down may take touches from the moment the fling begins.
        lastView?.canTouch = true
        onTJItemListener?.onCardSwipeStart(this)
        // Runs for 380 ms. CardAnimator's own end listener sets swipeState to 0 before this block
        // runs, and the block then calls onCardSwipeEnd and onCardSettled in that order.
        val animator = CardAnimator(this,
            target[0].toFloat(),
            target[1].toFloat(),
            380
        ) {
            // 重置手势状态
            swipeState = 0
            // 通知卡片列表当前卡片交互已完成
            onTJItemListener?.onCardSwipeEnd(this)
            onTJItemListener?.onCardSettled(this)
        }
        animator.start()
    }

    // 用于定位层叠效果
    fun updateStackPosition(position: Int, progress: Float = swipeProgress) {
        // stackIndex is updated even when the transforms are skipped, so a dragged or flung card
        // still records its layer.
        stackIndex = position
        // The card's own transforms are written only when it is idle or entering. While it is
        // dragged (1) or flung (2), its offset comes from the touch or the animator, but the
        // progress is still passed down.
        if (swipeState == 0 || swipeState == 4) {
            rotation = 0f
            // Example: position 1 with progress 0.5 gives scale 1 − 0.09 + 0.045 = 0.955 and a Y
            // offset of 0.5 × cardOffset. At progress 1, each card takes the scale and offset of
            // the layer above it.
            val scale = 1f - 0.09f * position + 0.09f * progress
            val yOffset = TJCardListV2View.cardOffset * position - (TJCardListV2View.cardOffset * progress)
            scaleX = scale
            scaleY = scale
            translationY = yOffset.toFloat()
            // 处理alpha：第3层透明度根据progress调整
            alpha = when {
                // Layer 3 fades in with the progress as it moves up toward layer 2. Layers 0 to 2
                // stay opaque, and layers 4 and 5 are hidden.
                position == 3 -> progress  // 第3层：透明度根据progress调整
                position <= 3 -> 1f        // 前3层：完全不透明
                else -> 0f                 // 其他层：隐藏
            }
        }
        this.swipeProgress = progress
        // 递归更新所有后续卡片（最多到第6层）
        val nextPosition = position + 1
        // Recursion stops after layer 5, so at most six cards are positioned. A null lastView ends
        // it earlier.
        if (nextPosition < 6) {
            lastView?.updateStackPosition(nextPosition, progress)
        }
    }


    /**
     * 基于当前卡片偏移更新进度，并刷新堆叠后续卡片的位置/缩放
     */
    fun updateSwipeProgress(updateRotation: Boolean = true) {
        // Example: totalW 1000 gives targetX 500. Progress then reaches 1 at |translationX| = 250,
        // or when the card is lifted by a quarter of its height. A downward drag makes y negative,
        // so only the horizontal term counts.
        val targetX = TJCardListView.totalW / 2 // 一半宽度用于计算进度权重
        val x = Math.abs(translationX)
        val y = -translationY
        swipeProgress = Math.max(x / (targetX / 2f), y / (height / 4f))
        if (swipeProgress > 1f) swipeProgress = 1f
        if (swipeProgress < 0f) swipeProgress = 0f

        if (updateRotation) {
            // Tilt is proportional to the horizontal offset. With targetX 500 and maxRotation 15,
            // translationX 250 gives 7.5°. There is no clamp, so larger offsets tilt further.
            val rotation = translationX * maxRotation / targetX.toFloat()
            this.rotation = rotation
        }

        // Lays the stack out again from this card as layer 0, using the new progress.
        updateStackPosition(0)
    }

    // 对外接口：卡片从当前位置回到原位并淡入
    fun exitCard(onComplete: () -> Unit) {
        lastAnimStart = System.currentTimeMillis()
        currentTag = instanceId
        // State 4 fades alpha from 0 to 1 while the card moves back to (0, 0). It also lets
        // updateStackPosition write this card's scale and Y offset as layer 0 on each frame.
        swipeState = 4

        // The end block releases currentTag so no card drives the stack, reports onExitComplete,
        // re-enables touch and runs the caller's callback. It then recomputes the progress from
        // the final zero offset, which is 0, and lays out the stack again.
        val animator = CardAnimator(this, 0f, 0f, 380L) {
            // 释放动画标识
            currentTag = null
            swipeState = 0
            onTJItemListener?.onExitComplete()
            canTouch = true
            onComplete()
            updateSwipeProgress(true)
        }
        animator.start()
    }

    fun clearAnimations() {
    }

    fun releaseResources() {
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        releaseResources()
        detached = true
    }

    // 当前卡片的数据编码是否与给定编码相同
    fun matchesCode(code: String): Boolean {
        // Returns false when no data is bound.
        return data?.code == code
    }

    // 触摸拦截
    private var interceptDownX = -1f
    private var interceptDownY = -1f
    private val viewConfig = ViewConfiguration.get(context)
    /**
     * Gate for dragging in onTouchEvent. flingCard turns it on for lastView, and exitCard's end
     * block turns it on for this card. No code in this class sets it to false.
     */
    var canTouch = true


    // 当手指轻微滑动超过一定阈值时，拦截子控件的点击，交由卡片拖拽
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Raw screen coordinates are used because translating the card would shift view-local
        // coordinates during the drag.
        val x = ev.rawX
        val y = ev.rawY
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // 记录按下位置与初始偏移，作为位移计算基准
                interceptDownX = x
                interceptDownY = y
                touchStartX = x
                touchStartY = y
                // The starting offset is stored here because, when a child consumes the DOWN,
                // onTouchEvent never receives it.
                startTranslationX = translationX
                startTranslationY = translationY
            }

            MotionEvent.ACTION_MOVE -> {
                // 当移动距离超过 15px 时，拦截事件，阻止子控件处理
                val dx = x - interceptDownX
                val dy = y - interceptDownY
                if (Math.abs(dx) > 15f || Math.abs(dy) > 15f) {
                    // The drag origin moves to the point where interception happens, so the card
                    // starts following from there without jumping by the 15 px already travelled.
                    // Returning true sends a CANCEL to the child, so its click does not fire.
                    touchStartX = x
                    touchStartY = y
                    return true
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only the top card with canTouch set is dragged. All other cards pass the event to the
        // default handling.
        if (stackIndex > 0 || !canTouch) return super.onTouchEvent(event)
        if (swipeState == 2 || swipeState == 4) return super.onTouchEvent(event)
        // lastAnimStart is set only by exitCard, so touches are ignored for 300 ms after a card
        // starts returning.
        if (System.currentTimeMillis() - lastAnimStart < 300) return super.onTouchEvent(event)
        // 处理滑动逻辑
        val x = event.rawX
        val y = event.rawY

        // 初始化手势时间
        if (gestureStartTime == 0L) {
            gestureStartTime = System.currentTimeMillis()
        }

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchStartX = x
                touchStartY = y
                startTranslationX = translationX
                startTranslationY = translationY
            }

            MotionEvent.ACTION_MOVE -> {
                val moveDx = x - touchStartX
                val moveDy = y - touchStartY
                // The new offset is the start offset plus the finger's travel, so a card grabbed
                // while already offset continues from where it was.
                translationX = startTranslationX + moveDx
                translationY = startTranslationY + moveDy
                swipeState = 1
                // Claiming currentTag here means a later spring-back or fling of this card keeps
                // refreshing the stack on every frame.
                currentTag = instanceId

                updateSwipeProgress(true)

                // onDragStart fires once per gesture. dragStarted is cleared again on UP or
                // CANCEL.
                if (!dragStarted) {
                    onTJItemListener?.onDragStart()
                    dragStarted = true
                }
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                dragStarted = false

                // 手势持续时间（毫秒）
                val deltaTime = System.currentTimeMillis() - gestureStartTime
                gestureStartTime = 0L
                // dx and dy are measured from touchStart, which is the interception point when a
                // child took the DOWN.
                val dx = x - touchStartX
                val dy = y - touchStartY

                // 计算速度（单位：像素/100ms）
                var velocityX = 0f
                var velocityY = 0f
                if (deltaTime > 0) {
                    // Example: 300 px in 120 ms gives 250 px per 100 ms, which is above the 200
                    // threshold, so the card is flung. A deltaTime of 0 leaves both velocities at
                    // 0.
                    velocityX = (dx / deltaTime) * 100f
                    velocityY = (dy / deltaTime) * 100f
                }

                // 检测快速滑动手势（速度超过200像素/100ms）
                val fastSwipeThreshold = 200f
                // Horizontal flings count in either direction, but vertical ones count only upward
                // (negative Y). A fast downward swipe falls through to the progress check.
                if (Math.abs(velocityX) > fastSwipeThreshold || velocityY < -fastSwipeThreshold) {
                    flingCard(velocityX, velocityY)
                } else {
                    if (swipeProgress >= 1f) {
                        // A slow drag that reached full progress is flung along the drag vector.
                        // computeFlingTarget uses only its direction.
                        flingCard(dx, dy)
                    } else {
                        // Otherwise the card springs back to (0, 0) with overshoot. swipeState
                        // stays 1 meanwhile, so alpha is untouched, and because currentTag still
                        // names this card, the stack shrinks back along with the progress.
                        val animator = CardAnimator(this, 0f, 0f, 380L) {
                            swipeState = 0
                        }
                        animator.interpolator = OvershootInterpolator()
                        animator.start()
                    }
                }
                // Cleared so the next gesture takes its values only from its own DOWN or
                // interception.
                startTranslationX = 0f
                startTranslationY = 0f
                touchStartX = 0f
                touchStartY = 0f
            }
        }
        // Because the card is clickable, the default handling consumes the event, which keeps the
        // rest of the gesture coming to this view.
        return super.onTouchEvent(event)
    }

    // 属性动画：位置与透明度插值（固定起止点）
    inner class CardAnimator(view: View, toX: Float, toY: Float, duration: Long, onEnd: ()->Unit) : ValueAnimator(), ValueAnimator.AnimatorUpdateListener{
        private val target:View = view
        init {
            // Interpolates a PointF, produced by PointFEvaluator, from the view's translation at
            // construction time to (toX, toY). Every call site builds the animator right before
            // start().
            setObjectValues(
                PointF(view.translationX, view.translationY),
                PointF(
                    toX,
                    toY
                )
            )
            setEvaluator(PointFEvaluator())
            setDuration(duration)
            removeAllListeners()
            // For every CardAnimator, swipeState is reset to 0 before the caller's onEnd block
            // runs.
            addListener(object : TJAnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    swipeState = 0
                    onEnd()
                }
            })
            addUpdateListener(this)
        }
        /**
         * Each frame writes the translation to target, while swipeState, instanceId and
         * updateSwipeProgress belong to the enclosing card. Every call site passes that same card
         * as the view.
         */
        override fun onAnimationUpdate(animation: ValueAnimator) {
            val point = animation.animatedValue as PointF
            target.translationX = point.x
            target.translationY = point.y
            // In state 2 alpha falls from 1 to 0, and in state 4 it rises from 0 to 1. During a
            // spring-back in state 1, alpha is left alone.
            if (swipeState == 2) {
                target.alpha = 1f - animation.animatedFraction
            }else if (swipeState == 4) {
                target.alpha = animation.animatedFraction
            }
            // 仅由当前驱动的卡片刷新堆叠进度
            if (instanceId == currentTag) {
                // Only the card named by currentTag refreshes the stack, so an animation still
                // running on another card does not overwrite the layout.
                updateSwipeProgress(true)
            }
        }
    }

    override fun onViewRemoved(child: View?) {
        super.onViewRemoved(child)
    }

    // 一个方法完成对象缓存和处理
    fun <T : View> findViewCached(resId: Int): T {
        var view = viewCache[resId]
        // Only views that are found are cached. An id missing from the layout is searched again on
        // every call, and the cast below throws on null.
        if (view == null) { view = findViewById<View>(resId);if (view != null) { viewCache[resId] = view } }
        // T is erased, so this cast is not checked here. A mismatched type surfaces as
        // ClassCastException where the caller uses the view.
        @Suppress("UNCHECKED_CAST")
        return view as T
    }

    // 监听外部交互的动画回调接口
    interface CardActionListener {
        /**
         * Called once per drag, on the first move that onTouchEvent handles.
         */
        fun onDragStart()
        /**
         * Called from exitCard's end block, before canTouch is restored and before the caller's
         * callback runs.
         */
        fun onExitComplete()
        /**
         * Called when a fling animation ends, right after onCardSwipeEnd.
         */
        fun onCardSettled(card: TJCardItemV2View)
        /**
         * Called at the start of flingCard, after lastView has been given touch and before the
         * animation starts.
         */
        fun onCardSwipeStart(card: TJCardItemV2View)
        /**
         * Called when the fling animation ends, once swipeState is back to 0.
         */
        fun onCardSwipeEnd(card: TJCardItemV2View)
    }

}
