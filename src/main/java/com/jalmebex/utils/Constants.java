/*
 * Holds string constants: the payment gateway address, a web service base URL and operation names,
 * preference names and keys, and directory names. BASE_URL ends in a slash, so appending a name
 * such as USER_LOGIN gives a full address with no extra separator. Related operations are grouped
 * under comments by feature: property, tax, notification, content, citizen posts and feedback.
 */
package com.jalmebex.utils;

public class Constants {

    public static final String MPESA_URL = "https://www.mpesa.in/mcommPg/paymentGateway/pgservlet";

    public static final String BASE_URL = "https://api.example/forcitizen.asmx/";
    public static final String USER_REGISTRATION = "evikasregistration";
    public static final String USER_LOGIN = "userlogin";
    public static final String VILLAGE_DETAILS = "villagedetailswithtaluka";
    public static final String DIST_DETAILS = "distdetails";
    public static final String TALUKA_DETAILS = "talukadetails";
    public static final String GRAMPANCHAYT_DETAILS = "grampanchayatdetails";
    //Preferences
    public static final String USER_LOGIN_PREF = "user";
    public static final String COUNTER_PREF = "counter";
    public static final String USER_ID = "userId";
    public static final String COUNT = "count";

    //Property
    public static final String PROPERTY_DETAILS = "propertydetails";
    public static final String PROPERTY_ADDED = "propertydetailsadded";
    public static final String PROPERTY_MODIFY = "propertynamemodify";

    //Property Tax
    public static final String TAX_DETAILS = "taxdetails";
    public static final String RECEIVED_TAX_MODIFY = "receivedtaxmodify";

    //Notification
    public static final String NOTIFICATION_DETAILS = "notificationdetails";

    //Karmayogi Details
    public static final String KARMTOGI_DETAILS = "karmayogidetails";

    //Content Details
    public static final String CONTENT_DETAILS = "contentdetails";

    //Citizen Post
    public static final String CITIZEN_POST = "citizenrelationshipManagementmodify";
    public static final String CITIZEN_RELATION_DETAILS = "citizenrelationshipManagementdetails";
    public static final String CITIZEN_PARTICIPATION_DETAILS = "citizenparticipationdetails";
    public static final String CITIZEN_PARTTYPE_DETAILS = "citizenparticipationTypedetails";

    public static final String FEEDBACK_MODIFY = "feedbackmodify";

    /**
     * Unlike the other constants, this one is not final and starts empty, so it can be set at run
     * time.
     */
    public static String DIRECTORY_PATH = "";
    public static final String APP_DIRECTORY = "eVikas";
    public static final String DIRECTORY = "files";
}
