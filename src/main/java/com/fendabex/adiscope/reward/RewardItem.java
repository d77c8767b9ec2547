/*
 * A reward a network grants, made of a type string and an amount.
 */
package com.fendabex.adiscope.reward;

/**
 * A reward granted by a network after a rewarded video.
 */
public interface RewardItem {

    long getAmount();

    String getType();
}
