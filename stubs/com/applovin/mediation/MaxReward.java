/*
 * Stand-in for the AppLovin MAX mediation SDK, which no registry serves: only the members the
 * adapters call, with ads served locally instead of from the network.
 */
package com.applovin.mediation;

public class MaxReward {

    private final int amount;
    private final String label;

    public MaxReward( int amount, String label ) {
        this.amount = amount;
        this.label = label;
    }

    public int getAmount() {
        return amount;
    }

    public String getLabel() {
        return label;
    }
}
