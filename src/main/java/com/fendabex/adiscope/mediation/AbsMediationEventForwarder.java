/*
 * Base for per-network forwarders that sit between an SDK and a rewarded-video adapter. A subclass
 * builds the SDK-side listeners, and their callbacks call the adapter-side init, load and show
 * listeners held in protected fields. The adapter base, in the same package, writes
 * initAdapterListener and loadAdapterListener directly in loadAd, and it sets the show listener
 * and unit id through setters in showVideo. Each field therefore holds only the listener of the
 * latest request.
 */
package com.fendabex.adiscope.mediation;

import android.app.Activity;
import android.os.Bundle;

import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.reward.RewardItem;

import java.util.HashMap;

/**
 * Turns a network SDK's callbacks into the adapter listener calls. I, L, S and R are the SDK's
 * init, load, show and reward listener types; a subclass builds the ones its SDK uses.
 */
public abstract class AbsMediationEventForwarder<I, L, S, R> {

    /**
     * Hears the result of the SDK init started by a load.
     */
    public interface InitAdapterListener {
        void onResultInit( boolean isSuccess );
    }

    /**
     * Hears the result of a load.
     */
    public interface LoadAdapterListener {
        void onSuccessLoad();

        /**
         * Bidding networks call this instead of onSuccessLoad; the adapter stores biddingInfo on
         * the network meta and then reports a plain load.
         */
        void onSuccessBidLoad( String placement, HashMap<String, Object> biddingInfo );

        void onFailedLoad( AdiscopeError error, Bundle params );
    }

    /**
     * Hears what happens while an ad is shown.
     */
    public interface ShowAdapterListener {
        void onAdOpened();

        void onAdClosed();

        void onAdClick();

        void onRewarded( RewardItem rewardItem );

        void onAdShowFailed( AdiscopeError error, Bundle params );
    }

    /**
     * A reward whose type and amount are known when it is granted.
     */
    public static class RewardedItem implements RewardItem {
        /**
         * Both fields are final, so a reward cannot change after it is made.
         */
        private final String type;
        private final long amount;

        public RewardedItem( String type, long amount ) {
            this.type = type;
            this.amount = amount;
        }

        @Override
        public long getAmount() {
            return amount;
        }

        @Override
        public String getType() {
            return type;
        }
    }

    protected Activity mActivity;
    protected String mUnitId;

    /**
     * The SDK-side listeners stay null unless a subclass creates them, and the getters below
     * return them as they are.
     */
    protected I networkInitListener;
    protected L networkLoadListener;
    protected S networkShowListener;
    protected R networkRewardListener;

    /**
     * Adapter-side listeners, replaced on each load or show; forwarders must null-check them
     * before calling.
     */
    protected InitAdapterListener initAdapterListener;
    protected LoadAdapterListener loadAdapterListener;
    protected ShowAdapterListener showAdapterListener;

    public AbsMediationEventForwarder( Activity activity ) {
        mActivity = activity;
    }

    public I getNetworkInitListener() {
        return networkInitListener;
    }

    public L getNetworkLoadListener() {
        return networkLoadListener;
    }

    public S getNetworkShowListener() {
        return networkShowListener;
    }

    public R getNetworkRewardListener() {
        return networkRewardListener;
    }

    public void setShowAdapterListener( ShowAdapterListener listener ) {
        showAdapterListener = listener;
    }

    public void setUnitId( String unitId ) {
        mUnitId = unitId;
    }
}
