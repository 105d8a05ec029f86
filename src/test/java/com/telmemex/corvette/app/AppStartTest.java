/*
 * Boots the app under Robolectric and checks three things. The manifest's application is
 * CorvetteSophixApplication while CorvetteApp's instance is still set. The launcher intent
 * resolves to VerifyCodeActivity. That screen shows the expected title and version texts.
 */
package com.telmemex.corvette.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.telmemex.corvette.R;
import com.telmemex.corvette.app.activity.VerifyCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsTheRealApplicationBehindThePatchStandInAndShowsTheLauncher() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CorvetteSophixApplication);
        assertNotNull(CorvetteApp.getInstance());

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launch intent itself is used to build the activity, so the screen starts just as the
        // launcher would start it.
        assertEquals(VerifyCodeActivity.class.getName(), launch.getComponent().getClassName());
        VerifyCodeActivity activity = Robolectric.buildActivity(VerifyCodeActivity.class, launch).setup().get();
        assertEquals("畅途司机", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("V\t1.0.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
    }
}
