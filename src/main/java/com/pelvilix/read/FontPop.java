/*
 * Shows a popup for the reader's text size and page background, reading and writing both through
 * the ReadBookControl singleton. The minus and plus buttons step the size by 2 within the allowed
 * range. Each background swatch saves its own index. After any change the panel redraws its labels
 * and tells the listener, so the page can restyle itself.
 */
package com.pelvilix.read;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvilix.R;

/**
 * Text size (A- / A+) and page background panel.
 */
public class FontPop extends PopupWindow {
    /**
     * Receives every accepted change; it is never called for a size step that would leave the
     * range.
     */
    private final OnChangeProListener listener;
    private final TextView fontSizeTv;
    private final LinearLayout bgLayout;

    public FontPop(Context context, OnChangeProListener listener) {
        super(LayoutInflater.from(context).inflate(R.layout.pop_read_font, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.listener = listener;
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = getContentView();
        fontSizeTv = view.findViewById(R.id.fontSizeTv);
        bgLayout = view.findViewById(R.id.bgLayout);
        view.findViewById(R.id.fontMinusTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTextSize(-2);
            }
        });
        view.findViewById(R.id.fontPlusTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTextSize(2);
            }
        });
        // Swatch height is 40 dp converted to pixels; at density 3 that is 120 px, and the side
        // margins of height / 8 come to 15 px each.
        int height = (int) (40 * context.getResources().getDisplayMetrics().density);
        // One swatch per entry of BACKGROUNDS, each sharing the row equally through zero width and
        // weight 1; refresh later labels them by position from BG_NAMES.
        for (int i = 0; i < ReadBookControl.BACKGROUNDS.length; i++) {
            final int index = i;
            TextView bgTv = new TextView(context);
            bgTv.setGravity(Gravity.CENTER);
            bgTv.setBackgroundResource(ReadBookControl.BACKGROUNDS[i]);
            bgTv.setTextColor(ReadBookControl.TEXT_COLORS[i]);
            bgTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is saved first, so refresh moves the check mark and getTextColor
                    // already returns the colour for the new background.
                    ReadBookControl.getInstance().setTextDrawableIndex(index);
                    refresh();
                    FontPop.this.listener.bgChange(index);
                    FontPop.this.listener.changeTextColor(ReadBookControl.getInstance().getTextColor());
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, height, 1);
            params.setMargins(height / 8, 0, height / 8, 0);
            bgLayout.addView(bgTv, params);
        }
    }

    private void changeTextSize(int step) {
        // Example: from the default 18 a plus click gives 20; from 30 it gives 32, which is over
        // MAX_TEXT_SIZE, so nothing is saved or reported.
        int size = ReadBookControl.getInstance().getTextSize() + step;
        if (size < ReadBookControl.MIN_TEXT_SIZE || size > ReadBookControl.MAX_TEXT_SIZE) {
            return;
        }
        ReadBookControl.getInstance().setTextSize(size);
        refresh();
        listener.textChange(size);
    }

    private void refresh() {
        fontSizeTv.setText(String.valueOf(ReadBookControl.getInstance().getTextSize()));
        int index = ReadBookControl.getInstance().getTextDrawableIndex();
        // The selected background's label gets a check mark prefix, and every other label shows
        // just its name.
        for (int i = 0; i < bgLayout.getChildCount(); i++) {
            ((TextView) bgLayout.getChildAt(i)).setText((i == index ? "√" : "") + ReadBookControl.BG_NAMES[i]);
        }
    }

    public void show(View parent, int gravity, int x, int y, boolean isVip) {
        // Refreshing before showing picks up settings changed since the popup was last open.
        refresh();
        showAtLocation(parent, gravity, x, y);
    }

    public interface OnChangeProListener {
        void textChange(int textSize);

        void bgChange(int bg);

        void changeTextColor(int color);
    }
}
