package com.ralneno.secret.App;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.parse.ParseUser;
import com.ralneno.secret.Auth.LoginActivity;
import com.ralneno.secret.InstaPics.InstaPicsActivity;

/**
 * Launcher: opens the feed when a user is logged in, the login screen otherwise.
 */
public class DispatchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (ParseUser.getCurrentUser() != null) {
            startActivity(new Intent(this, InstaPicsActivity.class));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
        finish();
    }
}
