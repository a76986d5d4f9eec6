/*
 * Attaches ContactUsFragment to its layout. webView and lytWhatsapp are found by id and assigned,
 * and clicks on the row call setLytWhatsapp through a listener that drops repeated taps in quick
 * succession. unbind clears the fields and the listener, and throws if it is called again.
 */
package com.meltatia.customer.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltatia.customer.R;

public class ContactUsFragment_ViewBinding implements Unbinder {
  private ContactUsFragment target;

  /**
   * Held so unbind can remove the listener after lytWhatsapp on the fragment has been set to null.
   */
  private View viewLytWhatsapp;

  @UiThread
  public ContactUsFragment_ViewBinding(final ContactUsFragment target, View source) {
    this.target = target;

    View view;
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.lyt_whatsapp, "field 'lytWhatsapp' and method 'setLytWhatsapp'");
    target.lytWhatsapp = Utils.castView(view, R.id.lyt_whatsapp, "field 'lytWhatsapp'", LinearLayout.class);
    viewLytWhatsapp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setLytWhatsapp();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactUsFragment target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.lytWhatsapp = null;

    viewLytWhatsapp.setOnClickListener(null);
    viewLytWhatsapp = null;
  }
}
