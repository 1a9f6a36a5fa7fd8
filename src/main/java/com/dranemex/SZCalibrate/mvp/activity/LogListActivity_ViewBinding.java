/*
 * Binds the log list screen's five views, namely the list, empty text, back image, title and
 * upload text, into the activity's fields. Lookups run under the window's decor view unless
 * another root is given. unbind nulls every field and the target, and a second unbind throws.
 */
package com.dranemex.SZCalibrate.mvp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranemex.SZCalibrate.R;

public class LogListActivity_ViewBinding implements Unbinder {
  private LogListActivity target;

  public LogListActivity_ViewBinding(LogListActivity target) {
    // The one-argument constructor searches the decor view, so the activity's layout must already
    // be set when binding happens.
    this(target, target.getWindow().getDecorView());
  }

  public LogListActivity_ViewBinding(LogListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws instead of returning null when the id is absent or the view
    // has another type, so these fields are non-null after binding.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_log, "field 'mRecyclerView'", RecyclerView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.image_back, "field 'back'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvUpload = Utils.findRequiredViewAsType(source, R.id.upload, "field 'tvUpload'", TextView.class);
  }

  @Override
  public void unbind() {
    LogListActivity target = this.target;
    // The first unbind nulls the target, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.tvEmpty = null;
    target.back = null;
    target.tvTitle = null;
    target.tvUpload = null;
  }
}
