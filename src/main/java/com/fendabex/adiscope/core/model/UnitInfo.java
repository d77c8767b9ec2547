/*
 * Model for one network of a rewarded unit. The server parameters and volume flag are fixed at
 * construction, and the bidding info stays null until a bidding load fills it.
 */
package com.fendabex.adiscope.core.model;

import java.util.Map;

public class UnitInfo {

    /**
     * One network of a rewarded unit, as the server sets it up.
     */
    public static class NetworkMeta {

        private final Map<String, String> serverParameters;
        private final boolean isVolumeOff;
        /**
         * The only mutable field: loadAd's onSuccessBidLoad sets it just before onAdLoaded, and a
         * later bid load overwrites it.
         */
        private Map<String, Object> biddingInfo;

        public NetworkMeta( Map<String, String> serverParameters, boolean isVolumeOff ) {
            this.serverParameters = serverParameters;
            this.isVolumeOff = isVolumeOff;
        }

        /**
         * The same map that was passed in; the adapter reads the placement id from it by its
         * placement-id key.
         */
        public Map<String, String> getServerParameters() {
            return serverParameters;
        }

        public boolean getIsVolumeOff() {
            return isVolumeOff;
        }

        public Map<String, Object> getBiddingInfo() {
            return biddingInfo;
        }

        public void setBiddingInfo( Map<String, Object> biddingInfo ) {
            this.biddingInfo = biddingInfo;
        }
    }
}
