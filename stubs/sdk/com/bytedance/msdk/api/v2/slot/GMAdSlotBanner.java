package com.bytedance.msdk.api.v2.slot;

/**
 * Stand-in for the ad mediation SDK's banner slot settings; the stand-in serves every slot alike.
 */
public class GMAdSlotBanner {

    public static class Builder {
        public Builder setBannerSize(int size) {
            return this;
        }

        public Builder setAllowShowCloseBtn(boolean allow) {
            return this;
        }

        public GMAdSlotBanner build() {
            return new GMAdSlotBanner();
        }
    }
}
