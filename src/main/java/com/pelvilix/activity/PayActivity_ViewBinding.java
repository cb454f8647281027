/*
 * Connects PayActivity's price and description text views and its payment-type radio group to the
 * activity's fields. It sends debounced submit clicks to the no-argument onViewClicked(). unbind
 * clears those fields, detaches the submit listener and nulls the target, so a binding can be
 * unbound only once.
 */
package com.pelvilix.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvilix.R;

public class PayActivity_ViewBinding<T extends PayActivity> implements Unbinder {
  protected T target;

  private View submitBtnViewRef;

  @UiThread
  public PayActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.monkeyTv = Utils.findRequiredViewAsType(source, R.id.monkeyTv, "field 'monkeyTv'", TextView.class);
    target.descTv = Utils.findRequiredViewAsType(source, R.id.descTv, "field 'descTv'", TextView.class);
    target.payTypeRg = Utils.findRequiredViewAsType(source, R.id.payTypeRg, "field 'payTypeRg'", RadioGroup.class);
    // The submit button is bound for clicks only; the activity keeps no field for it.
    view = Utils.findRequiredView(source, R.id.submitBtn, "method 'onViewClicked'");
    submitBtnViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Reached on a second unbind, because the first one nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.monkeyTv = null;
    target.descTv = null;
    target.payTypeRg = null;

    submitBtnViewRef.setOnClickListener(null);
    submitBtnViewRef = null;

    this.target = null;
  }
}
