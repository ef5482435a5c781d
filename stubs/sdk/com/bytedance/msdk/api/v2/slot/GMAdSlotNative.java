package com.bytedance.msdk.api.v2.slot;

/**
 * Stand-in for the ad mediation SDK's native ad slot settings; the stand-in serves every slot alike.
 */
public class GMAdSlotNative {

    public static class Builder {
        public Builder setAdmobNativeAdOptions(GMAdOptionUtil.Option option) {
            return this;
        }

        public Builder setAdStyleType(int type) {
            return this;
        }

        public Builder setImageAdSize(int width, int height) {
            return this;
        }

        public Builder setAdCount(int count) {
            return this;
        }

        public GMAdSlotNative build() {
            return new GMAdSlotNative();
        }
    }
}
