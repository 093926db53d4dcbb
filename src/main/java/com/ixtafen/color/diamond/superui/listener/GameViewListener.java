package com.ixtafen.color.diamond.superui.listener;

import com.ixtafen.color.diamond.superui.model.config.game.CircleInfo;
import com.ixtafen.color.diamond.superui.model.ui.ColorInfo;

import java.util.List;

/**
 * Callbacks from the coloring game view. Only onChangeLayer is documented as always running on the
 * main thread; the others, such as onProgress, may arrive on another thread.
 */
public interface GameViewListener {
    /**
     * 加载完成
     * @param colors 颜料线的颜色数据
     */
    void onLoadFinish(List<ColorInfo> colors);

    /**
     * 白圈改变成颜色时触发
     */
    void onTinting(boolean isTinting);

    /**
     * 当完成一组颜色的绘制时触发
     */
    void onGroupFinish(int colorId, int layer);

    /**
     * 指头缩放监听
     * @param scale 缩放率
     * @param minScale 最小缩放率
     */
    void onScale(float scale, float minScale);

    /**
     * 提示点是否需要显示
     * @param display true显示
     */
    void onTipChange(boolean display);

    /**
     * 插入一个填色图形
     */
    void onTouchFillCircle(CircleInfo circleInfo);

    /**
     * 长摁提示后点击某个圈时
     */
    void onTintingFill(CircleInfo circleInfo);

    /**
     * 当取消的时候触发
     */
    void onBackChange(boolean display);

    /**
     * 背景颜色改变后触发
     */
    void onBgColorChange(boolean isNotWhiteBg);

    /**
     * 摁下当前图形的时候触发
     * @return 如果当前图形点不了，则会返回 true
     */
    boolean onTouchDown();

    /**
     * 整个填充完成之后，用于推送数据到后端统计
     */
    void onWin();

    /**
     * 撤销改变时触发
     * @param has true 可以进行撤销操作
     */
    void onRedoChange(boolean has);

    /**
     * 手指进行抬起操作了
     */
    void onTouchUp();

    /**
     * 图层切换的时候的显示进度
     * @param position 图层的下标
     * @param progress 进度 0-1
     * @param isShow 图层是否显示
     */
    void onProgress(int position, float progress, boolean isShow);

    /**
     * 切换图层完成，注意，此处统一在主线程内，此点区别于上面的方法
     * @param position 图层的下标
     */
    void onChangeLayer(int position, boolean isFinish);
}
