/*
 * Shows one vehicle's details and, unless opened in detail-only mode, lets the user confirm a load
 * or unload of it. One of three intent factories sets the mode in extras, and initViews reads
 * them, binds views and renders one of three layouts: a VIN photo, the vehicle's text fields and
 * image grids, or an empty state. Tapping the option button uploads the VIN image and replaces
 * vinImgUrl with the returned path. submitStatus then posts a load or unload record and finishes
 * with RESULT_OK on success.
 */
package com.telmemex.corvette.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmemex.corvette.R;
import com.telmemex.corvette.app.adapter.ImageAdapter;
import com.telmemex.corvette.app.bean.VehicleDetail;
import com.telmemex.corvette.app.bean.request.FullOperationRecord;
import com.telmemex.corvette.app.base.BaseActivity;
import com.telmemex.corvette.app.net.ErrorListener;
import com.telmemex.corvette.app.net.RxTransformers;
import com.telmemex.corvette.app.net.ServiceProvider;
import com.telmemex.corvette.app.util.Logger;
import com.telmemex.corvette.app.util.SessionStore;
import com.telmemex.corvette.app.util.StringUtils;
import com.telmemex.corvette.app.image.ImageLoader;
import com.telmemex.corvette.app.image.ImageUploader;
import com.telmemex.corvette.app.view.ToastUtil;

import io.reactivex.disposables.Disposable;

public class CarDetailActivity extends BaseActivity {

    private NestedScrollView contentScroll;
    private ImageView vinImage;
    private View infoLayout;
    private TextView carNameText;
    private TextView odometerText;
    private TextView yearText;
    private TextView vinText;
    private View examImgLayout;
    private RecyclerView examImgList;
    private View massImgLayout;
    private RecyclerView massImgList;
    private TextView optionButton;

    /**
     * Mode state is read once from the intent extras. vinImgUrl is also overwritten with the
     * uploaded path before submitStatus reads it.
     */
    private VehicleDetail boardInfo;
    private String vinImgUrl;
    /**
     * seatNo is sent only on the load path of submitStatus, while vehicleId is sent on both paths.
     */
    private int seatNo;
    private long vehicleId;
    /**
     * isError selects the VIN-photo layout and, when loading, leaves carUniqueNo unset.
     * isJustDetail hides the option button, and isLoad picks the button's label and the service
     * call.
     */
    private boolean isLoad;
    private boolean isError;
    private boolean isJustDetail;

    /**
     * Read-only view of a known vehicle. is_just_detail hides the option button, so no upload or
     * submit can start, and is_load is left to its default.
     */
    public static Intent newBoardIntent(Context context, VehicleDetail boardInfo) {
        return new Intent(context, CarDetailActivity.class)
                .putExtra("board_info", boardInfo)
                .putExtra("is_error", false)
                .putExtra("is_just_detail", true);
    }

    /**
     * Opens the VIN-photo layout with no board info. Confirming runs the load path of
     * submitStatus, which skips carUniqueNo because is_error is true here.
     */
    public static Intent newVinErrorIntent(Context context, String vinImgUrl, int seatNo, long vehicleId) {
        return new Intent(context, CarDetailActivity.class)
                .putExtra("vin_img_url", vinImgUrl)
                .putExtra("seat_no", seatNo)
                .putExtra("vehicle_id", vehicleId)
                .putExtra("is_load", true)
                .putExtra("is_error", true)
                .putExtra("is_just_detail", false);
    }

