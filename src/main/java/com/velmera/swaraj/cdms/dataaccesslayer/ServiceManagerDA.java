/*
 * Reads service-module lookup data from the local SQLite database opened through DatabaseHelper
 * and turns each row into a small data object for lists, pickers and single lookups. Each method
 * opens the database, runs one SELECT, and copies columns by position into ItemDO, DistrictsDO,
 * SparesDo, GoodWillMappingsDO, a HashMap or a plain value. Every method synchronizes on the
 * string literal "Lock", so these reads run one at a time. Exceptions inside the query block are
 * caught and printed, so callers get an empty or partial list, null, 0 or "" instead of an
 * exception.
 */
package com.velmera.swaraj.cdms.dataaccesslayer;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.databaseaccess.DatabaseHelper;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.GoodWillMappingsDO;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.SparesDo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no per-call state beyond two table-name strings, so an instance can be built with the
 * empty constructor wherever needed and its methods called in any order. Many list methods come in
 * pairs: one reads every row, and one reads only rows whose IsActive is 'Y' or 'y'.
 */
public class ServiceManagerDA {
    /**
     * Table read by getAllTransports; the name is concatenated straight into that query.
     */
    private String TABLE_SERVICE_TRANSPORTS = "tbl_service_transports";
    private String TABLE_SERVICE_GRNCATEGORIES = "tbl_service_grncategories";

    public ServiceManagerDA() {
    }


