/*
 * Shared accessors over the sender, receiver, read flag and text columns. It has no Parse class
 * name of its own, so each subclass stores these columns in its own table.
 */
package com.ralneno.secret.Class;

import com.parse.ParseObject;

/**
 * The columns that a chat message (MessagerClass) and a conversation's last message
 * (MessagerListClass) share: from COL_FROM to COL_TO.
 */
public abstract class MessagerBaseClass extends ParseObject {

    public static final String COL_FROM = "fromUserId";
    public static final String COL_TO = "toUserId";
    public static final String COL_READ = "read";
    public static final String COL_TEXT = "text";

    public User getUserFrom() {
        return (User) getParseUser(COL_FROM);
    }

    /**
     * Dereferences getUserFrom, so the sender column must be set on this row; only the pointer's
     * id is used, not a fetched user.
     */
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
}
