/*
 * Tests that the AppLovin rewarded-video adapter, running on the stub SDK, reports init, load,
 * show and reward events to the recording host in the right order. Loads finish only when the main
 * looper is idled, because the stub posts its ad there. Other cases push SDK callbacks straight
 * into the adapter's forwarder: failures with code 204 map to no fill and other codes to a common
 * failure. A reward is reported only when a verified reward is followed by a fully watched
 * playback.
 */
package com.fendabex.adiscope.adapter.applovin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import com.applovin.sdk.AppLovinAd;
import com.fendabex.adiscope.AdiscopeNetworkResult;
import com.fendabex.adiscope.adapter.AdapterTestBase;
import com.fendabex.adiscope.core.model.UnitInfo;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

public class AppLovinAdapterTest extends AdapterTestBase {

    private final Map<String, String> params = params( "placement_id", "ZONE1" );
    private final UnitInfo.NetworkMeta meta = new UnitInfo.NetworkMeta( params, true );

    @Test
    public void rewardedVideoInitsLoadsAndShows() {
        AppLovinAdapter adapter = initialize( new AppLovinAdapter(), params );
        // Nothing is loaded before the first load, so isLoaded must be false even right after
        // init.
        assertFalse( adapter.isLoaded( meta ) );

        adapter.loadAd( meta );
        // The stub's preload posts its ad to the main looper, so isLoaded turns true only after
        // this idle.
        idleMainLooper();
        assertTrue( adapter.isLoaded( meta ) );
        adapter.showVideo( UNIT, meta );

        // The stub's show runs every callback at once, so the whole sequence is already recorded
        // when showVideo returns; coins and 10 are the stub's fixed reward.
        assertEquals( Arrays.asList( "initSucceeded", "loaded", "opened UNIT1", "rewarded UNIT1 type=coins amount=10", "closed UNIT1" ), host.events );
    }

    @Test
    public void loadFailureMapsCode204ToNoFillAndOthersToCommonFail() {
        AppLovinAdapter adapter = initialize( new AppLovinAdapter(), params );
        adapter.loadAd( meta );
        // The failure is pushed through the forwarder while the stub's posted ad is still waiting
        // in the looper.
        forwarder( adapter ).getNetworkLoadListener().failedToReceiveAd( 204 );
        assertEquals( AdiscopeNetworkResult.RESULT_NO_FILL, host.lastBundle.getInt( "result" ) );
        assertEquals( 204, host.lastBundle.getInt( "network_error_code" ) );

        adapter.loadAd( meta );
        forwarder( adapter ).getNetworkLoadListener().failedToReceiveAd( -1 );
        assertEquals( AdiscopeNetworkResult.RESULT_COMMON_FAIL, host.lastBundle.getInt( "result" ) );

        // The ads that arrive after their loads failed are not reported.
        idleMainLooper();
        // Three events are initSucceeded and the two load failures; the ads posted by both loads
        // add nothing.
        assertEquals( 3, host.events.size() );
    }

    @Test
    public void rewardNeedsVerificationAndFullWatch() {
        AppLovinAdapter adapter = initialize( new AppLovinAdapter(), params );
        // The show happens without a load, only so that the forwarder is set up for the unit;
        // whatever it records is cleared below.
        adapter.showVideo( UNIT, meta );
        AppLovinMediationEventForwarder forwarder = forwarder( adapter );
        AppLovinAd ad = new AppLovinAd( "ZONE1" );
        Map<String, String> reward = Collections.singletonMap( "amount", "7" );
        host.events.clear();

        // First case: a verified reward, then playback ending at 50% and not fully watched, gives
        // only a close. Second case: a verification undone by a rejection, then a full watch, also
        // gives only a close.
        forwarder.getNetworkRewardListener().userRewardVerified( ad, reward );
        forwarder.getNetworkShowListener().videoPlaybackEnded( ad, 50, false );
        forwarder.getNetworkRewardListener().userRewardVerified( ad, reward );
        forwarder.getNetworkRewardListener().userRewardRejected( ad, reward );
        forwarder.getNetworkShowListener().videoPlaybackEnded( ad, 100, true );
        assertEquals( Arrays.asList( "closed UNIT1", "closed UNIT1" ), host.events );

        // A verified reward with no currency key and the amount "many" still counts once fully
        // watched: the type comes out null and the unparseable amount comes out 0.
        forwarder.getNetworkRewardListener().userRewardVerified( ad, Collections.singletonMap( "amount", "many" ) );
        forwarder.getNetworkShowListener().videoPlaybackEnded( ad, 100, true );
        assertEquals( "rewarded UNIT1 type=null amount=0", host.events.get( 2 ) );
    }
}
