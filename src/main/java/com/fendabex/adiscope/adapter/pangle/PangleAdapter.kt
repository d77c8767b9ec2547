/*
 * Connects the Pangle (PAG) SDK's rewarded and interstitial ads to the adiscope mediation adapter
 * contracts. On the rewarded path, sdkInitialize starts the SDK, loadPlacement requests an ad, the
 * forwarder's load callback stores it in mRewardVideoMap, and showPlacement takes it out and shows
 * it. On the interstitial path, initializeInterstitial must run first to store the activity,
 * listener and server parameters. loadInterstitial then starts the SDK if it is not yet running
 * and loads the ad into mInterstitialMap, where it stays until showInterstitial removes it. Both
 * paths share one SDK init state, read through PAGSdk.isInitSuccess.
 */
package com.fendabex.adiscope.adapter.pangle

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest
import com.fendabex.adiscope.AdiscopeDescription.NETWORK_LOAD_PLACEMENT_EMPTY
import com.fendabex.adiscope.AdiscopeError.MEDIATION_ERROR
import com.fendabex.adiscope.AdiscopeError.SERVER_SETTING_ERROR
import com.fendabex.adiscope.AdiscopeNetworkResult
import com.fendabex.adiscope.core.model.InterstitialInfo.InstanceMeta
import com.fendabex.adiscope.core.model.UnitInfo.NetworkMeta
import com.fendabex.adiscope.mediation.AbsMediationRewardedVideoAdAdapter
import com.fendabex.adiscope.mediation.interstitial.MediationInterstitialAdAdapter
import com.fendabex.adiscope.mediation.interstitial.MediationInterstitialAdListener

class PangleAdapter : AbsMediationRewardedVideoAdAdapter<PangleMediationEventForwarder, PAGRewardedAd>(), MediationInterstitialAdAdapter {
	companion object {
		/**
		 * A load error with this code is reported as RESULT_NO_FILL, and every other code is
		 * reported as RESULT_COMMON_FAIL, on both the rewarded and interstitial paths.
		 */
		const val PANGLE_NO_FILL_ERROR_CODE = 20001

		private const val NETWORK_NAME = "pangle"

		private const val PLACEMENT_ID = "placement_id"
		/**
		 * The rewarded app id is read under "app_id" from mInitServerParameters, while the
		 * interstitial one is read under "appId" from the bundle given to initializeInterstitial.
		 */
		private const val APP_ID_FOR_RV = "app_id"
		private const val APP_ID_FOR_INTERSTITIAL = "appId"

		private const val PARAMS_KEY_USER_ID = "user_id"
		private const val PARAMS_KEY_MEDIA_EXTRA = "media_extra"

		// for reward video
		const val PAG_REWARD_EMPTY = "PAG_REWARD_EMPTY"
	}

	/**
	 * The adapter installs this callback on the forwarder, so that a successful rewarded load can
	 * be stored under the placement id of the load that asked for it.
	 */
	interface PangleLoadListener {
		fun onLoadSuccess(item: PAGRewardedAd)
	}

	private val mDangerousPermissions = arrayOf<String>()

	/**
	 * Keys are instanceMeta.placementId. A second load for the same id replaces the earlier ad.
	 */
	private val mInterstitialMap = HashMap<String, PAGInterstitialAd>()
	private var mInterstitialListener: MediationInterstitialAdListener? = null
	private var isInterstitialInitialize = false
	private var mServerParameters: Bundle? = null


	override fun getName(): String = NETWORK_NAME

	override fun getVersionName(): String = "5.6.0.3.0"

	override fun getPlacementIdKey(): String = PLACEMENT_ID

	override fun getInterstitialPlacementId(): String = PLACEMENT_ID

	override fun getRequiredPermissions(): Array<String> = mDangerousPermissions

	/**
	 * This only records state and makes no SDK call. It must run before loadInterstitial, which
	 * reads mServerParameters, mActivity and mInterstitialListener.
	 */
	override fun initializeInterstitial(activity: Activity, listener: MediationInterstitialAdListener, serverParameters: Bundle) {
		mActivity = activity
		mInterstitialListener = listener
		mServerParameters = serverParameters
	}

