/*
 * Connects the AppLovin MAX SDK to the Adiscope mediation layer for rewarded video and
 * interstitial ads. Rewarded calls reach MaxRewardedAd through getInstance, keyed by the placement
 * id in the server parameters, and hand load, show and reward callbacks to mForwarder.
 * Interstitials are handled in this class. loadInterstitial first makes sure the SDK is
 * initialized. Each load then creates a MaxInterstitialAd, which is kept in
 * mInterstitialLoadingMap while pending and moved to mInterstitialBidMap once loaded, where
 * showInterstitial plays it. initializeInterstitial must run first, because it stores the activity
 * and the listener that the interstitial callbacks report to.
 */
package com.fendabex.adiscope.adapter.max

import android.app.Activity
import android.os.Bundle

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.sdk.AppLovinSdk
import com.fendabex.adiscope.AdiscopeError
import com.fendabex.adiscope.core.model.InterstitialInfo
import com.fendabex.adiscope.core.model.UnitInfo
import com.fendabex.adiscope.mediation.AbsMediationRewardedVideoAdAdapter
import com.fendabex.adiscope.mediation.interstitial.MediationInterstitialAdAdapter
import com.fendabex.adiscope.mediation.interstitial.MediationInterstitialAdListener

class MaxAdapter : AbsMediationRewardedVideoAdAdapter<MaxMediationEventForwarder, String>(), MediationInterstitialAdAdapter {

    companion object {
        private const val NETWORK_NAME = "max"

        private const val PLACEMENT_ID = "placement_id"

        /**
         * Key under which the price floor is passed to each MAX ad through setExtraParameter; the
         * value comes from the server parameters under PRICE_FLOOR_KEY.
         */
        const val ECPM_PARAM_KEY = "jC7Fp"

        const val PRICE_FLOOR_KEY = "priceFloor"

        const val PRICE_FLOOR_DEFAULT = "0"

        const val APPLOVIN_AMOUNT = "amount"

        const val APPLOVIN_CURRENCY = "currency"
        const val TIME_OUT: Long = 10000

        /**
         * Opens the AppLovin mediation debugger, setting the mediation provider to "max" first, as
         * sdkInitialize and loadInterstitial also do before initializing.
         */
        @JvmStatic
        fun showDebug(activity: Activity) {
            AppLovinSdk.getInstance(activity).mediationProvider = "max"
            AppLovinSdk.getInstance(activity).showMediationDebugger()
        }
    }

    /**
     * Pending interstitial loads, one per placement id. A newer load for the same placement
     * overwrites the entry, so callbacks from the older load no longer match by identity.
     */
    private val mInterstitialLoadingMap = HashMap<String, MaxInterstitialAd>()

    private var mInterstitialListener: MediationInterstitialAdListener? = null
    private var mServerParameters: Bundle? = null
    /**
     * Set only when loadInterstitial itself completes SDK initialization; if the SDK was already
     * initialized, it stays false.
     */
    private var isInterstitialInitialize = false
    /**
     * Interstitials that finished loading, keyed by placement id; isLoadedInterstitial and
     * showInterstitial read from here, and loadInterstitialCancel destroys and clears the entry.
     */
    private val mInterstitialBidMap = HashMap<String, MaxInterstitialAd>()


    /**
     * Completion is reported through the forwarder's init listener, which passes
     * AppLovinSdk.isEnabled on to the adapter.
     */
    override fun sdkInitialize(networkMeta: UnitInfo.NetworkMeta?) {
        AppLovinSdk.getInstance(mActivity).mediationProvider = "max"
        AppLovinSdk.initializeSdk(mActivity, mForwarder.networkInitListener)
    }

    override fun isSDKInitialized(): Boolean {
        return AppLovinSdk.getInstance(mActivity).isInitialized
    }

    /**
     * Needs both the flag and a live SDK, so it stays false when the SDK was initialized by
     * sdkInitialize rather than by loadInterstitial.
     */
    override fun isInitializedInterstitial(): Boolean {
        return isInterstitialInitialize && AppLovinSdk.getInstance(mActivity).isInitialized
    }

    /**
     * Only stores its arguments, and no SDK work starts here. The activity overwrites mActivity,
     * which the rewarded path uses too.
     */
    override fun initializeInterstitial(activity: Activity?, listener: MediationInterstitialAdListener?, serverParameters: Bundle?) {
        mInterstitialListener = listener
        mActivity = activity
        mServerParameters = serverParameters
    }

