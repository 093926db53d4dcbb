// Stand-in for the maker's ad SDK (com.ixtafen.lib.ad.info), written from this project's callers.
package com.ixtafen.lib.ad.info;

/** The place in the app where an ad is shown. */
public class SceneInfo {
}
