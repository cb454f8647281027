/*
 * Connects SearchActivity to its layout. The constructor finds each bound view in source by id and
 * stores it in the matching activity field. It also sets listeners that send clicks on five of
 * those views to onViewClicked. unbind reverses both steps and may run only once, since it nulls
 * target and a second call throws. The five click views are kept here as well, because unbind
 * clears their listeners after the activity fields are already null.
 */
package com.pelvilix.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvilix.R;

public class SearchActivity_ViewBinding<T extends SearchActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses it as the already-cleared check.
     */
    protected T target;

    /**
     * Each of these five fields holds a view that got a click listener, so unbind can remove that
     * listener.
     */
    private View repeatLayoutView;

    private View shuhuangLayoutView;

    private View clearTvView;

    private View openLayoutView;

    private View clearItnView;

    @UiThread
    public SearchActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Butter Knife's required lookups throw an IllegalStateException when the id is absent or
        // the view has another type. The quoted text names the field in that message.
        target.autoRecyclerView = Utils.findRequiredViewAsType(source, R.id.autoRecyclerView, "field 'autoRecyclerView'", RecyclerView.class);
        target.recordRecyclerView = Utils.findRequiredViewAsType(source, R.id.recordRecyclerView, "field 'recordRecyclerView'", RecyclerView.class);
        // Views that are both fields and click targets are found once as a plain View and then
        // cast, so the field and the listener share one instance.
        view = Utils.findRequiredView(source, R.id.repeatLayout, "field 'repeatLayout' and method 'onViewClicked'");
        target.repeatLayout = Utils.castView(view, R.id.repeatLayout, "field 'repeatLayout'", LinearLayout.class);
        repeatLayoutView = view;
        // Butter Knife's debouncing listener ignores further clicks until its re-enable runs on a
        // later main-loop pass, so a quick double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tuijianRecyclerView = Utils.findRequiredViewAsType(source, R.id.tuijianRecyclerView, "field 'tuijianRecyclerView'", RecyclerView.class);
        target.hotRecyclerView = Utils.findRequiredViewAsType(source, R.id.hotRecyclerView, "field 'hotRecyclerView'", RecyclerView.class);
        target.hotbookLayout = Utils.findRequiredViewAsType(source, R.id.hotbookLayout, "field 'hotbookLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.shuhuangLayout, "field 'shuhuangLayout' and method 'onViewClicked'");
        target.shuhuangLayout = Utils.castView(view, R.id.shuhuangLayout, "field 'shuhuangLayout'", LinearLayout.class);
        shuhuangLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.initPageLayout = Utils.findRequiredViewAsType(source, R.id.initPageLayout, "field 'initPageLayout'", NestedScrollView.class);
        view = Utils.findRequiredView(source, R.id.clearTv, "field 'clearTv' and method 'onViewClicked'");
        target.clearTv = Utils.castView(view, R.id.clearTv, "field 'clearTv'", TextView.class);
        clearTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The layout id is shwoAllTv while the field is showAllTv; the lookup goes by id.
        target.showAllTv = Utils.findRequiredViewAsType(source, R.id.shwoAllTv, "field 'showAllTv'", TextView.class);
        target.arrowIv = Utils.findRequiredViewAsType(source, R.id.arrowIv, "field 'arrowIv'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.openLayout, "field 'openLayout' and method 'onViewClicked'");
        target.openLayout = Utils.castView(view, R.id.openLayout, "field 'openLayout'", LinearLayout.class);
        openLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.clearItn, "field 'clearItn' and method 'onViewClicked'");
        target.clearItn = Utils.castView(view, R.id.clearItn, "field 'clearItn'", ImageButton.class);
        clearItnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.searchEt = Utils.findRequiredViewAsType(source, R.id.searchEt, "field 'searchEt'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call fails here, because the first call ends by setting target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fields lets the activity drop its view references once unbound.
        target.autoRecyclerView = null;
        target.recordRecyclerView = null;
        target.repeatLayout = null;
        target.tuijianRecyclerView = null;
        target.hotRecyclerView = null;
        target.hotbookLayout = null;
        target.shuhuangLayout = null;
        target.initPageLayout = null;
        target.clearTv = null;
        target.showAllTv = null;
        target.arrowIv = null;
        target.openLayout = null;
        target.clearItn = null;
        target.searchEt = null;

        // Each listener captured target, so clearing them stops the views from reaching the
        // activity after unbind.
        repeatLayoutView.setOnClickListener(null);
        repeatLayoutView = null;
        shuhuangLayoutView.setOnClickListener(null);
        shuhuangLayoutView = null;
        clearTvView.setOnClickListener(null);
        clearTvView = null;
        openLayoutView.setOnClickListener(null);
        openLayoutView = null;
        clearItnView.setOnClickListener(null);
        clearItnView = null;

        this.target = null;
    }
}
