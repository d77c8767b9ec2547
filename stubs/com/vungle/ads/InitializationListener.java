/*
 * Stand-in for the Vungle ads SDK, which no registry serves: only the members the adapters call,
 * with ads served locally instead of from the network.
 */
package com.vungle.ads;

public interface InitializationListener {

    void onSuccess();

    void onError( VungleError vungleError );
}
