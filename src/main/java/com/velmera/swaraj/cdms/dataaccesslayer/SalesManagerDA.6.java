package com.velmera.swaraj.cdms.dataaccesslayer;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velmera.swaraj.cdms.databaseaccess.DatabaseHelper;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.InvoiceCategoryDo;
import com.velmera.swaraj.cdms.objects.LeadsDO;

import java.util.ArrayList;

/**
 * Read-only queries over the local SQLite tables for the sales-manager screens. Each query method
 * returns a new list, which is empty when nothing matches or any step fails.
 */
public class SalesManagerDA {

    /*************************************** TABLE NAMES *********************************************/
    private static String TABLE_INVOICE_CATEGORIES = "tbl_invoice_category";
    private String TABLE_INVOICE_TYPES = "tbl_sparesinvoice_types";


    /**
     * Lists the advance-delivered tractors whose invoice date falls between fromDate and toDate,
     * inclusive at both ends. Only rows with BalanceAmount above '0.00' are taken.
     */
    public ArrayList<LeadsDO> getAdvanceDeliveredTractorsWithInvoice(String fromDate, String toDate) {
        // A string literal is interned, so every block in the process that synchronizes on "Lock"
        // shares this one monitor. Database reads through these methods therefore run one at a
        // time.
        synchronized ("Lock") {
            ArrayList<LeadsDO> listData = new ArrayList<>();
            try {
                SQLiteDatabase db = DatabaseHelper.openDataBase();
                // InvoiceDate is held as DD?MM?YYYY. The substr calls rebuild it as YYYY-MM-DD
                // 00:00:00, so date() can compare it. For example, "DD/MM/YYYY" becomes
                // "YYYY-MM-DD". fromDate and toDate must be in a form date() accepts, such as
                // YYYY-MM-DD, or date() yields NULL and no row matches.
                String query = "SELECT MobileNumber,CustomerName,DeliveryChallanDate,Village,ModelName,ModelImage,City,NpccStatus,PropCode,InvoiceCode,SalesOrderId,SalesOrderDate,leadGendate,SalesmanName,PropId,InvoiceId,InvoiceAmount,BalanceAmount,TotalAmount,ModeofPaymentId,ModeofPaymentName,TaxId,TaxName,TaxAmount,InvoiceType,InvoiceDate,IsPerforma,AadharNumber,LeadStatus,CCStatus,CCDate,CCIsAddInfoReq,CCAddInfo,CCRejectReason,AllotmentId,DeliveryChallanId, FatherName, SaleOrderFMExchangeAmount, InterestedMachineryModelName, InterestedMachineryModelID, InterestedMachineryImage, InterestedMachineryAmount" +
                        " FROM tbl_salesman_npcc where EndResult = 0 and (NpccStatus = 'SL124' or NpccStatus = 'DSL90') and (BalanceAmount > '0.00') and date(substr(InvoiceDate,7,4) || '-' || substr(InvoiceDate,4,2) || '-' || substr(InvoiceDate,1,2)  || ' 00:00:00') BETWEEN date(?) AND date(?)";
                // The arguments bind to the two ? placeholders in order: first the start date,
                // then the end date.
                Cursor cursor = db.rawQuery(query, new String[]{fromDate, toDate});
                // moveToFirst is false for an empty result, and the loop is skipped.
                if (cursor.moveToFirst()) {
                    do {
                        LeadsDO leadsDO = new LeadsDO();
                        // Each getter index is the column's position in the SELECT list. Adding or
                        // removing a column there shifts every later index.
                        leadsDO.mobileNumber = cursor.getString(0);
                        leadsDO.customerName = cursor.getString(1);
                        leadsDO.deliveryChallanDate = cursor.getString(2);
                        leadsDO.village = cursor.getString(3);
                        leadsDO.modelName = cursor.getString(4);
                        leadsDO.modelImage = cursor.getString(5);
                        leadsDO.city = cursor.getString(6);
                        leadsDO.npccStatus = cursor.getString(7);
                        leadsDO.propCode = cursor.getString(8);
                        leadsDO.invoiceCode = cursor.getString(9);
                        leadsDO.saleOrderId = cursor.getInt(10);
                        leadsDO.saleOrderDate = cursor.getString(11);
                        leadsDO.leadGendate = cursor.getString(12);
                        leadsDO.salesMan = cursor.getString(13);
                        leadsDO.propId = cursor.getInt(14);
                        leadsDO.invoiceId = cursor.getInt(15);
                        leadsDO.invoiceAmount = cursor.getString(16);
                        leadsDO.balanceAmount = cursor.getString(17);
                        leadsDO.totalAmount = cursor.getString(18);
                        leadsDO.ModeofPaymnetId = cursor.getInt(19);
                        leadsDO.ModeofPaymentName = cursor.getString(20);
                        leadsDO.TaxId = cursor.getInt(21);
                        leadsDO.TaxAmount = cursor.getString(22);
                        leadsDO.TaxAmount = cursor.getString(23);
                        leadsDO.invoiceType = cursor.getString(24);
                        leadsDO.invoiceDate = cursor.getString(25);
                        leadsDO.isPerforma = cursor.getString(26);
                        leadsDO.aadharNumber = cursor.getString(27);
                        leadsDO.leadLevel = cursor.getString(28);
                        leadsDO.CCStatus = cursor.getString(29);
                        leadsDO.CCDate = cursor.getString(30);
                        leadsDO.CCIsAddInfoReq = cursor.getString(31);
                        leadsDO.CCAddInfo = cursor.getString(32);
                        leadsDO.CCRejectReason = cursor.getString(33);
                        leadsDO.allotmentId  = cursor.getInt(34);
                        leadsDO.deliveryChallanId = cursor.getInt(35);
                        leadsDO.fatherName = cursor.getString(36);
                        // Does one more lookup for each row while the lock is held. Because Java
                        // monitors are reentrant, a nested synchronized("Lock") in that call would
                        // not block. If it throws, the catch below ends the loop.
                        leadsDO.chassisAllotted = getTractorAllotedDetails(leadsDO.propId).ChasisNo;
                        // Indexes 37 to 41 are the trailing exchange and interested-machinery
                        // columns of the SELECT.
                        leadsDO.fmModelDetails.setExchangedModelAmount(cursor.getString(37));
                        leadsDO.fmModelDetails.setInterestedModelName(cursor.getString(38));
                        leadsDO.fmModelDetails.setInterestedModelID(cursor.getString(39));
                        leadsDO.fmModelDetails.setInterestedModelImage(cursor.getString(40));
                        leadsDO.fmModelDetails.setInterestedModelAmount(cursor.getString(41));
                        listData.add(leadsDO);
                    } while (cursor.moveToNext());
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                // A failure is only printed. The caller still gets the rows added before it, which
                // may be none.
                e.printStackTrace();
            }
            return listData;
        }
    }

    /**
     * Same as getAdvanceDeliveredTractorsWithInvoice, but only for rows whose BalanceAmount equals
     * '0.00'. The two methods split the matching rows on the same literal, so change both
     * together.
     */
    public ArrayList<LeadsDO> getRetailedTractorsWithInvoice(String fromDate, String toDate) {
        synchronized ("Lock") {
            ArrayList<LeadsDO> listData = new ArrayList<>();
            try {
                SQLiteDatabase db = DatabaseHelper.openDataBase();
                String query = "SELECT MobileNumber,CustomerName,DeliveryChallanDate,Village,ModelName,ModelImage,City,NpccStatus,PropCode,InvoiceCode,SalesOrderId,SalesOrderDate,leadGendate,SalesmanName,PropId,InvoiceId,InvoiceAmount,BalanceAmount,TotalAmount,ModeofPaymentId,ModeofPaymentName,TaxId,TaxName,TaxAmount,InvoiceType,InvoiceDate,IsPerforma,AadharNumber,LeadStatus,CCStatus,CCDate,CCIsAddInfoReq,CCAddInfo,CCRejectReason,AllotmentId,DeliveryChallanId, FatherName, SaleOrderFMExchangeAmount, InterestedMachineryModelName, InterestedMachineryModelID, InterestedMachineryImage, InterestedMachineryAmount" +
                        " FROM tbl_salesman_npcc where EndResult = 0 and (NpccStatus = 'SL124' or NpccStatus = 'DSL90') and (BalanceAmount =='0.00') and date(substr(InvoiceDate,7,4) || '-' || substr(InvoiceDate,4,2) || '-' || substr(InvoiceDate,1,2)  || ' 00:00:00') BETWEEN date(?) AND date(?)";
                Cursor cursor = db.rawQuery(query, new String[]{fromDate, toDate});
                if (cursor.moveToFirst()) {
                    do {
                        LeadsDO leadsDO = new LeadsDO();
                        leadsDO.mobileNumber = cursor.getString(0);
                        leadsDO.customerName = cursor.getString(1);
                        leadsDO.deliveryChallanDate = cursor.getString(2);
                        leadsDO.village = cursor.getString(3);
                        leadsDO.modelName = cursor.getString(4);
                        leadsDO.modelImage = cursor.getString(5);
                        leadsDO.city = cursor.getString(6);
                        leadsDO.npccStatus = cursor.getString(7);
                        leadsDO.propCode = cursor.getString(8);
                        leadsDO.invoiceCode = cursor.getString(9);
                        leadsDO.saleOrderId = cursor.getInt(10);
                        leadsDO.saleOrderDate = cursor.getString(11);
                        leadsDO.leadGendate = cursor.getString(12);
                        leadsDO.salesMan = cursor.getString(13);
                        leadsDO.propId = cursor.getInt(14);
                        leadsDO.invoiceId = cursor.getInt(15);
                        leadsDO.invoiceAmount = cursor.getString(16);
                        leadsDO.balanceAmount = cursor.getString(17);
                        leadsDO.totalAmount = cursor.getString(18);
                        leadsDO.ModeofPaymnetId = cursor.getInt(19);
                        leadsDO.ModeofPaymentName = cursor.getString(20);
                        leadsDO.TaxId = cursor.getInt(21);
                        leadsDO.TaxAmount = cursor.getString(22);
                        leadsDO.TaxAmount = cursor.getString(23);
                        leadsDO.invoiceType = cursor.getString(24);
                        leadsDO.invoiceDate = cursor.getString(25);
                        leadsDO.isPerforma = cursor.getString(26);
                        leadsDO.aadharNumber = cursor.getString(27);
                        leadsDO.leadLevel = cursor.getString(28);
                        leadsDO.CCStatus = cursor.getString(29);
                        leadsDO.CCDate = cursor.getString(30);
                        leadsDO.CCIsAddInfoReq = cursor.getString(31);
                        leadsDO.CCAddInfo = cursor.getString(32);
                        leadsDO.CCRejectReason = cursor.getString(33);
                        leadsDO.allotmentId = cursor.getInt(34);
                        leadsDO.deliveryChallanId = cursor.getInt(35);
                        leadsDO.fatherName = cursor.getString(36);
                        // Same per-row lookup as in the advance query. It runs under the shared
                        // lock, and an exception here stops the loop.
                        leadsDO.chassisAllotted = getTractorAllotedDetails(leadsDO.propId).ChasisNo;
                        leadsDO.fmModelDetails.setExchangedModelAmount(cursor.getString(37));
                        leadsDO.fmModelDetails.setInterestedModelName(cursor.getString(38));
                        leadsDO.fmModelDetails.setInterestedModelID(cursor.getString(39));
                        leadsDO.fmModelDetails.setInterestedModelImage(cursor.getString(40));
                        leadsDO.fmModelDetails.setInterestedModelAmount(cursor.getString(41));
                        listData.add(leadsDO);
                    } while (cursor.moveToNext());
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return listData;
        }
    }

    /**
     * Searches invoiced leads by SalesOrderDate, not InvoiceDate. The range is inclusive.
     * searchQuery is matched as a substring of mobile number, customer name, village or model
     * name. Rows are read only up to LeadStatus, so the CC, allotment and machinery fields stay as
     * LeadsDO leaves them.
     */
    public ArrayList<LeadsDO> getInvoiceGeneratedLeadsWithDates(String searchQuery, String fromDate, String toDate) {
        synchronized ("Lock") {
            ArrayList<LeadsDO> listData = new ArrayList<>();
            try {
                SQLiteDatabase db = DatabaseHelper.openDataBase();
                // The placeholders come in this order: the two dates, then four LIKE patterns. The
                // array below must follow the same order.
                String query = "SELECT MobileNumber,CustomerName,DeliveryChallanDate,Village,ModelName,ModelImage,City,NpccStatus,PropCode,InvoiceCode,SalesOrderId,SalesOrderDate,leadGendate,SalesmanName,PropId,InvoiceId,InvoiceAmount,BalanceAmount,TotalAmount,ModeofPaymentId,ModeofPaymentName,TaxId,TaxName,TaxAmount,InvoiceType,InvoiceDate,IsPerforma,AadharNumber,LeadStatus" +
                        " FROM tbl_salesman_npcc where EndResult = 0 and (NpccStatus = 'SL124' or NpccStatus = 'DSL90') and date(substr(SalesOrderDate,7,4) || '-' || substr(SalesOrderDate,4,2) || '-' || substr(SalesOrderDate,1,2)  || ' 00:00:00') BETWEEN date(?) AND date(?) and (MobileNumber like ? or CustomerName like ? or Village like ? or ModelName like ?)";
                // The pattern matches anywhere in the value. An empty searchQuery gives "%%",
                // which matches every non-null value. A null searchQuery becomes the text "%null%"
                // under Java string concatenation. Any % or _ typed by the user acts as a
                // wildcard. SQLite LIKE ignores case only for ASCII letters.
                String likeArg = "%" + searchQuery + "%";
                Cursor cursor = db.rawQuery(query, new String[]{fromDate, toDate, likeArg, likeArg, likeArg, likeArg});
                if (cursor.moveToFirst()) {
                    do {
                        LeadsDO leadsDO = new LeadsDO();
                        leadsDO.mobileNumber = cursor.getString(0);
                        leadsDO.customerName = cursor.getString(1);
                        leadsDO.deliveryChallanDate = cursor.getString(2);
                        leadsDO.village = cursor.getString(3);
                        leadsDO.modelName = cursor.getString(4);
                        leadsDO.modelImage = cursor.getString(5);
                        leadsDO.city = cursor.getString(6);
                        leadsDO.npccStatus = cursor.getString(7);
                        leadsDO.propCode = cursor.getString(8);
                        leadsDO.invoiceCode = cursor.getString(9);
                        leadsDO.saleOrderId = cursor.getInt(10);
                        leadsDO.saleOrderDate = cursor.getString(11);
                        leadsDO.leadGendate = cursor.getString(12);
                        leadsDO.salesMan = cursor.getString(13);
                        leadsDO.propId = cursor.getInt(14);
                        leadsDO.invoiceId = cursor.getInt(15);
                        leadsDO.invoiceAmount = cursor.getString(16);
                        leadsDO.balanceAmount = cursor.getString(17);
                        leadsDO.totalAmount = cursor.getString(18);
                        leadsDO.ModeofPaymnetId = cursor.getInt(19);
                        leadsDO.ModeofPaymentName = cursor.getString(20);
                        leadsDO.TaxId = cursor.getInt(21);
                        leadsDO.TaxAmount = cursor.getString(22);
                        leadsDO.TaxAmount = cursor.getString(23);
                        leadsDO.invoiceType = cursor.getString(24);
                        leadsDO.invoiceDate = cursor.getString(25);
                        leadsDO.isPerforma = cursor.getString(26);
                        leadsDO.aadharNumber = cursor.getString(27);
                        leadsDO.leadLevel = cursor.getString(28);
                        listData.add(leadsDO);
                    } while (cursor.moveToNext());
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return listData;
        }
    }


    /**
     * Returns every invoiced lead in the InvoiceDate range, with no balance filter. It stops at
     * FatherName, so it does no chassis lookup and fills no machinery fields.
     */
    public ArrayList<LeadsDO> getInvoiceGeneratedLeadsInVoiceWithDates(String fromDate, String toDate) {
        synchronized ("Lock") {
            ArrayList<LeadsDO> listData = new ArrayList<>();
            try {
                SQLiteDatabase db = DatabaseHelper.openDataBase();
                String query = "SELECT MobileNumber,CustomerName,DeliveryChallanDate,Village,ModelName,ModelImage,City,NpccStatus,PropCode,InvoiceCode,SalesOrderId,SalesOrderDate,leadGendate,SalesmanName,PropId,InvoiceId,InvoiceAmount,BalanceAmount,TotalAmount,ModeofPaymentId,ModeofPaymentName,TaxId,TaxName,TaxAmount,InvoiceType,InvoiceDate,IsPerforma,AadharNumber,LeadStatus,CCStatus,CCDate,CCIsAddInfoReq,CCAddInfo,CCRejectReason,AllotmentId,DeliveryChallanId, FatherName" +
                        " FROM tbl_salesman_npcc where EndResult = 0 and (NpccStatus = 'SL124' or NpccStatus = 'DSL90') and date(substr(InvoiceDate,7,4) || '-' || substr(InvoiceDate,4,2) || '-' || substr(InvoiceDate,1,2)  || ' 00:00:00') BETWEEN date(?) AND date(?)";
                Cursor cursor = db.rawQuery(query, new String[]{fromDate, toDate});
                if (cursor.moveToFirst()) {
                    do {
                        LeadsDO leadsDO = new LeadsDO();
                        leadsDO.mobileNumber = cursor.getString(0);
                        leadsDO.customerName = cursor.getString(1);
                        leadsDO.deliveryChallanDate = cursor.getString(2);
                        leadsDO.village = cursor.getString(3);
                        leadsDO.modelName = cursor.getString(4);
                        leadsDO.modelImage = cursor.getString(5);
                        leadsDO.city = cursor.getString(6);
                        leadsDO.npccStatus = cursor.getString(7);
                        leadsDO.propCode = cursor.getString(8);
                        leadsDO.invoiceCode = cursor.getString(9);
                        leadsDO.saleOrderId = cursor.getInt(10);
                        leadsDO.saleOrderDate = cursor.getString(11);
                        leadsDO.leadGendate = cursor.getString(12);
                        leadsDO.salesMan = cursor.getString(13);
                        leadsDO.propId = cursor.getInt(14);
                        leadsDO.invoiceId = cursor.getInt(15);
                        leadsDO.invoiceAmount = cursor.getString(16);
                        leadsDO.balanceAmount = cursor.getString(17);
                        leadsDO.totalAmount = cursor.getString(18);
                        leadsDO.ModeofPaymnetId = cursor.getInt(19);
                        leadsDO.ModeofPaymentName = cursor.getString(20);
                        leadsDO.TaxId = cursor.getInt(21);
                        leadsDO.TaxAmount = cursor.getString(22);
                        leadsDO.TaxAmount = cursor.getString(23);
                        leadsDO.invoiceType = cursor.getString(24);
                        leadsDO.invoiceDate = cursor.getString(25);
                        leadsDO.isPerforma = cursor.getString(26);
                        leadsDO.aadharNumber = cursor.getString(27);
                        leadsDO.leadLevel = cursor.getString(28);
                        leadsDO.CCStatus = cursor.getString(29);
                        leadsDO.CCDate = cursor.getString(30);
                        leadsDO.CCIsAddInfoReq = cursor.getString(31);
                        leadsDO.CCAddInfo = cursor.getString(32);
                        leadsDO.CCRejectReason = cursor.getString(33);
                        leadsDO.allotmentId = cursor.getInt(34);
                        leadsDO.deliveryChallanId = cursor.getInt(35);
                        leadsDO.fatherName = cursor.getString(36);
                        listData.add(leadsDO);
                    }
                    while (cursor.moveToNext());
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return listData;
        }
    }


    /******************************************* COMMON DATA SECTION *****************************************************/

    public ArrayList<InvoiceCategoryDo> getAllInvoiceCategories() {
        // This block and the two below close the database in finally, unlike the lead queries
        // above.
        synchronized ("Lock") {
            ArrayList<InvoiceCategoryDo> listData = new ArrayList<>();
            SQLiteDatabase db = null;
            try {
                db = DatabaseHelper.openDataBase();
                // DISTINCT drops repeated (Id, Code, Name) rows. An Id that appears with different
                // names still yields one entry per variant, in Id order.
                Cursor cursor = db.rawQuery("SELECT distinct Id,Code,Name FROM " + TABLE_INVOICE_CATEGORIES + " order by Id", null);
                if (cursor.moveToFirst()) {
                    do {
                        InvoiceCategoryDo invoiceCategoryDo = new InvoiceCategoryDo();
                        invoiceCategoryDo.categoryID = cursor.getInt(0);
                        invoiceCategoryDo.categoryCode = cursor.getString(1);
                        invoiceCategoryDo.categoryName = cursor.getString(2);
                        listData.add(invoiceCategoryDo);
                    }
                    while (cursor.moveToNext());
                    // This close runs only when at least one row was read.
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
            return listData;
        }
    }

    /**
     * Returns the Name for categoryId, or "" when no row has that Id or the read fails. If several
     * rows share the Id, the first returned row wins. It is static, so callers need no instance.
     */
    public static String getInvoiceCategoryName(int categoryId) {
        synchronized ("Lock") {
            String categoryName = "";
            SQLiteDatabase db = null;
            try {
                db = DatabaseHelper.openDataBase();
                // categoryId is an int, so concatenating it yields only a numeric literal in the
                // SQL.
                Cursor cursor = db.rawQuery("SELECT Name FROM " + TABLE_INVOICE_CATEGORIES + " WHERE Id = " + categoryId, null);
                if (cursor.moveToFirst()) {
                    categoryName = cursor.getString(0);
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on both the success path and the failure path.
                if (db != null) {
                    db.close();
                }
            }
            return categoryName;
        }
    }

    /**
     * Returns the spares invoice types from tbl_sparesinvoice_types. Each row's Id, Code and Name
     * are carried in a DistrictsDO.
     */
    public ArrayList<DistrictsDO> getAllSparesInvoiceTypes() {
        synchronized ("Lock") {
            ArrayList<DistrictsDO> listData = new ArrayList<>();
            SQLiteDatabase db = null;
            try {
                db = DatabaseHelper.openDataBase();
                // Uses the same DISTINCT and Id ordering as getAllInvoiceCategories.
                Cursor cursor = db.rawQuery("SELECT distinct Id,Code,Name FROM " + TABLE_INVOICE_TYPES + " order by Id", null);
                if (cursor.moveToFirst()) {
                    do {
                        DistrictsDO districtsDO = new DistrictsDO();
                        districtsDO.Id = cursor.getInt(0);
                        districtsDO.Code = cursor.getString(1);
                        districtsDO.Name = cursor.getString(2);
                        listData.add(districtsDO);
                    }

                    while (cursor.moveToNext());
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
            return listData;
        }
    }
}
