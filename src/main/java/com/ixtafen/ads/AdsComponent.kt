/*
 * Wires ad mediation, consent screens, analytics endpoints and purchase checks behind the
 * SdkXComponent interface as one shared singleton. initialize runs first: it reads the store
 * channel, configures and starts AppLovin, and starts Adjust and the extra SDKs either at once or,
 * while the consent flow is pending, from the AppLovin callback. launchFlow later runs the
 * requested launch actions one by one through runLaunchChain, where only SHOW_POLICY does real
 * work. Events for endpoints that are not ready yet are queued in pendingEvents and replayed by
 * flushPendingEvents when that endpoint is enabled. The flags sdkInitialized and pendingAction
 * link the AppLovin callback to the launch chain, since either may finish first.
 */
package com.ixtafen.ads

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.core.net.toUri
import androidx.core.os.bundleOf
import policy.PolicyCallback
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinSdkSettings
import com.ixtafen.ad.card.IxtafenAdCard
import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.sdkx.EventEndPoint
import com.ixtafen.sdkx.LaunchAction
import com.ixtafen.sdkx.Purchase
import com.ixtafen.sdkx.SdkXComponent
import com.fineboost.sdk.dataacqu.YFDataAgent
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.yifants.sdk.purchase.VerifyHelper
import debug.DebugLog
import feedback.FeedbackDialog
import java.util.concurrent.CopyOnWriteArrayList

object AdsComponent : SdkXComponent {

    /**
     * Holds one deferred step that onAppLovinInitialized runs once and then clears; a new
     * assignment replaces the old one, so only the last one set runs.
     */
    private var pendingAction: (() -> Unit)? = null
    /**
     * Written only in onAppLovinInitialized and read by launch code.
     */
    @Volatile
    private var sdkInitialized = false
    private var firebaseAnalytics: FirebaseAnalytics? = null
    private var policyChecked = false
    /**
     * Reported to the launch callback when the chain finishes; set to the first requested action.
     */
    private var launchAction: LaunchAction = LaunchAction.SHOW_POLICY
    private lateinit var app: Application
    /**
     * Cleared when the policy dialog has to be shown, which stops the chain's end from enabling
     * AdFlow on the main thread.
     */
    private var autoShowPolicy: Boolean = true
    @Volatile
    private var adCardReady = false
    @Volatile
    private var policyRequired: Boolean = false
    @Volatile
    private var policy2Pending: Boolean = false
    private var channel: String = "Google Play"
    @Volatile
    private var adjustEnabled = false
    @Volatile
    private var umengEnabled = false
    /**
     * Copy-on-write, so trackEvent can add entries while flushPendingEvents iterates its filtered
     * copy.
     */
    private val pendingEvents = CopyOnWriteArrayList<CacheEvent>()

    /**
     * The flag pair picks the work. (true, true) fetches remote config and starts Umeng; (true,
     * false), used before the dialog, only fetches config; (false, false), used after accept, only
     * starts Umeng.
     */
    private fun onLaunchReady(activity: AppCompatActivity, policyDone: Boolean, forceStart: Boolean) {
        firebaseAnalytics?.let {
            if (forceStart || policyDone) {
                // With a 3600-second interval, values fetched within the last hour are served from
                // cache.
                FirebaseRemoteConfig.getInstance().setConfigSettingsAsync(FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(3600L).build())
                FirebaseRemoteConfig.getInstance().fetchAndActivate()
            }
        }

        if (forceStart || !policyDone) {
            startUmeng(activity)
            flushPendingEvents(EventEndPoint.UMENG)
            // If AppLovin is not ready yet, runLaunchChain's end defers the flow into
            // pendingAction instead.
            if (sdkInitialized) {
                AdFlow.instance.showFlow(activity)
            }
        }
    }

    /**
     * The endpoint flag is set before replaying, so trackEvent inside the loop sends directly
     * instead of queueing again; YF has no flag here and relies on isYfReady.
     */
    private fun flushPendingEvents(point: EventEndPoint) {
        if (point == EventEndPoint.UMENG) {
            umengEnabled = true
        } else if (point == EventEndPoint.ADJUST) {
            adjustEnabled = true
        }
        if (pendingEvents.isNotEmpty()) {
            val pending = pendingEvents
                .filter { it.endPoint === point }

            for (event in pending) {
                if (event.isEvent)
                    trackEvent(point, event.key, event.params)
                else
                    setUserProperty(point, event.key, event.value!!)
            }
            // Only the replayed entries are removed, so entries for other endpoints stay queued.
            pendingEvents.removeAll(pending.toSet())
        }
    }

