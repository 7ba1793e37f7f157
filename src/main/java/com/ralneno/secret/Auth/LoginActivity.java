/*
 * Logs a user in, or signs a new one up, with the typed name and password. It then chains three
 * background steps before opening the feed: subscribing to push, saving the installation with the
 * user, and saving the user with the installation. Each step starts only in the previous step's
 * success callback, so the feed opens only after all of them succeed. Any failure shows the
 * server's message in a toast and leaves the login screen open, and steps that already succeeded
 * stay in place.
 */
package com.ralneno.secret.Auth;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.parse.ParseUser;
import com.ralneno.secret.Class.User;
import com.ralneno.secret.InstaPics.InstaPicsActivity;
import com.ralneno.secret.R;

/**
 * Log-in and sign-up. Usernames are kept trimmed and lower-case, as SearchFragment looks them up.
 * On success the installation and the user are linked both ways and the installation joins the
 * "global" channel, which SettingsFragment's logout undoes.
 */
public class LoginActivity extends AppCompatActivity {

    EditText mUsername;
    EditText mPassword;
    Button mLoginButton;
    Button mSignUpButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mUsername = (EditText) findViewById(R.id.login_username);
        mPassword = (EditText) findViewById(R.id.login_password);
        mLoginButton = (Button) findViewById(R.id.login_button);
        mSignUpButton = (Button) findViewById(R.id.signup_button);

        mLoginButton.setOnClickListener(view -> {
            if (fieldsFilled()) {
                // Parse hands back a User here because Application registers User as a subclass,
                // which is what lets this cast hold.
                ParseUser.logInInBackground(getUsername(), mPassword.getText().toString(), (user, e) -> {
                    if (e == null) {
                        linkInstallation((User) user);
                    } else {
                        showError(e);
                    }
                });
            }
        });

        mSignUpButton.setOnClickListener(view -> {
            if (fieldsFilled()) {
                User user = new User();
                user.setUsername(getUsername());
                user.setPassword(mPassword.getText().toString());
                user.signUpInBackground(e -> {
                    if (e == null) {
                        linkInstallation(user);
                    } else {
                        showError(e);
                    }
                });
            }
        });
    }

    /**
     * Trimmed and lower-cased for both log-in and sign-up, so "  Bob " becomes "bob"; the password
     * is never changed.
     */
    private String getUsername() {
        return mUsername.getText().toString().trim().toLowerCase();
    }

    /**
     * Checks the normalised name, so a name of only spaces counts as empty; the toast and the
     * false result stop the caller from sending anything.
     */
    private boolean fieldsFilled() {
        if (getUsername().isEmpty() || mPassword.getText().toString().isEmpty()) {
            Toast.makeText(this, R.string.login_empty_fields, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private void linkInstallation(User user) {
        // subscribe to push-notification, then reference Installation and User to each other
        ParsePush.subscribeInBackground("global", e -> {
            if (e == null) {
                ParseInstallation installation = ParseInstallation.getCurrentInstallation();
                // The installation points at the user, and only after that save succeeds does the
                // user get a pointer back. CommentsFragment reads this installation's object id
                // from the user to address a push.
                installation.put("user", user);
                installation.saveInBackground(e1 -> {
                    if (e1 == null) {
                        user.setInstallation(installation);
                        user.saveInBackground(e2 -> {
                            if (e2 == null) {
                                // Finishing removes the login screen, so pressing back from the
                                // feed does not return to it.
                                startActivity(new Intent(this, InstaPicsActivity.class));
                                finish();
                            } else {
                                showError(e2);
                            }
                        });
                    } else {
                        showError(e1);
                    }
                });
            } else {
                showError(e);
            }
        });
    }

    private void showError(ParseException e) {
        Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
    }
}
