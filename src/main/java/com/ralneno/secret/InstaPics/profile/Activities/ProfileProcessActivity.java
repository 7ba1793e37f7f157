/*
 * Lets the user apply GPUImage filters to the image named by the "fileName" extra and then save
 * the result. onCreate makes the preview square and shows a wait dialog. After 1.5 s it loads the
 * image into the GPUImageView and builds a horizontal filter strip from a small copy of the image,
 * and the dialog closes once the strip is ready. The next button renders the filtered bitmap, and
 * SavePicToFileTask writes it off the main thread. The task then either opens EditProfileActivity
 * with the saved path or shows an error dialog. The close button returns to EditProfileActivity
 * without saving.
 */
package com.ralneno.secret.InstaPics.profile.Activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralneno.secret.App.Application;
import com.ralneno.secret.InstaPics.camera.Adapters.FilterAdapter;
import com.ralneno.secret.InstaPics.profile.EditProfileActivity;
import com.ralneno.secret.InstaPics.profile.EditProfileFragment;
import com.ralneno.secret.R;
import com.ralneno.secret.Utils.files.FilesManager;
import com.ralneno.secret.Utils.helpers.AppHelper;
import com.ralneno.secret.Utils.helpers.UtilsTime;
import com.ralneno.secret.Utils.ui.media.effect.FilterEffect;
import com.ralneno.secret.Utils.ui.media.managers.EffectService;
import com.ralneno.secret.Utils.ui.media.util.ImageUtils;

import java.util.Date;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class ProfileProcessActivity extends AppCompatActivity implements EditProfileFragment.OnFragmentInteractionListener {

    @BindView(R.id.gpuimage) GPUImageView mGPUImageView;
    @BindView(R.id.gallery_area) ViewGroup toolArea;
    @BindView(R.id.list_tools) RecyclerView bottomToolBarList;

    EditProfileActivity EditProfileActivity;
    private Bitmap currentBitmap;

    public ProfileProcessActivity() {
        EditProfileActivity = new EditProfileActivity();
    }
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_process);
        ButterKnife.bind(this);

        initView();

        if (getIntent().getExtras() != null) {
            String fileName = getIntent().getStringExtra("fileName");
            Uri imageUri = Uri.parse(fileName.startsWith("file:") ? getIntent().getStringExtra("fileName") : (("file://" + getIntent().getStringExtra("fileName"))));
            // The dialog stays up until the image-loading callback in initFilterToolBar hides it.
            AppHelper.showDialog(this, getString(R.string.wait));

            // The Handler belongs to the thread running onCreate, so initFilterToolBar runs on the
            // UI thread 1500 ms later.
            new Handler().postDelayed(()->{
                initFilterToolBar(imageUri);
            }, 1500);


        }
    }
    /**
     * Width and height are both the screen width, so a 1080-pixel-wide screen gets a 1080×1080
     * preview.
     */
    private void initView() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Application.getInstance().getScreenWidth()
                , Application.getInstance().getScreenWidth());
        mGPUImageView.setLayoutParams(params);
    }

    @OnClick(R.id.close_btn)
    public void close(){
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        startActivity(new Intent(this, EditProfileActivity.class));
        finish();
    }
    @OnClick(R.id.next_btn)
    public void savePicture(){
        Bitmap filtered = mGPUImageView.getGPUImage().getBitmapWithFilterApplied();
        new SavePicToFileTask().execute(filtered);
    }

    /**
     * The full image goes to the GPUImageView, and a small copy loaded asynchronously is handed to
     * FilterAdapter together with that view.
     */
    private void initFilterToolBar(Uri uri){
        mGPUImageView.setImage(uri);
        ImageUtils.asyncLoadSmallImage(this, uri, bitmap -> {
            List<FilterEffect> effectName = EffectService.getInst().getLocalFilters();

            FilterAdapter filterAdapter = new FilterAdapter(this, bitmap, mGPUImageView, effectName);

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            bottomToolBarList.setLayoutManager(layoutManager);
            bottomToolBarList.setHasFixedSize(true);
            bottomToolBarList.setAdapter(filterAdapter);
            //stop loading progress
            AppHelper.hideDialog();
        });
    }
    @Override public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on a worker
     * thread.
     */
    @SuppressWarnings("deprecation")
    private class SavePicToFileTask extends AsyncTask<Bitmap, Void, String> {

        Bitmap bitmap;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppHelper.showDialog(ProfileProcessActivity.this, getString(R.string.wait));
        }
        @Override
        protected String doInBackground(Bitmap... params) {
            String imagePath = null;
            try {
               bitmap = params[0];
                // The name is built from the current time down to the second, so two saves within
                // the same second get the same name.
                String fileName = UtilsTime.dtFormat(new Date(), "yyyy-MM-dd-HH:mm:ss");
                FilesManager.downloadMediaFile(ProfileProcessActivity.this,
                        bitmap, fileName, "SENT_IMAGE");

                try {
                    // Waits 1.5 s before checking that the file exists. If the file is not found,
                    // imagePath stays null and the error dialog follows.
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    // Ignore
                }
                if (FilesManager.isFileImagesSentExists(ProfileProcessActivity.this,
                        FilesManager.getImage(fileName))) {

                    imagePath = FilesManager.getFileImageSent(ProfileProcessActivity.this, fileName).getPath();
                }

            } catch (Exception e) {
                e.printStackTrace();
                AppHelper.CustomToast(ProfileProcessActivity.this, "Unexceptional error");
            }
            return imagePath;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            AppHelper.hideDialog();

            // A null or empty path shows a dialog whose OK button closes this screen. Otherwise
            // the path is passed on as the "fileName" extra.
            if (result == null || "".equalsIgnoreCase(result)) {
                new AlertDialog.Builder(ProfileProcessActivity.this)
                        .setTitle("Image Error")
                        .setMessage("The picture could not be processed. Press OK to Exit!")
                        .setPositiveButton(android.R.string.yes,
                                (dialog, which) -> ProfileProcessActivity.this.finish())
                        .setIcon(android.R.drawable.ic_dialog_alert).show();
            } else {
                Intent intent = new Intent(ProfileProcessActivity.this,
                        EditProfileActivity.class);
                intent.putExtra("fileName", result);
                startActivity(intent);
                finish();
            }
        }
    }
}
