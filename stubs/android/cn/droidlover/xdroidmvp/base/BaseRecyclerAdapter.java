// Stand-in for XDroidMvp (cn.droidlover.xdroidmvp): list adapter over one item layout per view type.
package cn.droidlover.xdroidmvp.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    protected Context mContext;
    protected List<T> mList = new ArrayList<>();
    protected ListViewItemClickListener mItemClickListener;
    private ListViewItemLongClickListener mLongClickListener;

    public BaseRecyclerAdapter(Context context) {
        mContext = context;
    }

    public abstract int getItemLayoutId(int viewType);

    /** Fills one item; item clicks are already wired. */
    public void bindData(RecyclerViewHolder holder, int position) {
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerViewHolder holder = new RecyclerViewHolder(
                LayoutInflater.from(mContext).inflate(getItemLayoutId(viewType), parent, false));
        holder.itemView.setOnClickListener(v -> {
            if (mItemClickListener != null) mItemClickListener.itemClick(holder.getAdapterPosition());
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (mLongClickListener == null) return false;
            mLongClickListener.itemLongClick(holder.getAdapterPosition());
            return true;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        bindData(holder, position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public T getItemByPosition(int position) {
        return mList.get(position);
    }

    public List<T> getmList() {
        return mList;
    }

    public void addList(List<T> list) {
        addList(false, list);
    }

    /** clear: the list replaces what was shown, else it is appended. */
    public void addList(boolean clear, List<T> list) {
        if (clear) mList.clear();
        if (list != null) mList.addAll(list);
        notifyDataSetChanged();
    }

    public void removeAll() {
        mList.clear();
        notifyDataSetChanged();
    }

    public void setItemClickListener(ListViewItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setLongClickListener(ListViewItemLongClickListener listener) {
        mLongClickListener = listener;
    }
}
