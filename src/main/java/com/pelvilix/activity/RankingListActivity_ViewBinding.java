/*
 * Binds three required views from the source view into a RankingListActivity's fields when
 * constructed, and nulls those fields when unbind runs; construction fails if any id is missing or
 * the view has the wrong type.
 */
package com.pelvilix.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvilix.R;
import com.flyco.tablayout.CommonTabLayout;

public class RankingListActivity_ViewBinding<T extends RankingListActivity> implements Unbinder {
    protected T target;

    @UiThread
    public RankingListActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.leftRView = Utils.findRequiredViewAsType(source, R.id.leftRView, "field 'leftRView'", RecyclerView.class);
        target.tableLayout = Utils.findRequiredViewAsType(source, R.id.tableLayout, "field 'tableLayout'", CommonTabLayout.class);
        target.titleNameTv = Utils.findRequiredViewAsType(source, R.id.titleNameTv, "field 'titleNameTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind has already run, so a second call throws instead of passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.leftRView = null;
        target.tableLayout = null;
        target.titleNameTv = null;

        // Dropping the target makes this binder single-use.
        this.target = null;
    }
}
