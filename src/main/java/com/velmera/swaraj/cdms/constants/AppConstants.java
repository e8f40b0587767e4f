/*
 * Holds app-wide constants: server addresses, test login numbers and database file names for each
 * environment, request and part codes, alarm times and permission states. Fields without final are
 * plain static variables that any code can reassign at run time.
 */
package com.velmera.swaraj.cdms.constants;

public class AppConstants {

    /** Base address of the file server of the manuals and videos (ends with "/"): a setting, set at start to this machine's server. */
    public static String FILES_URL = "";
    /** The warranty policy manual, under FILES_URL. */
    public static final String WARRANTY_MANUAL = "ddlviasms/English/Warranty_policy_manual.pdf";
    public static final String HOST_URL_LOCAL = "http://dms-staging.example/ManagementApp/";
    public static final String HOST_URL_QA = "https://qa-apps.example/ManagementApp";
    public static final String HOST_URL_LIVE = "https://dms-live.example/MobileAPIDash";
    /**
     * Config copies one value from each LOCAL/QA/LIVE set below, from TEST_LOGIN through TRRINGGO,
     * into its ConfigData according to its mode. Its host address comes from ServiceURLs rather
     * than from the HOST_URL fields above.
     */
    public static final String TEST_LOGIN_LOCAL = "9000000002";
    public static final String TEST_LOGIN_QA = "9000000002";
    public static final String TEST_LOGIN_LIVE = "9000000001";
    public static final String BASE_URL_PF04_LOCAL = "http://dms-staging.example/PF04/";
    public static final String BASE_URL_PF04_QA = "https://qa-apps.example/pf04";
    public static final String BASE_URL_PF04_LIVE = "https://dms-live.example/PF04mobileapi";
    public static final String BASE_URL_PRODUCT_SELECTOR_LOCAL = "https://qa-apps.example/ProductSelector";
    public static final String BASE_URL_PRODUCT_SELECTOR_QA = "https://qa-apps.example/ProductSelector";
    public static final String BASE_URL_PRODUCT_SELECTOR_LIVE = "https://dms-live.example/ProductSelector";
    public static final String BASE_URL_TRRINGGO_LOCAL = "https://stage.rental.example";
    public static final String BASE_URL_TRRINGGO_QA = "https://stage.rental.example";
    public static final String BASE_URL_TRRINGGO_LIVE = "https://rental.example";
    public static String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
    /**
     * MULTIPART (3) goes with GET (1) and POST (2) below as one numbering of request kinds.
     */
    public final static int MULTIPART = 3;
    public static int ALARM_TIME_REQ_CODE1 = 1;
    public static int ALARM_TIME_REQ_CODE2 = 2;
    public static final String DATABASE_NAME = "fieldservice.sqlite";
    public static final String DATABASE_NAME_LOCAL = "fieldservice_LOCAL.sqlite";
    public static final String DATABASE_NAME_QA = "fieldservice_QA.sqlite";
    public static final String DATABASE_NAME_LIVE = "fieldservice_LIVE.sqlite";
    /**
     * Alarm times as 24-hour HH:mm strings.
     */
    public static String ALARM_TIME_SYNC_USER_DATA = "10:00";
    public static String ALARM_TIME_UPLOAD_USER_DATA = "14:00";
    /**
     * Part codes 3 to 7. With ALTERNATOR 1 and BATTERY 2 below, they number the parts 1 to 7, so
     * their values overlap the request codes.
     */
    public static int HYDRO_PUMP = 3;
    public static int INJECT_PUMP = 4;
    public static int START_MOTOR = 5;
    public static int STEERING = 6;
    public static int TYRE = 7;
    public final static int GET = 1;
    public final static int POST = 2;
    public static int ALTERNATOR = 1;
    public static int BATTERY = 2;
    /**
     * Absolute app-private files directory. It ends with a slash, so a file name can be appended
     * directly.
     */
    public static String DATABASE_PATH = "/data/data/com.velmera.swaraj.cdms/files/";
    public static String FRONT_POSITION = "FRONT";
    public static String RARE_POSITION = "REAR";
    public static String SVMGR = "SVMGR";
    public static String RCNM = "RCNM";
    public static String INS = "INS";
    public static String SMGR = "SMGR";
    public static String SMN = "SMN";
    public static String WMGR = "WMGR";

    public final static int GRANTED = 2;
    public final static int DENIED = 1;
    public final static int BLOCKED_OR_NEVER_ASKED = 0;
    public static final String EXCEL_FILE_DOWNLOAD_RECEIVER = "EXCEL_FILE_DOWNLOAD_RECEIVER";
}
