/*
 * Parse model for a report, written through setters only. It records who reports, whose content it
 * is, and, when a post is reported, the post and its image, along with the report type.
 */
package com.ralneno.secret.Class;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;

/**
 * A report of a post (type "post") or of a profile (type "profile").
 */
@ParseClassName("reports")
public class RepportClass extends ParseObject {

    public static final String COL_AUTHOR = "author";
    public static final String COL_TO_AUTHOR = "toAuthor";
    public static final String COL_POST = "post";
    public static final String COL_POST_IMAGE = "postImage";
    public static final String COL_TYPE = "type";

    public void setAuthor(User author) {
        put(COL_AUTHOR, author);
    }

    public void setToAuthor(User toAuthor) {
        put(COL_TO_AUTHOR, toAuthor);
    }

    public void setPost(PostsClass post) {
        put(COL_POST, post);
    }

    public void setPostImage(ParseFile image) {
        put(COL_POST_IMAGE, image);
    }

    /**
     * Stored as free text; nothing here checks that it is one of the two types.
     */
    public void setColType(String type) {
        put(COL_TYPE, type);
    }
}
