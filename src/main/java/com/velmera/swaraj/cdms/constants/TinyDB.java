package com.velmera.swaraj.cdms.constants;

import android.content.Context;
import android.content.SharedPreferences;

import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Keeps master lists (defect types, spare return types) as Gson JSON in a private preferences
 * file. A list that was never stored is read back as an empty list.
 */
public class TinyDB {

    private static final String PREFERENCE_NAME = "TINY_DB";
    private static final Type ITEM_LIST = new TypeToken<ArrayList<ItemDO>>() {
    }.getType();
    private static final Type DISTRICT_LIST = new TypeToken<ArrayList<DistrictsDO>>() {
    }.getType();

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public TinyDB(Context context) {
        preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public void putListObject(String key, ArrayList<ItemDO> list) {
        preferences.edit().putString(key, gson.toJson(list, ITEM_LIST)).apply();
    }

    public ArrayList<ItemDO> getListObject(String key) {
        return read(key, ITEM_LIST);
    }

    /**
     * The stored item list with isSelect set only on the item whose ItemID equals selectedId.
     */
    public ArrayList<ItemDO> getPDIDefectTypes(String key, int selectedId) {
        ArrayList<ItemDO> list = read(key, ITEM_LIST);
        for (ItemDO itemDO : list) {
            itemDO.isSelect = itemDO.ItemID == selectedId;
        }
        return list;
    }

    public void putDistrictObject(String key, ArrayList<DistrictsDO> list) {
        preferences.edit().putString(key, gson.toJson(list, DISTRICT_LIST)).apply();
    }

    public ArrayList<DistrictsDO> getDistrictsObject(String key) {
        return read(key, DISTRICT_LIST);
    }

    private <T> ArrayList<T> read(String key, Type type) {
        String json = preferences.getString(key, null);
        ArrayList<T> list = json == null ? null : gson.<ArrayList<T>>fromJson(json, type);
        return list == null ? new ArrayList<T>() : list;
    }
}
