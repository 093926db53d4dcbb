package com.ixtafen.color.diamond.superui.model.config.res;

import com.ixtafen.color.diamond.superui.model.config.game.CircleInfo;

import java.io.Serializable;

public class GameResCircleInfo implements Serializable {
    public int groupId = 0;
    public int id;
    //真实颜色   色彩特征 数量特征 组特征
    public int color = 0;
    public int colorGray = 0;
    public float r = 0;
    public float x = 0;
    public float y = 0;

    public GameResCircleInfo() {
    }

    /**
     * Copies groupId, id, color, colorGray, r, x and y, the fields toCircleInfo gives back.
     */
    public GameResCircleInfo(CircleInfo circleInfo){
        this.groupId = circleInfo.groupId;
        this.id = circleInfo.id;
        this.colorGray = circleInfo.colorGray;
        this.color = circleInfo.color;
        this.r = circleInfo.r;
        this.x = circleInfo.x;
        this.y = circleInfo.y;
    }

    /**
     * Like the CircleInfo constructor, this copies id and colorGray too.
     */
    public CircleInfo toCircleInfo(){
        CircleInfo target = new CircleInfo();
        target.groupId = this.groupId;
        target.color = this.color;
        target.x = this.x;
        target.y = this.y;
        target.r = this.r;
        target.id = this.id;
        target.colorGray = colorGray;
        return target;
    }
}
