/*
 * Stand-in for the IronSource mediation SDK, which no registry serves: only the members the
 * adapters call, with rewarded videos served locally instead of from the network.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;

public class IronSource {

    public enum AD_UNIT { REWARDED_VIDEO }

    /**
     * The reward every placement of the stand-in grants.
     */
    public static final String REWARD_NAME = "Virtual Item";
    public static final int REWARD_AMOUNT = 1;

    private static LevelPlayRewardedVideoManualListener rewardedVideoListener;
    private static boolean initialized = false;
    private static boolean available = false;
    private static String dynamicUserId;

    public static void setLevelPlayRewardedVideoManualListener( LevelPlayRewardedVideoManualListener listener ) {
        rewardedVideoListener = listener;
    }

    public static void init( Activity activity, String appKey, InitializationListener listener, AD_UNIT... adUnits ) {
        initialized = true;
        listener.onInitializationComplete();
    }

    public static void loadRewardedVideo() {
        if ( !initialized ) {
            rewardedVideoListener.onAdLoadFailed( new IronSourceError( IronSourceError.ERROR_CODE_INIT_FAILED, "init was not called" ) );
            return;
        }
        // The ad arrives later on the main thread, as from a server.
        new Handler( Looper.getMainLooper() ).post( () -> {
            available = true;
            rewardedVideoListener.onAdReady( new AdInfo() );
        } );
    }

    public static boolean isRewardedVideoAvailable() {
        return available;
    }

    /**
     * The stand-in sets no capping, so no placement is capped.
     */
    public static boolean isRewardedVideoPlacementCapped( String placementName ) {
        return false;
    }

    public static void setDynamicUserId( String userId ) {
        dynamicUserId = userId;
    }

    public static void showRewardedVideo( String placementName ) {
        AdInfo adInfo = new AdInfo();
        if ( !available ) {
            rewardedVideoListener.onAdShowFailed( new IronSourceError( IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "no ads to show" ), adInfo );
            return;
        }
        available = false;
        // All callbacks fire before this method returns, and every placement gets the same fixed
        // reward; IronSource takes the reward from the placement's settings.
        rewardedVideoListener.onAdOpened( adInfo );
        rewardedVideoListener.onAdRewarded( new Placement( placementName, REWARD_NAME, REWARD_AMOUNT ), adInfo );
        rewardedVideoListener.onAdClosed( adInfo );
    }

    /**
     * Lifecycle hooks; the stand-in plays nothing in the background, so there is nothing to pause.
     */
    public static void onPause( Activity activity ) {
    }

    public static void onResume( Activity activity ) {
    }
}
