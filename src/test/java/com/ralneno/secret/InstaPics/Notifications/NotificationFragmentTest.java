/*
 * Tests the notifications tab of InstaPicsActivity against stored NotificationsClass objects. The
 * first test stores four notifications for one user, one of them sent by that user to themselves,
 * and expects only the three from the other user to be listed. It then binds rows by hand and
 * clicks them, checking that the username opens the sender's profile and the photo opens the post.
 * openTab selects the tab, and shown runs pending fragment transactions before reading
 * main_container.
 */
package com.ralneno.secret.InstaPics.Notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.parse.ParseFile;
import com.ralneno.secret.Class.NotificationsClass;
import com.ralneno.secret.Class.PostsClass;
import com.ralneno.secret.Class.User;
import com.ralneno.secret.InstaPics.InstaPicsActivity;
import com.ralneno.secret.InstaPics.Posts.PostFragment;
import com.ralneno.secret.InstaPics.profile.UserProfileFragment;
import com.ralneno.secret.R;
import com.ralneno.secret.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationFragmentTest extends TestSupport {

    @Test
    public void listsTheUsersNotificationsFromOthersAndOpensProfileAndPost() throws Exception {
        User me = newUser("ntme");
        PostsClass post = new PostsClass();
        post.put(PostsClass.COL_AUTHOR, me);
        post.put(PostsClass.COL_IMAGE, new ParseFile("p.jpg", new byte[]{1, 2, 3}));
        post.save();
        // Sent by me to me: the list must leave it out, which gives three rows rather than four.
        notification(me, me, post, "like");
        User other = newUser("ntother");
        // A follow has no post, so neither post nor image is set on it.
        notification(other, me, null, "follow");
        notification(other, me, post, "like");
        notification(other, me, post, "comment");
        // The viewer is switched back to me after the other user was created.
        logIn(me.getUsername());

        InstaPicsActivity activity = Robolectric.buildActivity(InstaPicsActivity.class).setup().get();
        RecyclerView list = openTab(activity);
        waitFor("three notifications", () -> list.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, activity.findViewById(R.id.notifications_empty).getVisibility());

        RecyclerView.Adapter adapter = list.getAdapter();
        // Every row is assumed to have view type 0; rows are created and bound directly instead of
        // through layout.
        RecyclerView.ViewHolder comment = adapter.createViewHolder(list, 0);
        // Position 0 is taken to be the comment and position 2 the follow, so the list is expected
        // newest first: of the three, the comment was saved last and the follow first.
        adapter.bindViewHolder(comment, 0);
        RecyclerView.ViewHolder follow = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(follow, 2);
        // A follow row hides the post photo because it has no post.
        assertEquals(View.GONE, follow.itemView.findViewById(R.id.postPhoto).getVisibility());

        follow.itemView.findViewById(R.id.username).performClick();
        Fragment profile = shown(activity);
        assertTrue(profile instanceof UserProfileFragment);
        // The profile must open with the sender's objectId in its "objectID" argument.
        assertEquals(other.getObjectId(), profile.getArguments().getString("objectID"));

        comment.itemView.findViewById(R.id.postPhoto).performClick();
        Fragment opened = shown(activity);
        assertTrue(opened instanceof PostFragment);
        assertEquals(post.getObjectId(), opened.getArguments().getString("objectID"));
    }

    @Test
    public void showsTheEmptyStateWithoutNotifications() throws Exception {
        newUser("ntnone");
        InstaPicsActivity activity = Robolectric.buildActivity(InstaPicsActivity.class).setup().get();
        openTab(activity);
        View empty = activity.findViewById(R.id.notifications_empty);
        waitFor("the empty state", () -> empty.getVisibility() == View.VISIBLE);
    }

    private static RecyclerView openTab(InstaPicsActivity activity) {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.notifications);
        assertTrue(shown(activity) instanceof NotificationFragment);
        return (RecyclerView) activity.findViewById(R.id.notificationsRecyclerView);
    }

    private static Fragment shown(InstaPicsActivity activity) {
        // Fragment commits are asynchronous; running them first lets findFragmentById return the
        // fragment that was just switched to.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private static void notification(User from, User to, PostsClass post, String type) throws Exception {
        NotificationsClass notification = new NotificationsClass();
        notification.setAuthor(from);
        notification.setToAuthor(to);
        // post may be null, and then the notification gets neither post nor image fields.
        if (post != null) {
            notification.setPost(post);
            notification.setPostImage(post.getPostPhotoFile());
        }
        notification.setColNotiType(type);
        notification.save();
    }
}
