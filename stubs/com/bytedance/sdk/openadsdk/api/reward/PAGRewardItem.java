/*
 * Stand-in for the Pangle ads SDK, which no registry serves: only the members the adapters call,
 * with ads served locally instead of from the network.
 */
package com.bytedance.sdk.openadsdk.api.reward;

public class PAGRewardItem {

    private final int rewardAmount;
    private final String rewardName;

    public PAGRewardItem( int rewardAmount, String rewardName ) {
        this.rewardAmount = rewardAmount;
        this.rewardName = rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public String getRewardName() {
        return rewardName;
    }
}
