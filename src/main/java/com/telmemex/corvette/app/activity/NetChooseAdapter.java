/*
 * Shows NetItem entries in a list with sticky section headers. getHeaderId maps each item's title
 * to a number through getNetType, and the decoration draws a header from the title of the item at
 * that position. The divider logic compares each row with the next one, so items with the same
 * title must be next to each other. Tapping a row's name opens one shared ChangeAddressDialog,
 * filled with that item's netUrl.
 */
package com.telmemex.corvette.app.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.StickyHeaderDecoration;
import com.telmemex.corvette.R;
import com.telmemex.corvette.app.bean.NetItem;

public class NetChooseAdapter
        extends RecyclerArrayAdapter<NetItem>
        implements StickyHeaderDecoration.IStickyHeaderAdapter {

    /**
     * Created on the first click and reused for every later row click, so the adapter only ever
     * owns one dialog.
     */
    private ChangeAddressDialog dialog;

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        return createTitleViewHolder(viewGroup);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindTitle((TitleHolder) viewHolder, position);

    }

    NetChooseAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(
            ViewGroup parent, int viewType) {
        return new ItemHolder(parent, R.layout.item_net_choose);
    }

    @Override
    public void OnBindViewHolder(final BaseViewHolder holder, final int position) {
        super.OnBindViewHolder(holder, position);

        ItemHolder h = (ItemHolder) holder;
        final NetItem item = getItem(position);
        h.nameView.setText(item.netName);
        // The divider is hidden on the last row and on the last row of each title group. Example
        // with titles [onLine, onLine, Daily-IP]: row 0 is visible, row 1 is hidden because the
        // next title differs, and row 2 is hidden because it is the last row.
        if (position == getCount() - 1) {
            h.divider.setVisibility(View.GONE);
        } else {
            // A null title here throws a NullPointerException.
            if (!getItem(position).title.equals(getItem(position + 1).title)) {
                h.divider.setVisibility(View.GONE);
            } else {
                h.divider.setVisibility(View.VISIBLE);
            }
        }

        // A new listener is set on every bind, so a recycled view always opens the URL of the item
        // it currently shows.
        h.nameView.setOnClickListener(v -> {
            if (dialog == null) {
                dialog = new ChangeAddressDialog(getContext());
            }
            // show() must come first because it triggers onCreate, which looks up the EditText. In
            // the other order the first click would hit a null field.
            dialog.show();
            dialog.setAddressText(item.netUrl);
        });
    }

    public TitleHolder createTitleViewHolder(ViewGroup parent) {
        return new TitleHolder(parent, R.layout.item_net_change_title);
    }

    /**
     * The header text is the title of the item at the given position, so any item in the group
     * gives the same header text.
     */
    public void bindTitle(TitleHolder holder, int position) {
        NetItem titleBean = getItem(position);
        holder.titleView.setText(titleBean.title);
    }

    @Override
    public long getHeaderId(int position) {
        return getItem(position).getNetType();
    }

    //子item标题栏的ViewHolder
    static class TitleHolder extends BaseViewHolder {

        private TextView titleView;

        TitleHolder(ViewGroup parent, int layout) {
            super(parent, layout);
            titleView = itemView.findViewById(R.id.tv_name);
        }

    }

    //网络条目的ViewHolder
    static class ItemHolder extends BaseViewHolder {

        private TextView nameView;

        private View divider;

        ItemHolder(ViewGroup parent, int layout) {
            super(parent, layout);

            nameView = itemView.findViewById(R.id.tv_name);
            divider = itemView.findViewById(R.id.sep);
        }

    }
}
