/*
 * Stand-in for the Pangle ads SDK, which no registry serves: only the members the adapters call,
 * with ads served locally instead of from the network.
 */
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;
import android.text.TextUtils;

public class PAGSdk {

    public interface PAGInitCallback {
        void success();

        void fail( int code, String msg );
    }

    static final int INIT_ERROR_APP_ID = 4000;

    private static boolean initSuccess = false;

    /**
     * Succeeds for any non-empty app id.
     */
    public static void init( Context context, PAGConfig config, PAGInitCallback callback ) {
        if ( TextUtils.isEmpty( config.appId ) ) {
            callback.fail( INIT_ERROR_APP_ID, "app id is empty" );
            return;
        }
        initSuccess = true;
        callback.success();
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }
}
