/*
 * Hosts the free-drawing circle editor. Intent extras name the work and say whether a save is an
 * update or an add; onInitView binds the layout and attaches the listener inner classes; the first
 * window focus makes gameFreeView load the work. GameFreeView reports circle, scale, undo/redo and
 * load events through ViewEventHandler, which keeps the counter, size slider, color and texture
 * pickers, layer list and Done button in step, reaching the UI thread through small task objects.
 * The tool buttons, floating menu and switchPanel hide the side panels before one is opened, and
 * shrink or restore the tool bars. Back and Done save on an IO thread, notify IndexActivity's
 * listener, then finish or open ShareActivity.
 */
package com.ixtafen.color.diamond.superui.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import common.IoUtil;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.diamond.art.color.by.number.R;
import com.ixtafen.color.diamond.superui.adapter.free.GameFreeLayerAdapter;
import com.ixtafen.color.diamond.superui.base.AppActivity;
import com.ixtafen.color.diamond.superui.imp.TJAnimatorListener;
import com.ixtafen.color.diamond.superui.listener.GameFreeViewListener;
import com.ixtafen.color.diamond.superui.listener.OnItemClickListener;
import com.ixtafen.color.diamond.superui.model.config.game_free.GameFreeCircleInfo;
import com.ixtafen.color.diamond.superui.model.config.game_free.GameFreeColorInfo;
import com.ixtafen.color.diamond.superui.model.config.game_free.GameFreeConfigInfo;
import com.ixtafen.color.diamond.superui.model.config.game_free.GameFreeLayerInfo;
import com.ixtafen.color.diamond.superui.model.list.game.TXGroupInfo;
import com.ixtafen.color.diamond.superui.model.list.game.TXItemInfo;
import com.ixtafen.color.diamond.superui.ui.GameBgChooseView;
import com.ixtafen.color.diamond.superui.ui.ImageTipView;
import com.ixtafen.color.diamond.superui.ui.TJFloatingMenu;
import com.ixtafen.color.diamond.superui.ui.game.TextureChooseView;
import com.ixtafen.color.diamond.superui.ui.game.TouchAnimView;
import com.ixtafen.color.diamond.superui.ui.game_free.GameFreeBgEditView;
import com.ixtafen.color.diamond.superui.ui.game_free.GameFreeChooseView;
import com.ixtafen.color.diamond.superui.ui.game_free.GameFreeCircleErrorTipView;
import com.ixtafen.color.diamond.superui.ui.game_free.GameFreeCircleTipView;
import com.ixtafen.color.diamond.superui.ui.game_free.GameFreeColorListView;
import com.ixtafen.color.diamond.superui.ui.game_free.GameFreeLayerView;
import com.ixtafen.color.diamond.superui.ui.game_free.GameFreeNumRemainView;
import com.ixtafen.color.diamond.superui.ui.game_free.GameFreeSizePreView;
import com.ixtafen.color.diamond.superui.ui.game_free.GameFreeSizeProgressView;
import com.ixtafen.color.diamond.superui.ui.game_free.GameFreeView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tjbaobao.framework.listener.OnProgressBarListener;
import com.tjbaobao.framework.utils.FileUtil;
import com.tjbaobao.framework.utils.ImageUtil;
import com.tjbaobao.framework.utils.ResourcesGetTools;
import com.tjbaobao.framework.utils.RxJavaUtil;
import com.tjbaobao.framework.utils.Tools;

import app.circle.render.TextureBitmapCache;
import app.puzzle.GamePaths;
import app.puzzle.SharedElementTransition;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;


