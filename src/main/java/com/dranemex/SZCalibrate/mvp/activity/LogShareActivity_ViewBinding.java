/*
 * Binds the log display screen's back image and log TextView into the activity's fields, looking
 * them up under the window's decor view unless another root is given. unbind clears both fields
 * and the target.
 */
package com.dranemex.SZCalibrate.mvp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranemex.SZCalibrate.R;

public class LogShareActivity_ViewBinding implements Unbinder {
  private LogShareActivity target;

  public LogShareActivity_ViewBinding(LogShareActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LogShareActivity_ViewBinding(LogShareActivity target, View source) {
    this.target = target;

    target.back = Utils.findRequiredViewAsType(source, R.id.image_back, "field 'back'", ImageView.class);
    // Throws if tv_log is missing or is not a TextView, so the activity can call setText on the
    // field without a null check.
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_log, "field 'tvContent'", TextView.class);
  }

  @Override
  public void unbind() {
    LogShareActivity target = this.target;
    // Because the target was cleared by the first unbind, a second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.tvContent = null;
  }
}
