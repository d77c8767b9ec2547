/*
 * Tests the Pangle adapter for rewarded video and interstitials against the recording host. The
 * rewarded path is followed from init to show, including the trace id sent as media_extra in the
 * request. Failure cases cover a missing app id and a null loaded ad, and how Pangle error codes
 * map to no fill or a common failure. The interstitial path needs an app id at init and a
 * non-empty placement at load.
 */
package com.fendabex.adiscope.adapter.pangle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest;
import com.fendabex.adiscope.AdiscopeDescription;
import com.fendabex.adiscope.AdiscopeNetworkResult;
import com.fendabex.adiscope.adapter.AdapterTestBase;
import com.fendabex.adiscope.core.model.InterstitialInfo;
import com.fendabex.adiscope.core.model.UnitInfo;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

public class PangleAdapterTest extends AdapterTestBase {

    /**
     * The app id is given under both app_id and appId; the failure cases leave one or both out.
     */
    private final Map<String, String> params = params( "app_id", "APP1", "appId", "APP1", "placement_id", "PL1" );
    private final UnitInfo.NetworkMeta meta = new UnitInfo.NetworkMeta( params, false );

    @Test
    public void rewardedVideoInitsLoadsAndShows() {
        PangleAdapter adapter = initialize( new PangleAdapter(), params );
        adapter.loadAd( meta );
        idleMainLooper();
        assertTrue( adapter.isLoaded( meta ) );
        // The rewarded ads are kept in a map keyed by placement, so PL1's entry holds the request
        // the adapter built.
        Map<String, ?> ads = ReflectionHelpers.getField( adapter, "mRewardVideoMap" );
        PAGRewardedRequest request = ReflectionHelpers.getField( ads.get( "PL1" ), "request" );
        // The trace id TRACE1 must reach the request's extra info under media_extra.
        assertEquals( "TRACE1", request.getExtraInfo().get( "media_extra" ) );
        adapter.showVideo( UNIT, meta );
        // The reward of type hearts and amount 3 comes from the Pangle SDK classes the test runs
        // against.
        assertEquals( Arrays.asList( "initSucceeded", "loaded", "opened UNIT1", "rewarded UNIT1 type=hearts amount=3", "closed UNIT1" ), host.events );
        assertFalse( adapter.isLoaded( meta ) );
    }

    @Test
    public void rewardedInitAndLoadFailures() {
        PangleAdapter adapter = initialize( new PangleAdapter(), params( "placement_id", "PL1" ) );
        adapter.loadAd( meta );
        // Without an app id, init fails with SERVER_SETTING_ERROR and the load reports nothing
        // more.
        assertEquals( Collections.singletonList( "initFailed SERVER_SETTING_ERROR" ), host.events );

        adapter = initialize( new PangleAdapter(), params );
        adapter.loadAd( meta );
        // A load callback with no ad counts as a failure described by PAG_REWARD_EMPTY, and
        // nothing is kept as loaded.
        forwarder( adapter ).getNetworkLoadListener().onAdLoaded( null );
        assertEquals( PangleAdapter.PAG_REWARD_EMPTY, host.lastBundle.getString( "network_desc" ) );
        assertFalse( adapter.isLoaded( meta ) );

        adapter.loadAd( meta );
        // Only PANGLE_NO_FILL_ERROR_CODE maps to no fill; 40000, a bad request, maps to the common
        // failure.
        forwarder( adapter ).getNetworkLoadListener().onError( PangleAdapter.PANGLE_NO_FILL_ERROR_CODE, "no fill" );
        assertEquals( AdiscopeNetworkResult.RESULT_NO_FILL, host.lastBundle.getInt( "result" ) );
        adapter.loadAd( meta );
        forwarder( adapter ).getNetworkLoadListener().onError( 40000, "bad request" );
        assertEquals( AdiscopeNetworkResult.RESULT_COMMON_FAIL, host.lastBundle.getInt( "result" ) );
    }

    @Test
    public void interstitialInitsLoadsAndShows() {
        PangleAdapter adapter = new PangleAdapter();
        adapter.initializeInterstitial( activity, host, bundle( params ) );
        InterstitialInfo.InstanceMeta instance = new InterstitialInfo.InstanceMeta( "PL1", params, false, false );
        adapter.loadInterstitial( instance );
        idleMainLooper();
        assertTrue( adapter.isInitializedInterstitial() );
        assertTrue( adapter.isLoadedInterstitial( instance ) );
        adapter.showInterstitial( UNIT, instance );
        // Showing uses up the interstitial, so it is no longer loaded.
        assertFalse( adapter.isLoadedInterstitial( instance ) );
        assertEquals( Arrays.asList( "interstitial initSucceeded", "interstitial loaded PL1", "interstitial opened PL1", "interstitial closed PL1" ), host.events );
    }

    @Test
    public void interstitialNeedsAppIdAndPlacement() {
        PangleAdapter adapter = new PangleAdapter();
        // An empty appId makes interstitial init fail, and the load after it reports nothing more.
        adapter.initializeInterstitial( activity, host, bundle( params( "appId", "" ) ) );
        adapter.loadInterstitial( new InterstitialInfo.InstanceMeta( "PL1", params, false, false ) );
        assertEquals( Collections.singletonList( "interstitial initFailed SERVER_SETTING_ERROR" ), host.events );

        // The same adapter is set up again, this time with the app id, so that only the empty
        // placement name can fail the next load.
        adapter.initializeInterstitial( activity, host, bundle( params ) );
        adapter.loadInterstitial( new InterstitialInfo.InstanceMeta( "", params( "appId", "APP1" ), false, false ) );
        // Index 2 follows the earlier initFailed and this init's own event; the extras name the
        // adapter pangle and an entry size of 1.
        assertEquals( "interstitial failedToLoad SERVER_SETTING_ERROR {PLACEMENT_EMPTY_ADAPTER_NAME=pangle, PLACEMENT_EMPTY_ENTRY_SIZE=1, desc="
                + AdiscopeDescription.NETWORK_LOAD_PLACEMENT_EMPTY + "}", host.events.get( 2 ) );
    }
}
