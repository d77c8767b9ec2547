/*
 * Connects the ironSource SDK's rewarded video to the mediation base class. sdkInitialize reads
 * the app key and starts the SDK with the shared forwarder's init and reward listeners.
 * loadPlacement then requests a video with no placement, while isLoaded and showVideo use the
 * placement id from the unit's server parameters. The forwarder records whether initialization
 * succeeded and relays SDK callbacks to whichever load and show listeners are currently set on it.
 */
package com.fendabex.adiscope.adapter.ironsource;

import android.os.Bundle;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.fendabex.adiscope.AdiscopeDescription;
import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.core.model.UnitInfo;
import com.fendabex.adiscope.mediation.AbsMediationRewardedVideoAdAdapter;
import com.fendabex.adiscope.util.OpenLogger;

public class IronSourceAdapter extends
        AbsMediationRewardedVideoAdAdapter<IronSourceMediationEventForwarder, String> {

    private static final String APP_KEY = "app_key";
    private static final String PLACEMENT_ID = "placement_id";

    private String[] dangerousPermissions;

    @Override
    public String[] getRequiredPermissions() {
        return dangerousPermissions;
    }

    @Override
    public boolean isLoaded( UnitInfo.NetworkMeta networkMeta ) {
        // The placement id is read under the "placement_id" key and is passed to the cap check as
        // is, even when the server parameters lack it.
        String instanceId = networkMeta.getServerParameters().get( getPlacementIdKey() );
        // Both conditions must hold, so a capped placement reads as not loaded even while the SDK
        // reports a video available.
        return IronSource.isRewardedVideoAvailable() && !IronSource.isRewardedVideoPlacementCapped( instanceId );
    }

    @Override
    public boolean isSDKInitialized() {
        // The forwarder sets this flag only in the initialization-complete callback, so it stays
        // false until then.
        return mForwarder.getSDKInit();
    }

    @Override
    public String getName() {
        return "ironsource";
    }

    @Override
    public String getVersionName() {
        return "7.5.2.0";
    }

    @Override
    protected void loadPlacement( UnitInfo.NetworkMeta networkMeta ) {
        // No placement is given here; the outcome arrives through the forwarder's onAdReady or
        // onAdLoadFailed, which call the load listener.
        IronSource.loadRewardedVideo();
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {
        IronSource.onPause( mActivity );
    }

    @Override
    public void onResume() {
        IronSource.onResume( mActivity );
    }

    @Override
    public void sdkInitialize( UnitInfo.NetworkMeta meta ) {
        String appKey = mInitServerParameters.getString( APP_KEY );

        // A missing or empty app key ends initialization at once: the load waiter is torn down, a
        // server setting error is reported, and the SDK is never started.
        if ( TextUtils.isEmpty( appKey ) ) {
            destroyLoadEventWaiter();
            mMediationRewardedVideoAdListener.onInitializationFailed(
                    this, AdiscopeError.SERVER_SETTING_ERROR, meta );
            return;
        }

        // Registered before init, so the forwarder already handles ready, load and show callbacks
        // once the SDK starts.
        IronSource.setLevelPlayRewardedVideoManualListener( mForwarder.getNetworkRewardListener() );

        IronSource.init( mActivity, appKey, mForwarder.getNetworkInitListener(), IronSource.AD_UNIT.REWARDED_VIDEO );
    }

    @Override
    public void showVideo( String unitId, UnitInfo.NetworkMeta networkMeta ) {
        // The show listener and unit id go on the shared forwarder before showing, so callbacks
        // from this show are reported for this unit.
        mForwarder.setShowAdapterListener( createShowListener( unitId, networkMeta ) );
        mForwarder.setUnitId( unitId );

        IronSource.setDynamicUserId( mAdiscopeTraceId );

        String instanceId = networkMeta.getServerParameters().get( getPlacementIdKey() );

        // When not loaded, no SDK show call is made and the not-loaded failure goes straight to
        // the mediation listener.
        if ( isLoaded(networkMeta) ) {
            showPlacement( instanceId, unitId, networkMeta );
        } else {
            OpenLogger.logw( "Ironsource.showVideo no isRewardedVideoAvailable" );

            Bundle b = new Bundle();
            b.putString( "desc", AdiscopeDescription.NOT_LOADED_ITEM );

            mMediationRewardedVideoAdListener.onAdFailedToShow(
                    unitId, networkMeta, AdiscopeError.MEDIATION_ERROR, b );
        }
    }

    @Override
    protected IronSourceMediationEventForwarder getMediationEventForwarder() {
        // Created once and reused, so the listeners and flags set on it persist across calls.
        if ( mForwarder == null ) {
            mForwarder = new IronSourceMediationEventForwarder( mActivity );
        }
        return mForwarder;
    }

    @Override
    protected void showPlacement(String placementId, String unitId, final UnitInfo.NetworkMeta networkMeta) {
        IronSource.showRewardedVideo(placementId);
    }

    @Override
    public String getPlacementIdKey() {
        return PLACEMENT_ID;
    }
}
