/*
 * Stand-in for the AppLovin SDK, which no registry serves: only the members the adapters call,
 * with ads served locally instead of from the network.
 */
package com.applovin.sdk;

import java.util.Map;

public interface AppLovinAdRewardListener {

    void userRewardVerified( AppLovinAd ad, Map<String, String> response );

    void userOverQuota( AppLovinAd ad, Map<String, String> response );

    void userRewardRejected( AppLovinAd ad, Map<String, String> response );

    void validationRequestFailed( AppLovinAd ad, int errorCode );
}
