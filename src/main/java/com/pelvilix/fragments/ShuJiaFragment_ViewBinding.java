/*
 * Connects ShuJiaFragment's fields and click handler to an inflated view tree, and undoes that
 * connection. The constructor looks up each required view by id in source and casts it into the
 * matching fragment field. It gives six layouts a debouncing click listener that forwards to
 * onViewClicked and keeps those six views so unbind can detach them. unbind nulls every bound
 * field and listener and then the target itself, so each binding can be unbound only once.
 */
package com.pelvilix.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvilix.R;
import com.stx.xhb.xbanner.XBanner;

/**
 * T can be ShuJiaFragment or a subclass of it, so the same binder fills either.
 */
public class ShuJiaFragment_ViewBinding<T extends ShuJiaFragment> implements Unbinder {
    /**
     * Non-null while the binding is live; unbind clears it and uses it to detect a repeated call.
     */
    protected T target;

    private View searchLayoutView;

    private View signStatusLayoutView;

    private View readTimeLayoutView;

    private View repeatLayoutView;

    private View readRecordLayoutView;

    private View vipCenterLayoutView;

    @UiThread
    public ShuJiaFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails when the id is missing or the view has the wrong type. The
        // quoted description names the field in that error.
        target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", XBanner.class);
        target.bottomRecyclerView = Utils.findRequiredViewAsType(source, R.id.childRecyclerview, "field 'bottomRecyclerView'", RecyclerView.class);
        target.readTimeTv = Utils.findRequiredViewAsType(source, R.id.readTimeTv, "field 'readTimeTv'", TextView.class);
        target.groupNameTv = Utils.findRequiredViewAsType(source, R.id.groupNameTv, "field 'groupNameTv'", TextView.class);
        target.signStatusTv = Utils.findRequiredViewAsType(source, R.id.signStatusTv, "field 'signStatusTv'", TextView.class);
        target.viewflipper = Utils.findRequiredViewAsType(source, R.id.viewflipper, "field 'viewflipper'", ViewFlipper.class);
        // vipCenterLayout is both a bound field and a click target, so it is looked up once here
        // and then cast for the field.
        view = Utils.findRequiredView(source, R.id.vipCenterLayout, "field 'vipCenterLayout' and method 'onViewClicked'");
        target.vipCenterLayout = Utils.castView(view, R.id.vipCenterLayout, "field 'vipCenterLayout'", LinearLayout.class);
        vipCenterLayoutView = view;
        // The debouncing listener collapses rapid repeated taps. It passes the tapped view on, so
        // onViewClicked can switch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The other five layouts are click targets only, so they are found without a cast or a
        // field.
        view = Utils.findRequiredView(source, R.id.searchLayout, "method 'onViewClicked'");
        searchLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.readRecordLayout, "method 'onViewClicked'");
        readRecordLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.repeatLayout, "method 'onViewClicked'");
        repeatLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.readTimeLayout, "method 'onViewClicked'");
        readTimeLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.signStatusLayout, "method 'onViewClicked'");
        signStatusLayoutView = view;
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
        // A second unbind throws here instead of running into the nulled view fields below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.banner = null;
        target.bottomRecyclerView = null;
        target.readTimeTv = null;
        target.groupNameTv = null;
        target.signStatusTv = null;
        target.viewflipper = null;
        target.vipCenterLayout = null;

        // Removing the listeners drops each view's reference to the fragment, which the anonymous
        // listeners hold through target.
        vipCenterLayoutView.setOnClickListener(null);
        vipCenterLayoutView = null;
        searchLayoutView.setOnClickListener(null);
        searchLayoutView = null;
        readRecordLayoutView.setOnClickListener(null);
        readRecordLayoutView = null;
        repeatLayoutView.setOnClickListener(null);
        repeatLayoutView = null;
        readTimeLayoutView.setOnClickListener(null);
        readTimeLayoutView = null;
        signStatusLayoutView.setOnClickListener(null);
        signStatusLayoutView = null;

        this.target = null;
    }
}
