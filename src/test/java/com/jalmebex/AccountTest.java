/*
 * Drives the account screens end to end under Robolectric, with TestSupport.startBackend run
 * before each test: registration with its cascading spinners and date picker, the empty-form
 * validation dialog, log-in storing the user in the "user" preferences, log-out resetting the
 * menu, and posting feedback. Screens open the way a user opens them, by clicking a MainActivity
 * menu entry and building the activity from the intent that click started. Replies are awaited by
 * polling until a toast text appears or the screen is finishing.
 */
package com.jalmebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.jalmebex.activity.Feedback;
import com.jalmebex.activity.Login;
import com.jalmebex.activity.Registration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
    }

    /** Opens the screen that a tap on the menu entry starts. */
    static <T extends android.app.Activity> T open(MainActivity main, int entry, Class<T> screen) {
        main.findViewById(entry).performClick();
        // getNextStartedActivity returns the intent the click started, so the screen gets the same
        // extras the menu passed; setup runs it through its lifecycle to resumed and visible.
        return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    static void choose(final Spinner spinner, int count) throws Exception {
        // Waits until the adapter holds count rows, so that row 1 exists before it is chosen.
        TestSupport.await(() -> spinner.getCount() == count);
        // Robolectric's setSelection reports no row view; the framework hands the selected row on.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, spinner.getAdapter().getView(1, null, spinner), 1, 1);
    }

    @Test
    public void registrationCascadesRefusesATakenNumberAndAcceptsANewOne() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Registration registration = open(main, R.id.txt_register, Registration.class);
        // District, then TA, then village: each choose waits for its spinner to reach three rows,
        // which the cascade allows only after the previous choice.
        choose((Spinner) registration.findViewById(R.id.sp_dist_name), 3);
        choose((Spinner) registration.findViewById(R.id.sp_ta_name), 3);
        choose((Spinner) registration.findViewById(R.id.sp_village_name), 3);

        registration.findViewById(R.id.txt_birth_date).performClick();
        // Lets queued main-thread work run for 100 ms so the picker dialog exists before it is
        // read.
        TestSupport.idleFor(100);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so 2 is March, and the field shows
        // day/month/year as 5/3/2000.
        picker.updateDate(2000, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleFor(100);
        assertEquals("5/3/2000", ((EditText) registration.findViewById(R.id.txt_birth_date)).getText().toString());

        // A number already registered is refused and the form stays open.
        String taken = TestSupport.loggedInUser().getString("mobileNumber");
        ((EditText) registration.findViewById(R.id.txt_mobile_number)).setText(taken);
        registration.findViewById(R.id.bt_register).performClick();
        // Polls because the refusal arrives only after the asynchronous request completes.
        TestSupport.await(() -> "This mobile number is already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!registration.isFinishing());

        ((EditText) registration.findViewById(R.id.txt_mobile_number)).setText(TestSupport.newMobile());
        registration.findViewById(R.id.bt_register).performClick();
        TestSupport.await(registration::isFinishing);
        assertEquals("Registration successful", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyFormListsEveryMissingFieldAndSendsNothing() {
        // Built directly, without going through the menu, because nothing has to load before the
        // click.
        Registration registration = Robolectric.buildActivity(Registration.class).setup().get();
        registration.findViewById(R.id.bt_register).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog);
        String message = shadowOf((AlertDialog) dialog).getMessage().toString();
        // The label of every required field must appear in the one message, so all missing fields
        // are listed together rather than only the first.
        for (int field : new int[]{R.string.dist_name, R.string.ta_name, R.string.village_name, R.string.birth_date, R.string.mobile_number}) {
            assertTrue(message.contains(context.getString(field)));
        }
    }

    /**
     * Opens Login from the menu, fills in the number and birth date and submits; the caller awaits
     * the reply.
     */
    private Login logIn(MainActivity main, String mobile, String birthDate) throws Exception {
        Login login = open(main, R.id.txt_login, Login.class);
        ((EditText) login.findViewById(R.id.txt_mobile_number)).setText(mobile);
        ((EditText) login.findViewById(R.id.txt_birth_date)).setText(birthDate);
        login.findViewById(R.id.bt_login).performClick();
        return login;
    }

    @Test
    public void logInStoresTheUserAndARefusedOneStoresNothing() throws Exception {
        String mobile = TestSupport.loggedInUser().getString("mobileNumber");
        // The number is read before the preferences are cleared, so the account exists but no one
        // is logged in when MainActivity starts.
        context.getSharedPreferences("user", 0).edit().clear().commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The URLs recorded from here on are checked after the log-in for an HTTPS userlogin call.
        java.util.List<String> urls = TestSupport.requestUrls();

        // 6/3/2000 is one day off the date that succeeds below, so the log-in is refused and no
        // userId is stored.
        logIn(controller.get(), mobile, "6/3/2000");
        TestSupport.await(() -> "Wrong mobile number or birth date".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(context.getSharedPreferences("user", 0).getString("userId", null));

        Login login = logIn(controller.get(), mobile, "5/3/2000");
        TestSupport.await(login::isFinishing);
        String stored = context.getSharedPreferences("user", 0).getString("userId", null);
        // The stored userId value is a JSON reply whose userdetails array holds the user at index
        // 0.
        assertEquals(mobile, new JSONObject(stored).getJSONArray("userdetails").getJSONObject(0).getString("mobileNumber"));
        TestSupport.assertHttps(urls, "userlogin");
        // Pausing and resuming makes the menu reflect the new log-in, so log-out shows.
        controller.pause().resume();
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.txt_logout).getVisibility());
    }

    @Test
    public void logOutClearsTheUserAndTheMenu() throws Exception {
        // Called for its effect of storing a logged-in user before MainActivity starts.
        TestSupport.loggedInUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.txt_logout).performClick();
        assertNull(context.getSharedPreferences("user", 0).getString("userId", null));
        assertEquals(View.VISIBLE, main.findViewById(R.id.txt_login).getVisibility());
        // Pay tax is shown only to a logged-in user, so it is gone after log-out.
        assertEquals(View.GONE, main.findViewById(R.id.txt_pay_tax).getVisibility());
    }

    @Test
    public void feedbackIsPostedWithTheUser() throws Exception {
        // The feedback must be posted as a logged-in user, so one is stored before the menu opens.
        TestSupport.loggedInUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Feedback feedback = open(main, R.id.txt_feedback, Feedback.class);
        ((EditText) feedback.findViewById(R.id.ed_feedback)).setText("The street lights work again.");
        feedback.findViewById(R.id.bt_submit).performClick();
        TestSupport.await(feedback::isFinishing);
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
    }
}