public class GameFreeActivity extends AppActivity{
    @BindView(R.id.game_free_view)
    GameFreeView gameFreeView;
    @BindView(R.id.game_free_choose_view)
    GameFreeChooseView gameFreeChooseView;
    @BindView(R.id.game_free_size_pro_view)
    GameFreeSizeProgressView gameFreeSizeProgressView;
    @BindView(R.id.game_free_size_pre_view)
    GameFreeSizePreView gameFreeSizePreView;
    @BindView(R.id.game_free_circle_tip_view)
    GameFreeCircleTipView gameFreeCircleTipView;
    @BindView(R.id.game_free_circle_error_tip_view)
    GameFreeCircleErrorTipView gameFreeCircleErrorTipView;
    @BindView(R.id.game_free_num_remain_view)
    GameFreeNumRemainView gameFreeNumRemainView;
    @BindView(R.id.game_free_color_list_view)
    GameFreeColorListView colorListView;
    @BindView(R.id.texture_choose_view)
    TextureChooseView textureChooseView;
    @BindView(R.id.game_bg_choose_view)
    GameBgChooseView gameBgChooseView;
    @BindView(R.id.touch_anim_view)
    TouchAnimView touchAnimView;
    @BindView(R.id.iv_done)
    ImageView ivDone;
    @BindView(R.id.iv_tools_eraser)
    ImageTipView ivToolsEraser;
    @BindView(R.id.iv_tools_back)
    ImageView ivToolsBack;
    @BindView(R.id.iv_tools_redo)
    ImageView ivToolsRedo;
    @BindView(R.id.iv_tools_tinting)
    ImageTipView ivToolsTinting;
    @BindView(R.id.iv_tools_pic)
    ImageTipView ivToolsPic;
    @BindView(R.id.game_free_bg_edit_view)
    GameFreeBgEditView gameFreeBgEditView;
    @BindView(R.id.view_bg)
    View viewBg;
    /**
     * Work code from the "code" extra; it names the loaded work, the background image file and the
     * value passed to ShareActivity.
     */
    private String gameCode;
    /**
     * Only "update" or "add" makes a successful save call IndexActivity's listener; any other
     * value, null included, notifies nothing.
     */
    private String updateType;
    @BindView(R.id.tj_floating_menu)
    TJFloatingMenu tjFloatingMenu;
    @BindView(R.id.textureIv)
    RoundedImageView textureImageView;
    @BindView(R.id.game_free_layer_view)
    GameFreeLayerView gameFreeLayerView;
    @BindView(R.id.ll_tools)
    View llTools;
    @BindView(R.id.lottieLoadAnimView)
    LottieAnimationView lottieLoadAnimView;
    /**
     * Created in onInitView; onActivityResult forwards every result to it, and ResourcesListener
     * receives what it produces.
     */
    private ResourcesGetTools resourcesGetter;
    /**
     * Cleared on the first focus change so initData runs once, not on every later focus change.
     */
    private boolean firstFocus =true;
    /**
     * Set when a save (Done's export or Back's exit) starts and never cleared, because the activity
     * finishes afterwards. It stops a second Done or Back from starting another save.
     */
    private boolean exporting =false;

    @Override
    protected void onInitValues(Bundle savedInstanceState) {
        super.onInitValues(savedInstanceState);
        // Read before onInitView; a missing extra leaves its field null.
        Intent intent = getIntent();
        gameCode = intent.getStringExtra("code");
        updateType = intent.getStringExtra("updateType");
    }

    @Override
    protected void onInitView() {
        setContentView(R.layout.game_free_activity_layout);
        // Must follow setContentView, and every listener wiring below depends on the bound fields.
        ButterKnife.bind(this);
        gameFreeView.setTouchAnimView(touchAnimView);
        gameFreeView.setGameFreeChooseView(gameFreeChooseView);
        // One handler instance receives all board events; the other listeners are stateless
        // wrappers that call back into this activity.
        gameFreeView.setGameFreeViewListener(new ViewEventHandler());
        colorListView.setOnItemClickListener(new ColorListListener());
        textureChooseView.setOnItemClickListener(new TextureChooseListener());
        gameFreeSizeProgressView.setOnProgressBarListener(new ProgressListener());
        gameBgChooseView.setOnItemClick(new BgChooseListener());
        gameFreeCircleErrorTipView.setOnGameFreeCircleErrorTipListener(new CircleErrorListener());
        resourcesGetter = new ResourcesGetTools(this);
        resourcesGetter.setOnResourcesGetListener(new ResourcesListener());
        gameFreeBgEditView.setOnBgEditViewListener(new BgEditListener());
        gameFreeLayerView.setOnLayerItemClickListener(new LayerListener());
        tjFloatingMenu.setOnFloatingMenuListener(new FloatingMenuListener());
        // The loading animation is parsed synchronously; if this yields null the view gets no
        // composition and nothing plays, though its visibility is still toggled later.
        LottieComposition composition= LottieComposition.Factory.fromFileSync(context,"anim/loading.json");
        if(composition!=null){
            lottieLoadAnimView.setComposition(composition);
            // Loops until applyConfig or a save sets the view to GONE.
            lottieLoadAnimView.setRepeatCount(ValueAnimator.INFINITE );
            lottieLoadAnimView.playAnimation();
        }

        initToolIcons();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This key must match the one passed to fadeOutByTag in applyConfig.
        SharedElementTransition.Companion.prepareForReturn(this,"IndexActivity_GameActivity");
    }


    @Override
    protected void onLoadData() {
    }

    @OnClick(R.id.iv_back)
    void onBackClick(){
        saveAndExit();
    }

    @OnClick(R.id.iv_done)
    void onDoneClick(){
        if (Tools.cantOnclik()) {
            return;
        }
        // Done is ignored once a save has started, because saveAndShare sets the flag without
        // checking it.
        if(!exporting){
            saveAndShare();
        }
    }

