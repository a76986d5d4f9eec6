/*
 * Binds the complaint row holder's views: the constructor looks up four CustomTextView children of
 * the row view by id and stores them in the holder's fields, and unbind sets those fields back to
 * null. ButterKnife.bind in ComliantsViewHolder runs this constructor.
 */
package com.meltatia.customer.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltatia.customer.R;
import com.meltatia.customer.custom.CustomTextView;

public class CompliantsAdapter$ComliantsViewHolder_ViewBinding implements Unbinder {
  private CompliantsAdapter.ComliantsViewHolder target;

  @UiThread
  public CompliantsAdapter$ComliantsViewHolder_ViewBinding(CompliantsAdapter.ComliantsViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the field when the id is not
    // found in the row view, so each of these four ids must exist in the compliants_list layout.
    target.txt_admin = Utils.findRequiredViewAsType(source, R.id.txt_admin, "field 'txt_admin'", CustomTextView.class);
    target.txt_compliants = Utils.findRequiredViewAsType(source, R.id.txt_compliants, "field 'txt_compliants'", CustomTextView.class);
    target.txt_you = Utils.findRequiredViewAsType(source, R.id.txt_you, "field 'txt_you'", CustomTextView.class);
    target.txt_support = Utils.findRequiredViewAsType(source, R.id.txt_support, "field 'txt_support'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CompliantsAdapter.ComliantsViewHolder target = this.target;
    // A second unbind call fails here, because the first call set target to null before clearing
    // the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txt_admin = null;
    target.txt_compliants = null;
    target.txt_you = null;
    target.txt_support = null;
  }
}
