/*
 * Drives one network's rewarded video for the host: a load with a 10-second timeout, then a show,
 * with results coming back through the adapter's forwarder. loadAd starts a waiter on the main
 * looper, installs a load listener on the forwarder, and then either loads at once or starts the
 * SDK first. Whichever of success, failure or timeout comes first clears the waiter, and any later
 * result is dropped because mLoadEventWaiter is then null. showVideo installs a show listener
 * bound to the unit id and network meta, then shows the ad kept in mRewardVideoMap. initialize
 * must run before loadAd or showVideo, since both use mForwarder.
 */
package com.fendabex.adiscope.mediation;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.fendabex.adiscope.AdiscopeDescription;
import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.AdiscopeNetworkResult;
import com.fendabex.adiscope.core.model.UnitInfo;
import com.fendabex.adiscope.reward.RewardItem;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the rewarded-video adapters. The host calls initialize once and then loadAd, isLoaded
 * and showVideo per network; the adapter's forwarder reports the SDK's results back here.
 *
 * @param <F> the adapter's forwarder
 * @param <T> what the adapter keeps per placement id in mRewardVideoMap
 */
public abstract class AbsMediationRewardedVideoAdAdapter<F extends AbsMediationEventForwarder<?, ?, ?, ?>, T> {

    /**
     * A load that reports no result in this time is failed by the pending-load waiter.
     */
    public static final long LOAD_EVENT_WAIT_TIME = 10000;

    protected Activity mActivity;
    protected F mForwarder;
    /**
     * Subclasses fill this by placement id, and showVideo looks the ad up by the id found under
     * getPlacementIdKey().
     */
    protected final Map<String, T> mRewardVideoMap = new HashMap<>();
    protected MediationRewardedVideoAdListener mMediationRewardedVideoAdListener;
    protected String mAdiscopeTraceId;
    protected Bundle mInitServerParameters;

    /**
     * Bound to the main looper, so the load timeout always runs on the main thread.
     */
    private final Handler mHandler = new Handler( Looper.getMainLooper() );
    /**
     * Non-null exactly while a load is pending; the load callbacks use it as the pending flag.
     */
    private Runnable mLoadEventWaiter;

    public abstract String getName();

    public abstract String getVersionName();

    public abstract String[] getRequiredPermissions();

    public abstract String getPlacementIdKey();

    protected abstract F getMediationEventForwarder();

    protected abstract void loadPlacement( UnitInfo.NetworkMeta networkMeta );

    public abstract void sdkInitialize( UnitInfo.NetworkMeta networkMeta );

    public abstract boolean isSDKInitialized();

    protected abstract void showPlacement( T rewardVideo, String unitId, UnitInfo.NetworkMeta networkMeta );

    public abstract boolean isLoaded( UnitInfo.NetworkMeta networkMeta );

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onDestroy();

    /**
     * The host's way in: keeps what the adapter needs and takes its forwarder once.
     */
    public void initialize( Activity activity, MediationRewardedVideoAdListener listener, Bundle serverParameters, String traceId ) {
        mActivity = activity;
        mMediationRewardedVideoAdListener = listener;
        mInitServerParameters = serverParameters;
        mAdiscopeTraceId = traceId;
        // Taken only the first time, so repeated initialize calls keep the same forwarder and its
        // cached network listeners.
        if ( mForwarder == null ) {
            mForwarder = getMediationEventForwarder();
        }
    }

    /**
     * Loads the network's ad, starting its SDK first when it is not up yet. Exactly one of
     * onAdLoaded and onAdFailedToLoad reaches the host, unless init fails first.
     */
    public void loadAd( final UnitInfo.NetworkMeta networkMeta ) {
        // Started before anything else, so even a result the SDK gives synchronously finds the
        // load pending; this also cancels the waiter of any earlier load.
        startLoadEventWaiter( networkMeta );
        // Replaces the previous load listener, so an adapter tracks only its latest load, and late
        // callbacks from an earlier load are reported against this networkMeta.
        mForwarder.loadAdapterListener = new AbsMediationEventForwarder.LoadAdapterListener() {
            @Override
            public void onSuccessLoad() {
                // A success that comes after a timeout, a cancel or an earlier result finds no
                // waiter and is dropped, so the host hears at most one result per load.
                if ( mLoadEventWaiter != null ) {
                    destroyLoadEventWaiter();
                    mMediationRewardedVideoAdListener.onAdLoaded( networkMeta );
                }
            }

            @Override
            public void onSuccessBidLoad( String placement, HashMap<String, Object> biddingInfo ) {
                // Set before onSuccessLoad so the host sees the bidding info in onAdLoaded; it is
                // set even when the load is no longer pending.
                networkMeta.setBiddingInfo( biddingInfo );
                onSuccessLoad();
            }

            @Override
            public void onFailedLoad( AdiscopeError error, Bundle params ) {
                // Passes true, so the failure is dropped unless the load is still pending.
                loadFail( networkMeta, error, params, true );
            }
        };

        // When the SDK is already up, the ad loads at once and no init callback is reported.
        if ( isSDKInitialized() ) {
            loadPlacement( networkMeta );
            return;
        }
        // Set before sdkInitialize in case the SDK answers during that call.
        mForwarder.initAdapterListener = isSuccess -> {
            if ( isSuccess ) {
                mMediationRewardedVideoAdListener.onInitializationSucceeded( this, networkMeta );
                loadPlacement( networkMeta );
            } else {
                // Init failure ends the load: the waiter is stopped and the host hears initFailed,
                // with no failedToLoad.
                destroyLoadEventWaiter();
                mMediationRewardedVideoAdListener.onInitializationFailed( this, AdiscopeError.MEDIATION_ERROR, networkMeta );
            }
        };
        sdkInitialize( networkMeta );
    }

