/*
 * Connects RQCActivity's annotated fields and back-button handler to views. The constructor looks
 * each id up under the source view, which is the window's decor view by default, then assigns the
 * three fields and attaches a debouncing click listener; unbind reverses every step.
 */
package com.dranemex.SZCalibrate.mvp.activity.rqc;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.dranemex.SZCalibrate.R;

public class RQCActivity_ViewBinding implements Unbinder {
  private RQCActivity target;

  private View viewRelaBack;

  public RQCActivity_ViewBinding(RQCActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RQCActivity_ViewBinding(final RQCActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView* throws when the id is absent or the view has another type; the quoted text
    // names the member in that message.
    target.mZXingView = Utils.findRequiredViewAsType(source, R.id.activity_RQC_zXingView, "field 'mZXingView'", ZXingView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title_center, "field 'title'", TextView.class);
    target.layoutTitleBar = Utils.findRequiredViewAsType(source, R.id.layout_titile_bar, "field 'layoutTitleBar'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rela_back, "method 'onViewClick'");
    // Kept so unbind can detach the listener.
    viewRelaBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    RQCActivity target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mZXingView = null;
    target.title = null;
    target.layoutTitleBar = null;

    viewRelaBack.setOnClickListener(null);
    viewRelaBack = null;
  }
}
