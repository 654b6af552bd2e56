/*
 * Tests the citizen request flow with a logged-in user. One test lists the requests, adds one with
 * a library photo passed through the crop screen and a GPS fix, and then finds it listed with its
 * details. Others run the crop screen alone with a good, an unreadable and a large picture, and
 * check the prompt shown when no location provider is on. Pictures are real PNG files written with
 * ImageIO into the cache directory. A content provider registered under the media authority
 * answers AddCitizen's lookup of the picked image.
 */
package com.jalmebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalmebex.activity.AddCitizen;
import com.jalmebex.activity.CitizenApplicationMgt;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CitizenRequestTest {

    private Context context = RuntimeEnvironment.getApplication();
    /**
     * The same manager is reached through shadowOf, so tests can set the last known fix and which
     * providers are enabled.
     */
    private LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

    @Before
    public void setUp() throws Exception {
        // Every test starts with a stored logged-in user.
        TestSupport.loggedInUser();
    }

    /** Runs the crop screen that AddCitizen started and returns what it hands back. */
    private static ActivityController<CropImageActivity> crop(Intent started) {
        ActivityController<CropImageActivity> crop = Robolectric.buildActivity(CropImageActivity.class, started).setup();
        // Clicking done saves the crop and finishes the screen with a result.
        crop.get().findViewById(R.id.btn_done).performClick();
        return crop;
    }

    /** What AddCitizen hands the crop screen for a picture. */
    private Intent cropping(File picture) {
        // reqCode 10 comes back as the crop screen's result code, as
        // theCropSavesTheSelectionAndReturnsItsPath asserts; shape 1 is passed as AddCitizen
        // passes it.
        return new Intent(context, CropImageActivity.class)
                .putExtra("imagePath", picture.getPath()).putExtra("reqCode", 10).putExtra("shape", 1);
    }

    @Test
    public void aRequestWithPhotoAndLocationIsPostedAndListed() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.txt_citizen).performClick();
        ActivityController<CitizenApplicationMgt> requests = Robolectric.buildActivity(CitizenApplicationMgt.class, shadowOf(main).getNextStartedActivity()).setup();
        final ListView list = requests.get().findViewById(R.id.list_citizen);
        // The adapter appears once the list reply is handled; a fresh user has no requests yet, so
        // the count is 0.
        TestSupport.await(() -> list.getAdapter() != null);
        assertEquals(0, list.getCount());

        requests.get().findViewById(R.id.txt_add_request).performClick();
        AddCitizen add = Robolectric.buildActivity(AddCitizen.class, shadowOf(requests.get()).getNextStartedActivity()).setup().get();
        // URLs recorded from here on are checked after the submit for an HTTPS
        // citizenrelationshipManagementmodify call.
        List<String> urls = TestSupport.requestUrls();
        // Each of the five spinners waits for three rows and then selects row 1, in cascade order.
        AccountTest.choose((Spinner) add.findViewById(R.id.sp_type), 3);
        AccountTest.choose((Spinner) add.findViewById(R.id.sp_services), 3);
        AccountTest.choose((Spinner) add.findViewById(R.id.sp_dist_name), 3);
        AccountTest.choose((Spinner) add.findViewById(R.id.sp_ta_name), 3);
        AccountTest.choose((Spinner) add.findViewById(R.id.sp_village_name), 3);
        ((EditText) add.findViewById(R.id.ed_subject)).setText("Leaking pipe");
        ((EditText) add.findViewById(R.id.ed_more_info)).setText("Water runs on the road near the school.");

        // Choose from Library: the gallery hands back a media URI whose DATA column is the file.
        final File picture = new File(context.getCacheDir(), "library.png");
        // A real 600x400 PNG, so the crop screen has pixel data to decode.
        ImageIO.write(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB), "png", picture);
        // Every query on the media authority returns one row holding the file path, which fits a
        // one-column projection such as the DATA column.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(columns);
                cursor.addRow(new Object[]{picture.getPath()});
                return cursor;
            }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        add.findViewById(R.id.img_before).performClick();
        // Item 1 of the source dialog is Choose from Library.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(add).getNextStartedActivityForResult().intent;
        // The gallery answers with a media URI; AddCitizen resolves it through the provider above
        // and then starts the crop screen.
        shadowOf(add).receiveResult(gallery, android.app.Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent started = shadowOf(add).getNextStartedActivityForResult().intent;
        CropImageActivity crop = crop(started).get();
        // The crop screen's result code and intent are fed back to AddCitizen as its activity
        // result.
        shadowOf(add).receiveResult(started, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.52);
        fix.setLongitude(73.85);
        fix.setTime(System.currentTimeMillis());
        // The fix is set as the last known location before the click, so reading it needs no live
        // update.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        add.findViewById(R.id.txt_add_location).performClick();
        assertEquals("18.52", ((TextView) add.findViewById(R.id.txt_lat)).getText().toString());

        add.findViewById(R.id.txt_add_citizen).performClick();
        TestSupport.await(add::isFinishing);
        assertEquals("Your request is registered", ShadowToast.getTextOfLatestToast());
        TestSupport.assertHttps(urls, "citizenrelationshipManagementmodify");

        // Resuming makes the list load again; the await waits until the new request is its one
        // row.
        requests.pause().resume();
        TestSupport.await(() -> list.getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Complaint", ((TextView) row.findViewById(R.id.txt_crmtypeId)).getText().toString());
        assertEquals("Leaking pipe", ((TextView) row.findViewById(R.id.txt_crmtitle)).getText().toString());
        list.performItemClick(row, 0, 0);
        // The click expands the row, so the row is built again from the adapter before the
        // description's visibility is read.
        row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_citizen_description).getVisibility());
        // The details view's tag holds the request as JSON; its beforePhoto value must name a
        // stored photo, which shows the picture went out with the request.
        String photo = new org.json.JSONObject(row.findViewById(R.id.txt_details).getTag().toString()).getString("beforePhoto");
        assertTrue(photo.contains("/photos/crm-"));
    }

    @Test
    public void theCropSavesTheSelectionAndReturnsItsPath() throws Exception {
        File picture = new File(context.getCacheDir(), "picked.png");
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "png", picture);
        ActivityController<CropImageActivity> crop = crop(cropping(picture));
        assertTrue(crop.get().isFinishing());
        // 10 is the reqCode passed in by cropping, returned as the result code.
        assertEquals(10, shadowOf(crop.get()).getResultCode());
        String saved = shadowOf(crop.get()).getResultIntent().getStringExtra("imagePath");
        assertNotNull(saved);
        assertTrue(new File(saved).length() > 0);
    }

    @Test
    public void anUnreadablePictureEndsTheCropWithoutAResult() throws Exception {
        // Robolectric would otherwise decode any bytes into a bitmap; turning that off makes this
        // text file fail to decode.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File picture = new File(context.getCacheDir(), "broken.jpg");
        Files.write(picture.toPath(), "not a picture".getBytes());
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropping(picture)).setup().get();
        // Decoding fails during setup, so the screen is already finishing and leaves no result
        // intent.
        assertTrue(crop.isFinishing());
        assertNull(shadowOf(crop).getResultIntent());
    }

    @Test
    public void aLargePhotoIsDecodedAtMostAtTheCropResolution() throws Exception {
        File picture = new File(context.getCacheDir(), "large.png");
        // Twice the crop limits in each direction; TYPE_BYTE_BINARY stores one bit per pixel,
        // which keeps the PNG small.
        ImageIO.write(new BufferedImage(2 * CropImageActivity.MAX_WIDTH, 2 * CropImageActivity.MAX_HEIGHT, BufferedImage.TYPE_BYTE_BINARY), "png", picture);
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropping(picture)).setup().get();
        // A picture of 2 x MAX_WIDTH decoded with a sample size of 2 comes out exactly MAX_WIDTH
        // wide.
        assertEquals(CropImageActivity.MAX_WIDTH, ((BitmapDrawable) crop.image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void noFixWithLocationOffAsksToOpenTheSettings() throws Exception {
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With both providers off no fix is available, so the click shows a dialog instead of
        // filling in coordinates.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        AddCitizen add = Robolectric.buildActivity(AddCitizen.class).setup().get();
        add.findViewById(R.id.txt_add_location).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Location service not enable", shadowOf(dialog).getMessage().toString());
    }
}
