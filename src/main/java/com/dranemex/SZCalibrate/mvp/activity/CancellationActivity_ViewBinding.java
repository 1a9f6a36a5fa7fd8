/*
 * Binds the cancellation screen's centre title TextView into the activity's field, looking it up
 * under the window's decor view unless another root is given. unbind clears both the field and the
 * target reference.
 */
package com.dranemex.SZCalibrate.mvp.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranemex.SZCalibrate.R;

public class CancellationActivity_ViewBinding implements Unbinder {
  private CancellationActivity target;

  public CancellationActivity_ViewBinding(CancellationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CancellationActivity_ViewBinding(CancellationActivity target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title_center, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    CancellationActivity target = this.target;
    // The first unbind sets the target to null, so a second call fails here with
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
