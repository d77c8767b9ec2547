/*
 * Turns ironSource SDK callbacks into calls on the mediation layer's listeners. Each getter builds
 * its listener on first use and returns that same instance afterwards. The init listener sets the
 * success flag the adapter reads and reports success to the init listener. The reward listener
 * sends ready and load-failure events to the load listener, and open, show-failure, click, reward
 * and close events to the show listener. Those two listeners are base-class fields that the
 * adapter sets before loading or showing, and each callback does nothing when its listener is
 * null.
 */
package com.fendabex.adiscope.adapter.ironsource;

import android.app.Activity;
import android.os.Bundle;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;
import com.fendabex.adiscope.AdiscopeDescription;
import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.AdiscopeNetworkResult;
import com.fendabex.adiscope.mediation.AbsMediationEventForwarder;
import com.fendabex.adiscope.reward.RewardItem;
import com.fendabex.adiscope.util.OpenLogger;

public class IronSourceMediationEventForwarder extends
        AbsMediationEventForwarder<InitializationListener, Void, Void, LevelPlayRewardedVideoManualListener> {

    /**
     * True between onAdOpened and onAdClosed.
     */
    private boolean isVideoOpened = false;
    /**
     * Set true only by the initialization-complete callback and never reset in this class.
     */
    private boolean isSDKInitSuccess = false;

    public IronSourceMediationEventForwarder( Activity activity ) {
        super( activity );
    }

    boolean getSDKInit() {
        return isSDKInitSuccess;
    }

    @Override
    public InitializationListener getNetworkInitListener() {
        if ( networkInitListener == null ) {
            networkInitListener = new InitializationListener() {
                @Override
                public void onInitializationComplete() {
                    isSDKInitSuccess = true;
                    // The init listener is called without a null check, so it has to be set before
                    // the SDK finishes initializing.
                    initAdapterListener.onResultInit( true );
                }
            };
        }
        return networkInitListener;
    }

    @Override
    public LevelPlayRewardedVideoManualListener getNetworkRewardListener() {
        if ( networkRewardListener == null ) {
            networkRewardListener = new LevelPlayRewardedVideoManualListener() {
                @Override
                public void onAdOpened(AdInfo adInfo) {
                    isVideoOpened = true;
                    if ( showAdapterListener != null ) {
                        showAdapterListener.onAdOpened();
                    }
                }

                @Override
                public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
                    // The log line combines the SDK's error message and its numeric code.
                    OpenLogger.logw( "Ironsource.onAdShowFailed : " +
                            AdiscopeDescription.getNetworkDescription( ironSourceError.getErrorMessage(), String.valueOf( ironSourceError.getErrorCode() ) ) );
                    // The SDK's message and code go into the bundle under network_desc and
                    // network_error_code, and the reported error is the generic mediation error.
                    Bundle b = new Bundle();
                    b.putString("network_desc", ironSourceError.getErrorMessage());
                    b.putInt("network_error_code", ironSourceError.getErrorCode());
                    if ( showAdapterListener != null ) {
                        showAdapterListener.onAdShowFailed( AdiscopeError.MEDIATION_ERROR,  b  );
                    }
                }

                @Override
                public void onAdClicked(Placement placement, AdInfo adInfo) {
                    if ( showAdapterListener != null ) {
                        showAdapterListener.onAdClick();
                    }
                }

                @Override
                public void onAdRewarded(Placement placement, AdInfo adInfo) {
                    if ( showAdapterListener != null ) {
                        // The reward item reads the amount and name from the captured placement
                        // each time it is asked, instead of copying them up front.
                        showAdapterListener.onRewarded( new RewardItem() {
                            @Override
                            public long getAmount() {
                                return placement.getRewardAmount();
                            }

                            @Override
                            public String getType() {
                                return placement.getRewardName();
                            }
                        });
                    }
                }

                @Override
                public void onAdClosed(AdInfo adInfo) {
                    isVideoOpened = false;
                    if ( showAdapterListener != null ) {
                        showAdapterListener.onAdClosed();
                    }
                }

                @Override
                public void onAdReady(AdInfo adInfo) {
                    // The SDK's ready callback is reported as a successful load.
                    OpenLogger.logw( "Ironsource.onAdReady" );
                    if ( loadAdapterListener != null ) {
                        loadAdapterListener.onSuccessLoad();
                    }
                }

                @Override
                public void onAdLoadFailed(IronSourceError ironSourceError) {
                    // When no load listener is set, the failure is dropped and no bundle is built.
                    if ( loadAdapterListener != null ) {
                        Bundle b = new Bundle();
                        b.putString( "network_desc", ironSourceError.getErrorMessage()  );
                        b.putInt( "network_error_code", ironSourceError.getErrorCode()  );

                        // The "result" entry classifies the failure: codes 1058 and 509 map to
                        // RESULT_NO_FILL and every other code to RESULT_COMMON_FAIL. For example,
                        // code 509 gives no fill and code 1 gives a common failure.
                        if ( ironSourceError.getErrorCode() == 1058 || ironSourceError.getErrorCode() == 509) {
                            b.putInt( "result", AdiscopeNetworkResult.RESULT_NO_FILL  );
                        } else {
                            b.putInt( "result", AdiscopeNetworkResult.RESULT_COMMON_FAIL  );
                        }

                        loadAdapterListener.onFailedLoad( AdiscopeError.MEDIATION_ERROR, b  );
                    }
                }
            };
        }
        return networkRewardListener;
    }
}
