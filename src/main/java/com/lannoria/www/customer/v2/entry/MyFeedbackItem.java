/*
 * One message in a feedback conversation, either from the user (type, extra, image URL) or from
 * support (text only), told apart by roleType. Each constructor parses the time string once into
 * timeL, and compareTo orders messages by that value, so sorting a list puts the oldest first.
 */
package com.lannoria.www.customer.v2.entry;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MyFeedbackItem implements Comparable<MyFeedbackItem>{

    public static final int ROLE_TYPE_USER = 1;
    public static final int ROLE_TYPE_CUSTOM = 2;

    public int roleType;

    public String time;

    public long timeL;

    public String type;

    public String extra;

    public String mess;

    public String imageUrl;

    public MyFeedbackItem(String time, String type, String extra, String mess, String imageUrl) {
        this.time = time;
        this.timeL = dataTimeStr2Long(time);
        this.type = type;
        this.extra = extra;
        this.mess = mess;
        this.imageUrl = imageUrl;
        this.roleType = ROLE_TYPE_USER;
    }

    public MyFeedbackItem(String time, String mess) {
        this.time = time;
        this.timeL = dataTimeStr2Long(time);
        this.mess = mess;
        this.roleType = ROLE_TYPE_CUSTOM;
    }

    /**
     * Parses a string shaped year-month-day hour:minute as UTC into epoch milliseconds. Any
     * failure, including a null or differently shaped string, is printed and yields 0, the epoch
     * itself.
     */
    private long dataTimeStr2Long(String timeStr) {
        long time = 0;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = format.parse(timeStr);
            time = date.getTime();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return time;
    }

    /**
     * Long.compare avoids the overflow that subtracting the two values could cause. Equal times
     * return 0.
     */
    @Override
    public int compareTo(MyFeedbackItem o) {
        return Long.compare(timeL, o.timeL);
    }

}