    public void saveAndExit(){
        // A second Back during a running save returns here instead of saving and destroying the
        // views twice.
        if(exporting){
            return;
        }
        exporting =true;
        lottieLoadAnimView.setVisibility(View.VISIBLE);
        // Saving and destroying both views happen off the UI thread; the boolean result then
        // decides on the UI thread whether IndexActivity is told, and the activity finishes
        // whether or not the save worked.
        RxJavaUtil.runOnIOToUI(new RxJavaUtil.RxTask<Boolean>() {
            @Override
            public Boolean onIOThreadBack() {
                boolean result=gameFreeView.save(true);
                // The views are destroyed right after saving, so only the finish step may follow;
                // no further editing is possible.
                gameFreeView.destroy();
                gameFreeChooseView.destroy();
                return result;
            }

            @Override
            public void onUIThread(Boolean saved) {
                if(saved){
                    // The listener is a static field on IndexActivity, so it must be set there
                    // before this runs.
                    if("update".equals(updateType)){
                        IndexActivity.freeWorkListener.onUpdate(gameCode);
                    }else if("add".equals(updateType)){
                        IndexActivity.freeWorkListener.onAdd(gameCode);
                    }
                }
                // The spinner shown at the start is hidden before finishing.
                lottieLoadAnimView.setVisibility(View.GONE);
                context.finish();
            }
        });
    }

    @Override
    public void onBackPressed(){
        saveAndExit();
    }

    private void saveAndShare(){
        // Unlike saveAndExit this does not test the flag itself; onDoneClick does.
        exporting =true;
        lottieLoadAnimView.setVisibility(View.VISIBLE);
        // Same IO-thread save and teardown as saveAndExit; only the UI step differs.
        RxJavaUtil.runOnIOToUI(new RxJavaUtil.RxTask<Boolean>() {
            @Override
            public Boolean onIOThreadBack() {
                boolean result=gameFreeView.save(true);
                gameFreeView.destroy();
                gameFreeChooseView.destroy();
                return result;
            }

            @Override
            public void onUIThread(Boolean saved) {
                // The spinner is hidden first, then IndexActivity is notified on success.
                lottieLoadAnimView.setVisibility(View.GONE);
                String imgPath= GamePaths.getGameFreeIndexImageDir();
                if(saved){
                    if("update".equals(updateType)){
                        IndexActivity.freeWorkListener.onUpdate(gameCode);
                    }else if("add".equals(updateType)){
                        IndexActivity.freeWorkListener.onAdd(gameCode);
                    }
                }
                // ShareActivity is started with the keys "code" and "type" paired with gameCode
                // and 1, whether or not the save succeeded.
                startActivityAndFinish(ShareActivity.class,new String[]{"code","type"},gameCode,1);
            }
        });
    }

    /**
     * Receives GameFreeView's callbacks; its UI helpers are also run from the task classes below
     * once a value reaches the UI thread.
     */
    class ViewEventHandler implements GameFreeViewListener{
        private ViewEventHandler() {
        }

        @Override
        public void onAddCircle(@NonNull GameFreeCircleInfo circleInfo) {
            // The remaining counter shows the config's current circle count, and the Done button
            // follows that same count.
            gameFreeNumRemainView.setNumRemain(gameFreeView.getConfig().getCircleNum());
            updateDoneButton();
        }

        @Override
        public void onRemoveCircle(@NonNull GameFreeCircleInfo circleInfo) {
            // Removal uses the same refresh as adding, so the counter and Done stay consistent
            // after either change.
            gameFreeNumRemainView.setNumRemain(gameFreeView.getConfig().getCircleNum());
            updateDoneButton();
        }

        @Override
        public void onCircleNumError(boolean hasError) {
            // The count error is shown with a null circle and the second tip text; clearing the
            // error hides the shared tip view.
            if(hasError){
                gameFreeCircleErrorTipView.setText(getString(R.string.game_free_error_tip_2_text));
                gameFreeCircleErrorTipView.show(null,true);
            }else{
                gameFreeCircleErrorTipView.hide();
            }
        }

        @Override
        public void onCircleSizeChange(@NonNull GameFreeCircleInfo circleInfo) {
            // The slider follows the resized circle's radius r.
            gameFreeSizeProgressView.setProgress(circleInfo.r);
        }

        @Override
        public void onCircleError(@NonNull GameFreeCircleInfo circleInfo, boolean isAdd) {
            // The decision comes from the circle's own isError flag, and the add flag is passed
            // through to the tip view.
            if(circleInfo.isError){
                gameFreeCircleErrorTipView.show(circleInfo,isAdd);
                gameFreeCircleErrorTipView.setText(getString(R.string.game_free_error_tip_text));
            }else{
                gameFreeCircleErrorTipView.hide();
            }
        }

