/*
 * Connects ReadingAloudActivity to its layout. Eight required views are looked up and stored in
 * the activity's fields, and eight views get debounced click listeners that all forward to
 * onViewClicked, which switches on the view id. shareIv and ibtn_play are both stored and
 * clickable. unbind reverses all of this by nulling the target's fields, detaching each listener
 * and dropping the target, after which another call throws.
 */
package com.pelvilix.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.andremion.music.MusicCoverView;
import com.pelvilix.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ReadingAloudActivity_ViewBinding<T extends ReadingAloudActivity> implements Unbinder {
  protected T target;

  /**
   * Each clickable view gets its own field here because the menu, previous, next, timer, voice and
   * speed views have no field on the target, yet unbind still has to detach their listeners.
   */
  private View playButtonView;

  private View menuLayoutView;

  private View ibtnPreviousView;

  private View ibtnNextView;

  private View timeLayoutView;

  private View voiceLayoutView;

  private View speedLayoutView;

  private View shareIvView;

  @UiThread
  public ReadingAloudActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing from the layout or the view is not of
    // the given class, so a layout mismatch shows up at bind time rather than later as a null.
    target.bookvagueIconIV = Utils.findRequiredViewAsType(source, R.id.bookvagueIconIV, "field 'bookvagueIconIV'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
    // A view that serves as both a field and a click target is found once, cast for the field, and
    // kept for its listener; the description names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.shareIv, "field 'shareIv' and method 'onViewClicked'");
    target.shareIv = Utils.castView(view, R.id.shareIv, "field 'shareIv'", ImageView.class);
    shareIvView = view;
    // Butter Knife's debouncing drops a click that arrives while an earlier click on any debounced
    // view is still being dispatched, so a quick double tap on play does not pause and resume at
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.bookiconIv = Utils.findRequiredViewAsType(source, R.id.bookiconIv, "field 'bookiconIv'", CircleImageView.class);
    target.shapterNameTv = Utils.findRequiredViewAsType(source, R.id.shapterNameTv, "field 'shapterNameTv'", TextView.class);
    target.desTv = Utils.findRequiredViewAsType(source, R.id.desTv, "field 'desTv'", TextView.class);
    target.musicCoverView = Utils.findRequiredViewAsType(source, R.id.musicCoverView, "field 'musicCoverView'", MusicCoverView.class);
    view = Utils.findRequiredView(source, R.id.ibtn_play, "field 'playButton' and method 'onViewClicked'");
    // The ibtn_play view is stored as playButton, whose background onViewClicked swaps on each
    // play toggle.
    target.playButton = Utils.castView(view, R.id.ibtn_play, "field 'playButton'", ImageButton.class);
    playButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The remaining views are bound only for clicks and are not assigned to the target.
    view = Utils.findRequiredView(source, R.id.menuLayout, "method 'onViewClicked'");
    menuLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_previous, "method 'onViewClicked'");
    ibtnPreviousView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_next, "method 'onViewClicked'");
    ibtnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.timeLayout, "method 'onViewClicked'");
    timeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.voiceLayout, "method 'onViewClicked'");
    voiceLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.speedLayout, "method 'onViewClicked'");
    speedLayoutView = view;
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

    // Nulling these fields stops the activity from holding views after unbind.
    target.bookvagueIconIV = null;
    target.titleTv = null;
    target.shareIv = null;
    target.bookiconIv = null;
    target.shapterNameTv = null;
    target.desTv = null;
    target.musicCoverView = null;
    target.playButton = null;

    // Removing each listener breaks the listener's reference to target, and the views no longer
    // call onViewClicked.
    playButtonView.setOnClickListener(null);
    playButtonView = null;
    menuLayoutView.setOnClickListener(null);
    menuLayoutView = null;
    ibtnPreviousView.setOnClickListener(null);
    ibtnPreviousView = null;
    ibtnNextView.setOnClickListener(null);
    ibtnNextView = null;
    timeLayoutView.setOnClickListener(null);
    timeLayoutView = null;
    voiceLayoutView.setOnClickListener(null);
    voiceLayoutView = null;
    speedLayoutView.setOnClickListener(null);
    speedLayoutView = null;
    shareIvView.setOnClickListener(null);
    shareIvView = null;

    // Once the target is gone, this binder cannot be used again.
    this.target = null;
  }
}
