/*
 * ButterKnife view binding for MycertActivity. It looks up the title text, the record list and the
 * back area by id, stores them in the activity's fields, and clears them again on unbind.
 */
package com.dranemex.SZCalibrate.mvp.activity.mycert;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranemex.SZCalibrate.R;

public class MycertActivity_ViewBinding implements Unbinder {
  private MycertActivity target;

  public MycertActivity_ViewBinding(MycertActivity target) {
    // With no explicit source, the whole window's decor view is searched for the ids.
    this(target, target.getWindow().getDecorView());
  }

  public MycertActivity_ViewBinding(MycertActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view is not of the stated
    // type.
    target.tvTitleCenter = Utils.findRequiredViewAsType(source, R.id.tv_title_center, "field 'tvTitleCenter'", TextView.class);
    target.recyclerviewCert = Utils.findRequiredViewAsType(source, R.id.recyclerview_cert, "field 'recyclerviewCert'", RecyclerView.class);
    target.realBack = Utils.findRequiredViewAsType(source, R.id.rela_back, "field 'realBack'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MycertActivity target = this.target;
    // Clearing target first makes a second unbind fail instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitleCenter = null;
    target.recyclerviewCert = null;
    target.realBack = null;
  }
}
