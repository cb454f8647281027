/*
 * Connects ShuchengChildFragment to its layout with ButterKnife. The constructor fills the
 * fragment's banner and btnLayout fields and routes clicks on four layouts to onViewClicked;
 * unbind undoes all of it. The four click views are kept in fields so unbind can clear their
 * listeners. unbind must run once per binding, since a second call throws.
 */
package com.pelvilix.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvilix.R;
import com.pelvilix.views.MyXBanner;

public class ShuchengChildFragment_ViewBinding<T extends ShuchengChildFragment> implements Unbinder {
    protected T target;

    private View fenleiLayoutView;

    private View paihangbangLayoutView;

    private View qiangxiankanLayoutView;

    private View wanjieLayoutView;

    @UiThread
    public ShuchengChildFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // A required lookup throws if the id is missing or has the wrong type. The error names the
        // field from the description string.
        target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", MyXBanner.class);
        target.btnLayout = Utils.findRequiredViewAsType(source, R.id.btnLayout, "field 'btnLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.fenleiLayout, "method 'onViewClicked'");
        fenleiLayoutView = view;
        // DebouncingOnClickListener drops a click that arrives before the previous one has been
        // handled, so a double tap does not fire onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.paihangbangLayout, "method 'onViewClicked'");
        paihangbangLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.qiangxiankanLayout, "method 'onViewClicked'");
        qiangxiankanLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.wanjieLayout, "method 'onViewClicked'");
        wanjieLayoutView = view;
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
        // Guards against a second unbind. target is set to null only at the end, after the fields
        // and listeners are cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.banner = null;
        target.btnLayout = null;

        // Removing the listeners drops their hold on target, so a view that outlives the fragment
        // does not keep it.
        fenleiLayoutView.setOnClickListener(null);
        fenleiLayoutView = null;
        paihangbangLayoutView.setOnClickListener(null);
        paihangbangLayoutView = null;
        qiangxiankanLayoutView.setOnClickListener(null);
        qiangxiankanLayoutView = null;
        wanjieLayoutView.setOnClickListener(null);
        wanjieLayoutView = null;

        this.target = null;
    }
}
