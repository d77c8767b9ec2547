/*
 * Stand-in for the Vungle ads SDK, which no registry serves: only the members the adapters call,
 * with ads served locally instead of from the network.
 */
package com.vungle.ads;

import android.content.Context;

public class RewardedAd extends BaseAd {

    private String userId;

    public RewardedAd( Context context, String placementId, AdConfig adConfig ) {
        super( context, placementId, adConfig );
    }

    public void setAdListener( RewardedAdListener listener ) {
        adListener = listener;
    }

    /**
     * The user the server-side reward is granted to.
     */
    public void setUserId( String userId ) {
        this.userId = userId;
    }

    @Override
    protected void onPlayed() {
        ( ( RewardedAdListener ) adListener ).onAdRewarded( this );
    }
}
