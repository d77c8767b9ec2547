/*
 * Stand-in for the Vungle ads SDK, which no registry serves: only the members the adapters call,
 * with ads served locally instead of from the network.
 */
package com.vungle.ads;

public interface BaseAdListener {

    void onAdLoaded( BaseAd baseAd );

    void onAdStart( BaseAd baseAd );

    void onAdImpression( BaseAd baseAd );

    void onAdClicked( BaseAd baseAd );

    void onAdLeftApplication( BaseAd baseAd );

    void onAdFailedToLoad( BaseAd baseAd, VungleError vungleError );

    void onAdFailedToPlay( BaseAd baseAd, VungleError vungleError );

    void onAdEnd( BaseAd baseAd );
}
