/*
 * Keeps reader settings in the "CONFIG" preferences, reading them anew on each call. It maps the
 * saved background index to a background colour resource, a text colour and a label.
 */
package com.pelvilix.read;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.pelvilix.R;
import com.pelvilix.activity.FictionApplication;

/**
 * Reader settings (text size in sp, page background index), kept in SharedPreferences.
 * Background 0 is the day page and 3 the night page.
 */
public class ReadBookControl {
    /**
     * Limits enforced by FontPop; steps of 2 from the default 18 land exactly on 12 and 30.
     */
    static final int MIN_TEXT_SIZE = 12, MAX_TEXT_SIZE = 30;
    /**
     * BACKGROUNDS, TEXT_COLORS and BG_NAMES are parallel arrays indexed by the saved background
     * index, so all three must keep the same length and order.
     */
    static final int[] BACKGROUNDS = {R.color.readbook_bg0, R.color.readbook_bg1, R.color.readbook_bg2, R.color.readbook_bg3};
    static final int[] TEXT_COLORS = {0xFF333333, 0xFF2E4A2E, 0xFF4A3A22, 0xFF8C8C8C};
    static final String[] BG_NAMES = {"白色", "护眼", "羊皮", "夜间"};

    private static ReadBookControl instance;

    public static ReadBookControl getInstance() {
        if (instance == null) {
            instance = new ReadBookControl();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        // WindowLightPop opens the same "CONFIG" name for the saved brightness, so both classes
        // share one preferences file.
        return FictionApplication.getContext().getSharedPreferences("CONFIG", Context.MODE_PRIVATE);
    }

    public int getTextSize() {
        return prefs().getInt("textSize", 18);
    }

    public void setTextSize(int textSize) {
        prefs().edit().putInt("textSize", textSize).apply();
    }

    public int getTextDrawableIndex() {
        return prefs().getInt("textDrawableIndex", 0);
    }

    public void setTextDrawableIndex(int index) {
        prefs().edit().putInt("textDrawableIndex", index).apply();
    }

    //page background resource
    public int getTextBackground() {
        return BACKGROUNDS[getTextDrawableIndex()];
    }

    public int getTextColor() {
        return TEXT_COLORS[getTextDrawableIndex()];
    }

    //eye-protection tint with the given alpha
    public int getColor(int alpha) {
        // Only the alpha varies; for example, alpha 128 gives 0x80FFBE3C.
        return Color.argb(alpha, 255, 190, 60);
    }
}
