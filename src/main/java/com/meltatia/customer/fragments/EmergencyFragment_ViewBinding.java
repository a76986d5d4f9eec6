/*
 * Attaches EmergencyFragment to its layout by finding five required views by id, checking each
 * against the field's type and assigning it; unbind clears them. No listeners are set here, since
 * the fragment registers its own click listener on txtAddContact in addListener.
 */
package com.meltatia.customer.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltatia.customer.R;
import com.meltatia.customer.custom.CustomTextView;

public class EmergencyFragment_ViewBinding implements Unbinder {
  private EmergencyFragment target;

  @UiThread
  public EmergencyFragment_ViewBinding(EmergencyFragment target, View source) {
    this.target = target;

    // A missing id or a view of another type makes this lookup throw, so the fields are non-null
    // once binding returns.
    target.txtAddContact = Utils.findRequiredViewAsType(source, R.id.btn_add_emergency_contact, "field 'txtAddContact'", CustomTextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyler_view, "field 'recyclerView'", RecyclerView.class);
    target.lytPromptAbtEmergency = Utils.findRequiredViewAsType(source, R.id.lyt_prompt_emergency, "field 'lytPromptAbtEmergency'", LinearLayout.class);
    target.txtAddRes = Utils.findRequiredViewAsType(source, R.id.txt_add_restriction_msg, "field 'txtAddRes'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmergencyFragment target = this.target;
    // Calling unbind twice throws here, since target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtAddContact = null;
    target.progressBar = null;
    target.recyclerView = null;
    target.lytPromptAbtEmergency = null;
    target.txtAddRes = null;
  }
}
