/*
 * Robolectric tests of PayTax, where a logged-in user picks village properties from an
 * AutoCompleteTextView, sees the pending tax summed over the picked properties, and pays an amount
 * through MpesaWebPost. setUp logs in a new user through TestSupport.loggedInUser, which also
 * starts BackendServer, before building MainActivity, so the logged-in menu offers txt_pay_tax.
 * The pick helper drives the suggestion listener directly. One test also checks that the
 * taxdetails, propertydetails, propertynamemodify and propertydetailsadded methods are called over
 * https.
 */
package com.jalmebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmebex.activity.MpesaWebPost;
import com.jalmebex.activity.PayTax;
import com.jalmebex.mpesa.McomChecksumUtil;
import com.jalmebex.utils.Constants;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PayTaxTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.loggedInUser();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private PayTax openPayTax() throws Exception {
        final PayTax payTax = AccountTest.open(main, R.id.txt_pay_tax, PayTax.class);
        // The suggestion adapter is set only after the server's reply, so its presence means the
        // screen is ready to use.
        TestSupport.await(() -> ((AutoCompleteTextView) payTax.findViewById(R.id.auto_prop_number)).getAdapter() != null);
        return payTax;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Types a property number and taps its suggestion, as the drop-down hands a tap on. */
    private static void pick(PayTax payTax, String propertyId) throws Exception {
        AutoCompleteTextView auto = payTax.findViewById(R.id.auto_prop_number);
        final ListAdapter adapter = auto.getAdapter();
        auto.setText(propertyId);
        // Typing the full id must narrow the suggestions to exactly one before it is tapped.
        TestSupport.await(() -> adapter.getCount() == 1);
        // A new ListView serves as the parent passed to the click listener, since the test never
        // shows the drop-down popup.
        ListView dropDown = new ListView(payTax);
        auto.getOnItemClickListener().onItemClick(dropDown, adapter.getView(0, null, dropDown), 0, 0);
        // Runs the work the pick posted, such as the request that adds the property.
        TestSupport.idleFor(100);
    }

    @Test
    public void noPropertyMeansNothingPendingAndTheMessage() throws Exception {
        PayTax payTax = openPayTax();
        // A new user owns no property, so BackendServer's taxdetails sum stays at its starting
        // 0.00 and the no-property message shows.
        assertEquals("0.00", text(payTax.findViewById(R.id.ll_pay_tax), R.id.txt_tax_unpaid_amount));
        assertEquals(View.VISIBLE, payTax.findViewById(R.id.txt_tax_msg).getVisibility());
    }

    @Test
    public void suggestionsAreTheVillagesPropertiesFilteredByPropertyId() throws Exception {
        PayTax payTax = openPayTax();
        final ListAdapter adapter = ((AutoCompleteTextView) payTax.findViewById(R.id.auto_prop_number)).getAdapter();
        assertEquals(3, adapter.getCount());
        ((AutoCompleteTextView) payTax.findViewById(R.id.auto_prop_number)).setText("kh-1");
        // "kh-1" in lower case still matches two of the three ids (KH-101 and KH-102), so
        // filtering ignores case.
        TestSupport.await(() -> adapter.getCount() == 2);
    }

    @Test
    public void eachPickLeavesTheSuggestionsAndJoinsTheList() throws Exception {
        // The listener is added before the screen opens, so the screen's first requests are
        // recorded too.
        java.util.List<String> urls = TestSupport.requestUrls();
        PayTax payTax = openPayTax();
        final ListAdapter suggestions = ((AutoCompleteTextView) payTax.findViewById(R.id.auto_prop_number)).getAdapter();
        final ListView list = payTax.findViewById(R.id.list_property);
        pick(payTax, "KH-101");
        TestSupport.await(() -> list.getAdapter() != null && list.getCount() == 1);
        pick(payTax, "KH-205");
        TestSupport.await(() -> list.getCount() == 2);
        ((AutoCompleteTextView) payTax.findViewById(R.id.auto_prop_number)).setText("kh");
        // After KH-101 and KH-205 are picked, typing "kh" leaves only KH-102, so picked properties
        // drop out of the suggestions.
        TestSupport.await(() -> suggestions.getCount() == 1);
        assertEquals("KH-102", new JSONObject(suggestions.getItem(0).toString()).getString("propertyId"));

        // A newly opened PayTax reads the properties added by the picks above; their pending taxes
        // sum to 150.00, so the no-property message hides.
        PayTax again = openPayTax();
        assertEquals("150.00", text(again.findViewById(R.id.ll_pay_tax), R.id.txt_tax_unpaid_amount));
        assertEquals(View.GONE, again.findViewById(R.id.txt_tax_msg).getVisibility());
        for (String method : new String[]{"taxdetails", "propertydetails", "propertynamemodify", "propertydetailsadded"}) {
            TestSupport.assertHttps(urls, method);
        }
    }

    @Test
    public void anAmountOpensTheGatewayWithASignedRequest() throws Exception {
        PayTax payTax = openPayTax();
        pick(payTax, "KH-102");
        final ListView list = payTax.findViewById(R.id.list_property);
        TestSupport.await(() -> list.getAdapter() != null && list.getCount() == 1);
        // The property's details link opens a dialog with an amount field and a pay button.
        list.getAdapter().getView(0, null, list).findViewById(R.id.txt_property_details).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.txt_pay_tax).performClick();
        // With the amount left empty, the pay button starts nothing.
        assertNull(shadowOf(payTax).getNextStartedActivity());

        ((EditText) dialog.findViewById(R.id.ed_amount)).setText("150");
        dialog.findViewById(R.id.txt_pay_tax).performClick();
        Intent payment = shadowOf(payTax).getNextStartedActivity();
        // The amount is passed to MpesaWebPost as pendingTax inside a JSON string extra.
        assertEquals("150", new JSONObject(payment.getStringExtra("jsonObject")).getString("pendingTax"));

        MpesaWebPost post = Robolectric.buildActivity(MpesaWebPost.class, payment).setup().get();
        // MpesaWebPost loads an HTML form into its WebView; the test reads the last data it
        // loaded.
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((android.webkit.WebView) post.findViewById(R.id.web_mpesa)).getLastLoadDataWithBaseURL();
        assertTrue(page.data.contains("action=\"" + Constants.MPESA_URL + "\""));
        // Captures the requestparameter value and then the checksum value; the regex needs them in
        // that order in the page.
        Matcher fields = Pattern.compile("name=\"requestparameter\" value=\"([^\"]*)\".*name=\"checksum\" value=\"([^\"]*)\"").matcher(page.data);
        assertTrue(fields.find());
        // Html.fromHtml undoes the HTML escaping of the attribute value, giving the raw request
        // text that was signed.
        String request = Html.fromHtml(fields.group(1)).toString();
        // The amount 150 is written as 150.00 in the AMT element.
        assertTrue(request.contains("<AMT>150.00</AMT>"));
        assertTrue(request.contains("KH-102"));
        // The checksum must match McomChecksumUtil.generateChecksum computed over the unescaped
        // request with the same key string used here.
        assertEquals(McomChecksumUtil.generateChecksum(request, "YOUR_SECRET_KEY"), fields.group(2));
    }
}
