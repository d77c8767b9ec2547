/*
 * Stand-in for the IronSource mediation SDK, which no registry serves: only the members the
 * adapters call, with rewarded videos served locally instead of from the network.
 */
package com.ironsource.mediationsdk.model;

public class Placement {

    private final String placementName;
    private final String rewardName;
    private final int rewardAmount;

    public Placement( String placementName, String rewardName, int rewardAmount ) {
        this.placementName = placementName;
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }
}
