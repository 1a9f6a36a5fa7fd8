/*
 * Binds the SignRecordActivity view fields to views in a layout and clears them again. The
 * one-argument constructor searches the activity window's decor view. Each lookup requires its id
 * to exist with the stated type. unbind nulls those fields and the stored target, and a second
 * unbind throws IllegalStateException.
 */
package com.dranemex.SZCalibrate.mvp.activity.signrecord;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranemex.SZCalibrate.R;

public class SignRecordActivity_ViewBinding implements Unbinder {
  private SignRecordActivity target;

  public SignRecordActivity_ViewBinding(SignRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SignRecordActivity_ViewBinding(SignRecordActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has another type, naming the
    // field in its message.
    target.relaBack = Utils.findRequiredViewAsType(source, R.id.rela_back, "field 'relaBack'", RelativeLayout.class);
    target.tvTitleCenter = Utils.findRequiredViewAsType(source, R.id.tv_title_center, "field 'tvTitleCenter'", TextView.class);
    target.tvTitleRight = Utils.findRequiredViewAsType(source, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
    target.layoutTitileBar = Utils.findRequiredViewAsType(source, R.id.layout_titile_bar, "field 'layoutTitileBar'", LinearLayout.class);
    target.recyclerviewSignrecord = Utils.findRequiredViewAsType(source, R.id.recyclerview_signrecord, "field 'recyclerviewSignrecord'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SignRecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what makes a repeated unbind throw above.
    this.target = null;

    target.relaBack = null;
    target.tvTitleCenter = null;
    target.tvTitleRight = null;
    target.layoutTitileBar = null;
    target.recyclerviewSignrecord = null;
  }
}
