/*
 * A swipe card that shows one IndexImageInfo and switches between a compact look and an enlarged
 * look with one of two action panels. Access is open when the item is free, bought or the
 * subscription flag is set, and this is read from GameConfigUtil when the card is bound and again
 * on each tap. Taps and panel buttons report action codes 1 to 6 to onTJItemClickListener and then
 * collapse the panel. bind must run before the buttons are used, because their handlers read
 * imageInfo. Every layout pass tilts the card by how far its centre is from the middle of the
 * screen.
 */
package com.ixtafen.color.diamond.superui.ui

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.diamond.art.color.by.number.R
import com.ixtafen.color.diamond.superui.imp.TJAnimatorListener
import com.ixtafen.color.diamond.superui.listener.OnTJItemClickListener
import com.ixtafen.color.diamond.superui.model.list.IndexImageInfo
import com.ixtafen.color.diamond.superui.utils.GameConfigUtil
import com.tjbaobao.framework.ui.base.BaseImageView
import com.tjbaobao.framework.utils.DeviceUtil

class TJSwipeCardsItemView:ConstraintLayout {
    var onTJItemClickListener:OnTJItemClickListener<IndexImageInfo>?=null
    /**
     * Read once at construction. updateRotation uses it both as the screen centre and as the
     * divisor that scales the offset.
     */
    private val halfScreenWidth = DeviceUtil.getScreenWidth() / 2
    var imageInfo: IndexImageInfo? = null
    /**
     * Read-only alias of imageInfo for callers.
     */
    val data:IndexImageInfo?
        get() = imageInfo
    /**
     * Tilt in degrees when the card's centre sits a full half screen width away from the middle.
     */
    private val maxRotation = 15
    /**
     * Both panels share this one flag, so it only says whether the card is enlarged, not which
     * panel is open.
     */
    private var expanded = false
    /**
     * Only the rlTitle fades use this duration. The other animations keep the default
     * ViewPropertyAnimator duration.
     */
    private var animDuration = 220L
    private var detached=false
    constructor(context: Context):this(context,null)
    constructor(context: Context,attrs: AttributeSet?):this(context,attrs,0)
    constructor(context: Context,attrs: AttributeSet?,defStyleAttr:Int):super(context,attrs,defStyleAttr){
        // Inflating into this view makes the findViewById calls below resolve to the layout's
        // children, so it has to come before any listener is wired.
        View.inflate(context, R.layout.swipe_cards_item_view_layout,this)
        isClickable=true
        findViewById<BaseImageView>(R.id.ivImage).setOnClickListener{
            imageInfo?.let {
                // isAccessible reads the subscription flag at tap time, so a subscription that
                // changed after bind still counts here.
                if(isAccessible(it)){
                    // Items without a configCode open straight away with action 1 in a single tap.
                    // Items with one need a tap to expand and a second tap to send action 2.
                    if(it.configCode==null){
                        onTJItemClickListener?.onItemClick(1, it,findViewById(R.id.ivImage))
                        hideContinuePanel()
                    }else if(expanded){
                        onTJItemClickListener?.onItemClick(2, it,findViewById(R.id.ivImage))
                        hideContinuePanel()
                    }else{
                        showContinuePanel()
                    }

                }else {
                    // Locked items never report a tap on the image. The tap only opens or closes
                    // the video panel.
                    if(expanded){
                        hideVideoPanel()
                    }else{
                        showVideoPanel()
                    }
                }
            }

        }
        findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener {
            // One expanded flag serves both panels, so access and configCode decide which panel
            // the close button hides.
            if(imageInfo?.configCode==null||!isAccessible(imageInfo!!)){
                hideVideoPanel()
            }else{
                hideContinuePanel()
            }
        }

        findViewById<LottieAnimationView>(R.id.lottieLike).setOnClickListener {
            imageInfo?.let{
                // The flag is flipped before action 6 is reported, so the listener receives the
                // new like state.
                it.isLike=!it.isLike
                if(it.isLike){
                    playLikeAnimation()
                }else{
                    resetLikeAnimation()
                }
                onTJItemClickListener?.onItemClick(6,it,findViewById(R.id.ivImage))
            }
        }
        findViewById<LinearLayout>(R.id.llContinue).setOnClickListener {
            // This button and the three below it assume bind has already set imageInfo, since they
            // dereference it with !!.
            onTJItemClickListener?.onItemClick(2,imageInfo!!,findViewById(R.id.ivImage))
            hideContinuePanel()
        }
        findViewById<AppCompatImageView>(R.id.ivShare).setOnClickListener {
            onTJItemClickListener?.onItemClick(3,imageInfo!!,findViewById(R.id.ivImage))
            hideContinuePanel()
        }
        findViewById<LinearLayout>(R.id.llVideo).setOnClickListener{
            onTJItemClickListener?.onItemClick(4, imageInfo!!,findViewById(R.id.ivImage))
            hideVideoPanel()
        }
        findViewById<LinearLayout>(R.id.llSub).setOnClickListener{
            onTJItemClickListener?.onItemClick(5, imageInfo!!,findViewById(R.id.ivImage))
            hideVideoPanel()
        }

        // The like animation loads synchronously while the view is built. If the load returns
        // null, let skips setComposition.
        LottieComposition.Factory.fromFileSync(context, "anim/like.json")?.let {
            findViewById<LottieAnimationView>(R.id.lottieLike).setComposition(it)
        }
    }

