/*
 * Robolectric tests drive InstaPicsActivity against a Parse backend and check the home feed, the
 * bottom tabs, search, the own and other profiles, and the single-post screen. Each test first
 * saves its data with the helpers named, follow and post. It then calls start to build the
 * activity, and reads views from whichever fragment sits in R.id.main_container through shown and
 * view. Those two helpers idle the main looper first, so queued fragment transactions and posted
 * callbacks have run before any lookup. Asynchronous loads are awaited with waitFor conditions.
 * rowTexts and layout force a measure and layout pass so RecyclerViews have child rows to read.
 */
package com.ralneno.secret.InstaPics;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.parse.ParseFile;
import com.parse.ParseInstallation;
import com.parse.ParseQuery;
import com.parse.ParseQueryAdapter;
import com.ralneno.secret.Adapters.SearchIamgesAdapter;
import com.ralneno.secret.Adapters.SearchUsersAdapter;
import com.ralneno.secret.Class.FollowClass;
import com.ralneno.secret.Class.NotificationsClass;
import com.ralneno.secret.Class.PostsClass;
import com.ralneno.secret.Class.User;
import com.ralneno.secret.InstaPics.Home.HomeFragment;
import com.ralneno.secret.InstaPics.Notifications.NotificationFragment;
import com.ralneno.secret.InstaPics.Posts.PostFragment;
import com.ralneno.secret.InstaPics.Search.SearchFragment;
import com.ralneno.secret.InstaPics.Settings.SettingsFragment;
import com.ralneno.secret.InstaPics.Settings.ShareActivity;
import com.ralneno.secret.InstaPics.camera.Activities.GalleryMediaActivity;
import com.ralneno.secret.InstaPics.chat.ChatActivity;
import com.ralneno.secret.InstaPics.profile.ProfileFragment;
import com.ralneno.secret.InstaPics.profile.UserProfileFragment;
import com.ralneno.secret.R;
import com.ralneno.secret.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The main screens of InstaPicsActivity: feed, tabs, search, own and other profiles, one post. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ScreensTest extends TestSupport {
    /**
     * The activity under test, shared by tab, shown, view, text, rowTexts and pullToRefresh, so
     * those helpers only work after start or a direct build has set it.
     */
    private InstaPicsActivity activity;

    @Test
    public void homeFeedListsOwnAndFollowedPostsNewestFirstAndRefreshes() throws Exception {
        // The assertions treat a, created last, as the viewer. a follows b, and nobody follows c,
        // so c's post and a's hidden post must stay out of the feed. The posts are saved as b1,
        // a1, a hidden, c1, b2, so newest first leaves exactly b2, a1, b1.
        User b = named("feedb", "Bea");
        User c = newUser("feedc");
        User a = newUser("feeda");
        follow(a, b);
        post(b, "b1", false);
        post(a, "a1", false);
        post(a, "a hidden", true);
        post(c, "c1", false);
        post(b, "b2", false);
        start();
        RecyclerView feed = view(R.id.recentsRecycleView);
        waitFor("feed", () -> feed.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("b2", "a1", "b1"), rowTexts(feed, R.id.message_tv));
        // Once rows have arrived, both the progress layout and the empty layout must be hidden.
        assertEquals(View.GONE, view(R.id.prograss_layout).getVisibility());
        assertEquals(View.GONE, view(R.id.empty_layout).getVisibility());

        // The horizontal strip must list b, a followed user with a first name. It must leave out
        // the viewer and c, who has no first name, hence the two assertFalse checks.
        SearchUsersAdapter strip = (SearchUsersAdapter) this.<RecyclerView>view(R.id.horizontal_recycler_view).getAdapter();
        waitFor("users strip", () -> lists(strip, b));
        assertFalse("the user", lists(strip, a));
        assertFalse("a user without a first name", lists(strip, c));

        // b3 is saved after the first load, so it shows only if the refresh queries again. The
        // wait also needs isRefreshing to turn false, so the refresh must stop the spinner when it
        // finishes. The fourth row then sits first, as the newest.
        post(b, "b3", false);
        SwipeRefreshLayout swipe = pullToRefresh();
        waitFor("refresh", () -> feed.getAdapter().getItemCount() == 4 && !swipe.isRefreshing());
        assertEquals("b3", rowTexts(feed, R.id.message_tv).get(0));
    }

    @Test
    public void homeFeedGoesFromEmptyLayoutToPostsAfterFirstFollow() throws Exception {
        // The viewer has no posts and follows nobody, so the first load must end with the empty
        // layout shown and the progress layout gone.
        User b = newUser("firstb");
        post(b, "b1", false);
        User a = newUser("empty");
        start();
        waitFor("empty layout", () -> view(R.id.empty_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(R.id.prograss_layout).getVisibility());

        // The follow is saved while the feed is showing. Switching to search and back to recents
        // must load the feed again and now find b1, which hides the empty layout.
        follow(a, b);
        tab(R.id.search);
        tab(R.id.recents);
        RecyclerView feed = view(R.id.recentsRecycleView);
        waitFor("feed", () -> feed.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, view(R.id.empty_layout).getVisibility());
    }

    @Test
    public void aFeedThatFailedToLoadLoadsOnRefresh() throws Exception {
        User a = newUser("refused");
        post(a, "mine", false);
        endSession(); // the feed's first query is refused
        start();
        waitFor("failed load", () -> view(R.id.empty_layout).getVisibility() == View.VISIBLE);

        // With a session back, nothing reloads by itself: only the pull to refresh must run the
        // query again and replace the empty layout with the one post.
        logIn(a.getUsername());
        pullToRefresh();
        RecyclerView feed = view(R.id.recentsRecycleView);
        waitFor("feed", () -> feed.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, view(R.id.empty_layout).getVisibility());
    }

    @Test
    public void bottomNavigationOpensEachTabAndSecondBackLeaves() throws Exception {
        newUser("nav");
        // recreate() puts the activity through a configuration change. The count below fails if
        // restoring state adds a second HomeFragment on top of the restored one.
        activity = Robolectric.buildActivity(InstaPicsActivity.class).setup().recreate().get();
        assertTrue(shown() instanceof HomeFragment);
        assertEquals("one feed after a rotation", 1, activity.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof HomeFragment).count());
        // tabs and screens are parallel arrays: selecting tabs[i] must put an instance of exactly
        // screens[i] into main_container, and the last pair returns to the feed.
        int[] tabs = {R.id.search, R.id.notifications, R.id.profile, R.id.recents};
        Class<?>[] screens = {SearchFragment.class, NotificationFragment.class, ProfileFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            tab(tabs[i]);
            assertEquals(screens[i], shown().getClass());
        }
        // The post tab starts GalleryMediaActivity only with both permissions granted;
        // GalleryFlowTest covers the denied case.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        tab(R.id.post);
        assertEquals(GalleryMediaActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Leaving takes two presses: the first only shows the press-again toast. Idling 2100 ms
        // lets that first press lapse, so the next press counts as a new first press and does not
        // finish. Only the third press, right after it, finishes the activity.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.login_press_again), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gridPhotoOpensThatPost() throws Exception {
        User a = newUser("grid");
        post(a, "grid post", false);
        start();
        tab(R.id.profile);
        RecyclerView grid = view(R.id.rvUserProfile);
        waitFor("grid", () -> grid.getAdapter().getItemCount() == 1);
        // The grid binds its cells only in a layout pass, so getChildAt(0) would be null without
        // it.
        layout();
        grid.getChildAt(0).performClick();
        assertTrue(shown() instanceof PostFragment);
        // PostFragment reuses the recentsRecycleView id for its one-post list, so rowTexts works
        // on it as on the feed.
        RecyclerView one = view(R.id.recentsRecycleView);
        waitFor("post", () -> one.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("grid post"), rowTexts(one, R.id.message_tv));
    }

    @Test
    public void searchFindsExactUsernameOnlyAndOpensProfiles() throws Exception {
        // b owns one post with an image and one without. a, created last, is the viewer with an
        // image post of their own.
        User b = named("srchb", "Sam");
        post(b, b.getUsername() + " post", false);
        PostsClass bare = new PostsClass();
        bare.put(PostsClass.COL_AUTHOR, b);
        bare.setText(b.getUsername() + " without image");
        bare.save();
        User a = named("srcha", "Al");
        post(a, a.getUsername() + " post", false);
        start();
        tab(R.id.search);
        SearchUsersAdapter users = (SearchUsersAdapter) this.<RecyclerView>view(R.id.horizontal_recycler_view).getAdapter();
        SearchIamgesAdapter posts = (SearchIamgesAdapter) this.<RecyclerView>view(R.id.vertical_recycler_view).getAdapter();
        // The explore grid must hold other users' posts with an image only, so the texts gathered
        // below include b's image post but neither a's own post nor b's post without an image.
        waitFor("strip and grid", () -> lists(users, b) && posts.getItemCount() > 0);
        assertFalse("the user", lists(users, a));
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < posts.getItemCount(); i++) texts.add(posts.getItem(i).getText());
        assertTrue(texts.contains(b.getUsername() + " post"));
        assertFalse("own post", texts.contains(a.getUsername() + " post"));
        assertFalse("post without image", texts.contains(b.getUsername() + " without image"));

        // search submits the name and checks the row count once loading ends. An exact username
        // gives one row, and a name made unique with nanoTime gives none.
        ListView list = search(b.getUsername(), 1);
        // getView with a null convertView inflates a fresh row. The same row is passed to the
        // clicks below, which only need some view for the position.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("@" + b.getUsername(), ((TextView) row.findViewById(R.id.message_txt)).getText().toString());
        search("nobody" + System.nanoTime(), 0);
        // Choosing one's own name must open ProfileFragment, not the other-user profile.
        search(a.getUsername(), 1).performItemClick(row, 0, 0);
        assertTrue(shown() instanceof ProfileFragment);

        // Back must return to the search screen, since the next search looks up search_user in the
        // shown fragment.
        activity.onBackPressed();
        search(b.getUsername(), 1).performItemClick(row, 0, 0);
        assertTrue(shown() instanceof UserProfileFragment);
        // The chosen user's objectId arrives under the argument key objectID, the key the
        // other-profile test sets by hand.
        assertEquals(b.getObjectId(), shown().getArguments().getString("objectID"));
    }

    @Test
    public void ownProfileShowsNamesCountsGridAndOpensSettingsAndShare() throws Exception {
        User fan = newUser("fan");
        User idol = newUser("idol");
        User a = named("me", "Ann");
        a.setColLastName("Lee");
        a.setColBio("Hello there");
        a.save();
        // a follows fan and idol and is followed by fan, so following_count must read 2 and
        // followers_count 1. The three posts give posts_count 3 and three grid cells.
        follow(a, fan);
        follow(a, idol);
        follow(fan, a);
        for (String text : new String[]{"p1", "p2", "p3"}) post(a, text, false);
        start();
        tab(R.id.profile);
        RecyclerView grid = view(R.id.rvUserProfile);
        waitFor("profile", () -> text(R.id.posts_count).equals("3") && text(R.id.followers_count).equals("1")
                && text(R.id.following_count).equals("2") && grid.getAdapter().getItemCount() == 3);
        assertEquals("Ann Lee", text(R.id.fullname));
        assertEquals("@" + a.getUsername(), text(R.id.username));
        // The ivLogo text holds the bare username, while the username field adds an @ in front.
        assertEquals(a.getUsername(), text(R.id.ivLogo));
        assertEquals("Hello there", text(R.id.description));

        // On the own profile send_private opens settings, and new_post starts ShareActivity. On
        // another user's profile the same two ids message and report instead.
        view(R.id.send_private).performClick();
        assertTrue(shown() instanceof SettingsFragment);
        activity.onBackPressed();
        assertTrue(shown() instanceof ProfileFragment);
        view(R.id.new_post).performClick();
        assertEquals(ShareActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void otherProfileFollowUnfollowReportAndMessage() throws Exception {
        User b = named("other", "Bo");
        // b gets the current installation with a unique device token, so the pushes sent to b can
        // be counted by that installation's objectId at the end.
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        installation.setDeviceToken(uniqueName("token"));
        installation.save();
        b.setInstallation(installation);
        b.save();
        User a = newUser("viewer");
        start();
        // The profile is shown directly, without going through search; b's id goes under the same
        // objectID key that search uses.
        Fragment profile = new UserProfileFragment();
        Bundle args = new Bundle();
        args.putString("objectID", b.getObjectId());
        profile.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_container, profile).commit();
        TextView button = view(R.id.edit_profile);
        // Waiting for the button to be enabled as well as for the name lets the follow state load
        // before the first click.
        waitFor("profile", () -> text(R.id.fullname).startsWith("Bo") && button.isEnabled());
        assertEquals("Follow", button.getText().toString());

        button.performClick();
        // A follow must save exactly one FollowClass row from a to b. The follow notification is
        // awaited on its own, since it may be saved after the button already reads Following.
        waitFor("follow", () -> button.getText().toString().equals("Following") && text(R.id.followers_count).equals("1"));
        ParseQuery<FollowClass> follows = FollowClass.getQuery().whereEqualTo(FollowClass.COL_FROM_USER, a).whereEqualTo(FollowClass.COL_TO_USER, b);
        assertEquals(1, follows.count());
        ParseQuery<NotificationsClass> notes = NotificationsClass.getQuery().whereEqualTo(NotificationsClass.COL_AUTHOR, a)
                .whereEqualTo(NotificationsClass.COL_TO_AUTHOR, b).whereEqualTo(NotificationsClass.COL_NOTI_TYPE, "follow");
        waitFor("follow notification", () -> count(notes) == 1);

        // Unfollowing asks first. The negative button must leave the state at Following, while the
        // positive button deletes the row and drops followers_count to 0.
        button.performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Following", button.getText().toString());
        button.performClick();
        confirm();
        waitFor("unfollow", () -> button.getText().toString().equals("Follow") && text(R.id.followers_count).equals("0"));
        assertEquals(0, follows.count());

        // On another profile new_post reports the user after a confirmation. That saves one
        // reports row of type profile from a to b and shows the reported_user toast.
        view(R.id.new_post).performClick();
        confirm();
        waitFor("report", () -> activity.getString(R.string.reported_user).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, ParseQuery.getQuery("reports").whereEqualTo("author", a).whereEqualTo("toAuthor", b)
                .whereEqualTo("type", "profile").count());

        // send_private starts ChatActivity with b's objectId in EXTRA_USER_TO_ID.
        view(R.id.send_private).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(b.getObjectId(), chat.getStringExtra(ChatActivity.EXTRA_USER_TO_ID));

        // The third click follows again. Two pushes in total means the first follow sent one and
        // this one sent one too, even though the fragment is left at once.
        button.performClick();
        tab(R.id.search); // leaves before the follow is saved; its push still goes out
        waitFor("second follow push", () -> get(() -> sentPushes(installation.getObjectId()).length()) == 2);
    }

    /**
     * Matches users by objectId rather than by object identity. It returns false for an empty
     * strip.
     */
    private static boolean lists(SearchUsersAdapter strip, User user) {
        for (int i = 0; i < strip.getItemCount(); i++) {
            if (strip.getItem(i).getObjectId().equals(user.getObjectId())) return true;
        }
        return false;
    }

    /** Pulls the feed down as a finger does. */
    private SwipeRefreshLayout pullToRefresh() throws Exception {
        // The refresh listener is only reachable through the private field mListener, read by
        // reflection. If the support library names that field differently, getDeclaredField throws
        // NoSuchFieldException. setRefreshing(true) first shows the spinner as a real pull does,
        // and the first test waits for it to turn off.
        SwipeRefreshLayout swipe = view(R.id.swiperefreshlayout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        return swipe;
    }

    private void start() {
        // setup() takes the activity through create, start, resume and visible, so the first tab's
        // fragment is added before the test reads views.
        activity = Robolectric.buildActivity(InstaPicsActivity.class).setup().get();
    }

    /**
     * setSelectedItemId fires the navigation listener as a tap does. The fragment change it queues
     * runs when shown idles the looper.
     */
    private void tab(int id) {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(id);
    }

    private Fragment shown() {
        // Idling runs pending fragment transactions and posted callbacks, so the fragment returned
        // is the one now in main_container.
        shadowOf(getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        // The unchecked cast takes T from the caller's variable. A wrong view type fails with
        // ClassCastException at the call site, and an id missing from the shown fragment yields
        // null.
        return (T) shown().getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Measures and lays the window out, so lists bind their rows. */
    private void layout() {
        // Exact 720 by 1280 pixel specs give every view a fixed size, so the RecyclerViews create
        // rows for the few items these tests load.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    private List<String> rowTexts(RecyclerView list, int id) {
        // Only attached children are read, top to bottom, so the list follows adapter order only
        // for the rows that fit in the 1280 pixel layout.
        layout();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Submits a name in the search field and waits for the accounts list to load. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private ListView search(String name, int expected) {
        SearchView field = view(R.id.search_user);
        ListView list = view(R.id.listView);
        // Passing true submits the query as the search key does. loaded is a one-element array so
        // the anonymous listener can set it.
        field.setQuery(name, true);
        boolean[] loaded = {false};
        ((ParseQueryAdapter) list.getAdapter()).addOnQueryLoadListener(new ParseQueryAdapter.OnQueryLoadListener() {
            public void onLoading() {
            }

            public void onLoaded(List objects, Exception e) {
                loaded[0] = true;
            }
        });
        waitFor("search " + name, () -> loaded[0]);
        // The count is checked only after onLoaded, so 0 means no match rather than not loaded
        // yet.
        assertEquals(expected, list.getAdapter().getCount());
        return list;
    }

    private static void confirm() {
        // The app's confirmation dialogs accept through the positive button.
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    private static void answer(int button) {
        // Waits for the latest dialog to be a showing AlertDialog, clicks the given button, then
        // idles so the work the click posts runs before the caller asserts.
        waitFor("dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static User named(String prefix, String firstName) throws Exception {
        // The first name is saved because the user strips list only users that have one.
        User user = newUser(prefix);
        user.setColFirstName(firstName);
        user.save();
        return user;
    }

    private static void follow(User from, User to) throws Exception {
        // One FollowClass row means from follows to; the feed, the counts and the strip all read
        // these rows.
        FollowClass follow = new FollowClass();
        follow.put(FollowClass.COL_FROM_USER, from);
        follow.put(FollowClass.COL_TO_USER, to);
        follow.save();
    }

    private static void post(User author, String text, boolean hidden) throws Exception {
        ParseFile image = new ParseFile("photo.png", new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // The file is saved before the post, so the post refers to a stored image.
        image.save();
        PostsClass post = new PostsClass();
        post.put(PostsClass.COL_AUTHOR, author);
        post.put(PostsClass.COL_IMAGE, image);
        post.setText(text);
        // Hidden posts carry YES in COL_HIDDEN, and the feed test expects them left out.
        if (hidden) post.put(PostsClass.COL_HIDDEN, "YES");
        post.save();
    }
}
