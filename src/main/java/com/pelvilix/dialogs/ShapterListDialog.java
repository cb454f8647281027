/*
 * Bottom-anchored dialog that lists ChapterInfo chapters under a header with the chapter count,
 * plus a toggle that reorders the list by numeric book_cid. bindData draws each row's tag from
 * playModel: 3 labels the chapter by its is_free flag, 2 marks the chapter at soundIndex, and 1
 * hides the tag. While the list is reversed, both the index compared with soundIndex and the index
 * passed to BottomListSelectListener are mirrored as count-1-position. Views and adapter are
 * created in onCreate, which runs on the first show(), and the chapter list is loaded only on the
 * first display.
 */
package com.pelvilix.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.base.BaseRecyclerAdapter;
import cn.droidlover.xdroidmvp.base.ListViewItemClickListener;
import cn.droidlover.xdroidmvp.base.RecyclerViewHolder;

import com.pelvilix.R;
import com.pelvilix.beans.ChapterInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShapterListDialog extends Dialog {
    BottomListSelectListener listSelectListener;
    RecyclerView mRecyclerview;
    BaseRecyclerAdapter<ChapterInfo> mBaseRecyclerAdapter;
    TextView totalTv,titleTv;
    ImageView sortIv;
    LinearLayout sortLayout;
    TextView sortTv;
    /**
     * True while rows are in ascending book_cid order; the list is not sorted when loaded, only
     * when the toggle is tapped.
     */
    private boolean ascending=true;
    /**
     * Chooses how bindData draws the tag on each row: 3, 2 or 1.
     */
    public int playModel;
    /**
     * Ascending-order index of the chapter marked as playing when playModel is 2.
     */
    public int soundIndex;

    public ShapterListDialog(Context context, int playModel, BottomListSelectListener listSelectListener) {
        super(context, R.style.dialogFullscreen);
        this.playModel=playModel;
        this.listSelectListener=listSelectListener;
    }

    /**
     * Only stores the index; the mark moves when rows are next rebound, for example through
     * disChapterPlay(list, index).
     */
    public void setSoundIndex(int soundIndex){
        this.soundIndex=soundIndex;
    }

    public ShapterListDialog(Context context, BottomListSelectListener listSelectListener) {
        super(context, R.style.dialogFullscreen);
        this.listSelectListener=listSelectListener;
    }

    /**
     * Theme-only constructor: listSelectListener stays null and playModel stays 0, which matches
     * no case in bindData, so row tags keep their inflated state.
     */
    public ShapterListDialog(int themeResId, Context context) {
        super(context, themeResId);
    }

    public ShapterListDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottomlist);
        Window window = getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        windowParams.dimAmount = 0.5f;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(windowParams);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // The header views are looked up here once, and disChapterPlay needs them before it sets
        // the title and count.
        initRecyclerView();
        totalTv = findViewById(R.id.totalTv);
        titleTv = findViewById(R.id.titleTv);
        sortIv = findViewById(R.id.sortIv);
        sortLayout = findViewById(R.id.sortLayout);
        sortTv = findViewById(R.id.sortTv);
        sortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the direction first because sort() reads ascending to pick ascending or
                // descending.
                ascending=!ascending;
                sort();
                // Rotating about the icon's centre flips it in place: 180 degrees for reversed
                // order, 0 for ascending.
                sortIv.setPivotX(sortIv.getWidth()/2);
                sortIv.setPivotY(sortIv.getHeight()/2);
                if (ascending) {
                    sortTv.setText("正序");
                    sortIv.setRotation(0);
                }else{
                    sortTv.setText("倒序");
                    sortIv.setRotation(180);
                }
            }
        });
    }
    public void initRecyclerView(){
        mRecyclerview = findViewById(R.id.recyclerview);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        mBaseRecyclerAdapter=new BaseRecyclerAdapter<ChapterInfo>(getContext()) {
            @Override
            public void bindData(RecyclerViewHolder holder, int position) {
                super.bindData(holder, position);
                ChapterInfo mBean = getItemByPosition(position);
                TextView vipTv = holder.getTextView(R.id.isVipTv);
                switch (playModel){
                    case 3:
                        holder.setVisibility(R.id.isVipTv,View.VISIBLE);
                        // TextUtils.equals accepts a null is_free without throwing and treats it
                        // as different from "0"; the two branches differ by label text and by the
                        // jinse or main_red colour.
                        if (TextUtils.equals(mBean.getIs_free(),"0")) {
                                holder.setText(R.id.isVipTv,"试听");
                                vipTv.setTextColor(mContext.getResources().getColor(R.color.jinse));
                        }else{
                            holder.setText(R.id.isVipTv,"VIP");
                            vipTv.setTextColor(mContext.getResources().getColor(R.color.main_red));
                        }
                        break;
                    case 2:
                        // soundIndex is an ascending index, so in reverse order the shown
                        // position is mapped back as itemClick does.
                        if ((ascending ? position : getItemCount()-1-position)==soundIndex) {
                            holder.setVisibility(R.id.isVipTv,View.VISIBLE);
                            holder.setText(R.id.isVipTv,"正在播放");
                        }else{
                            // INVISIBLE rather than GONE keeps the row the same size whether or
                            // not the tag shows.
                            holder.setVisibility(R.id.isVipTv,View.INVISIBLE);
                        }
                        break;
                    case 1:
                        holder.setVisibility(R.id.isVipTv,View.INVISIBLE);
                        break;
                }
                holder.setText(R.id.itemNameTv,mBean.getTitle());
            }

            @Override
            public int getItemViewType(int position) {
                return super.getItemViewType(position);
            }

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_audiochapter;
            }
        };
        mRecyclerview.setAdapter(mBaseRecyclerAdapter);
        mBaseRecyclerAdapter.setItemClickListener(new ListViewItemClickListener() {
            @Override
            public void itemClick(int position) {
                // The bean comes from the position as shown; only the index passed on is mirrored.
                // For example, with 10 chapters in reverse order, tapping position 0 reports index
                // 9.
                ChapterInfo mBean = mBaseRecyclerAdapter.getItemByPosition(position);
                if (ascending) {
                    listSelectListener.itemClickCallback(position, mBean);
                }else{
                    listSelectListener.itemClickCallback(mBaseRecyclerAdapter.getItemCount()-1-position, mBean);
                }
                dismiss();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
      dismiss();
        return true;
    }

    public void disChapterPlay(List<ChapterInfo> list){
      show();
      // Loads the list only while the adapter is empty; later calls just show the dialog and
      // ignore the list argument.
      if (mBaseRecyclerAdapter.getmList().size()==0) {
          titleTv.setText("目录");
          totalTv.setText("共"+list.size()+"章");
          mBaseRecyclerAdapter.addList(true, list);
      }
    }
    public void disChapterPlay(List<ChapterInfo> list, int index){
        show();
        this.soundIndex=index;
        // Same one-time load. If rows are already present, notifyDataSetChanged rebinds them so
        // the playing mark moves to the new soundIndex.
        if (mBaseRecyclerAdapter.getmList().size()==0) {
            titleTv.setText("目录");
            totalTv.setText("共"+list.size()+"章");
            mBaseRecyclerAdapter.addList(true, list);
        }else{
            mBaseRecyclerAdapter.notifyDataSetChanged();
        }
    }

    private void sort(){
        Collections.sort(mBaseRecyclerAdapter.getmList(), new Comparator<ChapterInfo>() {
            @Override
            public int compare(ChapterInfo chapterInfo, ChapterInfo t1) {
                // book_cid must parse as a decimal integer, otherwise parseInt throws
                // NumberFormatException. The comparison is numeric, so "12" sorts before "100",
                // unlike a text sort.
                int a = Integer.parseInt(chapterInfo.getBook_cid());
                int b = Integer.parseInt(t1.getBook_cid());
                // One comparator serves both directions by swapping the operands according to
                // ascending.
                if (ascending) {
                    return a-b;
                }else{
                    return b-a;
                }
            }
        });
        // Collections.sort reorders the list in place, so the adapter must be told to rebind every
        // row afterwards.
        mBaseRecyclerAdapter.notifyDataSetChanged();
    }

    public interface BottomListSelectListener{
        void itemClickCallback(int position, ChapterInfo chapterInfo);
    }
}
