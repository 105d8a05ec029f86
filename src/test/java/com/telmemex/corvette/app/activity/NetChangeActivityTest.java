/*
 * Drives the network-switch screen end to end under Robolectric. The app first points at a port
 * with no listener, and the screen lists the configured addresses, each under its own group
 * header. One entry is then opened in the address dialog, edited to the StubServer's base URL and
 * confirmed. The confirmed URL must land in SessionStore and restart the app at the verify screen
 * with a cleared task, and a code entered there must then be answered through the new address.
 */
package com.telmemex.corvette.app.activity;

import static com.telmemex.corvette.app.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.telmemex.corvette.R;
import com.telmemex.corvette.app.TestSupport;
import com.telmemex.corvette.app.net.ServiceProvider;
import com.telmemex.corvette.app.util.SessionStore;
import com.telmemex.corvette.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class NetChangeActivityTest {

    /**
     * Indexes the RecyclerView's laid-out children, not adapter positions, so it only works for
     * rows currently on screen, which holds for the four entries here.
     */
    private static String name(RecyclerView list, int index) {
        return ((TextView) list.getChildAt(index).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void listsTheAddressesByGroupAndSwitchesTheAppToTheConfirmedOne() throws Exception {
        StubServer server = TestSupport.server();
        // Start from an address where nothing answers.
        try (ServerSocket closed = new ServerSocket(0)) {
            // Binding to port 0 takes a free ephemeral port, and the try block closes the socket
            // before the URL is used, leaving a known port with no listener.
            SessionStore.setCurrentUrl("http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        // Rebuilds the service for that dead URL, so the app starts with requests that cannot
        // succeed.
        ServiceProvider.createService(SessionStore.getCurrentUrl());

        NetChangeActivity activity = Robolectric.buildActivity(NetChangeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NetChangeActivity.class)).setup().get();
        assertEquals(SessionStore.getCurrentUrl(), ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.rv_net);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("正式环境", name(list, 0));
        assertEquals("本机 127.0.0.1:8080", name(list, 1));
        // Each entry opens a new group here, so each gets its sticky header's room above it.
        for (int i = 0; i < list.getChildCount(); i++) {
            assertTrue(list.getLayoutManager().getTopDecorationHeight(list.getChildAt(i)) > 0);
        }

        list.getChildAt(1).findViewById(R.id.tv_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText address = dialog.findViewById(R.id.edit_write);
        assertEquals("http://127.0.0.1:8080/", address.getText().toString());
        dialog.findViewById(R.id.pass).performClick();
        assertFalse(dialog.isShowing());

        // The EditText fetched from the first dialog is checked again without looking the dialog
        // up anew, so this passes only if tapping another entry refills that same field.
        list.getChildAt(2).findViewById(R.id.tv_name).performClick();
        assertEquals("http://localhost:8080/", address.getText().toString());
        address.setText(server.baseUrl());
        dialog.findViewById(R.id.sure).performClick();
        assertEquals(server.baseUrl(), SessionStore.getCurrentUrl());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(VerifyCodeActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // Later requests go to the confirmed address.
        VerifyCodeActivity verify = Robolectric.buildActivity(VerifyCodeActivity.class, restart).setup().get();
        ((TextView) verify.findViewById(R.id.et_verify_code)).setText("123456");
        verify.findViewById(R.id.btn_enter).performClick();
        // Expects the verify screen to start its next activity once the code is accepted, which
        // the original address, having no listener, could not allow.
        TestSupport.nextStarted(verify);
    }
}
