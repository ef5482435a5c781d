package com.bytedance.msdk.api.v2;

/**
 * Stand-in for the ad mediation SDK's "dislike" menu callback.
 */
public interface GMDislikeCallback {
    void onShow();

    void onSelected(int position, String value);

    void onCancel();

    void onRefuse();
}
