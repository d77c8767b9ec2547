/*
 * Stand-in for the Pangle ads SDK, which no registry serves: only the members the adapters call,
 * with ads served locally instead of from the network.
 */
package com.bytedance.sdk.openadsdk.api.reward;

public interface PAGRewardedAdInteractionListener {

    void onAdShowed();

    void onAdClicked();

    void onAdDismissed();

    void onUserEarnedReward( PAGRewardItem item );

    void onUserEarnedRewardFail( int code, String message );
}
