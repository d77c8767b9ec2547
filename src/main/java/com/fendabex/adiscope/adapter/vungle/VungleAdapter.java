/*
 * Adapts the Vungle SDK for two formats. Rewarded video goes through the mediation base class and
 * its forwarder, while interstitials are driven here with their own listener. Each rewarded load
 * creates a RewardedAd, stores it in the base class's map by placement and lets the forwarder
 * relay its events, and isLoaded then checks that stored ad. Interstitials need
 * initializeInterstitial first. loadInterstitial starts the SDK if needed and creates an ad whose
 * listener stores it in mInterstitialMap once loaded; showInterstitial plays the ad from that map
 * and then clears it.
 */
package com.fendabex.adiscope.adapter.vungle;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.fendabex.adiscope.AdiscopeDescription;
import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.AdiscopeNetworkResult;
import com.fendabex.adiscope.core.model.InterstitialInfo;
import com.fendabex.adiscope.core.model.UnitInfo;
import com.fendabex.adiscope.mediation.AbsMediationRewardedVideoAdAdapter;
import com.fendabex.adiscope.mediation.interstitial.MediationInterstitialAdAdapter;
import com.fendabex.adiscope.mediation.interstitial.MediationInterstitialAdListener;
import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.InitializationListener;
import com.vungle.ads.InterstitialAd;
import com.vungle.ads.InterstitialAdListener;
import com.vungle.ads.RewardedAd;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;

import java.util.HashMap;
import java.util.Map;

