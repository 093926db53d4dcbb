package com.ixtafen.color.diamond.superui.model.config.game_free;

/**
 * One palette entry of the free-mode colour list.
 */
public class GameFreeColorInfo {

    public int color;

    public boolean isSelect;
}
