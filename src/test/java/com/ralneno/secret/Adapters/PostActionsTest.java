/*
 * Drives a post's row through Robolectric against the Parse backend and checks both the widgets
 * and the stored objects. The helpers build an InstaPicsActivity, wait until row 0 of its
 * RecyclerView is bound, and then read or click views in that row. Every click and menu choice is
 * followed by idling the main looper so queued UI work runs. Backend results arrive
 * asynchronously, so each check is a waitFor that polls a query count or a refetched post. Both
 * tests assume the post under test is the first row.
 */
package com.ralneno.secret.Adapters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.parse.ParseFile;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.ralneno.secret.Class.LikesClass;
import com.ralneno.secret.Class.NotificationsClass;
import com.ralneno.secret.Class.PostsClass;
import com.ralneno.secret.Class.RepportClass;
import com.ralneno.secret.Class.User;
import com.ralneno.secret.InstaPics.InstaPicsActivity;
import com.ralneno.secret.InstaPics.Posts.PostFragment;
import com.ralneno.secret.R;
import com.ralneno.secret.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * A post's row in the feed (PostsAdsAdapter in HomeFragment) and in PostFragment (PostAdapter):
 * likes and the post menu, checked on the screen and on the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class PostActionsTest extends TestSupport {

    /**
     * The image file is saved before the post so the post refers to an already stored ParseFile;
     * both save calls block until the server answers.
     */
    private static PostsClass newPost(User author, String text) throws Exception {
        ParseFile image = new ParseFile("photo.png", new byte[]{1, 2, 3});
        image.save();
        PostsClass post = new PostsClass();
        post.put(PostsClass.COL_AUTHOR, author);
        post.put(PostsClass.COL_IMAGE, image);
        post.setText(text);
        post.save();
        return post;
    }

    /** Runs the main looper with the clock moving, so that the lists lay their rows out. */
    private static RecyclerView.ViewHolder firstRow(RecyclerView list) {
        // idleFor advances the paused clock by 20 ms so posted and delayed layout work can run; a
        // plain idle would run only the work already due. The method returns null until row 0 is
        // bound, which is why callers poll it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return list.findViewHolderForAdapterPosition(0);
    }

    private static RecyclerView feed() {
        // setup() takes the activity through create, start, resume and visible before the list is
        // looked up.
        InstaPicsActivity activity = Robolectric.buildActivity(InstaPicsActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recentsRecycleView);
        waitFor("the post in the feed", () -> firstRow(list) != null);
        return list;
    }

    /** Opens the post as a photo in a grid opens it. */
    private static RecyclerView openPost(PostsClass post) {
        InstaPicsActivity activity = Robolectric.buildActivity(InstaPicsActivity.class).setup().get();
        PostFragment fragment = new PostFragment();
        Bundle bundle = new Bundle();
        bundle.putString("objectID", post.getObjectId());
        fragment.setArguments(bundle);
        // The commit is asynchronous, so the main looper is idled before getView is read;
        // otherwise getView could still be null.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_container, fragment).addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = fragment.getView().findViewById(R.id.recentsRecycleView);
        waitFor("the post", () -> firstRow(list) != null);
        return list;
    }

    private static String text(RecyclerView list, int id) {
        View view = firstRow(list).itemView.findViewById(id);
        // A TextSwitcher holds its displayed text in its current child, so that child is read
        // instead.
        if (view instanceof TextSwitcher) {
            view = ((TextSwitcher) view).getCurrentView();
        }
        // Throws ClassCastException if the id names neither a TextView nor a TextSwitcher.
        return ((TextView) view).getText().toString();
    }

    private static void click(RecyclerView list, int id) {
        // row 0 is looked up again on every call, so the click reaches whichever holder is bound
        // now rather than an older one.
        firstRow(list).itemView.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String likes(int count) {
        // Formats the same plural resource the row uses, so the expected text follows the
        // resource's wording and plural rules instead of a hard-coded string.
        return RuntimeEnvironment.getApplication().getResources().getQuantityString(R.plurals.likes_count, count, count);
    }

    private static void chooseFromMenu(int label) {
        // The item is matched by its label text, not its index, so the test does not depend on the
        // order of the menu.
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        CharSequence[] items = menu.getItems();
        String wanted = RuntimeEnvironment.getApplication().getString(label);
        for (int i = 0; i < items.length; i++) {
            if (items[i].toString().equals(wanted)) {
                menu.clickOnItem(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + wanted);
    }

    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirmation may be a framework AlertDialog or a support-library one; any other
        // dialog type throws ClassCastException here.
        View button = dialog instanceof AlertDialog
                ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PostsClass stored(PostsClass post) {
        // A fresh query by objectId, so each check sees the values stored on the server and not
        // the local object the test holds.
        return get(() -> PostsClass.getQuery().get(post.getObjectId()));
    }

    @Test
    public void likeAndUnlikeFromTheFeed() throws Exception {
        User me = newUser("liker");
        PostsClass post = newPost(me, "a photo");
        // The author likes their own post, so both the like and the "like" notification have me as
        // sender and me as receiver.
        ParseQuery<LikesClass> likes = LikesClass.getQuery()
                .whereEqualTo(LikesClass.COL_POST, post).whereEqualTo(LikesClass.COL_AUTHOR, me);
        ParseQuery<NotificationsClass> notes = NotificationsClass.getQuery()
                .whereEqualTo(NotificationsClass.COL_POST, post)
                .whereEqualTo(NotificationsClass.COL_AUTHOR, me)
                .whereEqualTo(NotificationsClass.COL_TO_AUTHOR, me)
                .whereEqualTo(NotificationsClass.COL_NOTI_TYPE, "like");

        RecyclerView feed = feed();
        assertEquals("a photo", text(feed, R.id.message_tv));
        // A post saved moments ago shows the relative time "now".
        assertEquals("now", text(feed, R.id.timestamp_tv));
        // Polled rather than asserted, because the counter may change after the row is first
        // bound.
        waitFor("no likes shown", () -> likes(0).equals(text(feed, R.id.tsLikesCounter)));

        click(feed, R.id.btnLike);
        // Liking once must store exactly one like and one notification.
        waitFor("the like and its notification", () -> count(likes) == 1 && count(notes) == 1);
        waitFor("one like shown", () -> likes(1).equals(text(feed, R.id.tsLikesCounter)));

        // A second click on the same button undoes the like and must delete both objects.
        click(feed, R.id.btnLike);
        waitFor("the like and its notification removed", () -> count(likes) == 0 && count(notes) == 0);
        waitFor("no likes shown again", () -> likes(0).equals(text(feed, R.id.tsLikesCounter)));
    }

    @Test
    public void theAuthorEditsHidesUnhidesAndDeletesAndAnotherUserReports() throws Exception {
        User author = newUser("author");
        PostsClass post = newPost(author, "before");

        RecyclerView feed = feed();
        click(feed, R.id.btnMore);
        chooseFromMenu(R.string.edit_this_post);
        // Choosing edit opens a confirmation first, and the dialog with the text box appears only
        // after it; hence the wait on the next line.
        confirm();
        waitFor("the text box", () -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.et_input) != null);
        AlertDialog editor = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) editor.findViewById(R.id.et_input)).setText("after");
        editor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the new text stored", () -> "after".equals(stored(post).getText()));
        // The edited flag is stored as the string "true", not as a boolean.
        assertEquals("true", stored(post).getEdited());

        // A new activity makes the feed load again from the server, so it shows the stored edit.
        RecyclerView newFeed = feed();
        waitFor("the edited post in the feed", () -> "after".equals(text(newFeed, R.id.message_tv)));
        assertEquals("Edited", text(newFeed, R.id.edited_text));
        assertEquals(View.VISIBLE, firstRow(newFeed).itemView.findViewById(R.id.edited_text).getVisibility());

        click(newFeed, R.id.btnMore);
        chooseFromMenu(R.string.hide_post);
        confirm();
        // Hidden is stored as the string "YES"; unhiding below must clear it to null rather than
        // set another value.
        waitFor("the post hidden", () -> "YES".equals(stored(post).getHidden()));

        RecyclerView single = openPost(post);
        click(single, R.id.btnMore);
        chooseFromMenu(R.string.not_hide_post);
        confirm();
        waitFor("the post shown again", () -> stored(post).getHidden() == null);

        // Logs out and signs up a second user so the menu is shown to someone other than the
        // author. Reporting is checked with no confirm() call.
        ParseUser.logOut();
        User reader = newUser("reader");
        click(openPost(post), R.id.btnMore);
        chooseFromMenu(R.string.repport_post);
        ParseQuery<RepportClass> reports = ParseQuery.getQuery(RepportClass.class)
                .whereEqualTo(RepportClass.COL_POST, post)
                .whereEqualTo(RepportClass.COL_AUTHOR, reader)
                .whereEqualTo(RepportClass.COL_TO_AUTHOR, author)
                .whereEqualTo(RepportClass.COL_TYPE, "post");
        waitFor("the report", () -> count(reports) == 1);

        ParseUser.logOut();
        // Back as the author. A bare notification pointing at the post is saved first, so the
        // check can show that deleting the post also removes notifications tied to it.
        logIn(author.getUsername());
        NotificationsClass note = new NotificationsClass();
        note.put(NotificationsClass.COL_POST, post);
        note.save();
        click(openPost(post), R.id.btnMore);
        chooseFromMenu(R.string.delete_post);
        confirm();
        waitFor("the post and its notification deleted", () -> count(PostsClass.getQuery().whereEqualTo(PostsClass.COL_OBJECT_ID, post.getObjectId())) == 0
                && count(NotificationsClass.getQuery().whereEqualTo(NotificationsClass.COL_POST, post)) == 0);

        // Deleting from the feed is checked separately: the row must leave the adapter as well as
        // the server.
        PostsClass second = newPost(author, "second");
        RecyclerView lastFeed = feed();
        click(lastFeed, R.id.btnMore);
        chooseFromMenu(R.string.delete_post);
        confirm();
        // An item count of 0 holds only if this second post is the only post in the feed.
        waitFor("the post deleted and gone from the feed", () -> count(PostsClass.getQuery()
                .whereEqualTo(PostsClass.COL_OBJECT_ID, second.getObjectId())) == 0 && lastFeed.getAdapter().getItemCount() == 0);
    }
}
