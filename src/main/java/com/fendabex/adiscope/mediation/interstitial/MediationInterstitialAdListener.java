/*
 * Host-side callbacks for interstitials, keyed by the instance meta alone; unlike the rewarded
 * listener, there is no unit id and no reward event.
 */
package com.fendabex.adiscope.mediation.interstitial;

import android.os.Bundle;

import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.core.model.InterstitialInfo;

/**
 * Implemented by the host to hear an interstitial adapter's results.
 */
public interface MediationInterstitialAdListener {

    void onInitializationSucceeded( MediationInterstitialAdAdapter adapter, InterstitialInfo.InstanceMeta instanceMeta );

    void onInitializationFailed( MediationInterstitialAdAdapter adapter, AdiscopeError error, InterstitialInfo.InstanceMeta instanceMeta );

    void onAdLoaded( InterstitialInfo.InstanceMeta instanceMeta );

    /**
     * params is the failure bundle, which the host listener prints key by key.
     */
    void onAdFailedToLoad( InterstitialInfo.InstanceMeta instanceMeta, AdiscopeError error, Bundle params );

    void onAdOpened( InterstitialInfo.InstanceMeta instanceMeta );

    void onAdClosed( InterstitialInfo.InstanceMeta instanceMeta );

    void onAdClick( InterstitialInfo.InstanceMeta instanceMeta );

    void onAdFailedToShow( InterstitialInfo.InstanceMeta instanceMeta, AdiscopeError error, Bundle params );
}
