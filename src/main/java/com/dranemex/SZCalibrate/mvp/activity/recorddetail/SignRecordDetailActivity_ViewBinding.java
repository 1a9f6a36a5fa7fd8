/*
 * ButterKnife view binding for SignRecordDetailActivity. It finds each detail text view by id and
 * stores it in the activity. The back area is also wired to the activity's onViewClicked. unbind
 * clears the fields and removes that click listener.
 */
package com.dranemex.SZCalibrate.mvp.activity.recorddetail;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranemex.SZCalibrate.R;

public class SignRecordDetailActivity_ViewBinding implements Unbinder {
  private SignRecordDetailActivity target;

  /**
   * The back view is kept separately so unbind can detach its listener after the activity's field
   * has been nulled.
   */
  private View relaBackView;

  public SignRecordDetailActivity_ViewBinding(SignRecordDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SignRecordDetailActivity_ViewBinding(final SignRecordDetailActivity target, View source) {
    this.target = target;

    View view;
    // The error text names both the field and the method, because the id serves both the field
    // binding and the click handler.
    view = Utils.findRequiredView(source, R.id.rela_back, "field 'relaBack' and method 'onViewClicked'");
    target.relaBack = Utils.castView(view, R.id.rela_back, "field 'relaBack'", RelativeLayout.class);
    relaBackView = view;
    // DebouncingOnClickListener filters out rapid repeated taps, so a double tap does not call
    // finish twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.tvTitleCenter = Utils.findRequiredViewAsType(source, R.id.tv_title_center, "field 'tvTitleCenter'", TextView.class);
    target.tvRecordProjectName = Utils.findRequiredViewAsType(source, R.id.tv_record_project_name, "field 'tvRecordProjectName'", TextView.class);
    target.tvRecordProjectNum = Utils.findRequiredViewAsType(source, R.id.tv_record_project_num, "field 'tvRecordProjectNum'", TextView.class);
    target.tvRecordProjectType = Utils.findRequiredViewAsType(source, R.id.tv_record_project_type, "field 'tvRecordProjectType'", TextView.class);
    target.tvRecordSignResult = Utils.findRequiredViewAsType(source, R.id.tv_record_sign_result, "field 'tvRecordSignResult'", TextView.class);
    target.tvRecordSignDate = Utils.findRequiredViewAsType(source, R.id.tv_record_sign_date, "field 'tvRecordSignDate'", TextView.class);
    target.tvRecordProjectRemark = Utils.findRequiredViewAsType(source, R.id.tv_record_project_remark, "field 'tvRecordProjectRemark'", TextView.class);
  }

  @Override
  public void unbind() {
    SignRecordDetailActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of failing later on the
    // already-null back view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.relaBack = null;
    target.tvTitleCenter = null;
    target.tvRecordProjectName = null;
    target.tvRecordProjectNum = null;
    target.tvRecordProjectType = null;
    target.tvRecordSignResult = null;
    target.tvRecordSignDate = null;
    target.tvRecordProjectRemark = null;

    // Removing the listener drops the inner class's reference to the activity held by the view.
    relaBackView.setOnClickListener(null);
    relaBackView = null;
  }
}
