/*
 * Applies GPU filters to a picture passed in the "fileName" extra and hands the result to
 * PublishActivity. onCreate turns the name into a file URI, shows a wait dialog and, after a 1.5 s
 * delay, loads the image into the GPUImageView and a small copy for the horizontal filter list,
 * closing the dialog once that list is built. Saving grabs the filtered bitmap and writes it in
 * SavePicToFileTask, which returns the saved path or null. onPostExecute then either opens the
 * publish screen and finishes, or shows an error dialog whose button finishes.
 */
package com.ralneno.secret.InstaPics.camera.Activities;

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
import com.ralneno.secret.InstaPics.NewPost.PublishActivity;
import com.ralneno.secret.InstaPics.camera.Adapters.FilterAdapter;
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

public class PhotoProcessActivity extends AppCompatActivity {

  @BindView(R.id.gpuimage)
  GPUImageView mGPUImageView;
  @BindView(R.id.list_tools)
  RecyclerView bottomToolBarList;
  @BindView(R.id.gallery_area)
  ViewGroup toolArea;
  private Bitmap currentBitmap;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_image_process);

    ButterKnife.bind(this);
    initView();
    // Without extras nothing is loaded and no dialog is shown.
    if (getIntent().getExtras() != null) {
      String fileName = getIntent().getStringExtra("fileName");
      if (!fileName.startsWith("file:")) {
        fileName = "file://" + getIntent().getStringExtra("fileName");
      } else {
        fileName = getIntent().getStringExtra("fileName");
      }
      Uri imageUri = Uri.parse(fileName);

      AppHelper.showDialog(this, getString(R.string.wait));
      // The wait dialog stays up through the delay and the small-image load; it is hidden in the
      // loader callback.
      new Handler().postDelayed(() -> initFilterToolBar(imageUri), 1500);
    }
  }

  private void initView() {
    // set height and width
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
        (Application.getInstance().getScreenWidth(),
            Application.getInstance().getScreenWidth());
    mGPUImageView.setLayoutParams(params);
  }

  @OnClick(R.id.close_btn)
  public void close() {
    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    finish();
  }

  @OnClick(R.id.save_filter_tool)
  public void savePicture() {
    // save the filtered image, then open the publish screen
    Bitmap image = mGPUImageView.getGPUImage().getBitmapWithFilterApplied();
    new SavePicToFileTask().execute(image);
  }

  private void initFilterToolBar(Uri imageUri) {

    mGPUImageView.setImage(imageUri);
    // The small bitmap is passed to FilterAdapter along with the GPUImageView and the local filter
    // list.
    ImageUtils.asyncLoadSmallImage(this, imageUri, bitmap -> {
      List<FilterEffect> arr = EffectService.getInst().getLocalFilters();
      FilterAdapter adapter = new FilterAdapter(this, bitmap, mGPUImageView, arr);
      LinearLayoutManager layoutManager = new LinearLayoutManager(this);
      layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
      bottomToolBarList.setLayoutManager(layoutManager);
      bottomToolBarList.setHasFixedSize(true);
      bottomToolBarList.setAdapter(adapter);
      AppHelper.hideDialog();
    });
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
  }

  /**
   * Runs the file write off the UI thread, framed by the wait dialog shown in onPreExecute and
   * hidden in onPostExecute.
   */
  private class SavePicToFileTask extends AsyncTask<Bitmap, Void, String> {
    Bitmap bitmap;

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      AppHelper.showDialog(PhotoProcessActivity.this, getString(R.string.wait));

    }

    @Override
    protected String doInBackground(Bitmap... params) {
      String fileSentName = null;
      try {
        bitmap = params[0];
        // The timestamp is the file key for the write and for both lookups below; it has
        // one-second resolution, so two saves in the same second share a key.
        String timestamp = UtilsTime.dtFormat(new Date(), "yyyy-MM-dd-HH:mm:ss");
        FilesManager.downloadMediaFile(PhotoProcessActivity.this, bitmap, timestamp, "SENT_IMAGE");
        try {
          // Waits 1.5 s before checking that the file exists; an interrupt just ends the wait
          // early.
          Thread.sleep(1500);
        } catch (InterruptedException e) {
        }

        // The path is returned only if the file is found; otherwise, or after any exception, the
        // result stays null.
        if (FilesManager.isFileImagesSentExists(PhotoProcessActivity.this, FilesManager.getImage(timestamp))) {
          fileSentName = FilesManager.getFileImageSent(PhotoProcessActivity.this, timestamp).getPath();
        }
      } catch (Exception e1) {
        e1.printStackTrace();
        AppHelper.CustomToast(PhotoProcessActivity.this, "Unexceptional error");
      }

      return fileSentName;
    }

    @Override
    protected void onPostExecute(String fileImage) {
      super.onPostExecute(fileImage);
      AppHelper.hideDialog();
      // A null or empty path means failure; the dialog's button closes the activity.
      if (fileImage == null || "".equalsIgnoreCase(fileImage)) {
        new AlertDialog.Builder(PhotoProcessActivity.this)
            .setTitle( "Image Error")
            .setMessage("The picture could not be processed. Press OK to Exit!")
            .setPositiveButton(android.R.string.yes, (dialog, which) -> {
              PhotoProcessActivity.this.finish();
            })
            .setIcon(android.R.drawable.ic_dialog_alert)
            .show();
      } else {
        Intent intent = new Intent(PhotoProcessActivity.this, PublishActivity.class);
        // Passes the saved path under the same "fileName" key this activity reads, and finishes so
        // back from publishing skips the filter screen.
        intent.putExtra("fileName", fileImage);
        PhotoProcessActivity.this.startActivity(intent);
        PhotoProcessActivity.this.finish();
      }
    }
  }
}
