package com.ralneno.secret.Utils;

import java.util.Date;

/**
 * How long ago a user was last active. Under a minute reads "Online", since InstaPicsActivity
 * refreshes the last-active time every 45 s.
 */
public class OnlineAgo {

    public String getOnlineLast(Date lastActive) {
        long minutes = (System.currentTimeMillis() - lastActive.getTime()) / 60000;
        if (minutes < 1) {
            return "Online";
        } else if (minutes == 1) {
            return "1 min ago";
        } else if (minutes < 60) {
            return minutes + " mins ago";
        } else if (minutes < 120) {
            return "1 hour ago";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + " hours ago";
        } else if (minutes < 48 * 60) {
            return "1 day ago";
        }
        return minutes / (24 * 60) + " days ago";
    }
}
