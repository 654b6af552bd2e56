/*
 * Robolectric tests of app start: SplashActivity's timed hand-off to MainActivity, and which
 * MainActivity menu entries are visible depending on whether a login is stored in the user
 * preferences. Both tests start the local BackendServer first. The menu test builds a second
 * MainActivity after TestSupport.loggedInUser has stored a login.
 */
package com.jalmebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.jalmebex.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
    }

    @Test
    public void splashOpensMainAndForgetsTheStoredLogin() {
        Context context = RuntimeEnvironment.getApplication();
        // A stored login, which the splash screen must remove.
        context.getSharedPreferences("user", 0).edit().putString("userId", "{}").commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing has started after 5 s of looper time, while MainActivity has started after 8 s
        // in total, so the hand-off delay lies between the two.
        TestSupport.idleFor(5000);
        assertNull(shadowOf(splash).getNextStartedActivity());
        TestSupport.idleFor(3000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.linFooter).getVisibility());
        // The userId entry is gone after the hand-off.
        assertNull(context.getSharedPreferences("user", 0).getString("userId", null));
    }

    @Test
    public void menuFollowsTheLoginState() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] loggedOut = {R.id.txt_register, R.id.txt_login};
        int[] loggedIn = {R.id.txt_citizen, R.id.txt_pay_tax, R.id.txt_feedback, R.id.txt_logout};
        for (int id : loggedOut) assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        for (int id : loggedIn) assertEquals(View.GONE, main.findViewById(id).getVisibility());

        TestSupport.loggedInUser();
        // The menu is read from the stored login when the activity is set up, so a new one is
        // built after logging in.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int id : loggedOut) assertEquals(View.GONE, main.findViewById(id).getVisibility());
        for (int id : loggedIn) assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
    }
}
