/*
 * Turns AppLovin MAX callbacks into calls on the Adiscope adapter listeners held by the base
 * class. The SDK initialization listener is built once, cached, and reports whether the SDK is
 * enabled. Each request for the load listener builds a new MaxRewardedAdListener. It sends load
 * results to loadAdapterListener and display, click, close and reward events to
 * showAdapterListener, packing MAX error details into Bundles and bid data into maps.
 */
package com.fendabex.adiscope.adapter.max

import android.app.Activity
import android.os.Bundle

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdReviewListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdk.SdkInitializationListener
import com.fendabex.adiscope.AdiscopeError
import com.fendabex.adiscope.AdiscopeNetworkResult
import com.fendabex.adiscope.mediation.AbsMediationEventForwarder
import com.fendabex.adiscope.reward.RewardItem

class MaxMediationEventForwarder(activity: Activity) : AbsMediationEventForwarder<SdkInitializationListener, MaxRewardedAdListener, Nothing, MaxAdReviewListener>(activity) {

    private var isRewardVerified = false
    private var mRewardedUnit: String? = null
    private var mRewardedAmount: Long = 0

    /**
     * Built on the first call and returned unchanged afterwards; the value passed on is isEnabled,
     * read when initialization completes.
     */
    override fun getNetworkInitListener(): SdkInitializationListener? {
        if (networkInitListener == null) {
            networkInitListener = SdkInitializationListener {
                initAdapterListener?.onResultInit(AppLovinSdk.getInstance(mActivity).isEnabled)
            }
        }
        return networkInitListener
    }

    /**
     * Unlike the init listener, this one is not cached. Each call returns a fresh object that
     * reads the adapter listeners at the time a callback fires.
     */
    override fun getNetworkLoadListener(): MaxRewardedAdListener? {
        return object : MaxRewardedAdListener {
            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                if (loadAdapterListener != null) {
                    val bundle = Bundle()
                    // Both the MAX error and the mediated network's own message and code are
                    // passed on, under separate keys.
                    bundle.putString("network_desc", error.message)
                    bundle.putInt("network_error_code", error.code)
                    bundle.putString("bid_network_error_message", error.mediatedNetworkErrorMessage)
                    bundle.putInt("bid_network_error_code", error.mediatedNetworkErrorCode)
                    // 204: no fill
                    if (error.code == 204) {
                        // Example: code 204 sends RESULT_NO_FILL; any other code sends
                        // RESULT_COMMON_FAIL.
                        bundle.putInt("result", AdiscopeNetworkResult.RESULT_NO_FILL)
                    } else {
                        bundle.putInt("result", AdiscopeNetworkResult.RESULT_COMMON_FAIL)
                    }
                    loadAdapterListener.onFailedLoad(AdiscopeError.MEDIATION_ERROR, bundle)
                }
            }

            override fun onAdLoaded(maxAd: MaxAd) {
                // The MAX network placement is reported as the loaded placement, with the same bid
                // map the interstitial path builds: null strings become "" and revenue is passed
                // as reported.
                loadAdapterListener.onSuccessBidLoad(maxAd.networkPlacement, hashMapOf(
                        "bid_network_ad_unit_id" to (maxAd.adUnitId ?: ""),
                        "bid_network_creative_id" to (maxAd.creativeId ?: ""),
                        "bid_network_name" to (maxAd.networkName ?: ""),
                        "bid_network_revenue" to maxAd.revenue,
                        "bid_network_placement_id" to (maxAd.networkPlacement ?: ""),
                        "bid_network_revenue_precision" to (maxAd.revenuePrecision ?: "")))
            }

            /**
             * Only the MAX message is forwarded; unlike load failures, no error codes are
             * included.
             */
            override fun onAdDisplayFailed(maxAd: MaxAd, error: MaxError) {
                if (showAdapterListener != null) {
                    val extras = Bundle()
                    extras.putString("network_desc", error.message)
                    showAdapterListener.onAdShowFailed(AdiscopeError.MEDIATION_ERROR, extras)
                }
            }

            override fun onAdClicked(maxAd: MaxAd) {
                showAdapterListener.onAdClick()
            }

            override fun onAdHidden(maxAd: MaxAd) {
                showAdapterListener.onAdClosed()
            }

            override fun onAdDisplayed(maxAd: MaxAd) {
                showAdapterListener.onAdOpened()
            }

            /**
             * Start and completion are not forwarded; the reward reaches the adapter only through
             * onUserRewarded.
             */
            override fun onRewardedVideoStarted(maxAd: MaxAd) {
            }

            override fun onRewardedVideoCompleted(maxAd: MaxAd) {
            }

            override fun onUserRewarded(maxAd: MaxAd, reward: MaxReward) {
                // The reward item reads from the MaxReward each time a getter is called.
                showAdapterListener.onRewarded(object : RewardItem {
                    override fun getAmount(): Long {
                        // The reward's amount, widened to Long.
                        return reward.amount.toLong()
                    }

                    override fun getType(): String {
                        // The type is the reward's label; a null label gives "".
                        return reward.label ?: ""
                    }

                })
            }

        }
    }
}
