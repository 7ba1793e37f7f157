/*
 * Parse model for a like, written through its two setters. COL_POST is also the post column name
 * that CommentClass and the comment list query use.
 */
package com.ralneno.secret.Class;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

/**
 * One user's like of one post.
 */
@ParseClassName("like")
public class LikesClass extends ParseObject {

    public static final String COL_POST = "post";
    public static final String COL_AUTHOR = "author";

    public void setPost(PostsClass post) {
        put(COL_POST, post);
    }

    public void setAuthor(User author) {
        put(COL_AUTHOR, author);
    }

    public static ParseQuery<LikesClass> getQuery() {
        return ParseQuery.getQuery(LikesClass.class);
    }
}
