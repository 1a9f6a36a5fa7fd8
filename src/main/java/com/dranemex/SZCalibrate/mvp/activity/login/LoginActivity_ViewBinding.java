/*
 * Wires LoginActivity's views. The constructor finds the phone and code inputs, the warning rows,
 * the logo, the area and project spinners, the two radio buttons and the area row. It routes taps
 * on the submit and get-code views to onViewClicked. unbind nulls every field and detaches both
 * listeners.
 */
package com.dranemex.SZCalibrate.mvp.activity.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranemex.SZCalibrate.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View viewTvGetCode;
  private View viewBtnSubmit;

  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // The view is looked up once and used twice: it is cast to TextView for the field and given
    // the click listener.
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onViewClicked'");
    // castView throws if the view found is not a TextView, naming the field in the message.
    target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", TextView.class);
    viewBtnSubmit = view;
    // Both click listeners pass the tapped view to the same onViewClicked, so that method receives
    // submit and get-code taps alike.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Fields without a listener are only looked up and type-checked.
    target.editPhoneNum = Utils.findRequiredViewAsType(source, R.id.edit_phone_num, "field 'editPhoneNum'", EditText.class);
    target.editCodeNum = Utils.findRequiredViewAsType(source, R.id.edit_code_num, "field 'editCodeNum'", EditText.class);
    target.imgvHomeLogo = Utils.findRequiredViewAsType(source, R.id.imgv_home_logo, "field 'imgvHomeLogo'", ImageView.class);
    target.layoutWarnCode = Utils.findRequiredViewAsType(source, R.id.layout_warn_code, "field 'layoutWarnCode'", LinearLayout.class);
    target.layoutWarnPhone = Utils.findRequiredViewAsType(source, R.id.layout_warn_phone, "field 'layoutWarnPhone'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_get_code, "field 'tvGetCode' and method 'onViewClicked'");
    target.tvGetCode = Utils.castView(view, R.id.tv_get_code, "field 'tvGetCode'", TextView.class);
    viewTvGetCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.sArea = Utils.findRequiredViewAsType(source, R.id.spinner_area, "field 'sArea'", Spinner.class);
    target.sProject = Utils.findRequiredViewAsType(source, R.id.spinner_project, "field 'sProject'", Spinner.class);
    target.rb01 = Utils.findRequiredViewAsType(source, R.id.rb_01, "field 'rb01'", RadioButton.class);
    target.rb02 = Utils.findRequiredViewAsType(source, R.id.rb_02, "field 'rb02'", RadioButton.class);
    target.layoutArea = Utils.findRequiredViewAsType(source, R.id.layout_area, "field 'layoutArea'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // target is cleared first, so a second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnSubmit = null;
    target.editPhoneNum = null;
    target.editCodeNum = null;
    target.imgvHomeLogo = null;
    target.layoutWarnCode = null;
    target.layoutWarnPhone = null;
    target.tvGetCode = null;
    target.sArea = null;
    target.sProject = null;
    target.rb01 = null;
    target.rb02 = null;
    target.layoutArea = null;

    // Only the two views that were given listeners need detaching; the other views are released
    // just by nulling their fields.
    viewTvGetCode.setOnClickListener(null);
    viewTvGetCode = null;
    viewBtnSubmit.setOnClickListener(null);
    viewBtnSubmit = null;
  }
}
