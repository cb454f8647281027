/*
 * Connects the login screen's views to a LoginActivity when constructed, and disconnects them in
 * unbind. The constructor stores the phone and code text fields and the get-code and submit
 * buttons in the activity's fields. It attaches debounced click listeners to both buttons and to
 * the wechatIv view, all routed to the activity's single onViewClicked(View), which must tell them
 * apart by the view it receives. The clicked views are also kept privately so unbind can later
 * detach their listeners.
 */
package com.pelvilix.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvilix.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the listener; the activity gets its own field for this button.
   */
  private View getCodeBtnViewRef;

  private View submitBtnViewRef;

  private View wechatIvViewRef;

  @UiThread
  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.phoneEt = Utils.findRequiredViewAsType(source, R.id.phoneEt, "field 'phoneEt'", EditText.class);
    target.codeEt = Utils.findRequiredViewAsType(source, R.id.codeEt, "field 'codeEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.getCodeBtn, "field 'getCodeBtn' and method 'onViewClicked'");
    target.getCodeBtn = Utils.castView(view, R.id.getCodeBtn, "field 'getCodeBtn'", Button.class);
    getCodeBtnViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.submitBtn, "field 'submitBtn' and method 'onViewClicked'");
    target.submitBtn = Utils.castView(view, R.id.submitBtn, "field 'submitBtn'", Button.class);
    submitBtnViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // wechatIv is bound for clicks only; no field on the activity receives it.
    view = Utils.findRequiredView(source, R.id.wechatIv, "method 'onViewClicked'");
    wechatIvViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A binding can be unbound once; the target is nulled at the end, so a second call lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.phoneEt = null;
    target.codeEt = null;
    target.getCodeBtn = null;
    target.submitBtn = null;

    // Removing the listeners drops the anonymous classes that capture the target activity.
    getCodeBtnViewRef.setOnClickListener(null);
    getCodeBtnViewRef = null;
    submitBtnViewRef.setOnClickListener(null);
    submitBtnViewRef = null;
    wechatIvViewRef.setOnClickListener(null);
    wechatIvViewRef = null;

    this.target = null;
  }
}
