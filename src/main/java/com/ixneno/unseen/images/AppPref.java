/*
 * Reads and writes the scan filters, the rating flag and the ad-free flag in one private
 * SharedPreferences file. The filter setters store list indexes, and two helpers turn an index
 * into a limit: getFileSizeLong maps the size index to KB through FILE_SIZE_KB, and getDate maps
 * the date index to a cut-off time through its switch. A change to a list's entries must therefore
 * be matched in these mappings.
 */
package com.ixneno.unseen.images;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

/**
 * The app's settings, kept in SharedPreferences.
 */
public class AppPref {

    /**
     * Every key lives in this one file; getPref opens it by name on each call, and Android hands
     * back the same instance for a name.
     */
    private static final String PREF_NAME = "AppPref";
    private static final String FILE_DATE = "fileDate";
    private static final String FILE_SIZE = "fileSize";
    private static final String INCLUDE_PNG = "includePng";
    private static final String RATE_US = "rateUs";
    private static final String IS_ADFREE = "isAdfree";

    /**
     * Limits in KB for PreferenceActivity's fileSizeList, by index; 0 is "Any size".
     */
    private static final long[] FILE_SIZE_KB = {0, 5, 10, 30, 50, 100, 200, 400, 600, 800, 1024, 2048, 10240};

    private static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static int getFileDate(Context context) {
        // Defaults to 0, the entry with no date limit.
        return getPref(context).getInt(FILE_DATE, 0);
    }

    public static void setFileDate(Context context, int index) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new index.
        getPref(context).edit().putInt(FILE_DATE, index).apply();
    }

    public static int getFileSize(Context context) {
        // Defaults to 0, the entry with no size limit.
        return getPref(context).getInt(FILE_SIZE, 0);
    }

    public static void setFileSize(Context context, int index) {
        getPref(context).edit().putInt(FILE_SIZE, index).apply();
    }

    /**
     * The index must lie in 0 to 12: getFileSizeLong(3) gives 30 KB, getFileSizeLong(0) gives 0.
     */
    public static long getFileSizeLong(int index) {
        return FILE_SIZE_KB[index];
    }

    /**
     * The time in ms that a file's lastModified must reach for PreferenceActivity's dateList
     * entry: 24 hours, a week, a month, 3 months, 6 months or a year before now; 0 for "Any time".
     */
    public static long getDate(int index) {
        // Starts from the current time, so each cut-off moves with the clock: index 2 gives
        // exactly 7 days before now.
        Calendar calendar = Calendar.getInstance();
        switch (index) {
            case 1:
                calendar.add(Calendar.HOUR_OF_DAY, -24);
                break;
            case 2:
                calendar.add(Calendar.WEEK_OF_YEAR, -1);
                break;
            case 3:
                // Calendar keeps the day within the shorter month: going one month back from day
                // 31 into a 30-day month lands on day 30.
                calendar.add(Calendar.MONTH, -1);
                break;
            case 4:
                calendar.add(Calendar.MONTH, -3);
                break;
            case 5:
                calendar.add(Calendar.MONTH, -6);
                break;
            case 6:
                calendar.add(Calendar.YEAR, -1);
                break;
            // Index 0 and any index outside 1 to 6 return 0, which every lastModified reaches.
            default:
                return 0;
        }
        return calendar.getTimeInMillis();
    }

    public static boolean isIncludePng(Context context) {
        return getPref(context).getBoolean(INCLUDE_PNG, false);
    }

    public static void setIncludePng(Context context, boolean includePng) {
        getPref(context).edit().putBoolean(INCLUDE_PNG, includePng).apply();
    }

    public static boolean IsRateUS(Context context) {
        return getPref(context).getBoolean(RATE_US, false);
    }

    public static void setRateUS(Context context, boolean rateUs) {
        getPref(context).edit().putBoolean(RATE_US, rateUs).apply();
    }

    public static boolean getIsAdfree(Context context) {
        return getPref(context).getBoolean(IS_ADFREE, false);
    }

    public static void setIsAdfree(Context context, boolean isAdfree) {
        getPref(context).edit().putBoolean(IS_ADFREE, isAdfree).apply();
    }
}
