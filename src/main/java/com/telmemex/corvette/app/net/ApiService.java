/*
 * Declares the app's HTTP endpoints as a Retrofit interface, which ServiceProvider turns into a
 * live implementation. Every call is a POST. Its body bean is serialized to JSON by
 * GsonRequestBodyConverter, and its reply is parsed by GsonResponseBodyConverter. The result comes
 * back as an RxJava Observable that runs only when subscribed. Replies wrapped in BaseResponse are
 * meant for RxTransformers.applyErrorHandling, which drops unsuccessful results.
 */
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

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiService {

    /**
     * Its reply is not wrapped in BaseResponse, so it is paired with
     * RxTransformers.applyGenericErrorHandling instead.
     */
    @POST("/v1/common/qiniuAuthInfo.json")
    Observable<UploadTokenResult> getQiniuAuthInfo(@Body TrackedBase bean);

    /**
     * Each path starts with a slash, so Retrofit resolves it from the root of the base URL's host
     * and ignores any path in the base URL.
     */
    @POST("/vehicle/bindVehicle.json")
    Observable<BaseResponse<Long>> bindVehicle(@Body VehiclePlateInfo bean);

    @POST("/vehicle/queryVehicle.json")
    Observable<BaseResponse<VehicleSummary>> queryVehicle(@Body PlateRecord bean);

    @POST("/vehicle/seat/car.json")
    Observable<BaseResponse<VehicleDetail>> querySeatCar(@Body UniqueNoRecord bean);

    @POST("/operator/getOrderByOperationCode.json")
    Observable<BaseResponse<TransportOrder>> getOrderByOperationCode(@Body OperationRecord bean);

    @POST("/vehicle/seatsDetail.json")
    Observable<BaseResponse<VehicleSeats>> getSeatsDetail(@Body VehicleOperation bean);

    @POST("/vehicle/queryBindVehicleList.json")
    Observable<BaseResponse<List<VehicleSummary>>> queryBindVehicleList(@Body TransportOrderRecord bean);

    /**
     * The three load and unload calls share one request type and type their payload as Object, so
     * callers act on the result code rather than on parsed data.
     */
    @POST("/vehicle/seat/loadingCar.json")
    Observable<BaseResponse<Object>> loadCar(@Body FullOperationRecord bean);

    @POST("/vehicle/seat/unloadCar.json")
    Observable<BaseResponse<Object>> unloadCar(@Body FullOperationRecord bean);

    @POST("/vehicle/seat/manualUnloadCar.json")
    Observable<BaseResponse<Object>> manualUnloadCar(@Body FullOperationRecord bean);
}
