/*
 * Connects PlayaudioActivity's annotated fields to views in the inflated layout, looking each one
 * up by id with a type check. It wires the share icon's clicks to onViewClicked through a
 * debouncing listener. unbind clears every field and that listener and may run once per binding; a
 * second call throws.
 */
package com.pelvilix.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.andremion.music.MusicCoverView;
import com.pelvilix.R;
import com.pelvilix.views.AdvancedMediaController;

public class PlayaudioActivity_ViewBinding<T extends PlayaudioActivity> implements Unbinder {
  /**
   * Becomes null once unbind runs, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Kept so that unbind can remove the click listener installed on the share icon.
   */
  private View shareIvView;

  @UiThread
  public PlayaudioActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from source or the view has the wrong type,
    // so a layout change surfaces right here.
    target.bookvagueIconIV = Utils.findRequiredViewAsType(source, R.id.bookvagueIconIV, "field 'bookvagueIconIV'", ImageView.class);
    target.leftIv = Utils.findRequiredViewAsType(source, R.id.leftIv, "field 'leftIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.shareIv, "field 'shareIv' and method 'onViewClicked'");
    target.shareIv = Utils.castView(view, R.id.shareIv, "field 'shareIv'", ImageView.class);
    shareIvView = view;
    // The debouncing listener ignores clicks that follow too closely on an accepted one, so a
    // double tap opens the share dialog once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.bookiconIv = Utils.findRequiredViewAsType(source, R.id.bookiconIv, "field 'bookiconIv'", ImageView.class);
    target.shapterNameTv = Utils.findRequiredViewAsType(source, R.id.shapterNameTv, "field 'shapterNameTv'", TextView.class);
    target.typeTv = Utils.findRequiredViewAsType(source, R.id.typeTv, "field 'typeTv'", TextView.class);
    target.playCountTv = Utils.findRequiredViewAsType(source, R.id.playCountTv, "field 'playCountTv'", TextView.class);
    target.fromTv = Utils.findRequiredViewAsType(source, R.id.fromTv, "field 'fromTv'", TextView.class);
    target.desTv = Utils.findRequiredViewAsType(source, R.id.desTv, "field 'desTv'", TextView.class);
    target.addBoolshelfTv = Utils.findRequiredViewAsType(source, R.id.addBoolshelfTv, "field 'addBoolshelfTv'", TextView.class);
    target.musicCoverView = Utils.findRequiredViewAsType(source, R.id.musicCoverView, "field 'musicCoverView'", MusicCoverView.class);
    target.mediaControllerBar = Utils.findRequiredViewAsType(source, R.id.media_controller_bar, "field 'mediaControllerBar'", AdvancedMediaController.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails fast instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bookvagueIconIV = null;
    target.leftIv = null;
    target.titleTv = null;
    target.shareIv = null;
    target.bookiconIv = null;
    target.shapterNameTv = null;
    target.typeTv = null;
    target.playCountTv = null;
    target.fromTv = null;
    target.desTv = null;
    target.addBoolshelfTv = null;
    target.musicCoverView = null;
    target.mediaControllerBar = null;

    // Clearing the listener drops the anonymous class that holds target, so the view no longer
    // keeps the activity reachable.
    shareIvView.setOnClickListener(null);
    shareIvView = null;

    this.target = null;
  }
}
