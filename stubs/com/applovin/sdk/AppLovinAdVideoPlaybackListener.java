/*
 * Stand-in for the AppLovin SDK, which no registry serves: only the members the adapters call,
 * with ads served locally instead of from the network.
 */
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener {

    void videoPlaybackBegan( AppLovinAd ad );

    void videoPlaybackEnded( AppLovinAd ad, double percentViewed, boolean fullyWatched );
}