        @Override
        public void chooseCircle(@NonNull GameFreeCircleInfo circleInfo) {
            // The tapped circle's texture and color become the config's current choice, and every
            // picker and the preview image are then set to match it.
            gameFreeView.getConfig().chooseTextureId=circleInfo.textureId;
            gameFreeView.getConfig().chooseColor=circleInfo.color;
            gameFreeSizeProgressView.setProgress(circleInfo.r);
            colorListView.setColor(circleInfo.color);
            textureChooseView.select(circleInfo.textureId,false);
            textureChooseView.setColor(circleInfo.color);
            textureImageView.setImageBitmap(TextureBitmapCache.getTextureTinted(circleInfo.textureId,circleInfo.color));
        }

        @Override
        public void cancelCircle() {
            // With no circle chosen, the slider goes back to the config's base radius.
            gameFreeSizeProgressView.setProgress(gameFreeView.getConfig().baseCircleR);
        }

        @Override
        public boolean onTouchDown() {
            // Any touch closes every panel and restores the tools menu; false is returned only
            // when a texture, background-color or background-edit panel was open, so the caller
            // can tell a touch that just dismissed a panel.
            if((textureChooseView.isShowing)
                    ||gameBgChooseView.isOpened()
                    ||gameFreeBgEditView.editing
                    ){
                switchPanel(-2);
                return false;
            }else{
                switchPanel(-2);
            }
            return true;
        }


        @Override
        public void onScale(float scale, float minScale) {
            // The zoom above the smallest scale is mapped to a background alpha. For example,
            // scale 1.15 and minScale 1.0 give 0.15 / 0.3 = 0.5. setBgAlpha ignores values of 0.8
            // or more.
            RxJavaUtil.runOnUI(new GameFreeScaleUiTask(this,(scale-minScale)/ 0.3f));
        }

        @Override
        public void onCloseEraser() {

        }

        @Override
        public void onLoadFinish(@NonNull final GameFreeConfigInfo configInfo) {
            postColorList(configInfo);
            postTextureGroups(configInfo.chooseColor, configInfo.chooseTextureId);
            gameFreeSizePreView.show(gameFreeView.scale);
            RxJavaUtil.runOnUI(new GameFreeConfigUiTask(this,configInfo)::onUIThread);

        }

        @UiThread
        void applyConfig(GameFreeConfigInfo configInfo){
            gameFreeNumRemainView.setNumRemain(configInfo.getCircleNum());
            gameFreeSizeProgressView.setProgress(configInfo.baseCircleR);
            updateTextureBitmap(configInfo.chooseColor);
            gameBgChooseView.setColors(gameFreeView.getBgColorArray());
            gameBgChooseView.setSelect(configInfo.bgColor);
            lottieLoadAnimView.setVisibility(View.GONE);
            ivToolsTinting.setSelected(configInfo.isGroupSwitch);
            // The pic icon shows whether a background image file already exists at the config's
            // path.
            if(FileUtil.exists(configInfo.bgImagePath)){
                ivToolsPic.setImageOffId(R.drawable.ic_operation_addpic_2);
            }else{
                ivToolsPic.setImageOffId(R.drawable.ic_operation_addpic_1);
            }
            ivToolsPic.setSelected(false);
            //图层
            Collection<GameFreeLayerInfo> values=configInfo.values();
            List<GameFreeLayerAdapter.LayerItem> layerItems=new ArrayList<>();
            // One layer item per config layer, in the order values() returns them, carrying each
            // layer's id and visibility.
            for (GameFreeLayerInfo value : values) {
                GameFreeLayerAdapter.LayerItem layerItem=gameFreeLayerView.getLayerAdapter().new LayerItem(value.id,value.isShow);
                layerItems.add(layerItem);
            }
            // An extra item from the one-argument constructor is always appended after the real
            // layers.
            layerItems.add(gameFreeLayerView.getLayerAdapter().new LayerItem(true));
            gameFreeLayerView.setLayers(layerItems);
            // Done is enabled only when the loaded work already has circles.
            updateDoneButton();
            // The callback does nothing; the tag matches the one used in onStart.
            SharedElementTransition.Companion.fadeOutByTag(context, "IndexActivity_GameActivity", () -> noopCallback());


        }

        @WorkerThread
        private void postColorList(GameFreeConfigInfo configInfo){
            // Each config color becomes an entry marked selected when it equals chooseColor;
            // colors A and B with chooseColor B give A unselected and B selected. The list then
            // goes to showColorList on the UI thread.
            final List<GameFreeColorInfo> colorInfos=new ArrayList<>();
            for (int color : configInfo.colorList()) {
                GameFreeColorInfo info=new GameFreeColorInfo();
                info.color=color;
                info.isSelect=configInfo.chooseColor==color;
                colorInfos.add(info);
            }
            RxJavaUtil.runOnUI(new GameFreeColorsUiTask(this,colorInfos)::onUIThread);
        }

