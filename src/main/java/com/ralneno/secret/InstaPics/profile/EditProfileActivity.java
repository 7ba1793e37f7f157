/*
 * Gives EditProfileFragment a container and an intent; the fragment reads this activity's intent
 * for the picked photo's path.
 */
package com.ralneno.secret.InstaPics.profile;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ralneno.secret.R;

/**
 * Hosts EditProfileFragment. A "fileName" extra carries a new profile photo's path.
 */
public class EditProfileActivity extends AppCompatActivity implements EditProfileFragment.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        // On recreation the fragment manager restores the existing fragment, and adding another
        // would stack a second editor.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.edit_profile_container, new EditProfileFragment()).commit();
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
