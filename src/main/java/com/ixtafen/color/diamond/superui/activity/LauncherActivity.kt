/*
 * Shows a launch animation while a background thread copies bundled assets into app storage and
 * the image and texture tables, then opens the tutorial or the index screen. onInitView asks for a
 * resource config update and registers an end listener on the Lottie view. onWindowFocusChanged
 * starts playback the first time the window gains focus. onLoadData runs three import steps in
 * order on the IO thread, then sets dataReady on the UI thread. startNextScreen is called by
 * whichever of the animation end and the data step finishes second, and back presses are ignored.
 */
package com.ixtafen.color.diamond.superui.activity

import android.animation.Animator
import android.os.Bundle
import com.airbnb.lottie.LottieAnimationView
import com.diamond.art.color.by.number.R
import com.ixtafen.color.diamond.superui.R.id
import com.ixtafen.color.diamond.superui.base.AppActivity
import com.ixtafen.color.diamond.superui.model.config.res.ResConfigInfo
import com.ixtafen.color.diamond.superui.model.config.res.ResItemInfo
import com.ixtafen.color.diamond.superui.utils.GameConfigUtil
import com.ixtafen.ads.AdsComponent
import com.google.gson.Gson
import com.tjbaobao.framework.base.BaseApplication
import com.tjbaobao.framework.database.TJDataBaseHelper
import com.tjbaobao.framework.utils.FileUtil
import com.tjbaobao.framework.utils.LogUtil
import com.tjbaobao.framework.utils.RxJavaUtil
import com.tjbaobao.framework.utils.Tools
import app.dao.ImageDao
import app.dao.TextureDao
import app.dao.TextureGroupDao
import model.ImageObject
import model.Texture
import model.TextureGroup
import app.puzzle.GamePaths
import app.puzzle.ResConfigUpdater
import java.io.File
import java.io.IOException
import java.util.UUID

class LauncherActivity : AppActivity() {
    /**
     * Set by the animation end callback; together with dataReady it decides which of the two
     * callbacks calls startNextScreen.
     */
    private var animationEnded = false
    private var dataReady = false
    /**
     * Lets playAnimation run on the first focus gain only, so later focus changes on this screen
     * do not restart the animation.
     */
    private var lottieStartPending = true

    override fun onInitValues(savedInstanceState: Bundle?) {
        super.onInitValues(savedInstanceState)
        q = false
        r = false
    }