    /**
     * Full layout with board info. isLoad chooses between the loadCar and unloadCar requests and
     * sets the button's label.
     */
    public static Intent newLoadIntent(Context context, VehicleDetail boardInfo, int seatNo, String vinImgUrl, long vehicleId, boolean isLoad) {
        return new Intent(context, CarDetailActivity.class)
                .putExtra("board_info", boardInfo)
                .putExtra("seat_no", seatNo)
                .putExtra("vin_img_url", vinImgUrl)
                .putExtra("vehicle_id", vehicleId)
                .putExtra("is_load", isLoad)
                .putExtra("is_error", false)
                .putExtra("is_just_detail", false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_detail;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Must run before renderDetail, which branches on these fields. If an extra is missing,
        // the flags default to load, error and detail-only.
        readExtras();
        bindViews();
        renderDetail();
    }

    private void readExtras() {
        // Null when the extra is absent, as with newVinErrorIntent. That intent also sets
        // is_error, so renderDetail takes the photo branch and never reads the board fields.
        boardInfo = (VehicleDetail) getIntent().getSerializableExtra("board_info");
        vinImgUrl = getIntent().getStringExtra("vin_img_url");
        seatNo = getIntent().getIntExtra("seat_no", 0);
        vehicleId = getIntent().getLongExtra("vehicle_id", 0);
        isLoad = getIntent().getBooleanExtra("is_load", true);
        isError = getIntent().getBooleanExtra("is_error", true);
        isJustDetail = getIntent().getBooleanExtra("is_just_detail", true);
    }

    private void bindViews() {
        contentScroll = findViewById(R.id.sv_content);
        vinImage = findViewById(R.id.iv_vin);
        infoLayout = findViewById(R.id.rl_info);
        carNameText = findViewById(R.id.tv_car_name);
        odometerText = findViewById(R.id.tv_odometer);
        yearText = findViewById(R.id.tv_year);
        vinText = findViewById(R.id.tv_vin);
        examImgLayout = findViewById(R.id.rl_exam_img);
        examImgList = findViewById(R.id.rv_exam_img);
        massImgLayout = findViewById(R.id.rl_mass_img);
        massImgList = findViewById(R.id.rv_mass_img);
        optionButton = findViewById(R.id.btn_option);

        // Shows the overlay before the upload. Each callback calls showContent, and success goes
        // on to submitStatus, which shows the overlay again for the request.
        optionButton.setOnClickListener(v -> {
            showProgressOverlay();
            Disposable disposable = ImageUploader.upload(
                    CarDetailActivity.this,
                    vinImgUrl,
                    new ImageUploader.UploadCallback() {
                        @Override
                        public void onSuccess(String imgPath) {
                            // submitStatus sends vinImgUrl as carPlateImgUrl, so it must hold the
                            // uploaded path before that call.
                            vinImgUrl = imgPath;
                            showContent();
                            Logger.info("httpUrl", vinImgUrl);
                            submitStatus();
                        }

                        @Override
                        public void onFailure() {
                            showContent();
                            ToastUtil.show("网络异常，请稍后重试");
                        }
                    });
            assert disposable != null;
            // Tracked in the inherited disposables collection alongside the request subscriptions.
            disposables.add(disposable);
        });
    }

    private void renderDetail() {
        setupToolbarWithBack("车辆详情");
        // Four outcomes. An error with no URL, or a normal view with no board info, shows the
        // empty state. An error with a URL shows only the VIN photo. Otherwise the text fields and
        // grids are filled.
        if (isError) {
            if (StringUtils.isBlank(vinImgUrl)) {
                showEmpty();
            } else {
                infoLayout.setVisibility(View.GONE);
                examImgLayout.setVisibility(View.GONE);
                massImgLayout.setVisibility(View.GONE);
                vinImage.setVisibility(View.VISIBLE);
                ImageLoader.load(this, vinImgUrl, vinImage);
            }
        } else {
            if (boardInfo == null) {
                showEmpty();
            } else {
                vinImage.setVisibility(View.GONE);
                if (StringUtils.isNotBlank(boardInfo.modelName)) {
                    carNameText.setVisibility(View.VISIBLE);
                    carNameText.setText(boardInfo.modelName);
                } else {
                    carNameText.setVisibility(View.GONE);
                }
                // A blank value shows a placeholder instead. For example, an odometer of "1200" is
                // shown as 1200 followed by the distance unit.
                odometerText.setText(
                        String.format("公里数:\t%s",
                                StringUtils.isBlank(boardInfo.odometer) ? "无" : boardInfo.odometer + "公里"));
                yearText.setText(
                        String.format("生产日期:\t%s",
                                StringUtils.isBlank(boardInfo.productionDate) ? "无" : boardInfo.productionDate));
                vinText.setText(
                        String.format("车架号:\t%s",
                                StringUtils.isBlank(boardInfo.uniqueNo) ? "无" : boardInfo.uniqueNo));

                // exam img
                if (boardInfo.examImages != null && boardInfo.examImages.size() != 0) {
                    examImgLayout.setVisibility(View.VISIBLE);

                    // Nested scrolling is off, so the grid moves with the outer NestedScrollView
                    // instead of scrolling on its own.
                    examImgList.setNestedScrollingEnabled(false);
                    examImgList.setLayoutManager(new GridLayoutManager(this,3, GridLayoutManager.VERTICAL, false));
                    ImageAdapter adapter = new ImageAdapter(this, false);
                    examImgList.setAdapter(adapter);

                    adapter.addAll(boardInfo.examImages);
                } else {
                    examImgLayout.setVisibility(View.GONE);
                }

                // mass img
                if (boardInfo.massLossImages != null && boardInfo.massLossImages.size() != 0) {
                    massImgLayout.setVisibility(View.VISIBLE);

                    massImgList.setNestedScrollingEnabled(false);
                    massImgList.setLayoutManager(new GridLayoutManager(this,3, GridLayoutManager.VERTICAL, false));
                    ImageAdapter adapter = new ImageAdapter(this, true);
                    massImgList.setAdapter(adapter);

                    adapter.addAll(boardInfo.massLossImages);
                } else {
                    massImgLayout.setVisibility(View.GONE);
                }
            }
        }
        // Runs in every branch, including the empty state, so the button's visibility and label
        // always follow the mode flags.
        optionButton.setVisibility(isJustDetail ? View.GONE : View.VISIBLE);
        optionButton.setText(isLoad ? "确认装车" : "确认卸车");
    }

    private void submitStatus() {
        // operationCode comes from the session store, and carPlateImgUrl is the path set by the
        // upload callback.
        FullOperationRecord arg = new FullOperationRecord();
        arg.vehicleId = vehicleId;
        arg.operationCode = SessionStore.getOperateCode();
        arg.carPlateImgUrl = vinImgUrl;

        showProgressOverlay();

        if (isLoad) {
            // On load, carUniqueNo is filled only when board info was passed; the VIN-error intent
            // carries none.
            arg.seatNo = seatNo;
            if (!isError) {
                arg.carUniqueNo = boardInfo.uniqueNo;
            }
            Disposable disposable = ServiceProvider.getService().loadCar(arg)
                    .compose(RxTransformers.applyErrorHandling(this, new ErrorListener() {
                        @Override
                        public void onBusinessError(String errorCode, String errorMsg) {
                            ToastUtil.show(errorMsg);
                            showContent();
                        }

                        @Override
                        public void onException(Throwable e) {
                            ToastUtil.show(R.string.common_net_error_msg);
                            showContent();
                        }
                    })).subscribe(voidBaseResponse -> {
                        ToastUtil.show(isLoad ? "装车成功" : "卸车成功");
                        // RESULT_OK reaches a caller that started this screen for a result; the
                        // screen then closes.
                        setResult(Activity.RESULT_OK);
                        finish();
                    });
            disposables.add(disposable);
        } else {
            // The unload path sends the board's uniqueNo and no seat number.
            arg.carUniqueNo = boardInfo.uniqueNo;
            Disposable disposable = ServiceProvider.getService().unloadCar(arg)
                    .compose(RxTransformers.applyErrorHandling(this, new ErrorListener() {
                        @Override
                        public void onBusinessError(String errorCode, String errorMsg) {
                            ToastUtil.show(errorMsg);
                            showContent();
                        }

                        @Override
                        public void onException(Throwable e) {
                            ToastUtil.show(R.string.common_net_error_msg);
                            showContent();
                        }
                    })).subscribe(voidBaseResponse -> {
                        ToastUtil.show(isLoad ? "装车成功" : "卸车成功");
                        setResult(Activity.RESULT_OK);
                        finish();
                    });
            disposables.add(disposable);
        }
    }
}
