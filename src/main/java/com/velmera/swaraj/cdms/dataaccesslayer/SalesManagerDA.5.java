package com.velmera.swaraj.cdms.dataaccesslayer;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import com.velmera.swaraj.cdms.databaseaccess.DatabaseHelper;
import com.velmera.swaraj.cdms.objects.AccessoriesDo;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.util.ArrayList;

/**
 * Reads and writes sales, invoice, accessory, allotment and notification rows. Each method opens
 * its own database through DatabaseHelper.openDataBase. Write methods close it in finally and
 * report true both on update and when no row matched.
 */
public class SalesManagerDA {

    /**
     * Main table behind every sales row update and both invoice queries.
     */
    private String TABLE_NAME = "tbl_salesman_npcc";
    private String TABLE_NOTIFICATIONS = "tbl_notifications";

    /**
     * Marks the row as invoiced: it writes the invoice number, amounts, tax, payment mode and
     * status SL124, then replaces the row's accessories. A null lead, districtsDO or invoiceType,
     * or a null String argument bound with bindString, throws. The exception is caught and the
     * method returns false.
     */
    public boolean updateTotalInvoice(DistrictsDO districtsDO, LeadsDO lead, String propId, String totalAmount, int mode,
                                      String modeOfPayment, int taxId, String taxAmount, String taxAmountNew, String invoiceType, ArrayList<AccessoriesDo> accessoriesArray,
                                      String address, String aadharNumber, String invoiceDate) {

        // String literals are interned, so every block in this class that locks on "Lock" shares
        // one monitor with any other code in the process that locks on the same literal.
        synchronized ("Lock") {
            SQLiteDatabase db = null;
            try {
                db = DatabaseHelper.openDataBase();
                SQLiteStatement countStmt = db.compileStatement(
                        "SELECT COUNT(*) from " + TABLE_NAME + " WHERE " + "PropId " + " = ? and "
                                + "SalesOrderId" + " = ?");
                SQLiteStatement updateStmt = db.compileStatement("UPDATE " + TABLE_NAME + " SET "
                        + "InvoiceId" + " = ?, " + "InvoiceCode" + " = ?, " + "InvoiceDate" + " = ?, "
                        + "NpccStatus" + " = ?, " + "TotalAmount" + " = ?, " + "InvoiceAmount"
                        + " = ?, " + "BalanceAmount" + " = ?," + "TaxId" + " = ?," + "TaxName"
                        + " = ?," + "TaxAmount" + " = ?," + "InvoiceType" + " = ?, " + "IsPerforma" + " = ?, " + "Address" + " = ?, " + "AadharNumber" + " = ?, "
                        + "ModeOfSaleId" + " = ?, " + "ModeofPaymentName" + " = ?, "
                        + "PaymentModeId" + " = ? where " + "PropId" + "= ?");

                countStmt.bindString(1, propId);
                countStmt.bindString(2, "" + lead.saleOrderId);
                // The existence check matches PropId and SalesOrderId, but the UPDATE filters on
                // PropId alone, so every row with that PropId is rewritten once any one of them
                // matches the sales order.
                if (countStmt.simpleQueryForLong() > 0) {
                    updateStmt.bindDouble(1, districtsDO.Id);
                    updateStmt.bindString(2, districtsDO.Code);
                    updateStmt.bindString(3, invoiceDate);
                    // Fixed status value. getInvoiceGeneratedLeads and
                    // getInvoiceGeneratedLeadsWithDates select rows by this same code.
                    updateStmt.bindString(4, "SL124");
                    updateStmt.bindString(5, totalAmount);
                    // InvoiceAmount is set to the same value as TotalAmount.
                    updateStmt.bindString(6, totalAmount);
                    // A null balanceAmount throws here, before execute. The method then returns
                    // false and nothing is written.
                    if (!lead.balanceAmount.equalsIgnoreCase("")) {
                        updateStmt.bindString(7, lead.balanceAmount);
                    } else {
                        // An empty stored balance means nothing has been paid yet, so the balance
                        // is seeded with the full total.
                        updateStmt.bindString(7, totalAmount);
                    }
                    updateStmt.bindDouble(8, taxId);
                    updateStmt.bindString(9, taxAmount);
                    updateStmt.bindString(10, taxAmountNew);
                    updateStmt.bindString(11, invoiceType);

                    // Only an invoiceType equal to "Proforma", ignoring case, stores "Y". Every
                    // other type, including an empty one, stores "N".
                    if (invoiceType.equalsIgnoreCase("Proforma")) {
                        updateStmt.bindString(12, "Y");
                    } else {
                        updateStmt.bindString(12, "N");
                    }

                    updateStmt.bindString(13, address);
                    updateStmt.bindString(14, aadharNumber);
                    // The same mode value fills both ModeOfSaleId and PaymentModeId. modeOfPayment
                    // supplies only the name column.
                    updateStmt.bindDouble(15, mode);
                    updateStmt.bindString(16, modeOfPayment);
                    updateStmt.bindDouble(17, mode);
                    updateStmt.bindString(18, propId);

                    updateStmt.execute();
                    // Accessories are replaced only after the invoice row is updated, on the same
                    // open db, before finally closes it. Any failure inside insertAccessories is
                    // swallowed, so this method still returns true.
                    insertAccessories(propId, accessoriesArray, db);
                    LogUtils.errorLog("Data Updated", "Table updated");
                    return true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            } finally {
                if (db != null)
                    db.close();
            }
        }
        // Reached when no row matched, so true does not mean a row was written. False comes only
        // from a caught exception.
        return true;
    }

    // Replaces the stored accessories of the given NpccId with the given list.
    public void insertAccessories(String prop_id, ArrayList<AccessoriesDo> accessoriesArray, SQLiteDatabase db) {

        // Java monitors are reentrant, so this runs without blocking when called from
        // updateTotalInvoice, which already holds "Lock".
        synchronized ("Lock") {

            SQLiteStatement insertStmt = null;

            try {
                insertStmt = db.compileStatement("INSERT INTO tbl_sale_accessories "
                        + "(Name,Qunatity,NpccId,Mrp,Discount,Amount,MaterialId,"
                        + "DiscountMode,IsMachinery) VALUES(?,?,?,?,?,?,?,?,?)");
                SQLiteStatement deleteTableData = db.compileStatement("Delete from tbl_sale_accessories where NpccId = ?");
                if (prop_id != null) {
                    deleteTableData.bindString(1, prop_id);
                } else {
                    deleteTableData.bindNull(1);
                }
                // The delete runs before any insert. If it throws, the method returns and the old
                // accessory rows stay untouched.
                deleteTableData.execute();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }


            // No transaction wraps the delete and the inserts. If an insert throws partway, the
            // earlier rows stay, the deletion is not undone, and the exception is swallowed.
            try {
                // A null or empty list still leaves the earlier delete in effect, so the
                // accessories for this NpccId end up cleared.
                if (accessoriesArray != null && accessoriesArray.size() > 0) {

                    // The one compiled insert is reused for every item. All nine parameters are
                    // rebound on each pass, so no value carries over from the previous item.
                    for (int i = 0; i < accessoriesArray.size(); i++) {

                        AccessoriesDo pictureDO = accessoriesArray.get(i);

                        // Null entries are skipped without stopping the loop.
                        if (pictureDO != null) {
                            insertStmt.bindString(1, pictureDO.accessoryName);
                            insertStmt.bindString(2, pictureDO.qty);
                            insertStmt.bindString(3, ""+prop_id);
                            insertStmt.bindString(4, pictureDO.mrp);
                            insertStmt.bindString(5, pictureDO.percentage);
                            insertStmt.bindString(6, pictureDO.discountPrice);
                            insertStmt.bindDouble(7, pictureDO.accessoryToolId);

                            insertStmt.bindString(8, pictureDO.discountMode);
                            insertStmt.bindLong(9, pictureDO.IsMachinery);

                            insertStmt.executeInsert();
                        }
                    }
                    insertStmt.close();
                }
            } catch (Exception ex) {
            }

        }
    }

    /**
     * Overwrites the customer, address and interest fields of the row that matches both PropId and
     * NpccTimeStamp. Every String argument must be non-null because each one is bound with
     * bindString.
     */
    public boolean updateCustomerInfo(String propId, String aadharNumber, String customerName, String address, String city,
                                      String tehsil, String village, int villageId, String pincode, String Post, String Block,
                                      String districtID, String tehsilID, String blockID, String postID, String npccTimeStamp,
                                      String interestedModel, String modelName, String modelImage,String fatherName,
                                      String interestedMachineryModelName,String interestedMachineryModelId,String interestedMachineryImage,String interestedMachineryAmount,String saleOrderFmExchangeAmount) {

        synchronized ("Lock") {
            SQLiteDatabase db = null;
            try {
                db = DatabaseHelper.openDataBase();
                SQLiteStatement countStmt = db.compileStatement(
                        "SELECT COUNT(*) from " + TABLE_NAME + " WHERE " + "PropId " + " = ? and "
                                + "NpccTimeStamp" + " = ?");
                SQLiteStatement updateStmt = db.compileStatement("UPDATE " + TABLE_NAME + " SET "
                        + "AadharNumber" + " = ?, " + "CustomerName" + " = ?, " + "Address" + " = ?, "
                        + "City" + " = ?, " + "Tehsil" + " = ?, " + "Village" + " = ?, " + "VillageId" + " = ?,"
                        + "Pincode" + " = ?, " + "Post" + " = ?, " + "Block" + " = ?, " + "DistrictId"
                        + " = ?, " + "TehsilId" + " = ?, " + "BlockId" + " = ? , " + "PostId"
                        + " = ?, " + "IntrestedModel"
                        + " = ?, " + "ModelName" + " =?, " + "ModelImage" + " = ?, " +"FatherName"+" = ?, "
                            + "InterestedMachineryModelName" + " = ?, " + "InterestedMachineryModelID" + " = ?, "
                            + "InterestedMachineryImage" + " = ?, " + "InterestedMachineryAmount" + " =?, "
                        + "SaleOrderFMExchangeAmount" + "= ? where " + "PropId" + " = ? and "
                        + "NpccTimeStamp" + " = ?");

                // Android's bindString throws on null, so a null propId or npccTimeStamp makes
                // this method return false without writing.
                countStmt.bindString(1, propId);
                countStmt.bindString(2, npccTimeStamp);
                // A row whose stored NpccTimeStamp differs from npccTimeStamp is left unchanged,
                // and the method still returns true.
                if (countStmt.simpleQueryForLong() > 0) {
                    updateStmt.bindString(1, aadharNumber);
                    updateStmt.bindString(2, customerName);
                    updateStmt.bindString(3, address);
                    updateStmt.bindString(4, city);
                    updateStmt.bindString(5, tehsil);
                    updateStmt.bindString(6, village);
                    updateStmt.bindDouble(7, villageId);
                    updateStmt.bindString(8, pincode);
                    updateStmt.bindString(9, Post);
                    updateStmt.bindString(10, Block);
                    updateStmt.bindString(11, districtID);
                    updateStmt.bindString(12, tehsilID);
                    updateStmt.bindString(13, blockID);
                    updateStmt.bindString(14, postID);
                    updateStmt.bindString(15, interestedModel);
                    updateStmt.bindString(16, modelName);
                    updateStmt.bindString(17, modelImage);
                    updateStmt.bindString(18, fatherName);
                    updateStmt.bindString(19, interestedMachineryModelName);
                    updateStmt.bindString(20, interestedMachineryModelId);
                    updateStmt.bindString(21, interestedMachineryImage);
                    updateStmt.bindString(22, interestedMachineryAmount);
                    updateStmt.bindString(23, saleOrderFmExchangeAmount);
                    updateStmt.bindString(24, propId);
                    updateStmt.bindString(25, npccTimeStamp);

                    updateStmt.execute();
                    LogUtils.errorLog("Data Updated", "Table updated");
                    return true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            } finally {
                if (db != null)
                    db.close();
            }
        }
        return true;
    }

    /**
     * Same update as updateCustomerInfo, without the exchange and machinery amounts, and it also
     * clears the allotment on that row.
     */
    public boolean updateCustomerInfoWithRemovingAllotmentID(String propId, String aadharNumber, String customerName, String address, String city,
                                                             String tehsil, String village, int villageId, String pincode, String Post, String Block,
                                                             String districtID, String tehsilID, String blockID, String postID, String npccTimeStamp,
                                                             String interestedModel, String modelName, String modelImage,String fatherName,
                                                             String interestedMachineryModelName,String interestedMachineryModelId,String interestedMachineryImage) {

        synchronized ("Lock") {
            SQLiteDatabase db = null;
            try {
                db = DatabaseHelper.openDataBase();
                SQLiteStatement countStmt = db.compileStatement(
                        "SELECT COUNT(*) from " + TABLE_NAME + " WHERE " + "PropId " + " = ? and "
                                + "NpccTimeStamp" + " = ?");
                SQLiteStatement updateStmt = db.compileStatement("UPDATE " + TABLE_NAME + " SET "
                        + "AadharNumber" + " = ?, " + "CustomerName" + " = ?, " + "Address" + " = ?, "
                        + "City" + " = ?, " + "Tehsil" + " = ?, " + "Village" + " = ?, "
                        + "VillageId" + " = ?," + "Pincode" + " = ?, " + "Post" + " = ?, "
                        + "Block" + " = ?, " + "DistrictId" + " = ?, " + "TehsilId" + " = ?, "
                        + "BlockId" + " = ? , " + "PostId" + " = ?, "
                        + "IntrestedModel" + " = ?, " + "ModelName" + " =?, " + "ModelImage"
                        + " = ?, "+"FatherName"+" = ?, "
                        + "InterestedMachineryModelName" + " = ?, " + "InterestedMachineryModelID" + " = ?, "
                        + "InterestedMachineryImage" + " = ?, "
                        + "AllotmentId" + " = '0', " + "AllotmentCode" + " = '' where "
                        + "PropId" + " = ? and " + "NpccTimeStamp" + " = ?");

                countStmt.bindString(1, propId);
                countStmt.bindString(2, npccTimeStamp);
                if (countStmt.simpleQueryForLong() > 0) {
                    updateStmt.bindString(1, aadharNumber);
                    updateStmt.bindString(2, customerName);
                    updateStmt.bindString(3, address);
                    updateStmt.bindString(4, city);
                    updateStmt.bindString(5, tehsil);
                    updateStmt.bindString(6, village);
                    updateStmt.bindDouble(7, villageId);
                    updateStmt.bindString(8, pincode);
                    updateStmt.bindString(9, Post);
                    updateStmt.bindString(10, Block);
                    updateStmt.bindString(11, districtID);
                    updateStmt.bindString(12, tehsilID);
                    updateStmt.bindString(13, blockID);
                    updateStmt.bindString(14, postID);
                    updateStmt.bindString(15, interestedModel);
                    updateStmt.bindString(16, modelName);
                    updateStmt.bindString(17, modelImage);
                    updateStmt.bindString(18, fatherName);
                    updateStmt.bindString(19, interestedMachineryModelName);
                    updateStmt.bindString(20, interestedMachineryModelId);
                    updateStmt.bindString(21, interestedMachineryImage);
                    updateStmt.bindString(22, propId);
                    updateStmt.bindString(23, npccTimeStamp);

                    updateStmt.executeUpdateDelete();
                    LogUtils.errorLog("Data Updated", "Table updated");
                    return true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            } finally {
                if (db != null)
                    db.close();
            }
        }
        return true;
    }

    /**
     * Clears the allotment id, code and date, and sets NpccStatus to SL74, for the row matching
     * both keys.
     */
    public boolean removingAllotmentID(String propId, String npccTimeStamp) {
        synchronized ("Lock") {
            SQLiteDatabase db = null;
            try {
                db = DatabaseHelper.openDataBase();
                SQLiteStatement countStmt = db.compileStatement(
                        "SELECT COUNT(*) from " + TABLE_NAME + " WHERE " + "PropId " + " = ? and "
                                + "NpccTimeStamp" + " = ?");
                // The status and cleared values are literals. Only the two WHERE keys are bound.
                SQLiteStatement updateStmt = db.compileStatement("UPDATE " + TABLE_NAME + " SET "+ "AllotmentId" + " = '0', " + "AllotmentCode" + " = '', "
                        + "NpccStatus" + " = 'SL74', " + "AllotmentDate" + " = '' where " + "PropId"
                        + " = ? and " + "NpccTimeStamp" + " = ?");

                countStmt.bindString(1, propId);
                countStmt.bindString(2, npccTimeStamp);
                if (countStmt.simpleQueryForLong() > 0) {
                    updateStmt.bindString(1, propId);
                    if (npccTimeStamp != null) {
                        updateStmt.bindString(2, npccTimeStamp);
                    } else {
                        updateStmt.bindString(2, "");
                    }

                    updateStmt.executeUpdateDelete();
                    LogUtils.errorLog("Data Updated", "Table updated");
                    return true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            } finally {
                if (db != null)
                    db.close();
            }
        }
        return true;
    }

    /**
     * Runs outside the "Lock" monitor, unlike the other writers here. The id is compared as a
     * quoted text literal, so an id of 5 becomes AllotmentId = '5'.
     */
    public void deleteAllotment(int allotmentId) {
        SQLiteDatabase db = null;
        try {
            db = DatabaseHelper.openDataBase();

            // allotmentId is an int, so the concatenated literal can hold only digits and an
            // optional leading minus sign.
            db.execSQL("Delete from " + "tbl_allotment_tractor" + " where " + "AllotmentId" + " = '"
                    + String.valueOf(allotmentId) + "'");
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
    }

    /**
     * Marks every notification with this PropId as seen, not just one.
     */
    public boolean updateNotification(String prop_id) {
        synchronized ("Lock") {
            SQLiteDatabase db = null;
            try {
                db = DatabaseHelper.openDataBase();
                SQLiteStatement countStmt = db.compileStatement(
                        "SELECT COUNT(*) from " + TABLE_NOTIFICATIONS + " WHERE " + "PropId " + " = ?");
                SQLiteStatement updateStmt = db.compileStatement(
                        "UPDATE " + TABLE_NOTIFICATIONS + " SET " + "IsSeen" + " = ? where "
                                + "PropId" + "= ?");

                countStmt.bindString(1, prop_id);
                if (countStmt.simpleQueryForLong() > 0) {
                    // IsSeen is stored as 1 via bindDouble, i.e. 1.0. Unread rows are left as
                    // written elsewhere.
                    updateStmt.bindDouble(1, 1);
                    updateStmt.bindString(2, prop_id);

                    updateStmt.execute();
                    LogUtils.errorLog("Data Updated", "Table updated");
                    return true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            } finally {
                if (db != null)
                    db.close();
            }
        }
        return true;
    }

    /**
     * Marks as seen only the notification matching both PropId and NotificationId.
     */
    public boolean updateNotification(String prop_id, int notificationId) {
        synchronized ("Lock") {
            SQLiteDatabase db = null;
            try {
                db = DatabaseHelper.openDataBase();
                SQLiteStatement countStmt = db.compileStatement("SELECT COUNT(*) from "
                        + TABLE_NOTIFICATIONS + " WHERE " + "PropId " + " = ? and "
                        + "NotificationId" + " = ?");
                SQLiteStatement updateStmt = db.compileStatement("UPDATE " + TABLE_NOTIFICATIONS
                        + " SET " + "IsSeen" + " = ? where " + "PropId" + "= ? and "
                        + "NotificationId" + " = ?");

                countStmt.bindString(1, prop_id);
                // notificationId is bound as its decimal text, for example 42 becomes "42".
                countStmt.bindString(2, "" + notificationId);
                if (countStmt.simpleQueryForLong() > 0) {
                    updateStmt.bindDouble(1, 1);
                    updateStmt.bindString(2, prop_id);
                    updateStmt.bindString(3, "" + notificationId);

                    updateStmt.execute();
                    LogUtils.errorLog("Data Updated", "Table updated");
                    return true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            } finally {
                if (db != null)
                    db.close();
            }
        }
        return true;
    }

    /**
     * Marks one notification as seen by its id alone, whatever its PropId.
     */
    public boolean updateNotification(int notificationId) {
        synchronized ("Lock") {
            SQLiteDatabase db = null;
            try {
                db = DatabaseHelper.openDataBase();
                SQLiteStatement countStmt = db.compileStatement("SELECT COUNT(*) from "
                        + TABLE_NOTIFICATIONS + " WHERE " + "NotificationId" + " = ?");
                SQLiteStatement updateStmt = db.compileStatement("UPDATE " + TABLE_NOTIFICATIONS
                        + " SET " + "IsSeen" + " = ? where " + "NotificationId" + " = ?");

                countStmt.bindString(1, "" + notificationId);
                if (countStmt.simpleQueryForLong() > 0) {
                    updateStmt.bindDouble(1, 1);
                    updateStmt.bindString(2, "" + notificationId);

                    updateStmt.execute();
                    LogUtils.errorLog("Data Updated", "Table updated");
                    return true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            } finally {
                if (db != null)
                    db.close();
            }
        }
        return true;
    }

    /**
     * Returns the rows that carry the invoiced status SL124, or an empty list when none match or
     * the query throws.
     */
    public ArrayList<LeadsDO> getInvoiceGeneratedLeads() {

        ArrayList<LeadsDO> leadsDO = new ArrayList<LeadsDO>();
        synchronized ("Lock") {
            try {

                SQLiteDatabase db = DatabaseHelper.openDataBase();
                Cursor cursor = db
                        .rawQuery(
                                "SELECT MobileNumber,CustomerName,DeliveryChallanDate,Village,ModelName,ModelImage,City,"
                                        + "NpccStatus,PropCode,InvoiceCode,SalesOrderId,SalesOrderDate,leadGendate,SalesmanName,"
                                        + "PropId,InvoiceId,InvoiceAmount,BalanceAmount,TotalAmount,ModeofPaymentId,ModeofPaymentName,"
                                        + "TaxId,TaxName,TaxAmount,InvoiceType,InvoiceDate,IsPerforma,AadharNumber,LeadStatus "
                                        + "FROM tbl_salesman_npcc where EndResult = 0 and NpccStatus = 'SL124' or NpccStatus = 'sl124'",
                                null);

                if (cursor.moveToFirst()) {
                    do {
                        LeadsDO res = new LeadsDO();
                        res.mobileNumber = cursor.getString(0);
                        res.customerName = cursor.getString(1);
                        res.deliveryChallanDate = cursor.getString(2);
                        res.village = cursor.getString(3);
                        res.modelName = cursor.getString(4);
                        res.modelImage = cursor.getString(5);
                        res.city = cursor.getString(6);
                        res.npccStatus = cursor.getString(7);
                        res.propCode = cursor.getString(8);
                        res.invoiceCode = cursor.getString(9);
                        res.saleOrderId = cursor.getInt(10);
                        res.saleOrderDate = cursor.getString(11);
                        res.leadGendate = cursor.getString(12);
                        res.salesMan = cursor.getString(13);
                        res.propId = cursor.getInt(14);
                        res.invoiceId = cursor.getInt(15);
                        res.invoiceAmount = cursor.getString(16);
                        res.balanceAmount = cursor.getString(17);
                        res.totalAmount = cursor.getString(18);
                        res.ModeofPaymnetId = cursor.getInt(19);
                        res.ModeofPaymentName = cursor.getString(20);
                        res.TaxId = cursor.getInt(21);
                        res.TaxAmount = cursor.getString(22);
                        res.TaxAmount = cursor.getString(23);
                        res.invoiceType = cursor.getString(24);
                        res.invoiceDate = cursor.getString(25);
                        res.isPerforma = cursor.getString(26);
                        res.aadharNumber = cursor.getString(27);
                        // The LeadStatus column is read into leadLevel.
                        res.leadLevel = cursor.getString(28);

                        leadsDO.add(res);

                    } while (cursor.moveToNext());

                    if (cursor != null) {
                        if (!cursor.isClosed()) {
                            cursor.close();
                        }
                    }

                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return leadsDO;
    }

    /**
     * Returns invoiced rows, with status SL124 or DSL90 and EndResult 0, whose InvoiceDate falls
     * within fromDate..toDate, both ends inclusive. An empty list is returned when none match or
     * the query throws.
     */
    public ArrayList<LeadsDO> getInvoiceGeneratedLeadsWithDates(String fromDate, String toDate) {

        ArrayList<LeadsDO> leadsDO = new ArrayList<LeadsDO>();
        synchronized ("Lock") {
            try {

                SQLiteDatabase db = DatabaseHelper.openDataBase();
                // InvoiceDate is stored as dd?MM?yyyy and is reordered to yyyy-MM-dd for the range check
                Cursor cursor = db
                        .rawQuery(
                                "SELECT MobileNumber,CustomerName,DeliveryChallanDate,Village,ModelName,ModelImage,City," +
                                        "NpccStatus,PropCode,InvoiceCode,SalesOrderId,SalesOrderDate,leadGendate,SalesmanName," +
                                        "PropId,InvoiceId,InvoiceAmount,BalanceAmount,TotalAmount,ModeofPaymentId,ModeofPaymentName," +
                                        "TaxId,TaxName,TaxAmount,InvoiceType,InvoiceDate,IsPerforma,AadharNumber,LeadStatus,CCStatus," +
                                        "CCDate,CCIsAddInfoReq,CCAddInfo,CCRejectReason,AllotmentId,DeliveryChallanId, FatherName," +
                                        " SaleOrderFMExchangeAmount, InterestedMachineryModelName, InterestedMachineryModelID, " +
                                            "InterestedMachineryImage, InterestedMachineryAmount FROM tbl_salesman_npcc"
                                        + " where EndResult = 0 and (NpccStatus = 'SL124' or NpccStatus = 'DSL90') and " +
                                        "date(substr(InvoiceDate,7,4) || '-' || substr(InvoiceDate,4,2) || '-' || " +
                                        "substr(InvoiceDate,1,2)  || ' 00:00:00') " +
                                        "BETWEEN date(?) AND date(?)",
                                new String[]{fromDate, toDate});

                if (cursor.moveToFirst()) {
                    do {
                        LeadsDO res = new LeadsDO();
                        res.mobileNumber = cursor.getString(0);
                        res.customerName = cursor.getString(1);
                        res.deliveryChallanDate = cursor.getString(2);
                        res.village = cursor.getString(3);
                        res.modelName = cursor.getString(4);
                        res.modelImage = cursor.getString(5);
                        res.city = cursor.getString(6);
                        res.npccStatus = cursor.getString(7);
                        res.propCode = cursor.getString(8);
                        res.invoiceCode = cursor.getString(9);
                        res.saleOrderId = cursor.getInt(10);
                        res.saleOrderDate = cursor.getString(11);
                        res.leadGendate = cursor.getString(12);
                        res.salesMan = cursor.getString(13);
                        res.propId = cursor.getInt(14);
                        res.invoiceId = cursor.getInt(15);
                        res.invoiceAmount = cursor.getString(16);
                        res.balanceAmount = cursor.getString(17);
                        res.totalAmount = cursor.getString(18);
                        res.ModeofPaymnetId = cursor.getInt(19);
                        res.ModeofPaymentName = cursor.getString(20);
                        res.TaxId = cursor.getInt(21);
                        res.TaxAmount = cursor.getString(22);
                        res.TaxAmount = cursor.getString(23);
                        res.invoiceType = cursor.getString(24);
                        res.invoiceDate = cursor.getString(25);
                        res.isPerforma = cursor.getString(26);
                        res.aadharNumber = cursor.getString(27);

                        res.leadLevel = cursor.getString(28);
                        res.CCStatus = cursor.getString(29);
                        res.CCDate = cursor.getString(30);
                        res.CCIsAddInfoReq = cursor.getString(31);
                        res.CCAddInfo = cursor.getString(32);
                        res.CCRejectReason = cursor.getString(33);
                        res.allotmentId = cursor.getInt(34);
                        res.deliveryChallanId = cursor.getInt(35);
                        res.fatherName = cursor.getString(36);

                        // Runs one extra lookup per returned row, keyed by propId, while this
                        // thread still holds the "Lock" monitor.
                        res.chassisAllotted = getTractorAllotedDetails(res.propId).ChasisNo;
                        // Columns 37-41 feed fmModelDetails rather than plain LeadsDO fields. The
                        // order must match the SELECT list above.
                        res.fmModelDetails.setExchangedModelAmount(cursor.getString(37));
                        res.fmModelDetails.setInterestedModelName(cursor.getString(38));
                        res.fmModelDetails.setInterestedModelID(cursor.getString(39));
                        res.fmModelDetails.setInterestedModelImage(cursor.getString(40));
                        res.fmModelDetails.setInterestedModelAmount(cursor.getString(41));

                        leadsDO.add(res);

                    } while (cursor.moveToNext());

                    if (cursor != null) {
                        if (!cursor.isClosed()) {
                            cursor.close();
                        }
                    }

                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return leadsDO;
    }

}
