package com.bytedance.msdk.api;

/**
 * Stand-in for the ad mediation SDK's eCPM of a shown ad.
 */
public class GMAdEcpmInfo {
    private final String mPreEcpm;

    public GMAdEcpmInfo(String preEcpm) {
        mPreEcpm = preEcpm;
    }

    public String getPreEcpm() {
        return mPreEcpm;
    }
}
