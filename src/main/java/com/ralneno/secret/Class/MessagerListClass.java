package com.ralneno.secret.Class;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.ralneno.secret.Utils.helpers.UtilsTime;

/**
 * The last message of a conversation, one row for each pair of users, updated on every message.
 */
@ParseClassName("MessageList")
public class MessagerListClass extends ParseObject {

    public static final String COL_FROM = "fromUserId";
    public static final String COL_TO = "toUserId";
    public static final String COL_READ = "read";
    public static final String COL_TEXT = "text";

    public User getUserFrom() {
        return (User) getParseUser(COL_FROM);
    }

    public String getUserFromId() {
        return getUserFrom().getObjectId();
    }

    public void setFrom(User from) {
        put(COL_FROM, from);
    }

    public User getUserTo() {
        return (User) getParseUser(COL_TO);
    }

    public void setTo(User to) {
        put(COL_TO, to);
    }

    /**
     * "true" or "false".
     */
    public String getRead() {
        return getString(COL_READ);
    }

    public void setRead(String read) {
        put(COL_READ, read);
    }

    public String getText() {
        return getString(COL_TEXT);
    }

    public void setText(String text) {
        put(COL_TEXT, text);
    }

    public String getTime() {
        return UtilsTime.dtFormat(getUpdatedAt(), "HH:mm");
    }

    /**
     * Callers OR two of these, and Parse refuses an include in the parts of an OR; the User
     * getters fetch the users when they are read.
     */
    public static ParseQuery<MessagerListClass> getMessageQuery() {
        return ParseQuery.getQuery(MessagerListClass.class);
    }
}
