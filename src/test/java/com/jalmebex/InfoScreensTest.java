/*
 * Robolectric tests of the screens MainActivity opens for reading: the Yojana list with its file
 * download, the WorkerList list with its call buttons, and the AboutUs and ContactUs pages. Each
 * test opens its screen through AccountTest.open and then waits, with TestSupport.await driving
 * the main looper, until the screen's list has its rows. The download tests read and write the
 * folder at Constants.DIRECTORY_PATH on disk, so a file already there changes what the first tap
 * on a row does.
 */
package com.jalmebex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmebex.activity.AboutUs;
import com.jalmebex.activity.ContactUs;
import com.jalmebex.activity.WorkerList;
import com.jalmebex.activity.Yojana;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    /**
     * Rebuilt before each test, so every screen is opened from a freshly set-up MainActivity.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The server must answer before MainActivity is set up, because MainActivity already sends
        // requests during setup (NewsTest relies on this).
        TestSupport.startBackend();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns the list once it has an adapter with exactly count rows; a different count never
     * satisfies the wait and fails after TestSupport.await's 20-second limit.
     */
    private static ListView loaded(android.app.Activity screen, int listId, int count) throws Exception {
        final ListView list = screen.findViewById(listId);
        TestSupport.await(() -> list.getAdapter() != null && list.getCount() == count);
        return list;
    }

    @Test
    public void aSchemeIsDownloadedOnceAndThenOpened() throws Exception {
        Yojana yojana = AccountTest.open(main, R.id.txt_yojana, Yojana.class);
        // Two rows are expected from the contentdetails reply.
        ListView list = loaded(yojana, R.id.list_yojana, 2);
        View row = list.getAdapter().getView(0, null, list);
        // The download view's tag holds the row's JSON. BackendServer sets contentfilePath to its
        // files URL followed by the seed entry's fileName.
        String url = new JSONObject(row.findViewById(R.id.txt_download).getTag().toString()).getString("contentfilePath");
        // The app is expected to save under DIRECTORY_PATH with the URL's last path segment as the
        // name; for example, a URL ending in /files/a.pdf gives DIRECTORY_PATH/a.pdf.
        final File file = new File(com.jalmebex.utils.Constants.DIRECTORY_PATH, url.substring(url.lastIndexOf('/') + 1));
        // A file left from an earlier run would make the first tap open the file instead of
        // downloading it, as the second tap below does.
        assertTrue(!file.exists());

        list.performItemClick(row, 0, 0);
        // Waits only until some bytes have reached the disk.
        TestSupport.await(() -> file.exists() && file.length() > 0);
        byte[] served;
        // Fetches the same URL directly to learn the exact bytes served; BackendServer sends the
        // seed entry's text as the body.
        try (InputStream in = new URL(url).openStream()) {
            served = in.readAllBytes();
        }
        // The file can be seen while it is still being written, so the test waits for the full
        // length before comparing contents.
        TestSupport.await(() -> file.length() == served.length);
        assertArrayEquals(served, Files.readAllBytes(file.toPath()));

        row = list.getAdapter().getView(0, null, list);
        // Now that the file exists, this tap must start a viewer instead of a second download.
        list.performItemClick(row, 0, 0);
        // getNextStartedActivity also removes the intent it returns, so later checks see only
        // intents started after this one.
        Intent view = shadowOf(yojana).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(file.getPath(), view.getData().getPath());
        assertEquals("application/pdf", view.getType());
    }

    @Test
    public void aFailedDownloadIsTriedAgainOnTheNextTap() throws Exception {
        Yojana yojana = AccountTest.open(main, R.id.txt_yojana, Yojana.class);
        ListView list = loaded(yojana, R.id.list_yojana, 2);
        // A file where the download folder should be makes the download fail.
        File folder = new File(com.jalmebex.utils.Constants.DIRECTORY_PATH);
        // Creating the parent and then a plain file at the folder's own path means the app cannot
        // make the download folder.
        folder.getParentFile().mkdirs();
        folder.createNewFile();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The failure is reported only through the download_failed toast, so the test waits for
        // that text.
        TestSupport.await(() -> main.getString(R.string.download_failed).equals(ShadowToast.getTextOfLatestToast()));

        // Removing the blocking file lets the next attempt create the folder.
        folder.delete();
        View row = list.getAdapter().getView(0, null, list);
        String url = new JSONObject(row.findViewById(R.id.txt_download).getTag().toString()).getString("contentfilePath");
        final File file = new File(folder, url.substring(url.lastIndexOf('/') + 1));
        list.performItemClick(row, 0, 0);
        // Nothing was saved by the failed attempt, so this tap must start no viewer; the file then
        // fills in from a fresh download.
        assertNull(shadowOf(yojana).getNextStartedActivity());
        TestSupport.await(() -> file.length() > 0);
    }

    @Test
    public void staffAreListedAndTheCallButtonDials() throws Exception {
        WorkerList workers = AccountTest.open(main, R.id.txt_worker, WorkerList.class);
        // Three workers are expected in the list.
        ListView list = loaded(workers, R.id.list_worker, 3);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Suresh Ramrao Jadhav", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());

        // The dialer needs no permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        // CALL_PHONE is denied just before, yet the tap must still start an ACTION_DIAL intent
        // whose tel: URI carries the worker's number.
        row.findViewById(R.id.img_call).performClick();
        Intent dial = shadowOf(workers).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9876500001", dial.getDataString());
        list.getAdapter().getView(1, null, list).findViewById(R.id.img_call).performClick();
        // Row 1's call button must start nothing.
        assertNull(shadowOf(workers).getNextStartedActivity());

        // A worker without a middle name, on a fresh row and on row 0's view, still gets every field.
        list.getAdapter().getView(2, null, list).findViewById(R.id.img_call).performClick();
        assertEquals("tel:9876500003", shadowOf(workers).getNextStartedActivity().getDataString());
        // Passing row 0's view as convertView makes the adapter reuse it, so the name, designation
        // and call number must all be overwritten with row 2's values rather than left over from
        // row 0.
        row = list.getAdapter().getView(2, row, list);
        assertEquals("Anganwadi sevika", ((TextView) row.findViewById(R.id.txt_designation)).getText().toString());
        row.findViewById(R.id.img_call).performClick();
        assertEquals("tel:9876500003", shadowOf(workers).getNextStartedActivity().getDataString());
    }

    @Test
    public void aboutAndContactShowTheirTitleAndTextAndBackCloses() {
        AboutUs about = AccountTest.open(main, R.id.txt_aboutus, AboutUs.class);
        assertEquals(main.getString(R.string.about_us), ((TextView) about.findViewById(R.id.title_text)).getText().toString());
        assertEquals(main.getString(R.string.about_us_text), ((TextView) about.findViewById(R.id.txt_about)).getText().toString());
        // Clicking android.R.id.home imitates the toolbar's up button, which must finish the
        // screen.
        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());

        ContactUs contact = AccountTest.open(main, R.id.txt_contact_us, ContactUs.class);
        assertEquals(main.getString(R.string.contact_us), ((TextView) contact.findViewById(R.id.title_text)).getText().toString());
        // ContactUs shows its text in a view with the same txt_about id that AboutUs uses.
        assertEquals(main.getString(R.string.contact_us_text), ((TextView) contact.findViewById(R.id.txt_about)).getText().toString());
    }
}
