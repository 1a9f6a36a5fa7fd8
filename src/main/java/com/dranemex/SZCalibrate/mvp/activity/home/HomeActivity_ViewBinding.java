/*
 * Finds HomeActivity's view pager and bottom bar in its layout and clears both on unbind; no
 * listeners are set.
 */
package com.dranemex.SZCalibrate.mvp.activity.home;

import android.view.View;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chaychan.library.BottomBarLayout;
import com.dranemex.SZCalibrate.R;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  public HomeActivity_ViewBinding(HomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    // Both views are required: a missing id or a wrong view type throws here, during binding.
    target.viewpagerContent = Utils.findRequiredViewAsType(source, R.id.viewpager_content, "field 'viewpagerContent'", ViewPager.class);
    target.layoutBottom = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'layoutBottom'", BottomBarLayout.class);
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    // A repeat unbind throws IllegalStateException, because target was nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewpagerContent = null;
    target.layoutBottom = null;
  }
}
