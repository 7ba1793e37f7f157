/*
 * Fills the form from the current user and shows the picked photo file if there is one, else the
 * stored photo URL. Tapping the photo opens the gallery picker and closes this screen. Saving
 * trims the three texts and, when a file was picked, attaches the photo and a 150-pixel-wide
 * thumbnail as JPEG ParseFiles, then saves the user in the background. Success sets
 * ProfileFragment.isUpdate and closes the activity; failure shows a toast and keeps the form.
 */
package com.ralneno.secret.InstaPics.profile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.ralneno.secret.Class.User;
import com.ralneno.secret.InstaPics.profile.Activities.ProfileGalleryMediaActivity;
import com.ralneno.secret.R;
import com.parse.ParseFile;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;

/**
 * Edits the current user's names, bio and profile photo. The photo comes from the host's
 * "fileName" extra, set by ProfileProcessActivity.
 */
public class EditProfileFragment extends Fragment {

    public EditProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        // Needed for onOptionsItemSelected to receive the toolbar's up arrow.
        setHasOptionsMenu(true);
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.edit_profile_title);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final User currentUser = (User) User.getCurrentUser();
        final EditText firstName = (EditText) rootView.findViewById(R.id.edit_first_name);
        final EditText lastName = (EditText) rootView.findViewById(R.id.edit_last_name);
        final EditText bio = (EditText) rootView.findViewById(R.id.edit_bio);
        CircleImageView photo = (CircleImageView) rootView.findViewById(R.id.edit_profile_photo);
        firstName.setText(currentUser.getColFirstName());
        lastName.setText(currentUser.getColLastName());
        bio.setText(currentUser.getColBio());

        // Read from the host activity's intent rather than the fragment's arguments, so it stays
        // the same for this activity's whole life.
        final String fileName = getActivity().getIntent().getStringExtra("fileName");
        if (fileName != null) {
            photo.setImageBitmap(BitmapFactory.decodeFile(fileName));
        } else if (!currentUser.getPhotoUrl().isEmpty()) {
            Picasso.with(getActivity()).load(currentUser.getPhotoUrl())
                    .error(R.drawable.profile_default_photo)
                    .fit().centerCrop()
                    .placeholder(R.drawable.profile_default_photo)
                    .into(photo);
        }

        // The gallery and ProfileProcessActivity start a new edit screen, so this one closes.
        photo.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), ProfileGalleryMediaActivity.class));
            getActivity().finish();
        });

        rootView.findViewById(R.id.edit_profile_save).setOnClickListener(v -> {
            currentUser.setColFirstName(firstName.getText().toString().trim());
            currentUser.setColLastName(lastName.getText().toString().trim());
            currentUser.setColBio(bio.getText().toString().trim());
            // Only a newly picked file is uploaded; otherwise the user's photo fields are left as
            // they are.
            if (fileName != null) {
                Bitmap bitmap = BitmapFactory.decodeFile(fileName);
                // Keeps the aspect ratio at width 150: a 3000x4000 image gives 150*4000/3000 =
                // 200. Integer division gives 150*10/4000 = 0 for a 4000x10 image, so Math.max
                // raises it to 1, as createScaledBitmap rejects a zero height.
                Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, Math.max(1, 150 * bitmap.getHeight() / bitmap.getWidth()), true);
                currentUser.setProfilePhoto(new ParseFile("avatar.jpg", toJpeg(bitmap)));
                currentUser.setProfilePhotoThumb(new ParseFile("avatar_thumb.jpg", toJpeg(thumb)));
            }
            // Captured now because getActivity() returns null once the fragment is detached, which
            // may happen before the save answers.
            final Context context = getActivity();
            currentUser.saveInBackground(e -> {
                if (e == null) {
                    ProfileFragment.isUpdate = true;
                    ((AppCompatActivity) context).finish();
                } else {
                    Toast.makeText(context, R.string.edit_profile_error, Toast.LENGTH_LONG).show();
                }
            });
        });
        return rootView;
    }

    /**
     * Encodes at JPEG quality 90 into memory; used for both the full photo and the thumbnail.
     */
    private static byte[] toJpeg(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        return stream.toByteArray();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreateView closes the activity; the null check covers a
        // fragment already detached.
        if (item.getItemId() == android.R.id.home && getActivity() != null) {
            getActivity().finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