public class VungleAdapter extends AbsMediationRewardedVideoAdAdapter<VungleMediationEventForwarder, RewardedAd>
        implements MediationInterstitialAdAdapter {

    /**
     * The rewarded path reads the app id under "app_id" from the init parameters, and the
     * interstitial path reads it under "appId" from its own parameters.
     */
    private static final String APP_ID_FOR_RV = "app_id";
    private static final String APP_ID_FOR_INTERSTITIAL = "appId";
    private static final String PLACEMENT_IDS = "placement_ids";
    private static final String DELIMITER = ";";

    /**
     * Returned by both getPlacementIdKey and getInterstitialPlacementId.
     */
    private static final String PLACEMENT_ID = "placement_id";

    private MediationInterstitialAdListener mInterstitialListener;
    private Bundle mServerParameters;

    /**
     * Set only when an init started by loadInterstitial succeeds, so an SDK started by the
     * rewarded path leaves isInitializedInterstitial false.
     */
    private boolean isInterstitialInitialize = false;
    /**
     * The most recently created interstitial; showInterstitial only checks that it exists, while
     * the ad actually played comes from mInterstitialMap.
     */
    private InterstitialAd interstitialAd;
    private RewardedAd rewardedAd;

    /**
     * Maps a placement id to its interstitial ad; it is filled only by onAdLoaded and emptied
     * after every show attempt.
     */
    private final Map<String, InterstitialAd> mInterstitialMap = new HashMap<>();

    private final String[] dangerousPermissions = new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };


    @Override
    public String[] getRequiredPermissions() {
        return dangerousPermissions;
    }

    @Override
    public void initializeInterstitial(Activity activity, MediationInterstitialAdListener listener, Bundle serverParameters) {
        // Must run before loadInterstitial, which reads the server parameters, activity and
        // listener stored here.
        mActivity = activity;
        mInterstitialListener = listener;
        mServerParameters = serverParameters;
    }

    @Override
    public boolean isInitializedInterstitial() {
        return isInterstitialInitialize && VungleAds.isInitialized();
    }

    @Override
    public boolean isLoaded(UnitInfo.NetworkMeta networkMeta) {
        String instanceId = networkMeta.getServerParameters().get(getPlacementIdKey());
        // The ad is stored when loading starts, not when it finishes, so the ad's own canPlayAd
        // decides readiness.
        if (TextUtils.isEmpty(instanceId) || !mRewardVideoMap.containsKey(instanceId)) {
            return false;
        }
        return mRewardVideoMap.get(instanceId).canPlayAd();
    }

    @Override
    public boolean isLoadedInterstitial(final InterstitialInfo.InstanceMeta instanceInfo) {
        String instanceId = instanceInfo.getPlacementId();
        // Counts as loaded only if this placement's onAdLoaded has fired since the last show.
        // Readiness is then taken from the ad stored for this placement.
        if (TextUtils.isEmpty(instanceId) || !mInterstitialMap.containsKey(instanceId)) {
            return false;
        }

        return mInterstitialMap.get(instanceId).canPlayAd();
    }

    @Override
    public boolean isSDKInitialized() {
        return VungleAds.isInitialized();
    }

    @Override
    public String getName() {
        return "vungle";
    }

    @Override
    public String getVersionName() {
        return "7.1.0.0";
    }

    @Override
    public void loadInterstitial(final InterstitialInfo.InstanceMeta instanceInfo) {
        // When the SDK is not running, it is started with the interstitial app id, and loading
        // continues only in the success callback. On error a server setting error is reported and
        // no load is attempted.
        if ( !VungleAds.isInitialized() ) {
            String appId = mServerParameters.getString(APP_ID_FOR_INTERSTITIAL);
            VungleAds.init(mActivity.getApplicationContext(), appId, new InitializationListener() {
                @Override
                public void onSuccess() {
                    isInterstitialInitialize = true;
                    mInterstitialListener.onInitializationSucceeded( VungleAdapter.this, instanceInfo );
                    _loadInterstitial(instanceInfo);
                }

                @Override
                public void onError(VungleError vungleError) {
                    mInterstitialListener.onInitializationFailed(
                            VungleAdapter.this, AdiscopeError.SERVER_SETTING_ERROR, instanceInfo);
                }
            });
        } else {
            _loadInterstitial(instanceInfo);
        }
    }

    private void _loadInterstitial(final InterstitialInfo.InstanceMeta instanceInfo) {
        final String instanceId = instanceInfo.getPlacementId();
        // A new ad replaces interstitialAd on every call, even when the placement id is empty,
        // although the empty case never loads it.
        interstitialAd = new InterstitialAd(mActivity.getApplicationContext(), instanceId, new AdConfig());

        if (!TextUtils.isEmpty(instanceId)) {
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onAdLoaded(BaseAd baseAd) {
                    // The ad is stored before the listener hears of the load, so
                    // isLoadedInterstitial already sees it; a later load for the same placement
                    // overwrites it.
                    mInterstitialMap.put(instanceId, (InterstitialAd) baseAd);
                    mInterstitialListener.onAdLoaded( instanceInfo );
                }

                @Override
                public void onAdStart(BaseAd baseAd) {
                    mInterstitialListener.onAdOpened( instanceInfo );
                }

                @Override
                public void onAdImpression(BaseAd baseAd) {
                }

                @Override
                public void onAdClicked(BaseAd baseAd) {
                    mInterstitialListener.onAdClick( instanceInfo );
                }

                @Override
                public void onAdLeftApplication(BaseAd baseAd) {
                }

                @Override
                public void onAdFailedToLoad(BaseAd baseAd, VungleError vungleError) {
                    Bundle b = new Bundle();
                    b.putString( "network_desc", vungleError.getLocalizedMessage() );
                    b.putInt( "network_error_code", vungleError.getCode() );

                    // Code 10001 maps to RESULT_NO_FILL and every other code to
                    // RESULT_COMMON_FAIL; play failures use the same mapping.
                    if (vungleError.getCode() == 10001) {
                        b.putInt( "result", AdiscopeNetworkResult.RESULT_NO_FILL );
                    } else {
                        b.putInt( "result", AdiscopeNetworkResult.RESULT_COMMON_FAIL );
                    }

                    mInterstitialListener.onAdFailedToLoad(
                        instanceInfo, AdiscopeError.MEDIATION_ERROR, b  );
                }

                @Override
                public void onAdFailedToPlay(BaseAd baseAd, VungleError vungleError) {
                    Bundle b = new Bundle();
                    b.putString( "network_desc", vungleError.getLocalizedMessage() );
                    b.putInt( "network_error_code", vungleError.getCode() );

                    if (vungleError.getCode() == 10001) {
                        b.putInt( "result", AdiscopeNetworkResult.RESULT_NO_FILL );
                    } else {
                        b.putInt( "result", AdiscopeNetworkResult.RESULT_COMMON_FAIL );
                    }

                    mInterstitialListener.onAdFailedToShow(
                        instanceInfo, AdiscopeError.MEDIATION_ERROR , b
                    );
                }

                @Override
                public void onAdEnd(BaseAd baseAd) {
                    mInterstitialListener.onAdClosed( instanceInfo );
                }
            });
            interstitialAd.load(null);
        } else {
            // An empty placement id fails at once with a server setting error. The bundle records
            // the adapter name and the number of server parameters supplied, so three entries
            // gives PLACEMENT_EMPTY_ENTRY_SIZE 3.
            Bundle b = new Bundle();
            b.putString("PLACEMENT_EMPTY_ADAPTER_NAME", getName());
            b.putInt("PLACEMENT_EMPTY_ENTRY_SIZE", instanceInfo.getServerParameters().entrySet().size() );
            b.putString( "desc", AdiscopeDescription.NETWORK_LOAD_PLACEMENT_EMPTY );

            mInterstitialListener.onAdFailedToLoad(
                    instanceInfo, AdiscopeError.SERVER_SETTING_ERROR, b
            );
        }
    }

    @Override
    public void loadInterstitialCancel(InterstitialInfo.InstanceMeta instanceInfo) {
    }

    @Override
    protected void loadPlacement(UnitInfo.NetworkMeta networkMeta) {
        String instanceId = networkMeta.getServerParameters().get(getPlacementIdKey());
        // Only a null id is skipped, with no failure reported; an empty id still creates and loads
        // an ad.
        if ( instanceId != null )  {
            // Each load builds a new ad wired to the forwarder's load listener and tagged with the
            // trace id. It is stored under its placement before loading, replacing any earlier ad,
            // so isLoaded checks the newest one.
            rewardedAd = new RewardedAd(mActivity.getApplicationContext(), instanceId, new AdConfig());
            rewardedAd.setAdListener(mForwarder.getNetworkLoadListener());
            rewardedAd.setUserId(mAdiscopeTraceId);
            mRewardVideoMap.put(instanceId, rewardedAd);
            rewardedAd.load(null);
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void sdkInitialize( UnitInfo.NetworkMeta networkMeta ) {
        String appId = mInitServerParameters.getString( APP_ID_FOR_RV );
        // Only a null app id fails here, and an empty string is passed on to the SDK. On failure
        // the load waiter is torn down and a server setting error is reported.
        if ( appId == null ) {
            destroyLoadEventWaiter();
            mMediationRewardedVideoAdListener.onInitializationFailed(
                    this, AdiscopeError.SERVER_SETTING_ERROR, networkMeta);
        } else  {

            // Completion is reported through the forwarder's init listener.
            VungleAds.init( mActivity.getApplicationContext(), appId, mForwarder.getNetworkInitListener() );
        }
    }

    @Override
    public void showInterstitial( String unitId, InterstitialInfo.InstanceMeta instanceInfo) {
        // Showing needs both a created interstitial and a loaded ad for this placement; otherwise
        // the listener gets an internal error.
        if ( interstitialAd != null && isLoadedInterstitial(instanceInfo) ) {
            mInterstitialMap.get(instanceInfo.getPlacementId()).play( mActivity.getApplicationContext() );
        } else {
            Bundle b = new Bundle();
            b.putString( "network_desc", "interstitial instant not found" );
            mInterstitialListener.onAdFailedToShow(
                    instanceInfo, AdiscopeError.INTERNAL_ERROR, b );
        }

        // Cleared after every attempt, whether it succeeds or fails, which drops loaded ads for
        // all placements, so each placement needs a new onAdLoaded before it can be shown again.
        mInterstitialMap.clear();
    }

    @Override
    protected VungleMediationEventForwarder getMediationEventForwarder() {
        return new VungleMediationEventForwarder( mActivity );
    }

    @Override
    protected void showPlacement( RewardedAd rewardVideo, String unitId, UnitInfo.NetworkMeta networkMeta) {
        rewardVideo.play( mActivity.getApplicationContext() );
    }

    @Override
    public String getPlacementIdKey() {
        return PLACEMENT_ID;
    }

    @Override
    public String getInterstitialPlacementId() {
        return PLACEMENT_ID;
    }
}
