/*
 * Runs the first step of a load or unload: the user types or scans a truck plate and enters its
 * seat count, then moves on to the vehicle detail screen with a vehicle id. On each resume, the
 * vehicles already bound to the transport order are fetched. A typed plate is first matched
 * against them; an unmatched plate of seven or more characters is looked up so its seat count can
 * be filled in and locked. On Next, a matched plate opens the detail screen directly. When
 * loading, an unmatched plate is bound as a new vehicle, after uploading a scanned photo if there
 * is one, and the returned id is used.
 */
package com.telmemex.corvette.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telmemex.corvette.R;
import com.telmemex.corvette.app.adapter.PlateAdapter;
import com.telmemex.corvette.app.bean.VehicleSummary;
import com.telmemex.corvette.app.bean.request.PlateRecord;
import com.telmemex.corvette.app.bean.request.TransportOrderRecord;
import com.telmemex.corvette.app.bean.request.VehiclePlateInfo;
import com.telmemex.corvette.app.base.BaseActivity;
import com.telmemex.corvette.app.net.ErrorListener;
import com.telmemex.corvette.app.net.RxTransformers;
import com.telmemex.corvette.app.net.ServiceProvider;
import com.telmemex.corvette.app.net.ToastErrorListener;
import com.telmemex.corvette.app.util.CameraLauncher;
import com.telmemex.corvette.app.util.Logger;
import com.telmemex.corvette.app.util.SessionStore;
import com.telmemex.corvette.app.util.StringUtils;
import com.telmemex.corvette.app.image.ImageUploader;
import com.telmemex.corvette.app.view.CustomKeyboardEditText;
import com.telmemex.corvette.app.view.StatusView;
import com.telmemex.corvette.app.view.ToastUtil;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class LoadVerifyActivity extends BaseActivity {

    private StatusView statusOne;
    private StatusView statusTwo;
    private CustomKeyboardEditText plateInput;
    private EditText boardCountInput;
    private View vehicleContent;
    private RecyclerView carList;
    private TextView nextButton;

    private PlateAdapter vehicleAdapter;
    /**
     * Vehicles bound to the order as of the last response. Null until the first response arrives,
     * or when the response carries none.
     */
    private List<VehicleSummary> orderVehicles;

    private long transportOrderId;
    private boolean isLoad;
    /**
     * Set either by a list match or by a bind response, and passed on to the detail screen.
     */
    private long vehicleId;

    /**
     * Local path of the last scanned plate photo; stays null for typed plates.
     */
    private String imgPath;

    public static Intent getStartIntent(Context context, long orderId, boolean isLoad) {
        return new Intent(context, LoadVerifyActivity.class)
                .putExtra("is_load", isLoad)
                .putExtra("transport_order_id", orderId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_load_verify;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        readExtras();
        bindViews();
        setupView();
    }

    private void readExtras() {
        transportOrderId = getIntent().getLongExtra("transport_order_id", 0);
        isLoad = getIntent().getBooleanExtra("is_load", true);
    }

    private void bindViews() {
        statusOne = findViewById(R.id.sv_one);
        statusTwo = findViewById(R.id.sv_two);
        plateInput = findViewById(R.id.et_plate_number);
        boardCountInput = findViewById(R.id.et_board_count);
        vehicleContent = findViewById(R.id.rl_vehicle_content);
        carList = findViewById(R.id.rv_car_list);
        nextButton = findViewById(R.id.btn_next);

        // Fires on every text change, so each edit may re-match the list or start a lookup.
        plateInput.setOnTextChangeAfterListener(() -> {
            onPlateChanged();
        });
        View scanButton = findViewById(R.id.btn_scan);
        // The scan result comes back in onActivityResult.
        scanButton.setOnClickListener(v -> {
            CameraLauncher.openPlateCamera(this);
        });
        nextButton.setOnClickListener(v -> {
            // Checks run in this order: plate present, count present, plate length at least 7,
            // then the list match. For example, a 6-character plate with a count is rejected
            // before any matching.
            if (StringUtils.isBlank(plateInput.getText().toString())) {
                ToastUtil.show("请输入车牌号");
            } else if (StringUtils.isBlank(boardCountInput.getText().toString())) {
                ToastUtil.show("请输入板位数");
            } else if (plateInput.getText().toString().length() < 7) {
                ToastUtil.show("请输入正确的车牌号");
            } else if (!matchVehicleFromList()) {
                // In unload mode, only plates already bound to the order can proceed.
                if (isLoad) {
                    // A scanned photo is uploaded first, and its returned path is submitted, while
                    // imgPath keeps the local file for a retry. A typed plate is submitted without
                    // a photo.
                    if (StringUtils.isNotBlank(imgPath)) {
                        Disposable disposable = ImageUploader.upload(this, imgPath, new ImageUploader.UploadCallback() {
                            @Override
                            public void onSuccess(String imgPath) {
                                Logger.info("imgPath", imgPath);
                                submitVerify(imgPath);
                            }

                            @Override
                            public void onFailure() {
                                showContent();
                                ToastUtil.show("网络请求失败，请稍后重试");
                            }
                        });
                        disposables.add(disposable);
                    } else {
                        submitVerify(imgPath);
                    }
                } else {
                    ToastUtil.show("在当前运单中没有找到该板车");
                }
            } else {
                // A matched plate reuses the id that matchVehicleFromList just stored, without
                // sending a request.
                startActivity(VehicleDetailActivity
                        .newIntent(this, isLoad, vehicleId, transportOrderId));
            }
        });
    }

    private void setupView() {
        setupToolbarWithBack(isLoad ? "装车" : "卸车");

        statusOne.setStatus(1);
        statusTwo.setStatus(0);
        statusTwo.setStatusRemarkStr(isLoad ? "装车" : "卸车");

        // Hidden until loadOrderVehicles returns at least one vehicle.
        vehicleContent.setVisibility(View.GONE);

        // Two-column grid with nested scrolling off, so it moves with the page.
        carList.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));
        carList.setNestedScrollingEnabled(false);
        vehicleAdapter = new PlateAdapter(this);
        vehicleAdapter.setOrderId(transportOrderId);
        vehicleAdapter.setEditable(isLoad);
        carList.setAdapter(vehicleAdapter);
    }

    /**
     * Posts the order id behind the overlay. Both error paths hide the overlay, so the screen is
     * not left blocked.
     */
    private void loadOrderVehicles() {
        TransportOrderRecord condition = new TransportOrderRecord();
        condition.transportOrderId = transportOrderId;
        showProgressOverlay();
        Disposable disposable = ServiceProvider.getService()
                .queryBindVehicleList(condition)
                .compose(
                        RxTransformers.applyErrorHandling(this, new ToastErrorListener() {
                            @Override
                            public void onBusinessError(String errorCode, String errorMsg) {
                                super.onBusinessError(errorCode, errorMsg);
                                showContent();
                            }

                            @Override
                            public void onException(Throwable e) {
                                super.onException(e);
                                showContent();
                            }
                        }))
                .subscribe(result -> {
                    // The adapter is cleared before refilling, so repeated resumes add no
                    // duplicates. orderVehicles is replaced even by a null or empty result, and
                    // later matching then fails.
                    showContent();
                    orderVehicles = result.result;
                    vehicleAdapter.clear();
                    if (result.result != null && result.result.size() > 0) {
                        vehicleContent.setVisibility(View.VISIBLE);
                        vehicleAdapter.addAll(result.result);
                    } else {
                        vehicleContent.setVisibility(View.GONE);
                    }
                });
        disposables.add(disposable);
    }

    private void submitVerify(String plateImageUrl) {
        // The button stays disabled until the request ends, so repeated taps cannot send several
        // bind requests; every outcome re-enables it.
        nextButton.setEnabled(false);
        showProgressOverlay();

        VehiclePlateInfo condition = new VehiclePlateInfo();
        condition.operationCode = SessionStore.getOperateCode();
        condition.plateImageUrl = plateImageUrl;
        // The click handler has already rejected a blank count, and the text is parsed as a
        // decimal integer.
        condition.seatTotalCount = Integer.valueOf(boardCountInput.getText().toString());
        condition.plateNumber = plateInput.getText().toString();

        Disposable disposable = ServiceProvider.getService()
                .bindVehicle(condition)
                .compose(RxTransformers.applyErrorHandling(this, new ErrorListener() {
                    @Override
                    public void onBusinessError(String errorCode, String errorMsg) {
                        ToastUtil.show(errorMsg);
                        nextButton.setEnabled(true);
                        showContent();
                    }

                    @Override
                    public void onException(Throwable e) {
                        ToastUtil.show("网络请求失败，请稍后重试");
                        nextButton.setEnabled(true);
                        showContent();
                    }
                }))
                .subscribe(result -> {
                    // Stored here and also passed directly into the detail intent.
                    vehicleId = result.result;
                    nextButton.setEnabled(true);
                    showContent();
                    startActivity(
                            VehicleDetailActivity.newIntent(LoadVerifyActivity.this, isLoad, result.result, transportOrderId));
                });
        disposables.add(disposable);
    }

    /**
     * Compares the typed plate with each order vehicle by exact string equality. On a match it
     * records the vehicle id, fills the seat count and locks the field. Otherwise, including when
     * the list is empty, it unlocks the field and returns false.
     */
    private boolean matchVehicleFromList() {
        if (orderVehicles == null || orderVehicles.size() == 0) {
            boardCountInput.setEnabled(true);
            return false;
        }
        for (VehicleSummary vehicle : orderVehicles) {
            if (plateInput.getText().toString().equals(vehicle.plateNumber)) {
                vehicleId = vehicle.vehicleId;
                boardCountInput.setText(String.valueOf(vehicle.seatTotalCount));
                boardCountInput.setEnabled(false);
                return true;
            }
        }
        boardCountInput.setEnabled(true);
        return false;
    }

    private void onPlateChanged() {
        // A list match has already filled the count, so no lookup is needed.
        if (matchVehicleFromList())
            return;
        if (plateInput.getText().toString().length() < 7) {
            boardCountInput.setEnabled(true);
            return;
        }

        // Only a plate of seven or more characters that is not in the order list reaches this
        // lookup.
        showProgressOverlay();
        PlateRecord condition = new PlateRecord();
        condition.plateNumber = plateInput.getText().toString();
        Disposable disposable = ServiceProvider.getService()
                .queryVehicle(condition)
                .compose(RxTransformers.applyErrorHandling(this, new ToastErrorListener() {
                    // Unlike those in loadOrderVehicles, these overrides do not call super. A
                    // failed lookup hides the overlay and leaves the count editable.
                    @Override
                    public void onBusinessError(String errorCode, String errorMsg) {
                        showContent();
                        boardCountInput.setEnabled(true);
                    }

                    @Override
                    public void onException(Throwable e) {
                        showContent();
                        boardCountInput.setEnabled(true);
                    }
                }))
                .subscribe(result -> {
                    showContent();
                    // A count of 0 or more is filled in and locked. A negative count leaves the
                    // field editable with its current text.
                    if (result.result.seatTotalCount >= 0) {
                        boardCountInput.setText(String.valueOf(result.result.seatTotalCount));
                        boardCountInput.setEnabled(false);
                    } else
                        boardCountInput.setEnabled(true);
                });
        disposables.add(disposable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen resumes, so the order list is fetched again after returning
        // from another screen.
        loadOrderVehicles();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 291 with a non-null result is handled, and only when its extras hold a
        // non-blank plate number.
        if (resultCode != Activity.RESULT_OK)
            return;
        if (requestCode == 291 && data != null) {
            String license = data.getStringExtra("number");
            String path = data.getStringExtra("path");
            Logger.info("path", path);
            if (!StringUtils.isBlank(license)) {
                // The photo path is kept for the upload on Next, and the cursor is moved to the
                // end of the filled-in plate.
                imgPath = path;
                plateInput.setText(license);
                plateInput.setSelection(license.length());
            }
        }
    }
}
