/*
 * Result codes the adapters put under the result key of failure bundles; the load timeout uses
 * RESULT_COMMON_FAIL.
 */
package com.fendabex.adiscope;

/**
 * Values put under "result" in the bundle of a failed network load.
 */
public class AdiscopeNetworkResult {

    public static final int RESULT_NO_FILL = 1;
    public static final int RESULT_COMMON_FAIL = 2;
}
