/*
 * Stand-in for the Pangle ads SDK, which no registry serves: only the members the adapters call,
 * with ads served locally instead of from the network.
 */
package com.bytedance.sdk.openadsdk.api.interstitial;

public class PAGInterstitialRequest {
}
