/*
 * Stand-in for the AppLovin MAX mediation SDK, which no registry serves: only the members the
 * adapters call, with ads served locally instead of from the network.
 */
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {

    void onRewardedVideoStarted( MaxAd ad );

    void onRewardedVideoCompleted( MaxAd ad );

    void onUserRewarded( MaxAd ad, MaxReward reward );
}