    /**
     * Starts the extra SDKs before setting sdkInitialized and running pendingAction, so a deferred
     * action sees Adjust enabled and the flag set; the broadcast is limited to this app's package.
     */
    private fun onAppLovinInitialized(withExtra: Boolean, initExtra: () -> Unit, context: Application, configuration: AppLovinSdkConfiguration) {
        if (withExtra) {
            initExtra()
        }
        sdkInitialized = true
        pendingAction?.invoke()
        pendingAction = null
        Intent("APPLOVIN_INITIALIZED")
            .apply { setPackage(context.packageName) }
            .let(context::sendBroadcast)
        logMessage("AppLovinSdk inited")
    }

    /**
     * The ad card starts only when the remote app id is non-empty, and adCardReady turns true only
     * after its init inside the posted task, which keeps hasAdCard and showAdCard from reaching it
     * early.
     */
    private fun initSdks(context: Context) {
        getRemoteString("sdkX_ixtafen_app_id")?.takeIf(::isNotEmptyString)?.let { appId ->
            postTask {
                if (isTestMode() || isDebugBuild()) {
                    DebugLog.setDebug(true)
                    IxtafenAdCard.setDebug(true)
                }
                IxtafenAdCard.init(context, appId, channel)
                IxtafenAdCard.initYFDataAgent()
                adCardReady = true
                logMessage("IxtafenAdCard inited")
            }
        }

        postTask {
            VerifyHelper.getInstance().init(context)
        }
    }

    /**
     * Advances by recursion through each step's callback. A step reporting false stops the chain
     * and reports that step's action with false; for example [SHOW_POLICY, LOGIN] with a declined
     * policy gives (SHOW_POLICY, false) and LOGIN never runs.
     */
    private fun runLaunchChain(
        list: List<Pair<(AppCompatActivity, (Boolean) -> Unit) -> Unit, LaunchAction>>,
        index: Int,
        activity: AppCompatActivity,
        callback: (LaunchAction, Boolean) -> Unit
    ) {
        if (index < list.size) {
            list[index].first.invoke(activity) { ok ->
                if (ok) {
                    runLaunchChain(list, index + 1, activity, callback)
                } else {
                    callback(list[index].second, false)
                }
            }
        } else {
            // policyChecked is true only when showPolicy took the dialog path; otherwise remote
            // config and Umeng are started here.
            if (policyChecked) {
                if (sdkInitialized) {
                    AdFlow.instance.showFlow(activity)
                }
            } else {
                onLaunchReady(activity, true, true)
            }
            // If AppLovin is still initializing, showing the flow is deferred to its callback.
            if (!sdkInitialized) {
                pendingAction = {
                    AdFlow.instance.showFlow(activity)
                }
            } else if (autoShowPolicy) {
                ContextCompat.getMainExecutor(activity).execute(::enableFeatures)
            }
            AdFlow.instance.setDismissable(false)
            // The YF banner and queued YF events are released only when the consent flow was
            // pending at initialize.
            if (policy2Pending) {
                showYfBanner(activity)
                flushPendingEvents(EventEndPoint.YF)
            }
            finishLaunch(activity)
            callback(launchAction, true)
        }
    }

    private fun enableFeatures() {
        AdFlow.instance.setEnabled(true)
    }

    private fun showAdCardWithParams(eventParams: Map<String, Any?>) {
        for (param in eventParams) {
            IxtafenAdCard.setGlobalVariable(param.key, param.value)
        }
        IxtafenAdCard.show(currentActivity())
    }

    private fun showFeedbackDialog(activity: AppCompatActivity, version: String?) {
        FeedbackDialog.show(activity, version, getRemoteString("sdkX_ixtafen_app_id"))
    }

    /**
     * Two modes. With policyRequired, AppLovin's own terms flow handles consent; when AppLovin is
     * not ready and isAcceptPolicy2 is unset, the chain waits until pendingAction stores the flag
     * and continues. Otherwise the EwPolicySDK dialog is used unless acceptance is already known.
     */
    private fun showPolicy(activity: AppCompatActivity, callback: (Boolean) -> Unit) {
        if (this.policyRequired) {
            val policy2 = prefs(activity).getBoolean("isAcceptPolicy2", false)
            if (!sdkInitialized && !policy2) {
                pendingAction = {
                    prefs(activity).edit {
                        putBoolean("isAcceptPolicy2", true)
                    }
                    callback(true)
                }
            } else callback(true)
            return
        }

        // Set only on the dialog path, which runLaunchChain checks at its end.
        policyChecked = true
        if (EwPolicySDK.isPolicyAccepted(activity) || prefs(activity).getBoolean("isAcceptPolicy", false)) {
            onLaunchReady(activity, true, true)
            callback(true)
            return
        }

        // After acceptance the chain ends without enabling AdFlow, because autoShowPolicy stays
        // false.
        autoShowPolicy = false
        onLaunchReady(activity, true, false)

        showPolicyDialog(EwPolicySDK.createDialog(activity).setMode(2).setCallback(object : PolicyCallback {
            override fun onDecline() {
                // Decline reports the refusal to Umeng and stops the chain with false.
                UMConfigure.submitPolicyGrantResult(activity, false)
                callback(false)
            }

            override fun onAccept() {
                prefs(activity).edit {
                    putBoolean("isAcceptPolicy", true)
                }
                onLaunchReady(activity, false, false)
                callback(true)
            }
        }))
    }

