/*
 * Records every callback from both the rewarded and the interstitial listener as one line of text
 * in events, in arrival order, and echoes it to standard output when print is on. Methods with the
 * same name in both interfaces are overloads told apart by their parameter types, and interstitial
 * lines start with the word interstitial. Failure callbacks also keep the raw bundle in lastBundle
 * and render it with sorted keys, so tests can check either the text or the bundle.
 */
package com.fendabex.adiscope;

import android.os.Bundle;

import com.fendabex.adiscope.core.model.InterstitialInfo;
import com.fendabex.adiscope.core.model.UnitInfo;
import com.fendabex.adiscope.mediation.AbsMediationRewardedVideoAdAdapter;
import com.fendabex.adiscope.mediation.MediationRewardedVideoAdListener;
import com.fendabex.adiscope.mediation.interstitial.MediationInterstitialAdAdapter;
import com.fendabex.adiscope.mediation.interstitial.MediationInterstitialAdListener;
import com.fendabex.adiscope.reward.RewardItem;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * The host's side of both listeners: writes down each callback, bundles spelled out, and prints
 * it when asked to.
 */
public class HostListener implements MediationRewardedVideoAdListener, MediationInterstitialAdListener {

    /**
     * Public so that tests can assert on the exact sequence, for example initSucceeded followed by
     * loaded.
     */
    public final List<String> events = new ArrayList<>();
    /**
     * The last bundle seen by a failure callback; later success events do not clear it.
     */
    public Bundle lastBundle;
    private final boolean print;

    public HostListener( boolean print ) {
        this.print = print;
    }

    private void add( String event ) {
        events.add( event );
        if ( print ) {
            System.out.println( "[host] " + event );
        }
    }

    /**
     * Sorts keys so the output is stable: result=2 and desc=x print as {desc=x, result=2}.
     */
    private String describe( Bundle bundle ) {
        lastBundle = bundle;
        StringBuilder sb = new StringBuilder( "{" );
        for ( String key : new TreeSet<>( bundle.keySet() ) ) {
            // A length of 1 means only the opening brace is there, so the first pair gets no
            // separator.
            sb.append( sb.length() > 1 ? ", " : "" ).append( key ).append( '=' ).append( bundle.get( key ) );
        }
        return sb.append( '}' ).toString();
    }

    /**
     * Empty unless a bidding load has set bidding info, so plain loads print just loaded.
     */
    private static String biddingInfo( UnitInfo.NetworkMeta networkMeta ) {
        return networkMeta.getBiddingInfo() == null ? "" : " biddingInfo=" + networkMeta.getBiddingInfo();
    }

    @Override
    public void onInitializationSucceeded( AbsMediationRewardedVideoAdAdapter<?, ?> adapter, UnitInfo.NetworkMeta networkMeta ) {
        add( "initSucceeded" );
    }

    @Override
    public void onInitializationFailed( AbsMediationRewardedVideoAdAdapter<?, ?> adapter, AdiscopeError error, UnitInfo.NetworkMeta networkMeta ) {
        add( "initFailed " + error );
    }

    @Override
    public void onAdLoaded( UnitInfo.NetworkMeta networkMeta ) {
        add( "loaded" + biddingInfo( networkMeta ) );
    }

    @Override
    public void onAdFailedToLoad( UnitInfo.NetworkMeta networkMeta, AdiscopeError error, Bundle params ) {
        add( "failedToLoad " + error + " " + describe( params ) );
    }

    @Override
    public void onAdOpened( String unitId, UnitInfo.NetworkMeta networkMeta ) {
        add( "opened " + unitId );
    }

    @Override
    public void onAdClosed( String unitId, UnitInfo.NetworkMeta networkMeta ) {
        add( "closed " + unitId );
    }

    @Override
    public void onClicked( String unitId, UnitInfo.NetworkMeta networkMeta ) {
        add( "clicked " + unitId );
    }

    @Override
    public void onRewarded( String unitId, UnitInfo.NetworkMeta networkMeta, RewardItem rewardItem ) {
        // A reward with an empty type and zero amount prints as type= amount=0.
        add( "rewarded " + unitId + " type=" + rewardItem.getType() + " amount=" + rewardItem.getAmount() );
    }

    @Override
    public void onAdFailedToShow( String unitId, UnitInfo.NetworkMeta networkMeta, AdiscopeError error, Bundle params ) {
        add( "failedToShow " + unitId + " " + error + " " + describe( params ) );
    }

    @Override
    public void onInitializationSucceeded( MediationInterstitialAdAdapter adapter, InterstitialInfo.InstanceMeta instanceMeta ) {
        add( "interstitial initSucceeded" );
    }

    @Override
    public void onInitializationFailed( MediationInterstitialAdAdapter adapter, AdiscopeError error, InterstitialInfo.InstanceMeta instanceMeta ) {
        add( "interstitial initFailed " + error );
    }

    @Override
    public void onAdLoaded( InterstitialInfo.InstanceMeta instanceMeta ) {
        add( "interstitial loaded " + instanceMeta.getPlacementId() + biddingInfo( instanceMeta ) );
    }

    @Override
    public void onAdFailedToLoad( InterstitialInfo.InstanceMeta instanceMeta, AdiscopeError error, Bundle params ) {
        add( "interstitial failedToLoad " + error + " " + describe( params ) );
    }

    @Override
    public void onAdOpened( InterstitialInfo.InstanceMeta instanceMeta ) {
        add( "interstitial opened " + instanceMeta.getPlacementId() );
    }

    @Override
    public void onAdClosed( InterstitialInfo.InstanceMeta instanceMeta ) {
        add( "interstitial closed " + instanceMeta.getPlacementId() );
    }

    @Override
    public void onAdClick( InterstitialInfo.InstanceMeta instanceMeta ) {
        add( "interstitial clicked " + instanceMeta.getPlacementId() );
    }

    @Override
    public void onAdFailedToShow( InterstitialInfo.InstanceMeta instanceMeta, AdiscopeError error, Bundle params ) {
        add( "interstitial failedToShow " + error + " " + describe( params ) );
    }
}
