// Stand-in for the maker's ad SDK (com.ixtafen.lib.ad.anno), written from this project's callers.
package com.ixtafen.lib.ad.anno;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a String that names an ad type: "splash", "video", "interstitial_video", "interstitial", "banner", "native". */
@Retention(RetentionPolicy.SOURCE)
public @interface AdType {
}
