/*
 * Stand-in for the AppLovin MAX mediation SDK, which no registry serves: only the members the
 * adapters call, with ads served locally instead of from the network.
 */
package com.applovin.mediation;

public interface MaxAdListener {

    void onAdLoaded( MaxAd ad );

    void onAdLoadFailed( String adUnitId, MaxError error );

    void onAdDisplayed( MaxAd ad );

    void onAdHidden( MaxAd ad );

    void onAdClicked( MaxAd ad );

    void onAdDisplayFailed( MaxAd ad, MaxError error );
}
