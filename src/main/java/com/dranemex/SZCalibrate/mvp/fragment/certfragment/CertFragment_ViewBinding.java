/*
 * Connects CertFragment's annotated view fields to the views in its inflated layout, and clears
 * them again on unbind. The constructor does every lookup at once, and unbind may be called only
 * once per binding.
 */
package com.dranemex.SZCalibrate.mvp.fragment.certfragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.dranemex.SZCalibrate.R;

public class CertFragment_ViewBinding implements Unbinder {
  private CertFragment target;

  /**
   * Each lookup fails at once if the id is missing from source or the view has another class; the
   * quoted string names the field in that error.
   */
  public CertFragment_ViewBinding(CertFragment target, View source) {
    this.target = target;

    target.relaBack = Utils.findRequiredViewAsType(source, R.id.rela_back, "field 'relaBack'", RelativeLayout.class);
    target.tvTitleCenter = Utils.findRequiredViewAsType(source, R.id.tv_title_center, "field 'tvTitleCenter'", TextView.class);
    target.tvTitleRight = Utils.findRequiredViewAsType(source, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
    target.tvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'tvTag'", TextView.class);
    target.recyclerviewDb = Utils.findRequiredViewAsType(source, R.id.recyclerview_db, "field 'recyclerviewDb'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    CertFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind hit the exception above instead of clearing the
    // fields again.
    this.target = null;

    target.relaBack = null;
    target.tvTitleCenter = null;
    target.tvTitleRight = null;
    target.tvTag = null;
    target.recyclerviewDb = null;
    target.mRefreshLayout = null;
  }
}
