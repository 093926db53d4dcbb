/*
 * Shows a saved puzzle in a preview screen where the user can continue playing it or share it, and
 * also delete or copy it when isConfig is set. Intent extras choose the game that gamePlayView
 * loads and the launch path: openType 0 leads to GameActivity, and any other value leads to
 * GameFreeActivity. The title, bottom bar, tools and continue button start hidden and are animated
 * in on the first window focus, after which the index screen's shared-element overlay is faded
 * out. Continue and share go through SharedElementTransition.startTransfer, and this activity
 * finishes once the target starts. Delete and copy instead hand a result back to the caller.
 */
package com.ixtafen.color.diamond.superui.activity

import android.animation.Animator
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.ixtafen.color.diamond.superui.R
import com.ixtafen.color.diamond.superui.base.AppActivity
import com.ixtafen.color.diamond.superui.imp.TJAnimatorListener
import com.ixtafen.color.diamond.superui.listener.OnTjTransferAnimationListener
import com.tjbaobao.framework.listener.OnTJDialogListener
import com.tjbaobao.framework.utils.DeviceUtil
import com.tjbaobao.framework.utils.Tools

import app.puzzle.SharedElementTransition

import dialog.YesNoDialog

import kotlinx.android.synthetic.main.index_continue_activity_2_layout.*

import kotlin.math.max
import kotlin.math.min

class IndexContinueActivity2 : AppActivity() {
    /**
     * Puzzle code from the intent. The !! uses in onInitView, the launches and sharing throw if
     * the "code" extra is missing.
     */
    private var code: String? = null
    private var resPath: String? = null
    private var imageCode: String? = null
    private var imagePath: String? = null
    private var isConfig = false
    /**
     * Read from the "type" extra, defaulting to 0. A value of 0 picks loadGame and GameActivity;
     * anything else picks loadFreeGame and GameFreeActivity.
     */
    private var openType: Int? = null
    private val dialog by lazy { YesNoDialog(this@IndexContinueActivity2) }
    /**
     * Makes the entry animation run only on the first focus gain, not every time the window
     * regains focus.
     */
    private var firstFocus = true

    override fun onInitValues(savedInstanceState: Bundle?) {
        super.onInitValues(savedInstanceState)
        code = intent.getStringExtra("code")
        resPath = intent.getStringExtra("resPath")
        imageCode = intent.getStringExtra("imageCode")
        imagePath = intent.getStringExtra("imagePath")
        isConfig = intent.getBooleanExtra("isConfig", false)
        openType = intent.getIntExtra("type", 0)
    }

    override fun onInitView() {
        setContentView(R.layout.index_continue_activity_2_layout)
        SharedElementTransition.prepareForReturn(this, "IndexActivity_IndexContinueActivity")
        btContinue.setOnClickListener { onContinueClick(it) }
        ivBack.setOnClickListener { onBackClick(it) }

        // These start values equal the targets of hideUiAnimated, so showUiAnimated can fade and
        // slide the chrome in from off-screen.
        rlTitle.alpha = 0f
        llBottom.alpha = 0f
        llTools.translationY = Tools.dpToPx(56f).toFloat()
        btContinue.translationY = Tools.dpToPx(80f).toFloat()

        if (openType == 0) {
            gamePlayView.loadGame(code!!)
        } else {
            gamePlayView.loadFreeGame(code!!)
        }
        gamePlayView.setOnClickListener { onGameViewClick(it) }

        // Without isConfig, delete and copy are set to GONE. Their click listeners below are still
        // attached, but a GONE view gets no clicks.
        if (!isConfig) {
            llBottom.findViewById<AppCompatImageView>(R.id.ivDelete).visibility = View.GONE
            llBottom.findViewById<AppCompatImageView>(R.id.ivCopy).visibility = View.GONE
        }

        ivDelete.setOnClickListener { onDeleteClick(it) }
        ivCopy.setOnClickListener { onCopyClick(it) }
        ivShare.setOnClickListener { onShareClick(it) }
    }

