/*
 * Stand-in for the IronSource mediation SDK, which no registry serves: only the members the
 * adapters call, with rewarded videos served locally instead of from the network.
 */
package com.ironsource.mediationsdk.sdk;

public interface InitializationListener {

    void onInitializationComplete();
}
