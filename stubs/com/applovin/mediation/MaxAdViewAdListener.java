// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk 12.x), written from this project's callers: no network.
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
