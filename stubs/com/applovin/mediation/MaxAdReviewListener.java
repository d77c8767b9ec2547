/*
 * Stand-in for the AppLovin MAX mediation SDK, which no registry serves: only the members the
 * adapters call, with ads served locally instead of from the network.
 */
package com.applovin.mediation;

/**
 * Hears the ad review of a shown ad; the stand-in reviews nothing.
 */
public interface MaxAdReviewListener {
}
