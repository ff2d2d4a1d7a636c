/*
 * Lists rows with a LinearLayoutManager unless the layout's attributes supplied a layout manager,
 * and keeps an optional empty view in step with the current adapter. setAdapter moves one shared
 * observer from the old adapter to the new one. That observer, setEmptyView and setAdapter all end
 * in updateEmptyView, which reads the item count afresh each time.
 */
package com.ralratro.app.common.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView with an optional empty view. Without an app:layoutManager in the layout it lists
 * its rows vertically.
 */
public class BaseQuickRecyclerView extends RecyclerView {

    private View emptyView;

    /**
     * Only events that change the count are handled, because item changes and moves leave
     * getItemCount as it was, so the empty view's visibility cannot change on them.
     */
    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public BaseQuickRecyclerView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public BaseQuickRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The two-argument super constructor has already built any layout manager named in the
        // attributes, so this check keeps it.
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(context));
        }
    }

    /**
     * The view shown while the adapter is missing or has no items; it is GONE otherwise. It may be
     * set before or after the adapter.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        Adapter old = getAdapter();
        // Unregistering first stops a replaced adapter from still changing the empty view.
        if (old != null) {
            old.unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (emptyView == null) {
            return;
        }
        Adapter adapter = getAdapter();
        // A null adapter counts as empty, so setAdapter(null) shows the view.
        boolean empty = adapter == null || adapter.getItemCount() == 0;
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
