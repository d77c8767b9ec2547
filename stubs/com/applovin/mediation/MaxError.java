/*
 * Stand-in for the AppLovin MAX mediation SDK, which no registry serves: only the members the
 * adapters call, with ads served locally instead of from the network.
 */
package com.applovin.mediation;

public class MaxError {

    private final int code;
    private final String message;

    public MaxError( int code, String message ) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * No network is mediated by the stand-in.
     */
    public int getMediatedNetworkErrorCode() {
        return 0;
    }

    public String getMediatedNetworkErrorMessage() {
        // Always empty here; MAX gives the mediated network's message when that network failed.
        return "";
    }
}
