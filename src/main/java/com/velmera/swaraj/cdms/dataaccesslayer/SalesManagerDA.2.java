package com.velmera.swaraj.cdms.dataaccesslayer;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.velmera.swaraj.cdms.databaseaccess.DatabaseHelper;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.objects.TractorDo;

import java.util.ArrayList;

public class SalesManagerDA {
    /**
     * Returns open leads (EndResult = 0) in any status except NPCC and SL124, with no date filter.
     * The getX indices below follow the SELECT order. Adding or moving a column means renumbering
     * every read after it.
     */
    public ArrayList<LeadsDO> getCollectionAllMySalesTermLeads() {

        // Every method here locks on the string literal "Lock". Java interns literals, so all of
        // these reads share one monitor, with each other and with any other code in the process
        // that synchronizes on the same literal. Only one of them runs at a time.
        synchronized ("Lock") {

            ArrayList<LeadsDO> arrLeads;
            Cursor c;

            arrLeads = new ArrayList<LeadsDO>();

            try {

                SQLiteDatabase db = DatabaseHelper.openDataBase();

                c = db.rawQuery("SELECT IntrestedModel," +
                        "MobileNumber," +
                        "WAppMobileNum," +
                        "ExpectedDelDate," +
                        "CustomerName," +
                        "Language," +
                        "LeadGenDate," +
                        "Address," +
                        "Village," +
                        "Post," +
                        "Block," +
                        "Tehsil," +
                        "District," +
                        "Pincode," +
                        "LeadStatus," +
                        "ModelName," +
                        "ModelImage," +
                        "City," +
                        "SalesmanId," +
                        "SalesmanName," +
                        "PropId," +
                        "PropCode," +
                        "AssignedBy," +
                        "NpccStatus," +
                        "SalesOrderDate," +
                        "SalesOrderId," +
                        "SaleOrderAmount," +
                        "BalanceAmount " +
                        "FROM tbl_salesman_npcc where EndResult = 0 " +
                        "and NpccStatus != 'NPCC' and NpccStatus != 'SL124'", null);

                // An empty result skips the loop and leaves the list empty.
                if (c.moveToFirst()) {
                    do {

                        LeadsDO leadsDO = new LeadsDO();

                        leadsDO.model = c.getString(0);
                        leadsDO.mobileNumber = c.getString(1);
                        leadsDO.wAppMobileNum = c.getString(2);
                        leadsDO.expDeliverydate = c.getString(3);
                        leadsDO.customerName = c.getString(4);
                        leadsDO.prefLanguage = c.getString(5);
                        leadsDO.leadGendate = c.getString(6);
                        leadsDO.address = c.getString(7);
                        leadsDO.village = c.getString(8);
                        leadsDO.post = c.getString(9);
                        leadsDO.block = c.getString(10);
                        leadsDO.tehsil = c.getString(11);
                        leadsDO.district = c.getString(12);
                        leadsDO.pincode = c.getString(13);
                        leadsDO.leadLevel = c.getString(14);
                        leadsDO.modelName = c.getString(15);
                        leadsDO.modelImage = c.getString(16);
                        leadsDO.city = c.getString(17);
                        leadsDO.salesmanId = c.getInt(18);
                        leadsDO.salesMan = c.getString(19);
                        leadsDO.propId = c.getInt(20);
                        leadsDO.propCode = c.getString(21);
                        leadsDO.assignedBy = c.getString(22);
                        // Every row is labelled SL74 whatever its stored NpccStatus. Index 23 is
                        // selected but not read, which keeps the later indices aligned with the
                        // SELECT list.
                        leadsDO.npccStatus = "SL74";
                        leadsDO.saleOrderDate = c.getString(24);
                        leadsDO.saleOrderId = c.getInt(25);
                        leadsDO.saleOrderAmount = c.getString(26);
                        leadsDO.balanceAmount = c.getString(27);

                        arrLeads.add(leadsDO);

                    } while (c.moveToNext());

                    if (c != null && !c.isClosed()) {
                        c.close();
                    }

                }
            } catch (Exception ex) {
                // Any failure is only printed. The caller gets the rows collected before it, or an
                // empty list, never null.
                ex.printStackTrace();
            }

            return arrLeads;
        }
    }