    override fun onLoadData() {
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first.
        SharedElementTransition.transferBack(this, "IndexActivity_ShareActivity") {}
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus && firstFocus) {
            firstFocus = false
            // The fade-out starts only when llTools finishes sliding in, because that is the
            // animation that carries the listener.
            showUiAnimated {
                SharedElementTransition.fadeOutByTag(activity, "IndexActivity_IndexContinueActivity") {}
            }
        }
    }

    /**
     * Handed to every startTransfer call. It hides the chrome while the shared element moves out
     * and shows it again when asked, and it ignores the start and finish events.
     */
    private inner class TransferAnimationListener : OnTjTransferAnimationListener {
        override fun onFinishActivity(tag: String?) {
        }

        override fun onStartActivity(tag: String?) {
        }

        override fun onHide() {
            hideUiAnimated {
            }
        }

        override fun onShow() {
            showUiAnimated {
            }
        }
    }

    private fun finishWithAnimation() {
        // finish runs only after the chrome has animated away, so pressing back visibly hides the
        // UI first.
        hideUiAnimated {
            finish()
            overridePendingTransition(R.anim.app_no_activity_transfer_anim_in, R.anim.app_no_activity_transfer_anim_out)
        }
    }

    private fun onContinueClick(view: View) {
        // The click is ignored whenever Tools.cantOnclik() returns true. Every click handler here
        // does the same.
        if (Tools.cantOnclik()) {
            return
        }
        if (openType == 0) {
            launchGameActivity()
        } else {
            launchFreeGameActivity()
        }
    }

    private fun onDeleteClick(view: View) {
        if (Tools.cantOnclik()) {
            return
        }
        // The listener is set again on each click. Only the dialog's continue button returns the
        // delete result, so cancelling leaves this screen open.
        dialog.setOnTJDialogListener(object : OnTJDialogListener {
            override fun onBtContinueClick(view: View) {
                val intent = Intent()
                intent.putExtra("type", "delete")
                intent.putExtra("code", code)
                setResult(Activity.RESULT_OK, intent)
                finish()
                overridePendingTransition(R.anim.app_no_activity_transfer_anim_in, R.anim.app_no_activity_transfer_anim_out)
            }
        })
        dialog.show()
    }

    private fun onCopyClick(view: View) {
        if (Tools.cantOnclik()) {
            return
        }
        // The caller gets type "copy" plus the code and acts on it; nothing is copied here.
        val intent = Intent()
        intent.putExtra("type", "copy")
        intent.putExtra("code", code)
        setResult(Activity.RESULT_OK, intent)
        finish()
        overridePendingTransition(R.anim.app_no_activity_transfer_anim_in, R.anim.app_no_activity_transfer_anim_out)
    }

    private fun onShareClick(view: View) {
        if (Tools.cantOnclik()) {
            return
        }
        shareImage(gamePlayView, code!!, imagePath!!, 1f, 1f)
    }

    private fun launchGameActivity() {
        val statusBarHeight = getSafeTopInset()
        val screenWidth = DeviceUtil.getScreenWidth().toFloat()
        val screenHeight = DeviceUtil.getScreenHeight().toFloat()
        // The view is scaled so its longer side fills the screen width. For example, a 1080 px
        // screen and an 800×1000 view give 1080/1000 = 1.08.
        val scaleSize = screenWidth / max(gamePlayView.width, gamePlayView.height)
        // statusBarHeight / 4 is integer division. With a 2000 px screen, a reserved height of
        // 400, a view height of 1000 and an inset of 90: (2000−400−1000)/2 + 22 = 322.
        val top = (screenHeight - GameActivity.getReservedHeight() - gamePlayView.height) / 2f + statusBarHeight / 4
        // This centres the view horizontally: (1080−800)/2 = 140.
        val end = (screenWidth - gamePlayView.width) / 2f
        SharedElementTransition.startTransfer(
                activity, "IndexContinueActivity_GameActivity", SharedElementTransition.TransferInfo.create(imagePath!!, gamePlayView, 1f, 1f)
                .setExitTranslationX(end)
                .setExitTranslationY(top)
                .setExitScaleX(scaleSize)
                .setExitScaleY(scaleSize), TransferAnimationListener()) {
            // Runs after the transfer animation. The code, resPath and imageCode extras must all
            // be present here.
            GameActivity.start(this@IndexContinueActivity2, 10001, code!!, resPath!!, imageCode!!, "update")
            finish()
            overridePendingTransition(R.anim.app_no_activity_transfer_anim_in, R.anim.app_no_activity_transfer_anim_out)
        }
    }

    private fun launchFreeGameActivity() {
        val statusBarHeight = getSafeTopInset()
        val screenWidth = DeviceUtil.getScreenWidth().toFloat()
        val screenHeight = DeviceUtil.getScreenHeight().toFloat()
        // Unlike the standard path, this divides by the shorter side. The same 800×1000 view
        // scales by 1080/800 = 1.35, so its width fills the screen.
        val scaleSize = screenWidth / min(gamePlayView.width, gamePlayView.height)
        val top = (screenHeight - GameActivity.getReservedHeight() - gamePlayView.height) / 2f + statusBarHeight / 4
        val end = (screenWidth - gamePlayView.width) / 2f
        SharedElementTransition.startTransfer(activity, "IndexActivity_GameActivity", SharedElementTransition.TransferInfo
                .create(imagePath!!, gamePlayView, 1f, 1f).setExitTranslationX(end).setExitTranslationY(top).setExitScaleX(scaleSize).setExitScaleY(scaleSize), TransferAnimationListener()) {
            startActivity(GameFreeActivity::class.java, arrayOf("code", "updateType"), code, "update")
            finish()
            overridePendingTransition(R.anim.app_no_activity_transfer_anim_in, R.anim.app_no_activity_transfer_anim_out)
        }
    }

    private fun shareImage(transferView: View, code: String, pngPath: String, imageScaleX: Float, imageScaleY: Float) {
        val statusBarHeight = getSafeTopInset()
        val screenWidth = DeviceUtil.getScreenWidth().toFloat()
        val screenHeight = DeviceUtil.getScreenHeight().toFloat()
        val scaleSize = screenWidth / min(transferView.width, transferView.height)
        // This offset uses fixed dp values rather than GameActivity.getReservedHeight(), so the
        // shared image lands at a different position from the game launches.
        val top = (screenHeight - Tools.dpToPx(186f) - transferView.height) / 2f + Tools.dpToPx(56f) + statusBarHeight / 4
        val end = (screenWidth - transferView.width) / 2f
        SharedElementTransition.startTransfer(
                activity, "GameActivity_ShareActivity", SharedElementTransition.TransferInfo.create(pngPath, transferView, imageScaleX, imageScaleY)
                .setExitTranslationX(end).setExitTranslationY(top).setExitScaleX(scaleSize).setExitScaleY(scaleSize), TransferAnimationListener()) {
            // openType is passed as the "type" extra, so the share screen knows which kind of game
            // it came from.
            startActivityForResult(ShareActivity::class.java, 10002, arrayOf("code", "type"), code, openType)
            finish()
            overridePendingTransition(R.anim.app_no_activity_transfer_anim_in, R.anim.app_no_activity_transfer_anim_out)
        }
    }

    /**
     * Reverses showUiAnimated. Only the llTools animation gets a listener, so action is tied to
     * that one animation ending.
     */
    private fun hideUiAnimated(action: () -> Unit) {
        rlTitle.animate().alpha(0f)
        llBottom.animate().alpha(0f)
        // A listener set on a ViewPropertyAnimator stays on that view's animator, so each show or
        // hide call replaces the previous action.
        llTools.animate().translationY(Tools.dpToPx(56f).toFloat()).setListener(object : TJAnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                action()
            }
        })
        btContinue.animate().translationY(Tools.dpToPx(80f).toFloat())
    }

    private fun showUiAnimated(action: () -> Unit) {
        rlTitle.animate().alpha(1f)
        llBottom.animate().alpha(1f)
        llTools.animate().translationY(0f).setListener(object : TJAnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                action()
            }
        })
        btContinue.animate().translationY(0f)
    }

    private fun onBackClick(view: View) {
        if (Tools.cantOnclik()) {
            return
        }
        finishWithAnimation()
    }

    private fun onGameViewClick(view: View) {
        if (Tools.cantOnclik()) {
            return
        }
        if (openType == 0) {
            launchGameActivity()
        } else {
            launchFreeGameActivity()
        }
    }

    override fun onBackPressed() {
        // This overrides the default back behaviour so the chrome animates out before finishing.
        finishWithAnimation()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the game view and clears every transfer tag this activity can start, so no
        // transfer state is left behind after destruction.
        gamePlayView.release()
        SharedElementTransition.clearTransfer(this, "IndexContinueActivity_GameActivity")
        SharedElementTransition.clearTransfer(this, "IndexActivity_GameActivity")
        SharedElementTransition.clearTransfer(this, "GameActivity_ShareActivity")
        dialog.destroy()
    }

    private fun getSafeTopInset(): Int {
        var targetInsetTop = 0
        // On Q and later, this returns the top safe inset in pixels from the display cutout. It
        // returns 0 on older versions or when the display has no cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val displayCutout = windowManager.defaultDisplay.cutout
            if (displayCutout != null) {
                targetInsetTop = displayCutout.safeInsetTop
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val rootWindowInsets = window.decorView.rootWindowInsets
            val displayCutout = rootWindowInsets.displayCutout
            if (displayCutout != null) {
                targetInsetTop = displayCutout.boundingRectTop.height() + displayCutout.boundingRectBottom.height()
            }
        }
        return targetInsetTop
    }

}