    override fun onInitView() {
        setContentView(R.layout.launcher_activity_layout)
        ResConfigUpdater.requestUpdate(null)
        // At 1.5x speed a clip authored to last 3 seconds ends after 2 seconds, which is how long
        // the screen shows before the data check.
        findViewById<LottieAnimationView>(id.lottieView).speed = 1.5f
        findViewById<LottieAnimationView>(id.lottieView).addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            // The flag is set before the check, so if the imports are still running, onUIThread
            // later sees animationEnded and starts the next screen itself.
            override fun onAnimationEnd(animation: Animator) {
                animationEnded = true
                if (dataReady) {
                    startNextScreen()
                }
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })
    }

    override fun onLoadData() {
        RxJavaUtil.runOnIOToUI(object : RxJavaUtil.RxTask<Any?>() {
            // Runs after onIOThread. dataReady is set here, on the UI thread like animationEnded,
            // so the animation callback never leaves before all three imports are done, nor
            // starts the next screen a second time.
            override fun onUIThread() {
                dataReady = true
                if (animationEnded) {
                    startNextScreen()
                }
            }

            // Each step checks storage or the database before copying, so on later launches most
            // of this work is skipped.
            override fun onIOThread() {
                loadLocalResConfig()
                copyGameResTextures()
                setupTutorialRes()
            }
        })
    }

    /**
     * Reads the bundled JSON config and, only when its version is newer than the stored one,
     * copies each listed item's tj and png files out of assets and inserts or updates its ImageDao
     * row. An exception while parsing or importing is logged, and LOCAL_RES_VERSION is not
     * advanced, so the import runs again on the next launch.
     */
    private fun loadLocalResConfig() {
        val inputSteam = Tools.getAssetsInputSteam("diamond_super_ui_res_local.config")
        if (inputSteam != null) {
            val json = FileUtil.Reader.readToText(inputSteam)
            try {
                val info = Gson().fromJson(json, ResConfigInfo::class.java)
                if (info != null) {
                    val currentVersion = GameConfigUtil.LOCAL_RES_VERSION.value() as Int
                    // Only import bundled resources when the bundled config is newer
                    if (currentVersion < info.version) {
                        if (!info.recommendList.isNullOrEmpty()) {
                            val recommendJson = Gson().toJson(info.recommendList)
                            // The bundled recommend list is written only when none is stored yet,
                            // so an existing list is kept.
                            if (GameConfigUtil.RECOMMEND.value<String?>() == null) {
                                GameConfigUtil.RECOMMEND.value(recommendJson)
                            }
                        }
                        val db =
                            TJDataBaseHelper.create(BaseApplication.getContext()).database
                        val itemList = info.itemList
                        // The map is read once before the loop, so rows saved inside the loop are
                        // not added to it.
                        val imageObjectMap = ImageDao.findAllAsMap()
                        if (itemList != null) {
                            // endTransaction in finally commits only if setTransactionSuccessful
                            // was reached; otherwise the row writes roll back, while files already
                            // copied stay on disk.
                            db.beginTransaction()
                            try {
                                for (itemInfo in itemList) {
                                    val tjPath = "game_res/${itemInfo.name}"
                                    val pngPath = "game_res_png/${itemInfo.img}"
                                    val itemName = itemInfo.name
                                    val dstTjPath = GamePaths.getGameResResDir() + itemName
                                    val dstPngDir = GamePaths.getGameResImageDir()
                                    // Every "tj" in the name is replaced, so "house.tj" becomes
                                    // "house.png" and "tjx.tj" becomes "pngx.png".
                                    val dstPngPath = dstPngDir + itemName.replace("tj", "png")
                                    // When both files already exist nothing is copied; the stored
                                    // row only gets its layerNum filled in if it is still 0.
                                    if (FileUtil.exists(dstTjPath) && FileUtil.exists(dstPngPath)) {
                                        if (imageObjectMap.containsKey(itemInfo.name)) {
                                            val obj = imageObjectMap[itemInfo.name]
                                            if (obj != null && obj.layerNum == 0) {
                                                ImageDao.updateLayerNum(itemInfo.name, itemInfo.layerNum)
                                            }
                                        }
                                    } else {
                                        val tjInput = Tools.getAssetsInputSteam(tjPath)
                                        if (tjInput != null) {
                                            FileUtil.delFileIfExists(dstTjPath)
                                            FileUtil.copyFile(tjInput, dstTjPath)
                                        }
                                        val pngInput = Tools.getAssetsInputSteam(pngPath)
                                        if (pngInput != null) {
                                            FileUtil.delFileIfExists(dstPngPath)
                                            FileUtil.copyFile(pngInput, dstPngPath)
                                        }
                                        // A known item only has its two paths updated; an unknown
                                        // one gets a new row as a system item not marked new.
                                        if (imageObjectMap.containsKey(itemInfo.name)) {
                                            ImageDao.updateImagePath(itemInfo.name, dstPngPath)
                                            ImageDao.updatePath(itemInfo.name, dstTjPath)
                                        } else {
                                            saveResItem(itemInfo, dstPngPath, dstTjPath, true, false)
                                        }
                                    }
                                }
                                db.setTransactionSuccessful()
                            } finally {
                                db.endTransaction()
                            }
                        }
                        GameConfigUtil.LOCAL_RES_VERSION.setValue(info.version)
                    }
                }
            } catch (e: Exception) {
                LogUtil.exception(e)
            }
        }
    }

    /**
     * Each subfolder of game_res_texture is a texture group code. Groups already stored are
     * skipped whole, so their files are not copied again. For a new group the group row is saved
     * first, then every file in the folder is copied to the res dir under its texture code and a
     * Texture row is written for files whose url is not yet stored.
     */
    private fun copyGameResTextures() {
        try {
            val manager = assets
            val list = manager.list("game_res_texture")
            val existsGroupCode = TextureGroupDao.findAllCodes()
            if (list != null) {
                for (code in list) {
                    if (!existsGroupCode.contains(code)) {
                        val urlList = manager.list("game_res_texture${File.separator}$code")
                        TextureGroup().run {
                            setType("system")
                            setCode(code)
                            setSortIndex(0)
                            // A code such as "free_01" gives free 1, while "pack2" gives 0.
                            setFree(if (code.contains("free")) 1 else 0)
                            TextureGroupDao.saveTextureGroup(this)
                            for (url in urlList!!) {
                                val storedTexture = TextureDao.findByUrl(url)
                                // An existing texture keeps its code, so its png is overwritten in
                                // place; a new one gets a random UUID as its file name and code.
                                val textureId: String = if (storedTexture != null) {
                                    storedTexture.code
                                } else {
                                    UUID.randomUUID().toString()
                                }
                                val savePath = GamePaths.getGameResResDir() + "$textureId.png"
                                val inputSteam = Tools.getAssetsInputSteam("game_res_texture${File.separator}$code${File.separator}$url")
                                if (inputSteam != null) {
                                    FileUtil.copyFile(inputSteam, savePath)
                                    if (storedTexture == null) {
                                        val texture = Texture()
                                        texture.setUrl(url)
                                        texture.setCode(textureId)
                                        texture.setPath(savePath)
                                        texture.setGroupCode(code)
                                        TextureDao.saveTexture(texture)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: IOException) {
            LogUtil.exception(e)
        }
    }

    /**
     * Returns early when both tutorial files exist; otherwise copies whichever assets are found,
     * overwriting any old file, and then inserts a tutorial image row if no row with this code
     * exists yet.
     */
    private fun setupTutorialRes() {
        val tutorialId = "21180101-1"
        val tutorialAssetTj = "tutorial_res/$tutorialId.tj"
        val tutorialAssetPng = "tutorial_res/$tutorialId.png"
        val tutorialPathTj = GamePaths.getGameResResDir() + "$tutorialId.tj"
        val tutorialPathPng = GamePaths.getGameResImageDir() + "$tutorialId.png"

        if (FileUtil.exists(tutorialPathTj) && FileUtil.exists(tutorialPathPng)) {
            return
        }

        Tools.getAssetsInputSteam(tutorialAssetTj)?.let {
            FileUtil.delFileIfExists(tutorialPathTj)
            FileUtil.copyFile(it, tutorialPathTj)
        }
        Tools.getAssetsInputSteam(tutorialAssetPng)?.let {
            FileUtil.delFileIfExists(tutorialPathPng)
            FileUtil.copyFile(it, tutorialPathPng)
        }

        // This check runs whether or not the copies above found their assets.
        if (!ImageDao.existsByCode(tutorialId)) {
            val imageObject = ImageObject().apply {
                code = tutorialId
                name = tutorialId
                path = tutorialPathTj
                imagePath = tutorialPathPng
                isFree = true
                version = 1
                layerNum = 1
                showAt = 0
                lockType = 0
                isSystem = true
                isNew = true
                isTutorial = true
            }
            ImageDao.saveImage(imageObject)
        }
    }

    private fun startNextScreen() {
        // The SDK's launch flow (the policy dialog until it is accepted) comes first; a decline
        // ends the launch.
        AdsComponent.launchFlow(this, null) { _, accepted ->
            if (!accepted) {
                finish()
                return@launchFlow
            }
            // IS_SHOW_TUTORIAL picks TutorialNewActivity when true and IndexActivity when false.
            val isShowTutorial = GameConfigUtil.IS_SHOW_TUTORIAL.value() as Boolean
            if (isShowTutorial) {
                startActivityAndFinish(TutorialNewActivity::class.java)
            } else {
                startActivityAndFinish(IndexActivity::class.java)
            }
            // Called right after startActivityAndFinish so the app's own enter and exit animations
            // replace the default transition for this switch.
            overridePendingTransition(R.anim.app_no_activity_transfer_anim_in, R.anim.app_no_activity_transfer_anim_out)
        }
    }

    /**
     * Builds an ImageObject from one config item and saves it. code and name are both the item
     * name, the key that loadLocalResConfig looks up in findAllAsMap. isFree follows lockType:
     * lockType 0 gives true, while lockType 1 gives false.
     */
    private fun saveResItem(
        resItemInfo: ResItemInfo,
        localImagePath: String,
        localObjectPath: String,
        isLocalDownload: Boolean,
        isNew: Boolean
    ) {
        ImageObject().apply {
            code = resItemInfo.name
            name = resItemInfo.name
            path = localObjectPath
            imagePath = localImagePath
            isFree = resItemInfo.lockType == 0
            version = resItemInfo.v
            layerNum = resItemInfo.layerNum
            showAt = resItemInfo.showAt
            lockType = resItemInfo.lockType
            isSystem = isLocalDownload
            this.isNew = isNew
            // Result is not used
            resItemInfo.theme == "default"
            ImageDao.saveImage(this)
        }
    }

    /**
     * The first time the window gains focus the flag is cleared and the animation starts;
     * onAnimationEnd then drives the switch to the next screen.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (lottieStartPending && hasFocus) {
            lottieStartPending = false
            findViewById<LottieAnimationView>(id.lottieView).playAnimation()
        }
    }

    /**
     * super is not called, so this screen only goes away through finish or startActivityAndFinish
     * in startNextScreen.
     */
    override fun onBackPressed() {
        // Disable exit
    }
}
