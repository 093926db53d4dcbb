/*
 * Shows a list of subscription plans, lets the user buy one or restore an existing subscription,
 * and slides its panel in and out. onLoadData builds one Subscribe2Info row per entry of
 * titleResIds, and the billing listener later fills in the price and product code of rows matched
 * by plan index. Tapping a row launches a purchase for its sku. A successful purchase or a
 * non-empty restore query sets IS_SUBSCRIBE to true and returns RESULT_OK. billingListener is
 * registered in onInitView and removed before either exit path finishes, and again in onDestroy.
 */
package com.ixtafen.color.diamond.superui.activity

import android.animation.Animator
import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixtafen.color.diamond.superui.R
import com.ixtafen.color.diamond.superui.base.AppActivity
import com.ixtafen.color.diamond.superui.imp.TJAnimatorListener
import com.ixtafen.color.diamond.superui.model.list.Subscribe2Info
import com.ixtafen.color.diamond.superui.utils.GameConfigUtil
import com.ixtafen.lib.billing.ViewUpdater
import com.ixtafen.lib.billing.core.info.BillingEasyResult
import com.ixtafen.lib.billing.core.info.ProductInfo
import com.ixtafen.lib.billing.core.info.PurchaseInfo
import com.ixtafen.lib.billing.core.listener.BillingEasyListener
import com.ixtafen.lib.billing.core.listener.EasyCallBack
import com.tjbaobao.framework.base.BaseRecyclerAdapter
import com.tjbaobao.framework.ui.BaseRecyclerView
import com.tjbaobao.framework.utils.DeviceUtil
import com.tjbaobao.framework.utils.FontManager
import com.tjbaobao.framework.utils.Tools
import app.home.adapter.SubscribeListAdapter
import app.puzzle.GamePaths
import app.puzzle.PlanConstants
import dialog.CongratulationDialog
import dialog.TipDialog

class Subscribe2Activity : AppActivity() {

    /**
     * Shared with adapter, so every change here must be followed by notifyDataSetChanged to show
     * up in the list.
     */
    private val items: MutableList<Subscribe2Info> = ArrayList()
    private val adapter = SubscribeListAdapter(items)
    /**
     * Read once when the activity is constructed; it decides the first row's type and its title
     * and subtitle text.
     */
    private val isTrial = GameConfigUtil.IS_SUBSCRIBE_TRIAL.value<Boolean>()
    private val billingListener = BillingListener()
    /**
     * Makes the entrance animation run only on the first window focus, not every time focus comes
     * back.
     */
    private var pendingEnterAnimation = true

    override fun onInitValues(bundle: Bundle?) {
        r = false
        q = false
        super.onInitValues(bundle)
    }

    override fun onInitView() {
        setContentView(R.layout.subscribe_2_activity_layout)

        findViewById<BaseRecyclerView>(R.id.recyclerView).apply {
            toListView()
            addListViewItemDecoration()
            adapter = this@Subscribe2Activity.adapter
        }
        adapter.setOnItemClickListener(SkuItemClickListener())

        findViewById<TextView>(R.id.tvIndexTitle).let {
            FontManager.changeFont(it, GamePaths.boldTypeface)
        }
        findViewById<ConstraintLayout>(R.id.clIndex).apply {
            FontManager.changeFonts(this, GamePaths.regularTypeface)
            // The panel starts one full screen width to the right, and onWindowFocusChanged slides
            // it to 0.
            translationX = DeviceUtil.getScreenWidth().toFloat()
        }
        findViewById<TextView>(R.id.tvIndexTitle).alpha = 0f
        intent.getStringExtra("title")?.let {
            findViewById<TextView>(R.id.tvIndexTitle).text = it
        }
        findViewById<TextView>(R.id.tvIndexTitle).visibility = View.GONE

        // This button and onBackPressed both go through animateOutThen, so the activity finishes
        // only after the panel has slid out.
        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
            animateOutThen {
                ViewUpdater.removeListener(billingListener)
                finish()
                overridePendingTransition(R.anim.app_no_activity_transfer_anim_in,
                    R.anim.app_no_activity_transfer_anim_out)
            }
        }
        findViewById<TextView>(R.id.tvReset).setOnClickListener {
            // A tap is ignored when Tools.cantOnclik() returns true.
            if (Tools.cantOnclik()) {
                return@setOnClickListener
            }
            // Any "subs" purchase counts as subscribed and closes with RESULT_OK. An empty list
            // clears IS_SUBSCRIBE and shows the fail tip. A failed query only shows the network
            // tip and leaves the flag as it was.
            ViewUpdater.queryPurchases("subs", object : EasyCallBack<List<PurchaseInfo>>() {
                override fun callback(result: BillingEasyResult, t: List<PurchaseInfo>) {
                    if (result.isSuccess) {
                        if (t.isNotEmpty()) {
                            GameConfigUtil.IS_SUBSCRIBE.value(true)
                            setResult(Activity.RESULT_OK)
                            finish()
                        } else {
                            GameConfigUtil.IS_SUBSCRIBE.value(false)
                            TipDialog.getInstance(context, getStringById(R.string.tip_subscribe_fail),
                                getStringById(R.string.app_ok_big)).show()
                        }
                    } else {
                        TipDialog.getInstance(context, getStringById(R.string.tip_subscribe_network),
                            getStringById(R.string.app_ok_big)).show()
                    }
                }
            })
        }

