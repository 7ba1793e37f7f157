/*
 * Builds a plain-text send intent whose text is share_text formatted with the app name, and opens
 * the chooser. It then finishes at once, so no empty screen stays behind the share sheet.
 */
package com.ralneno.secret.InstaPics.Settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ralneno.secret.R;

/**
 * Offers the app to others through the system share sheet, then closes.
 */
public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text, getString(R.string.app_name)));
        startActivity(Intent.createChooser(share, getString(R.string.share_title)));
        finish();
    }
}
