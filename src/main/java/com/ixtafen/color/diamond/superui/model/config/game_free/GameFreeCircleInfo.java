package com.ixtafen.color.diamond.superui.model.config.game_free;

/**
 * One diamond placed by hand in free mode: centre and radius in board units, its colour and
 * texture, the layer it lies in and its placement order (position).
 */
public class GameFreeCircleInfo {

    public float x;

    public float y;

    public float r;

    public int color;

    public int textureId;

    /**
     * Out of the board or overlapping another circle of its layer.
     */
    public boolean isError;

    /**
     * Picked by a tap, so colour, texture and size changes go to this circle.
     */
    public boolean isSelect;

    public int layerId;

    public int position;

    public int colorGray;
}
