/*
 * Binds CarInfo items to item_simple_car_info rows, showing the model name, a color line and a
 * count line. The color line combines the outer and inner color names, depending on which of them
 * are blank.
 */
package com.telmemex.corvette.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telmemex.corvette.R;
import com.telmemex.corvette.app.bean.CarInfo;
import com.telmemex.corvette.app.util.StringUtils;

import java.util.Locale;

/**
 * 车辆摘要信息Adapter
 */
public class CarSummaryAdapter extends RecyclerArrayAdapter<CarInfo> {
    public CarSummaryAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new CarSummaryHolder(parent, R.layout.item_simple_car_info);
    }

    @Override
    public void OnBindViewHolder(BaseViewHolder holder, int position) {
        super.OnBindViewHolder(holder, position);
        CarSummaryHolder vh = (CarSummaryHolder) holder;
        CarInfo item = getItem(position);
        vh.nameText.setText(item.carModel);
        // setText resets the label first because the following calls append. Without it, a
        // recycled row would keep its previous colors. For example, outer 白 and inner 黑 give 白/黑,
        // only inner 黑 gives 黑, and both blank leave just the label.
        vh.colorText.setText("颜色:\t\t");
        if (StringUtils.isBlank(item.outerColorName)) {
            if (StringUtils.isNotBlank(item.innerColorName)) {
                vh.colorText.append(String.format("%s", item.innerColorName));
            }
        } else {
            vh.colorText.append(String.format("%s", item.outerColorName));
            if (StringUtils.isNotBlank(item.innerColorName)) {
                vh.colorText.append(String.format("/%s", item.innerColorName));
            }
        }
        // carAmount is formatted with %d, so it must be an integer type; for example, 3 shows as
        // 数量: 3辆.
        vh.countText.setText(String.format(Locale.getDefault(), "数量:\t\t%d辆", item.carAmount));
    }

    class CarSummaryHolder extends BaseViewHolder {
        private TextView nameText;
        private TextView colorText;
        private TextView countText;

        /**
         * Suppresses the lint check that flags findViewById calls resembling copy-paste mistakes.
         */
        @SuppressLint("CutPasteId")
        CarSummaryHolder(ViewGroup parent, int resId) {
            super(parent, resId);
            nameText = itemView.findViewById(R.id.tv_car_name);
            colorText = itemView.findViewById(R.id.tv_car_color);
            countText = itemView.findViewById(R.id.tv_car_count);
        }
    }
}
