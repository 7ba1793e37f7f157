package com.ralneno.secret.Class;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.ralneno.secret.Utils.helpers.UtilsTime;

/**
 * A comment on a post. The post column has the name of LikesClass.COL_POST, which the comment
 * counters query by.
 */
@ParseClassName("comments")
public class CommentClass extends ParseObject {

    public static final String COL_POST = LikesClass.COL_POST;
    public static final String COL_AUTHOR = "author";
    public static final String COL_COMMENT = "comment";

    public User getAuthor() {
        return (User) getParseUser(COL_AUTHOR);
    }

    public void setAuthor(User author) {
        put(COL_AUTHOR, author);
    }

    public void setPost(PostsClass post) {
        put(COL_POST, post);
    }

    public String getComment() {
        return getString(COL_COMMENT);
    }

    public void setComment(String comment) {
        put(COL_COMMENT, comment);
    }

    public String getTimeShort() {
        return UtilsTime.timeShort(getCreatedAt());
    }
}
