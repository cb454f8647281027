/*
 * Controls the window's screen brightness with a slider and a follow-system check box, saving the
 * value as "light" in the "CONFIG" preferences. Both widgets end in setLight, which saves the
 * value and applies it to the activity window; -1 means follow the system. initLight restores the
 * saved value into the widgets and the window.
 */
package com.pelvilix.read;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.pelvilix.R;

/**
 * Screen brightness: a slider, or follow the system (saved light -1).
 */
public class WindowLightPop extends PopupWindow {
    private final Activity activity;
    private final SeekBar lightSb;
    private final CheckBox followSysCb;

    public WindowLightPop(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.pop_read_light, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.activity = activity;
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        lightSb = getContentView().findViewById(R.id.lightSb);
        followSysCb = getContentView().findViewById(R.id.followSysCb);
        lightSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags count: setProgress in initLight also fires this with fromUser
                // false, and that call must not uncheck the box or save.
                if (fromUser) {
                    followSysCb.setChecked(false);
                    setLight(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        followSysCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking falls back to the slider's value, so the window returns to the last
                // manual brightness.
                setLight(isChecked ? -1 : lightSb.getProgress());
            }
        });
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences("CONFIG", Context.MODE_PRIVATE);
    }

    private void setLight(int light) {
        prefs().edit().putInt("light", light).apply();
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Example: 128 gives 128 / 255, about 0.50; 0 is raised to 1, giving about 0.004, so the
        // window is never set to brightness 0.
        params.screenBrightness = light < 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : Math.max(light, 1) / 255f;
        activity.getWindow().setAttributes(params);
    }

    //applies the saved brightness to the window
    public void initLight() {
        int light = prefs().getInt("light", -1);
        // With no saved value the slider shows 128. setChecked may fire the box listener, and the
        // explicit setLight applies the window even when it does not.
        lightSb.setProgress(light < 0 ? 128 : light);
        followSysCb.setChecked(light < 0);
        setLight(light);
    }
}
