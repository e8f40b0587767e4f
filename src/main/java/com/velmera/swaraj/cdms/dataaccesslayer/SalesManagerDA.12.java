package com.velmera.swaraj.cdms.dataaccesslayer;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import com.velmera.swaraj.cdms.databaseaccess.DatabaseHelper;
import com.velmera.swaraj.cdms.objects.AddFollowUpDO;
import com.velmera.swaraj.cdms.objects.CloseLeadsDO;
import com.velmera.swaraj.cdms.objects.InstallerDO;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.TargetsDO;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.util.ArrayList;

/**
 * Data access for the sales manager tables. Each call opens its own database through
 * DatabaseHelper and catches every exception, so callers get an empty or partial list, or false,
 * instead of an error.
 */
public class SalesManagerDA {
	private String TABLE_NAME = "tbl_salesman_npcc", TABLE_INSTALL_LIST = "tbl_installlist", TABLE_ASSIGN_TARGETS =  "tbl_assign_targets",
            TABLE_CLOSE_LEADS = "tbl_close_leads", TABLE_ADD_FOLLOWUPS = "tbl_add_followups";


    public ArrayList<TargetsDO> getTargetList() {
        // A string literal is interned, so every method here that locks on "Lock" shares one
        // JVM-wide monitor, and so does any other code that locks on the same literal. Reads and
        // writes in this class therefore never overlap with each other.
        synchronized ("Lock") {
            ArrayList<TargetsDO> arrayData = new ArrayList<>();
            SQLiteDatabase db = null;
            // Column order in this list fixes the cursor indexes read below: TargetMonth is 0 and
            // W4Delivery is 37. Adding or moving a column means renumbering every getter after it.
            String Query = "SELECT TargetMonth,EmployeeId,Name,Phone,City,Tehsil,Village,EnquiryRatio,DeliveryRatio,EnquiryTarget," +
                    "DeliveryTarget,HotPlus,Hot,Warm,Cold,OpenHot,Delivery,Short,W1HotPlus,W1Hot,W1Warm,W1Cold,W1Delivery," +
                    "W2HotPlus,W2Hot,W2Warm,W2Cold,W2Delivery,W3HotPlus,W3Hot,W3Warm,W3Cold,W3Delivery,W4HotPlus,W4Hot,W4Warm,W4Cold" +
                    ",W4Delivery FROM " + TABLE_ASSIGN_TARGETS;

            Cursor cursor = null;
            // If the query fails partway, the rows already added stay in arrayData and are
            // returned.
            try {
                db = DatabaseHelper.openDataBase();

               cursor = db.rawQuery(Query, null);
                if (cursor.moveToFirst()) {
                    do {
                        TargetsDO targetsDO = new TargetsDO();

                        targetsDO.TargetMonth = cursor.getString(0);
                        targetsDO.EmployeeId = cursor.getInt(1);
                        targetsDO.Name = cursor.getString(2);
                        targetsDO.Phone = cursor.getString(3);
                        targetsDO.City = cursor.getString(4);
                        targetsDO.Tehsil = cursor.getString(5);
                        targetsDO.Village = cursor.getString(6);
                        targetsDO.EnquiryRatio = cursor.getInt(7);
                        targetsDO.DeliveryRatio = cursor.getInt(8);
                        targetsDO.EnquiryTarget = cursor.getInt(9);
                        targetsDO.DeliveryTarget = cursor.getInt(10);
                        targetsDO.HotPlus = cursor.getInt(11);
                        targetsDO.Hot = cursor.getInt(12);
                        targetsDO.Warm = cursor.getInt(13);
                        targetsDO.Cold = cursor.getInt(14);
                        targetsDO.OpenHot = cursor.getInt(15);
                        targetsDO.Delivery = cursor.getInt(16);
                        targetsDO.Short = cursor.getInt(17);
                        targetsDO.W1HotPlus = cursor.getInt(18);
                        targetsDO.W1Hot = cursor.getInt(19);
                        targetsDO.W1Warm = cursor.getInt(20);
                        targetsDO.W1Cold = cursor.getInt(21);
                        targetsDO.W1Delivery = cursor.getInt(22);
                        targetsDO.W2HotPlus = cursor.getInt(23);
                        targetsDO.W2Hot = cursor.getInt(24);
                        targetsDO.W2Warm = cursor.getInt(25);
                        targetsDO.W2Cold = cursor.getInt(26);
                        targetsDO.W2Delivery = cursor.getInt(27);
                        targetsDO.W3HotPlus = cursor.getInt(28);
                        targetsDO.W3Hot = cursor.getInt(29);
                        targetsDO.W3Warm = cursor.getInt(30);
                        targetsDO.W3Cold = cursor.getInt(31);
                        targetsDO.W3Delivery = cursor.getInt(32);
                        targetsDO.W4HotPlus = cursor.getInt(33);
                        targetsDO.W4Hot = cursor.getInt(34);
                        targetsDO.W4Warm = cursor.getInt(35);
                        targetsDO.W4Cold = cursor.getInt(36);
                        targetsDO.W4Delivery = cursor.getInt(37);

                        arrayData.add(targetsDO);
                    } while (cursor.moveToNext());

                    if (cursor != null && !cursor.isClosed())
                        cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
            return arrayData;
        }
    }

    public void insertTargets(ArrayList<TargetsDO> arrInstallerList) {
        synchronized ("Lock") {
            SQLiteDatabase db = null;
            // The 38 placeholders follow the column list in order, so bind index n is the nth
            // column: TargetMonth is 1 and W4Delivery is 38.
            String query = "INSERT INTO " + TABLE_ASSIGN_TARGETS + "(TargetMonth,EmployeeId,Name,Phone,City," +
                    "Tehsil,Village,EnquiryRatio,DeliveryRatio,EnquiryTarget,DeliveryTarget,HotPlus," +
                    "Hot,Warm,Cold,OpenHot,Delivery,Short,W1HotPlus,W1Hot,W1Warm,W1Cold,W1Delivery," +
                    "W2HotPlus,W2Hot,W2Warm,W2Cold,W2Delivery,W3HotPlus,W3Hot,W3Warm,W3Cold,W3Delivery," +
                    "W4HotPlus,W4Hot,W4Warm,W4Cold,W4Delivery) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            String deleteQuery = "Delete from " + TABLE_ASSIGN_TARGETS;

             try {
                 db = DatabaseHelper.openDataBase();
                // One compiled statement is reused for every row. This works because each row
                // rebinds all 38 indexes, so nothing from the previous row carries over.
                SQLiteStatement stmt = db.compileStatement(query);
                SQLiteStatement deleteStmt = db.compileStatement(deleteQuery);

                // The table is cleared only when there is something to insert. A null or empty
                // list leaves the existing targets untouched.
                if (arrInstallerList != null && arrInstallerList.size() > 0) {
                    // The delete and the inserts run without a transaction. If a later row throws,
                    // for example because Android's bindString rejects a null field, the old rows
                    // are already gone and only the rows inserted before the failure remain.
                    deleteStmt.execute();
                    for (int k = 0; k < arrInstallerList.size(); k++) {
                        TargetsDO targetsDO = arrInstallerList.get(k);
                        // Null entries are skipped, so the table can end up with fewer rows than
                        // the list.
                        if (targetsDO != null) {

                            stmt.bindString(1, targetsDO.TargetMonth);
                            // Integer fields are bound through bindDouble, so an EmployeeId of
                            // 1203 is passed as 1203.0. Any conversion back to an integer is left
                            // to the column's type affinity.
                            stmt.bindDouble(2, targetsDO.EmployeeId);
                            stmt.bindString(3, targetsDO.Name);
                            stmt.bindString(4, targetsDO.Phone);
                            stmt.bindString(5, targetsDO.City);
                            stmt.bindString(6, targetsDO.Tehsil);
                            stmt.bindString(7, targetsDO.Village);
                            stmt.bindDouble(8, targetsDO.EnquiryRatio);
                            stmt.bindDouble(9, targetsDO.DeliveryRatio);
                            stmt.bindDouble(10, targetsDO.EnquiryTarget);
                            stmt.bindDouble(11, targetsDO.DeliveryTarget);
                            stmt.bindDouble(12, targetsDO.HotPlus);
                            stmt.bindDouble(13, targetsDO.Hot);
                            stmt.bindDouble(14, targetsDO.Warm);
                            stmt.bindDouble(15, targetsDO.Cold);
                            stmt.bindDouble(16, targetsDO.OpenHot);
                            stmt.bindDouble(17, targetsDO.Delivery);
                            stmt.bindDouble(18, targetsDO.Short);
                            stmt.bindDouble(19, targetsDO.W1HotPlus);
                            stmt.bindDouble(20, targetsDO.W1Hot);
                            stmt.bindDouble(21, targetsDO.W1Warm);
                            stmt.bindDouble(22, targetsDO.W1Cold);
                            stmt.bindDouble(23, targetsDO.W1Delivery);
                            stmt.bindDouble(24, targetsDO.W2HotPlus);
                            stmt.bindDouble(25, targetsDO.W2Hot);
                            stmt.bindDouble(26, targetsDO.W2Warm);
                            stmt.bindDouble(27, targetsDO.W2Cold);
                            stmt.bindDouble(28, targetsDO.W2Delivery);
                            stmt.bindDouble(29, targetsDO.W3HotPlus);
                            stmt.bindDouble(30, targetsDO.W3Hot);
                            stmt.bindDouble(31, targetsDO.W3Warm);
                            stmt.bindDouble(32, targetsDO.W3Cold);
                            stmt.bindDouble(33, targetsDO.W3Delivery);
                            stmt.bindDouble(34, targetsDO.W4HotPlus);
                            stmt.bindDouble(35, targetsDO.W4Hot);
                            stmt.bindDouble(36, targetsDO.W4Warm);
                            stmt.bindDouble(37, targetsDO.W4Cold);
                            stmt.bindDouble(38, targetsDO.W4Delivery);

                            stmt.executeInsert();
                        }
                    }
                    stmt.close();
                }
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

    public ArrayList<CloseLeadsDO> getAllCloseLeads() {
        synchronized ("Lock") {
            ArrayList<CloseLeadsDO> listData = new ArrayList<>();
            // The indexes read below follow this column order, from EnquiryId at 0 to Remarks at
            // 10.
            String sql = "SELECT EnquiryId,DecisionId,ModelId,ManfacturerId,ChasisNumber,PurchaseDate,CloseDate,ReasonId,Reason1Id,Reason2Id,Remarks FROM " + TABLE_CLOSE_LEADS;
             try {
                 SQLiteDatabase db = DatabaseHelper.openDataBase();
                // When there are no rows, moveToFirst is false and the list is returned empty.
                Cursor cursor = db.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    do {
                        CloseLeadsDO closeLeadsDO = new CloseLeadsDO();

                        closeLeadsDO.EnquiryId = cursor.getString(0);
                        closeLeadsDO.DecisionId = cursor.getString(1);
                        closeLeadsDO.ModelId = cursor.getString(2);
                        closeLeadsDO.ManfacturerId = cursor.getString(3);
                        closeLeadsDO.ChasisNumber = cursor.getString(4);
                        closeLeadsDO.PurchaseDate = cursor.getString(5);
                        closeLeadsDO.CloseDate = cursor.getString(6);
                        closeLeadsDO.ReasonId = cursor.getString(7);
                        closeLeadsDO.Reason1Id = cursor.getString(8);
                        closeLeadsDO.Reason2Id = cursor.getString(9);
                        closeLeadsDO.Remarks = cursor.getString(10);

                        listData.add(closeLeadsDO);
                    } while (cursor.moveToNext());

                    if (cursor != null && !cursor.isClosed())
                        cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return listData;
        }
    }

    // Deletes every row of the given table.
    public void deleteAllCloseLeads(String tableName) {
        SQLiteDatabase myDataBase;
        try {
            myDataBase = DatabaseHelper.openDataBase();
            // The table name is concatenated into the SQL unchanged, so any table the caller names
            // is emptied. This method does not take the shared lock, and it ignores failures.
            String sqlDel = "Delete from " + tableName;
            SQLiteStatement delStmt = myDataBase.compileStatement(sqlDel);
            delStmt.execute();

        } catch (Exception ex) {
        }
    }

    public void saveAddFollowUp(int enquiryId, String visitDate, String nextFollowupDate, String expDeliveryDate,
                                String discussion) {
        synchronized ("Lock") {
            SQLiteDatabase db = null;
            String query = "INSERT INTO " + TABLE_ADD_FOLLOWUPS + "(EnquiryId,VisitDate,NextFollowupDate,ExpDeliveryDate" +
                    ",Discussion) VALUES(?,?,?,?,?)";

            try {
                db = DatabaseHelper.openDataBase();
                SQLiteStatement stmt = db.compileStatement(query);

                // The id is bound as its decimal text, so 42 is stored as "42".
                stmt.bindString(1, enquiryId+"");
                stmt.bindString(2, visitDate);
                stmt.bindString(3, nextFollowupDate);
                stmt.bindString(4, expDeliveryDate);
                stmt.bindString(5, discussion);

                stmt.executeInsert();
                stmt.close();
                LogUtils.errorLog("Install List", "inserted");
            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    public void updateAddFollowUp(int propId, String followUpDate, String leadStatus, String expectedDeliveryDate) {
        synchronized ("Lock") {
            SQLiteDatabase db = null;
            // The placeholders run FollowUpDate, ExpectedDelDate, LeadStatus, PropId. That is not
            // the order of the method parameters, so the binds below map them by position in the
            // SQL.
            String query = "UPDATE " + TABLE_NAME + " SET FollowUpDate = ?, ExpectedDelDate = ?, LeadStatus = ? where PropId= ?";

            try {
                db = DatabaseHelper.openDataBase();
                SQLiteStatement stmt = db.compileStatement(query);

                // The expected delivery date goes to index 2 and the lead status to 3, matching
                // the SET clause rather than the parameter list.
                stmt.bindString(1, followUpDate);
                stmt.bindString(2, expectedDeliveryDate);
                stmt.bindString(3, leadStatus);
                // PropId is compared using its decimal text, for example "7".
                stmt.bindString(4, propId + "");

                stmt.executeInsert();
                stmt.close();
                LogUtils.errorLog("Install List", "inserted");
            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    public ArrayList<AddFollowUpDO> getAllAddFollowUps() {
        synchronized ("Lock") {
            ArrayList<AddFollowUpDO> listData = new ArrayList<>();
            String sql = "SELECT EnquiryId,VisitDate,NextFollowupDate,ExpDeliveryDate,Discussion FROM " + TABLE_ADD_FOLLOWUPS;
             try {
                 SQLiteDatabase db = DatabaseHelper.openDataBase();
                Cursor cursor = db.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    do {
                        AddFollowUpDO followUpDO = new AddFollowUpDO();

                        // EnquiryId is read back with getInt, even though saveAddFollowUp binds it
                        // as text.
                        followUpDO.EnquiryId = cursor.getInt(0);
                        followUpDO.VisitDate = cursor.getString(1);
                        followUpDO.NextFollowupDate = cursor.getString(2);
                        followUpDO.ExpDeliveryDate = cursor.getString(3);
                        followUpDO.Discussion = cursor.getString(4);

                        listData.add(followUpDO);
                    } while (cursor.moveToNext());

                    if (cursor != null && !cursor.isClosed())
                        cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return listData;
        }
    }

    public void updateInstallDate(int installId, String installDate, String serviceDate) {
        synchronized ("Lock") {
            SQLiteDatabase db = null;
            String query = "UPDATE " + TABLE_INSTALL_LIST + " SET InstallDate = ?, ServiceDate = ? where InstallId= ?";

            try {
                db = DatabaseHelper.openDataBase();
                SQLiteStatement stmt = db.compileStatement(query);

                stmt.bindString(1, installDate);
                stmt.bindString(2, serviceDate);
                stmt.bindString(3, installId + "");

                stmt.executeInsert();
                stmt.close();
                LogUtils.errorLog("Install List", "Updated");
            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    public ArrayList<InstallerDO> getAllSearchInstalls(String searchText){
        synchronized("Lock"){
            ArrayList<InstallerDO> listData = new ArrayList<InstallerDO>();
            // DISTINCT drops rows that are identical in all 16 selected columns.
            String sql="SELECT distinct InstallId,DeliveryDate,InstallDate,Customer,Phone,MaterialId,ModelName,ModelImage,Village,District,NPCCId,NPCCCode," +
                    "NPCCStatus,ChasisNo,Info,ServiceDate FROM tbl_installlist where Phone like ? or Customer like ?"
                    + " or Village like ? or ModelName like ?";
            // The search text is wrapped as %text%, so "ram" matches any value containing "ram".
            // An empty string gives "%%", which matches every non-null value. A null search text
            // becomes the literal "%null%" through string concatenation. Any % or _ typed by the
            // user acts as a wildcard.
            String pattern = "%" + searchText + "%";
            try{
            SQLiteDatabase db = DatabaseHelper.openDataBase();
            // The same pattern fills all four placeholders, so a row matches on phone, customer,
            // village or model name. SQLite's LIKE ignores case for ASCII letters.
            Cursor cursor = db.rawQuery(sql, new String[]{pattern, pattern, pattern, pattern});
            if(cursor.moveToFirst()){
                do{
                    InstallerDO installerDO = new InstallerDO();
                    installerDO.InstallId = cursor.getInt(0);
                    installerDO.DeliveryDate = cursor.getString(1);
                    installerDO.InstallDate = cursor.getString(2);
                    installerDO.Customer = cursor.getString(3);
                    installerDO.Phone = cursor.getString(4);
                    installerDO.MaterialId = cursor.getInt(5);
                    installerDO.ModelName = cursor.getString(6);
                    installerDO.ModelImage = cursor.getString(7);
                    installerDO.Village = cursor.getString(8);
                    installerDO.District = cursor.getString(9);
                    installerDO.NPCCId = cursor.getString(10);
                    installerDO.NpccCode = cursor.getString(11);
                    installerDO.NPCCStatus = cursor.getString(12);
                    installerDO.ChasisNo = cursor.getString(13);
                    installerDO.Info = cursor.getString(14);
                    // The ServiceDate column, at index 15, is stored in NextServiceDate.
                    installerDO.NextServiceDate = cursor.getString(15);
                    listData.add(installerDO);
                }while (cursor.moveToNext());

                if(cursor!=null && !cursor.isClosed())
                    cursor.close();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
            return listData;
    }
    }

    public boolean updateInvoiceCustomerInfo(String propId, int salesOrderId, String customerName,
                                             String fatherName, String address, int saleOrderFinanaceSchemeId,
                                             String saleOrderFinanaceLocation) {
        synchronized ("Lock") {
            SQLiteDatabase db = null;
            try {
                db = DatabaseHelper.openDataBase();

                SQLiteStatement countInstall = null;
                SQLiteStatement stmt = null;

                // The update only runs when at least one row matches both PropId and SalesOrderId.
                // With zero matches, nothing is written.
                String queryCount = "SELECT COUNT(*) from " + TABLE_NAME + " WHERE PropId = ? and SalesOrderId = ?";
                String query = "UPDATE " + TABLE_NAME + " SET CustomerName = ?, FatherName = ?, Address = ?, " +
                        "SaleOrderFinanaceSchemeId = ?, SaleOrderFinanaceLocation = ? where PropId= ? and" +
                        " SalesOrderId = ?";

                countInstall = db.compileStatement(queryCount);
                stmt = db.compileStatement(query);
                // Both keys are bound as text for the count.
                countInstall.bindString(1, propId + "");
                countInstall.bindString(2, salesOrderId + "");
                long countRec = countInstall.simpleQueryForLong();

                if (countRec > 0) {

                    // Binding order follows the SQL: five SET values first, then the two WHERE
                    // keys at indexes 6 and 7.
                    stmt.bindString(1, customerName);
                    stmt.bindString(2, fatherName);
                    stmt.bindString(3, address);
                    stmt.bindDouble(4, saleOrderFinanaceSchemeId);
                    stmt.bindString(5, saleOrderFinanaceLocation);
                    stmt.bindString(6, propId);
                    stmt.bindDouble(7, salesOrderId);
                    stmt.execute();

                    LogUtils.errorLog("Data Updated", "Table updated");

                }
                // True means no exception was thrown, not that a row changed. A count of 0 also
                // returns true. False comes only from the catch path.
                return true;

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
            return false;
        }
    }

    public ArrayList<ItemDO> getAllFMJobTypes() {
        synchronized ("Lock") {
            ArrayList<ItemDO> arrayData = new ArrayList<>();
            try {
                // Both 'Y' and 'y' count as active, because the comparison is case-sensitive.
                String sql = "SELECT Id, Code, Name FROM tbl_job_types_machinery WHERE IsActive = 'Y' or IsActive ='y'";
                SQLiteDatabase db = DatabaseHelper.openDataBase();
                Cursor cursor = db.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    do {
                        ItemDO model = new ItemDO();
                        model.ItemID = cursor.getInt(0);
                        model.ItemCode = cursor.getString(1);
                        model.ItemName = cursor.getString(2);
                        arrayData.add(model);
                    } while (cursor.moveToNext());

                    if (cursor != null && !cursor.isClosed())
                        cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return arrayData;
        }
    }

    public ArrayList<ItemDO> getAllFMOperationFailures() {
        synchronized ("Lock") {
            ArrayList<ItemDO> arrayData = new ArrayList<>();
            try {
                // Results are sorted by Name. Only active rows, in either letter case, are
                // returned.
                String sql = "SELECT Id,Code,Name FROM tbl_operation_atthetimeof_failure_machinery " +
                        "where IsActive = 'Y' or IsActive = 'y' ORDER BY Name";
                SQLiteDatabase db = DatabaseHelper.openDataBase();
                Cursor cursor = db.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    do {
                        ItemDO model = new ItemDO();
                        model.ItemID = cursor.getInt(0);
                        model.ItemCode = cursor.getString(1);
                        model.ItemName = cursor.getString(2);
                        arrayData.add(model);
                    } while (cursor.moveToNext());

                    if (cursor != null && !cursor.isClosed())
                        cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return arrayData;
        }
    }

    public ArrayList<ItemDO> getAllFMSubServiceTypesNew(int ServiceTypeId)
    {
        synchronized ("Lock") {
        {
            ArrayList<ItemDO> arrayData = new ArrayList<>();
            try {
                // The parentheses make the ServiceTypeId filter apply to both IsActive checks.
                // Without them, AND binds tighter than OR, so every row with IsActive = 'y' would
                // match regardless of type.
                String sql = "SELECT Id,Code,Description FROM tbl_service_subtypes_machinery " +
                        "where ServiceTypeId = '" + ServiceTypeId + "' AND ( IsActive = 'Y' or IsActive = 'y')";
                SQLiteDatabase db = DatabaseHelper.openDataBase();
                Cursor cursor = db.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    do {
                        ItemDO model = new ItemDO();
                        model.ItemID = cursor.getInt(0);
                        model.ItemCode = cursor.getString(1);
                        // The Description column fills ItemName, which is the field the duplicate
                        // check compares.
                        model.ItemName = cursor.getString(2);
                        // Skip sub types whose name is already in the list.
                        boolean checkDuplicate = false;
                        if(arrayData.size()>0)
                        {
                            // This scans every kept item for each new row, so the cost grows with
                            // the square of the result size. The first row with a given name wins.
                            // Later rows whose name differs only in letter case, such as "Oil
                            // Change" and "oil change", are dropped.
                            for(int i=0; i<arrayData.size(); i++)
                            {
                                if(arrayData.get(i).ItemName.equalsIgnoreCase(model.ItemName))
                                {
                                    checkDuplicate=true;
                                }
                            }
                            if(!checkDuplicate){
                                arrayData.add(model);
                            }
                        }
                        else{
                            arrayData.add(model);
                        }
                    } while (cursor.moveToNext());

                    if (cursor != null && !cursor.isClosed())
                        cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return arrayData;
        }
    }
    }
}
