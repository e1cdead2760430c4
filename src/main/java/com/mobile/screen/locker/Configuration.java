/*
 * Holds static analytics constants: an app id string, a 10 * 60 * 1000 = 600,000 ms session window
 * and a 2 * 60 * 1000 = 120,000 ms send interval.
 */
package com.mobile.screen.locker;

public class Configuration {

    public static final String BELUGA_APP_ID = "YOUR_BELUGA_APP_ID";

    /** Beluga分析需要的，有两个超时间隔，停止超时间隔（停止发送后台上传信息的超时间隔）和继续通讯的超时的配置 */
    /** 停止超时间隔， 应用切换到后台多长时间之后，之前的事件都还是认为在同一次会话中 */
    public static final long BELUGABOOST_ANALYTICS_DEFAULT_CONTINUE_SESSION_MILLIS = 10 * 60 * 1000;
    /** 分析统计数据的发送间隔 */
    public static final int BELUGABOOST_ANALYTICS_DEFAULT_SEND_TRACK_INTERVAL = 2 * 60 * 1000;
}
