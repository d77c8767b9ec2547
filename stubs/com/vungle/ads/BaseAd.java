/*
 * Stand-in for the Vungle ads SDK, which no registry serves: only the members the adapters call,
 * with ads served locally instead of from the network.
 */
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * One ad for one placement: load makes it playable once the SDK is up, and a play uses it up.
 */
public abstract class BaseAd {

    protected final String placementId;
    protected BaseAdListener adListener;
    private boolean loaded = false;

    protected BaseAd( Context context, String placementId, AdConfig adConfig ) {
        this.placementId = placementId;
    }

    public void load( String bidPayload ) {
        if ( !VungleAds.isInitialized() ) {
            adListener.onAdFailedToLoad( this, new VungleError( VungleError.SDK_NOT_INITIALIZED, "SDK is not initialized" ) );
            return;
        }
        // The ad arrives later on the main thread, as from a server.
        new Handler( Looper.getMainLooper() ).post( () -> {
            loaded = true;
            adListener.onAdLoaded( this );
        } );
    }

    public boolean canPlayAd() {
        return loaded;
    }

    public void play( Context context ) {
        if ( !loaded ) {
            adListener.onAdFailedToPlay( this, new VungleError( VungleError.AD_NOT_LOADED, "ad is not loaded" ) );
            return;
        }
        // The context is ignored and nothing is shown: every callback fires before play returns,
        // whereas Vungle reports the end only when its ad closes.
        loaded = false;
        adListener.onAdStart( this );
        adListener.onAdImpression( this );
        onPlayed();
        adListener.onAdEnd( this );
    }

    /**
     * Runs between the impression and the end of a play.
     */
    protected void onPlayed() {
    }
}
