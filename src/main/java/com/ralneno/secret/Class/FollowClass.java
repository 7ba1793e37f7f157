/*
 * Parse model for a follow row. getQuery returns an unfiltered query over every follow row, to be
 * narrowed by the two user columns.
 */
package com.ralneno.secret.Class;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

/**
 * COL_FROM_USER follows COL_TO_USER.
 */
@ParseClassName("follow")
public class FollowClass extends ParseObject {

    public static final String COL_FROM_USER = "fromUser";
    public static final String COL_TO_USER = "toUser";

    public static ParseQuery<FollowClass> getQuery() {
        return ParseQuery.getQuery(FollowClass.class);
    }
}
