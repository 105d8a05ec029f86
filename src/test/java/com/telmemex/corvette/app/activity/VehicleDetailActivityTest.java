/*
 * Exercises the vehicle detail screen, which loads a vehicle's seats and cars for an order and is
 * opened either for loading or for unloading. Every test goes through open, which stores the
 * operate code, builds the activity from newIntent and waits for the progress view to disappear,
 * so assertions run on the loaded or failed state. Seat boards are reached through the two deck
 * containers, and scans arrive as camera results carrying a VIN text and a photo path. The
 * expected outcomes cover the seat layout and selection, the error view, the empty hints, and
 * which screen or message each car or scan leads to.
 */
package com.telmemex.corvette.app.activity;

import static com.telmemex.corvette.app.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmemex.corvette.R;
import com.telmemex.corvette.app.TestSupport;
import com.telmemex.corvette.app.bean.VehicleDetail;
import com.telmemex.corvette.app.net.ServiceProvider;
import com.telmemex.corvette.app.util.SessionStore;
import com.telmemex.corvette.app.view.BoardView;
import com.telmemex.corvette.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class VehicleDetailActivityTest {

    /**
     * Kept so a test can read back what the server holds after an operation, as the manual unload
     * test does with aboard.
     */
    private StubServer server;
    private VehicleDetailActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        // A default only; open overwrites it with the code each test passes.
        SessionStore.setOperateCode("123456");
    }

    private void open(String code, boolean isLoad, long vehicleId, long orderId) {
        SessionStore.setOperateCode(code);
        Intent intent = VehicleDetailActivity.newIntent(RuntimeEnvironment.getApplication(), isLoad, vehicleId, orderId);
        activity = Robolectric.buildActivity(VehicleDetailActivity.class, intent).setup().get();
        // The progress view going to GONE marks the end of the load, whether it succeeded or
        // failed; asserting before that would see the layout before any data arrived.
        idleUntil(() -> activity.findViewById(R.id.view_progress).getVisibility() == View.GONE);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private BoardView board(int seatNo) {
        LinearLayout box = activity.findViewById(seatNo <= 4 ? R.id.ll_board_box_one : R.id.ll_board_box_two);
        // Seats 1 to 4 live in the first deck container and higher seats in the second, with
        // boards at even child indexes; seat 6, for example, gives ((6 - 1) % 4) * 2 = 2, the
        // third child of the second container.
        return (BoardView) box.getChildAt(((seatNo - 1) % 4) * 2);
    }

    private RecyclerView cars() {
        return activity.findViewById(R.id.rv_car_list);
    }

    private void scan(String vinResult, String picPath) {
        activity.findViewById(R.id.btn_scan).performClick();
        // Clicks scan first, then delivers a result under request code 292 carrying the two extras
        // the activity reads.
        TestSupport.cameraResult(activity, 292, new Intent().putExtra("vin_result", vinResult).putExtra("pic_path", picPath));
    }

    @Test
    public void showsTheSeatsOnTwoDecksWithTheFirstFreeSeatSelected() {
        open("123456", true, 1, 1001);
        assertEquals("沪A12345", text(R.id.tv_plate_number));
        // The count reads two of seven: seats 1 and 3 carry status 2, and the eighth slot is
        // hidden, matching the seven in the count.
        assertEquals("2\t/\t\t7", text(R.id.tv_board_count));
        assertEquals("上层", text(R.id.tv_level_one));
        assertEquals("下层", text(R.id.tv_level_two));
        assertEquals(2, board(1).getStatus());
        // Seat 2, the first free seat, opens selected with status 1, while the later free seat 4
        // stays at 0.
        assertEquals(1, board(2).getStatus());
        assertEquals(2, board(3).getStatus());
        assertEquals(0, board(4).getStatus());
        assertEquals(View.INVISIBLE, board(8).getVisibility());
        assertEquals(2, cars().getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_scan).getVisibility());
        // A row rebound to a car without exam photos keeps no photo of the car it showed before.
        ImageView preview = cars().getChildAt(1).findViewById(R.id.iv_preview);
        preview.setImageDrawable(new ColorDrawable(Color.RED));
        // Binding row 1 again at its own position runs the adapter's bind path for a car with no
        // exam photos, which must clear the red drawable set just before.
        cars().getAdapter().bindViewHolder(cars().getChildViewHolder(cars().getChildAt(1)), 1);
        assertNull(preview.getDrawable());

        // Tapping a free board selects it instead.
        board(5).performClick();
        // Selection moves rather than adds: seat 5 takes status 1 and seat 2 returns to 0, while
        // tapping occupied seat 3 leaves its status at 2.
        assertEquals(1, board(5).getStatus());
        assertEquals(0, board(2).getStatus());
        board(3).performClick();
        assertEquals(2, board(3).getStatus());
    }

    @Test
    public void underFiveSeatsShowOneDeck() {
        open("123456", true, 2, 1001);
        assertEquals("单层", text(R.id.tv_level_one));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_level_two).getVisibility());
        // With a single deck all boards go into the first container, while the second deck's row
        // is hidden.
        assertEquals(8, ((LinearLayout) activity.findViewById(R.id.ll_board_box_one)).getChildCount());
        assertEquals(1, board(1).getStatus());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_load_empty_hint).getVisibility());
    }

    @Test
    public void aBusinessErrorOrANetworkFailureShowsTheErrorView() throws Exception {
        open("123456", true, 99, 1001);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_error).getVisibility());
        assertEquals("板车不存在", text(R.id.tv_error_desc));

        try (ServerSocket closed = new ServerSocket(0)) {
            // Points later requests at a port with no listener, closed before the reload is
            // clicked.
            ServiceProvider.createService("http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        activity.findViewById(R.id.btn_reload).performClick();
        idleUntil(() -> activity.findViewById(R.id.view_progress).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_error).getVisibility());
        // The failure reaches onException (network error text), then its code "3" substitute
        // reaches onBusinessError, whose text stays.
        assertEquals("服务器开小差，请稍后重试", text(R.id.tv_error_desc));
    }

    @Test
    public void unloadingAVehicleWithNothingOfTheOrderShowsItEmpty() {
        // Unloading vehicle 2 for order 1003 under code 333333 finds none of that order's cars
        // aboard, so no error shows, but the unload empty hint does and scanning is refused with a
        // toast.
        open("333333", false, 2, 1003);
        assertEquals(View.GONE, activity.findViewById(R.id.view_error).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_unload_empty_hint).getVisibility());
        activity.findViewById(R.id.btn_scan).performClick();
        assertEquals("暂无可卸车辆", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aScannedVinOfTheOrderOpensTheCarForConfirmation() throws Exception {
        open("123456", true, 1, 1001);
        File photo = File.createTempFile("vin", ".jpg");
        // The scanned text carries a "VIN码:" prefix; the opened car has only the part after it as
        // uniqueNo, and seat_no is 2, the seat selected on load.
        scan("VIN码:LSVAU2180N2100002", photo.getPath());
        Intent next = TestSupport.nextStarted(activity);
        assertEquals(CarDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("LSVAU2180N2100002", ((VehicleDetail) next.getSerializableExtra("board_info")).uniqueNo);
        assertEquals(2, next.getIntExtra("seat_no", 0));
        assertEquals(photo.getPath(), next.getStringExtra("vin_img_url"));
    }

    @Test
    public void aVinOutsideTheOrderIsReported() throws Exception {
        open("123456", true, 1, 1001);
        scan("VIN码:LSVAU2180N2199999", File.createTempFile("vin", ".jpg").getPath());
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("在当前运单中没有找到该车架号[LSVAU2180N2199999]的商品车", message.getText().toString());
        // The unknown VIN only raises a message dialog naming it; no screen is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aPhotoWithoutVinOpensTheVinErrorModeWhenLoading() throws Exception {
        open("123456", true, 1, 1001);
        File photo = File.createTempFile("vin", ".jpg");
        // The VIN of an earlier scan is not taken for this one.
        scan("VIN码:LSVAU2180N2199999", photo.getPath());
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        // An empty VIN result with the same photo opens the next screen in error mode; the
        // previous scan's VIN must not be reused, and the selected seat 2 is still passed.
        scan("", photo.getPath());
        Intent next = TestSupport.nextStarted(activity);
        assertTrue(next.getBooleanExtra("is_error", false));
        assertEquals(photo.getPath(), next.getStringExtra("vin_img_url"));
        assertEquals(2, next.getIntExtra("seat_no", 0));
    }

    @Test
    public void aCarOfThisOrderOpensItsDetailAndOneOfAnotherOrderIsRefused() {
        open("333333", false, 1, 1003);
        // Under code 333333 the car in row 1 belongs to order 1003 and opens a view-only detail,
        // while row 0's car belongs to another order and is refused with a toast and no started
        // screen.
        cars().getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("is_just_detail", false));
        assertEquals("LGBH52E05PY300001", ((VehicleDetail) next.getSerializableExtra("board_info")).uniqueNo);

        cars().getChildAt(0).performClick();
        assertEquals("该车辆不属于这个运单，无法操作", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anUnidentifiedCarOfTheOrderIsUnloadedByHand() {
        open("123456", false, 1, 1001);
        View row = cars().getChildAt(0);
        View unload = row.findViewById(R.id.btn_custom_unload);
        assertEquals(View.VISIBLE, unload.getVisibility());
        // Only the first row's car offers manual unload; the second row's button stays hidden.
        assertEquals(View.GONE, cars().getChildAt(1).findViewById(R.id.btn_custom_unload).getVisibility());
        unload.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_unload).performClick();
        idleUntil(() -> "手动卸车成功".equals(ShadowToast.getTextOfLatestToast()));
        // The count falls from two to one and the server keeps a single car at seat 3, so the car
        // removed was the one on seat 1.
        idleUntil(() -> "1\t/\t\t7".equals(text(R.id.tv_board_count)));
        assertEquals(1, server.aboard(1).size());
        assertEquals(3, server.aboard(1).get(0).seatNo);
    }
}
