/*
 * Error kinds the adapters pass to the host with init, load and show failures.
 */
package com.fendabex.adiscope;

/**
 * Errors the adapters report to the mediation core.
 */
public enum AdiscopeError {
    MEDIATION_ERROR,
    SERVER_SETTING_ERROR,
    INTERNAL_ERROR
}