        @WorkerThread
        private void postTextureGroups(int textureColor,int selectTextureId){
            // GameActivity.loadTextures builds the groups for this color and selected id;
            // showTextureList receives them on the UI thread with the same color.
            final List<TXGroupInfo> groupInfoList = GameActivity.loadTextures(textureColor, selectTextureId);
            RxJavaUtil.runOnUI(new GameFreeTexturesUiTask(this,groupInfoList,textureColor)::onUIThread);
        }

        @UiThread
        private void updateTextureBitmap(int textureColor){
            // Tints the config's current texture with the given color, not a color stored in the
            // config.
            Bitmap textureBitmap =TextureBitmapCache.getTextureTinted(gameFreeView.getConfig().chooseTextureId,textureColor);
            textureImageView.setImageBitmap(textureBitmap);
        }

        @UiThread
        void showColorList(final List<GameFreeColorInfo> colorInfos){
            // Called only from the color task once postColorList has built the entries.
            colorListView.setColors(colorInfos);
        }

        @UiThread
        void showTextureList(List<TXGroupInfo> groupInfoList,int color){
            // Textures are set before the tint color so the new list is drawn in that color.
            textureChooseView.setTextures(groupInfoList);
            textureChooseView.setColor(color);

        }

        @UiThread
        private void setBgAlpha(float alpha){
            // Values of 0.8 or more leave viewBg untouched, so zooming further in keeps the last
            // alpha that was below 0.8.
            if(alpha<0.8f){
                viewBg.setAlpha(alpha);
            }
        }

        private void updateDoneButton(){
            // With zero circles Done is half transparent and not clickable, so taps on it do
            // nothing; one or more circles restore it.
            if(gameFreeView.getConfig().getCircleNum()>0){
                ivDone.setClickable(true);
                ivDone.setAlpha(1.0f);
            }else{
                ivDone.setClickable(false);
                ivDone.setAlpha(0.5f);
            }
        }

        @Override
        public void onUndoChange(boolean canUndo) {
            // Mirrors the view's undo state onto the back button; the tool click handler applies
            // the same styling after each undo.
            if(canUndo){
                ivToolsBack.setAlpha(1.0f);
                ivToolsBack.setClickable(true);
            }else{
                ivToolsBack.setAlpha(0.5f);
                ivToolsBack.setClickable(false);
            }
        }

        @Override
        public void onRedoChange(boolean canRedo) {
            // Same styling rule for the redo button.
            if(canRedo){
                ivToolsRedo.setAlpha(1.0f);
                ivToolsRedo.setClickable(true);
            }else{
                ivToolsRedo.setAlpha(0.5f);
                ivToolsRedo.setClickable(false);
            }
        }

    }

    /**
     * Returns Unit so it can stand as the Kotlin function passed to fadeOutByTag.
     */
    private static kotlin.Unit noopCallback() {
        return kotlin.Unit.INSTANCE;
    }

    /**
     * This task and the GameFree*UiTask classes carry values from a listener callback to a
     * ViewEventHandler method that must run on the UI thread.
     */
    @UiThread
    private class GameFreeScaleUiTask implements Runnable{

        /**
         * The handler whose setBgAlpha this task calls.
         */
        private final ViewEventHandler handler;
        /**
         * Already the alpha value computed in onScale, not the raw zoom.
         */
        private final float scale;
        public GameFreeScaleUiTask(ViewEventHandler handler,float scale) {
            this.handler=handler;
            this.scale=scale;
        }

        @Override
        public void run() {
            handler.setBgAlpha(scale);
        }
    }



    /**
     * Applies a tapped palette color to the texture picker, the preview image and the board's base
     * texture.
     */
    private class ColorListListener implements OnItemClickListener<GameFreeColorInfo>{

        @Override
        public void onClick(GameFreeColorInfo info) {
            textureChooseView.setColor(info.color);
            // When a circle is selected, the preview tints that circle's texture; otherwise it
            // tints the config's current texture. The board gets the new color either way.
            GameFreeCircleInfo circleInfo= gameFreeView.getTargetCircleInfo();
            if(circleInfo!=null && circleInfo.isSelect){
                //对特定的选中圆的纹理进行颜色替换
                Bitmap bitmap=TextureBitmapCache.getTextureTinted(circleInfo.textureId,info.color);
                // A bitmap that fails ImageUtil.isOk leaves the previous preview image in place.
                if(ImageUtil.isOk(bitmap)){
                    textureImageView.setImageBitmap(bitmap);
                }
            }else{
                Bitmap bitmap=TextureBitmapCache.getTextureTinted(gameFreeView.getConfig().chooseTextureId,info.color);
                if(ImageUtil.isOk(bitmap)){
                    textureImageView.setImageBitmap(bitmap);
                }
            }
            gameFreeView.setBaseTexture(info.color);
            // Choosing a color also leaves eraser mode and hides the size slider.
            resetEditMode();
        }

