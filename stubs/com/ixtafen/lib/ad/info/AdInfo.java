// Stand-in for the maker's ad SDK (com.ixtafen.lib.ad.info), written from this project's callers.
package com.ixtafen.lib.ad.info;

/** Describes the ad that a callback is about: its type (an AdType value) and the scene it is for. */
public class AdInfo {
    public String type;
    public SceneInfo sceneInfo;
}
