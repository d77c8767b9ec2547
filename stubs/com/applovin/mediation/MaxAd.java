/*
 * Stand-in for the AppLovin MAX mediation SDK, which no registry serves: only the members the
 * adapters call, with ads served locally instead of from the network.
 */
package com.applovin.mediation;

/**
 * A loaded ad. The stand-in serves it itself, so only the ad unit and its placement are known.
 */
public class MaxAd {

    private final String adUnitId;

    public MaxAd( String adUnitId ) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * These are fixed values here and in the getters below; MAX reports them for the ad it served.
     */
    public String getCreativeId() {
        return null;
    }

    public String getNetworkName() {
        return null;
    }

    public double getRevenue() {
        return 0;
    }

    public String getNetworkPlacement() {
        return adUnitId;
    }

    public String getRevenuePrecision() {
        return null;
    }
}
