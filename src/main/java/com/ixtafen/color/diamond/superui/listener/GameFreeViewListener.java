package com.ixtafen.color.diamond.superui.listener;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.ixtafen.color.diamond.superui.model.config.game_free.GameFreeCircleInfo;
import com.ixtafen.color.diamond.superui.model.config.game_free.GameFreeConfigInfo;

/**
 * Callbacks from the free-drawing view. onLoadFinish is annotated as a worker-thread call, so any
 * UI work done there must be posted to the main thread.
 */
public interface GameFreeViewListener {
    /**
     * 加载完成
     * @param configInfo 填色配置数据
     */
    @WorkerThread
    void onLoadFinish(@NonNull GameFreeConfigInfo configInfo);

    /**
     * 改变图形错误状态
     * @param out true 变成出框，false 变成回框
     */
    void onCircleError(@NonNull GameFreeCircleInfo circleInfo, boolean out);

    /**
     * 选中图形
     * @param circleInfo 被选中的图形
     */
    void chooseCircle(@NonNull GameFreeCircleInfo circleInfo);

    /**
     * 取消选中
     */
    void cancelCircle();

    /**
     * 指头缩放监听
     * @param scale 缩放率
     * @param minScale 最小缩放率
     */
    void onScale(float scale, float minScale);

    /**
     * 摁下当前图形的时候触发
     * @return 如果当前图形点不了，则会返回 true
     */
    boolean onTouchDown();

    /**
     * 摁下新增的图形过大时触发
     */
    void onCircleNumError(boolean isError);

    /**
     * 当撤销状态改变的时候触发
     * @param canUndo true 说明可以进行撤销了
     */
    void onUndoChange(boolean canUndo);

    /**
     * 当重做状态改变的时候触发
     * @param canRedo true 说明可以进行重做了
     */
    void onRedoChange(boolean canRedo);

    /**
     * 当底图图像添加时触发本回调
     */
    void onAddCircle(@NonNull GameFreeCircleInfo circleInfo);

    /**
     * 当底图图像删除时触发本回调
     */
    void onRemoveCircle(@NonNull GameFreeCircleInfo circleInfo);

    /**
     * 关闭橡皮模式时触发本回调
     */
    void onCloseEraser();

    /**
     * 图形大小改变的时候触发
     */
    void onCircleSizeChange(@NonNull GameFreeCircleInfo circleInfo);
}
