/*
 * Stand-in for the AppLovin MAX mediation SDK, which no registry serves: only the members the
 * adapters call, with ads served locally instead of from the network.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import java.util.HashMap;
import java.util.Map;

/**
 * An interstitial for one ad unit: loadAd fetches it, a show uses it up.
 */
public class MaxInterstitialAd {

    static final int ERROR_AD_NOT_READY = -24;

    protected final String adUnitId;
    protected final Map<String, String> extraParameters = new HashMap<>();
    protected MaxAdListener listener;
    protected MaxAd ad;

    public MaxInterstitialAd( String adUnitId, Activity activity ) {
        // The activity is ignored here; MAX uses it to display the ad.
        this.adUnitId = adUnitId;
    }

    public void setListener( MaxAdListener listener ) {
        this.listener = listener;
    }

    public void setExtraParameter( String key, String value ) {
        extraParameters.put( key, value );
    }

    /**
     * Unlike MAX, this load always succeeds after one main-looper turn; MAX can fail with no fill
     * or network errors.
     */
    public void loadAd() {
        // The ad arrives later on the main thread, as from a server.
        new Handler( Looper.getMainLooper() ).post( () -> {
            ad = new MaxAd( adUnitId );
            listener.onAdLoaded( ad );
        } );
    }

    public boolean isReady() {
        return ad != null;
    }

    /**
     * Unlike MAX, which shows the ad on screen for the user, every callback here runs at once on
     * the calling thread.
     */
    public void showAd() {
        MaxAd shown = ad;
        if ( shown == null ) {
            listener.onAdDisplayFailed( new MaxAd( adUnitId ), new MaxError( ERROR_AD_NOT_READY, "ad is not ready" ) );
            return;
        }
        ad = null;
        listener.onAdDisplayed( shown );
        onShown( shown );
        listener.onAdHidden( shown );
    }

    /**
     * Runs while the ad is on screen.
     */
    protected void onShown( MaxAd shown ) {
    }

    public void destroy() {
        ad = null;
    }
}
