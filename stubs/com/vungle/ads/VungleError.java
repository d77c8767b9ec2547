/*
 * Stand-in for the Vungle ads SDK, which no registry serves: only the members the adapters call,
 * with ads served locally instead of from the network.
 */
package com.vungle.ads;

public class VungleError extends Exception {

    static final int INVALID_APP_ID = 2;
    static final int SDK_NOT_INITIALIZED = 6;
    static final int AD_NOT_LOADED = 210;

    private final int code;

    public VungleError( int code, String message ) {
        super( message );
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
