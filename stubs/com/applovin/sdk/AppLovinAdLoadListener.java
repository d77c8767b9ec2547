/*
 * Stand-in for the AppLovin SDK, which no registry serves: only the members the adapters call,
 * with ads served locally instead of from the network.
 */
package com.applovin.sdk;

public interface AppLovinAdLoadListener {

    void adReceived( AppLovinAd ad );

    void failedToReceiveAd( int errorCode );
}
