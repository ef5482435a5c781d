package com.bytedance.msdk.api.v2;

/**
 * Stand-in for the ad mediation SDK's callback for a loaded configuration.
 */
public interface GMSettingConfigCallback {
    void configLoad();
}
