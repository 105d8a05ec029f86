/*
 * Shows a list of choices anchored to the bottom of the screen. The constructor only stores the
 * title, items and listener; onCreate inflates the layout, hides the title when it is blank, and
 * fills a vertical RecyclerView through the inner adapter. It then applies the optional per-item
 * colors and styles the window through DialogUtils. Tapping an item passes its index and text to
 * the listener and then cancels the dialog. The cancel button either cancels the dialog or hands
 * control to cancelListener.
 */
package com.telmemex.corvette.app.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.telmemex.corvette.R;
import com.telmemex.corvette.app.base.BaseRecyclerAdapter;
import com.telmemex.corvette.app.util.DialogUtils;
import com.telmemex.corvette.app.util.StringUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 底部Dialog
 *
 */
public class BottomSelectDialog extends Dialog {


    private String title; //显示的标题, 没有显示的话设置null/空字符串，Dialog将会隐藏Title
    private List<CharSequence> items; //显示的Item内容
    private BottomSelectAdapter adapter;
    private OnItemSelectListener itemListener;
    /**
     * When this is set, the cancel button calls it instead of cancel(), so the dialog stays open
     * unless the listener closes it.
     */
    private OnCancelListener cancelListener;
    /**
     * Holds color resource ids, since bindItem resolves them with ContextCompat.getColor. It is
     * read only once in onCreate, so it has effect only if set before the dialog is first created.
     */
    private int[] textColors;

    public BottomSelectDialog(Context context, String title, CharSequence[] items,
                              OnItemSelectListener itemListener
    ) {
        super(context, R.style.Dialog_Tip);
        this.title = title;
        // Arrays.asList wraps the given array in a fixed-size list; bindItem reads the text from
        // this list by position.
        this.items = Arrays.asList(items);
        this.itemListener = itemListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom_select);

        TextView tvTitle = findViewById(R.id.tv_title_select);
        RecyclerView rvBottomSelect = findViewById(R.id.rv_bottom_select);

        findViewById(R.id.tv_bottom_select_cancel).setOnClickListener(v -> {
            if (cancelListener == null) {
                cancel();
            } else {
                cancelListener.onCancel();
            }
        });
        //没有设置标题就隐藏Title
        if (StringUtils.isBlank(title)) {
            tvTitle.setVisibility(View.GONE);
        } else { //设置Title
            tvTitle.setText(title);
        }

        //初始化Item适配器
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvBottomSelect.setLayoutManager(layoutManager);
        adapter = new BottomSelectAdapter(getContext());
        // Items are added before the colors are set because setTextColors checks the color array
        // length against getSize().
        adapter.addAll(items);
        if (textColors != null) {
            adapter.setTextColors(textColors);
        }
        adapter.setOnItemClickListener(pos -> {
            //调用接口传递点击的位置值和Item的信息
            if (itemListener != null) {
                // String.valueOf turns the CharSequence into plain text, so any styling on the
                // item is lost in what the listener receives.
                itemListener.onItemSelected(pos, String.valueOf(adapter.getItem(pos)));
            }
            // The dialog closes on every item tap, whether or not a listener is set.
            cancel();
        });
        rvBottomSelect.setAdapter(adapter);
        //禁用RecyclerView的嵌套滚动
        rvBottomSelect.setNestedScrollingEnabled(false);
        //设置底部弹出样式
        DialogUtils.setBottomStyle(this);
    }

    //Item选择监听
    public interface OnItemSelectListener {
        void onItemSelected(int index, String selectContent);
    }

    public interface OnCancelListener {
        void onCancel();
    }

    private class BottomSelectAdapter extends BaseRecyclerAdapter<CharSequence, RecyclerView.ViewHolder> {

        private int[] textColors;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((BottomSelectHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        BottomSelectAdapter(Context context) {
            super(context);
        }

        public BottomSelectHolder createItemHolder(ViewGroup parent, int viewType) {
            return new BottomSelectHolder(parent, R.layout.item_bottom_select);
        }


        // 颜色数量与Item数量一致时才生效
        private void setTextColors(int[] textColors) {
            // If the lengths do not match, the colors are ignored and the default text color
            // stays; for example, 3 items with 2 colors leave all 3 items uncolored.
            if (textColors == null || textColors.length != getSize()) {
                return;
            }

            this.textColors = textColors;
            notifyDataSetChanged();
        }


        public void bindItem(BottomSelectHolder holder, int pos) {
            // The same position indexes both items and textColors, which is why the lengths must
            // match.
            holder.contentView.setText(items.get(pos));
            if (textColors != null) {
                holder.contentView.setTextColor(ContextCompat.getColor(getContext(), textColors[pos]));
            }
            // The click listener is set again on each bind, capturing this item's position.
            holder.itemView.setOnClickListener(v -> notifyItemClicked(pos));
        }

    }

    //底部对话框比较简单，直接重写Adapter了。每个item就一个TextView
    public static class BottomSelectHolder extends BaseViewHolder<CharSequence> {
        public TextView contentView;

        public BottomSelectHolder(ViewGroup parent, int res) {
            super(parent, res);
            contentView = itemView.findViewById(R.id.tv_bottom_select_content);
        }
    }
}
