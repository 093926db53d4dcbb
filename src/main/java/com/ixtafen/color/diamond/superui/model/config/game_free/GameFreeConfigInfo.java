package com.ixtafen.color.diamond.superui.model.config.game_free;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * A whole free work, stored in the Paper book "game_free_config" under its code: the board size,
 * the tool state (colour, texture, circle radius, group switch), the background colour and image,
 * the thumbnail path and the layers of circles (at most 3).
 */
public class GameFreeConfigInfo {

    private static final int[] COLORS = {
            0xFFE53935, 0xFFD81B60, 0xFF8E24AA, 0xFF5E35B1, 0xFF3949AB, 0xFF1E88E5,
            0xFF039BE5, 0xFF00ACC1, 0xFF00897B, 0xFF43A047, 0xFF7CB342, 0xFFC0CA33,
            0xFFFDD835, 0xFFFFB300, 0xFFFB8C00, 0xFFF4511E, 0xFF6D4C41, 0xFF757575,
            0xFF546E7A, 0xFF000000, 0xFFFFFFFF, 0xFFFFCDD2, 0xFFB3E5FC, 0xFFC8E6C9};

    public String code;

    /**
     * Thumbnail written by each save.
     */
    public String imagePath;

    public float boxWidth;

    public float boxHeight;

    public int chooseTextureId;

    public int chooseColor;

    public float baseCircleR;

    public int bgColor = Color.WHITE;

    public boolean isGroupSwitch;

    public String bgImagePath;

    /**
     * Alpha (0-255) of the background image.
     */
    public int bgImageAlpha = 255;

    private List<GameFreeLayerInfo> layerInfoList = new ArrayList<>();

    /**
     * The palette offered by the colour list.
     */
    public int[] colorList() {
        return COLORS.clone();
    }

    public int getCircleNum() {
        int circleNum = 0;
        for (GameFreeLayerInfo layerInfo : layerInfoList) {
            circleNum += layerInfo.values().size();
        }
        return circleNum;
    }

    /**
     * The layers, bottom first; the live list.
     */
    public List<GameFreeLayerInfo> values() {
        return layerInfoList;
    }
}
