/*
 * Renders the loading gears with Robolectric's native graphics. One test lays out the verify
 * screen's progress view, draws the GearLoadingView before and after 500 ms of main-looper time,
 * and expects the two frames to differ. The other draws a single GearShape and checks a filled
 * pixel and a hollow centre.
 */
package com.telmemex.corvette.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.telmemex.corvette.R;
import com.telmemex.corvette.app.activity.VerifyCodeActivity;
import com.telmemex.corvette.app.util.DensityUtils;
import com.telmemex.corvette.app.view.loading.GearLoadingView;
import com.telmemex.corvette.app.view.loading.GearShape;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GearLoadingViewTest {

    private static Bitmap draw(View view) {
        // Sized from the laid-out view, so it needs a layout pass first; a zero width or height
        // would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void theProgressStateShowsTurningGears() {
        VerifyCodeActivity activity = Robolectric.setupActivity(VerifyCodeActivity.class);
        activity.showProgress();
        ViewGroup progress = activity.findViewById(R.id.view_progress);
        GearLoadingView gears = (GearLoadingView) progress.getChildAt(0);
        progress.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        progress.layout(0, 0, 480, 480);
        // The gear view is 60 dp wide, whatever the 480 px container offers.
        assertEquals(DensityUtils.dpToPx(60), gears.getWidth());

        Bitmap before = draw(gears);
        // Advancing the paused main looper by 500 ms runs the animation's pending frames, so the
        // second drawing must differ from the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(before.sameAs(draw(gears)));
    }

    @Test
    public void aGearIsDrawnWithItsCentreCutOut() {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        new GearShape(new PointF(50, 50), 12, 80, 0).draw(new Canvas(bitmap), paint);
        // (75, 50) lies 25 px right of the centre and is filled, while the centre pixel itself
        // stays transparent.
        assertEquals(Color.BLACK, bitmap.getPixel(75, 50));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(50, 50));
    }
}
