package com.bytedance.msdk.api.v2;

/**
 * Stand-in for the ad mediation SDK's user segment.
 */
public class GMConfigUserInfoForSegment {
    String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
