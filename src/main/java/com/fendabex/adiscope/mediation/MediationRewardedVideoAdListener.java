/*
 * Callbacks the rewarded-video adapter makes to the host. Init results carry the adapter itself,
 * load results carry the network meta, and show events also carry the unit id given to showVideo.
 */
package com.fendabex.adiscope.mediation;

import android.os.Bundle;

import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.core.model.UnitInfo;
import com.fendabex.adiscope.reward.RewardItem;

/**
 * Implemented by the host to hear a rewarded-video adapter's results.
 */
public interface MediationRewardedVideoAdListener {

    void onInitializationSucceeded( AbsMediationRewardedVideoAdAdapter<?, ?> adapter, UnitInfo.NetworkMeta networkMeta );

    /**
     * Ends a load whose SDK init failed; no onAdFailedToLoad follows.
     */
    void onInitializationFailed( AbsMediationRewardedVideoAdAdapter<?, ?> adapter, AdiscopeError error, UnitInfo.NetworkMeta networkMeta );

    /**
     * A bidding network has put its bidding info on networkMeta before this call.
     */
    void onAdLoaded( UnitInfo.NetworkMeta networkMeta );

    /**
     * Called at most once per load, either from an SDK failure or from the 10-second timeout.
     */
    void onAdFailedToLoad( UnitInfo.NetworkMeta networkMeta, AdiscopeError error, Bundle params );

    void onAdOpened( String unitId, UnitInfo.NetworkMeta networkMeta );

    void onAdClosed( String unitId, UnitInfo.NetworkMeta networkMeta );

    void onClicked( String unitId, UnitInfo.NetworkMeta networkMeta );

    void onRewarded( String unitId, UnitInfo.NetworkMeta networkMeta, RewardItem rewardItem );

    /**
     * Comes from showVideo when nothing is loaded, or from the network during playback.
     */
    void onAdFailedToShow( String unitId, UnitInfo.NetworkMeta networkMeta, AdiscopeError error, Bundle params );
}
