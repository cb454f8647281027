/*
 * Popup that asks whether to add the named book to the shelf. Its exit and add buttons report back
 * to the listener.
 */
package com.pelvilix.read;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvilix.R;

/**
 * Asks on leaving whether to add the book to the shelf. Not focusable, so back still reaches the
 * activity.
 */
public class CheckAddShelfPop extends PopupWindow {

    public CheckAddShelfPop(Context context, String bookName, final OnItemClickListener listener) {
        // The layout is inflated without a parent, and the window wraps its content.
        super(LayoutInflater.from(context).inflate(R.layout.pop_read_addshelf, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = getContentView();
        ((TextView) view.findViewById(R.id.addShelfMsgTv)).setText("是否将《" + bookName + "》加入书架？");
        view.findViewById(R.id.exitTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit closes the popup first and then notifies the listener.
                dismiss();
                listener.clickExit();
            }
        });
        view.findViewById(R.id.addShelfTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Add leaves the popup open, so closing it is up to the listener.
                listener.clickAddShelf();
            }
        });
    }

    public interface OnItemClickListener {
        void clickExit();

        void clickAddShelf();
    }
}
