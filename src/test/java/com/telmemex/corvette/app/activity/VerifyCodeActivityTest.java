/*
 * Covers the verify-code screen's submit path and its paste helper. A blank code stops locally, an
 * unknown code shows the server's error text and stores nothing, and a known code is saved to
 * SessionStore and opens the order screen with the order attached.
 */
package com.telmemex.corvette.app.activity;

import static com.telmemex.corvette.app.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.telmemex.corvette.R;
import com.telmemex.corvette.app.TestSupport;
import com.telmemex.corvette.app.bean.TransportOrder;
import com.telmemex.corvette.app.util.SessionStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VerifyCodeActivityTest {

    private VerifyCodeActivity activity;
    private EditText codeInput;

    @Before
    public void setUp() throws Exception {
        // Called only for its setup side effect; the server object itself is not used in these
        // tests.
        TestSupport.server();
        // Cleared so the success test can wait for the stored code to become non-empty, and the
        // failure test can check that nothing was stored.
        SessionStore.setOperateCode("");
        activity = Robolectric.setupActivity(VerifyCodeActivity.class);
        codeInput = activity.findViewById(R.id.et_verify_code);
    }

    private void submit(String code) {
        codeInput.setText(code);
        activity.findViewById(R.id.btn_enter).performClick();
    }

    @Test
    public void blankCodeIsRejectedWithoutARequest() {
        // Whitespace alone counts as blank, so no request or navigation follows.
        submit("  ");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unknownCodeShowsTheServersErrorText() {
        submit("999999");
        // Waits for the enter button to be enabled again, the sign used here that the request has
        // finished.
        idleUntil(() -> activity.findViewById(R.id.btn_enter).isEnabled());
        assertEquals("验证码无效，未找到对应的运单", ShadowToast.getTextOfLatestToast());
        assertEquals("", SessionStore.getOperateCode());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void knownCodeIsStoredAndOpensItsOrder() {
        submit("123456");
        idleUntil(() -> !SessionStore.getOperateCode().isEmpty());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LogisticOrderDetailActivity.class.getName(), next.getComponent().getClassName());
        TransportOrder order = (TransportOrder) next.getSerializableExtra("logistic_order_info");
        assertEquals("YD20261216001", order.orderNo);
        assertEquals("123456", SessionStore.getOperateCode());
    }

    @Test
    public void longPressPastesOnlyTheClipboardsDigits() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // "12-34 " holds a dash and a trailing space; pasting keeps the four digits "1234" and
        // puts the cursor after them at 4.
        clipboard.setPrimaryClip(ClipData.newPlainText("code", "12-34 "));
        codeInput.performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_copy).performClick();
        assertEquals("1234", codeInput.getText().toString());
        assertEquals(4, codeInput.getSelectionStart());
    }
}
