/*
 * Translates Vungle SDK callbacks into Adiscope adapter listener calls. The SDK gets one
 * InitializationListener and one RewardedAdListener, each built on first request and then reused,
 * and the rewarded listener serves both load and show events. Load results go to the load listener
 * that the rewarded-video adapter sets in loadAd, and show events go to the show listener that
 * showVideo sets. A Vungle error becomes a bundle holding the SDK message, the SDK code and an
 * Adiscope result. Every forward checks its target for null, since the SDK may call back before
 * the matching adapter listener has been set.
 */
package com.fendabex.adiscope.adapter.vungle;

import android.app.Activity;
import android.os.Bundle;

import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.AdiscopeNetworkResult;
import com.fendabex.adiscope.mediation.AbsMediationEventForwarder;
import com.vungle.ads.BaseAd;
import com.vungle.ads.InitializationListener;
import com.vungle.ads.RewardedAdListener;
import com.vungle.ads.VungleError;

/**
 * Bridges Vungle init and rewarded-ad callbacks to the Adiscope listeners. The rewarded ad reports
 * load and show events on one listener, so the show and reward listener types are Void.
 */
public class VungleMediationEventForwarder extends
        AbsMediationEventForwarder<InitializationListener, RewardedAdListener, Void, Void> {

    public VungleMediationEventForwarder( Activity activity ) {
        super( activity );
    }

    @Override
    public InitializationListener getNetworkInitListener() {
        // Built once and cached, so every call hands the SDK the same object; the adapter listener
        // is read when the callback fires, so replacing initAdapterListener later still takes
        // effect.
        if ( networkInitListener == null ) {
            networkInitListener = new InitializationListener() {
                @Override
                public void onSuccess() {
                    if ( initAdapterListener != null ) {
                        initAdapterListener.onResultInit( true );
                    }
                }

                @Override
                public void onError( VungleError vungleError ) {
                    // Only success or failure reaches the adapter; the VungleError itself is
                    // dropped here.
                    if ( initAdapterListener != null ) {
                        initAdapterListener.onResultInit( false );
                    }
                }
            };
        }
        return networkInitListener;
    }

    @Override
    public RewardedAdListener getNetworkLoadListener() {
        if ( networkLoadListener == null ) {
            // One object for both load and show events, which is why the show and reward listener
            // types are Void.
            networkLoadListener = new RewardedAdListener() {
                @Override
                public void onAdLoaded( BaseAd baseAd ) {
                    if ( loadAdapterListener != null ) {
                        loadAdapterListener.onSuccessLoad();
                    }
                }

                @Override
                public void onAdFailedToLoad( BaseAd baseAd, VungleError vungleError ) {
                    // Every load failure is a MEDIATION_ERROR; the split between no fill and other
                    // failures lives only in the bundle's result value.
                    if ( loadAdapterListener != null ) {
                        loadAdapterListener.onFailedLoad( AdiscopeError.MEDIATION_ERROR, toBundle( vungleError ) );
                    }
                }

                @Override
                public void onAdStart( BaseAd baseAd ) {
                    // Playback start is what the host hears as the ad opening.
                    if ( showAdapterListener != null ) {
                        showAdapterListener.onAdOpened();
                    }
                }

                // Impressions and leaving the app are heard but not passed on.
                @Override
                public void onAdImpression( BaseAd baseAd ) {
                }

                @Override
                public void onAdClicked( BaseAd baseAd ) {
                    if ( showAdapterListener != null ) {
                        showAdapterListener.onAdClick();
                    }
                }

                @Override
                public void onAdLeftApplication( BaseAd baseAd ) {
                }

                @Override
                public void onAdRewarded( BaseAd baseAd ) {
                    // Vungle's callback carries no reward type or amount.
                    if ( showAdapterListener != null ) {
                        showAdapterListener.onRewarded( new RewardedItem( "", 0 ) );
                    }
                }

                @Override
                public void onAdFailedToPlay( BaseAd baseAd, VungleError vungleError ) {
                    if ( showAdapterListener != null ) {
                        // Play failures use the same bundle shape as load failures.
                        showAdapterListener.onAdShowFailed( AdiscopeError.MEDIATION_ERROR, toBundle( vungleError ) );
                    }
                }

                @Override
                public void onAdEnd( BaseAd baseAd ) {
                    // The end of the ad is reported to the host as closed.
                    if ( showAdapterListener != null ) {
                        showAdapterListener.onAdClosed();
                    }
                }
            };
        }
        return networkLoadListener;
    }

    /**
     * Code 10001 is reported as RESULT_NO_FILL and every other code as RESULT_COMMON_FAIL, as in
     * VungleAdapter's interstitial listener.
     */
    private static Bundle toBundle( VungleError vungleError ) {
        Bundle b = new Bundle();
        // network_desc and network_error_code carry the SDK's own text and code, and result adds
        // the Adiscope value: code 10001 gives 1, and any other code gives 2.
        b.putString( "network_desc", vungleError.getLocalizedMessage() );
        b.putInt( "network_error_code", vungleError.getCode() );
        if ( vungleError.getCode() == 10001 ) {
            b.putInt( "result", AdiscopeNetworkResult.RESULT_NO_FILL );
        } else {
            b.putInt( "result", AdiscopeNetworkResult.RESULT_COMMON_FAIL );
        }
        return b;
    }
}
