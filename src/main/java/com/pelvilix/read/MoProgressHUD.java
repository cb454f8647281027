/*
 * Lays a message with two buttons over the activity's content view, and removes it when either
 * button is clicked or back is pressed. At most one is shown at a time: hudView holds the current
 * overlay and is null when none is shown.
 */
package com.pelvilix.read;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvilix.R;

/**
 * A message with two buttons laid over the activity's content; back closes it.
 */
public class MoProgressHUD {
    private final Activity activity;
    private View hudView;

    public MoProgressHUD(Activity activity) {
        this.activity = activity;
    }

    public void showTwoButton(String msg, String leftText, View.OnClickListener leftListener, String rightText, View.OnClickListener rightListener) {
        dismiss();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Inflated against content without attaching, so it gets that parent's layout params
        // before addView.
        hudView = LayoutInflater.from(activity).inflate(R.layout.view_read_hud, content, false);
        ((TextView) hudView.findViewById(R.id.hudMsgTv)).setText(msg);
        setButton(R.id.hudLeftTv, leftText, leftListener);
        setButton(R.id.hudRightTv, rightText, rightListener);
        content.addView(hudView);
    }

    private void setButton(int id, String text, final View.OnClickListener listener) {
        TextView button = hudView.findViewById(id);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the listener runs lets the listener open a new overlay without
                // it being removed straight after.
                dismiss();
                listener.onClick(v);
            }
        });
    }

    private void dismiss() {
        if (hudView != null) {
            ((ViewGroup) hudView.getParent()).removeView(hudView);
            hudView = null;
        }
    }

    /**
     * The activity must forward key events here; back is consumed only while an overlay is shown.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (hudView != null && keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return false;
    }
}
