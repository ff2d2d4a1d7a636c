package com.ralratro.app.common.widget.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Base of the list adapters. The adapter keeps its own copy of the items; a subclass names the row
 * layout for a view type and binds one item into a row.
 */
public abstract class BaseQuickAdapter<T> extends RecyclerView.Adapter<BaseQuickViewHolder> {

    /**
     * The context of the RecyclerView the rows are inflated into (the Activity). Set when the
     * first row is created.
     */
    protected Context mContext;

    protected OnItemClickListener<T> onItemClickListener;

    private final List<T> mData = new ArrayList<>();

    /**
     * The row layout for the given view type.
     */
    @LayoutRes
    protected abstract int layoutId(int viewType);

    /**
     * Binds the item at position into the row.
     */
    protected abstract void covert(BaseQuickViewHolder holder, T item, int position);

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public BaseQuickViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(layoutId(viewType), parent, false);
        final BaseQuickViewHolder holder = new BaseQuickViewHolder(view);
        // The row's current position is read at click time, so a row moved by an insert or a
        // removal reports where it is now. A subclass may replace this listener in covert.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION && position < mData.size()) {
                    onItemClickListener.onItemClick(v, mData.get(position), position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseQuickViewHolder holder, int position) {
        covert(holder, getItem(position), position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * The item at position, or null when there is none.
     */
    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /**
     * Replaces all items with a copy of the given ones. null means no items.
     */
    public void update(Collection<? extends T> items) {
        mData.clear();
        if (items != null) {
            mData.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a copy of the given items. null or empty adds nothing.
     */
    public void add(Collection<? extends T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        int start = mData.size();
        mData.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public void addItem(T item) {
        mData.add(item);
        notifyItemInserted(mData.size() - 1);
    }

    /**
     * Removes the first item equal to the given one. The rows after it are rebound, because rows
     * keep the position they were bound with.
     */
    public void remove(T item) {
        int index = mData.indexOf(item);
        if (index < 0) {
            return;
        }
        mData.remove(index);
        notifyItemRemoved(index);
        notifyItemRangeChanged(index, mData.size() - index);
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, T item, int position);
    }
}
