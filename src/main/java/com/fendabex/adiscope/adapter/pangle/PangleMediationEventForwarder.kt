/*
 * Turns Pangle rewarded-ad SDK callbacks into calls on the adiscope init, load and show adapter
 * listeners. Each getter creates its SDK listener on first use and returns that same instance
 * afterwards, so the adapter passes one object to every init, load and show call. A successful
 * load first hands the ad to the PangleLoadListener the adapter set, then reports onSuccessLoad.
 * An event that arrives while its adapter listener is null is dropped.
 */
package com.fendabex.adiscope.adapter.pangle

import android.app.Activity
import android.os.Bundle
import com.bytedance.sdk.openadsdk.api.init.PAGSdk.PAGInitCallback
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener
import com.fendabex.adiscope.AdiscopeError.MEDIATION_ERROR
import com.fendabex.adiscope.AdiscopeNetworkResult
import com.fendabex.adiscope.adapter.pangle.PangleAdapter.Companion.PAG_REWARD_EMPTY
import com.fendabex.adiscope.adapter.pangle.PangleAdapter.Companion.PANGLE_NO_FILL_ERROR_CODE
import com.fendabex.adiscope.adapter.pangle.PangleAdapter.PangleLoadListener
import com.fendabex.adiscope.mediation.AbsMediationEventForwarder
import com.fendabex.adiscope.reward.RewardItem

class PangleMediationEventForwarder(activity: Activity)
	: AbsMediationEventForwarder<PAGInitCallback,
		PAGRewardedAdLoadListener, PAGRewardedAdInteractionListener, Void>(activity) {
	/**
	 * PangleAdapter.loadPlacement sets this on every load, and a later load replaces it.
	 */
	private var loadListener: PangleLoadListener? = null

	fun setLoadListener(listener: PangleLoadListener) {
		loadListener = listener
	}

	/**
	 * Success and failure map to onResultInit(true) and onResultInit(false). The failure code and
	 * message are not passed on.
	 */
	override fun getNetworkInitListener(): PAGInitCallback {
		if (networkInitListener == null) {
			networkInitListener = object : PAGInitCallback {
				override fun success() {
					initAdapterListener?.onResultInit(true)
				}

				override fun fail(code: Int, msg: String) {
					initAdapterListener?.onResultInit(false)
				}
			}
		}
		return networkInitListener!!
	}

	override fun getNetworkLoadListener(): PAGRewardedAdLoadListener {
		if (networkLoadListener == null) {
			networkLoadListener = object : PAGRewardedAdLoadListener {
				// If loadAdapterListener is null, loadListener is not called either, so the ad is
				// not stored. A null ad is reported as MEDIATION_ERROR with PAG_REWARD_EMPTY and
				// no result value.
				override fun onAdLoaded(pagRewardedAd: PAGRewardedAd?) {
					loadAdapterListener?.run {
						if (pagRewardedAd != null) {
							loadListener?.onLoadSuccess(pagRewardedAd)
							onSuccessLoad()
						} else {
							onFailedLoad(
								MEDIATION_ERROR,
								Bundle().apply {
									putString("network_desc", PAG_REWARD_EMPTY)
								})
						}
					}
				}

				override fun onError(errorCode: Int, errorMsg: String?) {
					loadAdapterListener?.run {
						onFailedLoad(
							MEDIATION_ERROR,
							Bundle().apply {
								// For example, errorCode 20001 gives RESULT_NO_FILL and any other
								// code gives RESULT_COMMON_FAIL. The message and code are added in
								// both cases.
								if (errorCode == PANGLE_NO_FILL_ERROR_CODE) {
									putInt("result", AdiscopeNetworkResult.RESULT_NO_FILL)
								} else {
									putInt("result", AdiscopeNetworkResult.RESULT_COMMON_FAIL)
								}
								putString("network_desc", errorMsg)
								putInt("network_error_code", errorCode)
							}
						)
					}
				}
			}
		}
		return networkLoadListener!!
	}

	override fun getNetworkShowListener(): PAGRewardedAdInteractionListener {
		if (networkShowListener == null) {
			networkShowListener = object : PAGRewardedAdInteractionListener {
				override fun onAdShowed() {
					showAdapterListener?.onAdOpened()
				}

				override fun onAdDismissed() {
					showAdapterListener?.onAdClosed()
				}

				override fun onAdClicked() {
					showAdapterListener?.onAdClick()
				}

				override fun onUserEarnedReward(item: PAGRewardItem?) {
					// A null reward item gives type "" and amount 0. Otherwise the SDK amount is
					// converted to Long.
					showAdapterListener?.onRewarded(object : RewardItem {
						override fun getType(): String {
							return item?.rewardName ?: ""
						}

						override fun getAmount(): Long {
							return item?.rewardAmount?.toLong() ?: 0L
						}
					})
				}

				// A reward failure reaches no adapter listener.
				override fun onUserEarnedRewardFail(errorCode: Int, errorMsg: String?) {
				}
			}
		}
		return networkShowListener!!
	}

	override fun setUnitId(unitId: String) {
		super.setUnitId(unitId)
	}
}
