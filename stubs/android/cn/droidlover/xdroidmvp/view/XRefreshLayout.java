// Stand-in for XDroidMvp (cn.droidlover.xdroidmvp): small refresh layout around one scrolling child.
// A downward swipe at the top asks for a refresh, an upward swipe at the end (or, with auto load
// more, scrolling onto the end) asks for the next page.
package cn.droidlover.xdroidmvp.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

public class XRefreshLayout extends FrameLayout {
    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    private boolean enableRefresh = true, enableLoadmore = true, autoLoadMore = true;
    private OnRefreshListener listener;
    private float downY;
    private TextView emptyTv;

    public XRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    public void setAutoLoadMore(boolean auto) {
        autoLoadMore = auto;
    }

    public void setOnRefreshListener(OnRefreshListener l) {
        listener = l;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View child = getChildAt(0);
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    if (dy > 0) scrolledDown(rv);
                }
            });
        } else if (child != null) {
            child.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
                if (y > oldY) scrolledDown(v);
            });
        }
    }

    private void scrolledDown(View child) {
        if (autoLoadMore && enableLoadmore && listener != null && !child.canScrollVertically(1)) listener.onLoadMore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View child = getChildAt(0);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && child != null && listener != null) {
            float dy = ev.getY() - downY;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop() * 4;
            if (dy > slop && enableRefresh && !child.canScrollVertically(-1)) listener.onRefresh();
            else if (-dy > slop && enableLoadmore && !child.canScrollVertically(1)) listener.onLoadMore();
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Shows or hides a "no data" line over the list. */
    public void showEmpty(boolean empty) {
        if (emptyTv == null) {
            if (!empty) return;
            emptyTv = new TextView(getContext());
            emptyTv.setText("暂无数据");
            emptyTv.setTextColor(Color.GRAY);
            addView(emptyTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        emptyTv.setVisibility(empty ? VISIBLE : GONE);
    }
}
