/*
 * Binds ImageItem entries to item_img rows. The compact flag decides whether each row shows the
 * item's title or its description. Images load with a grey placeholder, and tapping a row opens
 * ImageViewerActivity for that row's image URL.
 */
package com.telmemex.corvette.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telmemex.corvette.R;
import com.telmemex.corvette.app.activity.ImageViewerActivity;
import com.telmemex.corvette.app.image.ImageLoader;
import com.telmemex.corvette.app.bean.ImageItem;

public class ImageAdapter extends RecyclerArrayAdapter<ImageItem> {
    /**
     * Set only in the constructor, so the layout mode cannot change for the adapter's lifetime.
     */
    private boolean compact = false;

    public ImageAdapter(Context context, boolean compact) {
        super(context);
        this.compact = compact;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(parent, R.layout.item_img);
    }

    @Override
    public void OnBindViewHolder(BaseViewHolder holder, final int position) {
        super.OnBindViewHolder(holder, position);
        ImageHolder vh = (ImageHolder) holder;
        ImageItem item = getItem(position);
        // The two lines are mutually exclusive: compact shows the description, otherwise the
        // title. Both texts are still set, so toggling visibility alone would be enough to switch
        // them.
        vh.title.setVisibility(compact ? View.GONE : View.VISIBLE);
        vh.remark.setVisibility(compact ? View.VISIBLE : View.GONE);
        vh.title.setText(item.title);
        vh.remark.setText(item.desc);
        // The grey color resource is shown while the image loads.
        ImageLoader.loadWithPlaceholder(getContext(), item.imageUrl, R.color.grey_E7E7E7, vh.image);
        // The item is captured when the row is bound, so a tap opens the image of the item that
        // was last bound to this row.
        vh.itemView.setOnClickListener(v -> {
            // 查看大图
            getContext().startActivity(ImageViewerActivity.getStartIntent(getContext(), "", item.imageUrl, false));
        });
    }

    class ImageHolder extends BaseViewHolder {
        private ImageView image;
        private TextView title;
        private TextView remark;

        public ImageHolder(ViewGroup parent, int resId) {
            super(parent, resId);
            image = itemView.findViewById(R.id.iv_img);
            title = itemView.findViewById(R.id.tv_title);
            remark = itemView.findViewById(R.id.tv_remark);
        }
    }
}
