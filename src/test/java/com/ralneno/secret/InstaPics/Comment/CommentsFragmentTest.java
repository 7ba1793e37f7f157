/*
 * Tests posting a comment from CommentsFragment from input to push. The author is given an
 * installation with a device token so that a push can be addressed to it, and a second user then
 * comments on the author's post. A comment of spaces only is sent first and must leave no trace,
 * so the single list row, stored comment, notification and push found afterwards all come from the
 * real comment. Each backend result is polled with waitFor, and the pushes are read through
 * sentPushes.
 */
package com.ralneno.secret.InstaPics.Comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.parse.ParseFile;
import com.parse.ParseInstallation;
import com.parse.ParseQuery;
import com.ralneno.secret.Class.CommentClass;
import com.ralneno.secret.Class.NotificationsClass;
import com.ralneno.secret.Class.PostsClass;
import com.ralneno.secret.Class.User;
import com.ralneno.secret.InstaPics.InstaPicsActivity;
import com.ralneno.secret.R;
import com.ralneno.secret.TestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommentsFragmentTest extends TestSupport {

    @Test
    public void commentIsListedAndNotifiesTheAuthorButAnEmptyOneIsNotSent() throws Exception {
        User author = newUser("cmauthor");
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        // nanoTime makes the token differ on each run.
        installation.setDeviceToken("token" + System.nanoTime());
        installation.save();
        // The push check at the end looks pushes up by this installation's id, so the installation
        // is saved and linked to the author first.
        author.setInstallation(installation);
        author.save();
        PostsClass post = new PostsClass();
        post.put(PostsClass.COL_AUTHOR, author);
        // The file is not saved on its own here; saving the post uploads it along with the post.
        post.put(PostsClass.COL_IMAGE, new ParseFile("p.jpg", new byte[]{1, 2, 3}));
        post.save();
        // The comment is expected to be written as this newly created user, as the author check
        // below confirms.
        User commenter = newUser("cmwriter");

        InstaPicsActivity activity = Robolectric.buildActivity(InstaPicsActivity.class).setup().get();
        CommentsFragment fragment = new CommentsFragment();
        Bundle args = new Bundle();
        args.putString("objectID", post.getObjectId());
        fragment.setArguments(args);
        // commitNow attaches the fragment synchronously, so getView is ready on the next line.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commitNow();
        View root = fragment.getView();
        RecyclerView list = (RecyclerView) root.findViewById(R.id.commentsRecyclerView);

        ((EditText) root.findViewById(R.id.comment_input)).setText("   ");
        root.findViewById(R.id.comment_send).performClick();
        ((EditText) root.findViewById(R.id.comment_input)).setText("nice photo");
        root.findViewById(R.id.comment_send).performClick();
        waitFor("the comment listed", () -> list.getAdapter().getItemCount() == 1);
        // After a successful send the input box must be empty.
        assertEquals("", ((EditText) root.findViewById(R.id.comment_input)).getText().toString());

        List<CommentClass> comments = ParseQuery.getQuery(CommentClass.class)
                .whereEqualTo(CommentClass.COL_POST, post).find();
        assertEquals(1, comments.size());
        assertEquals("nice photo", comments.get(0).getComment());
        assertEquals(commenter.getObjectId(), comments.get(0).getAuthor().getObjectId());

        ParseQuery<NotificationsClass> query = NotificationsClass.getQuery()
                .whereEqualTo(NotificationsClass.COL_POST, post);
        waitFor("the notification", () -> count(query) == 1);
        NotificationsClass notification = query.getFirst();
        assertEquals("comment", notification.getColNotiType());
        assertEquals(commenter.getObjectId(), notification.getAuthor().getObjectId());
        assertEquals(author.getObjectId(), notification.getParseUser(NotificationsClass.COL_TO_AUTHOR).getObjectId());
        // The notification must carry a non-empty post image URL.
        assertFalse(notification.getPostImageUrl().isEmpty());

        JSONArray[] pushes = new JSONArray[1];
        // The one-element array lets the lambda keep the last fetched list so it can be used after
        // the wait.
        waitFor("the push", () -> (pushes[0] = pushes(installation.getObjectId())).length() == 1);
        JSONObject data = pushes[0].getJSONObject(0).getJSONObject("data");
        // receiverId holds the post's objectId, not the author's.
        assertEquals(3, data.getInt("type"));
        assertEquals(commenter.getObjectId(), data.getString("senderId"));
        assertEquals(post.getObjectId(), data.getString("receiverId"));
    }

    private static JSONArray pushes(String installationId) {
        return get(() -> sentPushes(installationId));
    }
}
