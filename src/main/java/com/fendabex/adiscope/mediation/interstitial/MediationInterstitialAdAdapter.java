/*
 * Interstitial side of an adapter, which the host reaches with instanceof on the same object as
 * the rewarded adapter. The host calls initializeInterstitial once, then loads, checks, shows or
 * cancels per instance meta.
 */
package com.fendabex.adiscope.mediation.interstitial;

import android.app.Activity;
import android.os.Bundle;

import com.fendabex.adiscope.core.model.InterstitialInfo;

/**
 * An adapter that serves interstitials. The host initializes it once, then loads and shows per
 * instance.
 */
public interface MediationInterstitialAdAdapter {

    void initializeInterstitial( Activity activity, MediationInterstitialAdListener listener, Bundle serverParameters );

    boolean isInitializedInterstitial();

    /**
     * Results reach the listener that was given to initializeInterstitial.
     */
    void loadInterstitial( InterstitialInfo.InstanceMeta instanceMeta );

    boolean isLoadedInterstitial( InterstitialInfo.InstanceMeta instanceMeta );

    void loadInterstitialCancel( InterstitialInfo.InstanceMeta instanceMeta );

    /**
     * The unitId goes only to this call; the listener's show callbacks carry just the instance
     * meta.
     */
    void showInterstitial( String unitId, InterstitialInfo.InstanceMeta instanceMeta );

    /**
     * Key of the placement id in the server parameters.
     */
    String getInterstitialPlacementId();
}
