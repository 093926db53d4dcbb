package com.ixtafen.color.diamond.superui.model.config.game_free;

import java.util.ArrayList;
import java.util.List;

/**
 * One layer of a free work: its circles in placement order, and whether it is shown.
 */
public class GameFreeLayerInfo {

    public int id;

    public boolean isShow = true;

    private List<GameFreeCircleInfo> circleInfoList = new ArrayList<>();

    public List<GameFreeCircleInfo> values() {
        return circleInfoList;
    }
}
