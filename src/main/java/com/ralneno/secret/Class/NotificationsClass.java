/*
 * Parse model for one notification row: who acted, who receives it, the post and its image copied
 * for display, and the kind of action. Rows are saved by the actions that raise them, such as a
 * new comment. NotificationFragment reads them back with the author and post pointers included.
 */
package com.ralneno.secret.Class;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.ralneno.secret.Utils.helpers.UtilsTime;

/**
 * A "follow", "like" or "comment" notification from COL_AUTHOR to COL_TO_AUTHOR.
 */
@ParseClassName("notifications")
public class NotificationsClass extends ParseObject {

    public static final String COL_AUTHOR = "author";
    public static final String COL_TO_AUTHOR = "toAuthor";
    public static final String COL_POST = "post";
    public static final String COL_POST_IMAGE = "postImage";
    public static final String COL_NOTI_TYPE = "type";

    public User getAuthor() {
        return (User) getParseUser(COL_AUTHOR);
    }

    public void setAuthor(User author) {
        put(COL_AUTHOR, author);
    }

    public void setToAuthor(User toAuthor) {
        put(COL_TO_AUTHOR, toAuthor);
    }

    public PostsClass getPost() {
        return (PostsClass) getParseObject(COL_POST);
    }

    public void setPost(PostsClass post) {
        put(COL_POST, post);
    }

    public void setPostImage(ParseFile image) {
        put(COL_POST_IMAGE, image);
    }

    public String getPostImageUrl() {
        ParseFile file = getParseFile(COL_POST_IMAGE);
        // Returns an empty string rather than null when the row has no image, so callers can use
        // the result without a null check.
        return file != null ? file.getUrl() : "";
    }

    public String getColNotiType() {
        return getString(COL_NOTI_TYPE);
    }

    /**
     * The type is stored as plain text; CommentsFragment writes "comment".
     */
    public void setColNotiType(String type) {
        put(COL_NOTI_TYPE, type);
    }

    public String getTimeShort() {
        return UtilsTime.timeShort(getCreatedAt());
    }

    public static ParseQuery<NotificationsClass> getQuery() {
        return ParseQuery.getQuery(NotificationsClass.class);
    }
}
