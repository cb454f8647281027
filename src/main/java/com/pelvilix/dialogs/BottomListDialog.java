/*
 * Bottom-anchored dialog that lists strings in a RecyclerView, reports the tapped string to a
 * BottomListSelectListener and then dismisses itself. The views and adapter are built in onCreate,
 * which Dialog runs on the first show(), so disPlay and disSelectPlay call show() before they
 * touch mBaseRecyclerAdapter. In select mode each row also carries a CheckBox that is checked only
 * for the row at selectIndex, which disSelectPlay sets.
 */
package com.pelvilix.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;

import cn.droidlover.xdroidmvp.base.BaseRecyclerAdapter;
import cn.droidlover.xdroidmvp.base.ListViewItemClickListener;
import cn.droidlover.xdroidmvp.base.RecyclerViewHolder;

import com.pelvilix.R;

import java.util.List;

public class BottomListDialog extends Dialog{
    BottomListSelectListener listSelectListener;
    RecyclerView mRecyclerview;
    BaseRecyclerAdapter<String> mBaseRecyclerAdapter;
    /**
     * When true, bindData sets each row's checkbox from selectIndex; when false the checkbox keeps
     * whatever state the layout inflates.
     */
    private boolean isSelectModel;
    public BottomListDialog(Context context,BottomListSelectListener listSelectListener) {
        super(context, R.style.dialogFullscreen);
        this.listSelectListener=listSelectListener;
    }
    /**
     * Adapter position of the checked row in select mode; it starts at 0, so the first row is
     * checked until disSelectPlay sets another index.
     */
    private int selectIndex;
    public BottomListDialog(Context context,boolean isSelectModel,BottomListSelectListener listSelectListener) {
        super(context, R.style.dialogFullscreen);
        this.listSelectListener=listSelectListener;
        this.isSelectModel=isSelectModel;
    }
    /**
     * Sets only the theme: listSelectListener stays null and isSelectModel false.
     */
    public BottomListDialog(int themeResId, Context context) {
        super(context, themeResId);
    }

    public BottomListDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lxwdialog_bottomlist);
        Window window = getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // Replaces every window flag with FLAG_DIM_BEHIND, so the content behind is dimmed to half
        // strength (dimAmount 0.5).
        windowParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        windowParams.dimAmount = 0.5f;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(windowParams);
        // Full screen width and content height, pinned to the bottom by the gravity set above.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        initRecyclerView();
    }
    public void initRecyclerView(){
        mRecyclerview = findViewById(R.id.recyclerview);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        mBaseRecyclerAdapter=new BaseRecyclerAdapter<String>(getContext()) {
            @Override
            public void bindData(RecyclerViewHolder holder, int position) {
                super.bindData(holder, position);
                holder.setText(R.id.itemNameTv,getItemByPosition(position));
                if (isSelectModel) {
                    CheckBox checkbox = holder.getView(R.id.checkbox);
                    // Both branches set the state because rows are recycled; a reused view would
                    // otherwise keep the checked state of the row it last showed.
                    if (position == selectIndex) {
                        checkbox.setChecked(true);
                    }else{
                        checkbox.setChecked(false);
                    }
                }
            }
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_dialog_bottomlist;
            }
        };
        mRecyclerview.setAdapter(mBaseRecyclerAdapter);
        mBaseRecyclerAdapter.setItemClickListener(new ListViewItemClickListener() {
            @Override
            public void itemClick(int position) {
                // Passes the item text, not its position, and then closes the dialog.
                listSelectListener.itemClickCallback(mBaseRecyclerAdapter.getItemByPosition(position));
                dismiss();
            }
        });
        findViewById(R.id.coloseTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
      // Any touch that no view inside the dialog consumes closes it and is reported as handled.
      dismiss();
        return true;
    }

    public void disPlay(List<String> list){
      // show() must come first: on the first call it runs onCreate, which creates
      // mBaseRecyclerAdapter, and addList on a dialog never shown would hit a null adapter.
      show();
      mBaseRecyclerAdapter.addList(true,list);
    }
    /**
     * Sets the checked row and redraws whatever list an earlier disPlay loaded; it loads no list
     * itself.
     */
    public void disSelectPlay(int index){
        this.selectIndex=index;
        show();
        mBaseRecyclerAdapter.notifyDataSetChanged();
    }

    public interface BottomListSelectListener{
        void itemClickCallback(String item);
    }
}
