/*
 * Runs one rewarded adapter end to end under Robolectric, as a demo driven from the command line
 * rather than a test with assertions. It builds server parameters from the params property and
 * creates the class named by the adapter property by reflection. It then initializes, loads, waits
 * out the load timeout on the main looper and shows, printing isLoaded at each step while
 * HostListener prints every callback. If the adapter also serves interstitials the flow repeats
 * for them, and for MaxAdapter it can open the debugger and print the resulting toast.
 */
package com.fendabex.adiscope;

import android.app.Activity;
import android.os.Bundle;

import com.fendabex.adiscope.adapter.max.MaxAdapter;
import com.fendabex.adiscope.core.model.InterstitialInfo;
import com.fendabex.adiscope.core.model.UnitInfo;
import com.fendabex.adiscope.mediation.AbsMediationRewardedVideoAdAdapter;
import com.fendabex.adiscope.mediation.interstitial.MediationInterstitialAdAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The start: plays the host for one adapter, named by class, on the stand-in SDKs.
 * mvn test -Dtest=HostExample -Dadapter=&lt;class&gt; -Dparams=key=value,... [-DtraceId=..]
 * [-DunitId=..] [-DvolumeOff=true] [-Dbidding=true] [-Ddebugger=true]
 */
@RunWith( RobolectricTestRunner.class )
public class HostExample {

    @Test
    public void run() throws Exception {
        HostListener host = new HostListener( true );
        Activity activity = Robolectric.buildActivity( Activity.class ).setup().get();
        // A LinkedHashMap keeps the order given, so the printed parameters match the command line.
        Map<String, String> params = new LinkedHashMap<>();
        // Splits at commas, then at the first '=': a=1,b=x=y gives a=1 and b=x=y. Pieces without
        // '=' and the empty default are skipped, and a repeated key keeps its last value.
        for ( String pair : System.getProperty( "params", "" ).split( "," ) ) {
            if ( pair.contains( "=" ) ) {
                params.put( pair.substring( 0, pair.indexOf( '=' ) ).trim(), pair.substring( pair.indexOf( '=' ) + 1 ).trim() );
            }
        }
        Bundle serverParameters = new Bundle();
        params.forEach( serverParameters::putString );
        // Boolean.getBoolean reads the system property and is true only for the text true, in any
        // case.
        boolean volumeOff = Boolean.getBoolean( "volumeOff" );
        String unitId = System.getProperty( "unitId", "UNIT1" );

        // The class needs an accessible no-argument constructor and must extend the rewarded base,
        // or the cast fails.
        AbsMediationRewardedVideoAdAdapter<?, ?> adapter = ( AbsMediationRewardedVideoAdAdapter<?, ?> )
                Class.forName( System.getProperty( "adapter", "com.fendabex.adiscope.adapter.applovin.AppLovinAdapter" ) )
                        .getDeclaredConstructor().newInstance();
        print( "name=" + adapter.getName() + " version=" + adapter.getVersionName()
                + " permissions=" + Arrays.toString( adapter.getRequiredPermissions() )
                + " placementIdKey=" + adapter.getPlacementIdKey() );

        print( "-- rewarded video, server parameters " + params );
        adapter.initialize( activity, host, serverParameters, System.getProperty( "traceId", "TRACE1" ) );
        UnitInfo.NetworkMeta networkMeta = new UnitInfo.NetworkMeta( params, volumeOff );
        print( "isLoaded before load=" + adapter.isLoaded( networkMeta ) );
        adapter.loadAd( networkMeta );
        // Advances the main looper by the full wait time, so by the next line either a result has
        // come in or the timeout failure has been reported.
        ShadowLooper.idleMainLooper( AbsMediationRewardedVideoAdAdapter.LOAD_EVENT_WAIT_TIME, TimeUnit.MILLISECONDS );
        print( "isLoaded=" + adapter.isLoaded( networkMeta ) );
        // Shown whether or not the load worked; a failed load leads to failedToShow with desc not
        // loaded item.
        adapter.showVideo( unitId, networkMeta );
        print( "isLoaded after show=" + adapter.isLoaded( networkMeta ) );

        if ( adapter instanceof MediationInterstitialAdAdapter ) {
            MediationInterstitialAdAdapter interstitial = ( MediationInterstitialAdAdapter ) adapter;
            print( "-- interstitial, placementIdKey=" + interstitial.getInterstitialPlacementId() );
            interstitial.initializeInterstitial( activity, host, serverParameters );
            // The placement id is taken from the parameters under the adapter's own key, and a
            // missing key gives null.
            InterstitialInfo.InstanceMeta instanceMeta = new InterstitialInfo.InstanceMeta(
                    params.get( interstitial.getInterstitialPlacementId() ), params, volumeOff, Boolean.getBoolean( "bidding" ) );
            interstitial.loadInterstitial( instanceMeta );
            // Runs what is already posted without moving the clock forward.
            ShadowLooper.idleMainLooper();
            print( "isInitializedInterstitial=" + interstitial.isInitializedInterstitial()
                    + " isLoadedInterstitial=" + interstitial.isLoadedInterstitial( instanceMeta ) );
            interstitial.showInterstitial( unitId, instanceMeta );
            print( "isLoadedInterstitial after show=" + interstitial.isLoadedInterstitial( instanceMeta ) );
        }
        // Runs only when -Ddebugger=true is given.
        if ( adapter instanceof MaxAdapter && Boolean.getBoolean( "debugger" ) ) {
            MaxAdapter.showDebug( activity );
            print( "debugger shown: " + ShadowToast.getTextOfLatestToast() );
        }
    }

    private static void print( String line ) {
        System.out.println( "[host] " + line );
    }
}