	override fun isInitializedInterstitial(): Boolean {
		return PAGSdk.isInitSuccess()
	}

	override fun isLoaded(networkMeta: NetworkMeta?): Boolean {
		if (networkMeta == null) {
			return false
		}
		return mRewardVideoMap.containsKey(networkMeta.serverParameters.get(placementIdKey))
	}

	/**
	 * A missing id under placementIdKey gives false.
	 */
	override fun isLoadedInterstitial(instanceMeta: InstanceMeta): Boolean {
		val id = instanceMeta.serverParameters.get(placementIdKey)
		return id?.let { mInterstitialMap[it] } != null
	}

	override fun isSDKInitialized(): Boolean {
		return PAGSdk.isInitSuccess()
	}

	/**
	 * If the SDK is not running, a missing or empty "appId" reports SERVER_SETTING_ERROR and
	 * nothing is loaded. Init success reports onInitializationSucceeded and then loads. Init
	 * failure reports only the failure and makes no load attempt. If the SDK is already running,
	 * the ad loads at once.
	 */
	override fun loadInterstitial(instanceMeta: InstanceMeta) {
		if (!PAGSdk.isInitSuccess()) {
			// A null bundle and a missing key both become "", so the single empty check below
			// covers both cases.
			val appId = mServerParameters?.getString(APP_ID_FOR_INTERSTITIAL) ?: ""
			val config = PAGConfig.Builder()
				.appId(appId)
				.supportMultiProcess(false)
				.build()
			if (TextUtils.isEmpty(appId)) {
				mInterstitialListener?.run {
					onInitializationFailed(this@PangleAdapter, SERVER_SETTING_ERROR, instanceMeta)
				}
				return
			}
			val callback = object : PAGSdk.PAGInitCallback {
				override fun success() {
					isInterstitialInitialize = true
					mInterstitialListener?.run {
						onInitializationSucceeded(this@PangleAdapter, instanceMeta)
					}
					_loadInterstitial(instanceMeta)
				}

				override fun fail(errorCode: Int, errorMsg: String) {
					mInterstitialListener?.run {
						onInitializationFailed(this@PangleAdapter, SERVER_SETTING_ERROR, instanceMeta)
					}
				}
			}
			PAGSdk.init(mActivity, config, callback)
		} else {
			_loadInterstitial(instanceMeta)
		}
	}

	/**
	 * An empty placement id fails with SERVER_SETTING_ERROR without contacting the SDK. The bundle
	 * carries the adapter name and the number of server parameter entries, for example 0 for an
	 * empty parameter set.
	 */
	private fun _loadInterstitial(instanceMeta: InstanceMeta) {
		val pagInterstitialRequest = PAGInterstitialRequest()
		val placementId = instanceMeta.placementId
		if (!TextUtils.isEmpty(placementId)) {
			val listener = object : PAGInterstitialAdLoadListener {
				override fun onAdLoaded(interstitialAd: PAGInterstitialAd?) {
					// The ad is stored before onAdLoaded fires, so isLoadedInterstitial already
					// returns true inside that callback.
					mInterstitialMap[placementId] = interstitialAd!!
					mInterstitialListener?.run {
						onAdLoaded(instanceMeta)
					}
				}

				override fun onError(code: Int, message: String?) {
					// For example, code 20001 gives result RESULT_NO_FILL and code 500 gives
					// RESULT_COMMON_FAIL. The SDK message and code are kept in every case.
					val bundle = Bundle().apply {
						putString("network_desc", message)
						putInt("network_error_code", code)
						if (code == PANGLE_NO_FILL_ERROR_CODE) {
							putInt("result", AdiscopeNetworkResult.RESULT_NO_FILL)
						} else {
							putInt("result", AdiscopeNetworkResult.RESULT_COMMON_FAIL)
						}
					}
					mInterstitialListener!!.onAdFailedToLoad(instanceMeta, MEDIATION_ERROR, bundle)
				}
			}
			PAGInterstitialAd.loadAd(placementId, pagInterstitialRequest, listener)
		} else {
			val bundle = Bundle().apply {
				putString("PLACEMENT_EMPTY_ADAPTER_NAME", name)
				putInt("PLACEMENT_EMPTY_ENTRY_SIZE", instanceMeta.serverParameters.entries.size)
				putString("desc", NETWORK_LOAD_PLACEMENT_EMPTY)
			}
			mInterstitialListener!!.onAdFailedToLoad(instanceMeta, SERVER_SETTING_ERROR, bundle)
		}
	}

