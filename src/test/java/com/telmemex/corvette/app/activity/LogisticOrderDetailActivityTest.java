/*
 * Checks the order detail screen reached from the code screen: its header fields, its car list
 * grouped by model, and the load and unload buttons. Code 123456 opens an inspected order with
 * cars aboard. Code 222222 opens one with a blank address, inspection not done and nothing aboard,
 * so both buttons refuse with a toast.
 */
package com.telmemex.corvette.app.activity;

import static com.telmemex.corvette.app.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telmemex.corvette.R;
import com.telmemex.corvette.app.TestSupport;
import com.telmemex.corvette.app.bean.TransportOrder;
import com.telmemex.corvette.app.util.SessionStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LogisticOrderDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
    }

    /**
     * Opens the order of this code the way the code screen does.
     */
    private LogisticOrderDetailActivity open(String code) {
        // Going through the code screen stores the operate code. It also yields the very intent
        // that screen starts, which is then used to build the detail screen.
        VerifyCodeActivity verify = Robolectric.setupActivity(VerifyCodeActivity.class);
        ((TextView) verify.findViewById(R.id.et_verify_code)).setText(code);
        verify.findViewById(R.id.btn_enter).performClick();
        return Robolectric.buildActivity(LogisticOrderDetailActivity.class, TestSupport.nextStarted(verify)).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheOrderAndItsCarsGroupedByModel() {
        LogisticOrderDetailActivity activity = open("123456");
        assertEquals("运单号:\tYD20261216001", text(activity.getWindow().getDecorView(), R.id.tv_order_no));
        assertEquals("上海市嘉定区安亭镇墨玉南路888号", text(activity.getWindow().getDecorView(), R.id.tv_address));
        assertEquals("联系人:王建国", text(activity.getWindow().getDecorView(), R.id.tv_name));
        assertEquals("联系方式:13800138000", text(activity.getWindow().getDecorView(), R.id.tv_phone));

        RecyclerView list = activity.findViewById(R.id.rv_car_list);
        // One header row, then one row per model: two cars of the same model with different
        // colours share a row, their colours joined by a slash.
        assertEquals(3, list.getChildCount());
        // The header counts all three cars, not the two model rows.
        assertEquals("车辆信息\t(共3辆)\t:", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("帕萨特 2026款", text(list.getChildAt(1), R.id.tv_car_name));
        assertEquals("颜色:\t\t白色/黑色", text(list.getChildAt(1), R.id.tv_car_color));
        assertEquals("数量:\t\t2辆", text(list.getChildAt(1), R.id.tv_car_count));
        assertEquals("颜色:\t\t灰色", text(list.getChildAt(2), R.id.tv_car_color));
        assertEquals("数量:\t\t1辆", text(list.getChildAt(2), R.id.tv_car_count));
    }

    @Test
    public void blankAddressIsHidden() {
        LogisticOrderDetailActivity activity = open("222222");
        // A blank address hides its line rather than showing empty text.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_address).getVisibility());
    }

    @Test
    public void loadingOpensThePlateCheckOnlyOnceInspected() {
        LogisticOrderDetailActivity activity = open("123456");
        activity.findViewById(R.id.btn_load).performClick();
        Intent next = TestSupport.nextStarted(activity);
        assertEquals(LoadVerifyActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("is_load", false));
        // The order id passed on is the one behind code 123456.
        assertEquals(1001L, next.getLongExtra("transport_order_id", 0));

        LogisticOrderDetailActivity notInspected = open("222222");
        // Toasts from earlier steps are cleared, so the wait below ends only on the refusal's
        // toast.
        ShadowToast.reset();
        notInspected.findViewById(R.id.btn_load).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验车尚未完成,无法装车", ShadowToast.getTextOfLatestToast());
        // A refused load starts no screen.
        assertNull(shadowOf(notInspected).getNextStartedActivity());
    }

    @Test
    public void unloadingOpensThePlateCheckOnlyWithCarsAboard() {
        LogisticOrderDetailActivity activity = open("123456");
        activity.findViewById(R.id.btn_unload).performClick();
        Intent next = TestSupport.nextStarted(activity);
        // The default of true makes this check fail unless the intent really carries false.
        assertFalse(next.getBooleanExtra("is_load", true));

        LogisticOrderDetailActivity nothingAboard = open("222222");
        ShadowToast.reset();
        nothingAboard.findViewById(R.id.btn_unload).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("暂无可卸车辆", ShadowToast.getTextOfLatestToast());
        // Opening an order through the code screen leaves its code as the session's operate code.
        assertEquals(SessionStore.getOperateCode(), "222222");
    }
}
