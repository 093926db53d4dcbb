// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk 12.x), written from this project's callers: no network.
// Holds what the app sets before init.
package com.applovin.sdk;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Only stores each setting in a public field so a test can read it back; the real SDK uses these
 * settings when it is initialized (for example, showing the terms and privacy policy flow when
 * enabled), while this stub shows nothing and ignores the Context passed to its constructor.
 */
public class AppLovinSdkSettings {
    public boolean exceptionHandlerEnabled = true;
    public boolean creativeDebuggerEnabled = true;
    public final List<String> initializationAdUnitIds = new ArrayList<>();
    private final TermsAndPrivacyPolicyFlowSettings termsFlow = new TermsAndPrivacyPolicyFlowSettings();

    public AppLovinSdkSettings(Context context) {
    }

    public void setExceptionHandlerEnabled(boolean enabled) {
        exceptionHandlerEnabled = enabled;
    }

    public void setCreativeDebuggerEnabled(boolean enabled) {
        creativeDebuggerEnabled = enabled;
    }

    public void setInitializationAdUnitIds(List<String> adUnitIds) {
        initializationAdUnitIds.clear();
        initializationAdUnitIds.addAll(adUnitIds);
    }

    public TermsAndPrivacyPolicyFlowSettings getTermsAndPrivacyPolicyFlowSettings() {
        return termsFlow;
    }

    /** The consent-flow settings (terms and privacy policy). */
    public static class TermsAndPrivacyPolicyFlowSettings {
        public boolean enabled;
        public Uri privacyPolicyUri;
        public Uri termsOfServiceUri;
        public AppLovinSdkConfiguration.ConsentFlowUserGeography debugUserGeography;

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setPrivacyPolicyUri(Uri uri) {
            privacyPolicyUri = uri;
        }

        public void setTermsOfServiceUri(Uri uri) {
            termsOfServiceUri = uri;
        }

        public void setDebugUserGeography(AppLovinSdkConfiguration.ConsentFlowUserGeography geography) {
            debugUserGeography = geography;
        }
    }
}