        @Override
        public void onClickDouble(GameFreeColorInfo info) {

        }
    }

    private class TextureChooseListener implements TextureChooseView.Listener{

        @Override
        public void onTextureChoose(TXItemInfo item) {
            // Eraser mode ends before the new base texture and color are applied and the picker
            // and preview follow the chosen item.
            resetEditMode();
            gameFreeView.setBaseTexture(item.color,item.id);
            textureChooseView.select(item.id,false);
            textureImageView.setImageBitmap(TextureBitmapCache.getTextureTinted(item.id,item.color));
        }

        @Override
        public void onTextureDoubleClick(TXItemInfo item) {

        }
    }

    private class ProgressListener implements OnProgressBarListener{

        @Override
        public void onProgressChanged(float progress) {
            // setBaseCircleR returns whether the radius was taken; only then is the preview
            // redrawn, with progress cut to an int, so 12.7 gives size 12.
            if(gameFreeView.setBaseCircleR(progress)){
                GameFreeConfigInfo configInfo= gameFreeView.getConfig();
                if(configInfo!=null){
                    gameFreeSizePreView.setSize((int) progress,configInfo.chooseTextureId,configInfo.chooseColor, gameFreeView.textureScale);
                }
            }
        }

        @Override
        public void onStartTrackingTouch() {

        }

        @Override
        public void onStopTrackingTouch() {
            // The preview is shown only while dragging and hidden on release.
            gameFreeSizePreView.hide();
        }
    }

    private class BgChooseListener implements GameBgChooseView.Listener{

        @Override
        public void onBgColorChoose(GameBgChooseView.ColorInfo info) {
            // The chosen background color goes straight to the board.
            gameFreeView.setBgColor(info.color);
        }
    }

    private class CircleErrorListener implements GameFreeCircleErrorTipView.Listener{

        @Override
        public void onCircleSelect(@NonNull GameFreeCircleInfo circleInfo) {
            // Tapping a circle in the error tip moves the board to that circle.
            gameFreeView.moveToCircle(circleInfo);
        }

    }

    private class ResourcesListener implements ResourcesGetTools.OnResourcesGetListener{

        @Override
        public void onSuccess(int requestCode, InputStream is, Intent data) {
            // For request code 102 the picked image Uri is sent to the crop step, with a
            // FileProvider Uri for the work's jpg in the game images folder as its output.
            if(requestCode==102){
                String filePath=GamePaths.getGameImagesDir() +gameCode+".jpg";
                Uri uriForFile = FileProvider.getUriForFile(context,getString(R.string.authorities), new File(filePath));
                resourcesGetter.startCutFromGallery(data.getData(), uriForFile);
            }
        }

