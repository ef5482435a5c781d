package com.bytedance.msdk.api.v2.slot;

/**
 * Stand-in for the ad mediation SDK's splash slot settings; the stand-in serves every slot alike
 * and keeps only the load timeout.
 */
public class GMAdSlotSplash {
    private int mTimeOut;

    public int getTimeOut() {
        return mTimeOut;
    }

    public static class Builder {
        private final GMAdSlotSplash mSlot = new GMAdSlotSplash();

        public Builder setImageAdSize(int width, int height) {
            return this;
        }

        public Builder setSplashPreLoad(boolean preload) {
            return this;
        }

        public Builder setMuted(boolean muted) {
            return this;
        }

        public Builder setVolume(float volume) {
            return this;
        }

        public Builder setTimeOut(int timeout) {
            mSlot.mTimeOut = timeout;
            return this;
        }

        public Builder setSplashButtonType(int type) {
            return this;
        }

        public Builder setDownloadType(int type) {
            return this;
        }

        public GMAdSlotSplash build() {
            return mSlot;
        }
    }
}
