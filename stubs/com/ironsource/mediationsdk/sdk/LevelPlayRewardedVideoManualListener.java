/*
 * Stand-in for the IronSource mediation SDK, which no registry serves: only the members the
 * adapters call, with rewarded videos served locally instead of from the network.
 */
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;

public interface LevelPlayRewardedVideoManualListener {

    void onAdOpened( AdInfo adInfo );

    void onAdShowFailed( IronSourceError ironSourceError, AdInfo adInfo );

    void onAdClicked( Placement placement, AdInfo adInfo );

    void onAdRewarded( Placement placement, AdInfo adInfo );

    void onAdClosed( AdInfo adInfo );

    void onAdReady( AdInfo adInfo );

    void onAdLoadFailed( IronSourceError ironSourceError );
}
