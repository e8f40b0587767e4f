package com.velmera.swaraj.cdms.dataaccesslayer;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.databaseaccess.DatabaseHelper;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.InstallerCheckListDO;
import com.velmera.swaraj.cdms.objects.InstallerDO;
import com.velmera.swaraj.cdms.objects.InstallerDataDo;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.ObservationModel;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method synchronizes on the string literal "Lock". Java interns identical literals, so all
 * these methods share one monitor, as does any other code in the process that locks on the same
 * literal.
 */
public class SalesManagerDA {


    private String TABLE_USER_ROLES = "tbl_user_roles";
    private String TABLE_INSTALL_LIST = "tbl_installlist";
    private String TABLE_INSTALL_CHECKLIST = "tbl_install_checklist";
    private String TABLE_SAVE_INSTALLATION = "tbl_save_installation";


    /**
     * Returns the observations for one complaint id, with a placeholder always at index 0, so real
     * rows start at index 1.
     */
    public List<ObservationModel> getActualObservationNew(String compId, Context context) {
        synchronized ("Lock") {
            List<ObservationModel> actprojectlist = new ArrayList<>();
            // Placeholder entry with id 0 and the SELECT label. It is added before the query, so
            // the list is never empty: if there are no rows or an exception occurs, it holds only
            // this entry.
            ObservationModel model = new ObservationModel();
            model.setObservationID(0);
            model.setObservationName(context.getResources().getString(R.string.SELECT));
            actprojectlist.add(model);
            try {
                SQLiteDatabase db = DatabaseHelper.openDataBase();
                // IsActive is matched in both cases, so 'Y' and 'y' count as active and any other
                // value is excluded. compId is bound as a parameter, not concatenated.
                Cursor c = db.rawQuery("SELECT distinct Id,Observation FROM " + "tbl_observations" + " where ActualComplaintId = ? AND " + "(IsActive = 'Y' OR IsActive = 'y')", new String[]{String.valueOf(compId)});
                if (c.moveToFirst()) {
                    do {

                        ObservationModel observationModel = new ObservationModel();
                        observationModel.setObservationID(c.getInt(0));
                        observationModel.setObservationName(c.getString(1));
                        actprojectlist.add(observationModel);

                    } while (c.moveToNext());
                    if (c != null && !c.isClosed()) {
                        c.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return actprojectlist;
        }
    }

    /**
     * Reads every fuel tank level row. There is no ORDER BY, so the order is whatever SQLite
     * returns. There is no placeholder, so an empty table or a failed query gives an empty list.
     */
    public ArrayList<ItemDO> getAllFuelTankLevels() {
        synchronized ("Lock") {

            ArrayList<ItemDO> observationList = new ArrayList<>();
            try {
                SQLiteDatabase db = DatabaseHelper.openDataBase();
                Cursor c = db.rawQuery("SELECT Id,Code,Name FROM " + "tbl_fueltank_levels", null);
                if (c.moveToFirst()) {
                    do {

                        ItemDO observationModel = new ItemDO();
                        observationModel.ItemID = c.getInt(0);
                        observationModel.ItemCode = c.getString(1);
                        observationModel.ItemName = c.getString(2);
                        observationList.add(observationModel);

                    } while (c.moveToNext());
                    if (c != null && !c.isClosed()) {
                        c.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return observationList;
        }


    }

    public ArrayList<DistrictsDO> getAllRoles() {
        synchronized ("Lock") {
            ArrayList<DistrictsDO> roleslist = new ArrayList<>();
            SQLiteDatabase sqLiteDatabase = null;
            try {
                sqLiteDatabase = DatabaseHelper.openDataBase();
                // DISTINCT drops rows that are identical in all three columns. Rows are ordered by
                // Id.
                Cursor c = sqLiteDatabase.rawQuery("SELECT distinct Id,Code,Name FROM " + TABLE_USER_ROLES + " order by Id", null);
                if (c.moveToFirst()) {
                    do {
                        DistrictsDO res = new DistrictsDO();
                        res.Id = c.getInt(0);
                        res.Code = c.getString(1);
                        res.Name = c.getString(2);
                        roleslist.add(res);
                    } while (c.moveToNext());
                    if (c != null && !c.isClosed()) {
                        c.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (sqLiteDatabase != null) {
                    sqLiteDatabase.close();
                }
            }
            return roleslist;
        }
    }

    /**
     * Inserts one row per non-null role. A null or empty list inserts nothing, but the success log
     * below is still written.
     */
    public void insertUserRoles(ArrayList<DistrictsDO> arrUserRoles) {
        synchronized ("Lock") {
            SQLiteDatabase sqLiteDatabase = null;
            try {
                sqLiteDatabase = DatabaseHelper.openDataBase();
                // There is no transaction. Each executeInsert commits on its own, so rows inserted
                // before an exception stay in the table.
                SQLiteStatement statement = sqLiteDatabase.compileStatement("INSERT INTO " + TABLE_USER_ROLES + "(Id,Code,Name)" + " VALUES(?,?,?)");
                if (arrUserRoles != null && arrUserRoles.size() > 0) {
                    for (int i = 0; i < arrUserRoles.size(); i++) {
                        DistrictsDO obj = arrUserRoles.get(i);

                        if (obj != null) {
                            statement.bindDouble(1, obj.Id);
                            // Android's bindString throws on a null value. A null Code or Name
                            // therefore ends the loop in the catch below, and the remaining roles
                            // are skipped.
                            statement.bindString(2, obj.Code);
                            statement.bindString(3, obj.Name);
                            statement.executeInsert();
                        }
                    }
                    statement.close();
                }
                LogUtils.errorLog("User Roles", "inserted");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (sqLiteDatabase != null) {
                    sqLiteDatabase.close();
                }
            }
        }
    }

    /**
     * Writes the install rows and then the checklist rows. The checklist step runs whenever obj is
     * non-null, even if arrInstallerList is null or empty.
     */
    public void insertInstallList(InstallerDataDo obj) {
        synchronized ("Lock") {
            SQLiteDatabase sqLiteDatabase = null;
            try {
                sqLiteDatabase = DatabaseHelper.openDataBase();
                // Seventeen columns and seventeen placeholders. The bind indexes below must follow
                // this column order exactly: NextServiceDate goes to ServiceDate, and NpccCode
                // goes to NPCCCode.
                SQLiteStatement statement = sqLiteDatabase.compileStatement("INSERT INTO " + TABLE_INSTALL_LIST + "(InstallId,DeliveryDate,InstallDate,Customer," +
                        "Phone,MaterialId,ModelName,ModelImage,Village,District,NPCCId,NPCCCode,NPCCStatus,ChasisNo,Info,ServiceDate, IsMachinery)" + " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
                if (obj != null) {
                    if (obj.arrInstallerList != null && obj.arrInstallerList.size() > 0) {
                        for (int i = 0; i < obj.arrInstallerList.size(); i++) {
                            InstallerDO installerDO = obj.arrInstallerList.get(i);

                            if (installerDO != null) {
                                statement.bindDouble(1, installerDO.InstallId);
                                statement.bindString(2, installerDO.DeliveryDate);
                                statement.bindString(3, installerDO.InstallDate);
                                statement.bindString(4, installerDO.Customer);
                                statement.bindString(5, installerDO.Phone);
                                statement.bindDouble(6, installerDO.MaterialId);
                                statement.bindString(7, installerDO.ModelName);
                                statement.bindString(8, installerDO.ModelImage);
                                statement.bindString(9, installerDO.Village);
                                statement.bindString(10, installerDO.District);
                                statement.bindString(11, installerDO.NPCCId);
                                statement.bindString(12, installerDO.NpccCode);
                                statement.bindString(13, installerDO.NPCCStatus);
                                statement.bindString(14, installerDO.ChasisNo);
                                statement.bindString(15, installerDO.Info);
                                statement.bindString(16, installerDO.NextServiceDate);
                                // IsMachinery is stored as the text of the int, for example 1
                                // becomes '1'. getInstallListByType and getInstallListByNpccId
                                // match it as a quoted text literal to agree with this.
                                statement.bindString(17, String.valueOf(installerDO.IsMachinery));
                                statement.executeInsert();
                            }
                        }
                        statement.close();
                    }
                    // Runs on the same thread that already holds the "Lock" monitor. Java monitors
                    // are reentrant, so the nested synchronized block does not block.
                    insertInstallerCheckList(obj, sqLiteDatabase);
                }
                LogUtils.errorLog("Install List", "inserted");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (sqLiteDatabase != null) {
                    sqLiteDatabase.close();
                }
            }
        }
    }

    /**
     * Inserts checklist rows as Id, Name, Sequence. Null entries are skipped, and a null or empty
     * list inserts nothing.
     */
    public void insertInstallerCheckList(InstallerDataDo obj, SQLiteDatabase sqLiteDatabase) {
        synchronized ("Lock") {
            try {
                // The passed-in handle is replaced here, so all inserts use the handle opened in
                // this method. That handle is closed in the finally block.
                sqLiteDatabase = DatabaseHelper.openDataBase();
                SQLiteStatement statement = sqLiteDatabase.compileStatement("INSERT INTO " + TABLE_INSTALL_CHECKLIST + "(Id,Name,Sequence)" + " VALUES(?,?,?)");
                if (obj != null && obj.arrInstallerCheckList != null && obj.arrInstallerCheckList.size() > 0) {
                    for (int i = 0; i < obj.arrInstallerCheckList.size(); i++) {
                        InstallerCheckListDO checkListDo = obj.arrInstallerCheckList.get(i);

                        if (checkListDo != null) {
                            statement.bindDouble(1, checkListDo.Id);
                            statement.bindString(2, checkListDo.Name);
                            statement.bindDouble(3, checkListDo.Sequence);
                            statement.executeInsert();
                        }
                    }
                    statement.close();
                }
                LogUtils.errorLog("Install CheckList", "inserted");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (sqLiteDatabase != null) {
                    sqLiteDatabase.close();
                }
            }
        }
    }

    /**
     * Returns every install row, ordered by InstallId. Any exception is printed and swallowed, so
     * the caller gets whatever rows were read before it.
     */
    public ArrayList<InstallerDO> getInstallList() {
        synchronized ("Lock") {
            ArrayList<InstallerDO> installerList = new ArrayList<>();
            SQLiteDatabase sqLiteDatabase = null;
            try {
                sqLiteDatabase = DatabaseHelper.openDataBase();
                // IsMachinery is not selected, so this method does not set it on the returned
                // objects.
                Cursor c = sqLiteDatabase.rawQuery("SELECT distinct InstallId,DeliveryDate,InstallDate,Customer," +
                        "Phone,MaterialId,ModelName,ModelImage," +
                        "Village,District,NPCCId,NPCCCode,NPCCStatus,ChasisNo,Info,ServiceDate FROM " + TABLE_INSTALL_LIST + " order by InstallId", null);
                if (c.moveToFirst()) {
                    do {
                        InstallerDO res = new InstallerDO();
                        res.InstallId = c.getInt(0);
                        res.DeliveryDate = c.getString(1);
                        res.InstallDate = c.getString(2);
                        res.Customer = c.getString(3);

                        res.Phone = c.getString(4);
                        res.MaterialId = c.getInt(5);
                        res.ModelName = c.getString(6);
                        res.ModelImage = c.getString(7);

                        res.Village = c.getString(8);
                        res.District = c.getString(9);
                        res.NPCCId = c.getString(10);
                        res.NpccCode = c.getString(11);
                        res.NPCCStatus = c.getString(12);
                        res.ChasisNo = c.getString(13);
                        res.Info = c.getString(14);
                        // Column 15 is ServiceDate, which maps to the NextServiceDate field.
                        res.NextServiceDate = c.getString(15);

                        installerList.add(res);
                    } while (c.moveToNext());
                    if (c != null && !c.isClosed()) {
                        c.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (sqLiteDatabase != null) {
                    sqLiteDatabase.close();
                }
            }
            return installerList;
        }
    }

    /**
     * Filters on IsMachinery as text. For example, type 0 produces WHERE IsMachinery = '0', which
     * matches the value insertInstallList stores via String.valueOf.
     */
    public ArrayList<InstallerDO> getInstallListByType(int type) {
        synchronized ("Lock") {
            ArrayList<InstallerDO> installerList = new ArrayList<>();
            SQLiteDatabase sqLiteDatabase = null;
            try {
                sqLiteDatabase = DatabaseHelper.openDataBase();
                // type is an int, so the concatenated literal can only contain digits and a
                // leading minus sign.
                Cursor c = sqLiteDatabase.rawQuery("SELECT distinct InstallId,DeliveryDate,InstallDate,Customer," +
                        "Phone,MaterialId,ModelName,ModelImage," +
                        "Village,District,NPCCId,NPCCCode,NPCCStatus,ChasisNo,Info,ServiceDate FROM " + TABLE_INSTALL_LIST + " WHERE IsMachinery = '" + type + "'" + " order by InstallId", null);
                if (c.moveToFirst()) {
                    do {
                        InstallerDO res = new InstallerDO();
                        res.InstallId = c.getInt(0);
                        res.DeliveryDate = c.getString(1);
                        res.InstallDate = c.getString(2);
                        res.Customer = c.getString(3);

                        res.Phone = c.getString(4);
                        res.MaterialId = c.getInt(5);
                        res.ModelName = c.getString(6);
                        res.ModelImage = c.getString(7);

                        res.Village = c.getString(8);
                        res.District = c.getString(9);
                        res.NPCCId = c.getString(10);
                        res.NpccCode = c.getString(11);
                        res.NPCCStatus = c.getString(12);
                        res.ChasisNo = c.getString(13);
                        res.Info = c.getString(14);
                        res.NextServiceDate = c.getString(15);

                        installerList.add(res);
                    } while (c.moveToNext());
                    if (c != null && !c.isClosed()) {
                        c.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (sqLiteDatabase != null) {
                    sqLiteDatabase.close();
                }
            }
            return installerList;
        }
    }

    /**
     * Filters by NPCC id and machinery flag. npccId is bound as a parameter, while isMachinery is
     * inlined as a quoted text literal to match the stored text.
     */
    public ArrayList<InstallerDO> getInstallListByNpccId(String npccId, int isMachinery) {
        synchronized ("Lock") {
            ArrayList<InstallerDO> installerList = new ArrayList<>();
            SQLiteDatabase sqLiteDatabase = null;
            try {
                sqLiteDatabase = DatabaseHelper.openDataBase();
                // Only 15 columns are read and ServiceDate is not among them, so NextServiceDate
                // stays unset here. There is no ORDER BY.
                Cursor c = sqLiteDatabase.rawQuery("SELECT distinct InstallId,DeliveryDate,InstallDate,Customer," +
                        "Phone,MaterialId,ModelName,ModelImage," +
                        "Village,District,NPCCId,NPCCCode,NPCCStatus,ChasisNo,Info FROM " + TABLE_INSTALL_LIST + " WHERE NPCCId = ? AND IsMachinery = '" + isMachinery + "'", new String[]{npccId});
                if (c.moveToFirst()) {
                    do {
                        InstallerDO res = new InstallerDO();
                        res.InstallId = c.getInt(0);
                        res.DeliveryDate = c.getString(1);
                        res.InstallDate = c.getString(2);
                        res.Customer = c.getString(3);

                        res.Phone = c.getString(4);
                        res.MaterialId = c.getInt(5);
                        res.ModelName = c.getString(6);
                        res.ModelImage = c.getString(7);

                        res.Village = c.getString(8);
                        res.District = c.getString(9);
                        res.NPCCId = c.getString(10);
                        res.NpccCode = c.getString(11);
                        res.NPCCStatus = c.getString(12);
                        res.ChasisNo = c.getString(13);
                        res.Info = c.getString(14);
                        installerList.add(res);
                    } while (c.moveToNext());
                    if (c != null && !c.isClosed()) {
                        c.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (sqLiteDatabase != null) {
                    sqLiteDatabase.close();
                }
            }
            return installerList;
        }
    }

    /**
     * Returns the checklist ordered by Id. Sequence is read into each item but does not affect the
     * order.
     */
    public ArrayList<InstallerCheckListDO> getInstallCheckList() {
        synchronized ("Lock") {
            ArrayList<InstallerCheckListDO> checkListDOList = new ArrayList<>();
            SQLiteDatabase sqLiteDatabase = null;
            try {
                sqLiteDatabase = DatabaseHelper.openDataBase();
                Cursor c = sqLiteDatabase.rawQuery("SELECT distinct Id,Name,Sequence FROM " + TABLE_INSTALL_CHECKLIST + " order by Id", null);
                if (c.moveToFirst()) {
                    do {
                        InstallerCheckListDO res = new InstallerCheckListDO();
                        res.Id = c.getInt(0);
                        res.Name = c.getString(1);
                        res.Sequence = c.getInt(2);

                        checkListDOList.add(res);
                    } while (c.moveToNext());
                    if (c != null && !c.isClosed()) {
                        c.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (sqLiteDatabase != null) {
                    sqLiteDatabase.close();
                }
            }
            return checkListDOList;
        }
    }

    /**
     * Moves one installation from the pending list into the saved table. The pending row is always
     * deleted, and the saved row is written only if none exists yet for this InstallId.
     */
    public void saveInstallation(InstallerDO res) {
        synchronized ("Lock") {
            SQLiteDatabase sqLiteDatabase = null;
            try {
                sqLiteDatabase = DatabaseHelper.openDataBase();
                // Counts saved rows for this InstallId. A count above 0 means the insert below is
                // skipped, so the first saved record for an InstallId is never overwritten.
                SQLiteStatement count_statement = sqLiteDatabase.compileStatement("SELECT COUNT(*) from " + TABLE_SAVE_INSTALLATION + " WHERE InstallId = ?");
                SQLiteStatement statement = sqLiteDatabase.compileStatement("INSERT INTO " + TABLE_SAVE_INSTALLATION + "(InstallId,InstallDate,NextServiceDate,HoursReading," +
                        "EInstall,FarmerKit,CheckList)" + " VALUES(?,?,?,?,?,?,?)");
                // InstallId is an int concatenated into the DELETE, so only digits and a leading
                // minus sign can appear.
                SQLiteStatement statement1 = sqLiteDatabase.compileStatement("Delete from tbl_installlist where InstallId = " + res.InstallId);

                count_statement.bindDouble(1, res.InstallId);
                long count = count_statement.simpleQueryForLong();
                // The delete runs whether or not the installation was already saved. A repeated
                // save still removes the pending row but leaves the saved table unchanged.
                statement1.execute();
                // The insert and the delete are not in one transaction. If the insert throws, the
                // pending row has already been removed.
                if (count == 0 && res != null) {
                    statement.bindDouble(1, res.InstallId);
                    statement.bindString(2, res.InstallDate);
                    statement.bindString(3, res.NextServiceDate);
                    statement.bindString(4, res.HoursReading);
                    statement.bindString(5, res.EInstall);
                    statement.bindString(6, res.FarmerKit);
                    statement.bindString(7, res.CheckList);
                    statement.executeInsert();
                    statement.close();
                }
                LogUtils.errorLog("Install List", "inserted");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (sqLiteDatabase != null) {
                    sqLiteDatabase.close();
                }
            }
        }
    }

}
