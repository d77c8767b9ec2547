/*
 * Holds the fixed desc texts and builds a network's desc from its message and code.
 */
package com.fendabex.adiscope;

/**
 * Descriptions put under "desc" in the bundles the adapters report.
 */
public class AdiscopeDescription {

    public static final String NOT_LOADED_ITEM = "not loaded item";
    public static final String NETWORK_LOAD_PLACEMENT_EMPTY = "network load placement empty";

    /**
     * Joins as message (code): message "timeout" and code "7" give "timeout (7)", and a null part
     * prints as null.
     */
    public static String getNetworkDescription( String message, String code ) {
        return message + " (" + code + ")";
    }
}
