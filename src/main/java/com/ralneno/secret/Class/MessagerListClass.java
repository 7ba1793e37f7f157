package com.ralneno.secret.Class;

import com.parse.ParseClassName;
import com.parse.ParseQuery;
import com.ralneno.secret.Utils.helpers.UtilsTime;

/**
 * The last message of a conversation, one row for each pair of users, updated on every message.
 */
@ParseClassName("MessageList")
public class MessagerListClass extends MessagerBaseClass {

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
