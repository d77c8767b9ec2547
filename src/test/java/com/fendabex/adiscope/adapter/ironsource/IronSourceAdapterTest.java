/*
 * Tests that the IronSource rewarded-video adapter reports its lifecycle to the recording host and
 * uses up its ad on show. One case builds the forwarder on its own and swaps in a recording load
 * listener by reflection. Other cases check that an empty app key fails init, that a show with
 * nothing loaded fails, and how IronSource error codes map to results.
 */
package com.fendabex.adiscope.adapter.ironsource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.os.Bundle;

import com.fendabex.adiscope.AdiscopeDescription;
import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.AdiscopeNetworkResult;
import com.fendabex.adiscope.adapter.AdapterTestBase;
import com.fendabex.adiscope.core.model.UnitInfo;
import com.fendabex.adiscope.mediation.AbsMediationEventForwarder;
import com.ironsource.mediationsdk.logger.IronSourceError;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IronSourceAdapterTest extends AdapterTestBase {

    /**
     * The adapter reads the app key and the placement from these parameters; the
     * emptyAppKeyFailsInitWithoutLoading case passes its own.
     */
    private final Map<String, String> params = params( "app_key", "KEY1", "placement_id", "DefaultRewardedVideo" );
    private final UnitInfo.NetworkMeta meta = new UnitInfo.NetworkMeta( params, false );

    @Test
    public void rewardedVideoInitsLoadsAndShows() {
        IronSourceAdapter adapter = initialize( new IronSourceAdapter(), params );
        adapter.loadAd( meta );
        idleMainLooper();
        assertTrue( adapter.isLoaded( meta ) );
        adapter.showVideo( UNIT, meta );

        // The reward of type Virtual Item and amount 1 comes from the IronSource SDK classes the
        // test runs against, not from this test.
        assertEquals( Arrays.asList( "initSucceeded", "loaded", "opened UNIT1", "rewarded UNIT1 type=Virtual Item amount=1", "closed UNIT1" ), host.events );
        // Showing uses up the ad, so it no longer counts as loaded.
        assertFalse( adapter.isLoaded( meta ) );
    }

    @Test
    public void readyAdIsReportedOnlyAsASuccess() {
        List<String> results = new ArrayList<>();
        IronSourceMediationEventForwarder forwarder = new IronSourceMediationEventForwarder( activity );
        // The forwarder's private load listener is replaced by reflection, so only what onAdReady
        // calls is recorded and no adapter is involved.
        ReflectionHelpers.setField( forwarder, "loadAdapterListener", new AbsMediationEventForwarder.LoadAdapterListener() {
            @Override
            public void onSuccessLoad() {
                results.add( "success" );
            }

            @Override
            public void onSuccessBidLoad( String placement, HashMap<String, Object> biddingInfo ) {
                results.add( "bid success" );
            }

            @Override
            public void onFailedLoad( AdiscopeError error, Bundle params ) {
                results.add( "failed" );
            }
        } );
        forwarder.getNetworkRewardListener().onAdReady( null );
        // A ready ad must reach only onSuccessLoad; neither the bidding success nor a failure may
        // fire.
        assertEquals( Collections.singletonList( "success" ), results );
    }

    @Test
    public void emptyAppKeyFailsInitWithoutLoading() {
        IronSourceAdapter adapter = initialize( new IronSourceAdapter(), params( "app_key", "", "placement_id", "P" ) );
        adapter.loadAd( meta );
        idleMainLooper();
        // With an empty app key, init fails with SERVER_SETTING_ERROR and the load adds no event
        // of its own, even after idling.
        assertEquals( Collections.singletonList( "initFailed SERVER_SETTING_ERROR" ), host.events );
    }

    @Test
    public void showWhenNotLoadedFailsWithNotLoadedItem() {
        initialize( new IronSourceAdapter(), params ).showVideo( UNIT, meta );
        // A show with nothing loaded fails with MEDIATION_ERROR, and its extras carry only the
        // NOT_LOADED_ITEM description.
        assertEquals( "failedToShow UNIT1 MEDIATION_ERROR {desc=" + AdiscopeDescription.NOT_LOADED_ITEM + "}", host.events.get( 0 ) );
    }

    @Test
    public void loadFailureMaps1058And509ToNoFill() {
        IronSourceAdapter adapter = initialize( new IronSourceAdapter(), params );
        // Pairs of an IronSource error code and the expected result: 1058 and 509 are no fill,
        // while 510 shows that a code outside those two falls back to the common failure.
        int[][] codeToResult = {
                { 1058, AdiscopeNetworkResult.RESULT_NO_FILL },
                { 509, AdiscopeNetworkResult.RESULT_NO_FILL },
                { 510, AdiscopeNetworkResult.RESULT_COMMON_FAIL } };
        for ( int[] pair : codeToResult ) {
            adapter.loadAd( meta );
            // Each round starts a new load and then fails it by hand; the bundle must carry the
            // raw code and message besides the mapped result.
            forwarder( adapter ).getNetworkRewardListener().onAdLoadFailed( new IronSourceError( pair[0], "failed" ) );
            assertEquals( pair[1], host.lastBundle.getInt( "result" ) );
            assertEquals( pair[0], host.lastBundle.getInt( "network_error_code" ) );
            assertEquals( "failed", host.lastBundle.getString( "network_desc" ) );
        }
    }
}
