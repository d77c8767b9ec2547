/*
 * Tests the AppLovin MAX adapter for rewarded video and interstitials on the stub MAX SDK. Loads
 * finish when the main looper is idled, and each one fills in bidding info on the meta and sets up
 * the SDK: the provider, the user id and a price-floor extra parameter. For interstitials the
 * adapter keeps a loading map keyed by placement. The tests check that cancels and failures drop
 * the ad and that loads of separate placements don't disturb one another. One case reaches into
 * that map by reflection to fail a single placement.
 */
package com.fendabex.adiscope.adapter.max;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.fendabex.adiscope.AdiscopeNetworkResult;
import com.fendabex.adiscope.adapter.AdapterTestBase;
import com.fendabex.adiscope.core.model.InterstitialInfo;
import com.fendabex.adiscope.core.model.UnitInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Map;

public class MaxAdapterTest extends AdapterTestBase {

    private final Map<String, String> params = params( "placement_id", "MAXUNIT" );
    private final UnitInfo.NetworkMeta meta = new UnitInfo.NetworkMeta( params, false );

    @Test
    public void rewardedVideoReportsBiddingInfoAndRewards() {
        MaxAdapter adapter = initialize( new MaxAdapter(), params );
        adapter.loadAd( meta );
        // By the time loadAd returns, the shared SDK instance must already have max as its
        // mediation provider.
        assertEquals( "max", AppLovinSdk.getInstance( activity ).getMediationProvider() );
        idleMainLooper();
        assertTrue( adapter.isLoaded( meta ) );
        adapter.showVideo( UNIT, meta );

        // Rewarded bidding info names the ad unit under bid_network_ad_unit_id; the interstitial
        // case below uses bid_network_placement_id.
        assertEquals( "MAXUNIT", meta.getBiddingInfo().get( "bid_network_ad_unit_id" ) );
        // The extra parameters of the MAXUNIT rewarded ad are read by reflection to check that the
        // default price floor was sent under the eCPM key.
        Map<String, String> extras = ReflectionHelpers.getField( MaxRewardedAd.getInstance( "MAXUNIT", activity ), "extraParameters" );
        assertEquals( MaxAdapter.PRICE_FLOOR_DEFAULT, extras.get( MaxAdapter.ECPM_PARAM_KEY ) );
        assertEquals( "TRACE1", AppLovinSdk.getInstance( activity ).getUserIdentifier() );
        // The loaded event carries the bidding info map itself, so its text must match the meta's
        // map after loading.
        assertEquals( Arrays.asList( "initSucceeded", "loaded biddingInfo=" + meta.getBiddingInfo(), "opened UNIT1",
                "rewarded UNIT1 type=gems amount=5", "closed UNIT1" ), host.events );
    }

    @Test
    public void cancelAndLoadFailDestroyTheAd() {
        MaxAdapter adapter = initialize( new MaxAdapter(), params );
        adapter.loadAd( meta );
        idleMainLooper();
        // A cancel after the load has finished still drops the ready ad.
        adapter.loadAdCancel( meta );
        assertFalse( adapter.isLoaded( meta ) );

        adapter.loadAd( meta );
        idleMainLooper();
        // This second load fails while the ad from the load just before is ready; isLoaded must
        // turn false, so a failure also destroys the earlier ad. Code 204 maps to no fill.
        adapter.loadAd( meta );
        forwarder( adapter ).getNetworkLoadListener().onAdLoadFailed( "MAXUNIT", new MaxError( 204, "no fill" ) );
        assertFalse( adapter.isLoaded( meta ) );
        assertEquals( AdiscopeNetworkResult.RESULT_NO_FILL, host.lastBundle.getInt( "result" ) );
    }