    /**
     * Returns open SL81 leads whose delivery challan date falls between fromDate and toDate,
     * inclusive at both ends, each with its allotted chassis number attached. The bounds must be
     * text that SQLite's date() accepts, such as yyyy-MM-dd. A null bound is passed as the text
     * "null", date() yields NULL, and no row matches. The substr offsets expect a two-digit day, a
     * separator, a two-digit month, a separator and a four-digit year. A stored value of another
     * shape is not read as the intended date.
     */
    public ArrayList<LeadsDO> getCollectionAllMySalesTermLeadsWithDaate(String fromDate, String toDate) {

        synchronized ("Lock") {

            ArrayList<LeadsDO> arrLeads;
            Cursor c;

            arrLeads = new ArrayList<LeadsDO>();

            try {

                SQLiteDatabase db = DatabaseHelper.openDataBase();

                // The stored day-month-year text is reordered to year-month-day so SQLite can compare it as a date
                c = db.rawQuery("SELECT IntrestedModel," +
                        "MobileNumber," +
                        "WAppMobileNum," +
                        "ExpectedDelDate," +
                        "CustomerName," +
                        "Language," +
                        "LeadGenDate," +
                        "Address," +
                        "Village," +
                        "Post," +
                        "Block," +
                        "Tehsil," +
                        "District," +
                        "Pincode," +
                        "LeadStatus," +
                        "ModelName," +
                        "ModelImage," +
                        "City," +
                        "SalesmanId," +
                        "SalesmanName," +
                        "PropId," +
                        "PropCode," +
                        "AssignedBy," +
                        "NpccStatus," +
                        "SalesOrderDate," +
                        "SalesOrderId," +
                        "SaleOrderAmount," +
                        "BalanceAmount," +
                        "DeliveryChallanId," +
                        "SalesOrderCode," +
                        "DeliveryChallanCode," +
                        "DeliveryChallanDate " +
                        "FROM tbl_salesman_npcc where EndResult = 0 " +
                        "and (" +
                        "/*NpccStatus == 'SL74' or NpccStatus == 'SL76' or */" +
                        "NpccStatus == 'SL81') " +
                        "and date(substr(DeliveryChallanDate,7,4) || '-' || substr(DeliveryChallanDate,4,2) || '-' || substr(DeliveryChallanDate,1,2)|| ' 00:00:00') BETWEEN date(?) AND date(?)",
                        new String[]{String.valueOf(fromDate), String.valueOf(toDate)});

                if (c.moveToFirst()) {
                    do {

                        LeadsDO leadsDO = new LeadsDO();

                        leadsDO.model = c.getString(0);
                        leadsDO.mobileNumber = c.getString(1);
                        leadsDO.wAppMobileNum = c.getString(2);
                        leadsDO.expDeliverydate = c.getString(3);
                        leadsDO.customerName = c.getString(4);
                        leadsDO.prefLanguage = c.getString(5);
                        leadsDO.leadGendate = c.getString(6);
                        leadsDO.address = c.getString(7);
                        leadsDO.village = c.getString(8);
                        leadsDO.post = c.getString(9);
                        leadsDO.block = c.getString(10);
                        leadsDO.tehsil = c.getString(11);
                        leadsDO.district = c.getString(12);
                        leadsDO.pincode = c.getString(13);
                        leadsDO.leadLevel = c.getString(14);
                        leadsDO.modelName = c.getString(15);
                        leadsDO.modelImage = c.getString(16);
                        leadsDO.city = c.getString(17);
                        leadsDO.salesmanId = c.getInt(18);
                        leadsDO.salesMan = c.getString(19);
                        leadsDO.propId = c.getInt(20);
                        leadsDO.propCode = c.getString(21);
                        leadsDO.assignedBy = c.getString(22);
                        leadsDO.npccStatus = c.getString(23);
                        leadsDO.saleOrderDate = c.getString(24);
                        leadsDO.saleOrderId = c.getInt(25);
                        leadsDO.saleOrderAmount = c.getString(26);
                        leadsDO.balanceAmount = c.getString(27);
                        leadsDO.deliveryChallanId = c.getInt(28);
                        leadsDO.saleOrderCode = c.getString(29);
                        leadsDO.deliveryChallanCode = c.getString(30);
                        leadsDO.deliveryChallanDate = c.getString(31);
                        // The chassis number comes from the allotment looked up by propId. One
                        // lookup is made per row while the cursor is still open.
                        TractorDo tractorDo = getTractorAllotedDetails(leadsDO.propId);
                        leadsDO.chassisAllotted = tractorDo.ChasisNo;


                        // The query returns only SL81 rows, so only the middle branch applies
                        // here. A row is kept only when its delivery challan id is non-zero.
                        if (leadsDO.npccStatus.equalsIgnoreCase("SL74")) {
                            if (leadsDO.saleOrderId != 0) {
                                arrLeads.add(leadsDO);
                            }
                        } else if (leadsDO.npccStatus.equalsIgnoreCase("SL81")) {
                            if (leadsDO.deliveryChallanId != 0) {
                                arrLeads.add(leadsDO);
                            }
                        } else
                            arrLeads.add(leadsDO);

                    } while (c.moveToNext());

                    if (c != null && !c.isClosed()) {
                        c.close();
                    }

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return arrLeads;
        }
    }

    /**
     * Returns open SL81 leads with a delivery challan dated between fromDate and toDate, with the
     * same date rules as getCollectionAllMySalesTermLeadsWithDaate. It keeps BalanceAmount greater
     * than the text '0.00', while getRetailedTractorsWithoutInvoice keeps it equal to '0.00'. How
     * SQLite compares a column with a text literal depends on the column's affinity. With TEXT
     * affinity this is a character-by-character comparison, not a numeric one.
     */
    public ArrayList<LeadsDO> getAdvanceDeliveredTractorsWithoutInvoice(String fromDate, String toDate) {
        synchronized ("Lock") {

            ArrayList<LeadsDO> arrLeads;
            Cursor c;

            arrLeads = new ArrayList<LeadsDO>();

            try {

                SQLiteDatabase db = DatabaseHelper.openDataBase();

                c = db.rawQuery("SELECT IntrestedModel," +
                        "MobileNumber," +
                        "WAppMobileNum," +
                        "ExpectedDelDate," +
                        "CustomerName," +
                        "Language," +
                        "LeadGenDate," +
                        "Address," +
                        "Village," +
                        "Post," +
                        "Block," +
                        "Tehsil," +
                        "District," +
                        "Pincode," +
                        "LeadStatus," +
                        "ModelName," +
                        "ModelImage," +
                        "City," +
                        "SalesmanId," +
                        "SalesmanName," +
                        "PropId," +
                        "PropCode," +
                        "AssignedBy," +
                        "NpccStatus," +
                        "SalesOrderDate," +
                        "SalesOrderId," +
                        "SaleOrderAmount," +
                        "BalanceAmount," +
                        "DeliveryChallanId," +
                        "SalesOrderCode," +
                        "DeliveryChallanCode," +
                        "DeliveryChallanDate " +
                        "FROM tbl_salesman_npcc where EndResult = 0 " +
                        "and (" +
                        "NpccStatus == 'SL81') " +
                        "and (" +
                        "BalanceAmount > '0.00') " +
                        "and date(substr(DeliveryChallanDate,7,4) || '-' || substr(DeliveryChallanDate,4,2) || '-' || substr(DeliveryChallanDate,1,2)|| ' 00:00:00') BETWEEN date(?) AND date(?)",
                        new String[]{String.valueOf(fromDate), String.valueOf(toDate)});

                if (c.moveToFirst()) {
                    do {

                        LeadsDO leadsDO = new LeadsDO();

                        leadsDO.model = c.getString(0);
                        leadsDO.mobileNumber = c.getString(1);
                        leadsDO.wAppMobileNum = c.getString(2);
                        leadsDO.expDeliverydate = c.getString(3);
                        leadsDO.customerName = c.getString(4);
                        leadsDO.prefLanguage = c.getString(5);
                        leadsDO.leadGendate = c.getString(6);
                        leadsDO.address = c.getString(7);
                        leadsDO.village = c.getString(8);
                        leadsDO.post = c.getString(9);
                        leadsDO.block = c.getString(10);
                        leadsDO.tehsil = c.getString(11);
                        leadsDO.district = c.getString(12);
                        leadsDO.pincode = c.getString(13);
                        leadsDO.leadLevel = c.getString(14);
                        leadsDO.modelName = c.getString(15);
                        leadsDO.modelImage = c.getString(16);
                        leadsDO.city = c.getString(17);
                        leadsDO.salesmanId = c.getInt(18);
                        leadsDO.salesMan = c.getString(19);
                        leadsDO.propId = c.getInt(20);
                        leadsDO.propCode = c.getString(21);
                        leadsDO.assignedBy = c.getString(22);
                        leadsDO.npccStatus = c.getString(23);
                        leadsDO.saleOrderDate = c.getString(24);
                        leadsDO.saleOrderId = c.getInt(25);
                        leadsDO.saleOrderAmount = c.getString(26);
                        leadsDO.balanceAmount = c.getString(27);
                        leadsDO.deliveryChallanId = c.getInt(28);
                        leadsDO.saleOrderCode = c.getString(29);
                        leadsDO.deliveryChallanCode = c.getString(30);
                        leadsDO.deliveryChallanDate = c.getString(31);
                        // The chassis number comes from the allotment looked up by propId, one
                        // lookup per row.
                        TractorDo tractorDo = getTractorAllotedDetails(leadsDO.propId);
                        leadsDO.chassisAllotted = tractorDo.ChasisNo;


                        // Only SL81 rows reach here, so the challan id check is the one that
                        // decides. A row with a zero challan id is dropped.
                        if (leadsDO.npccStatus.equalsIgnoreCase("SL74")) {
                            if (leadsDO.saleOrderId != 0) {
                                arrLeads.add(leadsDO);
                            }
                        } else if (leadsDO.npccStatus.equalsIgnoreCase("SL81")) {
                            if (leadsDO.deliveryChallanId != 0) {
                                arrLeads.add(leadsDO);
                            }
                        } else
                            arrLeads.add(leadsDO);

                    } while (c.moveToNext());

                    if (c != null && !c.isClosed()) {
                        c.close();
                    }

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return arrLeads;
        }
    }

    /**
     * Uses the same SL81 and challan-date rules as getAdvanceDeliveredTractorsWithoutInvoice, but
     * keeps only rows whose BalanceAmount equals '0.00'. With a text column, only that exact
     * spelling matches.
     */
    public ArrayList<LeadsDO> getRetailedTractorsWithoutInvoice(String fromDate, String toDate) {
        synchronized ("Lock") {

            ArrayList<LeadsDO> arrLeads;
            Cursor c;

            arrLeads = new ArrayList<LeadsDO>();

            try {

                SQLiteDatabase db = DatabaseHelper.openDataBase();

                c = db.rawQuery("SELECT IntrestedModel," +
                        "MobileNumber," +
                        "WAppMobileNum," +
                        "ExpectedDelDate," +
                        "CustomerName," +
                        "Language," +
                        "LeadGenDate," +
                        "Address," +
                        "Village," +
                        "Post," +
                        "Block," +
                        "Tehsil," +
                        "District," +
                        "Pincode," +
                        "LeadStatus," +
                        "ModelName," +
                        "ModelImage," +
                        "City," +
                        "SalesmanId," +
                        "SalesmanName," +
                        "PropId," +
                        "PropCode," +
                        "AssignedBy," +
                        "NpccStatus," +
                        "SalesOrderDate," +
                        "SalesOrderId," +
                        "SaleOrderAmount," +
                        "BalanceAmount," +
                        "DeliveryChallanId," +
                        "SalesOrderCode," +
                        "DeliveryChallanCode," +
                        "DeliveryChallanDate " +
                        "FROM tbl_salesman_npcc where EndResult = 0 " +
                        "and (" +
                        "/*NpccStatus == 'SL74' or NpccStatus == 'SL76' or */" +
                        "NpccStatus == 'SL81') " +
                        "and (" +
                        "BalanceAmount =='0.00')" +
                        "and date(substr(DeliveryChallanDate,7,4) || '-' || substr(DeliveryChallanDate,4,2) || '-' || substr(DeliveryChallanDate,1,2)|| ' 00:00:00') BETWEEN date(?) AND date(?)",
                        new String[]{String.valueOf(fromDate), String.valueOf(toDate)});

                if (c.moveToFirst()) {
                    do {

                        LeadsDO leadsDO = new LeadsDO();

                        leadsDO.model = c.getString(0);
                        leadsDO.mobileNumber = c.getString(1);
                        leadsDO.wAppMobileNum = c.getString(2);
                        leadsDO.expDeliverydate = c.getString(3);
                        leadsDO.customerName = c.getString(4);
                        leadsDO.prefLanguage = c.getString(5);
                        leadsDO.leadGendate = c.getString(6);
                        leadsDO.address = c.getString(7);
                        leadsDO.village = c.getString(8);
                        leadsDO.post = c.getString(9);
                        leadsDO.block = c.getString(10);
                        leadsDO.tehsil = c.getString(11);
                        leadsDO.district = c.getString(12);
                        leadsDO.pincode = c.getString(13);
                        leadsDO.leadLevel = c.getString(14);
                        leadsDO.modelName = c.getString(15);
                        leadsDO.modelImage = c.getString(16);
                        leadsDO.city = c.getString(17);
                        leadsDO.salesmanId = c.getInt(18);
                        leadsDO.salesMan = c.getString(19);
                        leadsDO.propId = c.getInt(20);
                        leadsDO.propCode = c.getString(21);
                        leadsDO.assignedBy = c.getString(22);
                        leadsDO.npccStatus = c.getString(23);
                        leadsDO.saleOrderDate = c.getString(24);
                        leadsDO.saleOrderId = c.getInt(25);
                        leadsDO.saleOrderAmount = c.getString(26);
                        leadsDO.balanceAmount = c.getString(27);
                        leadsDO.deliveryChallanId = c.getInt(28);
                        leadsDO.saleOrderCode = c.getString(29);
                        leadsDO.deliveryChallanCode = c.getString(30);
                        leadsDO.deliveryChallanDate = c.getString(31);
                        // The chassis number comes from the allotment looked up by propId, one
                        // lookup per row.
                        TractorDo tractorDo = getTractorAllotedDetails(leadsDO.propId);
                        leadsDO.chassisAllotted = tractorDo.ChasisNo;


                        // Only SL81 rows reach here, so a row is kept only when its delivery
                        // challan id is non-zero.
                        if (leadsDO.npccStatus.equalsIgnoreCase("SL74")) {
                            if (leadsDO.saleOrderId != 0) {
                                arrLeads.add(leadsDO);
                            }
                        } else if (leadsDO.npccStatus.equalsIgnoreCase("SL81")) {
                            if (leadsDO.deliveryChallanId != 0) {
                                arrLeads.add(leadsDO);
                            }
                        } else
                            arrLeads.add(leadsDO);

                    } while (c.moveToNext());

                    if (c != null && !c.isClosed()) {
                        c.close();
                    }

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return arrLeads;
        }
    }
    /**
     * This overload also filters by a search term. It dates rows on SalesOrderDate, not the
     * challan date, and covers open SL74, SL76 and SL81 leads. The term is matched as a substring
     * of MobileNumber, CustomerName, Village or ModelName. LIKE ignores ASCII case, and a % or _
     * in the term acts as a wildcard. An empty term turns each pattern into '%%', which matches
     * any non-null value, so only the date and status rules remain for rows with at least one of
     * those four columns set. A null term is bound as the text "null".
     */
    public ArrayList<LeadsDO> getCollectionAllMySalesTermLeadsWithDaate(String searchTerm,String fromDate, String toDate) {

        synchronized ("Lock") {

            ArrayList<LeadsDO> arrLeads;
            Cursor c;

            arrLeads = new ArrayList<LeadsDO>();

            try {

                SQLiteDatabase db = DatabaseHelper.openDataBase();

                // The six arguments bind in placeholder order: the two dates first, then the term
                // once for each LIKE. Reordering the conditions means reordering this array too.
                c = db.rawQuery("SELECT IntrestedModel," +
                        "MobileNumber," +
                        "WAppMobileNum," +
                        "ExpectedDelDate," +
                        "CustomerName," +
                        "Language," +
                        "LeadGenDate," +
                        "Address," +
                        "Village," +
                        "Post," +
                        "Block," +
                        "Tehsil," +
                        "District," +
                        "Pincode," +
                        "LeadStatus," +
                        "ModelName," +
                        "ModelImage," +
                        "City," +
                        "SalesmanId," +
                        "SalesmanName," +
                        "PropId," +
                        "PropCode," +
                        "AssignedBy," +
                        "NpccStatus," +
                        "SalesOrderDate," +
                        "SalesOrderId," +
                        "SaleOrderAmount," +
                        "BalanceAmount," +
                        "DeliveryChallanId " +
                        "FROM tbl_salesman_npcc where EndResult = 0 " +
                        "and (" +
                        "NpccStatus == 'SL74' or " +
                        "NpccStatus == 'SL76' or " +
                        "NpccStatus == 'SL81') " +
                        "and date(substr(SalesOrderDate,7,4) || '-' || substr(SalesOrderDate,4,2) || '-' || substr(SalesOrderDate,1,2)  || ' 00:00:00') BETWEEN date(?) AND date(?) " +
                "and (" +
                        "MobileNumber like '%' || ? || '%' or " + "CustomerName like '%' || ? || '%' or " +
                        "Village like '%' || ? || '%' or " + "ModelName like '%' || ? || '%')",
                        new String[]{String.valueOf(fromDate), String.valueOf(toDate),
                                String.valueOf(searchTerm), String.valueOf(searchTerm),
                                String.valueOf(searchTerm), String.valueOf(searchTerm)});
                if (c.moveToFirst()) {
                    do {

                        LeadsDO leadsDO = new LeadsDO();

                        leadsDO.model = c.getString(0);
                        leadsDO.mobileNumber = c.getString(1);
                        leadsDO.wAppMobileNum = c.getString(2);
                        leadsDO.expDeliverydate = c.getString(3);
                        leadsDO.customerName = c.getString(4);
                        leadsDO.prefLanguage = c.getString(5);
                        leadsDO.leadGendate = c.getString(6);
                        leadsDO.address = c.getString(7);
                        leadsDO.village = c.getString(8);
                        leadsDO.post = c.getString(9);
                        leadsDO.block = c.getString(10);
                        leadsDO.tehsil = c.getString(11);
                        leadsDO.district = c.getString(12);
                        leadsDO.pincode = c.getString(13);
                        leadsDO.leadLevel = c.getString(14);
                        leadsDO.modelName = c.getString(15);
                        leadsDO.modelImage = c.getString(16);
                        leadsDO.city = c.getString(17);
                        leadsDO.salesmanId = c.getInt(18);
                        leadsDO.salesMan = c.getString(19);
                        leadsDO.propId = c.getInt(20);
                        leadsDO.propCode = c.getString(21);
                        leadsDO.assignedBy = c.getString(22);
                        leadsDO.npccStatus = c.getString(23);
                        leadsDO.saleOrderDate = c.getString(24);
                        leadsDO.saleOrderId = c.getInt(25);
                        leadsDO.saleOrderAmount = c.getString(26);
                        leadsDO.balanceAmount = c.getString(27);
                        // Only 29 columns are selected, ending at DeliveryChallanId. No chassis
                        // lookup is made, and the challan code and date are not set by this
                        // method.
                        leadsDO.deliveryChallanId = c.getInt(28);

                        // SL74 rows are kept only with a sale order id and SL81 rows only with a
                        // delivery challan id. SL76 rows fall to the last branch and are always
                        // kept.
                        if (leadsDO.npccStatus.equalsIgnoreCase("SL74")) {
                            if (leadsDO.saleOrderId != 0) {
                                arrLeads.add(leadsDO);
                            }
                        } else if (leadsDO.npccStatus.equalsIgnoreCase("SL81")) {
                            if (leadsDO.deliveryChallanId != 0) {
                                arrLeads.add(leadsDO);
                            }
                        } else
                            arrLeads.add(leadsDO);

                    } while (c.moveToNext());

                    if (c != null && !c.isClosed()) {
                        c.close();
                    }

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return arrLeads;
        }
    }
    /**
     * Returns open SL76 leads whose AllotmentDate lies between fromDate and toDate, inclusive. The
     * same substr reordering is applied to AllotmentDate. From index 26 on, the column list
     * differs from the other queries, so its getX indices cannot be copied to or from them.
     */
    public ArrayList<LeadsDO> getAllMySalesTermAllotmentLeads(String fromDate, String toDate) {

        synchronized ("Lock") {

            ArrayList<LeadsDO> arrLeads;
            Cursor c;

            arrLeads = new ArrayList<LeadsDO>();

            try {

                SQLiteDatabase db = DatabaseHelper.openDataBase();

                c = db.rawQuery("SELECT IntrestedModel," +
                        "MobileNumber," +
                        "WAppMobileNum," +
                        "ExpectedDelDate," +
                        "CustomerName," +
                        "Language," +
                        "LeadGenDate," +
                        "Address," +
                        "Village," +
                        "Post," +
                        "Block," +
                        "Tehsil," +
                        "District," +
                        "Pincode," +
                        "LeadStatus," +
                        "ModelName," +
                        "ModelImage," +
                        "City," +
                        "SalesmanId," +
                        "SalesmanName," +
                        "PropId," +
                        "PropCode," +
                        "AssignedBy," +
                        "NpccStatus," +
                        "SalesOrderDate," +
                        "SalesOrderId," +
                        "AllotmentId," +
                        "AllotmentDate," +
                        "InvoiceAmount," +
                        "BalanceAmount," +
                        "SaleOrderAmount," +
                        "NpccTimeStamp " +
                        "FROM tbl_salesman_npcc where EndResult = 0 " +
                        "and NpccStatus = 'SL76'" +
                        "and date(substr(AllotmentDate,7,4) || '-' || substr(AllotmentDate,4,2) || '-' || substr(AllotmentDate,1,2)|| ' 00:00:00') BETWEEN date(?) AND date(?)",
                        new String[]{String.valueOf(fromDate), String.valueOf(toDate)});

                if (c.moveToFirst()) {
                    do {

                        LeadsDO leadsDO = new LeadsDO();

                        leadsDO.model = c.getString(0);
                        leadsDO.mobileNumber = c.getString(1);
                        leadsDO.wAppMobileNum = c.getString(2);
                        leadsDO.expDeliverydate = c.getString(3);
                        leadsDO.customerName = c.getString(4);
                        leadsDO.prefLanguage = c.getString(5);
                        leadsDO.leadGendate = c.getString(6);
                        leadsDO.address = c.getString(7);
                        leadsDO.village = c.getString(8);
                        leadsDO.post = c.getString(9);
                        leadsDO.block = c.getString(10);
                        leadsDO.tehsil = c.getString(11);
                        leadsDO.district = c.getString(12);
                        leadsDO.pincode = c.getString(13);
                        leadsDO.leadLevel = c.getString(14);
                        leadsDO.modelName = c.getString(15);
                        leadsDO.modelImage = c.getString(16);
                        leadsDO.city = c.getString(17);
                        leadsDO.salesmanId = c.getInt(18);
                        leadsDO.salesMan = c.getString(19);
                        leadsDO.propId = c.getInt(20);
                        leadsDO.propCode = c.getString(21);
                        leadsDO.assignedBy = c.getString(22);
                        // The stored status is replaced with display text. Code that compares
                        // npccStatus against an SL code will not match these rows.
                        leadsDO.npccStatus = "Ready For Delivery";
                        leadsDO.saleOrderDate = c.getString(24);
                        leadsDO.saleOrderId = c.getInt(25);
                        leadsDO.allotmentId = c.getInt(26);
                        leadsDO.allotmentDate = c.getString(27);
                        leadsDO.invoiceAmount = c.getString(28);
                        leadsDO.balanceAmount = c.getString(29);
                        leadsDO.saleOrderAmount = c.getString(30);
                        // NpccTimeStamp, the last selected column, is what ends up in syncId.
                        leadsDO.syncId = c.getString(31);

                        // When a lookup result exists, its chassis number is attached and its
                        // AllotmentId replaces the one read from index 26 of the row.
                        TractorDo tractorDo = getTractorAllotedDetails(leadsDO.propId);
                        if (tractorDo != null) {
                            leadsDO.chassisAllotted = tractorDo.ChasisNo;
                            // Integer.parseInt throws on null or non-numeric text. The outer catch
                            // then ends the loop, and the caller gets only the rows added before
                            // that row.
                            leadsDO.allotmentId = Integer.parseInt(tractorDo.AllotmentId);

                        }


                        arrLeads.add(leadsDO);
                    } while (c.moveToNext());

                    if (c != null && !c.isClosed()) {
                        c.close();
                    }

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return arrLeads;
        }
    }

}