        @Override
        public void onSuccess(int requestCode, String filePath, Intent data) {
            String saveFilePath=GamePaths.getGameImagesDir() +gameCode+".jpg";

            // For request code 105 the file is read twice: a bounds-only pass gives its size, then
            // a decode with a sample size fitted to the board's box.
            if(requestCode==105){
                FileInputStream is=null;
                try {
                    is=new FileInputStream(new File(saveFilePath));
                    // 设置为ture只获取图片大小
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    // 返回为空
                    BitmapFactory.decodeStream(is, null, opts);
                    int width=opts.outWidth;
                    int height=opts.outHeight;
                    if(width>0 && height>0){
                        float W= gameFreeView.getConfig().boxWidth;
                        float H= gameFreeView.getConfig().boxHeight;
                        // The larger of the width and height ratios wins, then 0.5 is added before
                        // the int cast to round it: 4000x3000 in a 1000x1000 box gives 4.0 and
                        // 3.0, 4.5, inSampleSize 4; an image smaller than the box is kept at 1.
                        float w=width/W;
                        float h=height/H;
                        float scale=w>h?w:h;
                        scale+=0.5f;
                        if(scale<1){
                            scale=1.0f;
                        }
                        opts.inSampleSize = (int) scale;
                        // 设置为false解析图片
                        opts.inJustDecodeBounds = false;
                        // 设置好缩放比例后，加载图片进内容;
                        IoUtil.close(is);
                        is = new FileInputStream(new File(saveFilePath));
                        // The first stream was read by the bounds pass, so decoding needs the
                        // newly opened one.
                        Bitmap bitmap = BitmapFactory.decodeStream(is, null, opts);
                        if(ImageUtil.isOk(bitmap)){
                            // The downscaled bitmap overwrites the same file, becomes the board
                            // background, and the pic icon switches to its has-image state.
                            ImageUtil.saveBitmap(bitmap,saveFilePath);
                            gameFreeView.setBgImage(saveFilePath,bitmap);
                            ivToolsPic.setImageOffId(R.drawable.ic_operation_addpic_2);
                            ivToolsPic.setSelected(false);
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    // Closes whichever stream was opened last; only FileNotFoundException is
                    // caught above.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }

        @Override
        public void onSuccess(int requestCode, Uri uri, Intent data) {
            // Delegates to the interface's default method.
            ResourcesGetTools.OnResourcesGetListener.super.onSuccess(requestCode, uri, data);
        }

        @Override
        public void onFail(int requestCode, int resultCode) {

        }
    }

    private class BgEditListener implements GameFreeBgEditView.Listener{

        @Override
        public void onPickImage() {
            // Picking from the edit panel starts the same gallery request as the pic tool.
            resourcesGetter.getImgByGallery();
        }

        @Override
        public void onBgAlphaChange(int alpha) {
            // The alpha is passed to the board unchanged.
            gameFreeView.changeBgAlpha(alpha);
        }

        @Override
        public void onDeleteBg() {
            // After delBgImage the icon is chosen by whether a file still exists at bgImagePath,
            // then the panel closes and the tools return.
            gameFreeView.delBgImage();
            if(FileUtil.exists(gameFreeView.getConfig().bgImagePath)){
                ivToolsPic.setImageOffId(R.drawable.ic_draw_pic_no);
            }else{
                ivToolsPic.setImageOffId(R.drawable.ic_draw_pic_add);
            }
            gameFreeBgEditView.hide();
            ivToolsPic.setSelected(false);
            //显示工具菜单
            showToolsMenu();
        }

        @Override
        public void onClose() {
            // Closing the panel brings back the tool bars hidden when it opened.
            gameFreeBgEditView.hide();
            //显示工具菜单
            showToolsMenu();
        }
    }

    private class LayerListener implements GameFreeLayerView.Listener{

        @Override
        public void onAddLayer() {
            // When addLayer returns false a toast is shown; otherwise the layer view is given the
            // new count from the config's layers.
            boolean result=gameFreeView.addLayer();
            if(!result){
                Tools.showToast("图层不能多于3个");
            }else{
                gameFreeLayerView.setLayerCount(gameFreeView.getConfig().values().size());
            }
        }

        @Override
        public void onLayerStateChange(GameFreeLayerAdapter.LayerItem layerItem) {
            // Passes the item's number and selected state to the board.
            gameFreeView.changeLayerState(layerItem.number,layerItem.selected);
        }

    }

    private class FloatingMenuListener implements TJFloatingMenu.Listener {

        @Override
        public void onMenuItemClick(int id) {
            // All menu handling lives in handleFloatingMenuClick.
            handleFloatingMenuClick(id);
        }

        @Override
        public void onHide() {

        }

        @Override
        public void onShow() {

        }
    }

    private void handleFloatingMenuClick(int id) {
        // Each tool branch first leaves eraser mode and hides the size slider through
        // resetEditMode.
        switch (id) {
            case R.id.iv_tools_tinting:
                resetEditMode();
                // The button's new selected state drives the board's group switch, and the tip
                // appears only when switching on.
                ivToolsTinting.setSelected(!ivToolsTinting.isSelected());
                gameFreeView.setGroupSwitch(ivToolsTinting.isSelected());
                if(ivToolsTinting.isSelected()){
                    gameFreeCircleTipView.showTip(getString(R.string.game_free_activity_tip_group));
                }
                break;
            case R.id.iv_tools_bg:
                resetEditMode();
                switchPanel(R.id.iv_tools_bg);
                gameBgChooseView.show();
                break;
            case R.id.iv_tools_pic:
                resetEditMode();
                // Without a background image file the pic tool opens the gallery; with one it
                // toggles the background edit panel and the tool bars.
                if(!FileUtil.exists(gameFreeView.getConfig().bgImagePath)){
                    resourcesGetter.getImgByGallery();
                }else{
                    boolean newSelected= !ivToolsPic.isSelected();
                    ivToolsPic.setSelected(newSelected);
                    if(newSelected){
                        switchPanel(R.id.iv_tools_pic);
                        gameFreeBgEditView.show();
                    }else{
                        gameFreeBgEditView.hide();
                        //显示工具菜单
                        showToolsMenu();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void showToolsMenu() {
        // Setting the listener to null keeps hideToolsMenu's end listener off this restore
        // animation.
        llTools.animate().translationY(0).alpha(1).scaleX(1).scaleY(1).setListener(null);
        tjFloatingMenu.animate().translationY(0).alpha(1).scaleX(1).scaleY(1).setListener(null);
        // Visibility is set at once because hideToolsMenu leaves both bars INVISIBLE when its
        // animation ends.
        llTools.setVisibility(View.VISIBLE);
        tjFloatingMenu.setVisibility(View.VISIBLE);
    }

    private void hideToolsMenu() {
        // Shrinks the tool bar to 0.8 and fades it out, setting it INVISIBLE only when the
        // animation ends.
        llTools.animate().scaleX(0.8f).scaleY(0.8f).alpha(0).setListener(new TJAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                llTools.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {

            }
        });
        // Same shrink-and-fade for the floating menu, with its own end listener.
        tjFloatingMenu.animate().alpha(0).scaleX(0.8f).scaleY(0.8f).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                tjFloatingMenu.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void hideAllPanels() {
        // Hides the texture, background-color and background-edit panels; the layer view is not
        // touched.
        textureChooseView.hide();
        gameBgChooseView.hide();
        gameFreeBgEditView.hide();
    }

    // -2 brings the tools menu back; any other id hides it
    private void switchPanel(int id) {
        hideAllPanels();
        if (id != -2) {
            hideToolsMenu();
        } else {
            showToolsMenu();
        }
        // Opening anything other than the pic panel clears the pic button, so it does not stay
        // selected with its panel closed.
        if (id != R.id.iv_tools_pic) {
            ivToolsPic.setSelected(false);
        }
    }

    private void resetEditMode() {
        // Leaves eraser mode on both the board and its button, then hides the size slider that
        // eraser mode shows.
        gameFreeView.toEraser(false);
        ivToolsEraser.setSelected(false);
        hideSizeProgress();
    }

    private void showSizeProgress() {
        gameFreeSizeProgressView.show();
    }

    private void hideSizeProgress() {
        gameFreeSizeProgressView.hide();
    }

    private void initToolIcons() {
        // Each tool button gets an off and an on image for its selected state, with tips turned
        // off; applyConfig later changes the pic button's off image.
        ivToolsTinting.setShowTip(false);
        ivToolsTinting.setImageOffId(R.drawable.ic_operation_group_no);
        ivToolsTinting.setImageOnId(R.drawable.ic_operation_group_yes);

        ivToolsEraser.setShowTip(false);
        ivToolsEraser.setImageOffId(R.drawable.ic_operation_eraser_no);
        ivToolsEraser.setImageOnId(R.drawable.ic_operation_eraser_yes);

        ivToolsPic.setShowTip(false);
        ivToolsPic.setImageOffId(R.drawable.ic_operation_addpic_1);
        ivToolsPic.setImageOnId(R.drawable.ic_operation_addpic_2);
    }

    @OnClick(R.id.textureIv)
    void onTextureIvClick() {
        // Toggles the texture panel: closing restores the tool bars, opening goes through
        // switchPanel(-1), which hides them and the other panels.
        resetEditMode();
        if (textureChooseView.isShowing) {
            textureChooseView.hide();
            showToolsMenu();
        } else {
            switchPanel(-1);
            textureChooseView.show();
        }
    }

    @OnClick({R.id.iv_tools_eraser, R.id.iv_tools_redo, R.id.iv_tools_back})
    void onToolsClick(View v) {
        switch (v.getId()) {
            case R.id.iv_tools_eraser:
                // The toggle starts from the board's erasing state, not from the button; the size
                // slider is shown only while erasing.
                boolean eraserSelected = !gameFreeView.isErasing();
                gameFreeView.toEraser(eraserSelected);
                ivToolsEraser.setSelected(eraserSelected);
                switchPanel(-1);
                if (ivToolsEraser.isSelected()) {
                    gameFreeCircleTipView.showTip(getString(R.string.game_free_activity_tip_eraser));
                    showSizeProgress();
                } else {
                    hideSizeProgress();
                }
                break;
            case R.id.iv_tools_redo:
                // redo's return value styles the redo button the same way onRedoChange does.
                boolean redo = gameFreeView.redo();
                if (redo) {
                    ivToolsRedo.setAlpha(1.0f);
                    ivToolsRedo.setClickable(true);
                } else {
                    ivToolsRedo.setAlpha(0.5f);
                    ivToolsRedo.setClickable(false);
                }
                break;
            case R.id.iv_tools_back:
                // undo's return value styles the back button the same way onUndoChange does.
                boolean undo = gameFreeView.undo();
                if (undo) {
                    ivToolsBack.setAlpha(1.0f);
                    ivToolsBack.setClickable(true);
                } else {
                    ivToolsBack.setAlpha(0.5f);
                    ivToolsBack.setClickable(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Loading waits for the first window focus and never repeats.
        if(firstFocus){
            firstFocus =false;
            gameFreeView.initData(gameCode);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, so gallery and crop results reach ResourcesListener.
        resourcesGetter.onActivityResult(requestCode, resultCode, data);
    }
}
