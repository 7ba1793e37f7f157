/*
 * Parse model for a post, with typed getters over its columns and a factory for unfiltered post
 * queries. The edited and hidden flags are kept as strings, not booleans.
 */
package com.ralneno.secret.Class;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.ralneno.secret.Utils.helpers.UtilsTime;

/**
 * A published post: author, photo and text. Hidden posts hold "YES" in COL_HIDDEN.
 */
@ParseClassName("posts")
public class PostsClass extends ParseObject {

    /**
     * These are the names of columns Parse keeps on every row. Other screens use COL_CREATED_AT to
     * order their own queries over comments and notifications.
     */
    public static final String COL_OBJECT_ID = "objectId";
    public static final String COL_CREATED_AT = "createdAt";

    public static final String COL_AUTHOR = "author";
    public static final String COL_IMAGE = "image";
    public static final String COL_TEXT = "text";
    public static final String COL_PLACE = "place";
    public static final String COL_EDITED = "edited";
    public static final String COL_HIDDEN = "hidden";
    public static final String COL_HIDER = "hider";

    public User getAuthor() {
        return (User) getParseUser(COL_AUTHOR);
    }

    public String getText() {
        return getString(COL_TEXT);
    }

    public void setText(String text) {
        put(COL_TEXT, text);
    }

    public String getPlace() {
        return getString(COL_PLACE);
    }

    public String getEdited() {
        return getString(COL_EDITED);
    }

    public void setEdited(String edited) {
        put(COL_EDITED, edited);
    }

    public String getHidden() {
        return getString(COL_HIDDEN);
    }

    public ParseFile getPostPhotoFile() {
        return getParseFile(COL_IMAGE);
    }

    public String getPostImageUrl() {
        ParseFile file = getPostPhotoFile();
        // An empty string, not null, when the post has no image file.
        return file != null ? file.getUrl() : "";
    }

    public String getTimeShort() {
        return UtilsTime.timeShort(getCreatedAt());
    }

    /**
     * Unfiltered: it matches every post, hidden ones included, until a caller adds constraints.
     */
    public static ParseQuery<PostsClass> getQuery() {
        return ParseQuery.getQuery(PostsClass.class);
    }
}
