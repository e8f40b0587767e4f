/*
 * Reads and writes the app's settings in one private SharedPreferences file: typed save and get
 * pairs for strings, ints, booleans and longs, and Gson JSON for whole objects. An object is kept
 * as JSON under its key plus class names under two suffixed keys, so addPreferenceObject and
 * getPreferenceObject must be given the same key. Every save uses apply; only the full reset
 * commits.
 */
package com.velmera.swaraj.cdms.webaccess;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper over the app's private SharedPreferences file. Each key constant's value is its own name.
 */
public class Preferences {

    /**
     * Every method opens this same file name, so the instance's own handle and the Context-taking
     * methods see the same data.
     */
    private static final String PREFERENCE_NAME = "CDMS_PREFERENCES";
    /**
     * Suffixes of the extra keys that remember which class an object stored by addPreferenceObject
     * had, and the class of its list items, so getPreferenceObject can rebuild it.
     */
    private static final String CLASS_SUFFIX = "_CLASS";
    private static final String ITEM_CLASS_SUFFIX = "_ITEM_CLASS";
    /**
     * Key that clearAllPrefereces keeps when it is given a sync time.
     */
    private static final String SYNC_DATE_TIME = "SYNC_DATE_TIME";

    /**
     * Values are looked up by the key string, so changing a constant's value leaves data stored
     * under the old string unread.
     */
    public static final String DEALER_ID = "DEALER_ID";
    public static final String USER_ID = "USER_ID";
    public static final String COMPANY_ID = "COMPANY_ID";
    public static final String LANG_SEL_ID = "LANG_SEL_ID";
    public static final String ROLE_CODE = "ROLE_CODE";
    public static final String PATH = "PATH";
    public static final String CONTEXT_ID = "CONTEXT_ID";
    public static final String DEALER_LOCATION = "DEALER_LOCATION";
    public static final String DEALER_NAME = "DEALER_NAME";
    public static final String LANG_SEL = "LANG_SEL";
    public static final String USER_NAME = "USER_NAME";
    public static final String ROLE_NAME = "ROLE_NAME";
    public static final String DEALERSHIPS_ATTACHED = "DEALERSHIPS_ATTACHED";
    public static final String CLOSURE_DATE = "CLOSURE_DATE";
    public static final String DEALER_CODE = "DEALER_CODE";
    public static final String LEAD_PREF_LANG = "LEAD_PREF_LANG";
    public static final String SERVICE_DUE_DAYS = "SERVICE_DUE_DAYS";
    public static final String GET_UPDATES_BIT = "GET_UPDATES_BIT";
    public static final String LAST_SYNC_TIME = "LAST_SYNC_TIME";
    public static final String SERVICE_DUE_HOURS = "SERVICE_DUE_HOURS";
    public static final String ALARM_ID = "ALARM_ID";
    public static final String RCNM_DEALER_DATE = "RCNM_DEALER_DATE";
    public static final String SPARE_MRP_PWD = "SPARE_MRP_PWD";
    public static final String MOBILE_NUMBER = "MOBILE_NUMBER";
    public static final String ISVOICEOPEN = "ISVOICEOPEN";
    public static final String OLD_USER_ID = "OLD_USER_ID";
    public static final String BASE_URL = "BASE_URL";
    public static final String FEATURE_MODEL = "FEATURE_MODEL";
    public static final String IS_EDITING_SALETERM_WITH_EDIT_FROM_DELIVERY = "IS_EDITING_SALETERM_WITH_EDIT_FROM_DELIVERY";
    public static final String IS_EDITING_SALETERM_WITH_MODEL_CHANGE = "IS_EDITING_SALETERM_WITH_MODEL_CHANGE";
    public static final String IS_APP_OPEN = "IS_APP_OPEN";
    public static final String GCMKEY_SEND_STATUS = "GCMKEY_SEND_STATUS";
    public static final String CART_COUNT = "CART_COUNT";
    public static final String USER_PIC = "USER_PIC";
    public static final String TOKEN = "TOKEN";
    public static final String EMAIL = "EMAIL";
    public static final String COMPANY_NAME = "COMPANY_NAME";
    public static final String RCNM_EMPLOYEE_ID = "RCNM_EMPLOYEE_ID";
    public static final String DEVICE_WIDTH = "DEVICE_WIDTH";
    public static final String DEVICE_HEIGHT = "DEVICE_HEIGHT";
    public static final String DEVICE_PIXELS = "DEVICE_PIXELS";

