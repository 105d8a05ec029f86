package com.telmemex.corvette.app.net;

import com.telmemex.corvette.app.bean.UploadTokenResult;
import com.telmemex.corvette.app.bean.VehicleDetail;
import com.telmemex.corvette.app.bean.VehicleSeats;
import com.telmemex.corvette.app.bean.VehicleSummary;
import com.telmemex.corvette.app.bean.TransportOrder;
import com.telmemex.corvette.app.bean.base.BaseResponse;
import com.telmemex.corvette.app.bean.base.TrackedBase;
import com.telmemex.corvette.app.bean.request.FullOperationRecord;
import com.telmemex.corvette.app.bean.request.OperationRecord;
import com.telmemex.corvette.app.bean.request.PlateRecord;
import com.telmemex.corvette.app.bean.request.TransportOrderRecord;
import com.telmemex.corvette.app.bean.request.UniqueNoRecord;
import com.telmemex.corvette.app.bean.request.VehicleOperation;
import com.telmemex.corvette.app.bean.request.VehiclePlateInfo;

import io.reactivex.c_2;

import java.util.List;

import retrofit2.a.o;

/**
 * GsonRequestBodyConverter writes each request bean as JSON, and it first sets ttId on any
 * TrackedBase.
 */
public interface ApiService {

    /**
     * This result is not wrapped in BaseResponse, so it goes with
     * RxTransformers.applyGenericErrorHandling, not applyErrorHandling.
     */
    @o(a = "/v1/common/qiniuAuthInfo.json")
    c_2<UploadTokenResult> getQiniuAuthInfo(@retrofit2.a.a_2 TrackedBase bean);

    @o(a = "/vehicle/bindVehicle.json")
    c_2<BaseResponse<Long>> bindVehicle(@retrofit2.a.a_2 VehiclePlateInfo bean);

    @o(a = "/vehicle/queryVehicle.json")
    c_2<BaseResponse<VehicleSummary>> queryVehicle(@retrofit2.a.a_2 PlateRecord bean);

    @o(a = "/vehicle/seat/car.json")
    c_2<BaseResponse<VehicleDetail>> querySeatCar(@retrofit2.a.a_2 UniqueNoRecord bean);

    @o(a = "/operator/getOrderByOperationCode.json")
    c_2<BaseResponse<TransportOrder>> getOrderByOperationCode(@retrofit2.a.a_2 OperationRecord bean);

    @o(a = "/vehicle/seatsDetail.json")
    c_2<BaseResponse<VehicleSeats>> getSeatsDetail(@retrofit2.a.a_2 VehicleOperation bean);

    @o(a = "/vehicle/queryBindVehicleList.json")
    c_2<BaseResponse<List<VehicleSummary>>> queryBindVehicleList(@retrofit2.a.a_2 TransportOrderRecord bean);

    /**
     * The data type is Object, so Gson decodes any payload into generic maps, lists or primitives;
     * a JSON number 5 arrives as the Double 5.0.
     */
    @o(a = "/vehicle/seat/loadingCar.json")
    c_2<BaseResponse<Object>> loadCar(@retrofit2.a.a_2 FullOperationRecord bean);

    @o(a = "/vehicle/seat/unloadCar.json")
    c_2<BaseResponse<Object>> unloadCar(@retrofit2.a.a_2 FullOperationRecord bean);

    @o(a = "/vehicle/seat/manualUnloadCar.json")
    c_2<BaseResponse<Object>> manualUnloadCar(@retrofit2.a.a_2 FullOperationRecord bean);
}
