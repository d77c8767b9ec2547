/*
 * Model for one interstitial instance: the server parameters and volume flag come from the
 * rewarded NetworkMeta, plus a placement id and a bidding flag.
 */
package com.fendabex.adiscope.core.model;

import java.util.Map;

/**
 * Serves only as the holder of InstanceMeta.
 */
public class InterstitialInfo {

    /**
     * One network instance of an interstitial unit. The host reads its placement id from the
     * server parameters under the adapter's getInterstitialPlacementId() key.
     */
    public static class InstanceMeta extends UnitInfo.NetworkMeta {

        /**
         * Taken as given; nothing here checks it against the value in the server parameters, and
         * it may be null.
         */
        private final String placementId;
        private final boolean isBidding;

        public InstanceMeta( String placementId, Map<String, String> serverParameters, boolean isVolumeOff, boolean isBidding ) {
            super( serverParameters, isVolumeOff );
            this.placementId = placementId;
            this.isBidding = isBidding;
        }

        public String getPlacementId() {
            return placementId;
        }

        public boolean isBidding() {
            return isBidding;
        }
    }
}
