package com.ralratro.app.common.widget.recyclerview;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralratro.app.common.utils.GlideUtils;

/**
 * Row holder with cached child views. Every setter returns the holder so calls can be chained, and
 * skips ids the row layout does not have.
 */
public class BaseQuickViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public BaseQuickViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * The child view with the given id, or null when the row has none.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            if (view != null) {
                views.put(id, view);
            }
        }
        return (T) view;
    }

    public BaseQuickViewHolder setText(@IdRes int id, CharSequence text) {
        TextView view = getView(id);
        if (view != null) {
            view.setText(text);
        }
        return this;
    }

    public BaseQuickViewHolder setTextColor(@IdRes int id, @ColorInt int color) {
        TextView view = getView(id);
        if (view != null) {
            view.setTextColor(color);
        }
        return this;
    }

    public BaseQuickViewHolder setBackgroundResource(@IdRes int id, @DrawableRes int resId) {
        View view = getView(id);
        if (view != null) {
            view.setBackgroundResource(resId);
        }
        return this;
    }

    /**
     * Shows the view, or hides it while it keeps its place in the row (INVISIBLE).
     */
    public BaseQuickViewHolder setVisible(@IdRes int id, boolean visible) {
        View view = getView(id);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
        return this;
    }

    public BaseQuickViewHolder setOnClickListener(@IdRes int id, View.OnClickListener listener) {
        View view = getView(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * Loads an http URL or a local file path. A null or empty url clears the image.
     */
    public BaseQuickViewHolder loadImg(@IdRes int id, String url) {
        return loadImg(id, url, 0);
    }

    /**
     * Loads an http URL or a local file path, showing defaultImg while loading, when it fails and
     * when url is null or empty. 0 means no default image.
     */
    public BaseQuickViewHolder loadImg(@IdRes int id, String url, @DrawableRes int defaultImg) {
        GlideUtils.loadWithActivity(url, null, defaultImg, getView(id));
        return this;
    }

    public BaseQuickViewHolder loadImg(@IdRes int id, @DrawableRes int resId) {
        ImageView view = getView(id);
        if (view != null) {
            // A Glide load still pending on a recycled row must not replace this image later.
            Glide.with(view).clear(view);
            view.setImageResource(resId);
        }
        return this;
    }
}
