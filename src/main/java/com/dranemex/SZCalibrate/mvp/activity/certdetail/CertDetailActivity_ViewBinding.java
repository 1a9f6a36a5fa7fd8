/*
 * Binds CertDetailActivity's nine view fields to their views by id and clears them again on
 * unbind. The one-argument constructor searches the activity window's decor view; the two-argument
 * one searches any root it is given. Each lookup fails if the id is missing or the view has the
 * wrong type. unbind may run only once per binding.
 */
package com.dranemex.SZCalibrate.mvp.activity.certdetail;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranemex.SZCalibrate.R;

public class CertDetailActivity_ViewBinding implements Unbinder {

    private CertDetailActivity target;

    public CertDetailActivity_ViewBinding(CertDetailActivity target) {
        // Searching the decor view covers the whole window, so the content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    public CertDetailActivity_ViewBinding(CertDetailActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the view is absent or cannot be cast, and names the
        // field in its message.
        target.relaBack = Utils.findRequiredViewAsType(source, R.id.rela_back, "field 'relaBack'", RelativeLayout.class);
        target.tvTitleCenter = Utils.findRequiredViewAsType(source, R.id.tv_title_center, "field 'tvTitleCenter'", TextView.class);
        target.tvCertName = Utils.findRequiredViewAsType(source, R.id.tv_cert_name, "field 'tvCertName'", TextView.class);
        target.tvCertType = Utils.findRequiredViewAsType(source, R.id.tv_cert_type, "field 'tvCertType'", TextView.class);
        target.tvCertCode = Utils.findRequiredViewAsType(source, R.id.tv_cert_code, "field 'tvCertCode'", TextView.class);
        target.tvStartDate = Utils.findRequiredViewAsType(source, R.id.tv_start_date, "field 'tvStartDate'", TextView.class);
        target.tvEndDate = Utils.findRequiredViewAsType(source, R.id.tv_end_date, "field 'tvEndDate'", TextView.class);
        target.tvInstallDate = Utils.findRequiredViewAsType(source, R.id.tv_install_date, "field 'tvInstallDate'", TextView.class);
        target.tvCertOrg = Utils.findRequiredViewAsType(source, R.id.tv_cert_org, "field 'tvCertOrg'", TextView.class);
    }

    @Override
    public void unbind() {
        CertDetailActivity target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the activity reference first makes any later unbind fail before it touches the
        // fields.
        this.target = null;

        target.relaBack = null;
        target.tvTitleCenter = null;
        target.tvCertName = null;
        target.tvCertType = null;
        target.tvCertCode = null;
        target.tvStartDate = null;
        target.tvEndDate = null;
        target.tvInstallDate = null;
        target.tvCertOrg = null;
    }
}
