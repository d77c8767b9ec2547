/*
 * Stand-in for the Pangle ads SDK, which no registry serves: only the members the adapters call,
 * with ads served locally instead of from the network.
 */
package com.bytedance.sdk.openadsdk.api.init;

public class PAGConfig {

    final String appId;

    private PAGConfig( String appId ) {
        this.appId = appId;
    }

    public static class Builder {

        private String appId;

        public Builder appId( String appId ) {
            this.appId = appId;
            return this;
        }

        /**
         * The stand-in always runs in the app's own process.
         */
        public Builder supportMultiProcess( boolean support ) {
            return this;
        }

        public PAGConfig build() {
            return new PAGConfig( appId );
        }
    }
}
