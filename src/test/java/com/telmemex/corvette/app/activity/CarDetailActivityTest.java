/*
 * Drives the car confirmation screen as it is reached from a vehicle's seat screen. A VIN scan
 * result opens it, the option button submits load or unload, and the server's aboard list is
 * checked afterwards. The operate code set before each run selects the order: 123456 loads for
 * order 1001 and 333333 unloads for order 1003. confirm feeds the car screen's result back to the
 * seat screen, which then reloads so its counts can be asserted.
 */
package com.telmemex.corvette.app.activity;

import static com.telmemex.corvette.app.TestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telmemex.corvette.R;
import com.telmemex.corvette.app.TestSupport;
import com.telmemex.corvette.app.util.SessionStore;
import com.telmemex.corvette.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CarDetailActivityTest {

    private StubServer server;
    private VehicleDetailActivity seats;
    private File photo;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        // A temp file with known bytes, so the uploaded copy on the server can be compared byte
        // for byte.
        photo = File.createTempFile("vin", ".jpg");
        Files.write(photo.toPath(), "vin photo".getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Opens the seats of vehicle 1 and scans this VIN; returns the car screen that the scan opens.
     */
    private ShadowActivity.IntentForResult scanOnSeats(String code, boolean isLoad, long orderId, String vin) {
        SessionStore.setOperateCode(code);
        seats = Robolectric.buildActivity(VehicleDetailActivity.class,
                VehicleDetailActivity.newIntent(RuntimeEnvironment.getApplication(), isLoad, 1, orderId)).setup().get();
        // The scan button is pressed only once the seat screen has finished its first load.
        idleUntil(() -> seats.findViewById(R.id.view_progress).getVisibility() == View.GONE);
        seats.findViewById(R.id.btn_scan).performClick();
        // The camera answers request 292 with the VIN behind a label prefix and the photo path.
        TestSupport.cameraResult(seats, 292, new Intent().putExtra("vin_result", "VIN码:" + vin).putExtra("pic_path", photo.getPath()));
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        idleUntil(() -> (next[0] = shadowOf(seats).getNextStartedActivityForResult()) != null);
        // Also taking the plain started-activity entry keeps it from being picked up by a later
        // nextStarted call.
        shadowOf(seats).getNextStartedActivity();
        // 325 is the request code the seat screen uses to open the car screen.
        assertEquals(325, next[0].requestCode);
        return next[0];
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private CarDetailActivity confirm(ShadowActivity.IntentForResult opened, String toast) {
        CarDetailActivity car = Robolectric.buildActivity(CarDetailActivity.class, opened.intent).setup().get();
        car.findViewById(R.id.btn_option).performClick();
        idleUntil(car::isFinishing);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(car).getResultCode());
        // The finished car screen's result is delivered to the seat screen by hand, which triggers
        // its reload.
        shadowOf(seats).receiveResult(opened.intent, Activity.RESULT_OK, null);
        return car;
    }

    @Test
    public void confirmingLoadsTheCarOnTheSelectedSeatWithItsUploadedPhoto() throws Exception {
        ShadowActivity.IntentForResult opened = scanOnSeats("123456", true, 1001, "LSVAU2180N2100001");
        CarDetailActivity car = Robolectric.buildActivity(CarDetailActivity.class, opened.intent).setup().get();
        assertEquals("帕萨特 2026款", text(car, R.id.tv_car_name));
        assertEquals("公里数:\t15公里", text(car, R.id.tv_odometer));
        assertEquals("生产日期:\t2026-10-08", text(car, R.id.tv_year));
        assertEquals("车架号:\tLSVAU2180N2100001", text(car, R.id.tv_vin));
        // Two exam photos and one mass photo, as recorded for this car on the server.
        assertEquals(2, ((RecyclerView) car.findViewById(R.id.rv_exam_img)).getChildCount());
        assertEquals(1, ((RecyclerView) car.findViewById(R.id.rv_mass_img)).getChildCount());
        assertEquals("确认装车", text(car, R.id.btn_option));

        confirm(opened, "装车成功");
        // Vehicle 1 carried two cars before, so the newly loaded one is second in its aboard list,
        // on seat 2.
        StubServer.Aboard loaded = server.aboard(1).get(1);
        assertEquals(2, loaded.seatNo);
        assertEquals("LSVAU2180N2100001", loaded.vin);
        assertTrue(loaded.plateImgUrl.startsWith(server.uploadUrl()));
        // The photo's key is the URL minus the upload address, and the stored file must match the
        // local bytes.
        assertArrayEquals(Files.readAllBytes(photo.toPath()),
                server.file(loaded.plateImgUrl.substring(server.uploadUrl().length())));

        // The seat screen reloads and shows the change.
        idleUntil(() -> "3\t/\t\t7".equals(text(seats, R.id.tv_board_count)));
        assertEquals(3, ((RecyclerView) seats.findViewById(R.id.rv_car_list)).getChildCount());
    }

    @Test
    public void confirmingUnloadsTheCar() {
        ShadowActivity.IntentForResult opened = scanOnSeats("333333", false, 1003, "LGBH52E05PY300001");
        confirm(opened, "卸车成功");
        assertEquals(1, server.aboard(1).size());
        // Nothing of this order is left on the vehicle: the reload shows it empty (code 2035).
        idleUntil(() -> "0\t/\t\t7".equals(text(seats, R.id.tv_board_count)));
        assertEquals(View.VISIBLE, seats.findViewById(R.id.rl_unload_empty_hint).getVisibility());
    }

    @Test
    public void aTakenSeatIsRefused() {
        ShadowActivity.IntentForResult opened = scanOnSeats("123456", true, 1001, "LSVAU2180N2100002");
        // Seat 3 already holds a car, so the server refuses and the aboard count stays at two.
        opened.intent.putExtra("seat_no", 3);
        CarDetailActivity car = Robolectric.buildActivity(CarDetailActivity.class, opened.intent).setup().get();
        car.findViewById(R.id.btn_option).performClick();
        idleUntil(() -> "该板位已有车辆".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, server.aboard(1).size());
    }
}
