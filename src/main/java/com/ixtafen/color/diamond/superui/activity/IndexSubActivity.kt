/*
 * Shows a locked picture and offers two ways to unlock it: a rewarded video or the subscription
 * menu. On the first window focus, the title and buttons animate in and the shared-element overlay
 * from the previous screen fades out. Leaving runs the reverse animation before finishing. A
 * finished video stores state 1 for the image and hands off to IndexSubFinishUiTask on the UI
 * thread. openGame flies the picture toward its place in GameActivity. A 3-second timer keeps the
 * video button in step with ad availability until onDestroy stops it.
 */
package com.ixtafen.color.diamond.superui.activity

import android.animation.Animator
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import app.dao.ImageDao
import app.puzzle.AdHelper
import app.puzzle.SharedElementTransition

import com.ixtafen.color.diamond.superui.R
import com.ixtafen.color.diamond.superui.base.AppActivity
import com.ixtafen.color.diamond.superui.imp.TJAnimatorListener
import com.ixtafen.color.diamond.superui.listener.OnTjTransferAnimationListener
import com.ixtafen.color.diamond.superui.model.enums.IndexMenuEnum
import com.tjbaobao.framework.utils.BaseTimerTask
import com.tjbaobao.framework.utils.DeviceUtil
import com.tjbaobao.framework.utils.ImageDownloader
import com.tjbaobao.framework.utils.RxJavaUtil
import com.tjbaobao.framework.utils.Tools

import java.util.UUID
import kotlin.math.max

class IndexSubActivity: AppActivity() {
    companion object

    /** The UI part of a watched video: the home hears of the unlock, then the game opens. */
    object MovieRewardAction {
        @JvmStatic
        fun openUnlockedGame(activity: IndexSubActivity) {
            IndexActivity.onImageUnlocked(activity.imageCode, null)
            activity.openGame()
        }
    }

    /**
     * Taken from the "code" extra in onInitValues; it is empty when the extra is missing.
     */
    private lateinit var imageCode: String
    private val imageDownloader = ImageDownloader.getInstance()
    private val movieTipTimer = MovieTipTimerTask()
    /**
     * Value 1 hides llSubOnly. Any other value makes llBt INVISIBLE, which keeps its space so the
     * layout does not shift.
     */
    private var lockType = 1
    /**
     * Window focus can arrive many times, so this flag lets the entry animation run only once.
     */
    private var firstFocus = true

    override fun onDestroy() {
        super.onDestroy()
        movieTipTimer.stopTimer()
    }

    override fun onInitValues(savedInstanceState: Bundle?) {
        super.onInitValues(savedInstanceState)
        imageCode = intent.getStringExtra("code")?:""
        lockType = intent.getIntExtra("lockType", 1)
        // Downloads default to a square as wide as the screen.
        imageDownloader.setDefaultImgSize(DeviceUtil.getScreenWidth(), DeviceUtil.getScreenWidth())
        // This screen animates its own entry and exit, so both flags are turned off.
        hasTransferInActivity =false
        hasTransferOutActivity =false
    }

