/*
 * Stand-in for the AppLovin SDK, which no registry serves: only the members the adapters call,
 * with ads served locally instead of from the network.
 */
package com.applovin.sdk;

import android.content.Context;
import android.widget.Toast;

public class AppLovinSdk {

    public interface SdkInitializationListener {
        void onSdkInitialized( AppLovinSdkConfiguration configuration );
    }

    private static AppLovinSdk instance;

    private final Context context;
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private boolean initialized = false;
    private String userIdentifier;
    private String mediationProvider;

    private AppLovinSdk( Context context ) {
        this.context = context.getApplicationContext();
    }

    /**
     * One SDK instance serves the whole app.
     */
    public static synchronized AppLovinSdk getInstance( Context context ) {
        if ( instance == null ) {
            instance = new AppLovinSdk( context );
        }
        return instance;
    }

    public static void initializeSdk( Context context, SdkInitializationListener listener ) {
        AppLovinSdk sdk = getInstance( context );
        sdk.initialized = true;
        listener.onSdkInitialized( new AppLovinSdkConfiguration() );
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * The stand-in is enabled once it is initialized.
     */
    public boolean isEnabled() {
        return initialized;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    public void setUserIdentifier( String userIdentifier ) {
        this.userIdentifier = userIdentifier;
    }

    public String getMediationProvider() {
        return mediationProvider;
    }

    public void setMediationProvider( String mediationProvider ) {
        this.mediationProvider = mediationProvider;
    }

    /**
     * The stand-in has no debugger screen: it shows a toast naming the mediation provider.
     */
    public void showMediationDebugger() {
        Toast.makeText( context, "Mediation debugger: " + mediationProvider, Toast.LENGTH_LONG ).show();
    }
}
