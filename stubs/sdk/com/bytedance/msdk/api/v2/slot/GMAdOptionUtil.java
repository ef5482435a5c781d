package com.bytedance.msdk.api.v2.slot;

/**
 * Stand-in for the ad mediation SDK's per-network slot options; the stand-in has no networks.
 */
public class GMAdOptionUtil {

    public static class Option {
        public static class Builder {
            public Option build() {
                return new Option();
            }
        }
    }

    public static Option.Builder getGMAdSlotGDTOption() {
        return new Option.Builder();
    }

    public static Option.Builder getGMAdSlotBaiduOption() {
        return new Option.Builder();
    }

    public static Option getAdmobNativeAdOptions() {
        return new Option();
    }
}
