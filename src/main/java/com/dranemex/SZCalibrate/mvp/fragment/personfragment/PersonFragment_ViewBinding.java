/*
 * Wires PersonFragment's page. The constructor finds the title, avatar, name and card-number texts
 * and the my-certificate, sign-record and logout views. Taps on those three views, plus the cancel
 * and protocol rows, go to onClick. unbind clears the fields and all five listeners.
 */
package com.dranemex.SZCalibrate.mvp.fragment.personfragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranemex.SZCalibrate.R;

public class PersonFragment_ViewBinding implements Unbinder {
  private PersonFragment target;

  private View viewLayoutCancel;
  private View viewLayoutSignRecord;
  private View viewLayoutMyCert;
  private View viewLayoutProtocol;
  private View viewTvLogout;

  /**
   * There is only a view-taking constructor, because a fragment binds to the view it inflated, as
   * BaseFragment does with ButterKnife.bind(this, view).
   */
  public PersonFragment_ViewBinding(final PersonFragment target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.imageAvatar = Utils.findRequiredViewAsType(source, R.id.image_avatar, "field 'imageAvatar'", ImageView.class);
    target.tvUserCardNum = Utils.findRequiredViewAsType(source, R.id.tv_user_card_num, "field 'tvUserCardNum'", TextView.class);
    // One lookup serves both the LinearLayout field and the listener; the quoted text names the
    // field if the id is missing or the type is wrong.
    view = Utils.findRequiredView(source, R.id.layout_my_cert, "field 'layouMyCert' and method 'onClick'");
    target.layouMyCert = Utils.castView(view, R.id.layout_my_cert, "field 'layouMyCert'", LinearLayout.class);
    viewLayoutMyCert = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The sign-record row is likewise both a field and a click target passed to onClick.
    view = Utils.findRequiredView(source, R.id.layout_sign_record, "field 'layoutSignRecord' and method 'onClick'");
    target.layoutSignRecord = Utils.castView(view, R.id.layout_sign_record, "field 'layoutSignRecord'", LinearLayout.class);
    viewLayoutSignRecord = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Logout is a TextView field and also routes its taps to onClick.
    view = Utils.findRequiredView(source, R.id.tv_logout, "field 'tvLogout' and method 'onClick'");
    target.tvLogout = Utils.castView(view, R.id.tv_logout, "field 'tvLogout'", TextView.class);
    viewTvLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    // The cancel row gets only a listener and has no field on the fragment, so this binding keeps
    // the view in order to detach it later.
    view = Utils.findRequiredView(source, R.id.layout_cancel, "method 'onClick'");
    viewLayoutCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The protocol row is like cancel: listener only, with the view kept here for unbind.
    view = Utils.findRequiredView(source, R.id.layout_protocol, "method 'onClick'");
    viewLayoutProtocol = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // target is cleared on the first call, so a repeat unbind throws IllegalStateException.
    PersonFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.imageAvatar = null;
    target.tvUserCardNum = null;
    target.layouMyCert = null;
    target.layoutSignRecord = null;
    target.tvLogout = null;
    target.tvUserName = null;

    // All five listeners are removed, so the released views no longer call into the fragment.
    viewLayoutCancel.setOnClickListener(null);
    viewLayoutCancel = null;
    viewLayoutSignRecord.setOnClickListener(null);
    viewLayoutSignRecord = null;
    viewLayoutMyCert.setOnClickListener(null);
    viewLayoutMyCert = null;
    viewLayoutProtocol.setOnClickListener(null);
    viewLayoutProtocol = null;
    viewTvLogout.setOnClickListener(null);
    viewTvLogout = null;
  }
}
