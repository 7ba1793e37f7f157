/*
 * Shows the picked image, and on tap compresses it to JPEG and saves it as a new post by the
 * current user, with the typed caption and place. The screen closes once the save succeeds. The
 * tap handler disables the button for the whole save, so one tap makes one post, and turns it back
 * on only when the save fails.
 */
package com.ralneno.secret.InstaPics.NewPost;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralneno.secret.Class.PostsClass;
import com.ralneno.secret.Class.User;
import com.ralneno.secret.InstaPics.InstaPicsActivity;
import com.ralneno.secret.R;
import com.parse.ParseFile;

import java.io.ByteArrayOutputStream;

/**
 * Publishes the image saved at the "fileName" path as a post with a caption and an optional place.
 */
public class PublishActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.publish_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Decoded once here and reused for both the preview and the upload.
        final Bitmap bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("fileName"));
        ((ImageView) findViewById(R.id.publish_image)).setImageBitmap(bitmap);
        final EditText caption = (EditText) findViewById(R.id.publish_caption);
        final EditText place = (EditText) findViewById(R.id.publish_place);

        findViewById(R.id.publish_button).setOnClickListener(v -> {
            v.setEnabled(false);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Quality 90 on JPEG's 0–100 scale; the resulting bytes become the post's image file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            PostsClass post = new PostsClass();
            post.put(PostsClass.COL_AUTHOR, User.getCurrentUser());
            post.put(PostsClass.COL_IMAGE, new ParseFile("post.jpg", stream.toByteArray()));
            // The caption is saved even when it is empty, as an empty string.
            post.setText(caption.getText().toString().trim());
            String placeText = place.getText().toString().trim();
            // An empty place leaves the column unset rather than storing an empty string, so
            // getPlace returns null for such a post.
            if (!placeText.isEmpty()) {
                post.put(PostsClass.COL_PLACE, placeText);
            }
            post.saveInBackground(e -> {
                if (e == null) {
                    // Set only on success, just before the screen closes.
                    InstaPicsActivity.isHomeUpdate = true;
                    finish();
                } else {
                    v.setEnabled(true);
                    Toast.makeText(this, R.string.publish_error, Toast.LENGTH_LONG).show();
                }
            });
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
