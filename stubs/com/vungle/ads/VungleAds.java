/*
 * Stand-in for the Vungle ads SDK, which no registry serves: only the members the adapters call,
 * with ads served locally instead of from the network.
 */
package com.vungle.ads;

import android.content.Context;
import android.text.TextUtils;

public class VungleAds {

    private static boolean initialized = false;

    /**
     * Succeeds for any non-empty app id.
     */
    public static void init( Context context, String appId, InitializationListener listener ) {
        if ( TextUtils.isEmpty( appId ) ) {
            listener.onError( new VungleError( VungleError.INVALID_APP_ID, "app id is empty" ) );
            return;
        }
        initialized = true;
        listener.onSuccess();
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
