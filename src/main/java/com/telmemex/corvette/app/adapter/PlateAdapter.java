/*
 * Binds VehicleSummary items to item_vehicle_info rows, showing the plate number and the seat
 * total. A tap on a row does nothing.
 */
package com.telmemex.corvette.app.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telmemex.corvette.R;
import com.telmemex.corvette.app.bean.VehicleSummary;

import java.util.Locale;

public class PlateAdapter extends RecyclerArrayAdapter<VehicleSummary> {
    private long orderId;
    private boolean editable;

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public PlateAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlateHolder(parent, R.layout.item_vehicle_info);
    }

    @Override
    public void OnBindViewHolder(BaseViewHolder holder, final int position) {
        super.OnBindViewHolder(holder, position);
        PlateHolder vh = (PlateHolder) holder;
        VehicleSummary item = getItem(position);
        vh.plateText.setText(item.plateNumber);
        // For example, a seatTotalCount of 3 shows as 3板.
        vh.boardCountText.setText(String.format(Locale.getDefault(), "%d板", item.seatTotalCount));
        // Setting even an empty listener marks the row clickable, so taps are consumed here
        // without any effect.
        vh.itemView.setOnClickListener(v -> {
            // 暂不处理点击
        });
    }

    /**
     * Caches the plate and count text views when the holder is created.
     */
    class PlateHolder extends BaseViewHolder {
        private TextView plateText;
        private TextView boardCountText;

        public PlateHolder(ViewGroup parent, int resId) {
            super(parent, resId);
            plateText = itemView.findViewById(R.id.tv_plate_number);
            boardCountText = itemView.findViewById(R.id.tv_board_count);
        }
    }
}
