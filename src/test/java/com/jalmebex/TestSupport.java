/*
 * Helpers shared by the Robolectric tests: they start BackendServer, run the shadow main looper
 * until a condition holds or a span of time has passed, record the URLs the app queues through
 * MyVolley, and create a logged-in user by posting straight to the server. Replies and delayed
 * steps in the app run only when a test idles the main looper, so await and idleFor are what make
 * them happen. loggedInUser stores the server's login reply in the user preferences, which is
 * where the app reads the login state.
 */
package com.jalmebex;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.android.volley.RequestQueue;
import com.jalmebex.utils.MyVolley;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;

import backend.BackendServer;

/** Starts the backend stand-in, waits for replies on the main looper, makes users. */
public class TestSupport {

    /**
     * Starts from 9000000000 plus the clock's nanoseconds modulo 900000000 and counts up. Each
     * newMobile call in one JVM therefore gives a number not yet used, which avoids the server's
     * already-registered error on repeated registrations.
     */
    private static final AtomicLong MOBILE = new AtomicLong(9000000000L + System.nanoTime() % 900000000L);

    public static void startBackend() throws Exception {
        BackendServer.start();
    }

    /** Runs the main looper until the condition holds, failing after 20 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idles 20 ms of looper time before each check, so replies that are already posted run
            // first.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            // The limit is wall-clock time because replies come from real network threads, not
            // from the looper's clock.
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            // Sleeping gives those background threads time to post their replies.
            Thread.sleep(20);
        }
    }

    /** Moves the main looper's clock on in small steps, so that nested delays run too. */
    public static void idleFor(long millis) {
        // Moves in 50 ms steps and rounds up; for example, idleFor(120) runs three steps, 150 ms
        // in all.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The URL of every request that the app queues from now on. */
    public static List<String> requestUrls() {
        final List<String> urls = new CopyOnWriteArrayList<>();
        MyVolley.init(RuntimeEnvironment.getApplication());
        // Only REQUEST_QUEUED events are kept, so each request is recorded once. A
        // CopyOnWriteArrayList lets the test read the list while listener calls add to it.
        MyVolley.getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                urls.add(request.getUrl());
            }
        });
        return urls;
    }

    /** Fails unless the app called the web service method, and only over https. */
    public static void assertHttps(List<String> urls, String method) {
        boolean called = false;
        for (String url : urls) {
            // Matches by substring, so propertydetails also matches URLs for propertydetailsadded.
            // Every matching URL must be https.
            if (url.contains("/forcitizen.asmx/" + method)) {
                called = true;
                assertTrue(url, url.startsWith("https://"));
            }
        }
        assertTrue(method + " not called", called);
    }

    public static String newMobile() {
        return String.valueOf(MOBILE.incrementAndGet());
    }

    /**
     * The form is written as given, so the caller must URL-encode its values. For an error status,
     * HttpURLConnection.getInputStream throws instead of returning the body.
     */
    public static String post(String method, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://api.example/forcitizen.asmx/" + method).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Registers a user of village 111 on the stand-in and stores its log-in reply as Login does. */
    public static JSONObject loggedInUser() throws Exception {
        // Started here as well, so tests that call only this method still have a server.
        startBackend();
        String mobile = newMobile();
        JSONObject user = new JSONObject().put("districtId", "1").put("talukaId", "11").put("villageId", "111")
                .put("birthDate", "5/3/2000").put("mobileNumber", mobile).put("emailId", "").put("macId", "").put("imeiId", "");
        // Registers the user, then logs in with the same mobile number and birth date. An error
        // reply comes back as JSON with status "error" and no userdetails, which makes the last
        // line throw.
        post("evikasregistration", "details=" + URLEncoder.encode(new JSONArray().put(user).toString(), "UTF-8"));
        String reply = post("userlogin", "mobileNumber=" + mobile + "&birthDate=5/3/2000");
        Context context = RuntimeEnvironment.getApplication();
        // The whole login reply is stored, and the first userdetails entry is returned.
        context.getSharedPreferences("user", 0).edit().putString("userId", reply).commit();
        return new JSONObject(reply).getJSONArray("userdetails").getJSONObject(0);
    }
}
