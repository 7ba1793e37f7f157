/*
 * Robolectric tests of one-to-one chat, run against a live backend. Each test signs users up with
 * newUser, which leaves the last user created logged in, so that user is the one acting. The tests
 * save message and conversation rows, open ChatActivity through openChat or the messages list in
 * InstaPicsActivity, and then poll with waitFor until the server, the push log or the views reach
 * the expected state. The helpers save and query the from/to/text/read fields on both message
 * classes, and they force a layout pass so RecyclerView rows exist before their text or icons are
 * read.
 */
package com.ralneno.secret.InstaPics.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.ralneno.secret.Class.MessagerClass;
import com.ralneno.secret.Class.MessagerListClass;
import com.ralneno.secret.Class.User;
import com.ralneno.secret.InstaPics.InstaPicsActivity;
import com.ralneno.secret.R;
import com.ralneno.secret.TestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;

/** Chat: sending, live updates, read receipts, the messages list and online state. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ChatTest extends TestSupport {

    @Before
    public void playSounds() {
        // Every media source gets a default MediaInfo, so the shadow player can prepare whatever
        // sound the chat screens play instead of rejecting an unknown source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    @Test
    public void sendSavesMessageUpdatesOneListRowAndPushesToReceiver() throws Exception {
        User b = named(newUser("sendb"), "Rita", "Receiver");
        // The receiver's installation is this device's current one, given a unique token;
        // sentPushes later filters by its object id, so pushes from other tests are not counted.
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        installation.setDeviceToken(uniqueName("token"));
        installation.save();
        b.setInstallation(installation);
        b.setStilOnline(new Date()); // as InstaPicsActivity writes it; the header then reads it as is
        b.save();
        // Created last, so Ann is the logged-in sender and Rita is the recipient.
        User a = named(newUser("senda"), "Ann", "Sender");
        ChatActivity chat = openChat(b);
        waitFor("other user", () -> text(chat, R.id.textView3).equals("Rita Receiver"));

        send(chat, "hello");
        // One send must yield exactly one stored message, one conversation row and one push, and
        // all three are polled together because they are written in the background.
        waitFor("saved and pushed", () -> messages(a, b).size() == 1 && listRows(a, b).size() == 1
                && pushCount(installation.getObjectId()) == 1);
        JSONObject push = sentPushes(installation.getObjectId()).getJSONObject(0).getJSONObject("data");
        assertEquals("Ann Sender", push.getString("title"));
        assertEquals("hello", push.getString("message"));
        // Type 1 is the chat type; RapidPushReceiverTest shows that type 1 opens ChatActivity for
        // senderId.
        assertEquals(1, push.getInt("type"));
        assertEquals(a.getObjectId(), push.getString("senderId"));

        send(chat, "again");
        waitFor("second push", () -> pushCount(installation.getObjectId()) == 2);
        // The second send updates the existing conversation row in place (still one row, now
        // holding the latest text), while the message log grows to two.
        assertEquals("again", listRows(a, b).get(0).getText());
        assertEquals(1, listRows(a, b).size());
        assertEquals(2, messages(a, b).size());

        // Sending empty text must not add a row; the count is compared right after the click, so
        // this checks only the immediate local add.
        int shown = list(chat, R.id.rvChat).getAdapter().getItemCount();
        send(chat, "");
        assertEquals(shown, list(chat, R.id.rvChat).getAdapter().getItemCount());
    }

    @Test
    public void aMessageThatIsNotStoredIsNotShown() throws Exception {
        User b = newUser("lostb");
        User a = newUser("losta");
        // An id that matches no user, so the screen never gets a recipient.
        Intent unknown = new Intent().putExtra(ChatActivity.EXTRA_USER_TO_ID, "nosuchuser");
        ChatActivity noOne = Robolectric.buildActivity(ChatActivity.class, unknown).setup().get();
        send(noOne, "to no one");
        assertEquals(0, list(noOne, R.id.rvChat).getAdapter().getItemCount());

        ChatActivity chat = openChat(b);
        // Waits until the recipient is loaded so that the send reaches the save step.
        waitFor("other user", () -> chat.mUser != null);
        endSession(); // the next save is refused
        send(chat, "lost");
        waitFor("refused", () -> "Message not sent".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list(chat, R.id.rvChat).getAdapter().getItemCount());
        // The session was deleted, so the query needs a fresh login; it finds nothing, which
        // proves the refused message was neither stored nor shown.
        logIn(a.getUsername());
        assertEquals(0, messages(a, b).size());
    }

    @Test
    public void messageFromOtherUserArrivesLiveInChatAndList() throws Exception {
        User b = newUser("liveb");
        User c = newUser("livec");
        User a = newUser("livea");
        // A second chat with the same user is opened and then destroyed before any message
        // arrives; the assertion on its mMessages checks that a destroyed screen takes no live
        // updates.
        ActivityController<ChatActivity> closed = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra(ChatActivity.EXTRA_USER_TO_ID, b.getObjectId())).setup();
        ChatActivity chat = openChat(b);
        InstaPicsActivity home = Robolectric.buildActivity(InstaPicsActivity.class).setup().get();
        waitFor("home", () -> shown(home) != null);
        shown(home).getView().findViewById(R.id.send_private).performClick();
        waitFor("messages list", () -> shown(home) instanceof ChatListFragment
                && shown(home).getView().findViewById(R.id.no_message_layout).getVisibility() == View.VISIBLE);
        // The wait is made with pause, so the main looper keeps running while the subscriptions
        // are set up.
        pause(5000); // the live query subscriptions are made in the background

        closed.pause().stop().destroy();
        // A message from a third user is saved first; the chat with b must not show it.
        save(new MessagerClass(), c, a, "from someone else");
        save(new MessagerClass(), b, a, "live hi");
        save(new MessagerListClass(), b, a, "live hi");
        RecyclerView rows = list(chat, R.id.rvChat);
        waitFor("chat row", () -> rows.getAdapter().getItemCount() > 0);
        // The extra second lets any stray live event arrive before the count is checked to be
        // exactly one.
        pause(1000);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("live hi", rowText(chat, rows, 0, R.id.tvBody));
        assertEquals(0, closed.get().mMessages.size());
        RecyclerView conversations = (RecyclerView) shown(home).getView().findViewById(R.id.rvChat);
        waitFor("list row", () -> conversations.getAdapter().getItemCount() == 1);
        assertEquals("live hi", rowText(home, conversations, 0, R.id.message_txt));
    }

    @Test
    public void openingConversationMarksReadAndSenderSeesReadMark() throws Exception {
        User b = newUser("readb");
        User c = newUser("readc");
        User a = newUser("reada");
        // A conversation with someone else, which opening the chat with b must leave unread.
        MessagerListClass otherRow = save(new MessagerListClass(), c, a, "unread");
        MessagerClass first = save(new MessagerClass(), b, a, "one");
        MessagerListClass row = save(new MessagerListClass(), b, a, "one");
        ChatActivity chat = openChat(b);
        waitFor("read on server", () -> {
            // Lays out the chat on each poll so its rows are created and bound while the test
            // waits for the read flags on the server.
            layout(chat);
            return "true".equals(fetch(first).getRead()) && "true".equals(fetch(row).getRead());
        });
        assertEquals("false", fetch(otherRow).getRead());
        chat.finish();

        // Switches to b, who sent both messages and now sees them from the sender's side.
        ParseUser.logOut();
        logIn(b.getUsername());
        MessagerClass second = save(new MessagerClass(), b, a, "two");
        ChatActivity senderChat = openChat(a);
        RecyclerView rows = list(senderChat, R.id.rvChat);
        waitFor("sender rows", () -> rows.getAdapter().getItemCount() == 2);
        // Index 0 holds the newer, still-unread "two" and index 1 holds "one", which a has read,
        // so the icons differ by row.
        assertEquals(R.drawable.ic_read, statusIcon(senderChat, rows, 1));
        assertEquals(R.drawable.ic_sent, statusIcon(senderChat, rows, 0));
        pause(5000);
        // b marks its own message read; the open screen must switch its icon through the live
        // subscription, with no reload.
        second.setRead("true");
        second.save();
        waitFor("live read mark", () -> statusIcon(senderChat, rows, 0) == R.drawable.ic_read);
    }

    @Test
    public void messagesListNewestFirstWithNameAndOnlineStateOpensChat() throws Exception {
        User b = named(newUser("listb"), "Bea", "Online");
        // Only b gets a recent last-seen date; c has none and must show as offline.
        b.setStilOnline(new Date());
        b.save();
        User c = named(newUser("listc"), "Cal", "Away");
        User a = newUser("lista");
        // The "older" row is saved first and the "newer" one runs from a to c, so the list orders
        // rows by recency and names the other party whichever way the row points.
        save(new MessagerListClass(), b, a, "older");
        save(new MessagerListClass(), a, c, "newer");
        InstaPicsActivity home = Robolectric.buildActivity(InstaPicsActivity.class).setup().get();
        waitFor("home", () -> shown(home) != null);
        shown(home).getView().findViewById(R.id.send_private).performClick();
        waitFor("list", () -> shown(home) instanceof ChatListFragment
                && ((RecyclerView) shown(home).getView().findViewById(R.id.rvChat)).getAdapter().getItemCount() == 2);
        RecyclerView rows = (RecyclerView) shown(home).getView().findViewById(R.id.rvChat);
        assertEquals("Cal Away", rowText(home, rows, 0, R.id.username));
        assertEquals("Bea Online", rowText(home, rows, 1, R.id.username));
        assertEquals(R.drawable.ic_offline_15_0_alizarin, icon(rows.getChildAt(0), R.id.image_online_status));
        assertEquals(R.drawable.ic_online_15_0_alizarin, icon(rows.getChildAt(1), R.id.image_online_status));

        // Tapping Bea's row must start ChatActivity for b's id.
        rows.getChildAt(1).findViewById(R.id.list).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(b.getObjectId(), next.getStringExtra(ChatActivity.EXTRA_USER_TO_ID));
    }

    @Test
    public void startWritesLastActiveAndChatHeaderReadsOnline() throws Exception {
        User b = newUser("onlineb");
        // Opening the home screen while b is logged in is what writes b's lastActive.
        Robolectric.buildActivity(InstaPicsActivity.class).setup();
        waitFor("lastActive", () -> get(() -> User.getUserQuery().get(b.getObjectId())).getLastActive() != null);
        ParseUser.logOut();
        // Switches to a new user, who then reads b's online state in the chat header.
        newUser("onlinea");
        ChatActivity chat = openChat(b);
        waitFor("header", () -> text(chat, R.id.textView5).equals("Online"));
    }

    /**
     * Opens a chat with the given user as the current user, taking the user only from the intent
     * extra.
     */
    private static ChatActivity openChat(User other) {
        Intent intent = new Intent().putExtra(ChatActivity.EXTRA_USER_TO_ID, other.getObjectId());
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    /**
     * Types into the input box and taps the send button; the rest of the send happens in the app.
     */
    private static void send(ChatActivity chat, String text) {
        ((TextView) chat.findViewById(R.id.txt_msg)).setText(text);
        chat.findViewById(R.id.imageView2).performClick();
    }

    private static User named(User user, String first, String last) throws Exception {
        user.setColFirstName(first);
        user.setColLastName(last);
        user.save();
        return user;
    }

    /**
     * Writes the message fields directly, with read stored as the string "false"; the test reads
     * it back by comparing with "true", and the same shape serves MessagerClass and
     * MessagerListClass.
     */
    private static <T extends ParseObject> T save(T object, User from, User to, String text) throws Exception {
        object.put("fromUserId", from);
        object.put("toUserId", to);
        object.put("text", text);
        object.put("read", "false");
        object.save();
        return object;
    }

    /**
     * Matches one direction only, from then to, so a reply from the other user is not counted.
     */
    private static List<MessagerListClass> listRows(User from, User to) {
        return get(() -> ParseQuery.getQuery(MessagerListClass.class).whereEqualTo("fromUserId", from).whereEqualTo("toUserId", to).find());
    }

    private static List<MessagerClass> messages(User from, User to) {
        return get(() -> ParseQuery.getQuery(MessagerClass.class).whereEqualTo("fromUserId", from).whereEqualTo("toUserId", to).find());
    }

    /**
     * Wrapped in get so that a network error inside a waitFor condition fails the test instead of
     * throwing a checked exception.
     */
    private static int pushCount(String installationId) {
        return get(() -> sentPushes(installationId).length());
    }

    /**
     * Re-reads the object from the server so its read flag reflects server-side changes.
     */
    private static <T extends ParseObject> T fetch(T object) {
        return get(object::fetch);
    }

    /**
     * Waits through waitFor rather than sleeping, so the main looper keeps processing callbacks
     * during the pause.
     */
    private static void pause(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor("pause", () -> System.currentTimeMillis() > end);
    }

    private static Fragment shown(InstaPicsActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static RecyclerView list(Activity activity, int id) {
        return (RecyclerView) activity.findViewById(id);
    }

    /**
     * Forces a measure and layout of the whole window at a fixed 720×1280 pixel size; without it
     * the RecyclerViews may have no child views for getChildAt to return.
     */
    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    private static String rowText(Activity activity, RecyclerView rows, int row, int id) {
        layout(activity);
        return ((TextView) rows.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * The sent or read state shows in the row's send_progress image.
     */
    private static int statusIcon(Activity activity, RecyclerView rows, int row) {
        layout(activity);
        return icon(rows.getChildAt(row), R.id.send_progress);
    }

    /**
     * Returns the drawable's resource id, recorded by the shadow when the drawable was loaded, so
     * icons are compared by resource.
     */
    private static int icon(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
