/*
 * Shows a transport order passed in the intent: its order number, consignee address, name and
 * phone, and a car list whose header shows the summed car count. The load and unload buttons fetch
 * the order again using the operation code held in SessionStore. LoadVerifyActivity opens only if
 * the fresh order allows the chosen step; otherwise a toast explains why.
 */
package com.telmemex.corvette.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telmemex.corvette.R;
import com.telmemex.corvette.app.adapter.CarCountHeader;
import com.telmemex.corvette.app.adapter.CarSummaryAdapter;
import com.telmemex.corvette.app.bean.CarInfo;
import com.telmemex.corvette.app.bean.TransportOrder;
import com.telmemex.corvette.app.bean.request.OperationRecord;
import com.telmemex.corvette.app.base.BaseActivity;
import com.telmemex.corvette.app.net.RxTransformers;
import com.telmemex.corvette.app.net.ServiceProvider;
import com.telmemex.corvette.app.net.ToastErrorListener;
import com.telmemex.corvette.app.util.SessionStore;
import com.telmemex.corvette.app.util.StringUtils;
import com.telmemex.corvette.app.view.ToastUtil;

import io.reactivex.disposables.Disposable;

/**
 * 物流运单-运单详情
 */

public class LogisticOrderDetailActivity extends BaseActivity {

	private TextView orderNoText;
	private TextView addressText;
	private TextView nameText;
	private TextView phoneText;
	private RecyclerView carList;
	private NestedScrollView scrollContent;

	/**
	 * Order shown on screen. It is first set from the intent extra, then replaced by the server
	 * copy each time load or unload is checked.
	 */
	private TransportOrder orderInfo;

	/**
	 * The extra key must match the one read back in readExtras; the order travels as a
	 * Serializable extra.
	 */
	public static Intent newIntent(Context context, TransportOrder info) {
		return new Intent(context, LogisticOrderDetailActivity.class).putExtra("logistic_order_info", info);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_order_detail;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		// Extras are read before showOrderInfo uses orderInfo, and views are bound before they are
		// filled.
		readExtras();
		bindViews();
		showOrderInfo();
	}

	private void readExtras() {
		orderInfo = (TransportOrder) getIntent().getSerializableExtra("logistic_order_info");
	}

	private void bindViews() {
		scrollContent = findViewById(R.id.sv_content);
		orderNoText = findViewById(R.id.tv_order_no);
		addressText = findViewById(R.id.tv_address);
		nameText = findViewById(R.id.tv_name);
		phoneText = findViewById(R.id.tv_phone);
		carList = findViewById(R.id.rv_car_list);
		findViewById(R.id.btn_exam).setOnClickListener(v -> {
		});
		findViewById(R.id.btn_load).setOnClickListener(v -> requestLoadVerify(true));
		findViewById(R.id.btn_unload).setOnClickListener(v -> requestLoadVerify(false));
	}

	private void showOrderInfo() {
		setupToolbarWithBack("畅途司机");

		// Without an order only the toolbar is set up. The text views keep their layout defaults
		// and the car list gets no adapter.
		if (orderInfo == null) {
			return;
		}

		orderNoText.setText(String.format("运单号:\t%s", orderInfo.orderNo));
		// A blank address hides its row entirely, while a blank name or phone still shows its
		// label followed by an empty value.
		if (StringUtils.isBlank(orderInfo.consigneeAddress)) {
			addressText.setVisibility(View.GONE);
		} else {
			addressText.setVisibility(View.VISIBLE);
			addressText.setText(orderInfo.consigneeAddress);
		}
		nameText.setText(String.format("联系人:%s", StringUtils.isBlank(orderInfo.consignee) ? "" : orderInfo.consignee));
		phoneText.setText(String.format("联系方式:%s", StringUtils.isBlank(orderInfo.consigneePhone) ? "" : orderInfo.consigneePhone));

		carList.setLayoutManager(createLinearLayoutManager());
		// The list sits inside a NestedScrollView, so its own nested scrolling is turned off and
		// it scrolls with the page.
		carList.setNestedScrollingEnabled(false);
		CarSummaryAdapter adapter = new CarSummaryAdapter(this);
		carList.setAdapter(adapter);

		// The header shows the sum of carAmount across the entries, not the number of entries:
		// amounts 3 and 2 give 5.
		int total = 0;
		for (CarInfo car : orderInfo.carInfoList) {
			total += car.carAmount;
		}
		CarCountHeader header = new CarCountHeader(total);
		adapter.addHeader(header);
		adapter.addAll(orderInfo.carInfoList);
	}

	/**
	 * isLoad chooses between the load check and the unload check on the same freshly fetched
	 * order. The operation code comes from SessionStore, where VerifyCodeActivity stored it after
	 * a successful submit.
	 */
	private void requestLoadVerify(boolean isLoad) {
		OperationRecord record = new OperationRecord();
		record.operationCode = SessionStore.getOperateCode();
		showProgressOverlay();
		Disposable disposable = ServiceProvider.getService()
				.getOrderByOperationCode(record)
				.compose(RxTransformers.applyErrorHandling(this, new ToastErrorListener() {
					@Override
					public void onBusinessError(String errorCode, String errorMessage) {
						super.onBusinessError(errorCode, errorMessage);
						// Each error path also calls showContent, so the progress overlay shown
						// above is removed.
						showContent();
					}

					@Override
					public void onException(Throwable e) {
						super.onException(e);
						showContent();
					}

				}))
				.subscribe(response -> {
					showContent();
					orderInfo = response.result;
					if (isLoad) {
						// LoadVerifyActivity opens only when the fresh order passes isLoaded or
						// isUnloaded for the requested mode; otherwise only a toast is shown.
						if (orderInfo.isLoaded()) {
							startActivity(LoadVerifyActivity.getStartIntent(LogisticOrderDetailActivity.this, orderInfo.transportOrderId, true));
						} else {
							ToastUtil.show("验车尚未完成,无法装车");
						}
					} else {
						if (orderInfo.isUnloaded()) {
							startActivity(LoadVerifyActivity.getStartIntent(LogisticOrderDetailActivity.this, orderInfo.transportOrderId, false));
						} else {
							ToastUtil.show("暂无可卸车辆");
						}
					}
				});
		disposables.add(disposable);
	}

}
