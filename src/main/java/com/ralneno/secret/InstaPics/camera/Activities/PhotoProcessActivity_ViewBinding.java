/*
 * Wires a PhotoProcessActivity to its layout. The constructor looks up the GPU image view, the
 * tool list and the tool area, stores them in the activity's fields, then routes taps on the close
 * and next buttons to close() and savePicture(). Both button views are kept in fields so unbind()
 * can detach their listeners. After unbind() the activity's view fields are null, and unbind() may
 * run only once.
 */
package com.ralneno.secret.InstaPics.camera.Activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralneno.secret.R;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class PhotoProcessActivity_ViewBinding implements Unbinder {
    private PhotoProcessActivity target;

    private View view2131296361;

    private View view2131296584;

    @UiThread
    public PhotoProcessActivity_ViewBinding(PhotoProcessActivity target) {
        // The window's decor view is the search root, so every id is looked up across the whole
        // activity layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PhotoProcessActivity_ViewBinding(final PhotoProcessActivity target, View source) {
        this.target = target;

        View view;
        // A required lookup fails at bind time with an error naming the quoted field or method
        // when the id is missing from the layout, rather than leaving a null field to fail later.
        target.mGPUImageView = Utils.findRequiredViewAsType(source, R.id.gpuimage, "field 'mGPUImageView'", GPUImageView.class);
        target.bottomToolBarList = Utils.findRequiredViewAsType(source, R.id.list_tools, "field 'bottomToolBarList'", RecyclerView.class);
        target.toolArea = Utils.findRequiredViewAsType(source, R.id.gallery_area, "field 'toolArea'", ViewGroup.class);
        view = Utils.findRequiredView(source, R.id.close_btn, "method 'close'");
        view2131296361 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.close();
            }
        });
        view = Utils.findRequiredView(source, R.id.next_btn, "method 'savePicture'");
        view2131296584 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.savePicture();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PhotoProcessActivity target = this.target;
        // Clearing target before anything else makes a second unbind() throw here instead of
        // touching already cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mGPUImageView = null;
        target.bottomToolBarList = null;
        target.toolArea = null;

        view2131296361.setOnClickListener(null);
        view2131296361 = null;
        view2131296584.setOnClickListener(null);
        view2131296584 = null;
    }
}
