// Stand-in for MusicCoverView (com.andremion.music): a cover picture that turns while music plays.
package com.andremion.music;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class MusicCoverView extends ImageView {
    private ObjectAnimator turn;

    public MusicCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        if (turn == null) {
            turn = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
            turn.setDuration(12000);
            turn.setInterpolator(new LinearInterpolator());
            turn.setRepeatCount(ValueAnimator.INFINITE);
            turn.start();
        } else {
            turn.resume();
        }
    }

    public void stop() {
        if (turn != null) turn.pause();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (turn != null) turn.cancel();
        turn = null;
        super.onDetachedFromWindow();
    }
}
