/*
 * Exercises the plate check screen for order 1001, which comes before a vehicle's seat screen. A
 * plate belonging to the order fills and locks the seat count at once. A plate the server knows
 * elsewhere is looked up, then bound to the order on submit. An unknown plate leaves the count
 * open and is registered on submit, but only when loading. The next button checks plate and count
 * before anything is sent; a successful submit opens VehicleDetailActivity with the vehicle's id.
 */
package com.telmemex.corvette.app.activity;

import static com.telmemex.corvette.app.TestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LoadVerifyActivityTest {

    private StubServer server;
    private LoadVerifyActivity activity;
    private EditText plate;
    private EditText count;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        // The operate code picks the order on the server; 123456 is order 1001.
        SessionStore.setOperateCode("123456");
    }

    private void open(boolean isLoad) {
        Intent intent = LoadVerifyActivity.getStartIntent(RuntimeEnvironment.getApplication(), 1001, isLoad);
        activity = Robolectric.buildActivity(LoadVerifyActivity.class, intent).setup().get();
        plate = activity.findViewById(R.id.et_plate_number);
        count = activity.findViewById(R.id.et_board_count);
        // open returns only after the order's vehicles have loaded into the list.
        idleUntil(() -> ((RecyclerView) activity.findViewById(R.id.rv_car_list)).getChildCount() > 0);
    }

    private Intent next() {
        activity.findViewById(R.id.btn_next).performClick();
        Intent next = TestSupport.nextStarted(activity);
        // next() fails unless the started screen is the seat screen.
        assertEquals(VehicleDetailActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void aPlateOfTheOrderFillsAndLocksItsSeatCountAndOpensItsSeats() {
        open(true);
        RecyclerView list = activity.findViewById(R.id.rv_car_list);
        assertEquals("沪A12345", ((TextView) list.getChildAt(0).findViewById(R.id.tv_plate_number)).getText().toString());
        assertEquals("7板", ((TextView) list.getChildAt(0).findViewById(R.id.tv_board_count)).getText().toString());
        assertEquals(2, list.getChildCount());
        assertEquals("沪B54321", ((TextView) list.getChildAt(1).findViewById(R.id.tv_plate_number)).getText().toString());

        plate.setText("沪A12345");
        // The count is set as soon as the text changes, before any looper idling.
        assertEquals("7", count.getText().toString());
        assertFalse(count.isEnabled());
        Intent next = next();
        assertEquals(1L, next.getLongExtra("vehicle_id", 0));
        assertTrue(next.getBooleanExtra("is_load", false));
    }

    @Test
    public void aKnownPlateOutsideTheOrderIsLookedUpThenBound() {
        open(true);
        plate.setText("苏E67890");
        // This plate is not in the order, so the count arrives only after the server lookup
        // answers: 4 seats.
        idleUntil(() -> "4".equals(count.getText().toString()));
        assertFalse(count.isEnabled());
        assertEquals(2L, next().getLongExtra("vehicle_id", 0));
        // Submitting bound the known vehicle, id 2, to order 1001 on the server.
        assertTrue(server.vehicle("苏E67890").orders.contains(1001L));
    }

    @Test
    public void aNewPlateIsRegisteredWhenLoading() {
        open(true);
        plate.setText("浙C11111");
        // For an unknown plate the lookup finds nothing and leaves the count editable; waiting for
        // the progress to end avoids typing while the lookup runs.
        idleUntil(() -> count.isEnabled() && activity.findViewById(R.id.view_progress).getVisibility() == View.GONE);
        count.setText("6");
        long id = next().getLongExtra("vehicle_id", 0);
        StubServer.Vehicle registered = server.vehicle("浙C11111");
        assertEquals(registered.vehicleId, id);
        // The registered vehicle carries the seat count typed here and the id the screen passed
        // on.
        assertEquals(6, registered.seatTotalCount);
    }

    @Test
    public void nextChecksThePlateAndCount() {
        open(true);
        activity.findViewById(R.id.btn_next).performClick();
        // Checks run in order: empty plate, then empty count, then plate format. So "沪A1" with a
        // count set is refused only as malformed.
        assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());
        plate.setText("沪A1");
        activity.findViewById(R.id.btn_next).performClick();
        assertEquals("请输入板位数", ShadowToast.getTextOfLatestToast());
        count.setText("4");
        activity.findViewById(R.id.btn_next).performClick();
        assertEquals("请输入正确的车牌号", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unloadingRefusesAPlateOutsideTheOrder() {
        open(false);
        plate.setText("浙C11111");
        idleUntil(() -> count.isEnabled() && activity.findViewById(R.id.view_progress).getVisibility() == View.GONE);
        count.setText("6");
        activity.findViewById(R.id.btn_next).performClick();
        assertEquals("在当前运单中没有找到该板车", ShadowToast.getTextOfLatestToast());
        // When unloading, the unknown plate is refused and never registered.
        assertNull(server.vehicle("浙C11111"));
    }

    @Test
    public void thePlateKeyboardTypesAndDeletes() {
        open(true);
        plate.performClick();
        // The key panel is the latest popup window; its grid is measured and laid out by hand so
        // its key cells exist as children.
        RecyclerView keys = (RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        keys.measure(0, 0);
        keys.layout(0, 0, 1000, 3000);
        // The second 4 is deleted before 5 is typed, giving 沪A12345.
        for (String key : new String[]{"沪", "A", "1", "2", "3", "4", "4", "删除", "5"}) {
            for (int i = 0; i < keys.getChildCount(); i++) {
                View child = keys.getChildAt(i);
                if (key.equals(((TextView) child.findViewById(R.id.tv_key)).getText().toString())) {
                    child.performClick();
                    break;
                }
            }
        }
        assertEquals("沪A12345", plate.getText().toString());
        // The last key reached the screen: the plate matched the order's vehicle.
        assertEquals("7", count.getText().toString());
        assertFalse(count.isEnabled());
    }

    @Test
    public void aScannedPlateFillsTheFieldAndItsPhotoIsUploadedWithIt() throws Exception {
        open(true);
        activity.findViewById(R.id.btn_scan).performClick();
        File photo = new File(activity.getCacheDir(), "plate.jpg");
        Files.write(photo.toPath(), "plate photo".getBytes(StandardCharsets.UTF_8));
        // The plate camera answers request 291 with the read plate in number and the photo path in
        // path.
        TestSupport.cameraResult(activity, 291, new Intent().putExtra("number", "浙C22222").putExtra("path", photo.getPath()));
        assertEquals("浙C22222", plate.getText().toString());

        idleUntil(() -> count.isEnabled() && activity.findViewById(R.id.view_progress).getVisibility() == View.GONE);
        count.setText("8");
        // A refused submit is tapped again: the photo is uploaded anew from its file.
        SessionStore.setOperateCode("000000");
        activity.findViewById(R.id.btn_next).performClick();
        idleUntil(() -> "验证码无效，未找到对应的运单".equals(ShadowToast.getTextOfLatestToast()));
        SessionStore.setOperateCode("123456");
        next();
        String url = server.vehicle("浙C22222").plateImgUrl;
        // The URL is passed as the failure message so a mismatch shows it.
        assertTrue(url, url.startsWith(server.uploadUrl()));
        // The stored upload must hold the same bytes as the scanned photo file.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), server.file(url.substring(server.uploadUrl().length())));
    }
}