    /**
     * Actions other than SHOW_POLICY map here and let the chain continue at once.
     */
    private fun skipAction(activity: AppCompatActivity, callback: (Boolean) -> Unit) {
        callback(true)
    }

    override fun checkNetworkAvailable(activity: Activity): Boolean = isNetworkAvailable(activity)

    override fun getChannel(): String = channel

    /**
     * Returns an empty string until launchFlow has created firebaseAnalytics.
     */
    override fun getOnlineParam(key: String): String {
        return if (firebaseAnalytics == null) ""
        else FirebaseRemoteConfig.getInstance().getString(key)
    }

    /**
     * adCardReady keeps IxtafenAdCard from being queried before init.
     */
    override fun hasAdCard(): Boolean = adCardReady && IxtafenAdCard.hasAd(currentActivity())

    /**
     * A null list means [SHOW_POLICY]; an empty list goes straight to the chain's end and reports
     * the previous launchAction.
     */
    override fun launchFlow(activity: AppCompatActivity, list: List<LaunchAction>?, callback: (LaunchAction, Boolean) -> Unit) {
        prepareLaunch(activity)
        val actions = list ?: listOf(LaunchAction.SHOW_POLICY)
        val stepsByAction = mapOf<LaunchAction, (AppCompatActivity, (Boolean) -> Unit) -> Unit>(
            LaunchAction.CHECK_PERMISSIONS to ::skipAction,
            LaunchAction.SHOW_POLICY to ::showPolicy,
            LaunchAction.LOGIN to ::skipAction,
            LaunchAction.CHECK_REAL_NAME to ::skipAction,
            LaunchAction.CHECK_GAME_TIME to ::skipAction,
        )
        if (actions.isNotEmpty()) {
            this.launchAction = actions.first()
        }
        // Set before the chain runs, so the first launch already fetches remote config.
        if (isNotEmptyString(ManifestReader(activity).read("google_app_id"))) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(activity)
        }
        // Every action passed in must have an entry in stepsByAction.
        runLaunchChain(actions.map { stepsByAction[it]!! to it }, 0, activity, callback)
    }

    /**
     * Must run before launchFlow and trackEvent, since app and policyRequired are set here.
     */
    fun initialize(context: Application) {
        this.app = context
        initBase(context)
        initAnalytics(context)
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData?.run {
            if (containsKey("APP_STORE")) {
                // The meta-data value goes through toString, so a numeric value becomes text;
                // without APP_STORE the channel stays "Google Play".
                channel = get("APP_STORE").toString()
                setStoreChannel(channel)
            }
        }

        // toBoolean gives true only for "true" in any case; null or any other text gives false.
        this.policyRequired = getRemoteString("sdkX_max_cmp").toBoolean()

        val settings = AppLovinSdkSettings(context)
        settings.setExceptionHandlerEnabled(false)
        if (!isDebugBuild()) {
            settings.setCreativeDebuggerEnabled(false)
        }
        MaxAdUnits.getAdUnitIds(context)?.let {
            settings.setInitializationAdUnitIds(it)
        }
        if (this.policyRequired) {
            settings.termsAndPrivacyPolicyFlowSettings.apply {
                setEnabled(true)
                setPrivacyPolicyUri(getRemoteString("sdkX_policy_url").toUri())
                getRemoteString("sdkX_terms_url").takeIf(::isNotEmptyString)?.let {
                    setTermsOfServiceUri(it.toUri())
                }
                if (isDebugBuild()) {
                    setDebugUserGeography(AppLovinSdkConfiguration.ConsentFlowUserGeography.GDPR)
                }
            }
        }

        // Example: policyRequired true and isAcceptPolicy2 unset gives true, so initExtra runs
        // from the AppLovin callback; otherwise it runs at once below and the callback skips it.
        this.policy2Pending = this.policyRequired && !prefs(context).getBoolean("isAcceptPolicy2", false)

        val initExtra = fun() {
            initAdjust(context)
            flushPendingEvents(EventEndPoint.ADJUST)
            initSdks(context)
        }

        val instance = AppLovinSdk.getInstance(settings, context)
        instance.mediationProvider = "max"
        // While the consent flow is pending, the extra SDKs start only after AppLovin is ready
        instance.initializeSdk { configuration ->
            onAppLovinInitialized(this.policy2Pending, initExtra, context, configuration)
        }
        setupAppLovin(context, false, true, !this.policy2Pending)
        context.registerActivityLifecycleCallbacks(ReferrerInstallTracker())

        if (!this.policy2Pending) {
            initExtra()
        }

    }

    /**
     * YF values are queued until isYfReady; Firebase values are sent as strings and dropped while
     * analytics is unset; other endpoints are ignored.
     */
    override fun setUserProperty(endPoint: EventEndPoint, key: String, value: Any) {
        when (endPoint) {
            EventEndPoint.YF -> {
                if (isYfReady()) sendYfProperty(key, value)
                else pendingEvents.add(CacheEvent(false, endPoint, key, null, value))
            }

            EventEndPoint.FIREBASE -> firebaseAnalytics?.setUserProperty(key, value.toString())

            else -> {}
        }
    }

    /**
     * Ignored until adCardReady; the params are applied on the UI thread just before showing.
     */
    override fun showAdCard(eventParams: Map<String, Any?>) {
        if (adCardReady) {
            currentActivity().runOnUiThread { showAdCardWithParams(eventParams) }
        }
    }

    override fun showFeedback() {
        (currentActivity() as? AppCompatActivity)?.let {
            // versionName may be null and is passed on unchanged.
            val version = it.packageManager.getPackageInfo(it.packageName, 0).versionName
            it.runOnUiThread {
                showFeedbackDialog(it, version)
            }
        }
    }

    /**
     * In consent-flow mode the remote policy URL opens only if some activity can handle it;
     * otherwise the built-in legal page opens.
     */
    override fun showPrivatePolicy(activity: Activity) {
        if (this.policyRequired) {
            Intent(Intent.ACTION_VIEW, getRemoteString("sdkX_policy_url").toUri())
                .takeIf { it.resolveActivity(activity.packageManager) != null }
                ?.let(activity::startActivity)
        } else {
            openLegalPage(activity, true)
        }
    }

    override fun showTerms(activity: Activity) {
        if (this.policyRequired && isNotEmptyString(getRemoteString("sdkX_terms_url"))) {
            Intent(Intent.ACTION_VIEW, getRemoteString("sdkX_terms_url").toUri())
                .takeIf { it.resolveActivity(activity.packageManager) != null }
                ?.let(activity::startActivity)
        } else {
            openLegalPage(activity, false)
        }
    }

    /**
     * Adjust sends only the key as an event token and ignores the map; Adjust, Umeng and YF queue
     * while not ready, while Firebase drops events while analytics is unset.
     */
    override fun trackEvent(endPoint: EventEndPoint, key: String, map: Map<String, Any>?) {
        when (endPoint) {
            EventEndPoint.YF -> {
                if (isYfReady()) YFDataAgent.trackEvents(key, map)
                else pendingEvents.add(CacheEvent(true, endPoint, key, map))
            }

            EventEndPoint.ADJUST -> {
                if (this.adjustEnabled) Adjust.trackEvent(AdjustEvent(key))
                else pendingEvents.add(CacheEvent(true, endPoint, key, map))
            }

            EventEndPoint.FIREBASE -> {
                // bundleOf throws IllegalArgumentException for value types a Bundle cannot hold.
                firebaseAnalytics?.logEvent(key, if (map == null) Bundle() else bundleOf(*map.toList().toTypedArray()))
            }

            EventEndPoint.UMENG -> {
                if (this.umengEnabled) {
                    // An empty map is sent through the plain onEvent call.
                    if (map == null || map.isEmpty()) {
                        MobclickAgent.onEvent(app, key)
                    } else {
                        MobclickAgent.onEventObject(app, key, map)
                    }
                } else pendingEvents.add(CacheEvent(true, endPoint, key, map))
            }

            else -> {}
        }
    }

    /**
     * The purchase type is lower-cased from its toString form before verification.
     */
    override fun verifyPurchase(purchase: Purchase) {
        VerifyHelper.getInstance().verifyPurchase(purchase.type.toString().lowercase(), purchase.skuId, purchase.price, purchase.priceMicros, purchase.currencyCode, purchase.orderId, purchase.purchaseToken, purchase.purchaseTime, null)
    }

}