    public void reloadAd( UnitInfo.NetworkMeta networkMeta ) {
        // Behaves exactly like a fresh load and restarts the 10-second timer.
        loadAd( networkMeta );
    }

    public void loadAdCancel( UnitInfo.NetworkMeta networkMeta ) {
        // Only clears the pending flag, so any later SDK result for this load is dropped by the
        // load listener.
        destroyLoadEventWaiter();
    }

    /**
     * Reports a failed load. With isCheckContain, a failure for a load that is no longer pending
     * is dropped.
     */
    protected void loadFail( UnitInfo.NetworkMeta networkMeta, AdiscopeError error, Bundle params, Boolean isCheckContain ) {
        // Example: the timeout has already reported the failure and nulled the waiter, so a late
        // SDK failure returns here; the timeout itself passes false so that it gets through.
        if ( Boolean.TRUE.equals( isCheckContain ) && mLoadEventWaiter == null ) {
            return;
        }
        // Clears the pending flag so that no later result or timeout reports this load again.
        destroyLoadEventWaiter();
        mMediationRewardedVideoAdListener.onAdFailedToLoad( networkMeta, error, params );
    }

    private void startLoadEventWaiter( final UnitInfo.NetworkMeta networkMeta ) {
        destroyLoadEventWaiter();
        // The field is nulled first, so the load counts as over before the failure goes out; the
        // bundle holds only result=2, with no desc.
        mLoadEventWaiter = () -> {
            mLoadEventWaiter = null;
            Bundle b = new Bundle();
            b.putInt( "result", AdiscopeNetworkResult.RESULT_COMMON_FAIL );
            loadFail( networkMeta, AdiscopeError.MEDIATION_ERROR, b, false );
        };
        // Fires 10000 ms after loadAd unless a result, an init failure or a cancel removes it
        // first.
        mHandler.postDelayed( mLoadEventWaiter, LOAD_EVENT_WAIT_TIME );
    }

    protected void destroyLoadEventWaiter() {
        if ( mLoadEventWaiter != null ) {
            mHandler.removeCallbacks( mLoadEventWaiter );
            mLoadEventWaiter = null;
        }
    }

    public void showVideo( String unitId, UnitInfo.NetworkMeta networkMeta ) {
        // Set before the loaded check so that callbacks during showPlacement carry this unit id
        // and meta; a later showVideo replaces it.
        mForwarder.setShowAdapterListener( createShowListener( unitId, networkMeta ) );
        mForwarder.setUnitId( unitId );

        if ( isLoaded( networkMeta ) ) {
            // The placement id comes from the server parameters: for example, key placement_id
            // with value P1 shows the map entry for P1, and a missing entry passes null to
            // showPlacement.
            showPlacement( mRewardVideoMap.get( networkMeta.getServerParameters().get( getPlacementIdKey() ) ), unitId, networkMeta );
        } else {
            // Not loaded: reported as failedToShow with a desc only and no result key.
            Bundle b = new Bundle();
            b.putString( "desc", AdiscopeDescription.NOT_LOADED_ITEM );
            mMediationRewardedVideoAdListener.onAdFailedToShow( unitId, networkMeta, AdiscopeError.MEDIATION_ERROR, b );
        }
    }

    protected AbsMediationEventForwarder.ShowAdapterListener createShowListener( final String unitId, final UnitInfo.NetworkMeta networkMeta ) {
        // Each callback adds the unit id and meta captured at show time before it calls the host.
        return new AbsMediationEventForwarder.ShowAdapterListener() {
            @Override
            public void onAdOpened() {
                mMediationRewardedVideoAdListener.onAdOpened( unitId, networkMeta );
            }

            @Override
            public void onAdClosed() {
                mMediationRewardedVideoAdListener.onAdClosed( unitId, networkMeta );
            }

            @Override
            public void onAdClick() {
                mMediationRewardedVideoAdListener.onClicked( unitId, networkMeta );
            }

            @Override
            public void onRewarded( RewardItem rewardItem ) {
                mMediationRewardedVideoAdListener.onRewarded( unitId, networkMeta, rewardItem );
            }

            @Override
            public void onAdShowFailed( AdiscopeError error, Bundle params ) {
                mMediationRewardedVideoAdListener.onAdFailedToShow( unitId, networkMeta, error, params );
            }
        };
    }
}