    /**
     * When the SDK is not ready, initialization starts here and the load runs from its completion
     * callback, after onInitializationSucceeded. If initialization fails, only
     * onInitializationFailed is reported and nothing is loaded.
     */
    override fun loadInterstitial(instanceMeta: InterstitialInfo.InstanceMeta) {
        if (AppLovinSdk.getInstance(mActivity).isInitialized) {
            maxInterstitialLoad(instanceMeta)
        } else {
            AppLovinSdk.getInstance(mActivity).mediationProvider = "max"
            AppLovinSdk.initializeSdk(mActivity) {
                val listener = mInterstitialListener
                if (AppLovinSdk.getInstance(mActivity).isInitialized) {
                    isInterstitialInitialize = true
                    listener?.onInitializationSucceeded(this, instanceMeta)
                    maxInterstitialLoad(instanceMeta)
                } else {
                    listener?.onInitializationFailed(this, AdiscopeError.MEDIATION_ERROR, instanceMeta)
                }
            }
        }
    }

    private fun maxInterstitialLoad(instanceMeta: InterstitialInfo.InstanceMeta) {
        // The mute setting belongs to the shared SDK instance, so each load overwrites the choice
        // made by earlier loads, across placements and formats.
        AppLovinSdk.getInstance(mActivity).settings.isMuted = instanceMeta.isVolumeOff
        val interstitialAd = MaxInterstitialAd(instanceMeta.placementId, mActivity)
        interstitialAd.setListener(object : MaxAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                // Only a load started by maxInterstitialLoad and still pending is stored and
                // reported. A success for a load that was cancelled or replaced by a newer load
                // for the same placement is dropped; other placements' loads are not touched.
                if (mInterstitialLoadingMap.remove(instanceMeta.placementId, interstitialAd)) {
                    try {
                        mInterstitialBidMap[instanceMeta.placementId] = interstitialAd
                        // The bid details are attached to instanceMeta, with null strings turned
                        // into "" and revenue passed as MAX reports it. Any exception while
                        // building them is ignored, so onAdLoaded is still reported.
                        instanceMeta.biddingInfo = hashMapOf(
                                "bid_network_ad_unit_id" to (ad.adUnitId ?: ""),
                                "bid_network_creative_id" to (ad.creativeId ?: ""),
                                "bid_network_name" to (ad.networkName ?: ""),
                                "bid_network_revenue" to ad.revenue,
                                "bid_network_placement_id" to (ad.networkPlacement ?: ""),
                                "bid_network_revenue_precision" to (ad.revenuePrecision ?: ""))
                    } catch (e: Exception) {
                    }
                    mInterstitialListener?.onAdLoaded(instanceMeta)
                }
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {

                // The failure is reported even when this load was no longer pending, unlike a
                // success. The Bundle sent carries no error details.
                mInterstitialLoadingMap.remove(instanceMeta.placementId, interstitialAd)
                val bundle = Bundle()
                mInterstitialListener?.onAdFailedToLoad(instanceMeta, AdiscopeError.MEDIATION_ERROR, bundle)
            }

            override fun onAdDisplayed(ad: MaxAd) {
                mInterstitialListener?.onAdOpened(instanceMeta)
            }

            override fun onAdHidden(ad: MaxAd) {
                mInterstitialListener?.onAdClosed(instanceMeta)
            }

            override fun onAdClicked(ad: MaxAd) {
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                val bundle = Bundle()
                mInterstitialListener?.onAdFailedToShow(instanceMeta, AdiscopeError.MEDIATION_ERROR, bundle)
            }


        })
        // Example: with no "priceFloor" server parameter, the extra parameter is set to "0".
        interstitialAd.setExtraParameter(ECPM_PARAM_KEY, instanceMeta.serverParameters[PRICE_FLOOR_KEY]
                ?: PRICE_FLOOR_DEFAULT)
        // The load is marked pending before loadAd so that a callback fired during loadAd finds it.
        mInterstitialLoadingMap[instanceMeta.placementId] = interstitialAd
        interstitialAd.loadAd()
    }

    /**
     * True only when a loaded ad is stored for the placement and MAX reports it ready; a null
     * instanceMeta finds no entry and gives false.
     */
    override fun isLoadedInterstitial(instanceMeta: InterstitialInfo.InstanceMeta?): Boolean {
        val maxInterstitialAd = mInterstitialBidMap[instanceMeta?.placementId]
        return maxInterstitialAd != null && maxInterstitialAd.isReady
    }

    /**
     * Cancels at both stages: it destroys a pending load and a loaded but unshown ad. With the
     * pending entry gone, a success that arrives afterwards is not reported.
     */
    override fun loadInterstitialCancel(instanceMeta: InterstitialInfo.InstanceMeta) {
        mInterstitialLoadingMap.remove(instanceMeta.placementId)?.destroy()
        mInterstitialBidMap.remove(instanceMeta.placementId)?.destroy()
    }

    override fun showInterstitial(unitId: String?, instanceMeta: InterstitialInfo.InstanceMeta?) {
        // Only bidding instances are shown; any other instance, or a null one, is reported as a
        // show failure with SERVER_SETTING_ERROR. If no loaded ad is stored for a bidding
        // placement, nothing is shown and no callback fires.
        if (instanceMeta?.isBidding() == true) {
            mInterstitialBidMap[instanceMeta.placementId]
                    ?.showAd()
        } else {
            mInterstitialListener?.onAdFailedToShow(instanceMeta, AdiscopeError.SERVER_SETTING_ERROR, Bundle())
        }
    }

    override fun getName(): String {
        return NETWORK_NAME
    }

    override fun getVersionName(): String {
        return "12.1.0.4"
    }

    /**
     * Returns the same key as getPlacementIdKey, not a placement value.
     */
    override fun getInterstitialPlacementId(): String {
        return PLACEMENT_ID
    }

    /**
     * Each call builds a new forwarder bound to the current mActivity.
     */
    override fun getMediationEventForwarder(): MaxMediationEventForwarder {
        return MaxMediationEventForwarder(mActivity)
    }

    /**
     * Server parameter key that holds the MAX ad unit id used by each rewarded call below.
     */
    override fun getPlacementIdKey(): String {
        return PLACEMENT_ID
    }

    override fun getRequiredPermissions(): Array<String> {
        return arrayOf()
    }

    /**
     * Rewarded load: callbacks go to the forwarder's load listener, and the price floor is applied
     * with the same default as for interstitials.
     */
    override fun loadPlacement(networkMeta: UnitInfo.NetworkMeta) {
        AppLovinSdk.getInstance(mActivity).settings.isMuted = networkMeta.isVolumeOff
        val rewardAd = MaxRewardedAd.getInstance(networkMeta.serverParameters[getPlacementIdKey()], mActivity)
        rewardAd.setListener(mForwarder.networkLoadListener)
        rewardAd.setExtraParameter(ECPM_PARAM_KEY, networkMeta.serverParameters[PRICE_FLOOR_KEY]
                ?: PRICE_FLOOR_DEFAULT)
        rewardAd.loadAd()

    }

    override fun reloadAd(networkMeta: UnitInfo.NetworkMeta?) {
    }

    /**
     * A missing or empty placement id skips the destroy.
     */
    override fun loadAdCancel(networkMeta: UnitInfo.NetworkMeta) {
        val placementId = networkMeta.serverParameters[getPlacementIdKey()]
        if (!placementId.isNullOrEmpty()) {
            val rewardAd = MaxRewardedAd.getInstance(placementId, mActivity)
            rewardAd.destroy()
        }
    }

    /**
     * A null from getInstance counts as not loaded.
     */
    override fun isLoaded(networkMeta: UnitInfo.NetworkMeta): Boolean {
        val rewardAd = MaxRewardedAd.getInstance(networkMeta.serverParameters[getPlacementIdKey()], mActivity)

        return rewardAd?.isReady ?: false
    }

    /**
     * After the base class handles the failure, the rewarded ad for the placement is destroyed, as
     * in loadAdCancel.
     */
    override fun loadFail(networkMeta: UnitInfo.NetworkMeta?, error: AdiscopeError?, params: Bundle?, isCheckContain: Boolean?) {
        super.loadFail(networkMeta, error, params, isCheckContain)
        val placementId = networkMeta?.serverParameters?.get(getPlacementIdKey())

        placementId?.let {
            val rewardAd = MaxRewardedAd.getInstance(placementId, mActivity)
            rewardAd.destroy()
        }
    }

    override fun showPlacement(placementId: String?, unitId: String?, networkMeta: UnitInfo.NetworkMeta?) {
        // The user identifier is set on every show, so it holds the current trace id when the ad
        // plays.
        AppLovinSdk.getInstance(mActivity).userIdentifier = mAdiscopeTraceId
        // A missing placement id falls back to "" rather than stopping here.
        val id = networkMeta?.serverParameters?.get(getPlacementIdKey()) ?: ""
        val rewardAd = MaxRewardedAd.getInstance(id, mActivity)
        // The forwarder's networkRewardListener is attached at show time, not at load time.
        rewardAd.setAdReviewListener(mForwarder.networkRewardListener)
        rewardAd.showAd()
    }

    override fun onPause() {

    }

    override fun onResume() {

    }

    override fun onDestroy() {

    }

}
