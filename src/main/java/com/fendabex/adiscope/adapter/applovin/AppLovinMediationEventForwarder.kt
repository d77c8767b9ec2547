/*
 * Turns AppLovin SDK callbacks into the mediation framework's init, load and show listener calls.
 * Each getter builds its listener once on first use and caches it in a base-class field, so later
 * calls return the same object. The three reward fields are shared across the listeners. The
 * reward listener fills them during playback, the playback listener reads them when the video
 * ends, and load results reset the verification flag so each newly loaded ad starts unverified. A
 * reward is reported only if userRewardVerified arrives before videoPlaybackEnded.
 */
package com.fendabex.adiscope.adapter.applovin

import android.app.Activity
import android.os.Bundle
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdRewardListener
import com.applovin.sdk.AppLovinAdVideoPlaybackListener
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdk.SdkInitializationListener
import com.fendabex.adiscope.AdiscopeError
import com.fendabex.adiscope.AdiscopeNetworkResult
import com.fendabex.adiscope.mediation.AbsMediationEventForwarder
import com.fendabex.adiscope.util.Utils

/**
 * Forwarder for AppLovin network
 */
class AppLovinMediationEventForwarder(activity: Activity) : AbsMediationEventForwarder<SdkInitializationListener, AppLovinAdLoadListener, AppLovinAdVideoPlaybackListener, AppLovinAdRewardListener>(activity) {

    /**
     * Set to true only by userRewardVerified. Load results and rejection set it back to false,
     * while the quota and validation-failure callbacks leave it unchanged.
     */
    private var isRewardVerified: Boolean = false
    internal var mRewardedUnit: String? = null
    internal var mRewardedAmount: Long = 0

    override fun getNetworkInitListener(): SdkInitializationListener {
        if (networkInitListener == null) {
            networkInitListener = SdkInitializationListener{ config ->
                if (initAdapterListener != null) {
                    // The adapter listener gets the SDK's enabled state. The config argument is
                    // not read.
                    initAdapterListener.onResultInit(AppLovinSdk.getInstance(mActivity).isEnabled)
                }
            }
        }
        return networkInitListener!!
    }

    override fun getNetworkLoadListener(): AppLovinAdLoadListener {
        if (networkLoadListener == null) {
            networkLoadListener = object : AppLovinAdLoadListener {
                override fun adReceived(appLovinAd: AppLovinAd) {
                    // Clears any verification left over from an earlier ad so it cannot reward
                    // this one.
                    isRewardVerified = false
                    if (loadAdapterListener != null) {
                        loadAdapterListener.onSuccessLoad()
                    }
                }

                override fun failedToReceiveAd(errorCode: Int) {
                    isRewardVerified = false
                    if (loadAdapterListener != null) {
                        val bundle = Bundle()
                        bundle.putInt("network_error_code", errorCode)
                        // Code 204 maps to no fill and every other code to a common failure, and
                        // the raw code always travels under network_error_code; for example, -500
                        // gives RESULT_COMMON_FAIL with network_error_code -500.
                        if (errorCode == 204) {
                            bundle.putInt("result", AdiscopeNetworkResult.RESULT_NO_FILL)
                        } else {
                            bundle.putInt("result", AdiscopeNetworkResult.RESULT_COMMON_FAIL)
                        }
                        loadAdapterListener.onFailedLoad(AdiscopeError.MEDIATION_ERROR, bundle)
                    }
                }
            }
        }
        return networkLoadListener!!
    }

    override fun getNetworkRewardListener(): AppLovinAdRewardListener {
        if (networkRewardListener==null) {
            networkRewardListener = object : AppLovinAdRewardListener {
                override fun userRewardVerified(appLovinAd: AppLovinAd, map: Map<String, String>) {
                    isRewardVerified = true
                    // The amount comes as a string that is converted and then widened, for example
                    // "10" becomes 10L; the currency string becomes the reward unit.
                    mRewardedAmount = Utils.convertStringToInt(map[AppLovinAdapter.APPLOVIN_AMOUNT]).toLong()
                    mRewardedUnit = map[AppLovinAdapter.APPLOVIN_CURRENCY]
                }

                // Over quota leaves the verification flag as it was.
                override fun userOverQuota(appLovinAd: AppLovinAd, map: Map<String, String>) {

                }

                override fun userRewardRejected(appLovinAd: AppLovinAd, map: Map<String, String>) {
                    // After a rejection, playback end sends onAdClosed without onRewarded.
                    isRewardVerified = false
                }

                // A failed validation request leaves the verification flag as it was.
                override fun validationRequestFailed(appLovinAd: AppLovinAd, i: Int) {

                }
            }
        }
        return networkRewardListener!!
    }

    override fun getNetworkShowListener(): AppLovinAdVideoPlaybackListener {
        if (networkShowListener==null) {
            networkShowListener = object : AppLovinAdVideoPlaybackListener {
                override fun videoPlaybackBegan(appLovinAd: AppLovinAd) {
                    if (showAdapterListener != null) {
                        showAdapterListener.onAdOpened()
                    }
                }

                override fun videoPlaybackEnded(appLovinAd: AppLovinAd, percentWatched: Double, wasFullyWatched: Boolean) {
                    if (showAdapterListener != null) {
                        // Both conditions must hold: a verified reward with a partly watched
                        // video, such as 60 percent, gives only onAdClosed.
                        if (isRewardVerified && wasFullyWatched) {
                            showAdapterListener.onRewarded(RewardedItem(mRewardedUnit, mRewardedAmount))
                        }
                        // Close is sent whether or not a reward was sent, and always after
                        // onRewarded.
                        showAdapterListener.onAdClosed()
                    }
                }
            }
        }
        return networkShowListener!!
    }


}
