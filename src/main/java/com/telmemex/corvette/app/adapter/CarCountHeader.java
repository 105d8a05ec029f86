/*
 * Supplies a header view for a RecyclerArrayAdapter list. It inflates item_car_info_header, and on
 * bind it casts the root view to a TextView and shows the vehicle total, with the number in
 * orange.
 */
package com.telmemex.corvette.app.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telmemex.corvette.R;
import com.telmemex.corvette.app.util.SpannableHelper;

/**
 * 车辆信息数量计数器
 */
public class CarCountHeader implements RecyclerArrayAdapter.ItemView {
    /**
     * 总车辆数量
     */
    private int count;

    /**
     * The count is fixed at construction, so showing a new total needs a new header instance.
     */
    public CarCountHeader(int count) {

        this.count = count;
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_car_info_header, parent, false);
    }

    /**
     * The layout's root view must be a TextView, or this cast throws ClassCastException.
     */
    @Override
    public void onBindView(View headerView) {
        ((TextView) headerView).setText(SpannableHelper.newBuilder("车辆信息\t(共")
                .append(String.valueOf(count)).setForegroundColor(Color.parseColor("#FF8903"))
                .append("辆)\t:")
                .build());
    }
}
