/*
 * Tests the launcher path and the login screen against the Parse backend. launch resolves the
 * package's launch intent, checks that it names DispatchActivity, runs that activity and returns
 * the intent it started; the tests expect LoginActivity or InstaPicsActivity depending on whether
 * a user is logged in. fill opens LoginActivity and types the credentials. The sign-up and login
 * tests then check the started activity, the toast text, the current user and the records on the
 * server.
 */
package com.ralneno.secret.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.ralneno.secret.Auth.LoginActivity;
import com.ralneno.secret.Class.User;
import com.ralneno.secret.InstaPics.Home.HomeFragment;
import com.ralneno.secret.InstaPics.InstaPicsActivity;
import com.ralneno.secret.R;
import com.ralneno.secret.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The launcher's choice of first screen, and signing up and logging in on LoginActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends TestSupport {

    /** Launches the app's launcher activity as Android does and returns the screen it opens. */
    private static Intent launch() {
        Context context = RuntimeEnvironment.getApplication();
        // Resolved from the manifest, so the test fails if the launcher entry no longer points at
        // DispatchActivity.
        Intent main = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(DispatchActivity.class.getName(), main.getComponent().getClassName());
        Activity dispatch = Robolectric.buildActivity(DispatchActivity.class, main).setup().get();
        // The dispatcher must finish itself once it has started the next screen.
        assertTrue(dispatch.isFinishing());
        // Returns the intent Robolectric recorded and consumes it; null if no activity was
        // started.
        return shadowOf(dispatch).getNextStartedActivity();
    }

    private static LoginActivity fill(String username, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText(username);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        return login;
    }

    @Test
    public void launcherShowsLoginWhenNobodyIsLoggedIn() {
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void launcherShowsHomeFeedToLoggedInUser() throws Exception {
        // The user created here is expected to stay logged in, which sends the launcher to the
        // feed.
        newUser("start");
        Intent next = launch();
        assertEquals(InstaPicsActivity.class.getName(), next.getComponent().getClassName());
        // The dispatcher's intent is replayed into a real InstaPicsActivity to check which
        // fragment it shows first.
        InstaPicsActivity main = Robolectric.buildActivity(InstaPicsActivity.class, next).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof HomeFragment);
        // a new user has no posts: the feed's query answers with its empty view
        waitFor("feed", () -> main.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void signUpLinksInstallationAndUserThenOpensFeed() throws Exception {
        String name = uniqueName("signup");
        // Spaces around an upper-case name test that sign-up trims and lower-cases it: the stored
        // username must equal the plain name.
        LoginActivity login = fill("  " + name.toUpperCase() + " ", PASSWORD);
        login.findViewById(R.id.signup_button).performClick();
        // peek waits without consuming the intent, which the next line reads with get.
        waitFor("feed", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(InstaPicsActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());

        User user = User.getUser();
        assertEquals(name, user.getUsername());
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        // The user on the server must point at this device's installation. The installation must
        // point back at the user and be subscribed to the "global" channel.
        User onServer = User.getUserQuery().whereEqualTo("installation", installation).getFirst();
        assertEquals(user.getObjectId(), onServer.getObjectId());
        assertEquals(name, onServer.getUsername());
        // createWithoutData followed by fetch reads the stored _Installation row instead of the
        // locally cached installation.
        ParseObject installationOnServer = ParseObject.createWithoutData("_Installation", installation.getObjectId()).fetch();
        assertEquals(user.getObjectId(), installationOnServer.getParseObject("user").getObjectId());
        assertTrue(installationOnServer.getList("channels").contains("global"));
    }

    @Test
    public void wrongPasswordStaysOnLoginWithParseError() throws Exception {
        String name = newUser("wrongpw").getUsername();
        ParseUser.logOut();
        LoginActivity login = fill(name, "not-" + PASSWORD);
        login.findViewById(R.id.login_button).performClick();
        waitFor("error", () -> ShadowToast.getTextOfLatestToast() != null);
        // The toast shows the backend's own error text for bad credentials, not an app string.
        assertEquals("Invalid username/password.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        // A failed login must leave nobody logged in, since the earlier session was ended by the
        // logOut above.
        assertNull(ParseUser.getCurrentUser());
    }

    @Test
    public void emptyFieldSendsNothing() throws Exception {
        String name = uniqueName("empty");
        LoginActivity login = fill(name, "");
        // Sent with an empty password. The toast is read with no wait, so the empty-field check
        // must happen synchronously on the click.
        login.findViewById(R.id.signup_button).performClick();
        assertEquals(login.getString(R.string.login_empty_fields), ShadowToast.getTextOfLatestToast());
        assertNull(ParseUser.getCurrentUser());
        // Counted on the server: no user with this name may have been created.
        assertEquals(0, User.getUserQuery().whereEqualTo("username", name).count());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
