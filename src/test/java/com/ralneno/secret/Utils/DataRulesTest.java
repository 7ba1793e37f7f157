/*
 * Tests the time wording of OnlineAgo and UtilsTime, the reading of the server's emailVerified
 * field, and how ImagesAdapter, a ParseRecyclerQueryAdapter, fills rows from a query. gridOf saves
 * posts for one user with zero-padded texts, so sorting by text equals creation order, and then
 * builds an adapter over a query factory sorted that way. One test loads with cache-then-network
 * and checks that the second answer replaces the first rather than adding to it. The other checks
 * that binding the last row of a 25-row page loads the next page, while binding an earlier row
 * does not.
 */
package com.ralneno.secret.Utils;

import static com.ralneno.secret.TestSupport.newUser;
import static com.ralneno.secret.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.ralneno.secret.Adapters.ImagesAdapter;
import com.ralneno.secret.Class.PostsClass;
import com.ralneno.secret.Class.User;
import com.ralneno.secret.TestSupport;
import com.ralneno.secret.Utils.helpers.UtilsTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The rules that the data classes and the list adapter base carry: how old a user or a row reads,
 * and how query results fill the rows.
 */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest extends TestSupport {

    /**
     * A date the given number of seconds before now.
     */
    private static Date ago(long seconds) {
        return new Date(System.currentTimeMillis() - seconds * 1000);
    }

    @Test
    public void agesReadAsTheScreensCompareThem() {
        OnlineAgo online = new OnlineAgo();
        // 30 s reads as "Online", and 70 s crosses one minute and reads "1 min ago"; each case is
        // a plain unit count.
        assertEquals("Online", online.getOnlineLast(ago(30)));
        assertEquals("1 min ago", online.getOnlineLast(ago(70)));
        assertEquals("5 mins ago", online.getOnlineLast(ago(5 * 60)));
        assertEquals("3 hours ago", online.getOnlineLast(ago(3 * 3600)));
        // The extra seconds keep each age past its unit boundary even as time passes during the
        // test.
        assertEquals("2 days ago", online.getOnlineLast(ago(2 * 86400 + 60)));

        assertEquals("now", UtilsTime.timeShort(ago(10)));
        assertEquals("5m", UtilsTime.timeShort(ago(5 * 60 + 5)));
        assertEquals("3h", UtilsTime.timeShort(ago(3 * 3600 + 5)));
        assertEquals("2d", UtilsTime.timeShort(ago(2 * 86400 + 5)));
    }

    @Test
    public void emailVerifiedIsReadAsTheServerStoresIt() {
        User user = new User();
        // A fresh user with no emailVerified field reads as unverified; once the field is set to
        // the boolean true, it reads as verified.
        assertFalse(user.isVerified());
        user.put("emailVerified", true);
        assertTrue(user.isVerified());
        assertEquals("verified", user.getVerified());
    }

    /** Posts of one new user, in the order of their texts, read by ImagesAdapter as the profile grids read them. */
    private static ImagesAdapter gridOf(User author, int posts, boolean paged, ParseQuery.CachePolicy policy)
            throws Exception {
        List<ParseObject> rows = new ArrayList<>();
        // Texts run "post 00", "post 01" and so on, so the ascending text sort follows creation
        // order up to 100 posts.
        for (int i = 0; i < posts; i++) {
            PostsClass post = new PostsClass();
            post.put(PostsClass.COL_AUTHOR, author);
            post.setText(String.format("post %02d", i));
            rows.add(post);
        }
        ParseObject.saveAll(rows);
        // The adapter receives a factory that builds a fresh query on each call, together with the
        // paging flag.
        return new ImagesAdapter(() -> {
            ParseQuery<PostsClass> query = PostsClass.getQuery();
            query.whereEqualTo(PostsClass.COL_AUTHOR, author);
            query.orderByAscending(PostsClass.COL_TEXT);
            query.setCachePolicy(policy);
            return query;
        }, paged);
    }

    @Test
    public void aSecondAnswerReplacesTheRows() throws Exception {
        User author = newUser("rows");
        ImagesAdapter adapter = gridOf(author, 2, false, ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
        int[] loaded = {0};
        adapter.addOnQueryLoadListener(new ParseRecyclerQueryAdapter.OnQueryLoadListener<PostsClass>() {
            @Override
            public void onLoading() {
            }

            @Override
            public void onLoaded(List<PostsClass> objects, Exception e) {
                // Counts answers; with cache-then-network, one load calls this twice.
                loaded[0]++;
            }
        });
        adapter.loadObjects();
        waitFor("the first load", () -> adapter.getItemCount() == 2);

        PostsClass third = new PostsClass();
        third.put(PostsClass.COL_AUTHOR, author);
        third.setText("post 02");
        third.save();
        // Reset after the first load so the count covers only the second load.
        loaded[0] = 0;
        // The cache answers with two rows, then the network with three: three rows stay.
        adapter.loadObjects();
        waitFor("both answers", () -> loaded[0] == 2);
        // The cached two rows are replaced by the network's three, not added to them: the total is
        // 3, not 5.
        assertEquals(3, adapter.getItemCount());
        // "post 02" sorts after the first two posts, so the new post is the last row.
        assertEquals(third.getObjectId(), adapter.getItem(2).getObjectId());
    }

    @Test
    public void bindingTheLastRowAppendsTheNextPage() throws Exception {
        ImagesAdapter adapter = gridOf(newUser("pages"), 27, true, ParseQuery.CachePolicy.IGNORE_CACHE);
        adapter.loadObjects();
        waitFor("the first page", () -> adapter.getItemCount() > 0);
        // With paging on, the first load stops at 25 of the 27 posts.
        assertEquals(25, adapter.getItemCount());

        // As RecyclerView binds a row; only the last one asks for more.
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = (RecyclerView.Adapter) adapter;
        RecyclerView.ViewHolder holder = rows.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        // Binding a row in the middle must not fetch more: the count stays 25 after the looper
        // runs.
        rows.bindViewHolder(holder, 10);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(25, adapter.getItemCount());

        // Index 24 is the last loaded row, so binding it fetches the next page: the remaining two
        // posts, with "post 25" at index 25.
        rows.bindViewHolder(holder, 24);
        waitFor("the second page", () -> adapter.getItemCount() > 25);
        assertEquals(27, adapter.getItemCount());
        assertEquals("post 25", adapter.getItem(25).getText());
    }
}
