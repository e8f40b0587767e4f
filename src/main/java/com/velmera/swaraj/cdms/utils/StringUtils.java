/*
 * Converts loosely formatted text into numbers, booleans and strings, returning defaults instead
 * of throwing, and holds small text helpers: capitalizing words, joining lists, two-decimal
 * formatting of doubles, ordinal suffixes, reading a stream and sharing a file over Bluetooth. The
 * numeric parsers strip commas and return 0 for null, empty or unparseable input, except toInt,
 * which returns -1. getInt hands decimals, and values Integer.parseInt rejects, to getFloat. Every
 * member except getImageNameFromUrl is static, and the class keeps no fields.
 */
package com.velmera.swaraj.cdms.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.velmera.swaraj.cdms.constants.FileUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    /**
     * check integer value
     *
     * @param value
     * @return
     */
    public static int getInt(String value) {

        int intValue = 0;
        if (value != null && !value.equalsIgnoreCase("")) {
            // Commas are treated as grouping separators and dropped, so "1,234" parses as 1234.
            String strValue = value.replace(",", "");
            // Any decimal point sends the text through getFloat and truncates toward zero:
            // "1,234.56" becomes 1234.56f and then 1234.
            if (strValue.contains(".")) {
                intValue = (int) getFloat(strValue);
            } else {

                try {
                    intValue = Integer.parseInt(strValue);
                } catch (Exception e) {
                    // Reached on overflow or non-numeric text: "99999999999" fails parseInt,
                    // getFloat gives 1.0E11, and the float-to-int cast clamps that to
                    // Integer.MAX_VALUE; "abc" gives 0 from getFloat.
                    intValue = (int) getFloat(strValue);
                }
            }
        }

        return intValue;
    }

    /**
     * check boolean value
     *
     * @param value
     * @return
     */
    public static boolean getBoolean(String value) {

        // Boolean.parseBoolean returns true only for "true" in any letter case; every other
        // string, null or empty gives false.
        boolean threadValue = false;
        try {
            if (value != null && !value.equalsIgnoreCase("")) {
                threadValue = Boolean.parseBoolean(value);
            }
        } catch (Exception e) {
            LogUtils.errorLog("StringUtils", "Error occurred while parsing as boolean" + e.toString());
        }

        return threadValue;
    }

    /**
     * there are two cases while getting image name
     * 1. the url contains "*&#47;": the name is everything after "/img/" with "/" and "*" removed
     * 2. otherwise: the name is the last path segment up to the first "."
     *
     * @param imageUrl
     * @return
     */
    public String getImageNameFromUrl(String imageUrl) {
        String imageName;
        if (imageUrl.contains("*/")) {
            int start = imageUrl.indexOf("/img/");
            String imageNamePath = imageUrl.substring(start + 5);
            imageName = imageNamePath.replace("/", "").replace("*", "");
        } else {
            String imageNamePath = imageUrl.substring(imageUrl.lastIndexOf("/"));
            int sepTakeIndex = imageNamePath.indexOf(".");
            imageName = imageNamePath.substring(0, sepTakeIndex);
        }

        return imageName;
    }

    /**
     * check string value
     *
     * @param value
     * @return
     */
    public static String getString(boolean value) {
        String strValue = "";
        try {
            strValue = String.valueOf(value);
        } catch (Exception e) {
            LogUtils.errorLog("StringUtils", "Error occurred while getString" + e.toString());
        }
        return strValue;
    }
    public static String getString(int value) {
        String strValue = "";
        try {
            strValue = String.valueOf(value);
        } catch (Exception e) {
            LogUtils.errorLog("StringUtils", "Error occurred while getString" + e.toString());
        }
        return strValue;
    }

    /**
     * check a string is a valid email or not
     *
     * @param email
     * @return
     */
    public static boolean isValidEmail(String email) {

        Pattern p = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" + "(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * check float value
     *
     * @param value
     * @return
     */
    public static float getFloat(String value) {
        float floatValue = 0.0f;

        try {
            if (value != null && !value.equalsIgnoreCase("")) {
                // A lone "." is skipped rather than parsed and returns 0; any other unparseable
                // text lands in the silent catch and also returns 0.
                if (!value.equalsIgnoreCase(".")) {
                    String strValue = value.replace(",", "");
                    floatValue = Float.parseFloat(strValue);
                }
            }
        } catch (Exception ex) {

        }
        return floatValue;
    }

    /**
     * check long value
     *
     * @param value
     * @return
     */
    public static long getLong(String value) {
        long longValue = 0L;
        try {
            if (value != null && !value.equalsIgnoreCase("")) {
                String strValue = value.replace(",", "");
                // Long.parseLong rejects decimals, so "12.5" is logged and gives 0 rather than 12.
                longValue = Long.parseLong(strValue);
            }
        } catch (Exception e) {
            LogUtils.errorLog("StringUtils", "Error occurred while getLong" + e.toString());
        }

        return longValue;
    }

    /**
     * check integer value
     *
     * @param value
     * @return
     */
    public static int toInt(String value) {
        // -1, not 0, marks null, empty or unparseable input; commas are not stripped, so "1,000"
        // also gives -1.
        int intValue = -1;
        try {
            if (value != null && !value.equalsIgnoreCase("")) {
                intValue = Integer.parseInt(value);
            }
        } catch (Exception e) {
            LogUtils.errorLog("StringUtils", "Error occurred while toInt" + e.toString());
        }

        return intValue;
    }

    public static String setSuperScriptForNumber(int number) {
        String strNumber = "";
        strNumber = number + "";
        // Only 1, 2 and 3 get st, nd and rd; every other value, including 0 and 11, gets th, so 11
        // becomes "11<sup><small>th</small></sup>".
        switch (number) {
            case 1:
                strNumber += "<sup><small>st</small></sup>";
                break;

            case 2:
                strNumber += "<sup><small>nd</small></sup>";
                break;

            case 3:
                strNumber += "<sup><small>rd</small></sup>";
                break;

            default:
                strNumber += "<sup><small>th</small></sup>";
                break;
        }
        return strNumber;
    }

    public static void write(String str, BufferedWriter outwrite) throws IOException {
        // newLine writes the platform line separator taken from the line.separator property, not a
        // fixed "\n".
        outwrite.write(str);
        outwrite.newLine();
    }

    public static void printViaBluetooth(Context mContext, String mFilename) {

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without a Bluetooth adapter nothing happens, and no error reaches the caller.
        if (bluetoothAdapter != null) {
            try {
                Uri fileUri = Uri.fromFile(new File(FileUtils.getFileDirectoryPath(mContext) + "/" + mFilename));

                // The intent names the Bluetooth object-push launcher component directly, so no
                // share chooser appears; one specific device model string selects a different
                // component. mContext must be an Activity, and request code 77 goes to its
                // onActivityResult. A ClassCastException or an unresolvable component is swallowed
                // by the empty catch.
                Intent BTintent = new Intent();
                BTintent.setAction(Intent.ACTION_SEND);
                BTintent.setType("image/*");
                BTintent.putExtra(Intent.EXTRA_STREAM, fileUri);

                if (Build.MODEL.equalsIgnoreCase("GT-P1000")) {
                    BTintent.setClassName("com.android.bluetooth", "com.broadcom.bt.app.opp.OppLauncherActivity");
                } else {
                    BTintent.setClassName("com.android.bluetooth", "com.android.bluetooth.opp.BluetoothOppLauncherActivity");
                }

                ((Activity) mContext).startActivityForResult(BTintent, 77);
            } catch (Exception e) {

            }
        }

    }

    /**
     * get double value
     *
     * @param value
     * @return
     */
    public static double getDouble(String value) {
        double doubleValue = 0.0;
        try {
            if (value != null && !value.equalsIgnoreCase("")) {
                String strValue = value;
                // Commas are dropped as grouping separators, so "1,234.5" becomes 1234.5;
                // unparseable text is logged and gives 0.0.
                if (strValue.contains(",")) {
                    strValue = value.replace(",", "");
                }
                doubleValue = Double.parseDouble(strValue);
            }
        } catch (Exception e) {
            LogUtils.errorLog("StringUtils", "Error occurred while parsing as integer" + e.toString());
        }

        return doubleValue;
    }

    /***
     * InputStream objects into a String  that is easy for manipulating
     * it also release resources held by InputStream
     *
     * @param is
     * @return
     * @throws IOException
     */

    public static String convertStreamToString(InputStream is)
            throws IOException {

        // A null stream gives an empty string rather than an exception.
        if (is != null) {
            Writer writer = new StringWriter();

            char[] buffer = new char[1024];
            try {
                // Text is decoded as UTF-8 and copied in 1024-char chunks until read returns -1.
                Reader reader = new BufferedReader(
                        new InputStreamReader(is, "UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                // The input stream is closed even when reading throws, and the IOException still
                // propagates to the caller.
                is.close();
            }
            String text = writer.toString();
            writer.close();
            return text;
        } else {
            return "";
        }
    }

    public static String getUniqueUUID() {
        return UUID.randomUUID().toString();
    }

    public static String getStringFromDouble(double value) {
        String strValue = "";
        try {
            strValue = String.valueOf(value);
            // String.valueOf switches to scientific notation for large and small magnitudes, and
            // toPlainString undoes that: 1.0E7 becomes "10000000" and 1.0E-5 becomes "0.000010".
            if (strValue.contains("E")) {
                strValue = new BigDecimal(strValue).toPlainString();
            }
        } catch (Exception e) {

        }
        if (!strValue.equalsIgnoreCase("")) {
            // With no fraction part the text has no dot, so ".00" is appended: "10000000" becomes
            // "10000000.00".
            if (strValue.split("\\.").length == 1) {
                strValue += ".00";
            } else {
                if (strValue.split("\\.")[1].length() == 2) {

                } else if (strValue.split("\\.")[1].length() == 1) {
                    // A single fraction digit is padded, so 2.5 gives "2.50".
                    strValue += "0";
                } else if (strValue.split("\\.")[1].length() > 2) {
                    // Longer fractions are cut, not rounded: 3.14159 gives "3.14", 2.999 gives
                    // "2.99" and "0.000010" gives "0.00".
                    strValue = strValue.split("\\.")[0] + "." + strValue.split("\\.")[1].substring(0, 2);
                }
            }
        }
        return strValue;
    }

    public static String getStringWithCommas(ArrayList<String> list) {
        String str = "";
        String separator;
        // Every item except the last gets ", " after it, so ["a", "b", "c"] becomes "a, b, c" and
        // an empty list gives "".
        for (int count = 0; count < list.size(); count++) {
            if ((count == list.size() - 1) && (count == list.size() - 1)) {
                separator = "";
            } else {
                separator = ", ";
            }
            str += list.get(count) + separator;
        }
        // Only the first "&" in the joined text is removed, wherever it appears, so ["&x", "y"]
        // gives "x, y".
        str = str.replaceFirst("&", "");
        return str;
    }

    /**
     * roundDoubleValue
     * rounds a double upto the given number of digits of precision.
     *
     * @param d
     * @param places
     * @return
     */
    public static double roundDoubleValue(double d, int places) {
        if (places < 0) {
            throw new IllegalArgumentException();
        }
        // Scales up, rounds half up to a whole number, then divides back: 1.236 with 2 places
        // becomes 123.6, rounds to 124 and gives 1.24. At 19 places or more, 10^places no longer
        // fits in a long, and the cast clamps factor to Long.MAX_VALUE.
        long factor = (long) Math.pow(10, places);
        d = d * factor;
        long tempVal = Math.round(d);
        return (double) tempVal / factor;
    }

    public static String captilizeSentence(String sentence) {
        String result = sentence;
        try {
            if (!sentence.equalsIgnoreCase("")) {
                // Splits on single spaces. Empty tokens from leading or repeated spaces are dropped,
                // and every kept word gets a trailing space, so "hello  world" gives
                // "Hello World ". Only the first letter of each word changes.
                if (sentence.contains(" ")) {
                    String initialString = "";
                    String[] arr = sentence.split(" ");
                    // on failure the words capitalized so far are returned
                    try {
                        for (int count = 0; count < arr.length; count++) {
                            if (initialString.equalsIgnoreCase("") && !arr[count].equalsIgnoreCase("")) {
                                initialString = Character.toUpperCase(arr[count].charAt(0)) + arr[count].substring(1, arr[count].length()) + " ";
                            } else {
                                if (!(arr[count].equalsIgnoreCase("")) && !(arr[count].equalsIgnoreCase(" "))) {
                                    initialString += Character.toUpperCase(arr[count].charAt(0)) + arr[count].substring(1, arr[count].length()) + " ";
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    result = initialString;
                } else {
                    // A single word gets no trailing space, so "hello" becomes "Hello", unlike the
                    // multi-word branch.
                    result = Character.toUpperCase(sentence.charAt(0)) + sentence.substring(1, sentence.length());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A null sentence fails inside the outer try and leaves result null, so this call throws
        // NullPointerException; callers must pass non-null text.
        return result.toString();
    }

    public static String checkString(String mathString) {
        // Maps null to "" and returns every other string unchanged, including the text "null" and
        // whitespace.
        return mathString == null ? "" : mathString;
    }
}
