/*
 * Hosts the book store's channel tabs, swapping one child fragment per tab inside childContainer.
 * onTabSelect runs a single transaction that adds the picked child on first use and hides the
 * others, so each child keeps its state between switches. The callback listener is handed to each
 * child as it is created.
 */
package com.pelvilix.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import cn.droidlover.xdroidmvp.mvp.IPresent;
import cn.droidlover.xdroidmvp.mvp.XFragment;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.pelvilix.R;
import com.pelvilix.beans.TabEntity;
import com.pelvilix.interfaces.MainActivityCallBack;

import java.util.ArrayList;

/**
 * The book store: one ShuchengChildFragment per channel tab (ChildType 1 男频, 2 女频, 3 有声), each
 * added when first picked and then only shown or hidden.
 */
public class ShuChengFragment extends XFragment<IPresent> implements OnTabSelectListener {
    private final String[] mTitles = {"男频", "女频", "有声"};
    /**
     * Indexed by tab position; a slot stays null until that tab is first picked.
     */
    private final ShuchengChildFragment[] childFragments = new ShuchengChildFragment[mTitles.length];
    MainActivityCallBack callBackListener;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_shucheng;
    }

    @Override
    public IPresent newP() {
        // There is no presenter, so getP is not used here.
        return null;
    }

    @Override
    public void initView() {
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        for (String title : mTitles) {
            tabEntities.add(new TabEntity(title));
        }
        CommonTabLayout tableLayout = getView().findViewById(R.id.tableLayout);
        tableLayout.setTabData(tabEntities);
        tableLayout.setOnTabSelectListener(this);
        // Selecting tab 0 here adds the first child without waiting for a tap.
        onTabSelect(0);
    }

    @Override
    public void onTabSelect(int position) {
        FragmentTransaction tx = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < childFragments.length; i++) {
            if (i == position) {
                if (childFragments[i] == null) {
                    // ChildType is one more than the position. Picking position 2 for the first
                    // time creates child type 3 and adds it, while children 0 and 1 are hidden if
                    // they already exist.
                    childFragments[i] = newChild(i + 1);
                    tx.add(R.id.childContainer, childFragments[i]);
                } else {
                    tx.show(childFragments[i]);
                }
            } else if (childFragments[i] != null) {
                tx.hide(childFragments[i]);
            }
        }
        // Allowing state loss lets a switch commit even after the host has saved its state. Such a
        // switch may be lost on restore.
        tx.commitAllowingStateLoss();
    }

    @Override
    public void onTabReselect(int position) {

    }

    private ShuchengChildFragment newChild(int childType) {
        ShuchengChildFragment fragment = new ShuchengChildFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("ChildType", childType);
        fragment.setArguments(bundle);
        // The listener is copied at creation. setCallBackListener must therefore come before a tab
        // is first picked, or that child never gets the listener.
        fragment.setCallBackListener(callBackListener);
        return fragment;
    }

    public void setCallBackListener(MainActivityCallBack callBackListener) {
        this.callBackListener = callBackListener;
    }
}
