/*
 * Stand-in for the Vungle ads SDK, which no registry serves: only the members the adapters call,
 * with ads served locally instead of from the network.
 */
package com.vungle.ads;

import android.content.Context;

public class InterstitialAd extends BaseAd {

    public InterstitialAd( Context context, String placementId, AdConfig adConfig ) {
        super( context, placementId, adConfig );
    }

    public void setAdListener( InterstitialAdListener listener ) {
        adListener = listener;
    }
}
