/*
 * Overlay that lists a book's chapters. It starts hidden and is filled by setData. show then
 * displays it with the current chapter highlighted and scrolled into view, and a tap on its
 * background hides it. A row tap forwards the position and chapter cid to the listener given in
 * setData. setData must run before show or any row tap, since both rely on the adapter and
 * listener it installs.
 */
package com.pelvilix.read;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvilix.R;
import com.pelvilix.beans.BookInfo;
import com.pelvilix.beans.ChapterInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Chapter list panel over the reader; the current chapter is marked, a tap jumps to a chapter.
 */
public class ChapterListView extends FrameLayout {
    private final TextView chapterBookTv, chapterCountTv;
    private final ListView chapterLv;
    private List<ChapterInfo> chapters = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    /**
     * Index of the chapter drawn in the highlight color; it is updated by show.
     */
    private int durChapter;

    public ChapterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_read_chapterlist, this);
        setVisibility(GONE);
        chapterBookTv = findViewById(R.id.chapterBookTv);
        chapterCountTv = findViewById(R.id.chapterCountTv);
        chapterLv = findViewById(R.id.chapterLv);
        findViewById(R.id.chapterBgV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dimissChapterList();
            }
        });
        chapterLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener from setData must be set; the tapped chapter supplies its book_cid.
                itemClickListener.itemClick(position, chapters.get(position).getBook_cid());
            }
        });
    }

    public void setData(BookInfo bookInfo, List<ChapterInfo> chapterList, OnItemClickListener listener) {
        // The adapter is built on this same list, so the count in show matches the rows.
        chapters = chapterList;
        itemClickListener = listener;
        chapterBookTv.setText(bookInfo.getBook_name());
        chapterLv.setAdapter(new ArrayAdapter<ChapterInfo>(getContext(), R.layout.item_read_chapter, chapterList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // ArrayAdapter inflates item_read_chapter itself, and its root must be a TextView
                // for both the default getView and this cast. The text is then replaced with
                // getTitle.
                TextView titleTv = (TextView) super.getView(position, convertView, parent);
                titleTv.setText(getItem(position).getTitle());
                // Each row is compared against durChapter when it is bound.
                titleTv.setTextColor(getContext().getResources().getColor(position == durChapter ? R.color.main_red : R.color.text_dark));
                return titleTv;
            }
        });
    }

    public void show(int durChapter) {
        // durChapter is set before notifyDataSetChanged, so visible rows rebind with the new
        // highlight.
        this.durChapter = durChapter;
        chapterCountTv.setText("共" + chapters.size() + "章");
        ((BaseAdapter) chapterLv.getAdapter()).notifyDataSetChanged();
        chapterLv.setSelection(durChapter);
        setVisibility(VISIBLE);
    }

    //hides the list; false when it was not showing
    public boolean dimissChapterList() {
        // The result tells the caller whether the list was actually open before this call.
        if (getVisibility() != VISIBLE) {
            return false;
        }
        setVisibility(GONE);
        return true;
    }

    public interface OnItemClickListener {
        void itemClick(int position, String bookCid);
    }
}
