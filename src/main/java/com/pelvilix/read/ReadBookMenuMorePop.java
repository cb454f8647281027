/*
 * Shows a small popup with three entries, closes itself on a tap, and then reports which entry was
 * tapped to the listener.
 */
package com.pelvilix.read;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.pelvilix.R;

/**
 * The reader's "more" menu: share, book description, chapter error report.
 */
public class ReadBookMenuMorePop extends PopupWindow implements View.OnClickListener {
    private final MenuItemClickListener listener;

    public ReadBookMenuMorePop(Context context, MenuItemClickListener listener) {
        // Wraps its content in both directions; it is focusable, touchable outside and given a
        // background, so a touch outside closes it.
        super(LayoutInflater.from(context).inflate(R.layout.pop_read_more, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.listener = listener;
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getContentView().findViewById(R.id.shareTv).setOnClickListener(this);
        getContentView().findViewById(R.id.descTv).setOnClickListener(this);
        getContentView().findViewById(R.id.errorTv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.shareTv) {
            listener.shareMenuClick();
        } else if (v.getId() == R.id.descTv) {
            listener.descMenuClick();
        } else {
            // Reached by any view that is neither share nor description; only the three entries
            // are registered, so this branch is the error entry.
            listener.errorMenuClick();
        }
    }

    public interface MenuItemClickListener {
        void shareMenuClick();

        void descMenuClick();

        void errorMenuClick();
    }
}
