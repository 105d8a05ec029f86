/*
 * Generic RecyclerView adapter base that holds a list of items, a LayoutInflater built from the
 * given context and an optional item-click listener. Subclasses create and bind view holders and
 * call notifyItemClicked to forward a position to the listener. addAll appends and refreshes the
 * whole list. The null checks on items let the list field be null: the counts then report 0,
 * getItem returns null, and addAll recreates the list first.
 */
package com.telmemex.corvette.app.base;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Adapter基类
 */

public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {


    protected Context context;

    protected List<T> items = new ArrayList<>();


    protected OnItemClickListener itemClickListener;

    protected LayoutInflater inflater;

    public BaseRecyclerAdapter(Context context) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public Context getContext() {
        return context;
    }

    private void ensureItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
    }

    public int getSize() {
        return items == null ? 0 : items.size();
    }

    /**
     * A null collection is ignored and triggers no refresh.
     */
    public void addAll(Collection<T> items) {
        ensureItems();
        if (items != null) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * 设置条目点击事件
     */
    public void setOnItemClickListener(OnItemClickListener clickListener) {
        itemClickListener = clickListener;
    }

    @Nullable
    public T getItem(int position) {
        // Out-of-range positions throw IndexOutOfBoundsException from the list.
        return items != null ? items.get(position) : null;
    }

    /**
     * 触发条目点击事件
     */
    protected void notifyItemClicked(int position) {
        // Clicks are dropped when no listener is set.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