    private final SharedPreferences preferences;
    /**
     * One Gson instance serves both the writing and the rebuilding of objects.
     */
    private final Gson gson = new Gson();

    public Preferences(Context context) {
        preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public void saveStringInPreference(String key, String value) {
        // apply updates the in-memory copy at once, so a following get sees the value, and writes
        // to disk in the background.
        preferences.edit().putString(key, value).apply();
    }

    public String getStringFromPreference(String key, String defaultValue) {
        // The default comes back when the key is absent; a key holding another type makes
        // SharedPreferences throw ClassCastException.
        return preferences.getString(key, defaultValue);
    }

    public void saveIntInPreference(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public int getIntFromPreference(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void saveBooleanInPreference(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getbooleanFromPreference(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * Returns 0 when nothing is stored under the key.
     */
    public void saveLongInPreference(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public long getLongInPreference(String key) {
        return preferences.getLong(key, 0);
    }

    /**
     * Stores the object as Gson JSON together with its class (and, for a list, the class of its
     * first item), so that getPreferenceObject returns the same type. A null object removes the key.
     */
    public void addPreferenceObject(Context context, String key, Object object) {
        // Opens the file through the given context rather than the stored handle; the file name is
        // the same.
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        if (object == null) {
            // All three keys go, so no stale class entry is left to pair with JSON written later.
            editor.remove(key).remove(key + CLASS_SUFFIX).remove(key + ITEM_CLASS_SUFFIX).apply();
            return;
        }
        String className = object.getClass().getName();
        String itemClassName = "";
        // Any List is recorded as ArrayList, so a LinkedList comes back as an ArrayList; the item
        // class is that of the first non-null item, e.g. [null, DealershipModel] records
        // DealershipModel, and an empty or all-null list records an empty item class.
        if (object instanceof List) {
            className = ArrayList.class.getName();
            for (Object item : (List<?>) object) {
                if (item != null) {
                    itemClassName = item.getClass().getName();
                    break;
                }
            }
        }
        // One editor and one apply, so the JSON and both class keys change together.
        editor.putString(key, gson.toJson(object))
                .putString(key + CLASS_SUFFIX, className)
                .putString(key + ITEM_CLASS_SUFFIX, itemClassName)
                .apply();
    }

    /**
     * Rebuilds an object stored by addPreferenceObject. Returns null when nothing is stored or
     * the stored class can no longer be read.
     */
    public Object getPreferenceObject(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        String json = sharedPreferences.getString(key, null);
        String className = sharedPreferences.getString(key + CLASS_SUFFIX, null);
        // Either key missing, as after a null store or clearAllPrefereces, gives null.
        if (json == null || className == null) {
            return null;
        }
        try {
            Class<?> type = Class.forName(className);
            String itemClassName = sharedPreferences.getString(key + ITEM_CLASS_SUFFIX, "");
            // E.g. a stored list of DealershipModel has class java.util.ArrayList and that item
            // class, so Gson is asked for ArrayList<DealershipModel>; an empty item class means
            // the stored class is used alone.
            Type target = itemClassName.isEmpty() ? type
                    : TypeToken.getParameterized(type, Class.forName(itemClassName)).getType();
            // Items of a list are all read as the recorded item class, whatever their class was
            // when stored.
            return gson.fromJson(json, target);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Removes every stored value. A non-empty syncDateTime is written back under SYNC_DATE_TIME,
     * so the last masters sync time survives the reset.
     */
    public void clearAllPrefereces(Context context, String syncDateTime) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        // SharedPreferences applies clear before any put in the same editor, so the kept sync time
        // survives whatever the call order.
        editor.clear();
        if (syncDateTime != null && !syncDateTime.isEmpty()) {
            editor.putString(SYNC_DATE_TIME, syncDateTime);
        }
        // commit writes synchronously, so the reset is on disk when this returns.
        editor.commit();
    }
}
