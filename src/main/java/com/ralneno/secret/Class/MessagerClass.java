package com.ralneno.secret.Class;

import com.parse.ParseClassName;
import com.parse.ParseQuery;
import com.ralneno.secret.Utils.helpers.UtilsTime;

/**
 * One chat message from COL_FROM to COL_TO.
 */
@ParseClassName("Message")
public class MessagerClass extends MessagerBaseClass {

    public String getTime() {
        return UtilsTime.dtFormat(getCreatedAt(), "HH:mm");
    }

    /**
     * Callers OR two of these, and Parse refuses an include in the parts of an OR; the User
     * getters fetch the users when they are read.
     */
    public static ParseQuery<MessagerClass> getMessageQuery() {
        return ParseQuery.getQuery(MessagerClass.class);
    }
}
