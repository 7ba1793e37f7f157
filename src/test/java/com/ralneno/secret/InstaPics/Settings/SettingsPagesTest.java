/*
 * Robolectric tests of the settings screen: its static pages, sharing the app, and logout with and
 * without a network. Each test signs up a user with newUser. settings() then builds
 * InstaPicsActivity and puts a SettingsFragment into main_container with commitNow, so its buttons
 * are found on the activity at once. The logout test follows the started intents from settings to
 * DispatchActivity and on to LoginActivity. The offline test removes the active network, so logout
 * must stop at a snackbar.
 */
package com.ralneno.secret.InstaPics.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.parse.ParseInstallation;
import com.parse.ParseUser;
import com.ralneno.secret.App.DispatchActivity;
import com.ralneno.secret.Auth.LoginActivity;
import com.ralneno.secret.Class.User;
import com.ralneno.secret.InstaPics.InstaPicsActivity;
import com.ralneno.secret.R;
import com.ralneno.secret.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest extends TestSupport {

    @Test
    public void pagesOpenAndGoBackAndShareOffersTheApp() throws Exception {
        newUser("pages");
        InstaPicsActivity activity = settings();
        FragmentManager fm = activity.getSupportFragmentManager();
        // Each row holds the button id, the expected action-bar title and the expected page text.
        // The page replaces the settings fragment, and the home arrow must bring the settings back
        // before the next row runs.
        int[][] pages = {{R.id.button_terms, R.string.terms_title, R.string.terms_text},
                {R.id.button_privacy, R.string.privacy_title, R.string.privacy_text},
                {R.id.button_about, R.string.about_title, R.string.about_text}};
        for (int[] page : pages) {
            activity.findViewById(page[0]).performClick();
            // Running the pending transactions here makes the click's fragment change take effect
            // before the title and text are read.
            fm.executePendingTransactions();
            assertEquals(activity.getString(page[1]), activity.getSupportActionBar().getTitle());
            assertEquals(activity.getString(page[2]), ((TextView) activity.findViewById(R.id.page_text)).getText().toString());
            shadowOf(activity).clickMenuItem(android.R.id.home);
            fm.executePendingTransactions();
            assertTrue(fm.findFragmentById(R.id.main_container) instanceof SettingsFragment);
        }

        // The share button starts ShareActivity, which is built from that very intent. It must
        // start a chooser wrapping an ACTION_SEND whose text contains the app name, and then
        // finish itself.
        activity.findViewById(R.id.button_share).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, started).setup().get();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getString(R.string.app_name)));
        assertTrue(share.isFinishing());
    }

    @Test
    public void logoutUnlinksTheInstallationAndReturnsToLogin() throws Exception {
        User me = newUser("logout");
        // The installation and the user point at each other. Logout must clear the installation's
        // user field and save it, so it is no longer dirty, and also remove the installation from
        // the stored user.
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        installation.put("user", me);
        installation.save();
        me.setInstallation(installation);
        me.save();
        InstaPicsActivity activity = settings();

        // The logout button asks for confirmation. After the positive click the logout finishes
        // later, hence the wait for a started activity.
        activity.findViewById(R.id.button_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the login screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DispatchActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertNull(ParseUser.getCurrentUser());
        assertNull(installation.get("user"));
        assertFalse(installation.isDirty());
        // The user is fetched fresh with a query, so the check sees what was saved on the server,
        // not the local object.
        assertFalse(User.getUserQuery().get(me.getObjectId()).has("installation"));

        // With no current user, DispatchActivity must pass on to LoginActivity.
        DispatchActivity dispatch = Robolectric.buildActivity(DispatchActivity.class, next).setup().get();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(dispatch).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineLogoutShowsTheSnackbarAndChangesNothing() throws Exception {
        User me = newUser("offline");
        InstaPicsActivity activity = settings();
        // A null active network fails the connectivity check. Logout must then show the
        // settings_no_inte snackbar with no dialog, and leave the user signed in and the activity
        // open.
        shadowOf((ConnectivityManager) activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        activity.findViewById(R.id.button_logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView snackbar = (TextView) activity.findViewById(R.id.snackbar_text);
        assertNotNull(snackbar);
        assertEquals(activity.getString(R.string.settings_no_inte), snackbar.getText().toString());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(me, ParseUser.getCurrentUser());
        assertFalse(activity.isFinishing());
    }

    private static InstaPicsActivity settings() {
        InstaPicsActivity activity = Robolectric.buildActivity(InstaPicsActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so callers can click its buttons right after
        // this returns.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_container, new SettingsFragment()).commitNow();
        return activity;
    }
}
