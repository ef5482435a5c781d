package com.bytedance.msdk.api.v2;

/**
 * Stand-in for the ad mediation SDK's privacy settings, which the app overrides.
 */
public class GMPrivacyConfig {
    public boolean isCanUsePhoneState() {
        return true;
    }

    public String getMacAddress() {
        return "";
    }
}