        // The listener is added before bindActivity and connect, so callbacks started by connect
        // can reach it.
        ViewUpdater.addListener(billingListener)
        ViewUpdater.bindActivity(this)
        ViewUpdater.connect()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Also removed here because the restore and purchase paths call finish without going
        // through animateOutThen.
        ViewUpdater.removeListener(billingListener)
        TipDialog.dismissInstance()
    }

    override fun onBackPressed() {
        animateOutThen {
            ViewUpdater.removeListener(billingListener)
            finish()
            overridePendingTransition(R.anim.app_no_activity_transfer_anim_in,
                R.anim.app_no_activity_transfer_anim_out)
        }
    }

    override fun onLoadData() {
        items.clear()
        // Row 0 with isTrial false gets type 1, the month title and the "off" subtitle. With
        // isTrial true it gets type 0 and subscribe_1_title. Rows 1 and 2 are always type 1 with
        // their own titles. sku is getPlanPeriod(it + 1), so the rows carry plans 1 to 3.
        titleResIds.indices.forEach {
            items.add(Subscribe2Info().apply {
                if (it == 0) {
                    if (isTrial) {
                        type = 0
                    } else {
                        type = 1
                    }
                } else {
                    type = 1
                }
                if (isTrial || it != 0) {
                    title = getString(titleResIds[it])
                    subTitle = getString(R.string.subscribe_1_sub_title_on)
                } else {
                    title = getString(R.string.subscribe_2_sku2_month)
                    subTitle = getString(R.string.subscribe_1_sub_title_off)
                }
                sku = PlanConstants.getPlanPeriod(it + 1)
            })
        }
        adapter.notifyDataSetChanged()
    }

    private inner class SkuItemClickListener : BaseRecyclerAdapter.OnItemClickListener<BaseRecyclerView.BaseViewHolder, Subscribe2Info> {
        override fun onItemClick(holder: BaseRecyclerView.BaseViewHolder, info: Subscribe2Info, i: Int) {
            // Rows whose sku is null or empty do nothing when tapped.
            if (info.sku?.isNotEmpty() == true) {
                ViewUpdater.launchPurchase(activity, info.sku)
            }
        }
    }

    private inner class BillingListener : BillingEasyListener {
        /**
         * On a successful connection, connect is called again.
         */
        override fun onConnection(result: BillingEasyResult) {
            if (result.isSuccess) {
                ViewUpdater.connect()
            }
        }

        override fun onQueryProduct(result: BillingEasyResult, productInfoList: List<ProductInfo>) {
            if (result.isSuccess) {
                for (productInfo in productInfoList) {
                    if (productInfo.type == "subs") {
                        val index = PlanConstants.indexOfPlanPeriod(productInfo.code)
                        // The plan index is 1-based. With 3 rows only 1 to 3 pass, and index 2
                        // updates items[1]. Any other index is skipped.
                        if (index > 0 && index < items.size + 1) {
                            items[index - 1].let {
                                it.price = productInfo.price
                                it.sku = productInfo.code
                            }
                        }
                    }
                }
                // The list is refreshed once, after all rows are updated, and only when the query
                // succeeded.
                adapter.notifyDataSetChanged()
            }
        }

        /**
         * Any successful result counts, whatever the list holds. The activity finishes only when
         * the congratulation dialog is dismissed.
         */
        override fun onPurchases(result: BillingEasyResult, purchaseInfoList: List<PurchaseInfo>) {
            if (result.isSuccess) {
                GameConfigUtil.IS_SUBSCRIBE.value(true)
                setResult(Activity.RESULT_OK)
                CongratulationDialog(context).apply { setOnDismissListener { finish() } }.show()
            }
        }
    }

    /**
     * 退出时的动画
     */
    private fun animateOutThen(action: () -> Unit) {
        // The title fade and the panel slide run together. Only the slide has a listener, so
        // action runs when the slide ends.
        findViewById<TextView>(R.id.tvIndexTitle).animate()
            .alpha(0f)
        findViewById<ConstraintLayout>(R.id.clIndex).animate()
            .translationX(DeviceUtil.getScreenWidth().toFloat())
            .setListener(object : TJAnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    action()
                }
            })
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * 启动页面时的进入动画
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Focus without the flag, such as after a dialog closes, leaves the views where they are.
        if (hasFocus && pendingEnterAnimation) {
            pendingEnterAnimation = false
            findViewById<ConstraintLayout>(R.id.clIndex).animate().translationX(0f)
            findViewById<TextView>(R.id.tvIndexTitle).animate().alpha(1f)
        }
    }

    companion object {
        /**
         * This order sets both the row order and the plan number each row gets, which is its index
         * plus 1.
         */
        private val titleResIds = intArrayOf(R.string.subscribe_1_title, R.string.subscribe_2_sku3_month,
            R.string.subscribe_2_sku5_month)
    }
}