    @Test
    public void interstitialInitsLoadsAndShowsBiddingInstances() {
        MaxAdapter adapter = new MaxAdapter();
        // Interstitials are set up through initializeInterstitial with the host and a bundle of
        // the parameters, not through the base class's rewarded helper.
        adapter.initializeInterstitial( activity, host, bundle( params ) );
        InterstitialInfo.InstanceMeta bidding = new InterstitialInfo.InstanceMeta( "MAXUNIT", params, false, true );
        adapter.loadInterstitial( bidding );
        // The adapter counts as initialized by the time the first interstitial load returns.
        assertTrue( adapter.isInitializedInterstitial() );
        idleMainLooper();
        assertTrue( adapter.isLoadedInterstitial( bidding ) );
        assertEquals( "MAXUNIT", bidding.getBiddingInfo().get( "bid_network_placement_id" ) );
        adapter.showInterstitial( UNIT, bidding );

        // This instance differs only in its last flag, and showing it fails with
        // SERVER_SETTING_ERROR and empty extras without opening any ad.
        adapter.showInterstitial( UNIT, new InterstitialInfo.InstanceMeta( "MAXUNIT", params, false, false ) );
        assertEquals( Arrays.asList( "interstitial initSucceeded", "interstitial loaded MAXUNIT biddingInfo=" + bidding.getBiddingInfo(),
                "interstitial opened MAXUNIT", "interstitial closed MAXUNIT", "interstitial failedToShow SERVER_SETTING_ERROR {}" ), host.events );
    }

    @Test
    public void interstitialLoadsArePerPlacementAndCancelDropsTheAd() {
        MaxAdapter adapter = new MaxAdapter();
        adapter.initializeInterstitial( activity, host, bundle( params ) );
        InterstitialInfo.InstanceMeta first = new InterstitialInfo.InstanceMeta( "MAXUNIT", params, false, true );
        InterstitialInfo.InstanceMeta cancelled = new InterstitialInfo.InstanceMeta( "CANCELLED", params, false, true );
        adapter.loadInterstitial( first );
        idleMainLooper();
        // A cancel after the load has finished removes the loaded interstitial.
        adapter.loadInterstitialCancel( first );
        assertFalse( adapter.isLoadedInterstitial( first ) );

        // Three placements load at once and the third is cancelled while pending, so their results
        // only arrive at the idle below.
        adapter.loadInterstitial( first );
        adapter.loadInterstitial( new InterstitialInfo.InstanceMeta( "FAILS", params, false, true ) );
        adapter.loadInterstitial( cancelled );
        adapter.loadInterstitialCancel( cancelled );
        // The loading map is keyed by placement; the FAILS ad's SDK listener is taken from it and
        // failed by hand before the looper runs its posted load.
        Map<String, MaxInterstitialAd> pending = ReflectionHelpers.getField( adapter, "mInterstitialLoadingMap" );
        MaxAdListener sdkListener = ReflectionHelpers.getField( pending.get( "FAILS" ), "listener" );
        sdkListener.onAdLoadFailed( "FAILS", new MaxError( 204, "no fill" ) );
        idleMainLooper();
        // FAILS failing and CANCELLED being cancelled must not touch the MAXUNIT load, while the
        // cancelled placement must stay unloaded even though its ad arrives.
        assertTrue( adapter.isLoadedInterstitial( first ) );
        assertFalse( adapter.isLoadedInterstitial( cancelled ) );
        assertEquals( 2, host.events.stream().filter( event -> event.startsWith( "interstitial loaded MAXUNIT " ) ).count() );
        // The four events are initSucceeded, the two MAXUNIT loads and one more; neither the
        // cancelled ad nor FAILS's late arrival may add an event.
        assertEquals( 4, host.events.size() );
    }

    @Test
    public void showDebugOpensTheDebuggerForMax() {
        // The debugger is checked through the latest toast's text, which names the mediation
        // provider max.
        MaxAdapter.showDebug( activity );
        assertEquals( "Mediation debugger: max", ShadowToast.getTextOfLatestToast() );
    }
}
