/*
 * Tests RapidPushReceiver by calling onReceive directly with a push intent whose data is a JSON
 * payload with title, message, type and senderId. For each type 1 to 4, it checks the posted
 * notification's title, its sound resource and the intent saved in its tap PendingIntent. Type 1
 * opens ChatActivity; types 2 to 4 open InstaPicsActivity with a type-specific extra, and building
 * that activity shows UserProfileFragment for the sender. A second test covers an unparseable
 * payload and a push that arrives when nobody is logged in.
 */
package com.ralneno.secret.Push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.parse.ParsePushBroadcastReceiver;
import com.ralneno.secret.Auth.LoginActivity;
import com.ralneno.secret.Class.User;
import com.ralneno.secret.InstaPics.InstaPicsActivity;
import com.ralneno.secret.InstaPics.chat.ChatActivity;
import com.ralneno.secret.InstaPics.profile.UserProfileFragment;
import com.ralneno.secret.R;
import com.ralneno.secret.TestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** A push given to RapidPushReceiver posts a notification whose tap opens the matching screen. */
@RunWith(RobolectricTestRunner.class)
public class RapidPushReceiverTest extends TestSupport {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the system notification manager, so the posted notifications can be read back.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    @Test
    public void eachTypeOpensItsScreenAndProfileOpensFromTheExtra() throws Exception {
        User sender = newUser("pushfrom");
        // Created last, so the receiving user is the one logged in while pushes arrive.
        newUser("pushto");
        // Indexed by type − 2: type 2 uses the like extra, 3 the comment extra, and 4 the follow
        // extra.
        String[] extras = {InstaPicsActivity.EXTRA_USER_TO_ID_LIKE,
                InstaPicsActivity.EXTRA_USER_TO_ID_COMMENT, InstaPicsActivity.EXTRA_USER_TO_ID_FOLLOW};
        for (int type = 1; type <= 4; type++) {
            receive(payload(type, sender.getObjectId()).toString());
            // Looked up by id 0, so each pass reads the notification that was just posted.
            Notification notification = notifications.getNotification(0);
            assertEquals("Sender Name", notification.extras.getString(Notification.EXTRA_TITLE));
            // Opening the stream shows that the sound URI resolves to a real resource.
            app.getContentResolver().openInputStream(notification.sound).close();
            // The URI's last path segment is a resource id, and its entry name must be "received".
            assertEquals("received", app.getResources().getResourceEntryName(Integer.parseInt(notification.sound.getLastPathSegment())));
            Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
            if (type == 1) {
                assertEquals(ChatActivity.class.getName(), tap.getComponent().getClassName());
                assertEquals(sender.getObjectId(), tap.getStringExtra(ChatActivity.EXTRA_USER_TO_ID));
                continue;
            }
            assertEquals(InstaPicsActivity.class.getName(), tap.getComponent().getClassName());
            assertEquals(sender.getObjectId(), tap.getStringExtra(extras[type - 2]));
            // Builds the activity from the tap intent itself, so the extra is what selects the
            // profile screen.
            InstaPicsActivity opened = Robolectric.buildActivity(InstaPicsActivity.class, tap).setup().get();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Fragment shown = opened.getSupportFragmentManager().findFragmentById(R.id.main_container);
            assertTrue(shown instanceof UserProfileFragment);
            assertEquals(sender.getObjectId(), shown.getArguments().getString("objectID"));
        }
    }

    @Test
    public void nobodyLoggedInOpensLoginAndUnparseablePayloadPostsNothing() throws Exception {
        receive("not json");
        assertEquals(0, notifications.size());

        // No user is logged in here, so the receiver starts LoginActivity and posts the
        // notification without a tap intent.
        receive(payload(1, "someone").toString());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(notifications.getNotification(0).contentIntent);
    }

    private static JSONObject payload(int type, String senderId) throws Exception {
        return new JSONObject().put("title", "Sender Name").put("message", "hi")
                .put("type", type).put("senderId", senderId);
    }

    private void receive(String data) {
        // Uses the push-receive action and places the payload under the receiver's data key, as a
        // delivered push would.
        new RapidPushReceiver().onReceive(app, new Intent(ParsePushBroadcastReceiver.ACTION_PUSH_RECEIVE)
                .putExtra(RapidPushReceiver.PARSE_DATA_KEY, data));
    }
}
