/*
 * Tests the Vungle adapter for rewarded video and interstitials against the recording host. The
 * cases check that the trace id is set as the rewarded ad's user id, and that loading a second
 * placement leaves the first one's ad readable and playable. A load that never gets a result is
 * failed exactly once, after the adapter's wait time runs out on the main looper clock. Other
 * cases check that a second show of a used-up interstitial fails, and that code 10001 maps to no
 * fill on both paths.
 */
package com.fendabex.adiscope.adapter.vungle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import com.fendabex.adiscope.AdiscopeNetworkResult;
import com.fendabex.adiscope.adapter.AdapterTestBase;
import com.fendabex.adiscope.core.model.InterstitialInfo;
import com.fendabex.adiscope.core.model.UnitInfo;
import com.fendabex.adiscope.mediation.AbsMediationRewardedVideoAdAdapter;
import com.vungle.ads.BaseAdListener;
import com.vungle.ads.InterstitialAd;
import com.vungle.ads.VungleError;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class VungleAdapterTest extends AdapterTestBase {

    private final Map<String, String> params = params( "app_id", "APP1", "appId", "APP1", "placement_id", "PL1" );
    private final UnitInfo.NetworkMeta meta = new UnitInfo.NetworkMeta( params, false );
    /**
     * The interstitial instance is named PL1, the same as the rewarded placement, so events read
     * "interstitial ... PL1".
     */
    private final InterstitialInfo.InstanceMeta instance = new InterstitialInfo.InstanceMeta( "PL1", params, false, false );

    @Test
    public void rewardedVideoInitsLoadsAndShows() {
        VungleAdapter adapter = initialize( new VungleAdapter(), params );
        adapter.loadAd( meta );
        idleMainLooper();
        assertTrue( adapter.isLoaded( meta ) );
        // Two levels of reflection read the user id of the adapter's rewarded ad, which must be
        // the trace id TRACE1.
        assertEquals( "TRACE1", ReflectionHelpers.getField( ReflectionHelpers.getField( adapter, "rewardedAd" ), "userId" ) );
        adapter.showVideo( UNIT, meta );
        // The reward has an empty type and amount 0, so the show reports no reward values, yet a
        // rewarded event is still sent.
        assertEquals( Arrays.asList( "initSucceeded", "loaded", "opened UNIT1", "rewarded UNIT1 type= amount=0", "closed UNIT1" ), host.events );
    }

    @Test
    public void eachPlacementIsReadAndPlayedFromItsOwnAd() {
        VungleAdapter adapter = initialize( new VungleAdapter(), params );
        adapter.loadAd( meta );
        idleMainLooper();
        // PL2's ads are still loading while PL1's are checked and played.
        adapter.loadAd( new UnitInfo.NetworkMeta( params( "placement_id", "PL2" ), false ) );
        // PL1 must still count as loaded and must be the ad that plays, even though PL2's load was
        // started after it.
        assertTrue( adapter.isLoaded( meta ) );
        adapter.showVideo( UNIT, meta );
        assertEquals( "closed UNIT1", host.events.get( host.events.size() - 1 ) );

        // The same adapter takes on interstitials after the rewarded checks; the PL2 interstitial
        // then loads while PL1's is checked and shown.
        adapter.initializeInterstitial( activity, host, bundle( params ) );
        adapter.loadInterstitial( instance );
        idleMainLooper();
        adapter.loadInterstitial( new InterstitialInfo.InstanceMeta( "PL2", params, false, false ) );
        assertTrue( adapter.isLoadedInterstitial( instance ) );
        adapter.showInterstitial( UNIT, instance );
        assertEquals( "interstitial closed PL1", host.events.get( host.events.size() - 1 ) );
    }

    @Test
    public void rewardedInitAndLoadFailures() {
        initialize( new VungleAdapter(), params( "placement_id", "PL1" ) ).loadAd( meta );
        // Without app_id, rewarded init fails with SERVER_SETTING_ERROR and the load adds nothing
        // more.
        assertEquals( Collections.singletonList( "initFailed SERVER_SETTING_ERROR" ), host.events );

        VungleAdapter adapter = initialize( new VungleAdapter(), params );
        adapter.loadAd( meta );
        // The failure is pushed with a null ad; code 10001 maps to no fill and is passed on as the
        // network error code.
        forwarder( adapter ).getNetworkLoadListener().onAdFailedToLoad( null, new VungleError( 10001, "no fill" ) );
        assertEquals( AdiscopeNetworkResult.RESULT_NO_FILL, host.lastBundle.getInt( "result" ) );
        assertEquals( 10001, host.lastBundle.getInt( "network_error_code" ) );
    }

    @Test
    public void loadWithNoResultIsFailedOnceByTheWaiter() {
        // Vungle loads nothing for a null placement id, so no result ever comes.
        VungleAdapter adapter = initialize( new VungleAdapter(), params( "app_id", "APP1" ) );
        // The meta has no parameters, so the load has no placement id at all.
        adapter.loadAd( new UnitInfo.NetworkMeta( params(), false ) );
        // At one millisecond short of LOAD_EVENT_WAIT_TIME, the waiter has not fired yet, so only
        // the init event is recorded.
        idleMainLooper( AbsMediationRewardedVideoAdAdapter.LOAD_EVENT_WAIT_TIME - 1, TimeUnit.MILLISECONDS );
        assertEquals( Collections.singletonList( "initSucceeded" ), host.events );
        // The clock now moves a further LOAD_EVENT_WAIT_TIME, for 2×W−1 ms in all, which is past
        // W. The waiter then reports one MEDIATION_ERROR whose only extra is the common-failure
        // result.
        idleMainLooper( AbsMediationRewardedVideoAdAdapter.LOAD_EVENT_WAIT_TIME, TimeUnit.MILLISECONDS );
        assertEquals( Arrays.asList( "initSucceeded", "failedToLoad MEDIATION_ERROR {result=" + AdiscopeNetworkResult.RESULT_COMMON_FAIL + "}" ), host.events );
    }

    @Test
    public void interstitialInitsLoadsAndShowsOnce() {
        VungleAdapter adapter = new VungleAdapter();
        adapter.initializeInterstitial( activity, host, bundle( params ) );
        adapter.loadInterstitial( instance );
        // The adapter counts as initialized once the first load has returned.
        assertTrue( adapter.isInitializedInterstitial() );
        idleMainLooper();
        assertTrue( adapter.isLoadedInterstitial( instance ) );
        adapter.showInterstitial( UNIT, instance );
        assertFalse( adapter.isLoadedInterstitial( instance ) );
        // A second show after the ad was used up fails with INTERNAL_ERROR, and no second opened
        // event is recorded.
        adapter.showInterstitial( UNIT, instance );
        assertEquals( Arrays.asList( "interstitial initSucceeded", "interstitial loaded PL1", "interstitial opened PL1", "interstitial closed PL1",
                "interstitial failedToShow INTERNAL_ERROR {network_desc=interstitial instant not found}" ), host.events );
    }

    @Test
    public void interstitialLoadFailureMaps10001ToNoFill() {
        VungleAdapter adapter = new VungleAdapter();
        adapter.initializeInterstitial( activity, host, bundle( params ) );
        adapter.loadInterstitial( instance );
        // The adapter's interstitial ad and its SDK listener are read by reflection, so that load
        // failures can be pushed in before the posted load runs.
        InterstitialAd ad = ReflectionHelpers.getField( adapter, "interstitialAd" );
        BaseAdListener sdkListener = ReflectionHelpers.getField( ad, "adListener" );
        sdkListener.onAdFailedToLoad( ad, new VungleError( 10001, "no fill" ) );
        assertEquals( AdiscopeNetworkResult.RESULT_NO_FILL, host.lastBundle.getInt( "result" ) );
        // The same listener is used for a second failure; any code other than 10001, here 10002,
        // maps to the common failure.
        sdkListener.onAdFailedToLoad( ad, new VungleError( 10002, "other" ) );
        assertEquals( AdiscopeNetworkResult.RESULT_COMMON_FAIL, host.lastBundle.getInt( "result" ) );
    }
}
