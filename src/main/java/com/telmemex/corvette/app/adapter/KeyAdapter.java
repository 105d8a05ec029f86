/*
 * Shows each string item as a key in item_key rows and reports the tapped key to an optional
 * listener.
 */
package com.telmemex.corvette.app.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telmemex.corvette.R;

public class KeyAdapter extends RecyclerArrayAdapter<String> {
    public KeyAdapter(Context context) {
        super(context);
    }

    /**
     * May be null, in which case taps are ignored.
     */
    private OnKeyClickListener listener;

    public void setListener(OnKeyClickListener listener) {
        this.listener = listener;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new KeyHolder(parent, R.layout.item_key);
    }

    @Override
    public void OnBindViewHolder(BaseViewHolder holder, final int position) {
        super.OnBindViewHolder(holder, position);
        KeyHolder vh = (KeyHolder) holder;
        vh.keyText.setText(getItem(position));
        // The key is looked up again at tap time, using the position that was captured when the
        // row was bound.
        vh.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onKeySelected(getItem(position));
            }
        });
    }

    public interface OnKeyClickListener {
        void onKeySelected(String key);
    }

    class KeyHolder extends BaseViewHolder {
        private TextView keyText;

        public KeyHolder(ViewGroup parent, int resId) {
            super(parent, resId);
            keyText = itemView.findViewById(R.id.tv_key);
        }
    }
}
