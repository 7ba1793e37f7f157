/*
 * Hosts the main screen, where a bottom navigation bar swaps fragments in one container, starting
 * with the home feed. On creation it starts a timer that stamps the signed-in user's last-active
 * time every 45 seconds until the activity is destroyed. It opens a user's profile when the
 * launching intent carries a user id in a follow, like or comment extra. The post tab runs a chain
 * of permission checks, storage and then camera, with answers returned through
 * onRequestPermissionsResult, and opens the gallery screen once both are granted. Back pops the
 * fragment back stack first, then needs a second press within two seconds to leave.
 */
package com.ralneno.secret.InstaPics;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v13.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.ralneno.secret.Class.User;
import com.ralneno.secret.InstaPics.Comment.CommentsFragment;
import com.ralneno.secret.InstaPics.Home.HomeFragment;
import com.ralneno.secret.InstaPics.Notifications.NotificationFragment;
import com.ralneno.secret.InstaPics.Posts.PostFragment;
import com.ralneno.secret.InstaPics.Search.SearchFragment;
import com.ralneno.secret.InstaPics.Settings.AboutFragment;
import com.ralneno.secret.InstaPics.Settings.PrivacyFragment;
import com.ralneno.secret.InstaPics.Settings.SettingsFragment;
import com.ralneno.secret.InstaPics.Settings.TermsFragment;
import com.ralneno.secret.InstaPics.camera.Activities.GalleryMediaActivity;
import com.ralneno.secret.InstaPics.chat.ChatListFragment;
import com.ralneno.secret.InstaPics.profile.EditProfileFragment;
import com.ralneno.secret.InstaPics.profile.ProfileFragment;
import com.ralneno.secret.InstaPics.profile.UserProfileFragment;
import com.ralneno.secret.R;
import com.ralneno.secret.Utils.helpers.BottomNavigationViewHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class InstaPicsActivity extends AppCompatActivity implements View.OnClickListener,
        SearchFragment.OnFragmentInteractionListener, ChatListFragment.OnFragmentInteractionListener,
        NotificationFragment.OnFragmentInteractionListener,  HomeFragment.OnFragmentInteractionListener,
        ProfileFragment.OnFragmentInteractionListener, SettingsFragment.OnFragmentInteractionListener,
        TermsFragment.OnFragmentInteractionListener, AboutFragment.OnFragmentInteractionListener,
        PrivacyFragment.OnFragmentInteractionListener, EditProfileFragment.OnFragmentInteractionListener,UserProfileFragment.OnFragmentInteractionListener,
        CommentsFragment.OnFragmentInteractionListener,
        PostFragment.OnFragmentInteractionListener {
    private FragmentManager fragmentManager;
    private Fragment fragment = null;
    /**
     * Set by the first back press on an empty back stack and cleared by a delayed task two seconds
     * later; a second press while it is set exits.
     */
    private boolean doubleBackToExitPressedOnce;
    /**
     * Created in requestOnlineUser and cancelled in onDestroy; its tasks run on the timer's own
     * background thread.
     */
    private Timer onlineTimer;
    /**
     * Request codes passed to requestPermissions and matched in onRequestPermissionsResult to tell
     * the storage answer from the camera answer.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 123;
    private static final int REQUEST_CAMERA = 124;
    /**
     * Intent extra keys holding a user objectId; onCreate opens that user's profile if any of them
     * is present.
     */
    public static String EXTRA_USER_TO_ID_FOLLOW = "user_to_id_follow";
    public static String EXTRA_USER_TO_ID_LIKE = "user_to_id_like";
    public static String EXTRA_USER_TO_ID_COMMENT = "user_to_id_comment";
    User CurrentUser;

    /**
     * Static, so every instance shares it; it is set to true whenever the post tab is chosen and
     * is never cleared in this class.
     */
    public static boolean isHomeUpdate = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // Null when nobody is signed in; the timer's task checks for that before each update.
        CurrentUser = (User) User.getCurrentUser();
        // Started before the fragments are set up; with a zero delay the first last-active stamp
        // is posted at once.
        requestOnlineUser();

        fragmentManager = getSupportFragmentManager();
        fragment = new HomeFragment();
        // A recreated activity gets its fragments back from the saved state.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction().add(R.id.main_container,fragment).commit();
        }
        // A push notification's tap names the user whose profile to open.
        String userToId = getIntent().getStringExtra(EXTRA_USER_TO_ID_FOLLOW);
        // When more than one extra is present, follow wins over like, and like wins over comment.
        if (userToId == null) userToId = getIntent().getStringExtra(EXTRA_USER_TO_ID_LIKE);
        if (userToId == null) userToId = getIntent().getStringExtra(EXTRA_USER_TO_ID_COMMENT);
        // Skipped on recreation, where the restored back stack already holds the profile.
        if (userToId != null && savedInstanceState == null) {
            Fragment profile = new UserProfileFragment();
            Bundle bundle = new Bundle();
            bundle.putString("objectID", userToId);
            profile.setArguments(bundle);
            // Added to the back stack, so a back press returns to the home feed instead of
            // starting the exit check.
            fragmentManager.beginTransaction().replace(R.id.main_container, profile).addToBackStack(null).commit();
        }
        BottomNavigationView bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        // The item is selected before the listener is attached, so selecting home here commits no
        // transaction of its own.
        bottomNavigationView.setSelectedItemId(R.id.recents);
        BottomNavigationViewHelper.disableShiftMode(bottomNavigationView);
        bottomNavigationView.setOnNavigationItemSelectedListener(item -> {
            switch (item.getItemId()){
                case R.id.recents:
                    fragment = new HomeFragment();
                    break;
                case R.id.search:
                    fragment = new SearchFragment();
                    break;
                // Choosing post creates no new fragment, so the replace below commits the fragment
                // object that was shown last while the permission chain runs.
                case R.id.post:
                    isHomeUpdate =true;
                    PermissionRequestStorage();
                    break;
                case R.id.notifications:
                    fragment = new NotificationFragment();
                    break;
                case R.id.profile:
                    fragment = new ProfileFragment();
                    break;
            }

            // Tab switches use replace with no back stack entry, so back from any tab goes
            // straight to the exit check.
            fragmentManager.beginTransaction().replace(R.id.main_container,fragment).commit();
            // Returning true lets the bar show the chosen item as selected.
            return true;
        });

    }

    @Override
    public void onClick(View view) {

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // A granted storage permission moves on to the camera step; a denial ends the chain
            // with a toast.
            case REQUEST_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PermissionRequestCamera();
                } else {
                    Toast.makeText(this, "You denied the storage permission, We Disabled the function. Grant the permission to use this function !", Toast.LENGTH_LONG).show();
                }
                break;
            }
            case REQUEST_CAMERA: {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Reached only after the storage step, so both permissions are held here.
                    Intent i = new Intent(this, GalleryMediaActivity.class);
                    startActivity(i);

                } else {
                    Toast.makeText(this, "You denied the camera permission, We Disabled the function. Grant the permission to use this function !", Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }

    /**
     * The first link of the post chain: with storage already granted it goes straight to the
     * camera step. Otherwise it asks, showing a rationale dialog first when Android says one is
     * due, and the answer arrives in onRequestPermissionsResult.
     */
    public void PermissionRequestStorage(){
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.

                new AlertDialog.Builder(this)
                        .setTitle("Permission Needed")
                        .setMessage("Storage permission is needed to access your gallery")
                        .setPositiveButton(android.R.string.yes, (dialog, which) -> ActivityCompat.requestPermissions(InstaPicsActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE))
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } else {

                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_EXTERNAL_STORAGE);
            }
        } else {
            PermissionRequestCamera();

        }
    }

    /**
     * The second link: with the camera granted it opens the gallery screen. Otherwise it asks in
     * the same way as the storage step and continues in onRequestPermissionsResult under
     * REQUEST_CAMERA.
     */
    public void PermissionRequestCamera(){

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA)) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.

                new AlertDialog.Builder(this)
                        .setTitle("Permission Needed")
                        .setMessage("Camera permission is needed to take picture")
                        .setPositiveButton(android.R.string.yes, (dialog, which) -> ActivityCompat.requestPermissions(InstaPicsActivity.this,
                                new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA))
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } else {

                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        REQUEST_CAMERA);
            }
        } else {
            Intent i = new Intent(this, GalleryMediaActivity.class);
            startActivity(i);

        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onBackPressed() {
        // Back first unwinds fragments, such as a profile opened from a notification; the exit
        // check runs only when the stack is empty.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();

        } else {

            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }

            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, R.string.login_press_again, Toast.LENGTH_SHORT).show();

            // Clears the flag after 2000 ms: presses at 0 s and 1.5 s exit, while presses at 0 s
            // and 2.5 s just show the toast twice.
            new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);

        }

    }

    // Refreshes the user's last-active time every 45 seconds
    public final void requestOnlineUser(){
        // Created on the main thread, so the timer's background thread can post each update back
        // to it and the user object is changed on the main thread.
        final Handler handler = new Handler();

        TimerTask doAsynchronousTask = new TimerTask() {

            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if(CurrentUser != null) {
                            Calendar calendar = Calendar.getInstance();
                            Date rightNow = calendar.getTime();
                            // Stamps the current time as lastActive and saves in the background,
                            // so the network work stays off the main thread.
                            CurrentUser.setStilOnline(rightNow);
                            CurrentUser.saveInBackground();

                        }


                    }
                });
            }
        };
        onlineTimer = new Timer();
        // A zero delay and a 45000 ms period give updates at 0, 45 and 90 s and so on, until the
        // timer is cancelled.
        onlineTimer.schedule(doAsynchronousTask, 0, 45000);

    }

    @Override
    protected void onDestroy() {
        // The timer is made in onCreate, so it ends with this instance.
        onlineTimer.cancel();
        super.onDestroy();
    }
}
