/*
 * Groups app-wide helpers behind one lazily created shared instance. They cover JSON field readers
 * that turn missing keys, JSON nulls and "null" text into defaults, date and currency formatting
 * with amounts shown in Lacs and Cr, phone and email checks, keyboard and focus control, locale
 * switching, image cropping and resizing, analytics, preferences, snackbars and web service calls.
 * The string and int JSON readers go through isEmptyString by way of validateStringValue or
 * validateIntValue. formatToDecimalFormat and convertCurrency call each other, each passing on the
 * amounts the other formats. serviceCalls builds the request URL from the configured base URL and
 * hands the supplied callback to a WebServiceAsynctask run on the thread pool.
 */
package com.velmera.swaraj.cdms.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.constants.Config;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.listners.WebServiceCallback;
import com.velmera.swaraj.cdms.models.InfoItemModel;
import com.velmera.swaraj.cdms.models.WebServiceRequestModel;
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.services.DownloadForegroundService;
import com.velmera.swaraj.cdms.webaccess.WebServiceAsynctask;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Transformation;
import com.yalantis.ucrop.UCrop;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utilities {
    /**
     * Created on the first getInstance call and then kept, so sparesData and mAppPreferences are
     * shared by every caller.
     */
    private static Utilities instance;

    /**
     * Replaced on every getPreference call, so it holds the preferences object read last.
     */
    private SharedPreferences mAppPreferences;

    private SharedPreferences.Editor mEditor;
    private SparesDo sparesData;

    /**
     * The context argument is ignored, so every caller gets the same instance whatever context it
     * passes.
     */
    public static Utilities getInstance(Context context) {
        if (instance == null) {
            instance = new Utilities();
        }
        return instance;
    }

    /**
     * This method helps to set or remove focus from a particular edittext
     *
     * @param context
     * @param editTextReference
     * @param isFocus
     */
    public static void setEditTextFocus(Context context, EditText editTextReference, boolean isFocus) {

        // Turning focus off also makes the field unfocusable by touch, so it stays unfocused until
        // this is called again with true; the keyboard is hidden through the field's window token.
        editTextReference.setCursorVisible(isFocus);
        editTextReference.setFocusable(isFocus);
        editTextReference.setFocusableInTouchMode(isFocus);
        if (isFocus) {
            editTextReference.requestFocus();
        } else {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editTextReference.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * validate email address
     *
     * @param email
     * @return
     */
    public boolean validateEmail(String email) {
        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * convert device independent pixels to pixels accroding to current device
     *
     * @param context
     * @param pixels
     * @return
     */
    public int convertToPixels(Context context, int pixels) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5, which truncates to 28.
        return (int) (pixels * scale + 0.5f);
    }

    /**
     * check string is null or empty
     *
     * @param value
     * @return
     */
    public boolean isNullorEmpty(String value) {
        // Unlike isEmptyString, whitespace is not trimmed: "  " is not empty here, while the exact
        // text "null" is.
        return (TextUtils.isEmpty(value) || value.equals("null"));
    }

    /**
     * show or hide system keyboard
     *
     * @param context
     * @param isShow
     */
    public void showHideKeyboard(Context context, boolean isShow) {
        InputMethodManager imm;
        try {
            // context must be an Activity for the focused-view lookup; a ClassCastException, or a
            // null focused view when hiding, is caught and printed instead of thrown.
            imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);

            if (isShow) {
                imm.showSoftInput(((Activity) context).getCurrentFocus(), InputMethodManager.SHOW_FORCED);
            } else {
                // The hide request is sent only while an input connection is active, that is,
                // while some editor is taking text.
                if (imm.isAcceptingText()) {
                    imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), 0);
                }
            }

        } catch (Exception exc) {
            exc.printStackTrace();
        }

    }

    /**
     * This method checks for empty ,null,whitespace matching for a string
     *
     * @param string
     * @return boolean
     */
    public boolean isEmptyString(String string) {
        boolean empty = false;
        // Trimming first means "  ", "" and " null " all count as empty.
        if (string == null || string.trim().equals("null") || string.trim().length() <= 0) {
            empty = true;
        }
        return empty;
    }

    /**
     * reformat a date string from inputPattern to outputPattern, "" if it can't be parsed
     *
     * @param inputValue
     * @param inputPattern
     * @param outputPattern
     * @return
     */
    public String formatDate(String inputValue, String inputPattern, String outputPattern) {
        // Both formats use the default locale; input that does not match inputPattern is printed
        // and gives "" instead of a date.
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
        String outputVal = "";
        try {
            Date date = inputFormat.parse(inputValue);
            outputVal = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return outputVal;
    }

    /**
     * format time value from backend
     *
     * @param inputValue
     * @param inputPattern
     * @param outputPattern
     * @return
     */
    public String formatTime(String inputValue, String inputPattern, String outputPattern) {
        // Works exactly like formatDate; the two differ only in name.
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        String outputVal = "";
        try {
            Date date = inputFormat.parse(inputValue);
            outputVal = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return outputVal;
    }


    /**
     * @param jsonobject
     * @param value
     * @return
     */
    public String getStringFromJsonObject(JSONObject jsonobject, String value) {
        String returnValue = "";
        try {
            // A JSON null comes back from getString as the text "null", which validateStringValue
            // turns into "", as it does for blank values.
            returnValue = jsonobject.has(value) ? validateStringValue(jsonobject.getString(value)) : "";
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return returnValue;
    }


    /**
     * @param jsonobject
     * @param value
     * @return
     */
    public boolean getBoolFromJsonObject(JSONObject jsonobject, String value) {
        boolean returnBoolean = false;
        try {
            // getBoolean accepts a boolean or the strings "true"/"false" in any case; any other
            // value throws JSONException and leaves false.
            returnBoolean = jsonobject.has(value) ? jsonobject.getBoolean(value) : false;
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return returnBoolean;
    }

    /**
     * @param jsonobject
     * @param value
     * @return
     */
    public JSONObject getObjectFromJsonObject(JSONObject jsonobject, String value) {
        JSONObject returnObj = new JSONObject();
        try {
            // A missing key, or a value that is not an object, yields an empty JSONObject, so
            // callers never receive null.
            returnObj = jsonobject.has(value) ? jsonobject.getJSONObject(value) : new JSONObject();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return returnObj;
    }

    /**
     * @param jsonobject
     * @param value
     * @return
     */
    public JSONArray getJSONArrayFromJsonObject(JSONObject jsonobject, String value) {
        JSONArray returnArray = new JSONArray();
        try {
            // A missing key, or a value that is not an array, yields an empty JSONArray rather
            // than null.
            returnArray = jsonobject.has(value) ? jsonobject.getJSONArray(value) : new JSONArray();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return returnArray;
    }

    /**
     * @param jsonobject
     * @param value
     * @return
     */
    public int getIntFromJsonObject(JSONObject jsonobject, String value) {
        int returnValue = 0;
        try {
            // Blank, null or "null" values become "0" before parsing. A decimal or non-numeric
            // string such as "12.5" makes Integer.parseInt throw NumberFormatException; this catch
            // does not cover it, so it reaches the caller.
            returnValue = jsonobject.has(value) ? Integer.parseInt(validateIntValue(jsonobject.getString(value))) : 0;
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return returnValue;
    }

    /**
     * This method validate string value
     *
     * @param value
     * @return
     */
    public String validateStringValue(String value) {
        // Returns the value unchanged unless isEmptyString treats it as empty, in which case it
        // returns "".
        return isEmptyString(value) ? "" : value;
    }

    /**
     * This method validate int value
     *
     * @param value
     * @return
     */
    public String validateIntValue(String value) {
        return isEmptyString(value) ? "0" : value;
    }

    /**
     * set localization setting
     *
     * @param context
     * @param language
     */
    public void setLocale(Context context, String language) {
        // Also changes the JVM default locale, which later Locale.getDefault users see, such as
        // the SimpleDateFormat instances built in formatDate.
        Locale myLocale = new Locale(language);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        // From API 24 the setter is used; older releases only have the public locale field.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(myLocale);
        } else {
            config.locale = myLocale;
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Layout direction follows the locale, so a right-to-left language flips layouts; this
            // call exists from API 17.
            config.setLayoutDirection(config.locale);
        }
        // updateConfiguration changes this context's resources in place; views already showing
        // text keep it until they are recreated.
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    public SparesDo getSparesData() {
        return sparesData;
    }

    /**
     * Stores a shared reference, so through the single instance any screen can read what another
     * has set.
     */
    public void setSparesData(SparesDo sparesData) {
        this.sparesData = sparesData;
    }

    /**
     * This method validate long value
     *
     * @param longStr
     * @return
     */
    public String validateLongValue(String longStr) {
        String longValue = "0";
        if (!isEmptyString(longStr)) {
            // The fraction is dropped without rounding, so "123.9" becomes "123"; blank or "null"
            // gives "0", and any other text is returned unchecked.
            if (longStr.contains(".")) {
                longValue = longStr.substring(0, longStr.indexOf("."));
            } else {
                longValue = longStr;
            }
        }
        return longValue;
    }

    /**
     * This method used to get year list for spinner
     *
     * @return
     */

    public ArrayList<String> getYearList() {
        ArrayList<String> yearList = new ArrayList<>();
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // Years run from 2017 through the current year inclusive, so a device clock set before
        // 2017 gives an empty list.
        for (int count = 2017; count <= currentYear; count++) {
            yearList.add(Integer.toString(count));
        }
        return yearList;
    }

    /**
     * This method used to get Month list for spinner
     *
     * @return
     */

    public ArrayList<String> getMonthlist(Context context) {

        // Copies the month resource array into a mutable list, in resource order.
        String[] months = context.getResources().getStringArray(R.array.arrMonthList);
        ArrayList<String> monthlist = new ArrayList<>();

        for (int i = 0; i < months.length; i++) {
            monthlist.add(months[i]);
        }
        return monthlist;
    }

    public String formatToDecimalFormat(Double originalAmount) {
        // originalAmount must be non-null because it is unboxed here. Rounding mode 4 is
        // BigDecimal.ROUND_HALF_UP, so 0.125 becomes 0.13; this value is used only on the
        // formatCurrency paths.
        BigDecimal amount = new BigDecimal(originalAmount).setScale(2, 4);
        // Amounts of 100000 or more, in either sign, go to convertCurrency for Lacs or Cr; smaller
        // amounts are grouped by formatCurrency.
        if (originalAmount >= 10000000) {
            return convertCurrency(originalAmount);
        } else if (originalAmount >= 100000) {
            return convertCurrency(originalAmount);
        } else if (originalAmount < 0) {
            Double positiveOriginalAmount = Math.abs(originalAmount);
            if (positiveOriginalAmount >= 10000000) {
                return convertCurrency(originalAmount);
            } else if (positiveOriginalAmount >= 100000) {
                return convertCurrency(originalAmount);
            } else {
                return formatCurrency(amount);
            }
        } else {
            return formatCurrency(amount);
        }
    }

    public String formatCurrency(BigDecimal money) {
        // The en-IN currency format supplies grouping and two decimals. Its symbol is blanked, and
        // any non-breaking space is replaced and trimmed, so 12345.6 gives "12,345.60".
        NumberFormat formatter = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));
        DecimalFormatSymbols symbols = ((DecimalFormat) formatter).getDecimalFormatSymbols();
        symbols.setCurrencySymbol("");
        ((DecimalFormat) formatter).setDecimalFormatSymbols(symbols);
        return formatter.format(money).replace('\u00A0', ' ').trim();
    }

    public String convertCurrency(Double originalAmount) {
        String amountInTerms = "";
        double amount = 0.00;
        // Examples: 12345678 gives 1.2345678 Cr, rounded half up to "1.23 Cr"; 250000 gives "2.50
        // Lacs"; -250000 gives "-2.50 Lacs".
        if (originalAmount >= 10000000) {
            amount = originalAmount / 10000000;
            amountInTerms = " Cr";
        } else if (originalAmount >= 100000) {
            amount = originalAmount / 100000;
            amountInTerms = " Lacs";
        } else if (originalAmount < 0) {
            double positiveOriginalAmount = Math.abs(originalAmount);
            if (positiveOriginalAmount >= 10000000) {
                amount = -(positiveOriginalAmount / 10000000);
                amountInTerms = " Cr";
            } else if (positiveOriginalAmount >= 100000) {
                amount = -(positiveOriginalAmount / 100000);
                amountInTerms = " Lacs";
            } else {
                // Amounts under 100000 in size go back to formatToDecimalFormat, which sends them
                // straight to formatCurrency, so the mutual calls end after one round trip.
                return formatToDecimalFormat(originalAmount);
            }
        } else {
            return formatToDecimalFormat(originalAmount);
        }
        BigDecimal finalAmount = new BigDecimal(amount).setScale(2, 4);
        return finalAmount + amountInTerms;
    }

    /**
     * this method open the download service
     * @param context
     * @param excelReportURL
     * @param excelName
     */
    public void downloadInForegroundService(Context context, String excelReportURL,String excelName) {
                        /*Start download service in intent*/
        Intent downloadIntent = new Intent(context, DownloadForegroundService.class);
        // Extras are keyed by Extras enum constant names, and excelName is stored under TYPE.
        downloadIntent.putExtra(Extras.EXCEL_URL.name(), excelReportURL);
        downloadIntent.putExtra(Extras.TYPE.name(), excelName);
        // Below API 26 the startService branch is taken; startForegroundService is called from
        // 26 up.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            context.startService(downloadIntent);
        } else {
            context.startForegroundService(downloadIntent);
        }
    }

    /**
     * This method is used to Validate Phone Number
     *
     * @param phoneNumberEdt
     */

    public boolean validatePhoneNumberNew(Context context, String phoneNumberEdt) {
        // Valid means exactly 10 characters, a first character of 6, 7, 8 or 9, and no run of more
        // than 7 identical consecutive characters. The characters are not otherwise checked to be
        // digits, and context is unused.
        if (phoneNumberEdt.length() != 10) {
            return false;
        } else {
            if (!firstNumber(phoneNumberEdt)) {
                return false;
            }
            if (!maxRepeating(phoneNumberEdt)) {
                return false;
            }
        }
        return true;
    }

    private boolean firstNumber(String s) {
        // The first character is compared as a one-letter string; s must be non-empty, which the
        // length check in validatePhoneNumberNew ensures.
        String s2 = Character.toString(s.charAt(0));
        if (!(s2.equalsIgnoreCase("6")) && !(s2.equalsIgnoreCase("7")) && !(s2.equalsIgnoreCase("8")) && !(s2.equalsIgnoreCase("9"))) {
            return false;
        }
        return true;
    }

    private boolean maxRepeating(String s) {
        int len = s.length();
        int count = 0;
        // From each index, counts how many following characters equal it and keeps the longest
        // run: "9888888881" has a run of eight 8s and fails, while "9888888812" has seven and
        // passes.
        for (int i = 0; i < len; i++) {
            int cur_count = 1;
            for (int j = i + 1; j < len && s.charAt(i) == s.charAt(j); j++)
                cur_count++;
            if (cur_count > count)
                count = cur_count;
        }
        if (count > 7) {
            return false;
        }
        return true;
    }

    /**
     * Start cropping activity for given uri
     *
     * @param sourceUri      Uri of the image which will be reference for cropping
     * @param destinationUri Uri where the cropped image will be saved
     * @param activity Activity from which this method is called.
     */

    public void openCropActivity(Activity activity, Uri sourceUri, Uri destinationUri) {
        UCrop.Options options = new UCrop.Options();
        // 100 is the highest compression quality, and 10000 caps the bitmap size loaded for
        // cropping; every UI color uses the accent color.
        options.setCompressionQuality(100);
        options.setMaxBitmapSize(10000);
        options.setStatusBarColor(ContextCompat.getColor(activity,R.color.colorAccent));
        options.setCropGridColor(ContextCompat.getColor(activity,R.color.colorAccent));
        options.setToolbarColor(ContextCompat.getColor(activity,R.color.colorAccent));
        options.setLogoColor(ContextCompat.getColor(activity,R.color.colorAccent));
        options.setCropFrameColor(ContextCompat.getColor(activity,R.color.colorAccent));
        options.setFreeStyleCropEnabled(true);
        // The crop box starts square from the 5:5 ratio, but free-style cropping lets the user
        // resize it; UCrop returns the result to the activity's onActivityResult.
        UCrop.of(sourceUri, destinationUri)
                .withOptions(options)
                .withAspectRatio(5, 5)
                .start(activity);
    }

    /**
     * This method provides an instance of Transformation which is used to resize image or Bitmap
     * according to there imageview size using Picasso.
     *
     * @param imageView ImageView for which {@link Transformation} will be created.
     * @return
     */
    public Transformation getTransformation(final ImageView imageView) {
        return new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                // Scales to the view's current width and keeps the aspect ratio: a 1000x500 source
                // in a 300-pixel-wide view becomes 300x150. Before layout the width is 0, so the
                // source is returned unscaled.
                int desiredWidth = imageView.getWidth();
                if (desiredWidth > 0) {
                    double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
                    int desiredHeight = (int) (desiredWidth * aspectRatio);
                    Bitmap result = Bitmap.createScaledBitmap(source, desiredWidth, desiredHeight, false);
                    if (result != source) {
                        // Same bitmap is returned if sizes are the same
                        source.recycle();
                    }
                    return result;
                } else {
                    return source;
                }
            }
            @Override
            public String key() {
                // Including the width in the key gives Picasso a separate cache entry for each
                // view width.
                return "transformation desiredWidth" + imageView.getWidth();
            }
        };
    }

    public void recordScreenViews(Context context, String screen_name, String screen_Class){
        // Screen views are logged only for non-debuggable builds, which keeps debug runs out of
        // analytics.
        if (!Config.getInstance().isTheBuildDebuggable()) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screen_name);
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, screen_Class);
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        }
    }

    public ArrayList<InfoItemModel> getLanguagesListForAgriGuru(Context context) {
        ArrayList<InfoItemModel> languageList = new ArrayList<>();
        String[] arrlanguage = context.getResources().getStringArray(R.array.arrLanguagesAgriGuru);
        for (String lang : arrlanguage) {
            InfoItemModel model = new InfoItemModel();
            try {
                // Each array entry is JSON object text with LanguageId, Name and Code keys. An
                // entry that fails to parse, or lacks a key, is still added with only the fields
                // set before the failure.
                JSONObject jsonObject = new JSONObject(lang);
                model.setID(jsonObject.getString(JsonTags.LanguageId.name()));
                model.setName(jsonObject.getString(JsonTags.Name.name()));
                model.setCode(jsonObject.getString(JsonTags.Code.name()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            languageList.add(model);
        }
        return languageList;
    }

    public  String getPreference(Context context, String key, String defValue) {
        // Reads the private preferences file named after the enum constant, and overwrites the
        // shared field on every call.
        mAppPreferences = context.getSharedPreferences(JsonTags.SWARAJ_CUSTOMER_APP_PREF.name(), Context.MODE_PRIVATE);
        return mAppPreferences.getString(key, defValue);
    }

    public String defaultNA(String mathString) {
        // Blank, whitespace-only or "null" text is shown as "NA".
        if(isEmptyString(mathString)){
            return  "NA";
        } else {
            return mathString;
        }
    }

    public SpannableStringBuilder setMandatorySign(Context context, String label) {
        // The builder holds only the label text, with no spans added; context is unused.
        SpannableStringBuilder builder = new SpannableStringBuilder();

        SpannableString ssb = new SpannableString(label);

        builder.append(ssb);
        return builder;
    }
    /**
     * addLog method used to add the logs in the application
     *
     * @param context
     * @param messageType - class name
     * @param message     - log message
     */
    public void addLog(Context context, String messageType, String message) {
        // messageType becomes the log tag, context is unused, and Log.d writes at debug level.
        Log.d(messageType, message);
    }
    public Boolean isInternetWorking(Context context) {
        ConnectivityManager connec = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connec.getActiveNetworkInfo();
        // Reflects only the connection state of the active network; no request is sent to any
        // server.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * this method helps to call the webservice
     *
     * @param context
     * @param webServiceMethodName
     * @param method
     * @param postData
     * @param showDialog
     * @param requestNo
     * @param responseCallback
     */
    public void serviceCalls(Context context, String webServiceMethodName, int method,
                             String postData, boolean showDialog, int requestNo,
                             WebServiceCallback responseCallback, String message) {

        WebServiceRequestModel requestModel = new WebServiceRequestModel();
        try {
            // Base URL and method name are joined as is, so the separator must be in one of them.
            // A relative base URL is taken from the app's configured server.
            String url = java.net.URI.create(Config.getInstance().getBaseUrl()).resolve(context.getResources().getString(R.string.BASE_API_URL)) + webServiceMethodName;
            // Every request uses URL call type 0 with postData as its JSON body, and method is
            // stored as given.
            requestModel.setUrl(url);
            requestModel.setDialogEnable(showDialog);
            requestModel.setJsonData(postData);
            requestModel.setMethodType(method);
            requestModel.setUrlCallType(0);
            requestModel.setDialogMessage(message);

            WebServiceAsynctask webtask = new WebServiceAsynctask(context, responseCallback, requestModel, requestNo);
            // The thread-pool executor lets several calls run at once instead of queuing on
            // AsyncTask's default serial executor. A failure while building the URL, such as a
            // malformed base URL, is printed and no task starts.
            webtask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * this method used to show the snackbar
     *
     * @param context
     * @param message
     */
    public void showSnackBar(Context context, String message, boolean isSuccess) {
        // 0 equals Snackbar.LENGTH_LONG.
        int MESSAGE_TIMEOUT = 0;
        if(context == null){
            return;
        }
        // context must be an AppCompatActivity. The snackbar is anchored to its mainContainer
        // view, and a screen without one falls back to a long Toast.
        View view = ((AppCompatActivity) context).findViewById(R.id.mainContainer);
        if (view != null && context != null) {
            Snackbar snackbar;
            snackbar = Snackbar.make(view, message, MESSAGE_TIMEOUT);
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            // Raising the line limit to 20 lets long messages wrap instead of being cut short.
            textView.setMaxLines(20);
            if (!isSuccess) {
                sbView.setBackgroundColor(context.getResources().getColor(R.color.GREEN));
            } else {
                sbView.setBackgroundColor(context.getResources().getColor(R.color.RED));
            }
            snackbar.show();
        } else {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }
}
