/*
 * Checks a registration field map and returns one line per missing or invalid field. Each line is
 * a line separator resource followed by that field's label resource, so an empty string means
 * every check passed. The result is built in a static field that is reset at the start of each
 * call.
 */
package com.jalmebex.utils;

import android.app.Activity;

import com.jalmebex.R;

import java.util.HashMap;

public class FormValidation {

    private static String validString = "";

    public static String validRegistrationDetails(HashMap<String, String> userReg, Activity context) {
        validString = "";
        // A key that is absent or maps to an empty string counts as missing; taluka, village and
        // birth date use the same test.
        if (userReg.get("districtId") == null || (userReg.get("districtId") != null && userReg.get("districtId").length() <= 0)) {
            validString = validString + context.getString(R.string.line_separator) + context.getString(R.string.dist_name);
        }

        if (userReg.get("talukaId") == null || (userReg.get("talukaId") != null && userReg.get("talukaId").length() <= 0)) {
            validString = validString + context.getString(R.string.line_separator) + context.getString(R.string.ta_name);
        }

        if (userReg.get("villageId") == null || (userReg.get("villageId") != null && userReg.get("villageId").length() <= 0)) {
            validString = validString + context.getString(R.string.line_separator) + context.getString(R.string.village_name);
        }
        if (userReg.get("birthDate") == null || (userReg.get("birthDate") != null && userReg.get("birthDate").length() <= 0)) {
            validString = validString + context.getString(R.string.line_separator) + context.getString(R.string.birth_date);
        }
        // The mobile number must be exactly 10 characters: "98765" adds the mobile label, while
        // any 10 characters pass, since digits are not checked.
        if (userReg.get("mobileNumber") == null || userReg.get("mobileNumber").length() == 0 || (userReg.get("mobileNumber").length() != 10)) {
            validString = validString + context.getString(R.string.line_separator) + context.getString(R.string.mobile_number);
        }
        return validString;
    }

}
