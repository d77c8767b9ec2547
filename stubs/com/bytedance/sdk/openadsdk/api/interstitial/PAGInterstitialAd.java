/*
 * Stand-in for the Pangle ads SDK, which no registry serves: only the members the adapters call,
 * with ads served locally instead of from the network.
 */
package com.bytedance.sdk.openadsdk.api.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

public class PAGInterstitialAd {

    static final int ERROR_NOT_INITIALIZED = 10000;

    private final String placementId;
    private PAGInterstitialAdInteractionListener listener;

    private PAGInterstitialAd( String placementId ) {
        this.placementId = placementId;
    }

    public static void loadAd( String placementId, PAGInterstitialRequest request, PAGInterstitialAdLoadListener listener ) {
        if ( !PAGSdk.isInitSuccess() ) {
            listener.onError( ERROR_NOT_INITIALIZED, "SDK is not initialized" );
            return;
        }
        // The ad arrives later on the main thread, as from a server.
        new Handler( Looper.getMainLooper() ).post( () -> listener.onAdLoaded( new PAGInterstitialAd( placementId ) ) );
    }

    public void setAdInteractionListener( PAGInterstitialAdInteractionListener listener ) {
        this.listener = listener;
    }

    public void show( Activity activity ) {
        // The activity is ignored and nothing is shown: both callbacks fire at once, whereas
        // Pangle reports dismissal only when its full-screen ad closes.
        listener.onAdShowed();
        listener.onAdDismissed();
    }
}
