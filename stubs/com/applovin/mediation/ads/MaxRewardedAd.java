/*
 * Stand-in for the AppLovin MAX mediation SDK, which no registry serves: only the members the
 * adapters call, with ads served locally instead of from the network.
 */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The rewarded ad of one ad unit; getInstance gives the same one for the same unit id.
 */
public class MaxRewardedAd extends MaxInterstitialAd {

    /**
     * The reward every ad unit of the stand-in grants.
     */
    public static final int REWARD_AMOUNT = 5;
    public static final String REWARD_LABEL = "gems";

    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    private MaxAdReviewListener adReviewListener;

    private MaxRewardedAd( String adUnitId, Activity activity ) {
        super( adUnitId, activity );
    }

    public static synchronized MaxRewardedAd getInstance( String adUnitId, Activity activity ) {
        MaxRewardedAd rewardedAd = instances.get( adUnitId );
        if ( rewardedAd == null ) {
            rewardedAd = new MaxRewardedAd( adUnitId, activity );
            instances.put( adUnitId, rewardedAd );
        }
        return rewardedAd;
    }

    public void setListener( MaxRewardedAdListener listener ) {
        super.setListener( listener );
    }

    public void setAdReviewListener( MaxAdReviewListener listener ) {
        adReviewListener = listener;
    }

    @Override
    protected void onShown( MaxAd shown ) {
        MaxRewardedAdListener rewardedListener = ( MaxRewardedAdListener ) listener;
        rewardedListener.onRewardedVideoStarted( shown );
        rewardedListener.onRewardedVideoCompleted( shown );
        // All three callbacks fire together when the ad shows, and this fixed reward is granted
        // every time; MAX grants the reward set up for the ad unit once the video completes.
        rewardedListener.onUserRewarded( shown, new MaxReward( REWARD_AMOUNT, REWARD_LABEL ) );
    }
}