    //region Select All Transports
    public ArrayList<ItemDO> getAllTransports() {
        // Filled row by row and returned even when the query throws, so rows read before a failure
        // stay in the list.
        ArrayList<ItemDO> Transports = new ArrayList<ItemDO>();
        String sql = "";
        // Java interns string literals, so every "Lock" in this class is the same object and all
        // these methods share one monitor. Any other code that synchronizes on the literal "Lock"
        // waits on that same monitor.
        synchronized ("Lock") {
            // Declared outside the try so the finally block can release whichever of the two was
            // actually opened, including when rawQuery throws before the cursor exists.
            SQLiteDatabase database = null;
            Cursor cursor = null;
            try {
                database = DatabaseHelper.openDataBase();
                sql = "SELECT Id,Code,Name FROM " + TABLE_SERVICE_TRANSPORTS;
                cursor = database.rawQuery(sql, null);
                // moveToFirst returns false on an empty table, which skips the loop and returns
                // the empty list. Columns are read by index, so the SELECT order Id, Code, Name
                // must stay in step with getInt(0), getString(1) and getString(2).
                if (cursor.moveToFirst()) {
                    do {
                        ItemDO item = new ItemDO();
                        item.ItemID = cursor.getInt(0);
                        item.ItemCode = cursor.getString(1);
                        item.ItemName = cursor.getString(2);
                        Transports.add(item);
                    } while (cursor.moveToNext());
                    // The isClosed check lets the finally block run its own close without closing
                    // this cursor a second time.
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on success, on an empty result and after an exception, so the cursor and
                // connection are released on every path out of the try.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
        }
        return Transports;
    }

    //endregion

    public int getIdByCode(String Code, String tblname) {
        // Stays 0 when no row has the code or the query throws, so a return of 0 covers both the
        // not-found and the failure case.
        int Id = 0;
        synchronized ("Lock") {
            SQLiteDatabase sdb = null;
            try {
                sdb = DatabaseHelper.openDataBase();
                // Only the code is bound as a parameter; the table name is spliced into the SQL
                // text, so tblname must name a table with Id and Code columns. String.valueOf
                // turns a null Code into the text "null", which is then compared literally.
                Cursor cur = sdb.rawQuery("SELECT Id FROM " + tblname + " WHERE Code = ?",
                        new String[]{String.valueOf(Code)});
                // If several rows share the code, only the first one the cursor returns is used.
                if (cur.moveToFirst()) {
                    Id = cur.getInt(0);
                }
                if (cur != null && !cur.isClosed()) {
                    cur.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The cursor is closed inside the try; the connection is closed here so it is
                // released even when the query throws.
                if (sdb != null) {
                    sdb.close();
                }
            }
        }
        return Id;
    }


    public ArrayList<ItemDO> getAllServiceTypes() {
        // Same Id, Code, Name mapping as getAllTransports, with the table name written directly in
        // the query.
        ArrayList<ItemDO> items = new ArrayList<ItemDO>();
        String sql = "";
        synchronized ("Lock") {
            try {
                SQLiteDatabase database = DatabaseHelper.openDataBase();
                // No filter and no ORDER BY, so rows arrive in whatever order SQLite returns them
                // from tbl_service_types.
                sql = "SELECT Id,Code,Name FROM tbl_service_types";
                Cursor cursor = database.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    do {
                        ItemDO item = new ItemDO();
                        item.ItemID = cursor.getInt(0);
                        item.ItemCode = cursor.getString(1);
                        item.ItemName = cursor.getString(2);
                        items.add(item);
                    } while (cursor.moveToNext());
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    //region Select All Mechanicss
    public ArrayList<ItemDO> getAllMechanics(int Id) {
        // The Id argument chooses which row comes back with isSelect set to true; an Id that
        // matches no row leaves every item unselected.
        ArrayList<ItemDO> items = new ArrayList<ItemDO>();
        String sql = "";
        synchronized ("Lock") {
            try {
                SQLiteDatabase database = DatabaseHelper.openDataBase();
                // Reads every mechanic row with no active filter, so inactive entries are
                // included.
                sql = "SELECT Id,Code,Name FROM tbl_mechanics";
                Cursor cursor = database.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    do {
                        ItemDO item = new ItemDO();
                        item.ItemID = cursor.getInt(0);
                        item.ItemCode = cursor.getString(1);
                        item.ItemName = cursor.getString(2);
                        // Checked after ItemID is read from column 0. If the table held two rows
                        // with the same Id, both would be flagged.
                        if (Id == item.ItemID) {
                            item.isSelect = true;
                        }
                        items.add(item);
                    } while (cursor.moveToNext());
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    //endregion

    //region Select All BayNumbers
    public ArrayList<ItemDO> getAllBayNumbers(int Id) {
        // Same shape as getAllMechanics: all rows of tbl_baynumbers, with the row whose Id equals
        // the argument flagged.
        ArrayList<ItemDO> items = new ArrayList<ItemDO>();
        String sql = "";
        synchronized ("Lock") {
            try {
                SQLiteDatabase database = DatabaseHelper.openDataBase();
                sql = "SELECT Id,Code,Name FROM tbl_baynumbers";
                Cursor cursor = database.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    do {
                        ItemDO item = new ItemDO();
                        item.ItemID = cursor.getInt(0);
                        item.ItemCode = cursor.getString(1);
                        item.ItemName = cursor.getString(2);
                        // Example: with rows Id 1, 2 and 3 and an argument of 2, only the second
                        // item has isSelect true; the others keep the default value of that field.
                        if (Id == item.ItemID) {
                            item.isSelect = true;
                        }
                        items.add(item);
                    } while (cursor.moveToNext());
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    //endregion

    //region Select All GeneralCheckList

    public ArrayList<DistrictsDO> getAllGeneralCheckLists() {
        // Returns DistrictsDO objects with only Id, Code and Name filled.
        ArrayList<DistrictsDO> oDistrictsDOs = new ArrayList<DistrictsDO>();
        String sql = "";
        synchronized ("Lock") {
            try {
                SQLiteDatabase database = DatabaseHelper.openDataBase();
                // Ordered by Sequence ascending, so the list follows that column rather than Id;
                // inactive rows are included, unlike getAllGeneralCheckListsNew.
                sql = "SELECT Id,Code,Name FROM tbl_general_checklist order by Sequence";
                Cursor cursor = database.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    do {
                        DistrictsDO oDistrictsDO = new DistrictsDO();
                        oDistrictsDO.Id = cursor.getInt(0);
                        oDistrictsDO.Code = cursor.getString(1);
                        oDistrictsDO.Name = cursor.getString(2);
                        oDistrictsDOs.add(oDistrictsDO);
                    } while (cursor.moveToNext());
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return oDistrictsDOs;
    }

    //endregion

    //region Select All GeneralCheckList

    public ArrayList<DistrictsDO> getAllGeneralCheckListsNew() {
        ArrayList<DistrictsDO> oDistrictsDOs = new ArrayList<DistrictsDO>();
        String sql = "";
        synchronized ("Lock") {
            try {
                SQLiteDatabase database = DatabaseHelper.openDataBase();
                // SQLite compares text case-sensitively by default, so both 'Y' and 'y' are listed
                // to accept either spelling of the active flag.
                sql = "SELECT Id,Code,Name FROM tbl_general_checklist WHERE (IsActive = 'Y' OR IsActive = 'y') order by Sequence";
                Cursor cursor = database.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    do {
                        DistrictsDO oDistrictsDO = new DistrictsDO();
                        oDistrictsDO.Id = cursor.getInt(0);
                        oDistrictsDO.Code = cursor.getString(1);
                        oDistrictsDO.Name = cursor.getString(2);
                        oDistrictsDOs.add(oDistrictsDO);
                    } while (cursor.moveToNext());
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return oDistrictsDOs;
    }

    //endregion

    //region Select All OperationCodes
    public ArrayList<ItemDO> getAllOperationCodes(int Id) {
        // All labour rows, active or not, with the row whose Id equals the argument flagged as
        // selected.
        ArrayList<ItemDO> items = new ArrayList<ItemDO>();
        String sql = "";
        synchronized ("Lock") {
            try {
                SQLiteDatabase database = DatabaseHelper.openDataBase();
                // No ordering clause, so the order of the list is whatever SQLite returns for
                // tbl_labours.
                sql = "SELECT Id,Code,Name FROM tbl_labours";
                Cursor cursor = database.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    do {
                        ItemDO item = new ItemDO();
                        item.ItemID = cursor.getInt(0);
                        item.ItemCode = cursor.getString(1);
                        item.ItemName = cursor.getString(2);
                        if (Id == item.ItemID) {
                            item.isSelect = true;
                        }
                        items.add(item);
                    } while (cursor.moveToNext());
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    //endregion

    //region Select All OperationCodes
    public List<ItemDO> getOperationCodes() {
        // Declared as List rather than ArrayList, so callers only rely on the List interface.
        List<ItemDO> items = new ArrayList<ItemDO>();
        String sql = "";
        synchronized ("Lock") {
            try {
                SQLiteDatabase database = DatabaseHelper.openDataBase();
                // Active rows only, and no selection flag is set; compare getAllOperationCodes,
                // which returns every row and marks one.
                sql = "SELECT Id,Code,Name FROM tbl_labours WHERE (IsActive = 'Y' OR IsActive = 'y')";
                Cursor cursor = database.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    do {
                        ItemDO item = new ItemDO();
                        item.ItemID = cursor.getInt(0);
                        item.ItemCode = cursor.getString(1);
                        item.ItemName = cursor.getString(2);
                        items.add(item);
                    } while (cursor.moveToNext());
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    //endregion

    //region Select SingleOperationCode
    public ItemDO getSingleOperationCode(int Id) {
        // Stays null when no labour row has this Id or the query throws, so callers must check for
        // null before reading fields.
        ItemDO item = null;
        String sql = "";
        synchronized ("Lock") {
            SQLiteDatabase database = null;
            try {
                database = DatabaseHelper.openDataBase();
                // Id is an int, so concatenation yields a plain numeric literal, for example 42
                // gives "where Id = 42"; at most one row is expected and only the first is read.
                sql = "SELECT Id,Code,Name FROM tbl_labours where Id = " + Id;
                Cursor cursor = database.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    item = new ItemDO();
                    item.ItemID = cursor.getInt(0);
                    item.ItemCode = cursor.getString(1);
                    item.ItemName = cursor.getString(2);
                }
                // Placed after the if, so the cursor is closed whether or not a row was found.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The connection is closed on every path, including when the labour row is
                // missing.
                if (database != null) {
                    database.close();
                }
            }
        }
        return item;
    }

    //endregion

    //region Select SingleOperationCodeMachinery
    public ItemDO getSingleOperationCodeMachinery(int Id) {
        // Same lookup as getSingleOperationCode but against tbl_labours_machinery; returns null
        // when the Id is absent there.
        ItemDO item = null;
        String sql = "";
        synchronized ("Lock") {
            SQLiteDatabase database = null;
            try {
                database = DatabaseHelper.openDataBase();
                // The Id is concatenated as a number, e.g. 7 gives "where Id = 7".
                sql = "SELECT Id,Code,Name FROM tbl_labours_machinery where Id = " + Id;
                Cursor cursor = database.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    item = new ItemDO();
                    item.ItemID = cursor.getInt(0);
                    item.ItemCode = cursor.getString(1);
                    item.ItemName = cursor.getString(2);
                }
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null) {
                    database.close();
                }
            }
        }
        return item;
    }

    //endregion


    //region Select All JobDescriptions
    public ArrayList<ItemDO> getAllJobDescriptions(int Id) {
        // All job-description rows, active or not, with the one whose Id equals the argument
        // marked as selected.
        ArrayList<ItemDO> items = new ArrayList<ItemDO>();
        String sql = "";
        synchronized ("Lock") {
            try {
                SQLiteDatabase database = DatabaseHelper.openDataBase();
                sql = "SELECT Id,Code,Name FROM tbl_jobdescriptions";
                Cursor cursor = database.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    do {
                        ItemDO item = new ItemDO();
                        item.ItemID = cursor.getInt(0);
                        item.ItemCode = cursor.getString(1);
                        item.ItemName = cursor.getString(2);
                        if (Id == item.ItemID) {
                            item.isSelect = true;
                        }
                        items.add(item);
                    } while (cursor.moveToNext());
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    //endregion

    public List<ItemDO> getJobDescriptionsNew(Context context) {
        // Result is built so that index 0 is always a placeholder entry and real rows start at
        // index 1.
        List<ItemDO> items = new ArrayList<ItemDO>();
        String sql = "";
        synchronized ("Lock") {
            // Added before the query, so the list holds this placeholder with ItemID 0 and code
            // "0" even when the table is empty or the query fails.
            ItemDO selectItem = new ItemDO();
            selectItem.ItemID = 0;
            selectItem.ItemCode = "0";
            // Runs outside the try, so a null context or a missing resource throws to the caller
            // instead of being caught and printed.
            selectItem.ItemName = context.getResources().getString(R.string.SELECT);
            items.add(selectItem);

            try {
                SQLiteDatabase database = DatabaseHelper.openDataBase();
                // Active rows only; the placeholder is not a database row and is never filtered.
                sql = "SELECT Id,Code,Name FROM tbl_jobdescriptions WHERE (IsActive = 'Y' OR IsActive = 'y')";
                Cursor cursor = database.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    do {
                        ItemDO item = new ItemDO();
                        item.ItemID = cursor.getInt(0);
                        item.ItemCode = cursor.getString(1);
                        item.ItemName = cursor.getString(2);
                        items.add(item);
                    } while (cursor.moveToNext());
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    //region Select SingleJobDescription
    public ItemDO getSingleJobDescriptions(int Id) {
        // Returns null when no row has this Id or the query throws.
        ItemDO item = null;
        String sql = "";
        synchronized ("Lock") {
            try {
                SQLiteDatabase database = DatabaseHelper.openDataBase();
                // Id is concatenated as a number; only the first matching row is mapped.
                sql = "SELECT Id,Code,Name FROM tbl_jobdescriptions where Id = " + Id;
                Cursor cursor = database.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    item = new ItemDO();
                    item.ItemID = cursor.getInt(0);
                    item.ItemCode = cursor.getString(1);
                    item.ItemName = cursor.getString(2);
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return item;
    }

    //endregion

    //region Select All Sublets
    public ArrayList<ItemDO> getAllSublets(int Id) {
        // Only sublets with IS_OE equal to 'N' or 'n' are returned, whether active or not, and the
        // IS_OE text is copied onto each item.
        ArrayList<ItemDO> oItemDOs = new ArrayList<ItemDO>();
        String sql = "";
        synchronized ("Lock") {
            try {
                SQLiteDatabase database = DatabaseHelper.openDataBase();
                // Because the WHERE clause has two OR'd terms with nothing else, no parentheses
                // are needed here, unlike the combined filter in getSubletsWithoutOE.
                sql = "SELECT Id,Code,Name,IS_OE FROM tbl_sublets where IS_OE = 'N' or IS_OE = 'n'";
                Cursor cursor = database.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    do {
                        ItemDO item = new ItemDO();
                        item.ItemID = cursor.getInt(0);
                        item.ItemCode = cursor.getString(1);
                        item.ItemName = cursor.getString(2);
                        item.IS_OE = cursor.getString(3);
                        // Marks the sublet whose Id equals the argument; all others stay
                        // unselected.
                        if (Id == item.ItemID) {
                            item.isSelect = true;
                        }
                        oItemDOs.add(item);
                    } while (cursor.moveToNext());
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return oItemDOs;
    }

    //endregion

    //region Select All SubletsWithoutOE
    public ArrayList<ItemDO> getSubletsWithoutOE() {
        // Narrower than getAllSublets: rows must be non-OE and active, and no selection flag is
        // set.
        ArrayList<ItemDO> oItemDOs = new ArrayList<ItemDO>();
        String sql = "";
        synchronized ("Lock") {
            try {
                SQLiteDatabase database = DatabaseHelper.openDataBase();
                // The parentheses keep each OR pair together, so a row must pass both the IS_OE
                // test and the IsActive test; without them AND would bind first and change which
                // rows match.
                sql = "SELECT Id,Code,Name,IS_OE FROM tbl_sublets where (IS_OE = 'N' or IS_OE = 'n') AND (IsActive = 'Y' OR IsActive = 'y')";
                Cursor cursor = database.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    do {
                        ItemDO item = new ItemDO();
                        item.ItemID = cursor.getInt(0);
                        item.ItemCode = cursor.getString(1);
                        item.ItemName = cursor.getString(2);
                        item.IS_OE = cursor.getString(3);
                        oItemDOs.add(item);
                    } while (cursor.moveToNext());
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return oItemDOs;
    }

    //endregion

    //region Select All SubletsWithoutOEByID
    public ItemDO getSubletsWithoutOEByID(String id) {
        // Stays null unless a non-OE, active sublet has the given Id.
        ItemDO item = null;
        String sql = "";
        synchronized ("Lock") {
            try {
                SQLiteDatabase database = DatabaseHelper.openDataBase();
                // id is a String spliced into the SQL, so it must be numeric text such as "7" for
                // the Id comparison. A null id produces "Id = null", which matches no row in SQL,
                // so the method returns null.
                sql = "SELECT Id,Code,Name,IS_OE FROM tbl_sublets where (IS_OE = 'N' or IS_OE = 'n') AND (IsActive = 'Y' OR IsActive = 'y') AND Id = "+id;
                Cursor cursor = database.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    // Each pass replaces item, so if several rows matched, the last one read would
                    // be returned.
                    do {
                        item = new ItemDO();
                        item.ItemID = cursor.getInt(0);
                        item.ItemCode = cursor.getString(1);
                        item.ItemName = cursor.getString(2);
                        item.IS_OE = cursor.getString(3);

                    } while (cursor.moveToNext());
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return item;
    }

    //endregion

    //region Select All OEItemTypes
    public ArrayList<ItemDO> getAllOEItemTypes(int Id) {
        // Only Id and Name are selected, so ItemCode is left at whatever ItemDO sets by default.
        ArrayList<ItemDO> oItemDOs = new ArrayList<ItemDO>();
        String sql = "";
        synchronized ("Lock") {
            try {
                SQLiteDatabase database = DatabaseHelper.openDataBase();
                sql = "SELECT Id,Name FROM tbl_oe_groups";
                Cursor cursor = database.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    do {
                        ItemDO item = new ItemDO();
                        item.ItemID = cursor.getInt(0);
                        item.ItemName = cursor.getString(1);
                        // Marks the OE group whose Id equals the argument.
                        if (Id == item.ItemID) {
                            item.isSelect = true;
                        }
                        oItemDOs.add(item);
                    } while (cursor.moveToNext());
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return oItemDOs;
    }

    //endregion

    //region Select All OEItemTypes
    public ArrayList<ItemDO> getAllOEItemTypesNew() {
        // Active OE groups only, no selection flag, and again no Code column.
        ArrayList<ItemDO> oItemDOs = new ArrayList<ItemDO>();
        String sql = "";
        synchronized ("Lock") {
            try {
                SQLiteDatabase database = DatabaseHelper.openDataBase();
                sql = "SELECT Id,Name FROM tbl_oe_groups WHERE (IsActive = 'Y' OR IsActive = 'y')";
                Cursor cursor = database.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    do {
                        ItemDO item = new ItemDO();
                        item.ItemID = cursor.getInt(0);
                        item.ItemName = cursor.getString(1);
                        oItemDOs.add(item);
                    } while (cursor.moveToNext());
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return oItemDOs;
    }

    //endregion

    //region Select All OE Makes
    public ArrayList<ItemDO> getAllOEMakes(int GId, int Id) {
        // GId filters makes by their GroupId column; Id marks which make comes back selected.
        ArrayList<ItemDO> oItemDOs = new ArrayList<ItemDO>();
        String sql = "";
        synchronized ("Lock") {
            try {
                SQLiteDatabase database = DatabaseHelper.openDataBase();
                // DISTINCT drops rows that repeat the same Id and Name pair. GId is concatenated
                // as a number, e.g. 3 gives "where GroupId =3".
                sql = "Select distinct Id,Name from tbl_oe_makes where GroupId =" + GId;
                Cursor cursor = database.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    do {
                        ItemDO item = new ItemDO();
                        item.ItemID = cursor.getInt(0);
                        item.ItemName = cursor.getString(1);
                        if (Id == item.ItemID) {
                            item.isSelect = true;
                        }
                        oItemDOs.add(item);
                    } while (cursor.moveToNext());
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return oItemDOs;
    }

    //endregion

    //region Select All OE Makes
    public ArrayList<ItemDO> getAllOEMakesNew(int GId) {
        ArrayList<ItemDO> oItemDOs = new ArrayList<ItemDO>();
        String sql = "";
        synchronized ("Lock") {
            try {
                SQLiteDatabase database = DatabaseHelper.openDataBase();
                // For GId 3 the query ends "GroupId =3 AND (IsActive = 'Y' OR IsActive = 'y')";
                // the parentheses keep the OR from escaping the GroupId filter.
                sql = "Select distinct Id,Name from tbl_oe_makes where GroupId =" + GId + " AND (IsActive = 'Y' OR IsActive = 'y')";
                Cursor cursor = database.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    do {
                        ItemDO item = new ItemDO();
                        item.ItemID = cursor.getInt(0);
                        item.ItemName = cursor.getString(1);
                        oItemDOs.add(item);
                    } while (cursor.moveToNext());
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return oItemDOs;
    }

    //endregion

    //region Select All DelayReasons
    public ArrayList<ItemDO> getAllDelayReasons(int Id) {
        // All delay reasons, Id and Name only, with the row matching the argument flagged.
        ArrayList<ItemDO> oItemDOs = new ArrayList<ItemDO>();
        String sql = "";
        synchronized ("Lock") {
            try {
                SQLiteDatabase database = DatabaseHelper.openDataBase();
                // DISTINCT removes duplicate Id and Name pairs before they become list items.
                sql = "Select distinct Id,Name from tbl_delayreasons";
                Cursor cursor = database.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    do {
                        ItemDO item = new ItemDO();
                        item.ItemID = cursor.getInt(0);
                        item.ItemName = cursor.getString(1);
                        if (Id == item.ItemID) {
                            item.isSelect = true;
                        }
                        oItemDOs.add(item);
                    } while (cursor.moveToNext());
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return oItemDOs;
    }

    //endregion

    //region Select All billtypes
    public ArrayList<ItemDO> getAllBilltypes(int Id) {
        // Reads all bill types; BillTo is used both in the display name and on its own.
        ArrayList<ItemDO> oItemDOs = new ArrayList<ItemDO>();
        String sql = "";
        synchronized ("Lock") {
            try {
                SQLiteDatabase database = DatabaseHelper.openDataBase();
                sql = "Select distinct Id,Code,Name,BillTo from tbl_billtypes";
                Cursor cursor = database.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    do {
                        ItemDO item = new ItemDO();
                        item.ItemID = cursor.getInt(0);
                        item.ItemCode = cursor.getString(1);
                        // Builds a display label from two columns, e.g. Name "Paid" and BillTo
                        // "Customer" give "Paid (Customer)". If BillTo is null, Java string
                        // concatenation writes "null" inside the parentheses.
                        item.ItemName = cursor.getString(2) + " (" + cursor.getString(3) + ")";
                        // BillTo is kept separately in ItemDesc so callers do not need to parse it
                        // back out of the display name.
                        item.ItemDesc = cursor.getString(3);
                        if (Id == item.ItemID) {
                            item.isSelect = true;
                        }
                        oItemDOs.add(item);
                    } while (cursor.moveToNext());
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return oItemDOs;
    }

    //endregion

    public static String getColName(String colname, int id, String tblname) {
        // Static, so it can be called without an instance. Returns "" when no active row has this
        // id or the query fails.
        String Name = "";
        synchronized ("Lock") {
            SQLiteDatabase sdb = null;
            try {
                sdb = DatabaseHelper.openDataBase();
                // colname, tblname and id are all spliced into the SQL text, so colname must be a
                // column of tblname and that table must have Id and IsActive columns. COLLATE
                // NOCASE makes the IsActive comparison case-insensitive, so 'y' matches as well as
                // 'Y'. Example: colname Name, id 5 and tbl_labours give "SELECT Name FROM
                // tbl_labours WHERE Id = 5 AND IsActive = 'Y' COLLATE NOCASE".
                Cursor cur = sdb.rawQuery("SELECT " + colname + " FROM " + tblname + " WHERE Id = "
                        + id + " AND IsActive = 'Y' COLLATE NOCASE", null);
                if (cur.moveToFirst()) {
                    // Only the first row's value is used.
                    Name = cur.getString(0);
                }
                if (cur != null && !cur.isClosed()) {
                    cur.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (sdb != null) {
                    sdb.close();
                }
            }
        }
        return Name;
    }

    //region Select Single Spare
    public SparesDo getSingleSpare(int SPId) {
        // Stays null when no material has this Id or the query throws.
        SparesDo objSpr = null;
        String sql = "";
        synchronized ("Lock") {
            try {
                SQLiteDatabase database = DatabaseHelper.openDataBase();

                // SPId is wrapped in quotes, so for 12 the clause reads "where Id ='12'". The
                // SELECT order must match the column indexes read below, 0 to 6.
                sql = "SELECT ClassificationId,Code,Description,Name,Materialtype_Id,SellPrice,MRP FROM tbl_materials where Id ='" + SPId + "'";
                Cursor cursor = database.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    objSpr = new SparesDo();
                    objSpr.ClassificationId = cursor.getInt(0);
                    objSpr.Code = cursor.getString(1);
                    objSpr.PartDescription = cursor.getString(2);
                    objSpr.Name = cursor.getString(3);
                    objSpr.Materialtype_Id = cursor.getInt(4);
                    // SellPrice and MRP are read with getString, so prices reach SparesDo as text
                    // and must be parsed by callers before doing arithmetic.
                    objSpr.SellingPrice = cursor.getString(5);
                    objSpr.MRP = cursor.getString(6);
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return objSpr;
    }

    //endregion

    //region Select All ChargeCategories
    public ArrayList<ItemDO> getAllChargeCtegories() {
        // All charge categories with no filter or ordering; each becomes an ItemDO with Id, Code
        // and Name.
        ArrayList<ItemDO> items = new ArrayList<ItemDO>();
        String sql = "";
        synchronized ("Lock") {
            try {
                SQLiteDatabase database = DatabaseHelper.openDataBase();
                sql = "Select Id,Code,Name from tbl_charge_categories";
                Cursor cursor = database.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    do {
                        ItemDO item = new ItemDO();
                        item.ItemID = cursor.getInt(0);
                        item.ItemCode = cursor.getString(1);
                        item.ItemName = cursor.getString(2);
                        items.add(item);
                    } while (cursor.moveToNext());
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    //endregion

    //region Select All ChargeSubCategories
    public ArrayList<ItemDO> getAllChargeSubCategories(int CatId, int Id) {
        // CatId restricts rows to one category; Id is compared with each row's SubCatId, not its
        // row Id.
        ArrayList<ItemDO> items = new ArrayList<ItemDO>();
        String sql = "";
        synchronized ("Lock") {
            try {
                SQLiteDatabase database = DatabaseHelper.openDataBase();
                // CatId is inserted between quotes, so for 4 the clause reads "where CatId ='4'".
                sql = "Select Id,CatId,SubCatId,Code,Name,IsNegative from tbl_charge_subcategories where CatId ='" + CatId + "'";
                Cursor cursor = database.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    do {
                        ItemDO item = new ItemDO();
                        item.ItemID = cursor.getInt(0);
                        item.CatId = cursor.getInt(1);
                        item.SubCatId = cursor.getInt(2);
                        item.ItemCode = cursor.getString(3);
                        item.ItemName = cursor.getString(4);
                        // IsNegative is copied as text; its values are not interpreted here.
                        item.IsNegative = cursor.getString(5);
                        // Example: rows (Id 10, SubCatId 2) and (Id 11, SubCatId 3) with Id = 3
                        // flag the second row, even though its ItemID is 11.
                        if (Id == item.SubCatId) {
                            item.isSelect = true;
                        }
                        items.add(item);
                    } while (cursor.moveToNext());
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    //endregion

    //region Select All ServiceClassifications
    public ArrayList<ItemDO> getAllServiceClassifications(String OutsidePolany) {
        // Chooses between outside and non-outside classifications; neither branch filters on
        // IsActive.
        ArrayList<ItemDO> items = new ArrayList<ItemDO>();
        String sql = "";
        synchronized ("Lock") {
            try {
                SQLiteDatabase database = DatabaseHelper.openDataBase();
                // equalsIgnoreCase accepts "n" or "N" and "y" or "Y". A null OutsidePolany throws
                // inside the try, is caught, and yields an empty list.
                if (OutsidePolany.equalsIgnoreCase("N")) {
                    // Non-outside branch also drops the row whose code is 'IBR'.
                    sql = "Select Id,Code,Name from tbl_service_classifications where (IsOutside = 'N' or IsOutside = 'n') and code != 'IBR'";
                } else if (OutsidePolany.equalsIgnoreCase("Y")) {
                    sql = "Select Id,Code,Name from tbl_service_classifications where IsOutside = 'Y' or IsOutside = 'y'";
                }
                Cursor cursor = database.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    do {
                        ItemDO item = new ItemDO();
                        item.ItemID = cursor.getInt(0);
                        item.ItemCode = cursor.getString(1);
                        item.ItemName = cursor.getString(2);
                        items.add(item);
                    } while (cursor.moveToNext());
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    //endregion

    //region Select All active ServiceClassifications
    public ArrayList<ItemDO> getServiceClassifications() {
        ArrayList<ItemDO> items = new ArrayList<ItemDO>();
        String sql = "";
        synchronized ("Lock") {
            try {
                SQLiteDatabase database = DatabaseHelper.openDataBase();
                // Filters only on IsActive and ignores IsOutside, so outside and non-outside
                // classifications are both returned.
                sql = "Select Id,Code,Name from tbl_service_classifications where IsActive = 'Y' or IsActive = 'y'";
                Cursor cursor = database.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    do {
                        ItemDO item = new ItemDO();
                        item.ItemID = cursor.getInt(0);
                        item.ItemCode = cursor.getString(1);
                        item.ItemName = cursor.getString(2);
                        items.add(item);
                    } while (cursor.moveToNext());
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    //endregion

    public String getNameByColum(String tblname, String filedname, String code) {
        // Returns the Name column of the first row where filedname equals code, or "" when nothing
        // matches or the query fails.
        String Name = "";
        synchronized ("Lock") {
            SQLiteDatabase sdb = null;
            try {
                sdb = DatabaseHelper.openDataBase();
                // tblname and filedname go into the SQL text while code is bound as a parameter,
                // so both names must exist in the schema and the table must have a Name column.
                Cursor cur = sdb.rawQuery("SELECT Name FROM " + tblname + " WHERE " + filedname + "= ?",
                        new String[]{String.valueOf(code)});
                if (cur.moveToFirst()) {
                    Name = cur.getString(0);
                }
                if (cur != null && !cur.isClosed()) {
                    cur.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (sdb != null) {
                    sdb.close();
                }
            }
        }
        return Name;
    }

    /**
     * Generalizes getNameByColum: returnfieldname chooses which column to read, and LIMIT 1 stops
     * after the first matching row. Table and column names are spliced into the SQL; only code is
     * bound. Returns "" when no row matches or the query fails.
     */
    public String getRequiredFieldByColum(String returnfieldname, String tblname, String filedname, String code) {
        String Name = "";
        synchronized ("Lock") {
            SQLiteDatabase sdb = null;
            try {
                sdb = DatabaseHelper.openDataBase();
                Cursor cur = sdb.rawQuery("SELECT " + returnfieldname + " FROM " + tblname + " WHERE " + filedname + "= ?"
                        + " LIMIT 1", new String[]{String.valueOf(code)});
                if (cur.moveToFirst()) {
                    Name = cur.getString(0);
                }
                if (cur != null && !cur.isClosed()) {
                    cur.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (sdb != null) {
                    sdb.close();
                }
            }
        }
        return Name;
    }

    //region Select All getAllServiceInvoiceTypes
    public ArrayList<DistrictsDO> getAllServiceInvoiceTypes() {
        // Returns invoice types as DistrictsDO objects holding Id, Code and Name.
        ArrayList<DistrictsDO> oDistrictsDOs = new ArrayList<DistrictsDO>();
        String sql = "";
        synchronized ("Lock") {
            SQLiteDatabase database = null;
            try {
                database = DatabaseHelper.openDataBase();
                // DISTINCT plus "order by Id" gives one entry per Id, Code, Name triple in
                // ascending Id order; inactive rows are not filtered out.
                sql = "SELECT distinct Id,Code,Name FROM tbl_service_invoicetypes order by Id";
                Cursor cursor = database.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    do {
                        DistrictsDO oDistrictsDO = new DistrictsDO();
                        oDistrictsDO.Id = cursor.getInt(0);
                        oDistrictsDO.Code = cursor.getString(1);
                        oDistrictsDO.Name = cursor.getString(2);
                        oDistrictsDOs.add(oDistrictsDO);
                    } while (cursor.moveToNext());
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Connection is closed on every path, including an empty result.
                if (database != null) {
                    database.close();
                }
            }
        }
        return oDistrictsDOs;
    }

    //endregion

    //region Select All DefectCodes
    public ArrayList<DistrictsDO> getDefectCodes() {
        ArrayList<DistrictsDO> oDistrictsDOs = new ArrayList<DistrictsDO>();
        String sql = "";
        synchronized ("Lock") {
            SQLiteDatabase database = null;
            try {
                database = DatabaseHelper.openDataBase();
                // Only rows whose IsActive is exactly uppercase 'Y' are returned, since this
                // comparison has no NOCASE and no 'y' alternative.
                sql = "SELECT distinct Id,Code,Name FROM tbl_defectcodes where IsActive = 'Y' order by Id";
                Cursor cursor = database.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    do {
                        DistrictsDO oDistrictsDO = new DistrictsDO();
                        oDistrictsDO.Id = cursor.getInt(0);
                        oDistrictsDO.Code = cursor.getString(1);
                        oDistrictsDO.Name = cursor.getString(2);
                        oDistrictsDOs.add(oDistrictsDO);
                    } while (cursor.moveToNext());
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null) {
                    database.close();
                }
            }
        }
        return oDistrictsDOs;
    }

    //endregion

    //region Select All Goodwillreasons
    public ArrayList<DistrictsDO> getGoodWillReasons() {
        ArrayList<DistrictsDO> oDistrictsDOs = new ArrayList<DistrictsDO>();
        String sql = "";
        synchronized ("Lock") {
            SQLiteDatabase database = null;
            try {
                database = DatabaseHelper.openDataBase();
                // Same filter and ordering as getDefectCodes: exact uppercase 'Y', ascending Id,
                // duplicates removed.
                sql = "SELECT distinct Id,Code,Name FROM tbl_goodwillreasons where IsActive = 'Y' order by Id";
                Cursor cursor = database.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    do {
                        DistrictsDO oDistrictsDO = new DistrictsDO();
                        oDistrictsDO.Id = cursor.getInt(0);
                        oDistrictsDO.Code = cursor.getString(1);
                        oDistrictsDO.Name = cursor.getString(2);
                        oDistrictsDOs.add(oDistrictsDO);
                    } while (cursor.moveToNext());
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null) {
                    database.close();
                }
            }
        }
        return oDistrictsDOs;
    }

    //endregion

    //region Select All GoodwillMappings By FailureTypeId
    public ArrayList<GoodWillMappingsDO> getGoodWillMappings(int FailureTypeId, String GoodwillType) {
        // Returns mappings for one failure type and one goodwill type, ordered by percentage.
        ArrayList<GoodWillMappingsDO> oGoodWillMappingsDOList = new ArrayList<GoodWillMappingsDO>();
        String sql = "";
        synchronized ("Lock") {
            SQLiteDatabase database = null;
            try {
                database = DatabaseHelper.openDataBase();
                // Casting GoodwillPercent to int sorts numerically, so "5", "10", "25" come back
                // in that order instead of the text order "10", "25", "5". FailureTypeId is
                // concatenated as a number, while GoodwillType is a bound parameter.
                sql = "SELECT distinct Id,FailureTypeId,GoodwillType,GoodwillPercent,ClaimCode FROM tbl_goodwillmappings where IsActive = 'Y' and GoodwillType = ? and FailureTypeId =" + FailureTypeId + " ORDER BY cast(GoodwillPercent as int) ASC";
                // The single "?" in the SQL is filled by GoodwillType; String.valueOf turns a null
                // GoodwillType into the text "null".
                Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(GoodwillType)});
                if (cursor.moveToFirst()) {
                    do {
                        GoodWillMappingsDO oGoodWillMappingsDO = new GoodWillMappingsDO();
                        oGoodWillMappingsDO.Id = cursor.getInt(0);
                        oGoodWillMappingsDO.FailureTypeId = cursor.getInt(1);
                        oGoodWillMappingsDO.GoodwillType = cursor.getString(2);
                        // GoodwillPercent is kept as text even though it was sorted as a number.
                        oGoodWillMappingsDO.GoodwillPercent = cursor.getString(3);
                        oGoodWillMappingsDO.ClaimCode = cursor.getString(4);
                        oGoodWillMappingsDOList.add(oGoodWillMappingsDO);
                    } while (cursor.moveToNext());
                }
                // Sits outside the if, so the cursor is closed even when no mapping matched.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null) {
                    database.close();
                }
            }
        }
        return oGoodWillMappingsDOList;
    }

    //endregion

    //region Select Identification Codes SWR

    public HashMap<String, String> getIdentificationSWRCodeAndId() {
        // Returns a map with keys "Id", "Code" and "Name" for the active SWR identification code,
        // or an empty map when no such row exists or the query fails.
        HashMap<String, String> objIdentificationcodes = new HashMap<String, String>();
        String sql = "";
        synchronized ("Lock") {
            ArrayList<DistrictsDO> oDistrictsDOs = new ArrayList<DistrictsDO>();
            SQLiteDatabase database = null;
            try {
                database = DatabaseHelper.openDataBase();
                // Only the first active row with Code 'SWR' is read.
                sql = "SELECT  Id,Code,Name FROM tbl_identificationcodes where IsActive = 'Y' AND Code = 'SWR'";
                Cursor cursor = database.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    // The integer Id is stored as decimal text, for example 4 becomes "4", so
                    // callers must parse it back.
                    objIdentificationcodes.put("Id", Integer.toString(cursor.getInt(0)));
                    objIdentificationcodes.put("Code", cursor.getString(1));
                    objIdentificationcodes.put("Name", cursor.getString(2));
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null) {
                    database.close();
                }
            }
        }
        return objIdentificationcodes;
    }

    //endregion

    //region Select Identification Codes

    public ArrayList<DistrictsDO> getIdentificationCodes() {
        ArrayList<DistrictsDO> oDistrictsDOs = new ArrayList<DistrictsDO>();
        String sql = "";
        synchronized ("Lock") {
            SQLiteDatabase database = null;
            try {
                database = DatabaseHelper.openDataBase();
                // All active identification codes (uppercase 'Y' only), unique and in ascending Id
                // order.
                sql = "SELECT distinct Id,Code,Name FROM tbl_identificationcodes where IsActive = 'Y' order by Id";
                Cursor cursor = database.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    do {
                        DistrictsDO oDistrictsDO = new DistrictsDO();
                        oDistrictsDO.Id = cursor.getInt(0);
                        oDistrictsDO.Code = cursor.getString(1);
                        oDistrictsDO.Name = cursor.getString(2);
                        oDistrictsDOs.add(oDistrictsDO);
                    } while (cursor.moveToNext());
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null) {
                    database.close();
                }
            }
        }
        return oDistrictsDOs;
    }

    //endregion

    //region Select All PACKING TYPES
    public ArrayList<DistrictsDO> getAllPackingTypes() {
        ArrayList<DistrictsDO> oDistrictsDOs = new ArrayList<DistrictsDO>();
        String sql = "";
        synchronized ("Lock") {
            SQLiteDatabase database = null;
            try {
                database = DatabaseHelper.openDataBase();
                // Packing types use the same exact-'Y' filter, DISTINCT and Id ordering as the
                // other DistrictsDO lookups.
                sql = "SELECT distinct Id,Code,Name FROM tbl_packingtypes where IsActive = 'Y' order by Id";
                Cursor cursor = database.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    do {
                        DistrictsDO oDistrictsDO = new DistrictsDO();
                        oDistrictsDO.Id = cursor.getInt(0);
                        oDistrictsDO.Code = cursor.getString(1);
                        oDistrictsDO.Name = cursor.getString(2);
                        oDistrictsDOs.add(oDistrictsDO);
                    } while (cursor.moveToNext());
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null) {
                    database.close();
                }
            }
        }
        return oDistrictsDOs;
    }

    //endregion

    //region Select All machinery ServiceClassifications
    public ArrayList<ItemDO> getFMServiceClassifications() {
        // Machinery counterpart of getServiceClassifications, reading
        // tbl_service_classifications_machinery with the same case-insensitive active filter.
        ArrayList<ItemDO> items = new ArrayList<ItemDO>();
        String sql = "";
        synchronized ("Lock") {
            try {
                SQLiteDatabase database = DatabaseHelper.openDataBase();
                sql = "Select Id,Code,Name from tbl_service_classifications_machinery where IsActive = 'Y' or IsActive = 'y'";
                Cursor cursor = database.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    do {
                        ItemDO item = new ItemDO();
                        item.ItemID = cursor.getInt(0);
                        item.ItemCode = cursor.getString(1);
                        item.ItemName = cursor.getString(2);
                        items.add(item);
                    } while (cursor.moveToNext());
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    //endregion

    //region Select All SubletsWithoutOE
    public ArrayList<ItemDO> getFMSubletsWithoutOE() {
        ArrayList<ItemDO> oItemDOs = new ArrayList<ItemDO>();
        String sql = "";
        synchronized ("Lock") {
            try {
                SQLiteDatabase database = DatabaseHelper.openDataBase();
                // Machinery counterpart of getSubletsWithoutOE: non-OE and active rows, with IS_OE
                // copied onto each item.
                sql = "SELECT Id,Code,Name,IS_OE FROM tbl_sublets_machinery where (IS_OE = 'N' or IS_OE = 'n') AND (IsActive = 'Y' OR IsActive = 'y')";
                Cursor cursor = database.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    do {
                        ItemDO item = new ItemDO();
                        item.ItemID = cursor.getInt(0);
                        item.ItemCode = cursor.getString(1);
                        item.ItemName = cursor.getString(2);
                        item.IS_OE = cursor.getString(3);
                        oItemDOs.add(item);
                    } while (cursor.moveToNext());
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return oItemDOs;
    }

    //endregion

    //region Select All OEItemTypes
    public ArrayList<ItemDO> getAllFMOEItemTypesNew() {
        ArrayList<ItemDO> oItemDOs = new ArrayList<ItemDO>();
        String sql = "";
        synchronized ("Lock") {
            try {
                SQLiteDatabase database = DatabaseHelper.openDataBase();
                // Active machinery OE groups with Id and Name only; ItemCode is not filled.
                sql = "SELECT Id,Name FROM tbl_oe_groups_machinery WHERE (IsActive = 'Y' OR IsActive = 'y')";
                Cursor cursor = database.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    do {
                        ItemDO item = new ItemDO();
                        item.ItemID = cursor.getInt(0);
                        item.ItemName = cursor.getString(1);
                        oItemDOs.add(item);
                    } while (cursor.moveToNext());
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return oItemDOs;
    }

    //endregion

    //region Select All tbl_oe_makes_machinery
    public ArrayList<ItemDO> getAllFMOEMakesNew(int GId) {
        ArrayList<ItemDO> oItemDOs = new ArrayList<ItemDO>();
        String sql = "";
        synchronized ("Lock") {
            try {
                SQLiteDatabase database = DatabaseHelper.openDataBase();
                // GId filters makes by GroupId and is concatenated as a number; the parentheses
                // keep the active test separate from the group filter.
                sql = "Select distinct Id,Name from tbl_oe_makes_machinery where GroupId =" + GId + " AND (IsActive = 'Y' OR IsActive = 'y')";
                Cursor cursor = database.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    do {
                        ItemDO item = new ItemDO();
                        item.ItemID = cursor.getInt(0);
                        item.ItemName = cursor.getString(1);
                        oItemDOs.add(item);
                    } while (cursor.moveToNext());
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return oItemDOs;
    }

    //endregion

    //region Select All JobDescriptions
    public List<ItemDO> getFMJobDescriptionsNew(Context context) {
        // Machinery counterpart of getJobDescriptionsNew: index 0 is always the placeholder, and
        // real rows follow.
        List<ItemDO> items = new ArrayList<ItemDO>();
        String sql = "";
        synchronized ("Lock") {
            // Added before the try, so the placeholder with ItemID 0 and code "0" is returned even
            // when the machinery table is empty or the query fails.
            ItemDO selectItem = new ItemDO();
            selectItem.ItemID = 0;
            selectItem.ItemCode = "0";
            // A null context throws here, outside the try, and reaches the caller.
            selectItem.ItemName = context.getResources().getString(R.string.SELECT);
            items.add(selectItem);

            try {
                SQLiteDatabase database = DatabaseHelper.openDataBase();
                sql = "SELECT Id,Code,Name FROM tbl_jobdescriptions_machinery WHERE (IsActive = 'Y' OR IsActive = 'y')";
                Cursor cursor = database.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    do {
                        ItemDO item = new ItemDO();
                        item.ItemID = cursor.getInt(0);
                        item.ItemCode = cursor.getString(1);
                        item.ItemName = cursor.getString(2);
                        items.add(item);
                    } while (cursor.moveToNext());
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    //endregion

    //region Select All GeneralCheckList

    public ArrayList<DistrictsDO> getAllFMGeneralCheckListsNew() {
        ArrayList<DistrictsDO> oDistrictsDOs = new ArrayList<DistrictsDO>();
        String sql = "";
        synchronized ("Lock") {
            try {
                SQLiteDatabase database = DatabaseHelper.openDataBase();
                // Active machinery checklist entries in ascending Sequence order, not Id order.
                sql = "SELECT Id,Code,Name FROM tbl_general_checklist_machinery WHERE (IsActive = 'Y' OR IsActive = 'y') order by Sequence";
                Cursor cursor = database.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    do {
                        DistrictsDO oDistrictsDO = new DistrictsDO();
                        oDistrictsDO.Id = cursor.getInt(0);
                        oDistrictsDO.Code = cursor.getString(1);
                        oDistrictsDO.Name = cursor.getString(2);
                        oDistrictsDOs.add(oDistrictsDO);
                    } while (cursor.moveToNext());
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return oDistrictsDOs;
    }

    //endregion

    //region Select All OperationCodesMachinery
    public List<ItemDO> getOperationCodesMachinery() {
        List<ItemDO> items = new ArrayList<ItemDO>();
        String sql = "";
        synchronized ("Lock") {
            try {
                SQLiteDatabase database = DatabaseHelper.openDataBase();
                // Active machinery labour rows only, with no selection flag;
                // getSingleOperationCodeMachinery reads the same table by Id.
                sql = "SELECT Id,Code,Name FROM tbl_labours_machinery WHERE (IsActive = 'Y' OR IsActive = 'y')";
                Cursor cursor = database.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    do {
                        ItemDO item = new ItemDO();
                        item.ItemID = cursor.getInt(0);
                        item.ItemCode = cursor.getString(1);
                        item.ItemName = cursor.getString(2);
                        items.add(item);
                    } while (cursor.moveToNext());
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    //endregion

    //region Select All Complaint
    public ArrayList<ItemDO> getComplaintTypes() {
        // Complaint types carry only Id and Name; ItemCode is not filled.
        ArrayList<ItemDO> items = new ArrayList<ItemDO>();
        String sql = "";
        synchronized ("Lock") {
            try {
                SQLiteDatabase database = DatabaseHelper.openDataBase();
                // Active rows only, accepting 'Y' or 'y', with no ordering clause.
                sql = "SELECT Id,Name FROM TblComplaintType WHERE (IsActive = 'Y' OR IsActive = 'y')";
                Cursor cursor = database.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    do {
                        ItemDO item = new ItemDO();
                        item.ItemID = cursor.getInt(0);
                        item.ItemName = cursor.getString(1);
                        items.add(item);
                    } while (cursor.moveToNext());
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    //endregion

    public ArrayList<ItemDO> getFMCustComplaintTypes() {
        // Same shape as getComplaintTypes but reads TblFMCustComplaintType.
        ArrayList<ItemDO> oItemDOs = new ArrayList<ItemDO>();
        String sql = "";
        synchronized ("Lock") {
            try {
                SQLiteDatabase database = DatabaseHelper.openDataBase();
                // Active rows only; each row becomes an ItemDO with Id and Name, and an empty
                // table or a failed query returns an empty list.
                sql = "SELECT Id,Name FROM TblFMCustComplaintType WHERE (IsActive = 'Y' OR IsActive = 'y')";
                Cursor cursor = database.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    do {
                        ItemDO item = new ItemDO();
                        item.ItemID = cursor.getInt(0);
                        item.ItemName = cursor.getString(1);
                        oItemDOs.add(item);
                    } while (cursor.moveToNext());
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return oItemDOs;
    }

}
