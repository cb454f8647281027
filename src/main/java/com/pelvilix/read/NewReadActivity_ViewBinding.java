/*
 * Binds views found under a root view onto fields of a NewReadActivity and sends clicks on ten of
 * those views to the activity's onViewClicked method, then undoes all of this in unbind. The
 * constructor looks up each view by resource id through the ButterKnife Utils helpers and stores
 * the target plus every clicked view in this object's fields. unbind reads those same fields to
 * null the target's view fields, detach each listener and drop its own references. The constructor
 * must run before unbind, and unbind may run only once, because the second call finds target
 * already null and throws.
 */
package com.pelvilix.read;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvilix.R;

/**
 * The type parameter lets any subclass of NewReadActivity be bound by this same code, with target
 * typed as that subclass.
 */
public class NewReadActivity_ViewBinding<T extends NewReadActivity> implements Unbinder {
  /**
   * Assigns fields in the order shown; if a required id is missing or has the wrong type, the
   * lookup throws at that point, so fields bound before it stay set on target.
   */
  @UiThread
  public NewReadActivity_ViewBinding(final T target, View source) {
    // Stored before any lookup so that unbind can later reach the activity's fields through this
    // reference.
    this.target = target;

    // One scratch variable, reused for each view that gets a click listener, since those views
    // need both a cast and a listener.
    View view;
    target.dayNightIv = Utils.findRequiredViewAsType(source, R.id.dayNightIv, "field 'dayNightIv'", ImageView.class);
    target.protectEyeIv = Utils.findRequiredViewAsType(source, R.id.protectEyeIv, "field 'protectEyeIv'", ImageView.class);
    target.dayNightTv = Utils.findRequiredViewAsType(source, R.id.dayNightTv, "field 'dayNightTv'", TextView.class);
    target.llMenuTop = Utils.findRequiredViewAsType(source, R.id.ll_menu_top, "field 'llMenuTop'", LinearLayout.class);
    target.llMenuBottom = Utils.findRequiredViewAsType(source, R.id.ll_menu_bottom, "field 'llMenuBottom'", LinearLayout.class);
    target.flMenu = Utils.findRequiredViewAsType(source, R.id.fl_menu, "field 'flMenu'", FrameLayout.class);
    // Bound as a plain View with no cast, so whatever widget the layout uses for this id is
    // accepted.
    target.vMenuBg = Utils.findRequiredView(source, R.id.v_menu_bg, "field 'vMenuBg'");
    target.ivReturn = Utils.findRequiredViewAsType(source, R.id.iv_return, "field 'ivReturn'", ImageButton.class);
    // The description names both the field and the method, so a lookup failure message points to
    // both uses of this id.
    view = Utils.findRequiredView(source, R.id.ivMenuMoreIv, "field 'ivMenuMore' and method 'onViewClicked'");
    // castView checks the found view against ImageView and fails with the given description if it
    // is another type.
    target.ivMenuMore = Utils.castView(view, R.id.ivMenuMoreIv, "field 'ivMenuMore'", ImageView.class);
    // Kept here rather than read back from target, so unbind can still clear the listener after it
    // has nulled target.ivMenuMore.
    ivMenuMoreView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous debounced click has
    // been released on the main thread. Its enabled flag is shared by all such listeners, so one
    // tap briefly blocks taps on the other nine views too.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener here forwards the clicked view, so onViewClicked must tell the ten
        // sources apart by the view's id.
        target.onViewClicked(p0);
      }
    });
    // ChapterListView and ContentSwitchView are used without an import, so they resolve to classes
    // in this same package.
    target.chapterListView = Utils.findRequiredViewAsType(source, R.id.clp_chapterlist, "field 'chapterListView'", ChapterListView.class);
    target.flContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'flContent'", RelativeLayout.class);
    target.csvBook = Utils.findRequiredViewAsType(source, R.id.csv_book, "field 'csvBook'", ContentSwitchView.class);
    // Like vMenuBg, taken as a plain View, so no type check is made for this id.
    target.huayangView = Utils.findRequiredView(source, R.id.huayangView, "field 'huayangView'");
    target.your_original_layout = Utils.findRequiredViewAsType(source, R.id.your_original_layout, "field 'your_original_layout'", LinearLayout.class);
    target.ad_middle_layout = Utils.findRequiredViewAsType(source, R.id.ad_middle_layout, "field 'ad_middle_layout'", LinearLayout.class);
    target.ad_large_pic_layout = Utils.findRequiredViewAsType(source, R.id.ad_large_pic_layout, "field 'ad_large_pic_layout'", LinearLayout.class);
    target.empytView = Utils.findRequiredView(source, R.id.empytView, "field 'empytView'");
    target.ivNativeImage = Utils.findRequiredViewAsType(source, R.id.iv_native_image, "field 'ivNativeImage'", ImageView.class);
    target.tvNativeAdTitle = Utils.findRequiredViewAsType(source, R.id.tv_native_ad_title, "field 'tvNativeAdTitle'", TextView.class);
    target.tvNativeAdDesc = Utils.findRequiredViewAsType(source, R.id.tv_native_ad_desc, "field 'tvNativeAdDesc'", TextView.class);
    target.pageTv = Utils.findRequiredViewAsType(source, R.id.pageTv, "field 'pageTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.timeTv, "field 'timeTv'", TextView.class);
    target.batteryIv = Utils.findRequiredViewAsType(source, R.id.batteryIv, "field 'batteryIv'", ImageView.class);
    target.pageLayout = Utils.findRequiredViewAsType(source, R.id.pageLayout, "field 'pageLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.showVideoBtn, "field 'showVideoBtn' and method 'onViewClicked'");
    target.showVideoBtn = Utils.castView(view, R.id.showVideoBtn, "field 'showVideoBtn'", Button.class);
    showVideoBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.continueBtn, "field 'continueBtn' and method 'onViewClicked'");
    target.continueBtn = Utils.castView(view, R.id.continueBtn, "field 'continueBtn'", Button.class);
    continueBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.errorLayout = Utils.findRequiredViewAsType(source, R.id.errorLayout, "field 'errorLayout'", LinearLayout.class);
    target.load_again = Utils.findRequiredViewAsType(source, R.id.load_again, "field 'load_again'", TextView.class);
    target.tipTv = Utils.findRequiredViewAsType(source, R.id.tipTv, "field 'tipTv'", TextView.class);
    target.error_info = Utils.findRequiredViewAsType(source, R.id.error_info, "field 'error_info'", TextView.class);
    // This id gets a listener but no field on target, so the binding's own field is the only saved
    // reference to the view.
    view = Utils.findRequiredView(source, R.id.removeAdvertIv, "method 'onViewClicked'");
    removeAdvertView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cacehIv, "method 'onViewClicked'");
    cacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.listenIv, "method 'onViewClicked'");
    listenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menuLayout, "method 'onViewClicked'");
    menuLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dayNightLayout, "method 'onViewClicked'");
    dayNightLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.huyanLayout, "method 'onViewClicked'");
    huyanLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.settingLayout, "method 'onViewClicked'");
    settingLayoutView = view;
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
    // A second call, or a call after the state was cleared, fails here before any field is
    // touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this, every bound view field on target reads null, so activity code that runs after
    // unbind must not use them.
    target.dayNightIv = null;
    target.protectEyeIv = null;
    target.dayNightTv = null;
    target.llMenuTop = null;
    target.llMenuBottom = null;
    target.flMenu = null;
    target.vMenuBg = null;
    target.ivReturn = null;
    target.ivMenuMore = null;
    target.chapterListView = null;
    target.flContent = null;
    target.csvBook = null;
    target.huayangView = null;
    target.your_original_layout = null;
    target.ad_middle_layout = null;
    target.ad_large_pic_layout = null;
    target.empytView = null;
    target.ivNativeImage = null;
    target.tvNativeAdTitle = null;
    target.tvNativeAdDesc = null;
    target.pageTv = null;
    target.timeTv = null;
    target.batteryIv = null;
    target.pageLayout = null;
    target.showVideoBtn = null;
    target.continueBtn = null;
    target.progressBar = null;
    target.errorLayout = null;
    target.load_again = null;
    target.tipTv = null;
    target.error_info = null;

    // Each anonymous listener captures the final target, so a view that kept its listener would
    // keep a path from the view back to the activity; clearing it breaks that path.
    ivMenuMoreView.setOnClickListener(null);
    ivMenuMoreView = null;
    showVideoBtnView.setOnClickListener(null);
    showVideoBtnView = null;
    continueBtnView.setOnClickListener(null);
    continueBtnView = null;
    removeAdvertView.setOnClickListener(null);
    removeAdvertView = null;
    cacheView.setOnClickListener(null);
    cacheView = null;
    listenView.setOnClickListener(null);
    listenView = null;
    menuLayoutView.setOnClickListener(null);
    menuLayoutView = null;
    dayNightLayoutView.setOnClickListener(null);
    dayNightLayoutView = null;
    huyanLayoutView.setOnClickListener(null);
    huyanLayoutView = null;
    settingLayoutView.setOnClickListener(null);
    settingLayoutView = null;

    // Cleared last, so the guard above treats any further unbind as an error.
    this.target = null;
  }

  /**
   * Protected so that a subclass binding can reach the same target; null once unbind has finished.
   */
  protected T target;

  /**
   * This and the nine fields below hold one view each for every id given a click listener, and
   * exist only so unbind can detach those listeners.
   */
  private View ivMenuMoreView;

  private View showVideoBtnView;

  private View continueBtnView;

  private View removeAdvertView;

  private View cacheView;

  private View listenView;

  private View menuLayoutView;

  private View dayNightLayoutView;

  private View huyanLayoutView;

  private View settingLayoutView;
}
