/*
 * Stand-in for the Pangle ads SDK, which no registry serves: only the members the adapters call,
 * with ads served locally instead of from the network.
 */
package com.bytedance.sdk.openadsdk.api.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

public class PAGRewardedAd {

    /**
     * The reward every placement of the stand-in grants.
     */
    public static final int REWARD_AMOUNT = 3;
    public static final String REWARD_NAME = "hearts";

    static final int ERROR_NOT_INITIALIZED = 10000;

    private final String placementId;
    private final PAGRewardedRequest request;
    private PAGRewardedAdInteractionListener listener;

    private PAGRewardedAd( String placementId, PAGRewardedRequest request ) {
        this.placementId = placementId;
        this.request = request;
    }

    public static void loadAd( String placementId, PAGRewardedRequest request, PAGRewardedAdLoadListener listener ) {
        if ( !PAGSdk.isInitSuccess() ) {
            listener.onError( ERROR_NOT_INITIALIZED, "SDK is not initialized" );
            return;
        }
        // The ad arrives later on the main thread, as from a server.
        new Handler( Looper.getMainLooper() ).post( () -> listener.onAdLoaded( new PAGRewardedAd( placementId, request ) ) );
    }

    public void setAdInteractionListener( PAGRewardedAdInteractionListener listener ) {
        this.listener = listener;
    }

    public void show( Activity activity ) {
        // The activity is ignored and nothing is shown: every show grants this fixed reward at
        // once, whereas Pangle grants the placement's reward only when the user earns it.
        listener.onAdShowed();
        listener.onUserEarnedReward( new PAGRewardItem( REWARD_AMOUNT, REWARD_NAME ) );
        listener.onAdDismissed();
    }
}