    fun bind(
        info: IndexImageInfo,
    ) {
        // Read once here to choose the lock badge. Tap handling checks it again through
        // isAccessible.
        val isSub:Boolean=GameConfigUtil.IS_SUBSCRIBE.value()
        imageInfo=info
        findViewById<TextView>(R.id.tvTag).visibility=if(info.tag==null) View.INVISIBLE else View.VISIBLE
        findViewById<ImageView>(R.id.ivLayerMore).visibility=if(info.isMoreLayer) View.VISIBLE else View.INVISIBLE
        // The badge shows only when the item is not free, the user is not subscribed and the item
        // is not bought. For example, with isFree false, isSub false, isBuy false and lockType 1,
        // ivMovie shows the green ad icon, and any other lockType shows the yellow VIP icon.
        if(!info.isFree&&!isSub){
            if(!info.isBuy){
                findViewById<ImageView>(R.id.ivMovie).visibility=View.VISIBLE
                if(info.lockType==1){
                    findViewById<ImageView>(R.id.ivMovie).setImageResource(R.drawable.ic_ads_green)
                }else{
                    findViewById<ImageView>(R.id.ivMovie).setImageResource(R.drawable.ic_vip_yellow)
                }
            }else{
                findViewById<ImageView>(R.id.ivMovie).visibility=View.GONE
            }
        }else{
            findViewById<ImageView>(R.id.ivMovie).visibility=View.GONE
        }
        // Posting delays the Lottie update until the view's message queue runs it, after bind has
        // returned.
        post {
            updateLikeState(info,this)
        }
    }
    /**
     * The card argument is always this in the shown calls.
     */
    private fun updateLikeState(info: IndexImageInfo,card:TJSwipeCardsItemView){
        if (info.isLike){
            card.playLikeAnimation()
        }else{
            card.resetLikeAnimation()
        }
    }
    fun isAccessible(imageInfo: IndexImageInfo):Boolean{
        val isSubscribe = GameConfigUtil.IS_SUBSCRIBE.value<Boolean>()
        return imageInfo.isFree||imageInfo.isBuy||isSubscribe
    }
    private fun resetLikeAnimation(){
        findViewById<LottieAnimationView>(R.id.lottieLike).cancelAnimation()
        // Reset and play both rewind to progress 0.01, so play always starts from the same frame
        // and reset leaves that frame on screen.
        findViewById<LottieAnimationView>(R.id.lottieLike).progress=0.01f
    }
    private fun playLikeAnimation(){
        findViewById<LottieAnimationView>(R.id.lottieLike).cancelAnimation()
        findViewById<LottieAnimationView>(R.id.lottieLike).progress=0.01f
        findViewById<LottieAnimationView>(R.id.lottieLike).playAnimation()
    }
    fun isExpanded()=expanded
    /**
     * The card grows to 1.15x. The panels then scale to 0.86956525, and 0.86956525 × 1.15 ≈ 1.0,
     * so the panel contents appear at about their natural size.
     */
    private fun enlargeCard(){
        animate().scaleX(1.15f).scaleY(1.15f).start()
        findViewById<LinearLayout>(R.id.rlTitle).animate().alpha(0f).setDuration(animDuration).start()
        findViewById<AppCompatImageView>(R.id.ivClose).animate().alpha(1f).scaleX(1f).scaleY(1f)
            .setInterpolator(OvershootInterpolator()).setListener(null).start()
        // The like button fades out and only becomes INVISIBLE when the animation ends, so it
        // stays visible while it fades.
        findViewById<LottieAnimationView>(R.id.lottieLike).animate().alpha(0f).scaleX(0.5f).scaleY(0.5f)
            .setListener(object :TJAnimatorListener{
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<LottieAnimationView>(R.id.lottieLike).visibility=View.INVISIBLE
                }
            }).start()
        // The close button is made visible at once so its fade-in can be seen.
        findViewById<AppCompatImageView>(R.id.ivClose).visibility=View.VISIBLE
        // The title appears only for items without a configCode. Those items go straight to action
        // 1 and never show the continue panel.
        if(imageInfo?.configCode==null){
            findViewById<TextView>(R.id.tvTitle).animate().alpha(1f).scaleX(1f).scaleY(1f)
                .setInterpolator(OvershootInterpolator()).setListener(null).start()
            findViewById<TextView>(R.id.tvTitle).visibility=View.VISIBLE
        }else{
            findViewById<TextView>(R.id.tvTitle).visibility=View.INVISIBLE
        }
    }
    /**
     * This mirrors enlargeCard, except that the close button and title are set INVISIBLE at once
     * instead of after their fade-out ends.
     */
    private fun restoreCard(){
        animate().scaleX(1f).scaleY(1f).start()
        findViewById<LinearLayout>(R.id.rlTitle).animate().alpha(1f).setDuration(animDuration).start()
        findViewById<AppCompatImageView>(R.id.ivClose).animate().alpha(0f).scaleX(0.5f).scaleY(0.5f).start()
        findViewById<LottieAnimationView>(R.id.lottieLike).animate().alpha(1f).scaleX(1f).scaleY(1f)
            .setInterpolator(OvershootInterpolator()).setListener(null).start()
        findViewById<LottieAnimationView>(R.id.lottieLike).visibility=View.VISIBLE
        findViewById<AppCompatImageView>(R.id.ivClose).visibility=View.INVISIBLE
        if(imageInfo?.configCode==null){
            findViewById<TextView>(R.id.tvTitle).animate().alpha(0f).scaleX(0.5f).scaleY(0.5f).start()
            findViewById<TextView>(R.id.tvTitle).visibility=View.INVISIBLE
        }else{
            findViewById<TextView>(R.id.tvTitle).visibility=View.INVISIBLE
        }
    }
    fun showVideoPanel(){
        expanded=true
        enlargeCard()
        // A ViewPropertyAnimator keeps its listener. Clearing it here stops the end listener set
        // by hideVideoPanel from hiding llBottomSub after the panel has reopened.
        findViewById<LinearLayout>(R.id.llVideo).animate()
            .alpha(1f)
            .scaleX(0.86956525f)
            .scaleY(0.86956525f)
            .setInterpolator(OvershootInterpolator())
            .setListener(null)
            .start()
        findViewById<LinearLayout>(R.id.llSub).animate()
            .alpha(1f)
            .scaleX(0.86956525f)
            .scaleY(0.86956525f)
            .setInterpolator(OvershootInterpolator())
            .start()
        // The bottom areas switch over: the subscribe area shows and the pause area hides.
        // showContinuePanel does the reverse.
        findViewById<LinearLayout>(R.id.llBottomSub).visibility= View.VISIBLE
        findViewById<LinearLayout>(R.id.llBottomPause).visibility=View.INVISIBLE
    }
    fun hideVideoPanel(){
        expanded=false
        restoreCard()
        // Fades the panel down to 0.8 scale. llBottomSub stays visible until the fade ends.
        findViewById<LinearLayout>(R.id.llVideo).animate()
            .alpha(0f)
            .scaleX(0.8f)
            .scaleY(0.8f)
            .setListener(object : TJAnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<LinearLayout>(R.id.llBottomSub).visibility=View.INVISIBLE
                }
            })
            .start()
        findViewById<LinearLayout>(R.id.llSub).animate()
            .alpha(0f)
            .scaleX(0.8f)
            .scaleY(0.8f)
            .start()
    }
    fun showContinuePanel(){
        expanded=true
        enlargeCard()
        // Like the video panel, the listener is cleared so an end callback from hideContinuePanel
        // cannot hide llBottomPause while this panel is showing.
        findViewById<LinearLayout>(R.id.llContinue).animate()
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .scaleX(0.86956525f)
            .scaleY(0.86956525f)
            .setInterpolator(OvershootInterpolator())
            .setListener(null)
        findViewById<AppCompatImageView>(R.id.ivShare).animate()
            .alpha(1f)
            .setInterpolator(OvershootInterpolator())
            .setListener(null)
        // The share button and pause area appear at once, and the subscribe area is hidden.
        findViewById<AppCompatImageView>(R.id.ivShare).visibility= View.VISIBLE
        findViewById<LinearLayout>(R.id.llBottomPause).visibility=View.VISIBLE
        findViewById<LinearLayout>(R.id.llBottomSub).visibility=View.INVISIBLE
    }
    fun hideContinuePanel(){
        expanded=false
        restoreCard()
        // llBottomPause and ivShare turn INVISIBLE only in their end callbacks, after the fades
        // finish.
        findViewById<LinearLayout>(R.id.llContinue).animate()
            .alpha(0f)
            .scaleX(0.8f)
            .scaleY(0.8f)
            .setListener(object : TJAnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<LinearLayout>(R.id.llBottomPause).visibility=View.INVISIBLE
                }
            })
            .start()
        findViewById<AppCompatImageView>(R.id.ivShare).animate()
            .alpha(0f)
            .setInterpolator(OvershootInterpolator())
            .setListener(object :TJAnimatorListener{
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<AppCompatImageView>(R.id.ivShare).visibility= View.INVISIBLE

                }
            }
            )
    }
    fun reset(){

    }

    fun release(){

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        release()
        detached = true
    }

    /**
     * Rotation is recalculated after each layout, so the tilt follows the card's position whenever
     * its parent lays it out again.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        updateRotation()
    }

    override fun onViewRemoved(child: View?) {
        super.onViewRemoved(child)
    }


    /**
     * For example, if the screen is 1080 wide, halfScreenWidth is 540. A card with left 0 and
     * width 540 has its centre at 270, giving an offset of −270 and a rotation of (−270 / 540) ×
     * 15 = −7.5°. A centred card gets 0°. The centre is worked out in integer pixels, but the
     * ratio uses float division.
     */
    fun updateRotation() {
        val currentX = left + width / 2
        val offsetX = currentX - halfScreenWidth
        val rotation = (offsetX.toFloat() / halfScreenWidth) * maxRotation
        this.rotation = rotation
    }

    companion object

}
