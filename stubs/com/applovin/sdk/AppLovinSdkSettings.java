/*
 * Stand-in for the AppLovin SDK, which no registry serves: only the members the adapters call,
 * with ads served locally instead of from the network.
 */
package com.applovin.sdk;

public class AppLovinSdkSettings {

    private boolean muted = false;

    public boolean isMuted() {
        return muted;
    }

    public void setMuted( boolean muted ) {
        this.muted = muted;
    }
}
