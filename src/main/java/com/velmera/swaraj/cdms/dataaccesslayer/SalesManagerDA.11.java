package com.velmera.swaraj.cdms.dataaccesslayer;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import com.velmera.swaraj.cdms.databaseaccess.DatabaseHelper;
import com.velmera.swaraj.cdms.objects.AccessoriesDo;
import com.velmera.swaraj.cdms.objects.InstallerDO;
import com.velmera.swaraj.cdms.objects.SalesOrderDO;
import com.velmera.swaraj.cdms.objects.SalesTermDO;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.utils.StringUtils;

import java.util.ArrayList;

/**
 * Data access for salesman NPCC rows, installations and offline sale orders. Each method opens the
 * database, does its work, and closes it in finally. Exceptions are printed and not rethrown, so
 * callers see only empty results or a false return.
 */
public class SalesManagerDA {
    /**
     * Only getModelImage and insertNotificationInstallList read these fields. The delete queries
     * write their table names out in full.
     */
    private String TABLE_NAME = "tbl_salesman_npcc";
    private String TABLE_INSTALL_LIST = "tbl_installlist";
    private String TABLE_SAVE_INSTALLATION = "tbl_save_installation";

    /**
     * Returns every saved installation ordered by InstallId. An empty table gives an empty list,
     * and an exception gives whatever rows were read before it.
     */
    public ArrayList<InstallerDO> getSavedInstallList() {
        // The lock is a string literal, which Java interns, so every method of every instance of
        // this class shares one monitor with any other code that locks on "Lock". That serialises
        // all opening and closing of the database done here.
        synchronized ("Lock") {
            ArrayList<InstallerDO> arrInstall = new ArrayList<InstallerDO>();
            SQLiteDatabase db = null;
            try {
                db = DatabaseHelper.openDataBase();
                // DISTINCT spans all seven columns, so only rows identical in every column
                // collapse into one. The cursor indices below follow this column order.
                String strquery = "SELECT distinct InstallId,InstallDate,NextServiceDate,HoursReading,EInstall,FarmerKit,CheckList FROM " + TABLE_SAVE_INSTALLATION + " order by InstallId";
                Cursor cursor = db.rawQuery(strquery, null);
                if (cursor.moveToFirst()) {
                    do {
                        InstallerDO installDO = new InstallerDO();
                        installDO.InstallId = cursor.getInt(0);
                        installDO.InstallDate = cursor.getString(1);
                        installDO.NextServiceDate = cursor.getString(2);
                        installDO.HoursReading = cursor.getString(3);
                        installDO.EInstall = cursor.getString(4);
                        installDO.FarmerKit = cursor.getString(5);
                        installDO.CheckList = cursor.getString(6);
                        arrInstall.add(installDO);
                    } while (cursor.moveToNext());

                    if (cursor != null && !cursor.isClosed())
                        cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null)
                    db.close();
            }
            return arrInstall;
        }
    }

    /**
     * Adds an installation to the install list only when no row already has the same InstallId, so
     * repeated notifications for one installation store it once.
     */
    public void insertNotificationInstallList(InstallerDO install) {
        synchronized ("Lock") {
            SQLiteDatabase db = null;
            try {
                db = DatabaseHelper.openDataBase();
                SQLiteStatement checkExist = db.compileStatement("SELECT COUNT(*) from " + TABLE_INSTALL_LIST + " WHERE InstallId = ?");
                // Both statements are compiled before the existence check, even though the insert
                // is used only when the count is zero.
                SQLiteStatement insertNotification = db.compileStatement("INSERT INTO " + TABLE_INSTALL_LIST + "(InstallId,DeliveryDate,InstallDate,Customer,Phone,MaterialId,ModelName,ModelImage,Village,District,NPCCId,NPCCCode,NPCCStatus,ChasisNo,Info) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

                // InstallId is bound as a number both in the check and in the insert, so the two
                // compare the same value.
                checkExist.bindDouble(1, install.InstallId);

                if (checkExist.simpleQueryForLong() == 0 && install != null) {
                    insertNotification.bindDouble(1, install.InstallId);
                    insertNotification.bindString(2, install.DeliveryDate);
                    insertNotification.bindString(3, install.InstallDate);
                    insertNotification.bindString(4, install.Customer);
                    insertNotification.bindString(5, install.Phone);
                    insertNotification.bindDouble(6, install.MaterialId);
                    insertNotification.bindString(7, install.ModelName);
                    insertNotification.bindString(8, install.ModelImage);
                    insertNotification.bindString(9, install.Village);
                    insertNotification.bindString(10, install.District);
                    insertNotification.bindString(11, install.NPCCId);
                    insertNotification.bindString(12, install.NpccCode);
                    insertNotification.bindString(13, install.NPCCStatus);
                    insertNotification.bindString(14, install.ChasisNo);
                    insertNotification.bindString(15, install.Info);


                    insertNotification.executeInsert();
                    insertNotification.close();
                }
                // This log line runs whether or not a row was inserted.
                LogUtils.errorLog("Install List", "inserted");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null)
                    db.close();
            }
        }
    }

