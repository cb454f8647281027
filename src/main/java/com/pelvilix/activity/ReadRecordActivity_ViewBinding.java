/*
 * Fills ReadRecordActivity's sharedelLayout field and sends clicks on allBtn and deleteTv to its
 * onViewClicked, which tells them apart by view id; unbind reverses both.
 */
package com.pelvilix.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvilix.R;

public class ReadRecordActivity_ViewBinding<T extends ReadRecordActivity> implements Unbinder {
  protected T target;

  /**
   * The clickable views are held here, not on the target, so unbind can still detach their
   * listeners.
   */
  private View allBtnView;

  private View deleteTvView;

  @UiThread
  public ReadRecordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.sharedelLayout = Utils.findRequiredViewAsType(source, R.id.sharedelLayout, "field 'sharedelLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.allBtn, "method 'onViewClicked'");
    allBtnView = view;
    // DebouncingOnClickListener drops a repeat click that arrives before the previous one has
    // finished dispatching, so a double tap cannot run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.deleteTv, "method 'onViewClicked'");
    deleteTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.sharedelLayout = null;

    // Removing the listeners releases the anonymous classes, each of which holds target.
    allBtnView.setOnClickListener(null);
    allBtnView = null;
    deleteTvView.setOnClickListener(null);
    deleteTvView = null;

    this.target = null;
  }
}
