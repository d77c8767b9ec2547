/*
 * Bridges the AppLovin rewarded video SDK into the mediation base class, covering SDK start-up,
 * preloading, the ready check and showing. loadPlacement reads the placement id from the server
 * parameters, builds an AppLovinIncentivizedInterstitial and preloads it with the forwarder's load
 * listener. It then stores the ad in mRewardVideoMap under that id, and isLoaded looks it up again
 * by the same key. showPlacement tags the user with the trace id and plays the stored ad. Reward
 * and playback events go to the forwarder's listeners, and clicks go straight to
 * mMediationRewardedVideoAdListener.
 */
package com.fendabex.adiscope.adapter.applovin

import com.applovin.adview.AppLovinIncentivizedInterstitial
import com.applovin.sdk.AppLovinSdk
import com.fendabex.adiscope.core.model.UnitInfo
import com.fendabex.adiscope.mediation.AbsMediationRewardedVideoAdAdapter

/**
 * An adapter for AppLovin Ad network.
 */
class AppLovinAdapter : AbsMediationRewardedVideoAdAdapter<AppLovinMediationEventForwarder, AppLovinIncentivizedInterstitial>() {

    override fun getName(): String {
        return NETWORK_NAME
    }

    override fun getVersionName(): String {
        return "12.1.0.1"
    }

    override fun getRequiredPermissions(): Array<String> {
        return arrayOf()
    }

    override fun getPlacementIdKey(): String {
        return PLACEMENT_ID
    }

    override fun getMediationEventForwarder(): AppLovinMediationEventForwarder {
        return AppLovinMediationEventForwarder(mActivity)
    }

    override fun loadPlacement(networkMeta: UnitInfo.NetworkMeta) {
        // Null when the server parameters have no placement id.
        val placementId = networkMeta.serverParameters[PLACEMENT_ID]
        val sdk = AppLovinSdk.getInstance(mActivity)
        // The mute flag is written to the shared SDK settings before the ad is created and
        // preloaded, so it comes from the volume-off setting of the latest load.
        sdk.settings.isMuted = networkMeta.getIsVolumeOff()
        val rewardedVideo = AppLovinIncentivizedInterstitial(placementId, sdk)
        rewardedVideo.preload(mForwarder.getNetworkLoadListener())
        // The key matches the one isLoaded reads, so a second load for the same placement replaces
        // the earlier ad.
        mRewardVideoMap[placementId] = rewardedVideo
    }

    override fun sdkInitialize(networkMeta: UnitInfo.NetworkMeta) {
        AppLovinSdk.initializeSdk(mActivity, mForwarder.getNetworkInitListener())
    }

    override fun isSDKInitialized(): Boolean {
        return AppLovinSdk.getInstance(mActivity).isInitialized
    }

    override fun showPlacement(rewardVideo: AppLovinIncentivizedInterstitial, unitId: String, networkMeta: UnitInfo.NetworkMeta) {
        val sdk = AppLovinSdk.getInstance(mActivity)
        // The trace id becomes the SDK user identifier on every show, just before playback.
        sdk.userIdentifier = mAdiscopeTraceId
        // The null is AppLovin's display-listener slot, so no display callbacks are used; the
        // click lambda passes along the unit id and network meta given to this call.
        rewardVideo.show(mActivity, mForwarder.getNetworkRewardListener(), mForwarder.getNetworkShowListener(), null
                ) { ad -> mMediationRewardedVideoAdListener.onClicked(unitId, networkMeta) }
    }

    override fun isLoaded(networkMeta: UnitInfo.NetworkMeta): Boolean {
        val placementId = networkMeta.serverParameters[getPlacementIdKey()]
        val rewardedVideoAd = mRewardVideoMap[placementId]
        // Gives false when nothing was stored for this placement, for example when no load has run
        // yet.
        return if (rewardedVideoAd == null) false else rewardedVideoAd.isAdReadyToDisplay
    }

    override fun onResume() {}

    override fun onDestroy() {}

    override fun onPause() {}

    companion object {

        // Network name and key of the placement id in the server parameters.
        private const val NETWORK_NAME = "applovin"
        /**
         * loadPlacement reads this key directly, while isLoaded reaches the same key through
         * getPlacementIdKey.
         */
        private const val PLACEMENT_ID = "placement_id"

        // Keys of the reward map sent by AppLovin.
         const val APPLOVIN_AMOUNT = "amount"
         const val APPLOVIN_CURRENCY = "currency"
    }

}