    /**
     * Removes every saved installation with no condition.
     */
    public void deleteInstallations(){
        synchronized ("Lock") {
            SQLiteDatabase db = null;
            try {
                db = DatabaseHelper.openDataBase();
                SQLiteStatement deleteQuery = db.compileStatement("Delete from tbl_save_installation");
                deleteQuery.execute();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null)
                    db.close();
            }
        }
    }

    public void deleteSavedInstallationsById(int installId){
        synchronized ("Lock") {
            SQLiteDatabase db = null;
            try {
                db = DatabaseHelper.openDataBase();
                // installId is an int, so the concatenated text is always a plain numeric literal.
                SQLiteStatement deleteQuery = db.compileStatement("Delete from tbl_save_installation where InstallId = "+installId);
                deleteQuery.execute();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null)
                    db.close();
            }
        }
    }

    /**
     * Deletes rows by PropId from the table that TABLE_NAME also names. The table name is written
     * out in this query, so changing the field does not change this query.
     */
    public void deleteClosedRecord(String propId) {
        synchronized ("Lock") {
            SQLiteDatabase db = null;
            try {
                db = DatabaseHelper.openDataBase();
                SQLiteStatement deleteQuery = db.compileStatement("Delete from tbl_salesman_npcc where PropId = ?");
                // an unbound parameter stays NULL and matches no row
                if (propId != null)
                    deleteQuery.bindString(1, propId);
                deleteQuery.execute();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null)
                    db.close();
            }
        }
    }


    /**
     * Inserts or updates one offline sale order keyed by SaleOrderTimeStamp, then refreshes its
     * accessories and terms. It returns false if any step throws, including a null string handed
     * to bindString, and true only when every step completes.
     */
    public boolean insertSalesOrder(Context context, SalesOrderDO orderDO, SalesTermDO termDO) {
        synchronized ("Lock") {
            SQLiteDatabase db = null;
            try {
                db = DatabaseHelper.openDataBase();
                // The table name is spelled this way in every query in this method and in
                // getAllOfflineSalesOrders, so it has to match the schema exactly as written.
                SQLiteStatement checkExist = db.compileStatement("SELECT COUNT(*) from tbl_oflline_sale_order WHERE SaleOrderTimeStamp = ?");
                SQLiteStatement insertSaleOrder = db.compileStatement("INSERT INTO tbl_oflline_sale_order (SaleOrderId,PropId,NpccTimeStamp,PaymentModeId,FinanceInstitutionVillageId,FinanceSchemeId,FinanceInstitutionId,Amount,DelveryDate,ExpectedPaymentDate,MarginAmount,ExchangeModelId,ExchangeAmount,ExchangeModelYear,Name,Address,DistrictId,TehsilId,VillageId,BlockId,PostId,AadharNumber,CustomerAddress,SaleOrderTimeStamp,IntrestedModelId,Pincode, ExchangedTractorName, ExchangedTractorId ,ExchangedTractorOther,  InterestedMachineryModelName , InterestedMachineryModelID , InterestedMachineryImage , InterestedMachineryAmount , ExchangeMachineryBrandName , ExchangeMachineryBrandID , ExchangeMachineryAmount, ExchangeMachineryPurchaseYear) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
                SQLiteStatement updateSaleOrder = db.compileStatement("UPDATE tbl_oflline_sale_order SET PaymentModeId = ?, FinanceInstitutionVillageId = ?, FinanceSchemeId = ?, FinanceInstitutionId = ?, Amount = ?, DelveryDate = ?, ExpectedPaymentDate = ?," +
                        "MarginAmount = ?,ExchangeModelId = ?,ExchangeAmount = ?,ExchangeModelYear = ?,Name = ?,Address = ?,DistrictId = ?,TehsilId = ?,VillageId = ?,BlockId = ?,PostId = ?,AadharNumber = ?, CustomerAddress = ?, IntrestedModelId = ?, Pincode = ?, ExchangedTractorName=?," +
                        "ExchangedTractorId=?,ExchangedTractorOther=? ,InterestedMachineryModelName=? , " +
                        "InterestedMachineryModelID =?, InterestedMachineryImage=? , InterestedMachineryAmount=? , " +
                        "ExchangeMachineryBrandName =?, ExchangeMachineryBrandID=? , ExchangeMachineryAmount=?, ExchangeMachineryPurchaseYear = ? where SaleOrderTimeStamp = ?");

                checkExist.bindString(1, orderDO.SaleOrderTimeStamp);
                // A count of zero means no row has this timestamp, so a new row is inserted.
                // Otherwise the existing row is updated in place, which means saving the same
                // order twice never adds a second row.
                if (checkExist.simpleQueryForLong() == 0) {
                    insertSaleOrder.bindString(1, orderDO.SaleOrderId);
                    // Numeric ids are bound as text built from "" + value. For example, a PropId
                    // of 42 is stored as "42".
                    insertSaleOrder.bindString(2, "" + orderDO.PropId);
                    // bindString rejects null, so a missing NpccTimeStamp is stored as an empty
                    // string. Any other null string field reaches bindString unchanged and throws,
                    // so the method returns false.
                    if (orderDO.NpccTimeStamp != null)
                        insertSaleOrder.bindString(3, orderDO.NpccTimeStamp);
                    else
                        insertSaleOrder.bindString(3, "");
                    insertSaleOrder.bindString(4, "" + orderDO.PaymentModeId);
                    insertSaleOrder.bindString(5, orderDO.FinanceInstitutionVillageId);
                    insertSaleOrder.bindString(6, orderDO.FinanceSchemeId);
                    insertSaleOrder.bindString(7, orderDO.FinanceInstitutionId);
                    insertSaleOrder.bindString(8, orderDO.Amount);
                    insertSaleOrder.bindString(9, orderDO.DelveryDate);
                    insertSaleOrder.bindString(10, orderDO.ExpectedPaymentDate);
                    insertSaleOrder.bindString(11, orderDO.MarginAmount);
                    insertSaleOrder.bindString(12, "" + orderDO.ExchangeModelId);
                    insertSaleOrder.bindString(13, orderDO.ExchangeAmount);
                    insertSaleOrder.bindString(14, "" + orderDO.ExchangeModelYear);
                    insertSaleOrder.bindString(15, orderDO.Name);
                    insertSaleOrder.bindString(16, orderDO.Address);
                    insertSaleOrder.bindString(17, "" + orderDO.DistrictId);
                    insertSaleOrder.bindString(18, "" + orderDO.TehsilId);
                    insertSaleOrder.bindString(19, "" + orderDO.VillageId);
                    insertSaleOrder.bindString(20, "" + orderDO.BlockId);
                    insertSaleOrder.bindString(21, "" + orderDO.PostId);
                    insertSaleOrder.bindString(22, orderDO.AadharNumber);
                    insertSaleOrder.bindString(23, orderDO.CustomerAddress);
                    insertSaleOrder.bindString(24, orderDO.SaleOrderTimeStamp);
                    insertSaleOrder.bindString(25, orderDO.ModelId);
                    insertSaleOrder.bindString(26, orderDO.Pincode);

                    insertSaleOrder.bindString(27, orderDO.exchangedTractorModelName);
                    insertSaleOrder.bindString(28, orderDO.exchangedTractorModelId);
                    insertSaleOrder.bindString(29, orderDO.exchangedTractorModelOther);


                    insertSaleOrder.bindString(30, orderDO.fmDetails.getInterestedModelName());
                    insertSaleOrder.bindString(31, orderDO.fmDetails.getInterestedModelID());
                    insertSaleOrder.bindString(32, orderDO.fmDetails.getInterestedModelImage());
                    insertSaleOrder.bindString(33, orderDO.fmDetails.getInterestedModelAmount());
                    insertSaleOrder.bindString(34, orderDO.fmDetails.getExchangedBrandName());
                    insertSaleOrder.bindString(35, orderDO.fmDetails.getExchangedBrandID());
                    insertSaleOrder.bindString(36, orderDO.fmDetails.getExchangedModelAmount());
                    insertSaleOrder.bindString(37, orderDO.fmDetails.getExchangedModelPurchaseYear());


                    insertSaleOrder.executeInsert();
                    insertSaleOrder.close();
                } else {
                    updateSaleOrder.bindString(1, "" + orderDO.PaymentModeId);
                    updateSaleOrder.bindString(2, orderDO.FinanceInstitutionVillageId);
                    updateSaleOrder.bindString(3, orderDO.FinanceSchemeId);
                    updateSaleOrder.bindString(4, orderDO.FinanceInstitutionId);
                    updateSaleOrder.bindString(5, orderDO.Amount);
                    updateSaleOrder.bindString(6, orderDO.DelveryDate);
                    updateSaleOrder.bindString(7, orderDO.ExpectedPaymentDate);
                    updateSaleOrder.bindString(8, orderDO.MarginAmount);
                    updateSaleOrder.bindString(9, "" + orderDO.ExchangeModelId);
                    updateSaleOrder.bindString(10, orderDO.ExchangeAmount);
                    updateSaleOrder.bindString(11, "" + orderDO.ExchangeModelYear);
                    updateSaleOrder.bindString(12, orderDO.Name);
                    updateSaleOrder.bindString(13, orderDO.Address);
                    updateSaleOrder.bindString(14, "" + orderDO.DistrictId);
                    updateSaleOrder.bindString(15, "" + orderDO.TehsilId);
                    updateSaleOrder.bindString(16, "" + orderDO.VillageId);
                    updateSaleOrder.bindString(17, "" + orderDO.BlockId);
                    updateSaleOrder.bindString(18, "" + orderDO.PostId);
                    updateSaleOrder.bindString(19, orderDO.AadharNumber);
                    updateSaleOrder.bindString(20, orderDO.CustomerAddress);
                    updateSaleOrder.bindString(21, orderDO.ModelId);
                    updateSaleOrder.bindString(22, orderDO.Pincode);

                    updateSaleOrder.bindString(23, orderDO.exchangedTractorModelName);
                    updateSaleOrder.bindString(24, orderDO.exchangedTractorModelId);
                    updateSaleOrder.bindString(25, orderDO.exchangedTractorModelOther);


                    updateSaleOrder.bindString(26, orderDO.fmDetails.getInterestedModelName());
                    updateSaleOrder.bindString(27, orderDO.fmDetails.getInterestedModelID());
                    updateSaleOrder.bindString(28, orderDO.fmDetails.getInterestedModelImage());
                    updateSaleOrder.bindString(29, orderDO.fmDetails.getInterestedModelAmount());
                    updateSaleOrder.bindString(30, orderDO.fmDetails.getExchangedBrandName());
                    updateSaleOrder.bindString(31, orderDO.fmDetails.getExchangedBrandID());
                    updateSaleOrder.bindString(32, orderDO.fmDetails.getExchangedModelAmount());
                    updateSaleOrder.bindString(33, orderDO.fmDetails.getExchangedModelPurchaseYear());


                    // The timestamp is the 34th and last placeholder because it fills the WHERE
                    // clause. The other 33 parameters bind in the same order as the SET list.
                    updateSaleOrder.bindString(34, orderDO.SaleOrderTimeStamp);

                    updateSaleOrder.execute();
                    updateSaleOrder.close();
                    LogUtils.errorLog("Data Updated", "Table updated");
                }

                // An id of "" or "0" counts as not yet assigned. In that case the terms are
                // written with order id 0, and accessories are keyed by PropId, or by the terms'
                // npccTimeStamp when PropId is 0.
                if (orderDO.SaleOrderId != null && !orderDO.SaleOrderId.equalsIgnoreCase("") && !orderDO.SaleOrderId.equalsIgnoreCase("0")) {
                    // These calls run while "Lock" is still held. Java monitors are reentrant, so
                    // a nested lock on the same literal by this thread does not block.
                    new SalesmanDA().deleteAccessories("" + orderDO.PropId);
                    new SalesmanDA().updateSalesOrder(context, termDO, StringUtils.getInt(orderDO.SaleOrderId));
                } else {
                    if (orderDO.PropId != 0)
                        new SalesmanDA().deleteAccessories("" + orderDO.PropId);
                    else
                        new SalesmanDA().deleteAccessories("" + termDO.npccTimeStamp);
                    new SalesmanDA().updateSalesOrder(context, termDO, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The finally block below still closes the database before false is returned.
                return false;
            } finally {
                if (db != null)
                    db.close();
            }
        }
        return true;
    }

    public ArrayList<SalesOrderDO> getAllOfflineSalesOrders() {
        synchronized ("Lock") {
            ArrayList<SalesOrderDO> arrCancelReason = new ArrayList<SalesOrderDO>();
            SQLiteDatabase db = null;
            try {
                db = DatabaseHelper.openDataBase();
                // The column order here fixes the cursor indices used below. SaleOrderId comes
                // after SaleOrderTimeStamp at index 23, so adding a column means renumbering the
                // indices after it. The exchanged-tractor and machinery columns written by
                // insertSalesOrder are not read back here.
                Cursor cursor = db.rawQuery("SELECT PropId,NpccTimeStamp,PaymentModeId,FinanceInstitutionVillageId,FinanceSchemeId,FinanceInstitutionId,Amount,DelveryDate,ExpectedPaymentDate,MarginAmount,ExchangeModelId,ExchangeAmount,ExchangeModelYear,Name,Address,DistrictId,TehsilId,VillageId,BlockId,PostId,AadharNumber,CustomerAddress,SaleOrderTimeStamp,SaleOrderId,IntrestedModelId,Pincode FROM tbl_oflline_sale_order", null);
                if (cursor.moveToFirst()) {
                    do {
                        SalesOrderDO orderDO = new SalesOrderDO();
                        orderDO.PropId = cursor.getInt(0);
                        orderDO.NpccTimeStamp = cursor.getString(1);
                        orderDO.PaymentModeId = cursor.getInt(2);
                        orderDO.FinanceInstitutionVillageId = cursor.getString(3);
                        orderDO.FinanceSchemeId = cursor.getString(4);
                        orderDO.FinanceInstitutionId = cursor.getString(5);
                        orderDO.Amount = cursor.getString(6);
                        orderDO.DelveryDate = cursor.getString(7);
                        orderDO.ExpectedPaymentDate = cursor.getString(8);
                        orderDO.MarginAmount = cursor.getString(9);
                        orderDO.ExchangeModelId = cursor.getString(10);
                        orderDO.ExchangeAmount = cursor.getString(11);
                        orderDO.ExchangeModelYear = cursor.getString(12);
                        orderDO.Name = cursor.getString(13);
                        orderDO.Address = cursor.getString(14);
                        orderDO.DistrictId = cursor.getInt(15);
                        orderDO.TehsilId = cursor.getInt(16);
                        orderDO.VillageId = cursor.getInt(17);
                        orderDO.BlockId = cursor.getInt(18);
                        orderDO.PostId = cursor.getInt(19);
                        orderDO.AadharNumber = cursor.getString(20);
                        orderDO.CustomerAddress = cursor.getString(21);
                        orderDO.SaleOrderTimeStamp = cursor.getString(22);
                        orderDO.SaleOrderId = cursor.getString(23);
                        orderDO.ModelId = cursor.getString(24);
                        orderDO.Pincode = cursor.getString(25);

                        // Accessories are looked up by NpccTimeStamp, once for each order row,
                        // while this database handle is still open.
                        ArrayList<AccessoriesDo> arrMaterial = new SalesmanDA().getSaleOfflineAccessories(orderDO.NpccTimeStamp);
                        if (arrMaterial != null && arrMaterial.size() > 0) {
                            orderDO.arrMaterialsDOs.addAll(arrMaterial);
                        }

                        arrCancelReason.add(orderDO);
                    } while (cursor.moveToNext());

                    if (cursor != null && !cursor.isClosed())
                        cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null)
                    db.close();
            }
            return arrCancelReason;
        }
    }

    //tbl_salesman_npcc
    public String getModelImage(String propID) {
        // Returns the ModelImage of the first matching row, or "" when no row matches or the query
        // throws. A stored NULL comes back as null.
        synchronized ("Lock") {
            String modelNo = "";

            SQLiteDatabase db = null;
            try {
                db = DatabaseHelper.openDataBase();
                // a null id leaves the parameter unbound (NULL), which matches no row
                Cursor cursor = db.rawQuery("SELECT ModelImage FROM " + TABLE_NAME + " WHERE PropId = ?", propID != null ? new String[]{propID} : null);
                if (cursor.moveToFirst()) {
                    modelNo = cursor.getString(0);

                    if (cursor != null && !cursor.isClosed())
                        cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null)
                    db.close();
            }
            return modelNo;
        }
    }

}
