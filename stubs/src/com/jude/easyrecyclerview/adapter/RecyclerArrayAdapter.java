/*
 * Replacement for EasyRecyclerView's RecyclerArrayAdapter (the library is not served by any
 * registry reachable here); written from the app's calls only. Headers come before the items, and
 * OnCreateViewHolder/OnBindViewHolder take positions in the item list.
 */
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * A header row: created once per view holder and bound at each bind.
     */
    public interface ItemView {
        View onCreateView(ViewGroup parent);

        void onBindView(View headerView);
    }

    private final Context context;
    private final List<T> objects = new ArrayList<>();
    private final List<ItemView> headers = new ArrayList<>();

    public RecyclerArrayAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public T getItem(int position) {
        return objects.get(position);
    }

    public int getCount() {
        return objects.size();
    }

    public void addAll(Collection<? extends T> collection) {
        if (collection != null) {
            objects.addAll(collection);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        objects.clear();
        notifyDataSetChanged();
    }

    public void addHeader(ItemView header) {
        headers.add(header);
        notifyDataSetChanged();
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    @SuppressWarnings("unchecked")
    public void OnBindViewHolder(BaseViewHolder holder, int position) {
        holder.setData(getItem(position));
    }

    @Override
    public int getItemCount() {
        return headers.size() + objects.size();
    }

    /**
     * Header i has view type -(i + 1); items have type 0.
     */
    @Override
    public int getItemViewType(int position) {
        return position < headers.size() ? -(position + 1) : 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType < 0) {
            return new BaseViewHolder(headers.get(-viewType - 1).onCreateView(parent));
        }
        return OnCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (position < headers.size()) {
            headers.get(position).onBindView(holder.itemView);
        } else {
            OnBindViewHolder(holder, position - headers.size());
        }
    }
}
