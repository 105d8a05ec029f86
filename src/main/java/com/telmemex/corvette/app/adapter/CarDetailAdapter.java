/*
 * Binds VehicleDetail items to item_car_detail rows. Each row shows either a normal block, when
 * the vehicle has a uniqueNo, or an error block, when uniqueNo is blank. It also shows a hint when
 * the vehicle's transportOrderId differs from the adapter's orderId. Taps go two ways: the unload
 * button reports the item to the listener, and a row tap opens CarDetailActivity only for this
 * order's vehicles that have a uniqueNo; other vehicles get a toast. Binding reads orderId and
 * editable, so set them before rows are bound or rebind afterwards.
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
import com.telmemex.corvette.app.activity.CarDetailActivity;
import com.telmemex.corvette.app.image.ImageLoader;
import com.telmemex.corvette.app.bean.VehicleDetail;
import com.telmemex.corvette.app.util.StringUtils;
import com.telmemex.corvette.app.view.ToastUtil;

import java.util.Locale;

public class CarDetailAdapter extends RecyclerArrayAdapter<VehicleDetail> {
    /**
     * Defaults to true; while true, the unload button stays hidden for vehicles with a blank
     * uniqueNo.
     */
    private boolean editable = true;
    /**
     * Defaults to 0 until setOrderId is called; it is compared with each item's transportOrderId.
     */
    private long orderId;

    public CarDetailAdapter(Context context) {
        super(context);
    }

    /**
     * May be null, in which case unload taps are ignored.
     */
    private OnCarClickListener listener;

    public void setListener(OnCarClickListener listener) {
        this.listener = listener;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new CarDetailHolder(parent, R.layout.item_car_detail);
    }

    @Override
    public void OnBindViewHolder(BaseViewHolder holder, final int position) {
        super.OnBindViewHolder(holder, position);
        CarDetailHolder vh = (CarDetailHolder) holder;
        final VehicleDetail item = getItem(position);
        vh.indexText.setText(String.valueOf(item.seatNo));

        // The normal and error blocks always take opposite visibility, so exactly one of them
        // shows.
        vh.normalContent.setVisibility(StringUtils.isBlank(item.uniqueNo) ? View.GONE : View.VISIBLE);
        vh.errorContent.setVisibility(StringUtils.isBlank(item.uniqueNo) ? View.VISIBLE : View.GONE);
        // The hint appears only for vehicles that belong to another transport order.
        vh.carHint.setVisibility(orderId == item.transportOrderId ? View.GONE : View.VISIBLE);

        if (StringUtils.isNotBlank(item.uniqueNo)) {
            vh.carName.setText(item.brandName);
            vh.carVin.setText(item.uniqueNo);
            vh.carInfo1.setText(item.modelName);
            // For example, an odometer of "1200" with a blank production date shows 1200公里 for
            // mileage and 无 for the date.
            vh.carInfo2.setText(String.format("公里数:\t%s\t\t\t生产日期:\t%s",
                    StringUtils.isBlank(item.odometer) ? "无" : item.odometer + "公里",
                    StringUtils.isBlank(item.productionDate) ? "无" : item.productionDate));
            vh.imgHint.setVisibility(View.VISIBLE);
            // A null image list counts as 0 photos.
            vh.imgHint.setText(String.format(Locale.getDefault(), "验车照%d张", item.examImages == null ? 0 : item.examImages.size()));
            // Only the first exam image is previewed, while the count above covers all of them;
            // without one, a recycled row's earlier picture is cleared.
            if (item.examImages != null && item.examImages.size() > 0) {
                ImageLoader.load(getContext(), item.examImages.get(0).imageUrl, vh.preview);
            } else {
                ImageLoader.load(getContext(), null, vh.preview);
            }
        } else {
            vh.imgHint.setVisibility(View.GONE);
            ImageLoader.load(getContext(), item.plateImageUrl, vh.preview);
            // The button is visible only when the adapter is not editable and the vehicle belongs
            // to this order. For example, editable=false with orderId 5 and transportOrderId 5
            // shows it; any other combination hides it.
            vh.unloadButton.setVisibility(editable || orderId != item.transportOrderId ? View.GONE : View.VISIBLE);
        }

        // The listener is re-attached on every bind, so it always reports the item most recently
        // bound to this row.
        vh.unloadButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCarClick(item);
            }
        });

        // A vehicle from another order only shows a toast. A vehicle of this order with a blank
        // uniqueNo does nothing on tap.
        vh.itemView.setOnClickListener(v -> {
            if (orderId == item.transportOrderId) {
                if (StringUtils.isNotBlank(item.uniqueNo)) {
                    getContext().startActivity(CarDetailActivity.newBoardIntent(getContext(), item));
                }
            } else {
                ToastUtil.show("该车辆不属于这个运单，无法操作");
            }
        });
    }

    public interface OnCarClickListener {
        void onCarClick(VehicleDetail vehicle);
    }

    /**
     * Looks up all child views once when the holder is created, so binds reuse the cached
     * references.
     */
    class CarDetailHolder extends BaseViewHolder {
        private TextView indexText;
        private View normalContent;
        private ImageView preview;
        private TextView imgHint;
        private TextView carName;
        private TextView carVin;
        private TextView carInfo1;
        private TextView carInfo2;
        private View errorContent;
        private TextView unloadButton;
        private TextView carHint;

        public CarDetailHolder(ViewGroup parent, int resId) {
            super(parent, resId);
            indexText = itemView.findViewById(R.id.tv_index);
            preview = itemView.findViewById(R.id.iv_preview);
            imgHint = itemView.findViewById(R.id.tv_img_hint);
            normalContent = itemView.findViewById(R.id.rl_normal_content);
            carName = itemView.findViewById(R.id.tv_car_name);
            carVin = itemView.findViewById(R.id.tv_car_vin);
            carInfo1 = itemView.findViewById(R.id.tv_car_info_1);
            carInfo2 = itemView.findViewById(R.id.tv_car_info_2);
            errorContent = itemView.findViewById(R.id.ll_error_content);
            unloadButton = itemView.findViewById(R.id.btn_custom_unload);
            carHint = itemView.findViewById(R.id.tv_car_hint);
        }
    }
}
