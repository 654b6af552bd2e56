/*
 * Builds a payment request for the property passed in the intent, signs it, and hands it to the
 * M-Pesa gateway through a self-submitting HTML form in a WebView. The intent extra "jsonObject"
 * holds the property as JSON: its pendingTax becomes the amount and its propertyId goes into the
 * narration. McomChecksumUtil signs the XML request with the merchant key, and the request and its
 * signature go to the gateway as hidden form fields. A JSON or signing error is only printed, and
 * the WebView then loads nothing.
 */
package com.jalmebex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.jalmebex.R;
import com.jalmebex.mpesa.McomChecksumUtil;
import com.jalmebex.utils.Constants;
import com.jalmebex.volley.BaseActivity;

import java.math.BigDecimal;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a signed PaymentGatewayRequest for the property's amount to the M-Pesa gateway and shows
 * the gateway's pages.
 */
public class MpesaWebPost extends BaseActivity {

    String merchantCode = "MERCHANT_CODE";
    String secreatKey = "YOUR_SECRET_KEY";
    Activity thisActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mpesa_web_post);
        thisActivity = this;
        setToolBar(R.id.ll_mpesa, R.string.payment);

        try {
            JSONObject property = new JSONObject(getIntent().getStringExtra("jsonObject"));
            Date now = new Date();
            // BigDecimal keeps the decimal text exact, and rounding half up to two places turns
            // "1250.5" into "1250.50" and "99.995" into "100.00".
            String amount = new BigDecimal(property.getString("pendingTax")).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
            // Both date fields come from the same instant, TXNDATE as ddMMyyyy and TRANSREFNO as
            // yyyyMMddHHmmss. The propertyId is HTML-encoded so its characters cannot break the
            // XML markup.
            String request = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><PaymentGatewayRequest><MCODE>" + merchantCode
                    + "</MCODE><TXNDATE>" + new SimpleDateFormat("ddMMyyyy", Locale.US).format(now)
                    + "</TXNDATE><TRANSREFNO>" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(now)
                    + "</TRANSREFNO><TXNTYPE>P</TXNTYPE><AMT>" + amount + "</AMT><NARRATION>Property tax "
                    + TextUtils.htmlEncode(property.getString("propertyId")) + "</NARRATION><RETURNURL>returnUrl</RETURNURL>"
                    + "<SURCHARGE>0</SURCHARGE><FILLER1>NA</FILLER1><FILLER2>NA</FILLER2><FILLER3>NA</FILLER3>"
                    + "<FILLER4>NA</FILLER4><FILLER5>NA</FILLER5></PaymentGatewayRequest>";
            // The checksum covers the raw XML. The form below HTML-encodes that text only so it
            // fits in an attribute, and the browser decodes it back to the same text before
            // posting.
            String checksum = McomChecksumUtil.generateChecksum(request, secreatKey);
            // A form that submits itself as soon as it loads posts both fields to the gateway.
            String form = "<html><body onload=\"document.forms[0].submit()\"><form method=\"post\" action=\""
                    + Constants.MPESA_URL + "\"><input type=\"hidden\" name=\"requestparameter\" value=\""
                    + TextUtils.htmlEncode(request) + "\"/><input type=\"hidden\" name=\"checksum\" value=\""
                    + checksum + "\"/></form></body></html>";
            WebView web_mpesa = (WebView) findViewById(R.id.web_mpesa);
            // JavaScript must be on for the onload handler that submits the form.
            web_mpesa.getSettings().setJavaScriptEnabled(true);
            // With the gateway URL as base, the generated page takes that URL as its address.
            web_mpesa.loadDataWithBaseURL(Constants.MPESA_URL, form, "text/html", "UTF-8", null);
        } catch (JSONException | GeneralSecurityException e) {
            e.printStackTrace();
        }
    }

}
