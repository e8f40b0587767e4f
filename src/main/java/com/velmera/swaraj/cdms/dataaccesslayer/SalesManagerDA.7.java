package com.velmera.swaraj.cdms.dataaccesslayer;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.velmera.swaraj.cdms.databaseaccess.DatabaseHelper;
import com.velmera.swaraj.cdms.objects.EmployeeDO;
import com.velmera.swaraj.cdms.objects.MaterialsDO;
import com.velmera.swaraj.cdms.objects.NotificationDo;
import com.velmera.swaraj.cdms.objects.RcnmDealersDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.util.ArrayList;

/**
 * Every method locks on the string literal "Lock". String literals are interned, so all of them
 * share one monitor in the JVM, together with any other code that locks on the same literal.
 * Opening, using and closing the database therefore never overlap between these methods.
 */
public class SalesManagerDA {

    private String TABLE_NOTIFICATIONS = "tbl_notifications";
    private String TABLE_CLOSE_LEADS = "tbl_close_leads";
    private String TABLE_RCNM_DEALERS = "tbl_rcnm_dealers";
    private String TABLE_RCNM_DEALER_EMPLOYEES = "tbl_rcnm_dealer_employess";

    /**
     * Inserts one notification stamped with the current date and time. IsSeen, ReadDate and
     * ReadTime are not named, so they take the column defaults.
     */
    public void insertNotifications(String propId, String message, int type, String notiId) {
        SQLiteDatabase db = null;
        // The lock is taken before the database is opened and released only after it is closed in
        // finally, so no other method here can run between those two steps.
        synchronized ("Lock") {
            try {
                db = DatabaseHelper.openDataBase();
                SQLiteStatement stmt = db
                        .compileStatement("INSERT INTO " + TABLE_NOTIFICATIONS + "(PropId,Message,Date,Time,Type,NotificationId) VALUES(?,?,?,?,?,?)");
                stmt.bindString(1, propId);
                stmt.bindString(2, message);
                stmt.bindString(3, CalendarUtils.getCurrentDate());
                stmt.bindString(4, CalendarUtils.getCurrentTime());
                // The int type is widened to a double here, so 3 is bound as 3.0.
                stmt.bindDouble(5, type);
                stmt.bindString(6, notiId);
                stmt.executeInsert();
                stmt.close();

                LogUtils.errorLog("Notification", "inserted");

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    /**
     * Inserts a batch of notifications with one compiled statement. No transaction wraps the loop,
     * so if one row throws, the rows already inserted stay. Null list entries are skipped. A null
     * or empty list inserts nothing.
     */
    public void insertNotifications(ArrayList<NotificationDo> arrNotification) {
        SQLiteDatabase db = null;
        synchronized ("Lock") {
            try {
                db = DatabaseHelper.openDataBase();
                SQLiteStatement stmt = db
                        .compileStatement("INSERT INTO " + TABLE_NOTIFICATIONS + "(PropId,Message,Date,Time,Type,IsSeen,ReadDate,ReadTime,NotificationId) VALUES(?,?,?,?,?,?,?,?,?)");
                // The statement keeps its bindings between executions. Every index is rebound for
                // each row, so no value carries over from the row before. A new column must also
                // be bound on every pass.
                if (arrNotification != null && arrNotification.size() > 0) {
                    for (int i = 0; i < arrNotification.size(); i++) {
                        NotificationDo notiDo = arrNotification.get(i);
                        if (notiDo != null) {
                            stmt.bindString(1, notiDo.NpccId);
                            stmt.bindString(2, notiDo.Message);
                            stmt.bindString(3, notiDo.Date);
                            stmt.bindString(4, notiDo.Time);
                            stmt.bindDouble(5, notiDo.type);
                            stmt.bindDouble(6, notiDo.isSeen);
                            stmt.bindString(7, notiDo.ReadDate);
                            stmt.bindString(8, notiDo.ReadTime);
                            // The numeric Id is bound as text, so 42 is stored as "42".
                            stmt.bindString(9, "" + notiDo.Id);
                            stmt.executeInsert();
                        }
                    }
                    stmt.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    /**
     * Inserts each dealer and then that dealer's employees. The dealer row goes in before its
     * employee rows. Each employee row takes the dealer's DealerId rather than a value from the
     * employee object.
     */
    public void insertRcnmDealers(ArrayList<RcnmDealersDO> arrRcnmDealers) {
        SQLiteDatabase db = null;
        synchronized ("Lock") {
            try {
                db = DatabaseHelper.openDataBase();
                SQLiteStatement stmt = db
                        .compileStatement("INSERT INTO " + TABLE_RCNM_DEALERS + "(DealerId,Code,Name,Location) VALUES(?,?,?,?)");
                SQLiteStatement stmtE = db
                        .compileStatement("INSERT INTO " + TABLE_RCNM_DEALER_EMPLOYEES + "(DealerId,EmployeeId,UserId,Name) VALUES(?,?,?,?)");
                if (arrRcnmDealers != null && arrRcnmDealers.size() > 0) {
                    for (int i = 0; i < arrRcnmDealers.size(); i++) {
                        RcnmDealersDO rcnmDO = arrRcnmDealers.get(i);
                        if (rcnmDO != null) {
                            // bindString throws IllegalArgumentException on null. A null Code,
                            // Name or Location therefore ends the whole batch at this dealer, and
                            // only earlier rows are kept.
                            stmt.bindString(1, "" + rcnmDO.DealerId);
                            stmt.bindString(2, rcnmDO.Code);
                            stmt.bindString(3, rcnmDO.Name);
                            stmt.bindString(4, rcnmDO.Location);
                            stmt.executeInsert();
                            if (rcnmDO.arrEmployeeDOs != null && rcnmDO.arrEmployeeDOs.size() > 0) {
                                for (int j = 0; j < rcnmDO.arrEmployeeDOs.size(); j++) {
                                    EmployeeDO empDo = rcnmDO.arrEmployeeDOs.get(j);
                                    if (empDo != null) {
                                        // Both statements are reused across dealers. All four
                                        // indices are rebound for each employee, so no employee
                                        // inherits the previous one's values.
                                        stmtE.bindString(1, "" + rcnmDO.DealerId);
                                        stmtE.bindString(2, "" + empDo.Id);
                                        stmtE.bindString(3, "" + empDo.UserId);
                                        stmtE.bindString(4, empDo.Name);
                                        stmtE.executeInsert();
                                    }
                                }

                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    /**
     * Stores a lead closed while offline. Every int id is converted to text before binding, so 7
     * is stored as "7". A null chassis number, date or remark throws inside bindString, and the
     * row is not inserted.
     */
    public void insertOfflineCloseLead(int enquiryId, int decisionId, int modelId, int manufacturerId, String chasisNumber,
                                       String purchaseDate, String closeDate, int reasonId, int reason1Id, int reason2Id, String remarks) {
        SQLiteDatabase db = null;
        synchronized ("Lock") {
            try {
                db = DatabaseHelper.openDataBase();
                SQLiteStatement stmt = db
                        .compileStatement("INSERT INTO " + TABLE_CLOSE_LEADS + "(EnquiryId,DecisionId,ModelId,ManfacturerId,ChasisNumber,PurchaseDate,CloseDate,ReasonId,Reason1Id,Reason2Id,Remarks) VALUES(?,?,?,?,?,?,?,?,?,?,?)");
                stmt.bindString(1, "" + enquiryId);
                stmt.bindString(2, "" + decisionId);
                stmt.bindString(3, "" + modelId);
                stmt.bindString(4, "" + manufacturerId);
                stmt.bindString(5, chasisNumber);
                stmt.bindString(6, purchaseDate);
                stmt.bindString(7, closeDate);
                stmt.bindString(8, "" + reasonId);
                stmt.bindString(9, "" + reason1Id);
                stmt.bindString(10, "" + reason2Id);
                stmt.bindString(11, remarks);
                stmt.executeInsert();
                stmt.close();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    /**
     * Returns all notifications, or an empty list when there are none. If reading fails partway,
     * the rows read so far are still returned.
     */
    public ArrayList<NotificationDo> getAllNotifications() {
        ArrayList<NotificationDo> arrayList = new ArrayList<NotificationDo>();
        SQLiteDatabase db = null;
        synchronized ("Lock") {
            try {
                db = DatabaseHelper.openDataBase();
                // DISTINCT folds rows that match in all seven selected columns into one. ReadDate
                // and ReadTime are not read back.
                Cursor cursor = db
                        .rawQuery(
                                "SELECT DISTINCT PropId,Message,Date,Time,IsSeen,Type,NotificationId FROM tbl_notifications",
                                null);

                if (cursor.moveToFirst()) {
                    do {
                        NotificationDo notification = new NotificationDo();
                        notification.NpccId = cursor.getString(0);
                        notification.Message = cursor.getString(1);
                        notification.Date = cursor.getString(2);
                        notification.Time = cursor.getString(3);
                        notification.isSeen = cursor.getInt(4);
                        notification.type = cursor.getInt(5);
                        notification.Id = cursor.getInt(6);
                        arrayList.add(notification);
                    } while (cursor.moveToNext());

                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return arrayList;
        }
    }

    /**
     * Loads all dealers with their employees. The same open database is passed into the employee
     * lookup, so both queries run on one connection.
     */
    public ArrayList<RcnmDealersDO> getAllRcnmDealers() {
        ArrayList<RcnmDealersDO> arrayList = new ArrayList<RcnmDealersDO>();
        SQLiteDatabase db = null;
        synchronized ("Lock") {
            try {
                db = DatabaseHelper.openDataBase();
                Cursor cursor = db
                        .rawQuery(
                                "SELECT DealerId,Code,Name,Location FROM tbl_rcnm_dealers",
                                null);

                if (cursor.moveToFirst()) {
                    do {
                        RcnmDealersDO rcnmDO = new RcnmDealersDO();
                        rcnmDO.DealerId = cursor.getInt(0);
                        rcnmDO.Code = cursor.getString(1);
                        rcnmDO.Name = cursor.getString(2);
                        rcnmDO.Location = cursor.getString(3);
                        // This call enters the "Lock" monitor again on the same thread. Java
                        // monitors are reentrant, so it does not block. The helper never closes a
                        // database it was given, so this cursor stays usable for the next
                        // moveToNext.
                        rcnmDO.arrEmployeeDOs.addAll(getAllRcnmDealerEmp(rcnmDO.DealerId, db));
                        arrayList.add(rcnmDO);

                    } while (cursor.moveToNext());

                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return arrayList;
        }
    }

    /**
     * Returns the employees of one dealer. The caller keeps ownership of the passed database,
     * because this method never closes it.
     */
    public ArrayList<EmployeeDO> getAllRcnmDealerEmp(int dealerId, SQLiteDatabase db) {
        ArrayList<EmployeeDO> arrayList = new ArrayList<EmployeeDO>();
        synchronized ("Lock") {
            try {
                // Reuses the caller's database when one is passed
                if (db == null) {
                    db = DatabaseHelper.openDataBase();
                }
                Cursor cursor = db
                        .rawQuery(
                                "SELECT EmployeeId,UserId,Name FROM tbl_rcnm_dealer_employess where DealerId = " + dealerId,
                                null);

                if (cursor.moveToFirst()) {
                    do {
                        EmployeeDO rcnmDO = new EmployeeDO();
                        rcnmDO.Id = cursor.getInt(0);
                        rcnmDO.UserId = cursor.getInt(1);
                        rcnmDO.Name = cursor.getString(2);

                        arrayList.add(rcnmDO);

                    } while (cursor.moveToNext());

                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return arrayList;
        }
    }

    /**
     * Same query as the overload above, but it opens its own database instead of taking one from
     * the caller.
     */
    public ArrayList<EmployeeDO> getAllRcnmDealerEmp(int dealerId) {
        ArrayList<EmployeeDO> arrayList = new ArrayList<EmployeeDO>();
        SQLiteDatabase db = null;
        synchronized ("Lock") {
            try {
                db = DatabaseHelper.openDataBase();
                Cursor cursor = db
                        .rawQuery(
                                "SELECT EmployeeId,UserId,Name FROM tbl_rcnm_dealer_employess where DealerId = " + dealerId,
                                null);

                if (cursor.moveToFirst()) {
                    do {
                        EmployeeDO rcnmDO = new EmployeeDO();
                        rcnmDO.Id = cursor.getInt(0);
                        rcnmDO.UserId = cursor.getInt(1);
                        rcnmDO.Name = cursor.getString(2);

                        arrayList.add(rcnmDO);

                    } while (cursor.moveToNext());

                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return arrayList;
        }
    }

    /**
     * Deletes every notification with this PropId, not just one. If nothing matches, nothing
     * happens.
     */
    public void deleteNotification(String propId) {
        SQLiteDatabase db = null;
        synchronized ("Lock") {
            try {
                db = DatabaseHelper.openDataBase();
                SQLiteStatement stmt = db
                        .compileStatement("Delete from tbl_notifications where PropId = ?");
                stmt.bindString(1, String.valueOf(propId));

                stmt.execute();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    /**
     * Returns the materials for one model. modelId is passed as a bound argument, so a modelId
     * with no match gives an empty list.
     */
    public ArrayList<MaterialsDO> getAllMaterials(String modelId) {
        ArrayList<MaterialsDO> arrayList = new ArrayList<MaterialsDO>();
        SQLiteDatabase db = null;
        synchronized ("Lock") {
            try {
                db = DatabaseHelper.openDataBase();
                Cursor cursor = db
                        .rawQuery(
                                "SELECT Id,ClassificationId,Code,Description,Name,Materialtype_Id FROM tbl_materials where ModelId = ?",
                                new String[]{String.valueOf(modelId)});

                if (cursor.moveToFirst()) {
                    do {
                        MaterialsDO materialsDO = new MaterialsDO();
                        materialsDO.Id = cursor.getInt(0);
                        materialsDO.ClassificationId = cursor.getInt(1);
                        materialsDO.Code = cursor.getString(2);
                        materialsDO.Description = cursor.getString(3);
                        materialsDO.Name = cursor.getString(4);
                        materialsDO.Materialtype_Id = cursor.getInt(5);
                        arrayList.add(materialsDO);
                    } while (cursor.moveToNext());

                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return arrayList;
        }
    }

    /**
     * Returns the Name of the first row with this Id in the given table. The table must have Id
     * and Name columns. Returns "" when no row matches or the query fails.
     */
    public static String getName(int id, String table) {
        String name = "";
        SQLiteDatabase db = null;
        synchronized ("Lock") {
            try {
                db = DatabaseHelper.openDataBase();
                Cursor cursor = db
                        .rawQuery(
                                "SELECT Name FROM " + table + " WHERE Id = " + id,
                                null);

                // The break ends the loop after the first row, so when several rows match, only
                // the first one's Name is returned.
                if (cursor.moveToFirst()) {
                    do {

                        name = cursor.getString(0);
                        break;

                    } while (cursor.moveToNext());

                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
            return name;
        }
    }

    /**
     * Returns the Id of the first row whose Name matches, or 0 when none does or the query fails.
     * The table must have Id and Name columns.
     */
    public int getId(String name, String table) {
        int id = 0;
        SQLiteDatabase db = null;
        synchronized ("Lock") {
            try {
                db = DatabaseHelper.openDataBase();
                Cursor cursor = db
                        .rawQuery(
                                "SELECT Id FROM " + table + " WHERE Name = ?",
                                new String[]{String.valueOf(name)});

                if (cursor.moveToFirst()) {
                    do {

                        id = cursor.getInt(0);
                        break;

                    } while (cursor.moveToNext());

                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
            return id;
        }
    }

    /**
     * Returns the Id of the first row whose Code matches, or 0 when none does. The table must have
     * Id and Code columns.
     */
    public int getIdWithCode(String code, String table) {
        int id = 0;
        SQLiteDatabase db = null;
        synchronized ("Lock") {
            try {
                db = DatabaseHelper.openDataBase();
                Cursor cursor = db
                        .rawQuery(
                                "SELECT Id FROM " + table + " WHERE Code = ?",
                                new String[]{String.valueOf(code)});

                if (cursor.moveToFirst()) {
                    do {

                        id = cursor.getInt(0);
                        break;

                    } while (cursor.moveToNext());

                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
            return id;
        }
    }

    /**
     * Returns the ModelId for a model code as a string. The value is "" when the code is not
     * found.
     */
    public String getModelId(String code) {
        String name = "";
        SQLiteDatabase db = null;
        synchronized ("Lock") {
            try {
                db = DatabaseHelper.openDataBase();
                Cursor cursor = db
                        .rawQuery(
                                "SELECT ModelId FROM tbl_models WHERE Code = ?",
                                new String[]{String.valueOf(code)});

                if (cursor.moveToFirst()) {
                    do {

                        name = cursor.getString(0);
                        break;

                    } while (cursor.moveToNext());

                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
            return name;
        }
    }

    /**
     * Returns the MaterialId for a model as a string.
     */
    public String getMaterialId(String modelId) {
        // Starts as "0" rather than "", so an unknown model gives "0", unlike getModelId.
        String name = "0";
        SQLiteDatabase db = null;
        synchronized ("Lock") {
            try {
                db = DatabaseHelper.openDataBase();
                Cursor cursor = db
                        .rawQuery(
                                "SELECT MaterialId FROM tbl_models WHERE ModelId = ?",
                                new String[]{String.valueOf(modelId)});

                if (cursor.moveToFirst()) {
                    do {

                        name = cursor.getString(0);
                        break;

                    } while (cursor.moveToNext());

                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
            return name;
        }
    }
}