	override fun loadInterstitialCancel(instanceMeta: InstanceMeta) {

	}

	/**
	 * A missing placement id becomes "" and is passed to the SDK as is. Each call replaces the
	 * forwarder's load listener, so the closure captures this call's placement id. The forwarder
	 * calls it before onSuccessLoad, so the map already holds the ad when success is reported.
	 */
	override fun loadPlacement(networkMeta: NetworkMeta) {
		val placementId = networkMeta.getServerParameters().get(getPlacementIdKey()) ?: ""
		mForwarder!!.setLoadListener(object : PangleLoadListener {
			override fun onLoadSuccess(item: PAGRewardedAd) {
				mRewardVideoMap!![placementId] = item
			}
		})
		val pagRewardedRequest = PAGRewardedRequest()
		// mAdiscopeTraceId must be set before loading, because it is sent to the SDK under
		// "media_extra".
		pagRewardedRequest.extraInfo = HashMap<String, Any>().apply {
			put(PARAMS_KEY_MEDIA_EXTRA, mAdiscopeTraceId!!)
		}
		PAGRewardedAd.loadAd(placementId, pagRewardedRequest, mForwarder!!.networkLoadListener)
	}

	override fun onDestroy() {

	}

	override fun onPause() {

	}

	override fun onResume() {

	}

	override fun reloadAd(networkMeta: NetworkMeta) {

	}

	/**
	 * Only a null app id is rejected here, by tearing down the load waiter and reporting
	 * SERVER_SETTING_ERROR. Otherwise the init result reaches the forwarder's cached init
	 * listener, which reports it through onResultInit.
	 */
	override fun sdkInitialize(networkMeta: NetworkMeta) {
		val appId = mInitServerParameters!!.getString(APP_ID_FOR_RV)
		if (appId == null) {
			destroyLoadEventWaiter()
			mMediationRewardedVideoAdListener!!.onInitializationFailed(
				this,
				SERVER_SETTING_ERROR,
				networkMeta
			)
			return
		}
		val pagConfig = PAGConfig.Builder().appId(appId).supportMultiProcess(false).build()
		PAGSdk.init(mActivity, pagConfig, mForwarder!!.networkInitListener)
	}

	override fun showInterstitial(unitId: String, instanceMeta: InstanceMeta) {
		val placementId = instanceMeta.placementId
		// Showing an id with no stored ad does nothing and sends no callback. A shown ad is used up,
		// so it leaves the map.
		mInterstitialMap.remove(placementId)?.let { interstitialAd ->
			interstitialAd.setAdInteractionListener(object : PAGInterstitialAdInteractionListener {
				override fun onAdClicked() {
				}

				override fun onAdDismissed() {
					mInterstitialListener?.run {
						onAdClosed(instanceMeta)
					}
				}

				override fun onAdShowed() {
					mInterstitialListener?.run {
						onAdOpened(instanceMeta)
					}
				}

			})
			interstitialAd.show(mActivity)
		}
	}

	/**
	 * Each call builds a new forwarder bound to mActivity, which must already be non-null.
	 */
	override fun getMediationEventForwarder(): PangleMediationEventForwarder {
		return PangleMediationEventForwarder(mActivity!!)
	}

	override fun showPlacement(rewardVideo: PAGRewardedAd?, unitId: String, networkMeta: NetworkMeta) {
		// A null ad gets no listener and is not shown. A shown ad is used up, so it leaves the map.
		mRewardVideoMap.remove(networkMeta.serverParameters.get(placementIdKey))
		// Open, close, click and reward events reach the adiscope listeners through the
		// forwarder's single cached show listener.
		rewardVideo?.setAdInteractionListener(mForwarder!!.networkShowListener)
		rewardVideo?.show(mActivity)
	}
}