    override fun onInitView() {
        setContentView(R.layout.index_sub_activity_layout)
        // This tag must match the one passed to fadeOutByTag in onWindowFocusChanged.
        SharedElementTransition.prepareForReturn(this, "IndexActivity_IndexContinueActivity")
        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
            exitWithAnimation()
        }
        // Starting pose for showContent: the title is invisible and the buttons are at 80% scale,
        // so the overshoot grows them to full size.
        findViewById<RelativeLayout>(R.id.rlTitle).alpha = 0f
        findViewById<LinearLayout>(R.id.llMovie).scaleX = 0.8f
        findViewById<LinearLayout>(R.id.llMovie).scaleY = 0.8f
        findViewById<LinearLayout>(R.id.llSub).scaleX = 0.8f
        findViewById<LinearLayout>(R.id.llSub).scaleY = 0.8f
        findViewById<LinearLayout>(R.id.llMovie).setOnClickListener {
            // Ignores taps that come too quickly after the last one.
            if (Tools.cantOnclik()){ return@setOnClickListener }
            val hasMovie = AdHelper.hasVideoAd(this)
            // With no ad loaded the tap does nothing; the timer has already switched the button to
            // the wait tip.
            if (hasMovie){
                AdHelper.showRewardedVideo(this){
                    // The state is saved in the callback, which may not run on the main thread, so
                    // the UI work is posted with runOnUI.
                    app.dao.ImageDao.updateState(imageCode, 1)
                    RxJavaUtil.runOnUI {
                        IndexSubFinishUiTask(this).onUIThread()
                    }
                }
            }
        }
        findViewById<LinearLayout>(R.id.llSubOnly).setOnClickListener {
            if (Tools.cantOnclik()){ return@setOnClickListener  }
            openIndexMenu()
        }
        findViewById<LinearLayout>(R.id.llSub).setOnClickListener {
            if (Tools.cantOnclik()){ return@setOnClickListener  }
            openIndexMenu()
        }
        // The first tick runs at once, then one every 3000 ms.
        movieTipTimer.startTimer(0L, 3000L)
        if (lockType == 1){
            findViewById<LinearLayout>(R.id.llSubOnly).visibility = View.GONE
        }else{
            findViewById<LinearLayout>(R.id.llBt).visibility = View.INVISIBLE
        }
    }

    override fun onLoadData() {
        val image = ImageDao.findByCode(imageCode)
        // When no record matches the code, ivImage stays empty.
        image?.let {
            imageDownloader.load(it.imagePath, findViewById<ImageView>(R.id.ivImage))
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // By the time the window has focus the views are measured, so the animations and the later
        // openGame size reads use real sizes.
        if (hasFocus && firstFocus){
            firstFocus = false
            showContent {
                SharedElementTransition.fadeOutByTag(activity, "IndexActivity_IndexContinueActivity"){

                }
            }
        }
    }

    override fun onBackPressed() {
        exitWithAnimation()
    }

    private fun exitWithAnimation(){
        // Content hides first; finishing then uses the app's own transition anims instead of the
        // system default.
        hideContent {
            imageDownloader.stop()
            finish()
            overridePendingTransition(R.anim.app_no_activity_transfer_anim_in, R.anim.app_no_activity_transfer_anim_out)
        }
    }

    private fun hideContent(action:()->Unit){
        findViewById<LinearLayout>(R.id.llMovie).animate().alpha(0f).scaleX(0f).scaleY(0f)
            .setInterpolator(OvershootInterpolator())
        findViewById<LinearLayout>(R.id.llSub).animate().alpha(0f).scaleX(0f).scaleY(0f)
            .setInterpolator(OvershootInterpolator())
        // Only the title animation has a listener. All three animations use the same default
        // duration, so action runs once they all end.
        findViewById<RelativeLayout>(R.id.rlTitle).animate().alpha(0f).setListener(object :TJAnimatorListener{
            override fun onAnimationEnd(animation: Animator) {
                action.invoke()
            }
        })
    }

    private fun showContent(action:()->Unit){
        findViewById<LinearLayout>(R.id.llMovie).animate().alpha(1f).scaleX(1f).scaleY(1f)
            .setInterpolator(OvershootInterpolator())
        findViewById<LinearLayout>(R.id.llSub).animate().alpha(1f).scaleX(1f).scaleY(1f)
            .setInterpolator(OvershootInterpolator())
        findViewById<RelativeLayout>(R.id.rlTitle).animate().alpha(1f).setListener(object :TJAnimatorListener{
            override fun onAnimationEnd(animation: Animator) {
                action.invoke()
            }
        })
    }

    private fun openGame(){
        val image = ImageDao.findByCode(imageCode)
        val screenWidth = DeviceUtil.getScreenWidth().toFloat()
        val screenHeight = DeviceUtil.getScreenHeight().toFloat()
        // Fits the longer side to the screen width. Example: screen 1080×1920, image 900×700, top
        // bar 120 gives scale 1080/900 = 1.2, contentTop (1920−120−700)/2 = 550 and contentLeft
        // (1080−900)/2 = 90.
        val scale = screenWidth/ max(findViewById<ImageView>(R.id.ivImage).width, findViewById<ImageView>(R.id.ivImage).height)
        val contentTop = (screenHeight - GameActivity.getTopBarHeight() - findViewById<ImageView>(R.id.ivImage).height)/2f
        val contentLeft = (screenWidth- findViewById<ImageView>(R.id.ivImage).width)/2f
        SharedElementTransition.startTransfer(activity, "IndexContinueActivity_GameActivity",
            SharedElementTransition.TransferInfo.create(
                image.imagePath!!, findViewById(R.id.ivImage), 1f, 1f
            )
                .setExitTranslationX(contentLeft)
                .setExitTranslationY(contentTop)
                .setExitScaleX(scale)
                .setExitScaleY(scale),
            TransferListener()
        ){
            // Request code 10001, with a fresh random id for each game start.
            GameActivity.start(this, 10001, UUID.randomUUID().toString(),  image.path!!, image.code, "add")
            finish()
            overridePendingTransition(R.anim.app_no_activity_transfer_anim_in, R.anim.app_no_activity_transfer_anim_out)
        }
    }

    private fun openIndexMenu(){
        // The menu opens with a "title" extra set to the subscribe title; onActivityResult matches
        // its result by 2001.
        startActivityForResult(
            IndexActivity.getMenuActivityClass(), 2001, arrayOf("title"),
            getString(IndexMenuEnum.IT_Subscribe.titleId))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Finishes this screen and passes the menu's result code up to the caller.
        if (requestCode == 2001){
            finish(resultCode)
        }
    }

    /**
     * During the shared-element transfer, onShow and onHide replay this screen's content
     * animations; the start and finish hooks do nothing.
     */
    private inner class TransferListener: OnTjTransferAnimationListener{
        override fun onStartActivity(tag: String?) {

        }

        override fun onFinishActivity(tag: String?) {

        }

        override fun onShow() {
            showContent {

            }
        }

        override fun onHide() {
            hideContent {

            }
        }
    }

    private inner class MovieTipTimerTask: BaseTimerTask(){
        override fun run() {
            // The timer tick touches views, so the work is posted to the UI thread.
            RxJavaUtil.runOnUI {
                updateMovieState(this@IndexSubActivity)
            }
        }

        private fun updateMovieState(activity: IndexSubActivity) {
            // Checked again on every tick, so the button switches between the watch label and the
            // wait tip as ads load or are used up.
            val hasMovie = AdHelper.hasVideoAd(activity)
            if (hasMovie){
                activity.findViewById<LinearLayout>(R.id.llMovie).setBackgroundResource(R.drawable.app_bt_left_select)
                activity.findViewById<TextView>(R.id.tvMovie).setText(R.string.index_bt_movie)
            }else{
                activity.findViewById<LinearLayout>(R.id.llMovie).setBackgroundResource(R.drawable.app_bt_close_select)
                activity.findViewById<TextView>(R.id.tvMovie).setText(R.string.video_wait_tip)
            }
        }
    }
}
