/*
 * Shows one transport vehicle's seats in load or unload mode, as chosen by the intent, and drives
 * scanning a car's VIN into a seat. onRetry fetches the seat data with the stored operation code.
 * showVehicleDetail then fills the header, builds two rows of seat boards (the second hidden for
 * small vehicles) and lists the seated cars. In load mode a free board is preselected. A camera
 * result leads through queryByVin to CarDetailActivity with the selected seat, and that screen's
 * result calls onRetry again. Tapping a listed car offers a manual unload, which also reloads on
 * success.
 */
package com.telmemex.corvette.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.telmemex.corvette.R;
import com.telmemex.corvette.app.adapter.CarDetailAdapter;
import com.telmemex.corvette.app.bean.VehicleDetail;
import com.telmemex.corvette.app.bean.VehicleSeats;
import com.telmemex.corvette.app.bean.request.FullOperationRecord;
import com.telmemex.corvette.app.bean.request.UniqueNoRecord;
import com.telmemex.corvette.app.bean.request.VehicleOperation;
import com.telmemex.corvette.app.base.BaseActivity;
import com.telmemex.corvette.app.net.ErrorListener;
import com.telmemex.corvette.app.net.RxTransformers;
import com.telmemex.corvette.app.net.ServiceProvider;
import com.telmemex.corvette.app.util.CameraLauncher;
import com.telmemex.corvette.app.util.DialogUtils;
import com.telmemex.corvette.app.util.Logger;
import com.telmemex.corvette.app.util.SessionStore;
import com.telmemex.corvette.app.util.SpannableHelper;
import com.telmemex.corvette.app.util.StringUtils;
import com.telmemex.corvette.app.view.BoardView;
import com.telmemex.corvette.app.view.StatusView;
import com.telmemex.corvette.app.view.ToastUtil;
import com.telmemex.corvette.app.view.dialog.ManualUnloadHintDialog;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VehicleDetailActivity extends BaseActivity implements CarDetailAdapter.OnCarClickListener {

	private StatusView statusOne;
	private StatusView statusTwo;
	private TextView plateNumberText;
	private TextView boardCountText;
	private View levelOneLayout;
	private TextView levelOneText;
	private LinearLayout boxOneLayout;
	private View sepLine;
	private View levelTwoLayout;
	private TextView levelTwoText;
	private LinearLayout boxTwoLayout;
	private View loadEmptyHint;
	private View unloadEmptyHint;
	private TextView scanButton;
	private TextView loadCompleteHint;
	private TextView rewardButton;
	private RecyclerView carList;
	private View statusContent;

	/**
	 * Last seat data from the server, or an emptied copy built when error code 2035 arrives in
	 * unload mode.
	 */
	private VehicleSeats vehicleSeats;
	private boolean isLoad;
	private long vehicleId;
	private long transportOrderId;
	private CarDetailAdapter seatAdapter;

	/**
	 * Boards in seat-number order: index i holds seat i + 1, first the top row and then the bottom
	 * row.
	 */
	private List<BoardView> boardViews;
	/**
	 * Boards per row. hasOddSeats marks that the last board of the bottom row has no real seat and
	 * is hidden.
	 */
	private int seatsPerRow;
	private boolean hasOddSeats;

	/**
	 * Photo path and VIN from the last camera result, passed on to CarDetailActivity.
	 */
	private String picPath;
	private String vinNumber;

	private ManualUnloadHintDialog seatDialog;

	/**
	 * Keys must match those read in readExtras.
	 */
	public static Intent newIntent(Context context, boolean isLoad, long vehicleId, long transportOrderId) {
		return new Intent(context, VehicleDetailActivity.class)
				.putExtra("is_load", isLoad)
				.putExtra("vehicle_id", vehicleId)
				.putExtra("transport_order_id", transportOrderId);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_vehicle_detail;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		readExtras();
		setupToolbarWithBack(isLoad ? "装车" : "卸车");
		bindViews();
		// The first load goes through onRetry, the same path used for every reload.
		onRetry();
	}

	@Override
	protected void onRetry() {
		super.onRetry();
		showProgress();
		VehicleOperation record = new VehicleOperation();
		record.operationCode = SessionStore.getOperateCode();
		record.vehicleId = vehicleId;
		Disposable disposable = ServiceProvider.getService()
				.getSeatsDetail(record)
				.compose(RxTransformers.applyErrorHandling(this, new ErrorListener() {

					@Override
					public void onBusinessError(String errorCode, String errorMessage) {
						// In unload mode, error code 2035 is shown as a vehicle with no seated
						// cars instead of an error page.
						if ("2035".equals(errorCode) && !isLoad) {
							if (vehicleSeats == null) {
								vehicleSeats = new VehicleSeats();
							}
							// Seats and the consumed count are cleared, so the screen shows the
							// unload empty hint and empty boards.
							vehicleSeats.seats = new ArrayList<>();
							vehicleSeats.seatConsumeCount = 0;
							showVehicleDetail();
							showContent();
						} else {
							showError(errorMessage);
						}

					}

					@Override
					public void onException(Throwable e) {
						showNetError();
					}
				}))
				.subscribe(response -> {
					if (response.result == null) {
						showEmpty();
					} else {
						showContent();
						vehicleSeats = response.result;
						showVehicleDetail();
					}
				});
		disposables.add(disposable);
	}

	private void readExtras() {
		// Missing extras default to load mode and zero ids.
		isLoad = getIntent().getBooleanExtra("is_load", true);
		vehicleId = getIntent().getLongExtra("vehicle_id", 0);
		transportOrderId = getIntent().getLongExtra("transport_order_id", 0);
	}

	private void bindViews() {
		statusContent = findViewById(R.id.ll_status_content);
		statusOne = findViewById(R.id.sv_one);
		statusTwo = findViewById(R.id.sv_two);
		plateNumberText = findViewById(R.id.tv_plate_number);
		boardCountText = findViewById(R.id.tv_board_count);
		levelOneLayout = findViewById(R.id.rl_level_one);
		levelOneText = findViewById(R.id.tv_level_one);
		boxOneLayout = findViewById(R.id.ll_board_box_one);
		sepLine = findViewById(R.id.view_sep_line);
		levelTwoLayout = findViewById(R.id.rl_level_two);
		levelTwoText = findViewById(R.id.tv_level_two);
		boxTwoLayout = findViewById(R.id.ll_board_box_two);
		loadEmptyHint = findViewById(R.id.rl_load_empty_hint);
		unloadEmptyHint = findViewById(R.id.rl_unload_empty_hint);
		carList = findViewById(R.id.rv_car_list);
		scanButton = findViewById(R.id.btn_scan);
		loadCompleteHint = findViewById(R.id.tv_load_complete_hint);
		rewardButton = findViewById(R.id.btn_reward);

		scanButton.setOnClickListener(v -> {
			// In unload mode with no consumed seats, only a toast is shown; load mode always opens
			// the VIN camera.
			if (isLoad || vehicleSeats.seatConsumeCount != 0) {
				CameraLauncher.openVinCamera(this);
			} else {
				ToastUtil.show("暂无可卸车辆");
			}

		});
	}

	private void showVehicleDetail() {
		// The progress status row appears only in load mode. Its second step shows status 2 once
		// allLoadedWithCurrentOrder is set, otherwise status 1.
		statusContent.setVisibility(isLoad ? View.VISIBLE : View.GONE);
		if (isLoad) {
			statusOne.setStatus(2);
			statusTwo.setStatus(vehicleSeats.allLoadedWithCurrentOrder ? 2 : 1);
		}
		plateNumberText.setText(vehicleSeats.vehiclePlateNumber);

		// Consumed seats appear in orange before "/ total", so 3 of 8 reads "3 / 8".
		boardCountText.setText(SpannableHelper.newBuilder(String.valueOf(vehicleSeats.seatConsumeCount))
				.setForegroundColor(ContextCompat.getColor(this, R.color.orange_FF8903))
				.append(String.format(Locale.getDefault(), "\t/\t\t%d", vehicleSeats.seatTotalCount))
				.build());

		// Under five seats the vehicle gets a single centered row labeled as one level; otherwise
		// there are two rows, labeled upper and lower.
		if (vehicleSeats.seatTotalCount < 5) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) levelOneLayout.getLayoutParams();
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			levelOneLayout.setLayoutParams(params);
			levelOneText.setText("单层");
			sepLine.setVisibility(View.GONE);
			levelTwoLayout.setVisibility(View.GONE);
		} else {
			levelOneText.setText("上层");
			sepLine.setVisibility(View.VISIBLE);
			levelTwoLayout.setVisibility(View.VISIBLE);
			levelTwoText.setText("下层");
		}

		buildBoards();
		layoutBoards();

		// A new adapter is made on each reload. It is editable only in load mode, and its listener
		// sends car taps to onCarClick.
		carList.setLayoutManager(createLinearLayoutManager());
		carList.setNestedScrollingEnabled(false);
		seatAdapter = new CarDetailAdapter(this);
		seatAdapter.setOrderId(transportOrderId);
		seatAdapter.setListener(this);
		seatAdapter.setEditable(isLoad);
		carList.setAdapter(seatAdapter);
		seatAdapter.clear();
		// With no seated cars the list is hidden, and the empty hint for the current mode is shown
		// instead.
		if (vehicleSeats.seats != null && vehicleSeats.seats.size() > 0) {
			seatAdapter.addAll(vehicleSeats.seats);
			carList.setVisibility(View.VISIBLE);
			loadEmptyHint.setVisibility(View.GONE);
			unloadEmptyHint.setVisibility(View.GONE);
		} else {
			carList.setVisibility(View.GONE);
			if (isLoad) {
				loadEmptyHint.setVisibility(View.VISIBLE);
			} else {
				unloadEmptyHint.setVisibility(View.VISIBLE);
			}
		}
		if (isLoad) {
			// In load mode the scan button hides once every seat is consumed or all cars of this
			// order are loaded; unload mode always shows it.
			scanButton.setVisibility(vehicleSeats.allLoadedWithCurrentOrder || vehicleSeats.seatConsumeCount == vehicleSeats.seatTotalCount ? View.GONE : View.VISIBLE);
		} else {
			scanButton.setVisibility(View.VISIBLE);
		}
	}

	private void buildBoards() {
		// Row size: under five seats, all seats go in one row; otherwise half the seats, rounded
		// up, so 7 seats give 4 per row and 8 seats give 4.
		if (vehicleSeats.seatTotalCount < 5) {
			seatsPerRow = vehicleSeats.seatTotalCount;
		} else {
			hasOddSeats = vehicleSeats.seatTotalCount % 2 != 0;
			seatsPerRow = hasOddSeats ? (vehicleSeats.seatTotalCount / 2 + 1) : vehicleSeats.seatTotalCount / 2;
		}
		boardViews = new ArrayList<>();
		for (int i = 0; i < seatsPerRow; i++) {
			BoardView view = new BoardView(this);
			view.setSeatNo(i + 1);
			view.setOnClickListener(v -> {
				// Only a free board (status 0) can be picked, and only in load mode.
				if (isLoad && view.getStatus() == 0) {
					selectSeat(view.getSeatNo());
				}
			});
			boardViews.add(view);
		}
		// Second-row numbers continue after the first row: with 4 per row it holds seats 5 to 8.
		if (vehicleSeats.seatTotalCount >= seatsPerRow) {
			for (int i = 0; i < seatsPerRow; i++) {
				BoardView view = new BoardView(this);
				view.setSeatNo(i + 1 + seatsPerRow);
				view.setOnClickListener(v -> {
					if (isLoad && view.getStatus() == 0) {
						selectSeat(view.getSeatNo());
					}
				});
				boardViews.add(view);
			}
		}
		// Seats holding a car get status 2 and can't be picked. seatNo is 1-based, so seat 3 sets
		// index 2.
		for (VehicleDetail car : vehicleSeats.seats) {
			boardViews.get(car.seatNo - 1).setStatus(2);
		}
	}

	private void layoutBoards() {
		// Each board is followed by an equal-weight Space, so boards and gaps share the row width
		// evenly.
		boxOneLayout.removeAllViews();
		for (int i = 0; i < seatsPerRow; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
			boxOneLayout.addView(boardViews.get(i), params);
			params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
			boxOneLayout.addView(new Space(this), params);
		}
		if (boardViews.size() > seatsPerRow) {
			boxTwoLayout.removeAllViews();
			for (int i = seatsPerRow; i < boardViews.size(); i++) {
				BoardView view = boardViews.get(i);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
				// With an odd total, the last bottom-row board has no real seat. It stays
				// INVISIBLE so it still takes its space and keeps the rows aligned; with 7 seats,
				// board 8 is hidden.
				view.setVisibility(hasOddSeats && i == boardViews.size() - 1 ? View.INVISIBLE : View.VISIBLE);
				boxTwoLayout.addView(view, params);
				params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
				boxTwoLayout.addView(new Space(this), params);
			}
		}
		if (isLoad) {
			// Preselect the first board that holds no car.
			selectSeat(-1);
		}
	}

	/**
	 * Looks up the scanned VIN. A found car opens CarDetailActivity for request 325 with the
	 * selected seat, photo and load flag; a car that isn't found brings up an alert.
	 */
	private void queryByVin() {
		showProgressOverlay();
		UniqueNoRecord record = new UniqueNoRecord();
		record.carUniqueNo = vinNumber;
		record.operationCode = SessionStore.getOperateCode();
		Disposable disposable = ServiceProvider.getService()
				.querySeatCar(record)
				.compose(RxTransformers.applyErrorHandling(this, new ErrorListener() {
					@Override
					public void onBusinessError(String errorCode, String errorMessage) {
						ToastUtil.show(errorMessage);
						showContent();
					}

					@Override
					public void onException(Throwable e) {
						ToastUtil.show(R.string.common_net_error_msg);
						showContent();
					}
				}))
				.subscribe(response -> {
					showContent();
					if (response.result == null) {
						DialogUtils.showAlertDialog(this, "", String.format("在当前运单中没有找到该车架号[%s]的商品车", vinNumber), "确认", (dialog, which) -> dialog.dismiss());
					} else {
						startActivityForResult(CarDetailActivity.newLoadIntent(this, response.result, getSelectedSeat(), picPath, vehicleId, isLoad), 325);
					}
				});
		disposables.add(disposable);
	}

	/**
	 * seatNo -1 marks only the first board without a car as selected, then stops. Any other number
	 * selects that board and resets every other free board to 0. Boards with status 2 are never
	 * changed.
	 */
	private void selectSeat(int seatNo) {
		for (BoardView view : boardViews) {
			if (seatNo != -1) {
				if (view.getStatus() != 2) {
					view.setStatus(view.getSeatNo() == seatNo ? 1 : 0);
				}
			} else if (view.getStatus() != 2) {
				view.setStatus(1);
				break;
			}
		}
	}

	/**
	 * Returns the number of the first board with status 1, or -1 when none is selected.
	 */
	private int getSelectedSeat() {
		int seatNo = -1;
		for (BoardView view : boardViews) {
			if (view.getStatus() == 1) {
				seatNo = view.getSeatNo();
				break;
			}
		}
		return seatNo;
	}

	/**
	 * Manually unloads the car in the given detail's seat. On success the whole screen reloads
	 * through onRetry.
	 */
	private void unloadSeat(VehicleDetail detail) {
		FullOperationRecord record = new FullOperationRecord();
		record.vehicleId = vehicleId;
		record.seatNo = detail.seatNo;
		record.operationCode = SessionStore.getOperateCode();
		showProgressOverlay();
		Disposable disposable = ServiceProvider.getService()
				.manualUnloadCar(record)
				.compose(RxTransformers.applyErrorHandling(this, new ErrorListener() {
					@Override
					public void onBusinessError(String errorCode, String errorMessage) {
						ToastUtil.show(errorMessage);
						showContent();
					}

					@Override
					public void onException(Throwable e) {
						ToastUtil.show(R.string.common_net_error_msg);
						showContent();
					}
				}))
				.subscribe(response -> {
					showContent();
					ToastUtil.show("手动卸车成功");
					onRetry();
				});
		disposables.add(disposable);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 292 is read as a camera result carrying vin_result and pic_path extras. Request
		// 325 comes back from CarDetailActivity and reloads the seats.
		if (resultCode == RESULT_OK) {
			if (requestCode == 292) {
				if (data != null) {
					String vinResult = data.getStringExtra("vin_result");
					String picPathResult = data.getStringExtra("pic_path");
					// Only a result carrying this prefix gives vinNumber, with the prefix
					// stripped off; any other result clears the VIN of an earlier scan.
					vinNumber = null;
					if (vinResult.contains("VIN码:")) {
						vinNumber = vinResult.replace("VIN码:", "");
						Logger.info("vinNum", vinNumber);
					}
					// A scan without a photo path is rejected. With a photo but no VIN, load mode
					// still goes on to CarDetailActivity with the photo, while unload mode asks
					// for a new scan.
					if (StringUtils.isBlank(picPathResult)) {
						ToastUtil.show("未获取到车架号信息,请重新扫描");
					} else {
						picPath = picPathResult;
						Logger.info("picPath", picPathResult);
						if (StringUtils.isBlank(vinNumber)) {
							if (isLoad) {
								startActivityForResult(CarDetailActivity.newVinErrorIntent(this, picPath, getSelectedSeat(), vehicleId), 325);
							} else {
								ToastUtil.show("未获取到车架号信息,请重新扫描");
							}
						} else {
							queryByVin();
						}
					}
				}
			} else if (requestCode == 325) {
				onRetry();
			}
		}

	}

	@Override
	public void onCarClick(VehicleDetail detail) {
		// One dialog is reused for every tap. It gets the tapped car's details and is shown unless
		// it is already open.
		if (seatDialog == null) {
			seatDialog = new ManualUnloadHintDialog(this, this::unloadSeat);
		}
		seatDialog.setInfo(detail);
		if (!seatDialog.isShowing()) {
			seatDialog.show();
		}
	}

}
