/*
 * Wires WriteActivity's views. The constructor fills the title and handwriting-view fields from
 * the layout and routes taps on back, clear and save to onViewClicked. unbind clears those fields
 * and listeners. The three tapped views are kept here so that unbind can detach them.
 */
package com.dranemex.SZCalibrate.mvp.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.almetix.iapppdf.ui.viewer.PDFHandWriteView;
import com.dranemex.SZCalibrate.R;

public class WriteActivity_ViewBinding implements Unbinder {
  private WriteActivity target;

  private View viewRelaBack;
  private View viewBtnClear;
  private View viewBtnSave;

  public WriteActivity_ViewBinding(WriteActivity target) {
    // This form searches the window's decor view, so it only works after the layout has been set.
    this(target, target.getWindow().getDecorView());
  }

  public WriteActivity_ViewBinding(final WriteActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout or the view has another type; the quoted text
    // names the field in that error.
    target.tvTitleCenter = Utils.findRequiredViewAsType(source, R.id.tv_title_center, "field 'tvTitleCenter'", TextView.class);
    target.sign_handWriteView = Utils.findRequiredViewAsType(source, R.id.v_canvas, "field 'sign_handWriteView'", PDFHandWriteView.class);
    view = Utils.findRequiredView(source, R.id.rela_back, "method 'onViewClicked'");
    viewRelaBack = view;
    // The debouncing listener ignores taps that come before it re-enables itself on the next
    // main-thread pass, so a quick double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_clear, "method 'onViewClicked'");
    viewBtnClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onViewClicked'");
    viewBtnSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WriteActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitleCenter = null;
    target.sign_handWriteView = null;

    // The listeners are removed so that the views stop reaching the activity after unbind.
    viewRelaBack.setOnClickListener(null);
    viewRelaBack = null;
    viewBtnClear.setOnClickListener(null);
    viewBtnClear = null;
    viewBtnSave.setOnClickListener(null);
    viewBtnSave = null;
  }
}
