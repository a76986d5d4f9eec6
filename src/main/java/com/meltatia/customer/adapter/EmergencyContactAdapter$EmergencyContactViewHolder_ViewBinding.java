/*
 * Binds the emergency contact row holder's views: the constructor looks up the name and number
 * text views and the delete ImageView by id and stores them in the holder. unbind nulls them.
 * ButterKnife.bind in EmergencyContactViewHolder runs the constructor.
 */
package com.meltatia.customer.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltatia.customer.R;
import com.meltatia.customer.custom.CustomTextView;

public class EmergencyContactAdapter$EmergencyContactViewHolder_ViewBinding implements Unbinder {
  private EmergencyContactAdapter.EmergencyContactViewHolder target;

  @UiThread
  public EmergencyContactAdapter$EmergencyContactViewHolder_ViewBinding(EmergencyContactAdapter.EmergencyContactViewHolder target,
      View source) {
    this.target = target;

    target.txtName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txtName'", CustomTextView.class);
    target.txtContactNo = Utils.findRequiredViewAsType(source, R.id.txt_contact_no, "field 'txtContactNo'", CustomTextView.class);
    // The delete icon is looked up as a plain ImageView. Like the other two views, a missing id
    // makes the lookup throw IllegalStateException.
    target.imgDelete = Utils.findRequiredViewAsType(source, R.id.img_delete, "field 'imgDelete'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmergencyContactAdapter.EmergencyContactViewHolder target = this.target;
    // A repeat unbind throws here, because the first call cleared target before clearing the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtName = null;
    target.txtContactNo = null;
    target.imgDelete = null;
  }
}
