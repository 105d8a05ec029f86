/*
 * Opens the photo viewer the way the car screen does, by tapping its only exam photo. It then
 * checks saving that photo both from the download button and from the long-press menu. Both routes
 * must show the same saved-to toast and leave exactly one file in the package's downloadPic folder
 * on external storage.
 */
package com.telmemex.corvette.app.activity;

import static com.telmemex.corvette.app.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telmemex.corvette.R;
import com.telmemex.corvette.app.TestSupport;
import com.telmemex.corvette.app.bean.ImageItem;
import com.telmemex.corvette.app.bean.VehicleDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerActivityTest {

    private ImageViewerActivity viewer;

    @Before
    public void setUp() throws Exception {
        // The photo's URL points at the server's upload address, but no file is stored under that
        // name.
        ImageItem image = new ImageItem();
        image.imageUrl = TestSupport.server().uploadUrl() + "exam-1-front.jpg";
        image.title = "正前方";
        VehicleDetail car = new VehicleDetail();
        car.uniqueNo = "LSVAU2180N2100001";
        car.examImages = Collections.singletonList(image);
        CarDetailActivity detail = Robolectric.buildActivity(CarDetailActivity.class,
                CarDetailActivity.newBoardIntent(RuntimeEnvironment.getApplication(), car)).setup().get();
        ((RecyclerView) detail.findViewById(R.id.rv_exam_img)).getChildAt(0).performClick();
        Intent opened = shadowOf(detail).getNextStartedActivity();
        viewer = Robolectric.buildActivity(ImageViewerActivity.class, opened).setup().get();
        // Setup returns only once the viewer has its download button in place.
        idleUntil(() -> viewer.findViewById(R.id.btn_download) != null);
    }

    private String savedMessage() {
        // The toast names the folder relative to external storage: the package name followed by
        // /downloadPic.
        return "图片已保存至" + viewer.getPackageName() + "/downloadPic";
    }

    private int savedCount() {
        String[] saved = new File(Environment.getExternalStorageDirectory(), viewer.getPackageName() + "/downloadPic").list();
        // list() gives null when the folder does not exist yet, which counts as nothing saved.
        return saved == null ? 0 : saved.length;
    }

    @Test
    public void showsThePhotoAndItsIndicatorAndSavesItFromTheDownloadButton() {
        // There is one photo in the list, so the indicator reads position 1 of 1.
        assertEquals("1/1", ((TextView) viewer.findViewById(R.id.image_viewer_indicator)).getText().toString());
        // The stub has no such file: the failed load ends the progress.
        idleUntil(() -> viewer.findViewById(R.id.image_detail_loading).getVisibility() == View.GONE);
        View download = viewer.findViewById(R.id.btn_download);
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        assertEquals(savedMessage(), ShadowToast.getTextOfLatestToast());
        assertEquals(1, savedCount());
    }

    @Test
    public void longPressOffersToSaveThePhoto() {
        viewer.findViewById(R.id.image_detail_image).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView items = dialog.findViewById(R.id.rv_bottom_select);
        // The dialog's list gets no layout pass here, so it is measured and laid out by hand;
        // without that it has no children to click.
        items.measure(0, 0);
        items.layout(0, 0, 500, 500);
        TextView save = (TextView) items.getChildAt(0);
        assertEquals("保存图片", save.getText().toString());
        save.performClick();
        assertEquals(savedMessage(), ShadowToast.getTextOfLatestToast());
        assertEquals(1, savedCount());
    }
}
