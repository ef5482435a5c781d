/*
 * String keys shared across the SDK, each equal to its own name. HttpUtils reads APPID from
 * SDKManager's MMKV store with one of them, so changing a value orphans data already stored under
 * the old key.
 */
package com.velvabex.sdkmanager;

public class Constants {

    public static final String APPID = "APPID";

    public static final String APP_NAME = "APP_NAME";

    public static final String PACKAGE_NAME = "PACKAGE_NAME";

    public static final String FirstLaunch = "FirstLaunch";

    public static final String USER_ID = "USER_ID";

    public static final String OPEN_ID = "OPEN_ID";

    public static final String USER_AGREEMENT = "USER_AGREEMENT";

    public static final String USER_AGE = "USER_AGE";

    /**
     * 延迟上报时间
     */
    public static final String ADTRACKING_DELAY_TIME = "ADTRACKING_DELAY_TIME";

    /**
     * 渠道类型键 CHANNEL_KEY
     * 以及 渠道键的值 CHANNEL_VALUE
     */
    public static final String CHANNEL_KEY = "CHANNEL_KEY";

    public static final String CHANNEL_VALUE = "CHANNEL_VALUE";

    /**
     * 自定义渠道
     */
    public static final String DISTRIBUTION_CHANNEL = "DISTRIBUTION_CHANNEL";

}
