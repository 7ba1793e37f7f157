package com.ralneno.secret;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.parse.ParseQuery;
import com.parse.ParseSession;
import com.parse.ParseTestReset;
import com.parse.ParseUser;
import com.ralneno.secret.Class.User;

import bolts.Task;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests that run the app against the backend that scripts/backend.sh starts. Each
 * test gets a fresh Application (which initializes Parse); Parse is reset after each test.
 */
public abstract class TestSupport {
    public static final String PASSWORD = "secret-pass";
    /** The server's master key (server/index.js), used only to read what the push stand-in got. */
    private static final String MASTER_KEY = "secret-master-key";

    @After
    public void resetParse() {
        try {
            ParseUser.logOut();
        } catch (RuntimeException ignored) {
        }
        ParseTestReset.reset();
    }

    /** Runs the main looper until the condition holds; fails after 60 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs a backend call, e.g. inside a waitFor condition; a failure fails the test. */
    public static <T> T get(Callable<T> call) {
        try {
            return call.call();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static int count(ParseQuery<?> query) {
        return get(query::count);
    }

    /** A unique lower-case username starting with the prefix. */
    public static String uniqueName(String prefix) {
        return (prefix + System.nanoTime()).toLowerCase();
    }

    /** Signs a new user up on the backend and leaves them logged in. */
    public static User newUser(String prefix) throws Exception {
        User user = new User();
        user.setUsername(uniqueName(prefix));
        user.setPassword(PASSWORD);
        user.signUp();
        return User.getUser();
    }

    /** Deletes the current session on the backend, so that the user's next request is refused. */
    public static void endSession() throws Exception {
        Task<ParseSession> session = ParseSession.getCurrentSessionInBackground();
        session.waitForCompletion();
        session.getResult().delete();
    }

    public static User logIn(String username) throws Exception {
        ParseUser.logIn(username, PASSWORD);
        return User.getUser();
    }

    /** The pushes the server's push stand-in was handed for one installation, oldest first. */
    public static JSONArray sentPushes(String installationId) throws Exception {
        String base = RuntimeEnvironment.getApplication().getString(R.string.parse_server_url);
        HttpURLConnection connection = (HttpURLConnection) new URL(base + "functions/sentPushes").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("X-Parse-Application-Id",
                RuntimeEnvironment.getApplication().getString(R.string.parse_app_id));
        connection.setRequestProperty("X-Parse-Master-Key", MASTER_KEY);
        try (OutputStream out = connection.getOutputStream()) {
            out.write("{}".getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            in.transferTo(body);
        }
        JSONArray all = new JSONObject(body.toString("UTF-8")).getJSONArray("result");
        JSONArray mine = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (installationId.equals(all.getJSONObject(i).getString("installationId"))) {
                mine.put(all.getJSONObject(i));
            }
        }
        return mine;
    }
}
