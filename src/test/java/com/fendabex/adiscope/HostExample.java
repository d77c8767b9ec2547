package com.fendabex.adiscope;

import android.app.Activity;
import android.os.Bundle;

import com.fendabex.adiscope.adapter.max.MaxAdapter;
import com.fendabex.adiscope.core.model.InterstitialInfo;
import com.fendabex.adiscope.core.model.UnitInfo;
import com.fendabex.adiscope.mediation.AbsMediationRewardedVideoAdAdapter;
import com.fendabex.adiscope.mediation.MediationRewardedVideoAdListener;
import com.fendabex.adiscope.mediation.interstitial.MediationInterstitialAdAdapter;
import com.fendabex.adiscope.mediation.interstitial.MediationInterstitialAdListener;
import com.fendabex.adiscope.reward.RewardItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;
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
        Activity activity = Robolectric.buildActivity( Activity.class ).setup().get();
        Map<String, String> params = new LinkedHashMap<>();
        for ( String pair : System.getProperty( "params", "" ).split( "," ) ) {
            if ( pair.contains( "=" ) ) {
                params.put( pair.substring( 0, pair.indexOf( '=' ) ).trim(), pair.substring( pair.indexOf( '=' ) + 1 ).trim() );
            }
        }
        Bundle serverParameters = new Bundle();
        params.forEach( serverParameters::putString );
        boolean volumeOff = Boolean.getBoolean( "volumeOff" );
        String unitId = System.getProperty( "unitId", "UNIT1" );

        AbsMediationRewardedVideoAdAdapter<?, ?> adapter = ( AbsMediationRewardedVideoAdAdapter<?, ?> )
                Class.forName( System.getProperty( "adapter", "com.fendabex.adiscope.adapter.applovin.AppLovinAdapter" ) )
                        .getDeclaredConstructor().newInstance();
        print( "name=" + adapter.getName() + " version=" + adapter.getVersionName()
                + " permissions=" + Arrays.toString( adapter.getRequiredPermissions() )
                + " placementIdKey=" + adapter.getPlacementIdKey() );

        print( "-- rewarded video, server parameters " + params );
        adapter.initialize( activity, new RewardedListener(), serverParameters, System.getProperty( "traceId", "TRACE1" ) );
        UnitInfo.NetworkMeta networkMeta = new UnitInfo.NetworkMeta( params, volumeOff );
        print( "isLoaded before load=" + adapter.isLoaded( networkMeta ) );
        adapter.loadAd( networkMeta );
        ShadowLooper.idleMainLooper( AbsMediationRewardedVideoAdAdapter.LOAD_EVENT_WAIT_TIME, TimeUnit.MILLISECONDS );
        print( "isLoaded=" + adapter.isLoaded( networkMeta ) );
        adapter.showVideo( unitId, networkMeta );
        print( "isLoaded after show=" + adapter.isLoaded( networkMeta ) );

        if ( adapter instanceof MediationInterstitialAdAdapter ) {
            MediationInterstitialAdAdapter interstitial = ( MediationInterstitialAdAdapter ) adapter;
            print( "-- interstitial, placementIdKey=" + interstitial.getInterstitialPlacementId() );
            interstitial.initializeInterstitial( activity, new InterstitialListener(), serverParameters );
            InterstitialInfo.InstanceMeta instanceMeta = new InterstitialInfo.InstanceMeta(
                    params.get( interstitial.getInterstitialPlacementId() ), params, volumeOff, Boolean.getBoolean( "bidding" ) );
            interstitial.loadInterstitial( instanceMeta );
            print( "isInitializedInterstitial=" + interstitial.isInitializedInterstitial()
                    + " isLoadedInterstitial=" + interstitial.isLoadedInterstitial( instanceMeta )
                    + " biddingInfo=" + instanceMeta.getBiddingInfo() );
            interstitial.showInterstitial( unitId, instanceMeta );
            print( "isLoadedInterstitial after show=" + interstitial.isLoadedInterstitial( instanceMeta ) );
        }
        if ( adapter instanceof MaxAdapter && Boolean.getBoolean( "debugger" ) ) {
            MaxAdapter.showDebug( activity );
            print( "debugger shown: " + ShadowToast.getTextOfLatestToast() );
        }
    }

    private static void print( String line ) {
        System.out.println( "[host] " + line );
    }

    private static String describe( Bundle bundle ) {
        StringBuilder sb = new StringBuilder( "{" );
        for ( String key : new TreeSet<>( bundle.keySet() ) ) {
            sb.append( sb.length() > 1 ? ", " : "" ).append( key ).append( '=' ).append( bundle.get( key ) );
        }
        return sb.append( '}' ).toString();
    }

    private static class RewardedListener implements MediationRewardedVideoAdListener {
        @Override
        public void onInitializationSucceeded( AbsMediationRewardedVideoAdAdapter<?, ?> adapter, UnitInfo.NetworkMeta networkMeta ) {
            print( "onInitializationSucceeded " + adapter.getName() );
        }

        @Override
        public void onInitializationFailed( AbsMediationRewardedVideoAdAdapter<?, ?> adapter, AdiscopeError error, UnitInfo.NetworkMeta networkMeta ) {
            print( "onInitializationFailed " + adapter.getName() + " " + error );
        }

        @Override
        public void onAdLoaded( UnitInfo.NetworkMeta networkMeta ) {
            print( "onAdLoaded biddingInfo=" + networkMeta.getBiddingInfo() );
        }

        @Override
        public void onAdFailedToLoad( UnitInfo.NetworkMeta networkMeta, AdiscopeError error, Bundle params ) {
            print( "onAdFailedToLoad " + error + " " + describe( params ) );
        }

        @Override
        public void onAdOpened( String unitId, UnitInfo.NetworkMeta networkMeta ) {
            print( "onAdOpened " + unitId );
        }

        @Override
        public void onAdClosed( String unitId, UnitInfo.NetworkMeta networkMeta ) {
            print( "onAdClosed " + unitId );
        }

        @Override
        public void onClicked( String unitId, UnitInfo.NetworkMeta networkMeta ) {
            print( "onClicked " + unitId );
        }

        @Override
        public void onRewarded( String unitId, UnitInfo.NetworkMeta networkMeta, RewardItem rewardItem ) {
            print( "onRewarded " + unitId + " type=" + rewardItem.getType() + " amount=" + rewardItem.getAmount() );
        }

        @Override
        public void onAdFailedToShow( String unitId, UnitInfo.NetworkMeta networkMeta, AdiscopeError error, Bundle params ) {
            print( "onAdFailedToShow " + unitId + " " + error + " " + describe( params ) );
        }
    }

    private static class InterstitialListener implements MediationInterstitialAdListener {
        @Override
        public void onInitializationSucceeded( MediationInterstitialAdAdapter adapter, InterstitialInfo.InstanceMeta instanceMeta ) {
            print( "interstitial onInitializationSucceeded" );
        }

        @Override
        public void onInitializationFailed( MediationInterstitialAdAdapter adapter, AdiscopeError error, InterstitialInfo.InstanceMeta instanceMeta ) {
            print( "interstitial onInitializationFailed " + error );
        }

        @Override
        public void onAdLoaded( InterstitialInfo.InstanceMeta instanceMeta ) {
            print( "interstitial onAdLoaded " + instanceMeta.getPlacementId() );
        }

        @Override
        public void onAdFailedToLoad( InterstitialInfo.InstanceMeta instanceMeta, AdiscopeError error, Bundle params ) {
            print( "interstitial onAdFailedToLoad " + error + " " + describe( params ) );
        }

        @Override
        public void onAdOpened( InterstitialInfo.InstanceMeta instanceMeta ) {
            print( "interstitial onAdOpened " + instanceMeta.getPlacementId() );
        }

        @Override
        public void onAdClosed( InterstitialInfo.InstanceMeta instanceMeta ) {
            print( "interstitial onAdClosed " + instanceMeta.getPlacementId() );
        }

        @Override
        public void onAdClick( InterstitialInfo.InstanceMeta instanceMeta ) {
            print( "interstitial onAdClick " + instanceMeta.getPlacementId() );
        }

        @Override
        public void onAdFailedToShow( InterstitialInfo.InstanceMeta instanceMeta, AdiscopeError error, Bundle params ) {
            print( "interstitial onAdFailedToShow " + error + " " + describe( params ) );
        }
    }
}
