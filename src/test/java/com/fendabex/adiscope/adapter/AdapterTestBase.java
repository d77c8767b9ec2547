/*
 * Shared setup for adapter tests under Robolectric. Before each test it makes a fresh Activity and
 * a quiet HostListener, and puts SDK static state back to not initialized with no cached rewarded
 * ads. Static fields outlive a single test in the same class loader, so without this reset one
 * test's init would make the next test skip the init path. Helpers build server parameters,
 * initialize an adapter the way the host does, and reach its forwarder so that tests can call the
 * SDK listeners directly.
 */
package com.fendabex.adiscope.adapter;

import android.app.Activity;
import android.os.Bundle;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.fendabex.adiscope.HostListener;
import com.fendabex.adiscope.mediation.AbsMediationEventForwarder;
import com.fendabex.adiscope.mediation.AbsMediationRewardedVideoAdAdapter;
import com.ironsource.mediationsdk.IronSource;
import com.vungle.ads.VungleAds;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * Each test starts as a new app process would: an Activity, a host listener and stand-in SDKs
 * that are not up yet.
 */
@RunWith( RobolectricTestRunner.class )
public abstract class AdapterTestBase {

    protected static final String UNIT = "UNIT1";

    protected Activity activity;
    protected HostListener host;

    @Before
    public void newProcess() {
        activity = Robolectric.buildActivity( Activity.class ).setup().get();
        // Passes false, so events are recorded but not printed.
        host = new HostListener( false );
        ReflectionHelpers.setStaticField( AppLovinSdk.class, "instance", null );
        // Cleared rather than replaced, so the class keeps the same map object.
        ReflectionHelpers.<Map<?, ?>>getStaticField( MaxRewardedAd.class, "instances" ).clear();
        ReflectionHelpers.setStaticField( IronSource.class, "initialized", false );
        ReflectionHelpers.setStaticField( IronSource.class, "available", false );
        ReflectionHelpers.setStaticField( PAGSdk.class, "initSuccess", false );
        ReflectionHelpers.setStaticField( VungleAds.class, "initialized", false );
    }

    /**
     * Takes alternating keys and values: params("a", "1", "b", "2") gives {a=1, b=2}, and an odd
     * count throws on the last key.
     */
    protected static Map<String, String> params( String... keyValues ) {
        Map<String, String> params = new HashMap<>();
        for ( int i = 0; i < keyValues.length; i += 2 ) {
            params.put( keyValues[i], keyValues[i + 1] );
        }
        return params;
    }

    protected static Bundle bundle( Map<String, String> params ) {
        // Every value goes in as a String, matching what the adapter reads from the server
        // parameters.
        Bundle bundle = new Bundle();
        params.forEach( bundle::putString );
        return bundle;
    }

    /**
     * Initializes the adapter as the host does, with trace id TRACE1.
     */
    protected <A extends AbsMediationRewardedVideoAdAdapter<?, ?>> A initialize( A adapter, Map<String, String> params ) {
        adapter.initialize( activity, host, bundle( params ), "TRACE1" );
        return adapter;
    }

    /**
     * The forwarder the adapter took at initialize, whose network listeners the SDK calls.
     */
    protected static <F extends AbsMediationEventForwarder<?, ?, ?, ?>> F forwarder( AbsMediationRewardedVideoAdAdapter<F, ?> adapter ) {
        // Read by reflection because mForwarder is protected and this class is in another package;
        // the cast to F is unchecked.
        return ReflectionHelpers.getField( adapter, "mForwarder" );
    }
}
