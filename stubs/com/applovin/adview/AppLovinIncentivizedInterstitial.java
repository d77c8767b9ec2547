/*
 * Stand-in for the AppLovin SDK, which no registry serves: only the members the adapters call,
 * with ads served locally instead of from the network.
 */
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * A rewarded ad for one zone: preload fetches it once the SDK is up, and a show uses it up.
 */
public class AppLovinIncentivizedInterstitial {

    /**
     * The reward every zone of the stand-in grants.
     */
    public static final String REWARD_CURRENCY = "coins";
    public static final String REWARD_AMOUNT = "10";

    static final int ERROR_SDK_DISABLED = -22;

    private final String zoneId;
    private final AppLovinSdk sdk;
    private AppLovinAd ad;

    public AppLovinIncentivizedInterstitial( String zoneId, AppLovinSdk sdk ) {
        this.zoneId = zoneId;
        this.sdk = sdk;
    }

    /**
     * Unlike the real SDK, which fetches from the network and can fail for no fill, this preload
     * always succeeds once the SDK is up.
     */
    public void preload( AppLovinAdLoadListener listener ) {
        if ( !sdk.isInitialized() ) {
            listener.failedToReceiveAd( ERROR_SDK_DISABLED );
            return;
        }
        // The ad arrives later on the main thread, as from a server.
        new Handler( Looper.getMainLooper() ).post( () -> {
            ad = new AppLovinAd( zoneId );
            listener.adReceived( ad );
        } );
    }

    public boolean isAdReadyToDisplay() {
        return ad != null;
    }

    /**
     * Plays the ad to its end; the reward is verified before playback ends.
     */
    public void show( Context context, AppLovinAdRewardListener rewardListener, AppLovinAdVideoPlaybackListener playbackListener,
                      AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener ) {
        // Unlike the real SDK, which shows the ad in its own screen as the user watches, here
        // every callback runs at once on the calling thread, and the context and click listener
        // are ignored.
        AppLovinAd shown = ad;
        if ( shown == null ) {
            return;
        }
        ad = null;
        if ( displayListener != null ) {
            displayListener.adDisplayed( shown );
        }
        playbackListener.videoPlaybackBegan( shown );
        Map<String, String> response = new HashMap<>();
        response.put( "currency", REWARD_CURRENCY );
        response.put( "amount", REWARD_AMOUNT );
        rewardListener.userRewardVerified( shown, response );
        playbackListener.videoPlaybackEnded( shown, 100.0, true );
        if ( displayListener != null ) {
            displayListener.adHidden( shown );
        }
    }
}
