/*
 * Connects MainActivity's radio group and buttons, music cover, share/delete bar and fragment
 * container to the activity's fields. It routes debounced clicks on the cover, share and delete
 * views to onViewClicked(View). The three clicked views are kept privately so unbind can detach
 * their listeners. unbind also clears every field it set and nulls the target, so a binding can be
 * unbound only once.
 */
package com.pelvilix.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.andremion.music.MusicCoverView;
import com.pelvilix.R;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  private View musicCoverViewRef;

  private View shareTvViewRef;

  private View deleteTvViewRef;

  @UiThread
  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.rgMain = Utils.findRequiredViewAsType(source, R.id.rg_main, "field 'rgMain'", RadioGroup.class);
    target.rb_chujie = Utils.findRequiredViewAsType(source, R.id.rb_chujie, "field 'rb_chujie'", RadioButton.class);
    // The cover is both a field and a click target, so the view is found once, then cast for the
    // field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.musicCoverView, "field 'musicCoverView' and method 'onViewClicked'");
    target.musicCoverView = Utils.castView(view, R.id.musicCoverView, "field 'musicCoverView'", MusicCoverView.class);
    musicCoverViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.sharedelLayout = Utils.findRequiredViewAsType(source, R.id.sharedelLayout, "field 'sharedelLayout'", LinearLayout.class);
    target.containerMain = Utils.findRequiredViewAsType(source, R.id.container_main, "field 'containerMain'", FrameLayout.class);
    target.rbHome = Utils.findRequiredViewAsType(source, R.id.rb_home, "field 'rbHome'", RadioButton.class);
    target.rbFind = Utils.findRequiredViewAsType(source, R.id.rb_find, "field 'rbFind'", RadioButton.class);
    target.rbMine = Utils.findRequiredViewAsType(source, R.id.rb_mine, "field 'rbMine'", RadioButton.class);
    // shareTv and deleteTv are bound for clicks only; the activity has no fields for them.
    view = Utils.findRequiredView(source, R.id.shareTv, "method 'onViewClicked'");
    shareTvViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.deleteTv, "method 'onViewClicked'");
    deleteTvViewRef = view;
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
    // Thrown on a second unbind, since the target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rgMain = null;
    target.rb_chujie = null;
    target.musicCoverView = null;
    target.sharedelLayout = null;
    target.containerMain = null;
    target.rbHome = null;
    target.rbFind = null;
    target.rbMine = null;

    // Detaching the listeners releases the anonymous classes that hold the activity.
    musicCoverViewRef.setOnClickListener(null);
    musicCoverViewRef = null;
    shareTvViewRef.setOnClickListener(null);
    shareTvViewRef = null;
    deleteTvViewRef.setOnClickListener(null);
    deleteTvViewRef = null;

    this.target = null;
  }
}
