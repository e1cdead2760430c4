package com.mimeren.app.track.track;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Column names for the app statistics table. Changing a value renames a column and needs a new
 * DATABASE_VERSION together with a matching update2VersionN step.
 */
public class TrackDBColumn {
    public static final String APP_STATISTICS_DB_COLUMN_ID = "id";
    /** UI显示的app名 */
    public static final String APP_STATISTICS_DB_COLUMN_APPNAME = "appname";

    /** 内部标识改为组件名 */
    public static final String APP_STATISTICS_DB_COLUMN_COMPONENTNAME = "componentname";
    /** 版本标识可有可无, 可以用来辅助区分应用 */
    public static final String APP_STATISTICS_DB_COLUMN_VERSION = "version";
    /** 版本标识可有可无, 可以用来辅助区分应用 */
    public static final String APP_STATISTICS_DB_COLUMN_VERSIONID = "versionId";
    /** 升级 */
    public static final String APP_STATISTICS_DB_COLUMN_UPGRADE = "upgrade";
    /** 总计运用(持续的) */
    public static final String APP_STATISTICS_DB_COLUMN_TOTAL = "total";
    /** 最近是否用过 */
    public static final String APP_STATISTICS_DB_COLUMN_RECENT = "recent";

    public static final String APP_STATISTICS_DB_COLUMN_WEEK0 = "week0";
    public static final String APP_STATISTICS_DB_COLUMN_WEEK1 = "week1";
    public static final String APP_STATISTICS_DB_COLUMN_WEEK2 = "week2";
    public static final String APP_STATISTICS_DB_COLUMN_WEEK3 = "week3";
    public static final String APP_STATISTICS_DB_COLUMN_WEEK4 = "week4";

    /**
     * Fixed order: index i maps to column "week" + i. Unmodifiable, so callers can iterate but not
     * change the order.
     */
    public static final List<String> APP_STATISTICS_WEEKS = Collections.unmodifiableList(Arrays.asList(
            APP_STATISTICS_DB_COLUMN_WEEK0,
            APP_STATISTICS_DB_COLUMN_WEEK1,
            APP_STATISTICS_DB_COLUMN_WEEK2,
            APP_STATISTICS_DB_COLUMN_WEEK3,
            APP_STATISTICS_DB_COLUMN_WEEK4));

    public static final String APP_STATISTICS_DB_COLUMN_DAY0 = "day0";
    public static final String APP_STATISTICS_DB_COLUMN_DAY1 = "day1";
    public static final String APP_STATISTICS_DB_COLUMN_DAY2 = "day2";
    public static final String APP_STATISTICS_DB_COLUMN_DAY3 = "day3";
    public static final String APP_STATISTICS_DB_COLUMN_DAY4 = "day4";
    public static final String APP_STATISTICS_DB_COLUMN_DAY5 = "day5";
    public static final String APP_STATISTICS_DB_COLUMN_DAY6 = "day6";

    /**
     * Same scheme for the seven day columns: index 0 to 6 maps to day0 to day6.
     */
    public static final List<String> APP_STATISTICS_DAYS = Collections.unmodifiableList(Arrays.asList(
            APP_STATISTICS_DB_COLUMN_DAY0,
            APP_STATISTICS_DB_COLUMN_DAY1,
            APP_STATISTICS_DB_COLUMN_DAY2,
            APP_STATISTICS_DB_COLUMN_DAY3,
            APP_STATISTICS_DB_COLUMN_DAY4,
            APP_STATISTICS_DB_COLUMN_DAY5,
            APP_STATISTICS_DB_COLUMN_DAY6));

    /**
     * Stored as INTEGER in the table.
     */
    public static final String APP_STATISTICS_DB_COLUMN_DAYCUR = "daycur";

    /** 上次统计的时间 */
    public static final String APP_STATISTICS_DB_COLUMN_LAST_TRACK_TIME_MS = "last_check";

    /**
     * TEXT column that no query here reads.
     */
    public static final String APP_STATISTICS_DB_COLUMN_RESERVE = "reserve";

}
