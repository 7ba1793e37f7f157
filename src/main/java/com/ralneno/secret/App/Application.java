/*
 * Starts the Parse client once per process and keeps a static handle to the running Application,
 * so code without a Context can reach it. Each model class is registered as a ParseObject subclass
 * before Parse.initialize runs. That is why queries and the current user come back as these types,
 * and why the casts elsewhere to User, PostsClass and the rest hold.
 */
package com.ralneno.secret.App;

import com.parse.Parse;
import com.parse.ParseObject;
import com.ralneno.secret.Class.CommentClass;
import com.ralneno.secret.Class.FollowClass;
import com.ralneno.secret.Class.LikesClass;
import com.ralneno.secret.Class.MessagerClass;
import com.ralneno.secret.Class.MessagerListClass;
import com.ralneno.secret.Class.NotificationsClass;
import com.ralneno.secret.Class.PostsClass;
import com.ralneno.secret.Class.RepportClass;
import com.ralneno.secret.Class.User;
import com.ralneno.secret.R;

/**
 * The manifest's application class: registers the ParseObject subclasses and connects Parse to
 * the backend named in res/values/settings.xml.
 */
public class Application extends android.app.Application {

    private static Application mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so getInstance returns this object from here on; before this
        // onCreate runs, getInstance returns null.
        mInstance = this;

        ParseObject.registerSubclass(User.class);
        ParseObject.registerSubclass(PostsClass.class);
        ParseObject.registerSubclass(LikesClass.class);
        ParseObject.registerSubclass(FollowClass.class);
        ParseObject.registerSubclass(CommentClass.class);
        ParseObject.registerSubclass(NotificationsClass.class);
        ParseObject.registerSubclass(RepportClass.class);
        ParseObject.registerSubclass(MessagerClass.class);
        ParseObject.registerSubclass(MessagerListClass.class);

        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_app_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .build());
    }

    public static synchronized Application getInstance() {
        return mInstance;
    }

    /**
     * The width in pixels, read from the display metrics of this app's current resources.
     */
    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }
}
