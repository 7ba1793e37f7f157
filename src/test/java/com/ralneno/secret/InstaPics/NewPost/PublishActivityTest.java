/*
 * Drives PublishActivity from a photo file to a stored post. start builds the activity with a
 * "fileName" extra that points at EditProfileTest's sample photo. The success test types a caption
 * and a place, publishes, and checks the stored post, the isHomeUpdate flag and the feed row. The
 * failure test deletes the server session first so the save is refused, and the screen must then
 * stay open with its button enabled.
 */
package com.ralneno.secret.InstaPics.NewPost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.parse.ParseSession;
import com.ralneno.secret.Class.PostsClass;
import com.ralneno.secret.Class.User;
import com.ralneno.secret.InstaPics.InstaPicsActivity;
import com.ralneno.secret.InstaPics.profile.EditProfileTest;
import com.ralneno.secret.R;
import com.ralneno.secret.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import bolts.Task;

@RunWith(RobolectricTestRunner.class)
public class PublishActivityTest extends TestSupport {

    @Test
    public void publishesThePhotoWithCaptionAndPlaceAndShowsItInTheFeed() throws Exception {
        User me = newUser("publish");
        // A static flag shared across tests, cleared first so the assertion below proves that this
        // publish set it.
        InstaPicsActivity.isHomeUpdate = false;
        PublishActivity publish = start();
        ((EditText) publish.findViewById(R.id.publish_caption)).setText("Sunset");
        ((EditText) publish.findViewById(R.id.publish_place)).setText("Lisbon");
        publish.findViewById(R.id.publish_button).performClick();
        // The activity finishing marks a completed publish.
        waitFor("the publish screen to close", publish::isFinishing);
        assertTrue(InstaPicsActivity.isHomeUpdate);

        List<PostsClass> posts = PostsClass.getQuery().whereEqualTo(PostsClass.COL_AUTHOR, me).find();
        assertEquals(1, posts.size());
        assertEquals("Sunset", posts.get(0).getText());
        assertEquals("Lisbon", posts.get(0).getPlace());
        assertFalse(posts.get(0).getPostImageUrl().isEmpty());

        // A fresh activity loads the feed from the server, so the publish screen's own state plays
        // no part.
        InstaPicsActivity activity = Robolectric.buildActivity(InstaPicsActivity.class).setup().get();
        RecyclerView feed = (RecyclerView) activity.findViewById(R.id.recentsRecycleView);
        waitFor("the post in the feed", () -> feed.getAdapter() != null && feed.getAdapter().getItemCount() == 1);
        // The row is created and bound by hand instead of waiting for layout, so row 0 is read
        // straight from the adapter.
        RecyclerView.ViewHolder row = feed.getAdapter().createViewHolder(feed, feed.getAdapter().getItemViewType(0));
        feed.getAdapter().bindViewHolder(row, 0);
        assertEquals("Sunset", ((TextView) row.itemView.findViewById(R.id.message_tv)).getText().toString());
    }

    @Test
    public void aFailedSaveShowsAMessageAndStays() throws Exception {
        newUser("pubfail");
        // The current session is deleted on the server while the client keeps its token, so the
        // next save is refused.
        Task<ParseSession> session = ParseSession.getCurrentSessionInBackground();
        session.waitForCompletion();
        session.getResult().delete();
        PublishActivity publish = start();
        publish.findViewById(R.id.publish_button).performClick();
        String message = RuntimeEnvironment.getApplication().getString(R.string.publish_error);
        waitFor("the error message", () -> message.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(publish.isFinishing());
        // The button must be enabled after the failure so that another attempt can be made.
        assertTrue(publish.findViewById(R.id.publish_button).isEnabled());
    }

    private static PublishActivity start() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class)
                .putExtra("fileName", EditProfileTest.photo().getPath());
        return Robolectric.buildActivity(PublishActivity.class, intent).setup().get();
    }
}
