/*
 * Robolectric tests of the news badge on MainActivity and of the NewInformation list. When set up,
 * MainActivity fetches notifications from BackendServer, stores them through DatabaseHelper, and
 * shows a count in txt_new_feed_count. The count is kept as a string under count in the counter
 * preferences. Each test seeds the database or that preference directly, builds MainActivity, and
 * waits for the badge text.
 */
package com.jalmebex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmebex.activity.NewInformation;
import com.jalmebex.db.DatabaseHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /**
     * The application context, used to seed and read the same preferences and database the app
     * uses.
     */
    private Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
    }

    private static String badge(MainActivity main) {
        return ((TextView) main.findViewById(R.id.txt_new_feed_count)).getText().toString();
    }

    @Test
    public void firstFetchStoresTheNewsAndShowsTheServersCount() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With nothing stored yet, the badge takes the count from the reply; BackendServer sets
        // counter to the number of notificationdetails items it returns, here 2.
        TestSupport.await(() -> badge(main).equals("2"));
        assertEquals(2, new DatabaseHelper(context).getAllNotification().size());
    }

    @Test
    public void laterFetchCountsOnlyIdsNotStoredYet() throws Exception {
        // Seeds one notification with id 1 and a stored count of 0. Of the two ids fetched, only
        // the other one is new, so the badge must read 1 rather than the server's 2.
        new DatabaseHelper(context).insertSingleNotification(new JSONObject().put("notificationId", "1").put("title", "Gram sabha"));
        context.getSharedPreferences("counter", 0).edit().putString("count", "0").commit();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.await(() -> badge(main).equals("1"));
        // Both ids are now stored: the seeded one and the one just fetched.
        assertEquals(2, new DatabaseHelper(context).getReadedNotification().size());
    }

    @Test
    public void countsOver99ShowAs99PlusAndOfflineNothingIsFetched() {
        // A stored count of 150 is over 99, so the badge must show 99+.
        context.getSharedPreferences("counter", 0).edit().putString("count", "150").commit();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the app must show the no_internet toast and keep the stored
        // count instead of fetching.
        shadowOf(manager).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("99+", badge(main));
        assertEquals(context.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newsScreenResetsTheBadgeAndExpandsARowOnTap() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.await(() -> badge(main).equals("2"));
        // Robolectric only records the started intent, so the test builds NewInformation from that
        // intent itself.
        main.findViewById(R.id.txt_home_info).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        NewInformation news = Robolectric.buildActivity(NewInformation.class, intent).setup().get();
        // Opening the news list resets the stored count to "0".
        assertEquals("0", context.getSharedPreferences("counter", 0).getString("count", null));

        ListView list = news.findViewById(R.id.list_information);
        assertEquals(2, list.getCount());
        View row = list.getChildAt(1);
        // Rows are numbered from 1, so the second row reads "2)".
        assertEquals("2)", ((TextView) row.findViewById(R.id.txt_no)).getText().toString());
        assertEquals("Water supply cut", ((TextView) row.findViewById(R.id.txt_info)).getText().toString());
        View description = row.findViewById(R.id.ll_description);
        assertEquals(View.GONE, description.getVisibility());
        // Each tap toggles the row's description. Idling 1 s of looper time runs whatever the tap
        // posted before visibility is checked.
        list.performItemClick(row, 1, 0);
        TestSupport.idleFor(1000);
        assertEquals(View.VISIBLE, description.getVisibility());
        list.performItemClick(row, 1, 0);
        TestSupport.idleFor(1000);
        assertEquals(View.GONE, description.getVisibility());
    }
}
