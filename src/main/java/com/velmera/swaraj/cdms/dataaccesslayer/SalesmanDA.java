/*
 * Stores and reads the salesman's local SQLite data through a few private helpers: query and first
 * turn cursor rows into objects with a RowReader, write runs a DbWork inside one transaction, and
 * exec, insert and replace bind each value by its Java type. Masters reach their tables through
 * insertMasters and the single-row inserts; leads come from insertTransactions, from the screens'
 * own saves and from the server's replies to uploads. A lead is keyed by PropId once it has one
 * and by its NpccTimeStamp before that, and its child rows (order lines, sale order amounts,
 * allotment, challan with checklist, images) carry that key as text and are deleted and rewritten
 * as a set. The sale order, allotment and challan updates move NpccStatus on to SL74, SL76 and
 * SL81 only from earlier stages and leave any other status as it is.
 */
package com.velmera.swaraj.cdms.dataaccesslayer;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.velmera.swaraj.cdms.databaseaccess.DatabaseHelper;
import com.velmera.swaraj.cdms.objects.AccessoriesDo;
import com.velmera.swaraj.cdms.objects.ActualComplaintDO;
import com.velmera.swaraj.cdms.objects.ActualObservationDO;
import com.velmera.swaraj.cdms.objects.CheckListModel;
import com.velmera.swaraj.cdms.objects.ComplaintDo;
import com.velmera.swaraj.cdms.objects.DealersDO;
import com.velmera.swaraj.cdms.objects.DefectCodesDO;
import com.velmera.swaraj.cdms.objects.DeliveryChallanDO;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.EmployeeDO;
import com.velmera.swaraj.cdms.objects.FinanceInstitutionsDO;
import com.velmera.swaraj.cdms.objects.FinanceSchemeVillagesDO;
import com.velmera.swaraj.cdms.objects.FinanceSchemesDO;
import com.velmera.swaraj.cdms.objects.FollowUpDO;
import com.velmera.swaraj.cdms.objects.GoodWillMappingsDO;
import com.velmera.swaraj.cdms.objects.IDTypesDO;
import com.velmera.swaraj.cdms.objects.InstModelDO;
import com.velmera.swaraj.cdms.objects.InvoiceCategoryDo;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.Language;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.objects.LoyaltyDo;
import com.velmera.swaraj.cdms.objects.MasterDo;
import com.velmera.swaraj.cdms.objects.MaterialsDO;
import com.velmera.swaraj.cdms.objects.OEMItemDO;
import com.velmera.swaraj.cdms.objects.OeEditDO;
import com.velmera.swaraj.cdms.objects.ProspectDO;
import com.velmera.swaraj.cdms.objects.SalesTermDO;
import com.velmera.swaraj.cdms.objects.ServiceSubTypesDo;
import com.velmera.swaraj.cdms.objects.TaxesDO;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.objects.TyreSizesDO;
import com.velmera.swaraj.cdms.objects.VillageDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Local database access for the salesman side: the masters sync (insertMasters writes every list
 * of a MasterDo into its table), the leads of tbl_salesman_npcc with their sale order, allotment,
 * delivery challan, accessory and image rows, and the lookups the screens read. Every call opens
 * the database through DatabaseHelper.openDataBase(), which also closes any handle opened before,
 * so no method here nests a second open while it holds a cursor. All access synchronizes on the
 * interned "Lock" literal like the other DAOs. Database failures are printed and give empty lists,
 * null or false instead of an exception.
 */
public class SalesmanDA {

    /**
     * Public names; they are also in MASTER_TABLES, so deleteMasterTables empties these OEM tables
     * with the other masters, and insertMasters fills them last within its single transaction.
     */
    public static final String TABLE_OEM_SUPPLIER = "tbl_oem_complaints_make";
    public static final String TABLE_OEM_COMPLAINT_PART = "tbl_oem_complaints_complaint_part";
    public static final String TABLE_OEM_SUPPLIER_PART_MAPPING = "tbl_oem_complaints_supplier_part_mapping";
    public static final String TABLE_OEM_CUSTOMER_COMPLAINT = "tbl_oem_complaints_customer_complaint";
    public static final String TABLE_OEM_DEALER_OBSERVATION = "tbl_oem_complaints_dealer_observation";
    public static final String TABLE_OEM_TYRE_TUBE_SPECS = "tbl_oem_tyre_tube_specs";

    /**
     * The lead-related tables below key their rows by the lead's PropId written as text, or by its
     * NpccTimeStamp while no PropId exists, which is why the lookups take String keys.
     */
    private static final String TABLE_NPCC = "tbl_salesman_npcc";
    private static final String TABLE_ACCESSORIES = "tbl_sale_accessories";
    private static final String TABLE_OFFLINE_ACCESSORIES = "tbl_sale_offline_accessories";
    private static final String TABLE_ALLOTMENT = "tbl_allotment_tractor";
    private static final String TABLE_SALE_ORDER_DETAILS = "tbl_sale_order_details";
    /**
     * No name for these local tables shows anywhere in the code; the names are this project's.
     */
    private static final String TABLE_SO_IMAGES = "tbl_sale_order_images";
    /**
     * deleteTranstactions leaves this table, the offline accessories and the voice leads alone, so
     * work saved without a connection survives a resync of the server's transactions; deleteTables
     * is what empties it whole.
     */
    private static final String TABLE_SO_OFFLINE_IMAGES = "tbl_sale_order_offline_images";
    private static final String TABLE_DC_DETAILS = "tbl_delivery_challan_details";
    private static final String TABLE_DC_IMAGES = "tbl_delivery_challan_images";
    private static final String TABLE_DC_CHECKLIST = "tbl_delivery_challan_checklist";
    /**
     * Written only by insertVoiceLead in this class and emptied with the other user tables by
     * deleteTables.
     */
    private static final String TABLE_VOICE_LEADS = "tbl_voice_leads";

    /**
     * Masters arrays whose table name the code never shows are kept under the names chosen in
     * the project notes (tbl_languages, tbl_tehsils, ...).
     */
    private static final String[] MASTER_TABLES = {"tbl_models", "tbl_manufracturers", "tbl_languages",
            "tbl_villages", "tbl_cities", "tbl_districts", "tbl_tehsils", "tbl_roles", "tbl_er_decisions",
            "tbl_er_reasons", "tbl_posts", "tbl_blocks", "tbl_followups", "tbl_employees", "tbl_paymentmodes",
            "tbl_finance_modes", "tbl_finance_institutions", "tbl_finance_scheme_villages", "tbl_id_types",
            "tbl_materials", "tbl_item_classifications", "tbl_finance_schemes", "tbl_material_types",
            "tbl_documents", "tbl_taxes", "tbl_checklists", "tbl_installers", "tbl_dealers",
            "tbl_salesreceipttypes", "tbl_salesreferencetypes", "tbl_invoice_category",
            "tbl_sparesinvoice_types", "tbl_salestermpaymentmodes", "tbl_job_types", "tbl_service_types",
            "tbl_service_subtypes", "tbl_operation_atthetimeof_failure", "tbl_branches",
            "tbl_complaint_groups", "tbl_complaints", "tbl_fueltank_levels", "tbl_oe_groups", "tbl_oe_makes",
            "tbl_tyre_types", "tbl_tyre_sizes", "tbl_service_transports", "tbl_service_grncategories",
            "tbl_spare_order_types", "tbl_spare_suppliers", "tbl_spare_transport_options",
            "tbl_service_pdi_checklist", "tbl_service_readiness_checklist", "tbl_baynumbers", "tbl_mechanics",
            "tbl_general_checklist", "tbl_sublets", "tbl_labours", "tbl_delayreasons", "tbl_jobdescriptions",
            "tbl_spare_supplylines", "tbl_billtypes", "tbl_charge_categories", "tbl_charge_subcategories",
            "tbl_service_classifications", "tbl_service_invoicetypes", "tbl_actual_complaints",
            "tbl_observations", "tbl_customer_types", "tbl_loyalty_list", "tbl_defect_types",
            "tbl_spare_purchase_return_types", "tbl_spare_sale_return_types", "tbl_warrantytypes",
            "tbl_goodwillreasons", "tbl_goodwillmappings", "tbl_defectcodes", "tbl_identificationcodes",
            "tbl_packingtypes", "tblMachineryModels", "tbl_service_models", "tbl_job_types_machinery",
            "tbl_jobdescriptions_machinery", "tbl_service_types_machinery", "tbl_service_subtypes_machinery",
            "tbl_operation_atthetimeof_failure_machinery", "tbl_complaint_groups_machinery",
            "tbl_complaints_machinery", "tbl_oe_groups_machinery", "tbl_oe_makes_machinery",
            "tbl_actual_complaints_machinery", "tbl_observations_machinery", "tbl_general_checklist_machinery",
            "tbl_sublets_machinery", "tbl_labours_machinery", "tbl_service_classifications_machinery",
            "TblComplaintType", "TblFMCustComplaintType", "tbl_spare_order_types_machinery",
            "tbl_spare_suppliers_machinery", "tbl_spare_transport_options_machinery", TABLE_OEM_SUPPLIER,
            TABLE_OEM_COMPLAINT_PART, TABLE_OEM_SUPPLIER_PART_MAPPING, TABLE_OEM_CUSTOMER_COMPLAINT,
            TABLE_OEM_DEALER_OBSERVATION, TABLE_OEM_TYRE_TUBE_SPECS};

    /**
     * The user's own data: leads and everything hung on them, the offline queues, installs,
     * notifications and targets. Login roles and RCNM dealers are refreshed by their own inserts.
     */
    private static final String[] USER_TABLES = {TABLE_NPCC, TABLE_ACCESSORIES, TABLE_OFFLINE_ACCESSORIES,
            TABLE_ALLOTMENT, TABLE_SALE_ORDER_DETAILS, TABLE_SO_IMAGES, TABLE_SO_OFFLINE_IMAGES, TABLE_DC_DETAILS,
            TABLE_DC_IMAGES, TABLE_DC_CHECKLIST, TABLE_VOICE_LEADS, "tbl_oflline_sale_order", "tbl_notifications",
            "tbl_assign_targets", "tbl_close_leads", "tbl_add_followups", "tbl_installlist",
            "tbl_install_checklist", "tbl_save_installation"};

    /**
     * Sent as LastSyncTime when none is stored yet, in the yyyy-MM-dd HH:mm:ss form of the Date the
     * masters reply carries; it lies before any master change.
     */
    private static final String DEFAULT_SYNC_TIME = "2000-01-01 00:00:00";

    /**
     * Rows count as active unless flagged 'N'; some masters send no IsActive at all. (rawQuery binds
     * every argument as text, so the queries below compare arguments only with columns, whose
     * affinity converts them, never with literals or ifnull() results.)
     */
    private static final String ACTIVE = " ifnull(upper(IsActive),'') <> 'N' ";
    /**
     * A lead is open while EndResult is 0 (rows pushed in by notifications leave it NULL) and its
     * status is not 'CL'.
     */
    private static final String OPEN_LEAD = " (EndResult IS NULL OR EndResult = 0) AND ifnull(LeadStatus,'') <> 'CL' ";
    /**
     * Exactly the opposite of OPEN_LEAD: with EndResult NULL, 0 or non-zero and any LeadStatus,
     * NULL included, a lead matches one of the two and never both. Example: EndResult NULL with
     * LeadStatus 'H' is open; EndResult 1 or LeadStatus 'CL' is closed. Like ACTIVE it starts and
     * ends with a space so it can sit directly between WHERE and AND.
     */
    private static final String CLOSED_LEAD = " (EndResult <> 0 OR LeadStatus = 'CL') ";

    /**
     * Column i of this list takes value i of leadRow's array, so both must change together. PropId
     * comes first because replace uses the first column as the key when insertTransactions stores
     * leads, and EndResult comes last.
     */
    private static final String[] LEAD_COLUMNS = {"PropId", "PropCode", "CustomerName", "FatherName",
            "MobileNumber", "WAppMobileNum", "Language", "LeadStatus", "NpccStatus", "LeadGenDate",
            "ExpectedDelDate", "FollowUpDate", "IntrestedModel", "ModelName", "ModelImage", "Address", "Village",
            "VillageId", "Post", "PostId", "Block", "BlockId", "Tehsil", "TehsilId", "District", "DistrictId",
            "City", "Pincode", "AadharNumber", "SalesmanId", "SalesmanName", "AssignedBy", "IsAssigned",
            "AudioFilePath", "ModeOfSaleId", "ModeOfSaleName", "SalesOrderId", "SalesOrderCode",
            "SalesOrderDate", "SaleOrderAmount", "BalanceAmount", "SaleOrderMarignAmount", "PaymentModeId",
            "SaleOrderPaymentDate", "SaleOrderFinanaceSchemeId", "SaleOrderFinanaceLocation", "SaleOrderSyncId",
            "SaleOrderFMExchangeAmount", "InterestedMachineryModelName", "InterestedMachineryModelID",
            "InterestedMachineryImage", "InterestedMachineryAmount", "AllotmentId", "AllotmentCode",
            "AllotmentDate", "DeliveryChallanId", "DeliveryChallanCode", "DeliveryChallanDate",
            "DeliveryChallanSyncId", "IsTradePlate", "IsPerforma", "InvoiceId", "InvoiceCode", "InvoiceDate",
            "InvoiceAmount", "InvoiceType", "ModeofPaymentId", "ModeofPaymentName", "TaxId", "TaxName",
            "TaxAmount", "TotalAmount", "CCStatus", "CCDate", "CCIsAddInfoReq", "CCAddInfo", "CCRejectReason",
            "NpccTimeStamp", "EndResult"};

    /**
     * Qunatity is the name used both here and in readAccessory, so the two must change together;
     * NpccId takes the lead's key, PropId or time stamp, from accessoryRow.
     */
    private static final String[] ACCESSORY_COLUMNS = {"NpccId", "Name", "Qunatity", "Mrp", "Discount", "Amount",
            "MaterialId", "DiscountMode", "IsMachinery", "TaxId", "TaxAmount", "TaxPercent"};
    /**
     * Sale order image rows, read back through readDistrict, which takes Id, Type, Name, ImgPath
     * and FilePath from them; Type holds the image kind that deleteSaleOrderImage and
     * getSalesTermImages filter on.
     */
    private static final String[] IMAGE_COLUMNS = {"PropId", "SaleOrderId", "Id", "Type", "Name", "ImgPath", "FilePath"};
    /**
     * Same shape as IMAGE_COLUMNS with OrderKey in place of PropId, so offline images are found by
     * the same key the offline order uses.
     */
    private static final String[] OFFLINE_IMAGE_COLUMNS = {"OrderKey", "SaleOrderId", "Id", "Type", "Name", "ImgPath", "FilePath"};
    /**
     * Challan images carry no sale order id: a lead has one set, which writeDcImages deletes and
     * rewrites as a whole.
     */
    private static final String[] DC_IMAGE_COLUMNS = {"NpccId", "Id", "Type", "Name", "ImgPath", "FilePath"};
    /**
     * Column i takes value i of the array in writeDeliveryChallan; IsOffline, last, holds 'Y' for
     * a challan saved without a connection and is set to 'N' by updateDeliveryChallan.
     */
    private static final String[] DC_COLUMNS = {"NpccId", "SaleOrderId", "DeliveryId", "DeliveryCode", "DeliveryDate",
            "DeliveryChallanSyncId", "AllotmentId", "CustomerName", "CustomerAddress", "MobileNumber",
            "AadharNumber", "IsTradePlate", "ChasisNo", "TractorChasisNo", "TractorEngineNo", "TractorColor",
            "ModelNumber", "InstallerId", "InstallDate", "FMInstallerId", "FMInstallDate", "FMChasisNo",
            "FMModelID", "FMModelName", "FMModelColor", "CommReasonId", "NonCommReasonId1", "NonCommReasonId2",
            "IsOffline"};
    /**
     * One row per lead: writeAllotment, the only writer of this table here, deletes the lead's row
     * before inserting, so getTractorDetails has no second row to choose from.
     */
    private static final String[] ALLOTMENT_COLUMNS = {"NpccId", "AllotmentId", "ChasisNo", "ModelNo", "EngineNo",
            "TractorColor", "ModelId", "MachinerySrNo", "MachineryModelName", "MachineryModelID",
            "MachineryModelColor"};
    /**
     * TractorAmount holds the tractor price and TotalAmount the order total; the row is written by
     * insertTransactions and updateSalesOrder and read back by getSalesTermDetails.
     */
    private static final String[] SALE_ORDER_COLUMNS = {"NpccId", "SaleOrderId", "TractorAmount", "TotalAmount",
            "ExchangeBrandName", "ExchangeBrandId", "ExchangeAmount", "PurchaseYear", "ExchangedTractorName",
            "ExchangedTractorId", "ExchangedTractorOther", "ExchangeMachineryBrandName", "ExchangeMachineryBrandID",
            "ExchangeMachineryImage", "ExchangeMachineryAmount", "ExchangeMachineryPurchaseYear"};

    /**
     * Maps the row the cursor stands on to one object; query moves the cursor itself and calls the
     * reader once per row, so a reader that moved it would make rows be skipped.
     */
    private interface RowReader<T> {
        T read(Cursor c);
    }

    /**
     * Any exception thrown by the work skips setTransactionSuccessful, so endTransaction rolls
     * back everything the work did and write returns false.
     */
    private interface DbWork {
        void run(SQLiteDatabase db) throws Exception;
    }

    // ---------------------------------------------------------------- plumbing

    private static <T> ArrayList<T> query(String sql, Object[] args, RowReader<T> reader) {
        ArrayList<T> list = new ArrayList<>();
        // Holding the lock across open, read and close means no write in this class can close or
        // reopen the database while this cursor is in use.
        synchronized ("Lock") {
            SQLiteDatabase db = null;
            Cursor c = null;
            try {
                db = DatabaseHelper.openDataBase();
                // strings() turns every argument into text; a null args array means the statement
                // has no placeholders.
                c = db.rawQuery(sql, strings(args));
                while (c.moveToNext()) {
                    list.add(reader.read(c));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closed in finally so an exception in a reader still releases the cursor and the
                // database.
                if (c != null && !c.isClosed()) {
                    c.close();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
        return list;
    }

    /**
     * Reads every matching row and keeps the first, so a caller that may match several rows
     * depends on its ORDER BY; no row and a failed query both give null.
     */
    private static <T> T first(String sql, Object[] args, RowReader<T> reader) {
        ArrayList<T> list = query(sql, args, reader);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Runs the work in one transaction; true when it completed.
     */
    private static boolean write(DbWork work) {
        // The same lock as query, so no read sees the tables while this transaction is open.
        synchronized ("Lock") {
            SQLiteDatabase db = null;
            try {
                db = DatabaseHelper.openDataBase();
                db.beginTransaction();
                try {
                    work.run(db);
                    // Reached only when the work returned normally; endTransaction then commits,
                    // and otherwise it rolls back.
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                // Runs after endTransaction; an exception from the commit itself goes to the catch
                // and gives false.
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    /**
     * Lets call sites write args(a, b) for a query's arguments; the array Java built for the
     * varargs call is returned as it is.
     */
    private static Object[] args(Object... values) {
        return values;
    }

    /**
     * rawQuery binds only strings: each value becomes its String.valueOf text and null becomes "",
     * so a null argument compares as empty text rather than SQL NULL. Example: {12, null, "Y"}
     * becomes {"12", "", "Y"}.
     */
    private static String[] strings(Object[] args) {
        if (args == null) {
            return null;
        }
        String[] out = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            out[i] = args[i] == null ? "" : String.valueOf(args[i]);
        }
        return out;
    }

    /**
     * Integer and Long bind as integers, Double and Float as reals, null as NULL, and any other
     * type, Boolean and Short included, as its String.valueOf text. Unlike strings(), null stays
     * NULL here, so a "column = ?" test with a null value matches no row.
     */
    private static void bind(SQLiteStatement st, int index, Object value) {
        if (value == null) {
            st.bindNull(index);
        } else if (value instanceof Integer || value instanceof Long) {
            st.bindLong(index, ((Number) value).longValue());
        } else if (value instanceof Double || value instanceof Float) {
            st.bindDouble(index, ((Number) value).doubleValue());
        } else {
            st.bindString(index, String.valueOf(value));
        }
    }

    /**
     * Executes one statement and returns the number of rows it changed.
     */
    private static int exec(SQLiteDatabase db, String sql, Object... values) {
        // Compiles afresh on each call and binds values to placeholders 1, 2, ... in order; a
        // placeholder left without a value stays NULL.
        SQLiteStatement st = db.compileStatement(sql);
        try {
            for (int i = 0; i < values.length; i++) {
                bind(st, i + 1, values[i]);
            }
            // The changed-row count lets callers such as insertTransactions and
            // updateNpccWithTimeStamp test whether an UPDATE found a stored row.
            return st.executeUpdateDelete();
        } finally {
            st.close();
        }
    }

    private static void insert(SQLiteDatabase db, String table, String[] columns, Object[] row) {
        // A row with fewer values than columns leaves the last placeholders unbound, and SQLite
        // stores NULL in those columns.
        SQLiteStatement st = db.compileStatement(insertSql(table, columns));
        try {
            for (int i = 0; i < row.length; i++) {
                bind(st, i + 1, row[i]);
            }
            st.executeInsert();
        } finally {
            st.close();
        }
    }

    /**
     * Example: table t with columns {Id, Name} gives INSERT INTO t (Id,Name) VALUES (?,?). The
     * names are pasted into the SQL, and every caller here passes fixed names from this class.
     */
    private static String insertSql(String table, String[] columns) {
        StringBuilder sql = new StringBuilder("INSERT INTO ").append(table).append(" (");
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            sql.append(i == 0 ? "" : ",").append(columns[i]);
            marks.append(i == 0 ? "?" : ",?");
        }
        return sql.append(") VALUES (").append(marks).append(")").toString();
    }

    /**
     * Adds or replaces rows by key: the first keyCount columns identify a row, any stored row with
     * that key is deleted and the new one inserted. Rows not in the list stay untouched, so an
     * empty list (an updates-only sync with nothing new) changes nothing.
     */
    private static void replace(SQLiteDatabase db, String table, String[] columns, int keyCount, List<Object[]> rows) {
        // An empty list also skips compiling statements, so a table missing from the database
        // raises nothing when there is nothing to write to it.
        if (rows.isEmpty()) {
            return;
        }
        // Builds the key test from the first keyCount column names. Example: keyCount 2 with
        // columns Id, IsMachinery, ... gives Id = ? AND IsMachinery = ?.
        StringBuilder where = new StringBuilder();
        for (int k = 0; k < keyCount; k++) {
            where.append(k == 0 ? "" : " AND ").append(columns[k]).append(" = ?");
        }
        SQLiteStatement delete = null;
        SQLiteStatement insert = null;
        try {
            delete = db.compileStatement("DELETE FROM " + table + " WHERE " + where);
            insert = db.compileStatement(insertSql(table, columns));
            for (Object[] row : rows) {
                // Clearing before each row keeps a previous row's value from staying on a
                // placeholder the current row leaves unbound.
                delete.clearBindings();
                for (int k = 0; k < keyCount; k++) {
                    bind(delete, k + 1, row[k]);
                }
                // Deleting before inserting means a key listed twice ends with its later row. A
                // null key binds NULL, and column = NULL is never true, so such a row deletes
                // nothing and is only added.
                delete.executeUpdateDelete();
                insert.clearBindings();
                for (int i = 0; i < row.length; i++) {
                    bind(insert, i + 1, row[i]);
                }
                insert.executeInsert();
            }
        } catch (Exception e) {
            // A table missing from the database costs only its own rows; the other lists of the
            // same sync are still written.
            e.printStackTrace();
        } finally {
            if (delete != null) {
                delete.close();
            }
            if (insert != null) {
                insert.close();
            }
        }
    }

    /**
     * Empties each table; one that does not exist is skipped.
     */
    private static void clear(SQLiteDatabase db, String[] tables) {
        // The try around each table lets the others be emptied after one fails, and the failure
        // never reaches write, so the transaction still commits what did run.
        for (String table : tables) {
            try {
                exec(db, "DELETE FROM " + table);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A column missing from the result or holding NULL reads as "", which lets one reader serve
     * tables and joins that return different column sets.
     */
    private static String text(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        if (index < 0 || c.isNull(index)) {
            return "";
        }
        return c.getString(index);
    }

    /**
     * Reads the value as text and converts it with StringUtils.getInt; a missing or NULL column
     * gives 0, the same value an unset id has.
     */
    private static int number(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        if (index < 0 || c.isNull(index)) {
            return 0;
        }
        return StringUtils.getInt(c.getString(index));
    }

    /**
     * Whitespace alone also counts as empty, so "  " is treated like a missing value.
     */
    private static boolean isEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }

    /**
     * SQL that turns a stored dd-MM-yyyy (or dd/MM/yyyy, or yyyy-MM-dd...) date column into the
     * yyyy-MM-dd form date() compares.
     */
    private static String sqlDate(String column) {
        // Positions are 1-based as in SQL substr. A '-' at position 5 marks a value that already
        // starts yyyy-MM-dd, whose first 10 characters are kept; otherwise characters 7-10, 4-5
        // and 1-2 are read as year, month and day, so dd-MM-yyyy and dd/MM/yyyy both become
        // yyyy-MM-dd. A value date() cannot read gives NULL, and that row falls outside every
        // BETWEEN.
        return "date(CASE WHEN substr(" + column + ",5,1) = '-' THEN substr(" + column + ",1,10) ELSE substr("
                + column + ",7,4) || '-' || substr(" + column + ",4,2) || '-' || substr(" + column + ",1,2) END)";
    }

    /**
     * Callers pass dates as dd-MM-yyyy or as "yyyy-MM-dd 00:00:00"; both become yyyy-MM-dd.
     */
    private static String isoDate(String value) {
        if (value == null) {
            return "";
        }
        String v = value.trim();
        // A value that starts yyyy-MM-dd keeps its first 10 characters, so "yyyy-MM-dd 00:00:00"
        // loses its time part.
        if (v.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
            return v.substring(0, 10);
        }
        // Zero-based Java positions: characters 6-9 are the year, 3-4 the month and 0-1 the day,
        // giving yyyy-MM-dd for either separator.
        if (v.matches("\\d{2}[-/]\\d{2}[-/]\\d{4}.*")) {
            return v.substring(6, 10) + "-" + v.substring(3, 5) + "-" + v.substring(0, 2);
        }
        // Anything else goes through trimmed, for date() to read as it can.
        return v;
    }

    // ---------------------------------------------------------------- row readers

    /**
     * Fills the DistrictsDO fields whose columns the query returned.
     */
    private static DistrictsDO readDistrict(Cursor c) {
        // Fills each field from its column, so one reader serves many code-name tables, image
        // tables and aliased joins; columns a query does not return leave "" or 0.
        DistrictsDO d = new DistrictsDO();
        d.Id = number(c, "Id");
        d.Code = text(c, "Code");
        d.Name = text(c, "Name");
        d.Description = text(c, "Description");
        d.IsActive = text(c, "IsActive");
        d.Type = text(c, "Type");
        d.StateId = number(c, "StateId");
        d.DistrictId = number(c, "DistrictId");
        d.UserId = number(c, "UserId");
        d.DesignationId = number(c, "DesignationId");
        // DescriptionId mirrors DesignationId because insertMasters writes an installer's
        // DescriptionId into the DesignationId column.
        d.DescriptionId = d.DesignationId;
        // Phone is the column insertMasters fills from MobileNumber for sublets and mechanics.
        d.MobileNumber = text(c, "Phone");
        d.City = text(c, "City");
        // tbl_branches keeps BranchLocation in its District column.
        d.BranchLocation = text(c, "District");
        // Tests for the ImgPath column, not its value: the image tables have ImgPath, while
        // tbl_mechanics and tbl_employees keep the picture in Image.
        d.ImgPath = c.getColumnIndex("ImgPath") >= 0 ? text(c, "ImgPath") : text(c, "Image");
        d.FilePath = text(c, "FilePath");
        return d;
    }

    private static InstModelDO readModel(Cursor c) {
        InstModelDO m = new InstModelDO();
        // tbl_models and tblMachineryModels name the id ModelId, while tbl_service_models and
        // tbl_manufracturers name it Id, so the column present decides which one fills ModelID.
        m.ModelID = c.getColumnIndex("ModelId") >= 0 ? text(c, "ModelId") : text(c, "Id");
        m.MaterialId = text(c, "MaterialId");
        m.Code = text(c, "Code");
        m.ModelName = text(c, "Name");
        m.Image = text(c, "Image");
        m.ManfacturerId = number(c, "ManfacturerId");
        m.IsCompetitor = text(c, "IsCompetitor");
        m.IsActive = text(c, "IsActive");
        // tbl_service_models stores IsMachinery as 'Y' or 'N', written from IsFM by insertMasters,
        // so this turns it back into 1 or 0; tables without the column give 0.
        m.IsFM = "Y".equalsIgnoreCase(text(c, "IsMachinery")) ? 1 : 0;
        return m;
    }

    private static VillageDO readVillage(Cursor c) {
        VillageDO v = new VillageDO();
        v.Id = number(c, "Id");
        v.Code = text(c, "Code");
        v.Name = text(c, "Name");
        v.DistrictId = number(c, "DistrictId");
        v.TehsilId = number(c, "TehsilId");
        v.BlockId = number(c, "BlockId");
        v.PostId = number(c, "PostId");
        v.DistrictName = text(c, "DistrictName");
        v.TehsilName = text(c, "TehsilName");
        v.BlockName = text(c, "BlockName");
        v.PostName = text(c, "PostName");
        v.IsActive = text(c, "IsActive");
        return v;
    }

    private static TaxesDO readTax(Cursor c) {
        TaxesDO t = new TaxesDO();
        t.Id = number(c, "Id");
        t.pa_type = text(c, "pa_type");
        t.pa_value = text(c, "pa_value");
        t.Name = text(c, "Name");
        t.IsActive = text(c, "IsActive");
        return t;
    }

    private static DealersDO readDealer(Cursor c) {
        DealersDO d = new DealersDO();
        d.Id = number(c, "Id");
        d.Code = text(c, "Code");
        d.Name = text(c, "Name");
        d.VillageName = text(c, "VillageName");
        d.DistrictName = text(c, "DistrictName");
        d.ContactNumber = text(c, "ContactNumber");
        d.TINNumber = text(c, "TINNumber");
        d.GSTNumber = text(c, "GSTNumber");
        d.IsActive = text(c, "IsActive");
        return d;
    }

    private static FollowUpDO readFollowUp(Cursor c) {
        FollowUpDO f = new FollowUpDO();
        f.Id = number(c, "Id");
        f.Code = text(c, "Code");
        f.Name = text(c, "Name");
        f.FromDay = number(c, "FromDay");
        f.ToDay = number(c, "ToDay");
        f.FirstFollowUp = number(c, "FirstFollowUp");
        f.NextFollowUp = number(c, "NextFollowUp");
        f.IsActive = text(c, "IsActive");
        return f;
    }

    private static AccessoriesDo readAccessory(Cursor c) {
        AccessoriesDo a = new AccessoriesDo();
        a.accessoryName = text(c, "Name");
        a.qty = text(c, "Qunatity");
        a.mrp = text(c, "Mrp");
        a.percentage = text(c, "Discount");
        a.discountPrice = text(c, "Amount");
        a.accessoryToolId = number(c, "MaterialId");
        // The line's id is the material id as text.
        a.accessoryId = String.valueOf(a.accessoryToolId);
        a.discountMode = text(c, "DiscountMode");
        a.IsMachinery = number(c, "IsMachinery");
        a.taxID = number(c, "TaxId");
        a.taxAMount = text(c, "TaxAmount");
        a.taxPercent = text(c, "TaxPercent");
        // Same rule as the transactions parser: a line with MRP 0 is a free item.
        a.free = "0".equals(a.mrp) ? "Free" : "Paid";
        return a;
    }

    private static LeadsDO readLead(Cursor c) {
        LeadsDO l = new LeadsDO();
        l.propId = number(c, "PropId");
        // npccId is PropId as text, the key the child tables use.
        l.npccId = String.valueOf(l.propId);
        l.propCode = text(c, "PropCode");
        l.customerName = text(c, "CustomerName");
        l.fatherName = text(c, "FatherName");
        l.mobileNumber = text(c, "MobileNumber");
        l.wAppMobileNum = text(c, "WAppMobileNum");
        l.prefLanguage = text(c, "Language");
        l.leadLevel = text(c, "LeadStatus");
        l.npccStatus = text(c, "NpccStatus");
        l.leadGendate = text(c, "LeadGenDate");
        l.expDeliverydate = text(c, "ExpectedDelDate");
        l.followupDate = text(c, "FollowUpDate");
        l.model = text(c, "IntrestedModel");
        l.modelName = text(c, "ModelName");
        l.modelImage = text(c, "ModelImage");
        l.address = text(c, "Address");
        l.village = text(c, "Village");
        l.villageId = number(c, "VillageId");
        l.post = text(c, "Post");
        l.postId = number(c, "PostId");
        l.block = text(c, "Block");
        l.blockId = number(c, "BlockId");
        l.tehsil = text(c, "Tehsil");
        l.tehsilId = number(c, "TehsilId");
        l.district = text(c, "District");
        l.districtId = number(c, "DistrictId");
        l.city = text(c, "City");
        l.pincode = text(c, "Pincode");
        l.aadharNumber = text(c, "AadharNumber");
        l.salesmanId = number(c, "SalesmanId");
        l.salesMan = text(c, "SalesmanName");
        l.assignedBy = text(c, "AssignedBy");
        l.isAssigned = text(c, "IsAssigned");
        l.audioFilePath = text(c, "AudioFilePath");
        l.ModeofSaleId = text(c, "ModeOfSaleId");
        l.ModeOfSaleName = text(c, "ModeOfSaleName");
        l.saleOrderId = number(c, "SalesOrderId");
        l.saleOrderCode = text(c, "SalesOrderCode");
        l.saleOrderDate = text(c, "SalesOrderDate");
        l.saleOrderAmount = text(c, "SaleOrderAmount");
        l.balanceAmount = text(c, "BalanceAmount");
        l.MarginAmount = text(c, "SaleOrderMarignAmount");
        l.paymentModeId = number(c, "PaymentModeId");
        l.SaleOrderPaymentDate = text(c, "SaleOrderPaymentDate");
        l.SaleOrderFinanaceSchemeId = number(c, "SaleOrderFinanaceSchemeId");
        l.SaleOrderFinanaceLocation = text(c, "SaleOrderFinanaceLocation");
        l.saleOrderSyncId = text(c, "SaleOrderSyncId");
        l.fmModelDetails.setExchangedModelAmount(text(c, "SaleOrderFMExchangeAmount"));
        l.fmModelDetails.setInterestedModelName(text(c, "InterestedMachineryModelName"));
        l.fmModelDetails.setInterestedModelID(text(c, "InterestedMachineryModelID"));
        l.fmModelDetails.setInterestedModelImage(text(c, "InterestedMachineryImage"));
        l.fmModelDetails.setInterestedModelAmount(text(c, "InterestedMachineryAmount"));
        l.allotmentId = number(c, "AllotmentId");
        l.allotmentCode = text(c, "AllotmentCode");
        l.allotmentDate = text(c, "AllotmentDate");
        l.deliveryChallanId = number(c, "DeliveryChallanId");
        l.deliveryChallanCode = text(c, "DeliveryChallanCode");
        l.deliveryChallanDate = text(c, "DeliveryChallanDate");
        l.deliveryChallanSyncId = text(c, "DeliveryChallanSyncId");
        l.isTradePlate = text(c, "IsTradePlate");
        l.isPerforma = text(c, "IsPerforma");
        l.invoiceId = number(c, "InvoiceId");
        l.invoiceCode = text(c, "InvoiceCode");
        l.invoiceDate = text(c, "InvoiceDate");
        l.invoiceAmount = text(c, "InvoiceAmount");
        l.invoiceType = text(c, "InvoiceType");
        l.ModeofPaymnetId = number(c, "ModeofPaymentId");
        l.ModeofPaymentName = text(c, "ModeofPaymentName");
        l.TaxId = number(c, "TaxId");
        l.TaxName = text(c, "TaxName");
        l.TaxAmount = text(c, "TaxAmount");
        l.totalAmount = text(c, "TotalAmount");
        l.CCStatus = text(c, "CCStatus");
        l.CCDate = text(c, "CCDate");
        l.CCIsAddInfoReq = text(c, "CCIsAddInfoReq");
        l.CCAddInfo = text(c, "CCAddInfo");
        l.CCRejectReason = text(c, "CCRejectReason");
        // syncId comes from NpccTimeStamp, the device time stamp that updateNpccWithTimeStamp and
        // updateProspect match on.
        l.syncId = text(c, "NpccTimeStamp");
        return l;
    }

    private static DeliveryChallanDO readDeliveryChallan(Cursor c) {
        // Reads only the details row; getDeliveryChallanDetails adds the checklist ids and images.
        DeliveryChallanDO d = new DeliveryChallanDO();
        d.NpccId = text(c, "NpccId");
        d.SalesOrderId = text(c, "SaleOrderId");
        d.DeliveryId = number(c, "DeliveryId");
        d.DeliveryCode = text(c, "DeliveryCode");
        d.DeliveryDate = text(c, "DeliveryDate");
        d.DeliveryChallanSyncId = text(c, "DeliveryChallanSyncId");
        d.AllotmentId = text(c, "AllotmentId");
        d.CustomerName = text(c, "CustomerName");
        d.CustomerAddress = text(c, "CustomerAddress");
        d.MobileNumber = text(c, "MobileNumber");
        d.AadharNumber = text(c, "AadharNumber");
        d.IsTradePlate = text(c, "IsTradePlate");
        d.ChasisNo = text(c, "ChasisNo");
        d.TractorChasisNo = text(c, "TractorChasisNo");
        d.TractorEngineNo = text(c, "TractorEngineNo");
        d.TractorColor = text(c, "TractorColor");
        d.ModelNumber = text(c, "ModelNumber");
        d.InstallerId = number(c, "InstallerId");
        d.InstallDate = text(c, "InstallDate");
        d.FMInstallerId = number(c, "FMInstallerId");
        d.FMInstallDate = text(c, "FMInstallDate");
        d.FMChasisNo = text(c, "FMChasisNo");
        d.FMModelID = text(c, "FMModelID");
        d.FMModelName = text(c, "FMModelName");
        d.FMModelColor = text(c, "FMModelColor");
        d.CommReasonId = number(c, "CommReasonId");
        d.NonCommReasonId1 = number(c, "NonCommReasonId1");
        d.NonCommReasonId2 = number(c, "NonCommReasonId2");
        return d;
    }

    // ---------------------------------------------------------------- row builders

    private static List<Object[]> codeNameRows(List<DistrictsDO> list) {
        // Values follow CODE_NAME: Id, Code, Name, IsActive.
        List<Object[]> rows = new ArrayList<>();
        for (DistrictsDO d : list) {
            rows.add(new Object[]{d.Id, d.Code, d.Name, d.IsActive});
        }
        return rows;
    }

    private static List<Object[]> modelRows(List<InstModelDO> list) {
        List<Object[]> rows = new ArrayList<>();
        for (InstModelDO m : list) {
            // Values follow MODEL_COLUMNS position by position.
            rows.add(new Object[]{m.ModelID, m.Code, m.MaterialId, m.ModelName, m.Image, m.ManfacturerId,
                    m.IsCompetitor, m.IsActive});
        }
        return rows;
    }

    /**
     * Shared by tbl_models and tblMachineryModels; ModelId, first, is the key replace uses.
     */
    private static final String[] MODEL_COLUMNS = {"ModelId", "Code", "MaterialId", "Name", "Image",
            "ManfacturerId", "IsCompetitor", "IsActive"};
    /**
     * The column set of the plain code-name masters; codeNameRows builds rows in this order.
     */
    private static final String[] CODE_NAME = {"Id", "Code", "Name", "IsActive"};
    /**
     * villageRow builds rows in this order, and readVillage reads the same names back.
     */
    private static final String[] VILLAGE_COLUMNS = {"Id", "Code", "Name", "DistrictId", "TehsilId", "BlockId",
            "PostId", "DistrictName", "TehsilName", "BlockName", "PostName", "IsActive"};
    /**
     * materialRow builds rows in this order; getAllAccessories reads these columns back.
     */
    private static final String[] MATERIAL_COLUMNS = {"Id", "Materialtype_Id", "ClassificationId", "Code",
            "Description", "Name", "IsActive", "ModelId", "SupplierId", "NDP", "SellPrice", "MRP", "Stock",
            "SupplierName", "HSNCode", "TaxPercent", "MinOrderQty"};

    private static Object[] villageRow(VillageDO v) {
        return new Object[]{v.Id, v.Code, v.Name, v.DistrictId, v.TehsilId, v.BlockId, v.PostId, v.DistrictName,
                v.TehsilName, v.BlockName, v.PostName, v.IsActive};
    }

    private static Object[] materialRow(MaterialsDO m) {
        return new Object[]{m.Id, m.Materialtype_Id, m.ClassificationId, m.Code, m.Description, m.Name, m.IsActive,
                m.ModelId, m.SupplierId, m.NDP, m.SellPrice, m.MRP, m.Stock, m.SupplierName, m.HSNCode,
                m.TaxPercent, m.MinOrderQty};
    }

    /**
     * Writes the fifteen service masters of one product line: suffix "" names the tractor tables
     * and "_machinery" their machinery twins, so both calls keep identical column layouts. Each
     * list goes through replace, so an empty list leaves its table as it is.
     */
    private static void serviceTables(SQLiteDatabase db, String suffix, List<DistrictsDO> jobTypes,
                                      List<DistrictsDO> jobDescriptions, List<DistrictsDO> serviceTypes,
                                      List<ServiceSubTypesDo> subTypes, List<DistrictsDO> failures,
                                      List<DistrictsDO> groups, List<ComplaintDo> complaints,
                                      List<OeEditDO> oeGroups, List<OeEditDO> oeMakes,
                                      List<ActualComplaintDO> actuals, List<ActualObservationDO> observations,
                                      List<DistrictsDO> checklist, List<DistrictsDO> sublets,
                                      List<DistrictsDO> labours, List<DistrictsDO> classifications) {
        List<Object[]> rows = new ArrayList<>();
        for (DistrictsDO d : jobTypes) {
            rows.add(new Object[]{d.Id, d.Code, d.Name, d.Description, d.IsActive});
        }
        replace(db, "tbl_job_types" + suffix, new String[]{"Id", "Code", "Name", "Description", "IsActive"}, 1, rows);
        rows = new ArrayList<>();
        for (DistrictsDO d : jobDescriptions) {
            rows.add(new Object[]{d.Id, d.Code, d.Name, d.ComplaintGroupId, d.Minutes, d.ScheduleAmount, d.IsActive});
        }
        replace(db, "tbl_jobdescriptions" + suffix, new String[]{"Id", "Code", "Name", "ComplaintGroupId", "Minutes",
                "ScheduleAmount", "IsActive"}, 1, rows);
        rows = new ArrayList<>();
        for (DistrictsDO d : serviceTypes) {
            rows.add(new Object[]{d.Id, d.Code, d.Name, d.JobTypeId, d.IsActive});
        }
        replace(db, "tbl_service_types" + suffix, new String[]{"Id", "Code", "Name", "JobTypeId", "IsActive"}, 1, rows);
        rows = new ArrayList<>();
        for (ServiceSubTypesDo s : subTypes) {
            // Description fills both the Description and Name columns, so a reader looking for
            // Name finds the sub-type's description.
            rows.add(new Object[]{s.Id, s.ServiceTypeId, s.ModelId, s.Code, s.Description, s.Description,
                    s.FromHours, s.ToHours, s.IsActive});
        }
        replace(db, "tbl_service_subtypes" + suffix, new String[]{"Id", "ServiceTypeId", "ModelId", "Code",
                "Description", "Name", "FromHours", "ToHours", "IsActive"}, 1, rows);
        replace(db, "tbl_operation_atthetimeof_failure" + suffix, CODE_NAME, 1, codeNameRows(failures));
        rows = new ArrayList<>();
        for (DistrictsDO d : groups) {
            rows.add(new Object[]{d.Id, d.Name, d.IsActive});
        }
        replace(db, "tbl_complaint_groups" + suffix, new String[]{"Id", "Name", "IsActive"}, 1, rows);
        rows = new ArrayList<>();
        for (ComplaintDo d : complaints) {
            rows.add(new Object[]{d.Id, d.Name, d.ComplaintGroupId, d.IsActive});
        }
        replace(db, "tbl_complaints" + suffix, new String[]{"Id", "Name", "ComplaintGroupId", "IsActive"}, 1, rows);
        rows = new ArrayList<>();
        for (OeEditDO d : oeGroups) {
            rows.add(new Object[]{d.Id, d.Name, d.IsActive});
        }
        replace(db, "tbl_oe_groups" + suffix, new String[]{"Id", "Name", "IsActive"}, 1, rows);
        rows = new ArrayList<>();
        for (OeEditDO d : oeMakes) {
            rows.add(new Object[]{d.Id, d.Name, d.GroupId, d.IsActive});
        }
        replace(db, "tbl_oe_makes" + suffix, new String[]{"Id", "Name", "GroupId", "IsActive"}, 1, rows);
        rows = new ArrayList<>();
        for (ActualComplaintDO d : actuals) {
            rows.add(new Object[]{d.Id, d.ComplaintGroupId, d.ActualComplaint, d.IsActive});
        }
        replace(db, "tbl_actual_complaints" + suffix, new String[]{"Id", "ComplaintGroupId", "ActualComplaint",
                "IsActive"}, 1, rows);
        rows = new ArrayList<>();
        for (ActualObservationDO d : observations) {
            rows.add(new Object[]{d.Id, d.ActualComplaintId, d.Observation, d.IsActive});
        }
        replace(db, "tbl_observations" + suffix, new String[]{"Id", "ActualComplaintId", "Observation", "IsActive"},
                1, rows);
        rows = new ArrayList<>();
        for (DistrictsDO d : checklist) {
            rows.add(new Object[]{d.Id, d.Code, d.Name, d.Sequence, d.IsActive});
        }
        replace(db, "tbl_general_checklist" + suffix, new String[]{"Id", "Code", "Name", "Sequence", "IsActive"}, 1,
                rows);
        rows = new ArrayList<>();
        for (DistrictsDO d : sublets) {
            // MobileNumber goes into the Phone column, which readDistrict reads back into
            // MobileNumber.
            rows.add(new Object[]{d.Id, d.Code, d.Name, d.IS_OE, d.Type, d.Address1, d.Address2, d.Address3,
                    d.VillageId, d.Pincode, d.MobileNumber, d.IsActive});
        }
        replace(db, "tbl_sublets" + suffix, new String[]{"Id", "Code", "Name", "IS_OE", "Type", "Address1",
                "Address2", "Address3", "VillageId", "Pincode", "Phone", "IsActive"}, 1, rows);
        rows = new ArrayList<>();
        for (DistrictsDO d : labours) {
            rows.add(new Object[]{d.Id, d.Code, d.Name, d.Hours, d.IsLocal, d.IsActive});
        }
        replace(db, "tbl_labours" + suffix, new String[]{"Id", "Code", "Name", "Hours", "IsLocal", "IsActive"}, 1,
                rows);
        rows = new ArrayList<>();
        for (DistrictsDO d : classifications) {
            rows.add(new Object[]{d.Id, d.Code, d.Name, d.IsOutside, d.IsActive});
        }
        replace(db, "tbl_service_classifications" + suffix, new String[]{"Id", "Code", "Name", "IsOutside",
                "IsActive"}, 1, rows);
    }

    // ---------------------------------------------------------------- masters

    /**
     * Stores every master list of the sync reply into its table, adding or replacing rows by id.
     * Inactive rows are kept with their flag; the getters filter on it. Not stored: the subsidy
     * dealerships (the caller keeps them in the preferences), Parts (its entries carry no fields)
     * and arrPaymentMethodDOs (the parser never fills it).
     */
    public void insertMasters(final MasterDo m) {
        // A null reply writes nothing; write is not even entered.
        if (m == null) {
            return;
        }
        write(db -> {
            replace(db, "tbl_models", MODEL_COLUMNS, 1, modelRows(m.arrModels));
            replace(db, "tblMachineryModels", MODEL_COLUMNS, 1, modelRows(m.arrMachineryModels));
            List<Object[]> rows = new ArrayList<>();
            for (InstModelDO s : m.arrServiceModels) {
                // IsFM 1 is stored as 'Y' and any other value as 'N'; readModel turns the flag
                // back into IsFM.
                rows.add(new Object[]{s.ModelID, s.IsFM == 1 ? "Y" : "N", s.MaterialId, s.Code, s.ModelName,
                        s.Image, s.ManfacturerId, s.IsCompetitor, s.IsActive});
            }
            // Tractor and machinery models may share an id, so the key includes IsMachinery.
            replace(db, "tbl_service_models", new String[]{"Id", "IsMachinery", "MaterialId", "Code", "Name",
                    "Image", "ManfacturerId", "IsCompetitor", "IsActive"}, 2, rows);
            rows = new ArrayList<>();
            for (InstModelDO s : m.arrManufracturers) {
                // Makers reuse InstModelDO: ModelID is the maker's Id and ModelName its name.
                rows.add(new Object[]{s.ModelID, s.Code, s.ModelName, s.IsCompetitor, s.IsActive});
            }
            replace(db, "tbl_manufracturers", new String[]{"Id", "Code", "Name", "IsCompetitor", "IsActive"}, 1, rows);
            rows = new ArrayList<>();
            for (Language l : m.arrLanguages) {
                // LangID is written to Id, which getAllLanguages orders by and reads back into
                // LangID.
                rows.add(new Object[]{l.LangID, l.Language, l.IsActive});
            }
            replace(db, "tbl_languages", new String[]{"Id", "Name", "IsActive"}, 1, rows);
            rows = new ArrayList<>();
            for (VillageDO v : m.arrVillageDOs) {
                rows.add(villageRow(v));
            }
            replace(db, "tbl_villages", VILLAGE_COLUMNS, 1, rows);
            rows = new ArrayList<>();
            for (DistrictsDO d : m.arrCityDos) {
                // Cities are written without IsActive; the ACTIVE test counts a missing flag as
                // active.
                rows.add(new Object[]{d.Id, d.Code, d.Name});
            }
            replace(db, "tbl_cities", new String[]{"Id", "Code", "Name"}, 1, rows);
            rows = new ArrayList<>();
            for (DistrictsDO d : m.arrDistrictsDOs) {
                rows.add(new Object[]{d.Id, d.Code, d.Name, d.StateId, d.IsActive});
            }
            replace(db, "tbl_districts", new String[]{"Id", "Code", "Name", "StateId", "IsActive"}, 1, rows);
            rows = new ArrayList<>();
            for (DistrictsDO d : m.arrThesilDos) {
                rows.add(new Object[]{d.Id, d.Code, d.Name, d.DistrictId, d.IsActive});
            }
            replace(db, "tbl_tehsils", new String[]{"Id", "Code", "Name", "DistrictId", "IsActive"}, 1, rows);
            replace(db, "tbl_posts", CODE_NAME, 1, codeNameRows(m.arrPostDos));
            replace(db, "tbl_blocks", CODE_NAME, 1, codeNameRows(m.arrBlockDos));
            replace(db, "tbl_roles", CODE_NAME, 1, codeNameRows(m.arrRoles));
            replace(db, "tbl_er_decisions", CODE_NAME, 1, codeNameRows(m.arrERDescisions));
            // These statements have no catch of their own, unlike replace: a failure here throws
            // out of the work and rolls back every list of the masters write, those above
            // included.
            for (DistrictsDO decision : m.arrERDescisions) {
                // A decision arrives with its full reason list, which replaces the stored one.
                exec(db, "DELETE FROM tbl_er_reasons WHERE ERDecisionId = ?", decision.Id);
                for (DistrictsDO r : decision.arrDistrictsDOs) {
                    // A reason is stored once under each decision that lists it, so the same
                    // reason Id can appear in several rows; getAllDecisionReasons(type) groups
                    // them back to one per Id.
                    insert(db, "tbl_er_reasons", new String[]{"ERDecisionId", "Id", "Code", "Name", "IsActive", "Type"},
                            new Object[]{decision.Id, r.Id, r.Code, r.Name, r.IsActive, r.Type});
                }
            }
            rows = new ArrayList<>();
            for (FollowUpDO f : m.arrFollowUpDOs) {
                rows.add(new Object[]{f.Id, f.Code, f.Name, f.FromDay, f.ToDay, f.FirstFollowUp, f.NextFollowUp,
                        f.IsActive});
            }
            replace(db, "tbl_followups", new String[]{"Id", "Code", "Name", "FromDay", "ToDay", "FirstFollowUp",
                    "NextFollowUp", "IsActive"}, 1, rows);
            rows = new ArrayList<>();
            for (EmployeeDO e : m.arrEmployees) {
                rows.add(new Object[]{e.Id, e.UserId, e.Code, e.Name, e.DesignationId, e.Phone, e.Image, e.IsActive});
            }
            replace(db, "tbl_employees", new String[]{"Id", "UserId", "Code", "Name", "DesignationId", "Phone",
                    "Image", "IsActive"}, 1, rows);
            replace(db, "tbl_paymentmodes", CODE_NAME, 1, codeNameRows(m.arrPaymentModes));
            replace(db, "tbl_finance_modes", CODE_NAME, 1, codeNameRows(m.arrFinaceModes));
            rows = new ArrayList<>();
            for (FinanceInstitutionsDO f : m.arrFinanceInstitutionsDOs) {
                rows.add(new Object[]{f.Id, f.FinanceModeId, f.Code, f.Description, f.Name, f.IsActive});
            }
            replace(db, "tbl_finance_institutions", new String[]{"Id", "FinanceModeId", "Code", "Description", "Name",
                    "IsActive"}, 1, rows);
            rows = new ArrayList<>();
            for (FinanceSchemeVillagesDO f : m.arrFinanceSchemeVillagesDOs) {
                rows.add(new Object[]{f.Id, f.FinanceSchemeId, f.VillageId, f.IsActive});
            }
            replace(db, "tbl_finance_scheme_villages", new String[]{"Id", "FinanceSchemeId", "VillageId", "IsActive"},
                    1, rows);
            rows = new ArrayList<>();
            for (FinanceSchemesDO f : m.arrFinanceSchemesDOs) {
                rows.add(new Object[]{f.id, f.financeInstitutionId, f.code, f.name, f.IsActive});
            }
            replace(db, "tbl_finance_schemes", new String[]{"Id", "FinanceInstitutionId", "Code", "Name", "IsActive"},
                    1, rows);
            rows = new ArrayList<>();
            for (IDTypesDO t : m.arrIdTypesDOs) {
                rows.add(new Object[]{t.Id, t.Code, t.Description, t.Name, t.IsActive});
            }
            replace(db, "tbl_id_types", new String[]{"Id", "Code", "Description", "Name", "IsActive"}, 1, rows);
            rows = new ArrayList<>();
            for (MaterialsDO mat : m.arrMaterialDos) {
                rows.add(materialRow(mat));
            }
            replace(db, "tbl_materials", MATERIAL_COLUMNS, 1, rows);
            replace(db, "tbl_item_classifications", CODE_NAME, 1, codeNameRows(m.arrItemClassification));
            rows = new ArrayList<>();
            for (DistrictsDO d : m.arrMaterialTypesDos) {
                rows.add(new Object[]{d.Id, d.Code, d.Description, d.Name, d.IsActive});
            }
            replace(db, "tbl_material_types", new String[]{"Id", "Code", "Description", "Name", "IsActive"}, 1, rows);
            replace(db, "tbl_documents", CODE_NAME, 1, codeNameRows(m.arrDocumentsDos));
            rows = new ArrayList<>();
            for (TaxesDO t : m.arrTaxesDOs) {
                rows.add(new Object[]{t.Id, t.pa_type, t.pa_value, t.Name, t.IsActive});
            }
            replace(db, "tbl_taxes", new String[]{"Id", "pa_type", "pa_value", "Name", "IsActive"}, 1, rows);
            replace(db, "tbl_checklists", CODE_NAME, 1, codeNameRows(m.arrCheckListsDos));
            rows = new ArrayList<>();
            for (DistrictsDO d : m.arrInstallerDos) {
                // The installer's DescriptionId goes into the DesignationId column; readDistrict
                // copies it into both fields.
                rows.add(new Object[]{d.Id, d.DescriptionId, d.Code, d.Name, d.IsActive});
            }
            replace(db, "tbl_installers", new String[]{"Id", "DesignationId", "Code", "Name", "IsActive"}, 1, rows);
            rows = new ArrayList<>();
            for (DealersDO d : m.arrDealersDOs) {
                rows.add(new Object[]{d.Id, d.Code, d.Name, d.VillageName, d.DistrictName, d.ContactNumber,
                        d.TINNumber, d.GSTNumber, d.IsActive});
            }
            replace(db, "tbl_dealers", new String[]{"Id", "Code", "Name", "VillageName", "DistrictName",
                    "ContactNumber", "TINNumber", "GSTNumber", "IsActive"}, 1, rows);
            replace(db, "tbl_salesreceipttypes", CODE_NAME, 1, codeNameRows(m.arrReceiptsDOs));
            replace(db, "tbl_salesreferencetypes", CODE_NAME, 1, codeNameRows(m.arrSalesReferenceTypeDOs));
            rows = new ArrayList<>();
            for (InvoiceCategoryDo d : m.arrInvoiceCategories) {
                // Invoice categories are fitted to the CODE_NAME columns: categoryID,
                // categoryCode, categoryName, IsActive.
                rows.add(new Object[]{d.categoryID, d.categoryCode, d.categoryName, d.IsActive});
            }
            replace(db, "tbl_invoice_category", CODE_NAME, 1, rows);
            replace(db, "tbl_sparesinvoice_types", CODE_NAME, 1, codeNameRows(m.arrSparesInvoiceTypes));
            replace(db, "tbl_salestermpaymentmodes", CODE_NAME, 1, codeNameRows(m.arrSalesTermPaymentModes));
            rows = new ArrayList<>();
            for (DistrictsDO d : m.arrBranches) {
                // BranchLocation is stored as District, the column branchesLike searches and
                // readDistrict maps back.
                rows.add(new Object[]{d.Id, d.Code, d.Name, d.City, d.BranchLocation, d.IsActive});
            }
            replace(db, "tbl_branches", new String[]{"Id", "Code", "Name", "City", "District", "IsActive"}, 1, rows);
            replace(db, "tbl_fueltank_levels", CODE_NAME, 1, codeNameRows(m.arrFuelTank));
            rows = new ArrayList<>();
            for (OeEditDO d : m.arrTyreTypes) {
                rows.add(new Object[]{d.Id, d.Name, d.Position, d.IsActive});
            }
            replace(db, "tbl_tyre_types", new String[]{"Id", "Name", "Position", "IsActive"}, 1, rows);
            rows = new ArrayList<>();
            for (TyreSizesDO d : m.arrTyreSizes) {
                rows.add(new Object[]{d.Id, d.Size, d.Position, d.IsActive});
            }
            replace(db, "tbl_tyre_sizes", new String[]{"Id", "Size", "Position", "IsActive"}, 1, rows);
            replace(db, "tbl_service_transports", CODE_NAME, 1, codeNameRows(m.arrTransports));
            replace(db, "tbl_service_grncategories", CODE_NAME, 1, codeNameRows(m.arrGRNCategories));
            replace(db, "tbl_spare_order_types", CODE_NAME, 1, codeNameRows(m.arrSpareOrderTypes));
            replace(db, "tbl_spare_suppliers", CODE_NAME, 1, codeNameRows(m.arrSpareSuppliers));
            replace(db, "tbl_spare_transport_options", CODE_NAME, 1, codeNameRows(m.arrSpareTransportOptions));
            replace(db, "tbl_spare_order_types_machinery", CODE_NAME, 1, codeNameRows(m.arrSpareOrderTypesMachinery));
            replace(db, "tbl_spare_suppliers_machinery", CODE_NAME, 1, codeNameRows(m.arrSpareSuppliersMachinery));
            replace(db, "tbl_spare_transport_options_machinery", CODE_NAME, 1,
                    codeNameRows(m.arrSpareTransportOptionsMachinery));
            replace(db, "tbl_service_pdi_checklist", CODE_NAME, 1, codeNameRows(m.arrServicePDICheckLists));
            replace(db, "tbl_spare_supplylines", CODE_NAME, 1, codeNameRows(m.arrSparesSupplyLines));
            replace(db, "tbl_service_readiness_checklist", CODE_NAME, 1, codeNameRows(m.arrReadinessCheckList));
            rows = new ArrayList<>();
            for (DistrictsDO d : m.arrBayNumbersList) {
                rows.add(new Object[]{d.Id, d.Code, d.Name, d.ShortName, d.IsActive});
            }
            replace(db, "tbl_baynumbers", new String[]{"Id", "Code", "Name", "ShortName", "IsActive"}, 1, rows);
            rows = new ArrayList<>();
            for (DistrictsDO d : m.arrMechanicsList) {
                // Phone and Image hold the mechanic's MobileNumber and ImgPath; readDistrict maps
                // both back.
                rows.add(new Object[]{d.Id, d.Code, d.Name, d.DesignationId, d.MobileNumber, d.ImgPath, d.IsActive});
            }
            replace(db, "tbl_mechanics", new String[]{"Id", "Code", "Name", "DesignationId", "Phone", "Image",
                    "IsActive"}, 1, rows);
            replace(db, "tbl_delayreasons", CODE_NAME, 1, codeNameRows(m.arrDelayReasons));
            rows = new ArrayList<>();
            for (DistrictsDO d : m.arrBillTypes) {
                // Description is stored in the BillTo column.
                rows.add(new Object[]{d.Id, d.Code, d.Name, d.Description, d.IsActive});
            }
            replace(db, "tbl_billtypes", new String[]{"Id", "Code", "Name", "BillTo", "IsActive"}, 1, rows);
            replace(db, "tbl_charge_categories", CODE_NAME, 1, codeNameRows(m.arrServiceChargeCategories));
            rows = new ArrayList<>();
            for (DistrictsDO d : m.arrServiceChargeSubCategories) {
                rows.add(new Object[]{d.Id, d.CatId, d.SubCatId, d.Code, d.Name, d.IsNegative, d.IsActive});
            }
            replace(db, "tbl_charge_subcategories", new String[]{"Id", "CatId", "SubCatId", "Code", "Name",
                    "IsNegative", "IsActive"}, 1, rows);
            replace(db, "tbl_service_invoicetypes", CODE_NAME, 1, codeNameRows(m.arrServiceInvoiceTypes));
            replace(db, "tbl_customer_types", CODE_NAME, 1, codeNameRows(m.arrCustomerTypes));
            rows = new ArrayList<>();
            for (LoyaltyDo d : m.arrLoyaltyList) {
                rows.add(new Object[]{d.Id, d.Code, d.Name, d.DiscountType, d.DiscountMin, d.DiscountMax,
                        d.DiscountValue, d.IsActive});
            }
            replace(db, "tbl_loyalty_list", new String[]{"Id", "Code", "Name", "DiscountType", "DiscountMin",
                    "DiscountMax", "DiscountValue", "IsActive"}, 1, rows);
            rows = new ArrayList<>();
            for (ItemDO d : m.arrDefecttypes) {
                // Defect types map ItemID, ItemCode and ItemName onto CODE_NAME; getDefectTypes
                // reads them back into ItemDO.
                rows.add(new Object[]{d.ItemID, d.ItemCode, d.ItemName, d.IsActive});
            }
            replace(db, "tbl_defect_types", CODE_NAME, 1, rows);
            replace(db, "tbl_spare_purchase_return_types", CODE_NAME, 1, codeNameRows(m.arrSparePurchaseReturnTypes));
            replace(db, "tbl_spare_sale_return_types", CODE_NAME, 1, codeNameRows(m.arrSpareSaleReturnTypes));
            replace(db, "tbl_warrantytypes", CODE_NAME, 1, codeNameRows(m.arrWarrantyTypes));
            replace(db, "tbl_goodwillreasons", CODE_NAME, 1, codeNameRows(m.arrGoodWillReasons));
            rows = new ArrayList<>();
            for (GoodWillMappingsDO d : m.arrGoodWillMappings) {
                rows.add(new Object[]{d.Id, d.FailureTypeId, d.GoodwillType, d.GoodwillPercent, d.ClaimCode, d.IsActive});
            }
            replace(db, "tbl_goodwillmappings", new String[]{"Id", "FailureTypeId", "GoodwillType", "GoodwillPercent",
                    "ClaimCode", "IsActive"}, 1, rows);
            rows = new ArrayList<>();
            for (DefectCodesDO d : m.arrDefectCodes) {
                // Group is stored as GroupCode.
                rows.add(new Object[]{d.Id, d.Code, d.Name, d.Group, d.IsActive});
            }
            replace(db, "tbl_defectcodes", new String[]{"Id", "Code", "Name", "GroupCode", "IsActive"}, 1, rows);
            replace(db, "tbl_identificationcodes", CODE_NAME, 1, codeNameRows(m.arrIdentificationCodes));
            replace(db, "tbl_packingtypes", CODE_NAME, 1, codeNameRows(m.arrPackingTypes));
            // The tractor service masters, in tables without a suffix.
            serviceTables(db, "", m.arrJobtypes, m.arrJobDescriptions, m.arrServicetypes, m.arrServiceSubtypes,
                    m.arrOperationTimeFailure, m.arrComplaintGroups, m.arrComplaints, m.arrOEGroups, m.arrOEMakes,
                    m.arrActualComplaintDOs, m.arrActualObservationsDOs, m.arrGeneralCheckList, m.arrSublets,
                    m.arrLabours, m.arrServiceClassifications);
            // The machinery twins of the same fifteen masters, in the _machinery tables.
            serviceTables(db, "_machinery", m.arrMachineryJobTypes, m.arrJobDescriptionsMachinery,
                    m.arrMachineryServiceTypes, m.arrMachineryServiceSubTypes, m.arrOperationAtTimeFailureMachinery,
                    m.arrComplaintGroupsMachinery, m.arrComplaintsMachinery, m.arrOEGroupsMachinery,
                    m.arrOEMakesMachinery, m.arrActualComplaintMachinery, m.arrObservationsMachinery,
                    m.arrGeneralChecklistMachinery, m.arrSubletMachinery, m.arrLabourMachinery,
                    m.arrServiceClassificationsMachinery);
            rows = new ArrayList<>();
            for (ItemDO d : m.arrComplaintTypes) {
                rows.add(new Object[]{d.ItemID, d.ItemName, d.IsActive});
            }
            replace(db, "TblComplaintType", new String[]{"Id", "Name", "IsActive"}, 1, rows);
            rows = new ArrayList<>();
            for (ItemDO d : m.arrComplaintTypesMachinery) {
                rows.add(new Object[]{d.ItemID, d.ItemName, d.IsActive});
            }
            replace(db, "TblFMCustComplaintType", new String[]{"Id", "Name", "IsActive"}, 1, rows);
            rows = new ArrayList<>();
            for (OEMItemDO d : m.arrOemSupplier) {
                rows.add(new Object[]{d.ItemID, d.ItemName, d.IsActive});
            }
            replace(db, TABLE_OEM_SUPPLIER, new String[]{"Id", "Name", "IsActive"}, 1, rows);
            rows = new ArrayList<>();
            for (OEMItemDO d : m.arrOemComplaintPart) {
                rows.add(new Object[]{d.ItemID, d.ItemName, d.IsActive});
            }
            replace(db, TABLE_OEM_COMPLAINT_PART, new String[]{"Id", "Name", "IsActive"}, 1, rows);
            rows = new ArrayList<>();
            for (OEMItemDO d : m.arrOemSupplierPartsMapping) {
                // ComplaintID is stored as ComplaintPartId, linking a complaint part to a
                // supplier.
                rows.add(new Object[]{d.ItemID, d.ComplaintID, d.SupplierId});
            }
            replace(db, TABLE_OEM_SUPPLIER_PART_MAPPING, new String[]{"Id", "ComplaintPartId", "SupplierId"}, 1, rows);
            rows = new ArrayList<>();
            for (OEMItemDO d : m.arrOemCustomerComplaint) {
                rows.add(new Object[]{d.ItemID, d.ItemName, d.PartId, d.IsActive});
            }
            replace(db, TABLE_OEM_CUSTOMER_COMPLAINT, new String[]{"Id", "Name", "PartId", "IsActive"}, 1, rows);
            rows = new ArrayList<>();
            for (OEMItemDO d : m.arrOemDealerObservation) {
                rows.add(new Object[]{d.ItemID, d.ComplaintID, d.ItemName, d.ItemCode, d.IsActive});
            }
            replace(db, TABLE_OEM_DEALER_OBSERVATION, new String[]{"Id", "ComplaintId", "Name", "ObservationCode",
                    "IsActive"}, 1, rows);
            rows = new ArrayList<>();
            for (OEMItemDO d : m.arrOemTyreTubeSpecs) {
                rows.add(new Object[]{d.ItemID, d.ItemType, d.ItemSpecification});
            }
            replace(db, TABLE_OEM_TYRE_TUBE_SPECS, new String[]{"Id", "Type", "Specification"}, 1, rows);
        });
    }

    /**
     * The one-row list is never empty, so replace always deletes the model with this ModelId and
     * inserts the new row, in a transaction of its own.
     */
    public void insertModels(final InstModelDO model) {
        final List<Object[]> rows = new ArrayList<>();
        rows.add(new Object[]{model.ModelID, model.Code, model.MaterialId, model.ModelName, model.Image,
                model.ManfacturerId, model.IsCompetitor, model.IsActive});
        write(db -> replace(db, "tbl_models", MODEL_COLUMNS, 1, rows));
    }

    /**
     * Adds or replaces one village by Id in its own transaction.
     */
    public void insertVillages(final VillageDO village) {
        final List<Object[]> rows = new ArrayList<>();
        rows.add(villageRow(village));
        write(db -> replace(db, "tbl_villages", VILLAGE_COLUMNS, 1, rows));
    }

    /**
     * Adds or replaces one material by Id in its own transaction.
     */
    public void insertMaterials(final MaterialsDO material) {
        final List<Object[]> rows = new ArrayList<>();
        rows.add(materialRow(material));
        write(db -> replace(db, "tbl_materials", MATERIAL_COLUMNS, 1, rows));
    }

    /**
     * This class only supplies the value; it stores no sync time itself.
     */
    public String getDefaultSyncTime() {
        return DEFAULT_SYNC_TIME;
    }

    public void deleteMasterTables() {
        // All master tables are emptied in one transaction; a table clear() fails on is skipped
        // and the rest still commit.
        write(db -> clear(db, MASTER_TABLES));
    }

    public void deleteTables() {
        // Empties the user's tables, offline queues included, so anything saved on the device and
        // not yet uploaded is gone as well.
        write(db -> clear(db, USER_TABLES));
    }

    /**
     * Clears what the transactions sync delivers: the server's leads with their sale order,
     * allotment, challan, accessory and image rows, the notifications and the targets. Leads not
     * yet on the server (PropId 0) and the offline queues stay.
     */
    public void deleteTranstactions() {
        write(db -> {
            // Child tables hold the lead key as text, so PropId is cast to text for the IN test.
            String synced = " IN (SELECT CAST(PropId AS TEXT) FROM " + TABLE_NPCC + " WHERE PropId <> 0)";
            exec(db, "DELETE FROM " + TABLE_ACCESSORIES + " WHERE NpccId" + synced);
            exec(db, "DELETE FROM " + TABLE_ALLOTMENT + " WHERE NpccId" + synced);
            exec(db, "DELETE FROM " + TABLE_SALE_ORDER_DETAILS + " WHERE NpccId" + synced);
            exec(db, "DELETE FROM " + TABLE_SO_IMAGES + " WHERE PropId" + synced);
            exec(db, "DELETE FROM " + TABLE_DC_DETAILS + " WHERE NpccId" + synced);
            exec(db, "DELETE FROM " + TABLE_DC_IMAGES + " WHERE NpccId" + synced);
            exec(db, "DELETE FROM " + TABLE_DC_CHECKLIST + " WHERE NpccId" + synced);
            // The leads go last because every DELETE above finds its rows through this table;
            // removing the leads first would empty the subquery and leave the child rows in place.
            exec(db, "DELETE FROM " + TABLE_NPCC + " WHERE PropId <> 0");
            // Notifications and targets are emptied whole, not per lead.
            clear(db, new String[]{"tbl_notifications", "tbl_assign_targets"});
        });
    }

    // ---------------------------------------------------------------- schema helpers (login)

    public boolean isTableExists(String tableName) {
        // COUNT(*) always returns one row; null here means the query failed, which reads as the
        // table not existing.
        Integer count = first("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                args(tableName), c -> c.getInt(0));
        return count != null && count > 0;
    }

    public boolean columnExistsInTable(String tableName, final String columnName) {
        ArrayList<String> columns = query("PRAGMA table_info(" + tableName + ")", null, c -> text(c, "name"));
        for (String column : columns) {
            // Case-insensitive, as SQLite treats column names.
            if (column.equalsIgnoreCase(columnName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * columns is the parenthesised column list, e.g. ("Id" INTEGER, "Name" VARCHAR).
     */
    public void addTable(final String tableName, final String columns) {
        // IF NOT EXISTS leaves an existing table as it is, even when its columns differ from the
        // ones given.
        write(db -> db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " " + columns));
    }

    public void deleteAndAddTable(final String tableName, final String columns) {
        write(db -> {
            // Dropping first discards every row of the table; the new one is created empty.
            db.execSQL("DROP TABLE IF EXISTS " + tableName);
            db.execSQL("CREATE TABLE " + tableName + " " + columns);
        });
    }

    public void addColumnTable(final String tableName, final String columnName, final String type) {
        // ALTER TABLE ADD COLUMN fails on a column that already exists, so the check runs first;
        // check and alter take the lock separately.
        if (columnExistsInTable(tableName, columnName)) {
            return;
        }
        write(db -> db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + type));
    }

    // ---------------------------------------------------------------- geography

    public ArrayList<DistrictsDO> getAllStateDistricts(int stateId) {
        // A state id of 0 (none stored) lists every district.
        return query("SELECT * FROM tbl_districts WHERE" + ACTIVE + (stateId == 0 ? "" : "AND StateId = ? ")
                + "ORDER BY Name", stateId == 0 ? null : args(stateId), SalesmanDA::readDistrict);
    }

    public ArrayList<DistrictsDO> getAllTehsilByDistricts(int districtId) {
        // Tehsils of one district, in name order.
        return query("SELECT * FROM tbl_tehsils WHERE" + ACTIVE + "AND DistrictId = ? ORDER BY Name",
                args(districtId), SalesmanDA::readDistrict);
    }

    /**
     * selectedName is the value the screen shows now; the row with that name comes back selected.
     */
    public ArrayList<DistrictsDO> getAllPosts(String selectedName) {
        return markSelected(query("SELECT * FROM tbl_posts WHERE" + ACTIVE + "ORDER BY Name", null,
                SalesmanDA::readDistrict), selectedName);
    }

    public ArrayList<DistrictsDO> getAllBlocks(String selectedName) {
        return markSelected(query("SELECT * FROM tbl_blocks WHERE" + ACTIVE + "ORDER BY Name", null,
                SalesmanDA::readDistrict), selectedName);
    }

    private static ArrayList<DistrictsDO> markSelected(ArrayList<DistrictsDO> list, String selectedName) {
        for (DistrictsDO d : list) {
            // Name matching ignores case, an empty name selects nothing, and every row with the
            // matching name is marked.
            d.isSelect = !isEmpty(selectedName) && selectedName.equalsIgnoreCase(d.Name);
        }
        return list;
    }

    public ArrayList<VillageDO> getAllVillages() {
        // Every active village, without a tehsil filter.
        return query("SELECT * FROM tbl_villages WHERE" + ACTIVE + "ORDER BY Name", null, SalesmanDA::readVillage);
    }

    public ArrayList<VillageDO> getAllVillagesByTehsil(int tehsilId) {
        return query("SELECT * FROM tbl_villages WHERE" + ACTIVE + "AND TehsilId = ? ORDER BY Name", args(tehsilId),
                SalesmanDA::readVillage);
    }

    public ArrayList<VillageDO> getAllVillagesByTehsil(int tehsilId, String selectedName) {
        // Marks rows as markSelected does: case-insensitive name match, none when the name is
        // empty.
        ArrayList<VillageDO> list = getAllVillagesByTehsil(tehsilId);
        for (VillageDO v : list) {
            v.isSelect = !isEmpty(selectedName) && selectedName.equalsIgnoreCase(v.Name);
        }
        return list;
    }

    public VillageDO getVillagedetails(int villageId) {
        // No IsActive filter here, so a village that is now inactive still resolves by id; null
        // when there is no such row.
        return first("SELECT * FROM tbl_villages WHERE Id = ?", args(villageId), SalesmanDA::readVillage);
    }

    // ---------------------------------------------------------------- models and makers

    /**
     * The company's own tractor models.
     */
    public ArrayList<InstModelDO> getAllModels() {
        // ifnull makes a model without an IsCompetitor value count as the company's own.
        return query("SELECT * FROM tbl_models WHERE" + ACTIVE + "AND ifnull(upper(IsCompetitor),'') <> 'Y' ORDER BY Name",
                null, SalesmanDA::readModel);
    }

    public ArrayList<InstModelDO> getAllFMModels() {
        // The machinery counterpart, with the same competitor and active filters.
        return query("SELECT * FROM tblMachineryModels WHERE" + ACTIVE
                + "AND ifnull(upper(IsCompetitor),'') <> 'Y' ORDER BY Name", null, SalesmanDA::readModel);
    }

    public ArrayList<InstModelDO> getAllServiceModels(boolean isMachinery) {
        // A service model with no IsMachinery value counts as a tractor model ('N').
        return query("SELECT * FROM tbl_service_models WHERE" + ACTIVE + "AND upper(ifnull(IsMachinery,'N')) = ? ORDER BY Name",
                args(isMachinery ? "Y" : "N"), SalesmanDA::readModel);
    }

    /**
     * Manufacturers for the exchange pickers: ModelID carries the maker's id, ModelName its name.
     */
    public ArrayList<InstModelDO> getAllManufactures() {
        // readModel takes the maker's Id into ModelID because tbl_manufracturers has no ModelId
        // column.
        return query("SELECT * FROM tbl_manufracturers WHERE" + ACTIVE + "ORDER BY Name", null, SalesmanDA::readModel);
    }

    public ArrayList<InstModelDO> getAllModelsOfCompetitorManufacturer(double manufacturerId) {
        // The id arrives as a double; casting to long makes the bound text "12" rather than "12.0"
        // for an id of 12, and drops any fraction.
        return query("SELECT * FROM tbl_models WHERE" + ACTIVE + "AND ManfacturerId = ? ORDER BY Name",
                args((long) manufacturerId), SalesmanDA::readModel);
    }

    /**
     * competitorsOnly 1 lists the competing makers (a competitor tractor was bought), 0 lists all
     * makers (an old tractor of any make).
     */
    public ArrayList<DistrictsDO> getAllManufracturers(int competitorsOnly) {
        // With competitorsOnly non-zero, a maker whose IsCompetitor is NULL is left out, since
        // upper(NULL) = 'Y' is not true.
        return query("SELECT * FROM tbl_manufracturers WHERE" + ACTIVE
                        + (competitorsOnly == 0 ? "" : "AND upper(IsCompetitor) = 'Y' ") + "ORDER BY Name", null,
                SalesmanDA::readDistrict);
    }

    public ArrayList<DistrictsDO> getAllModels(String manufacturerName) {
        // Columns are aliased to Id, Code and Name so readDistrict fills them; the maker is
        // matched by exact name, and the maker's own IsActive is not checked.
        return query("SELECT m.ModelId AS Id, m.Code AS Code, m.Name AS Name, m.IsActive AS IsActive FROM tbl_models m"
                        + " JOIN tbl_manufracturers f ON f.Id = m.ManfacturerId WHERE f.Name = ?"
                        + " AND ifnull(upper(m.IsActive),'') <> 'N' ORDER BY m.Name", args(manufacturerName),
                SalesmanDA::readDistrict);
    }

    public int getModelIDByCode(String code) {
        // 0 both when no model has the code and when the query fails.
        Integer id = first("SELECT ModelId FROM tbl_models WHERE Code = ?", args(code), c -> number(c, "ModelId"));
        return id == null ? 0 : id;
    }

    // ---------------------------------------------------------------- simple lookups

    public ArrayList<Language> getAllLanguages() {
        // Ordered by Id, not by name.
        return query("SELECT * FROM tbl_languages WHERE" + ACTIVE + "ORDER BY Id", null, c -> {
            Language l = new Language();
            l.LangID = text(c, "Id");
            l.Language = text(c, "Name");
            l.IsActive = text(c, "IsActive");
            return l;
        });
    }

    public ArrayList<TaxesDO> getAllTaxes() {
        return query("SELECT * FROM tbl_taxes WHERE" + ACTIVE + "ORDER BY Id", null, SalesmanDA::readTax);
    }

    /**
     * All taxes, the one with selectedTaxId marked selected.
     */
    public ArrayList<TaxesDO> getAllTaxes(int selectedTaxId) {
        ArrayList<TaxesDO> taxes = getAllTaxes();
        for (TaxesDO t : taxes) {
            // Compares ids only; an id absent from the list leaves every tax unselected.
            t.isSelect = t.Id == selectedTaxId;
        }
        return taxes;
    }

    public TaxesDO getTaxDetails(int taxId) {
        // No IsActive filter, so an inactive tax still resolves by id; null when none.
        return first("SELECT * FROM tbl_taxes WHERE Id = ?", args(taxId), SalesmanDA::readTax);
    }

    /**
     * Payment modes of a sale order (tbl_salestermpaymentmodes, whose names the invoices show).
     */
    public ArrayList<DistrictsDO> getAllSalesFinanceModes() {
        return codeNames("tbl_salestermpaymentmodes");
    }

    /**
     * Finance modes of a lead (its FinanceModeId / mode of sale).
     */
    public ArrayList<DistrictsDO> getAllFinaceModesofSales() {
        return codeNames("tbl_finance_modes");
    }

    /**
     * Payment methods of a collection receipt (tbl_paymentmodes, whose names the receipts show).
     */
    public ArrayList<DistrictsDO> getAllModesofSales() {
        return codeNames("tbl_paymentmodes");
    }

    public ArrayList<DistrictsDO> getAllReceiptTypes() {
        return codeNames("tbl_salesreceipttypes");
    }

    /**
     * The masters carry no separate bank list; the financing banks are the ones offered.
     */
    public ArrayList<DistrictsDO> getAllBankNames() {
        // Only the four code-name columns are selected, which is all readDistrict needs for a
        // pick-list row.
        return query("SELECT Id, Code, Name, IsActive FROM tbl_finance_institutions WHERE" + ACTIVE + "ORDER BY Name",
                null, SalesmanDA::readDistrict);
    }

    public ArrayList<DistrictsDO> getAllCheckLists() {
        return codeNames("tbl_checklists");
    }

    public ArrayList<DistrictsDO> getAllReadinessesCheckLists() {
        return codeNames("tbl_service_readiness_checklist");
    }

    public ArrayList<DistrictsDO> getAllInstallers() {
        return codeNames("tbl_installers");
    }

    public ArrayList<DistrictsDO> getSparePurchaseReturnType() {
        return codeNames("tbl_spare_purchase_return_types");
    }

    public ArrayList<DistrictsDO> getSpareSaleReturnType() {
        return codeNames("tbl_spare_sale_return_types");
    }

    private static ArrayList<DistrictsDO> codeNames(String table) {
        // The table name is pasted in; codeNames is private and its callers pass fixed names. Rows
        // come in Id order.
        return query("SELECT * FROM " + table + " WHERE" + ACTIVE + "ORDER BY Id", null, SalesmanDA::readDistrict);
    }

    /**
     * Null when no installer has this id.
     */
    public DistrictsDO getSingleInstaller(int installerId) {
        return first("SELECT * FROM tbl_installers WHERE Id = ?", args(installerId), SalesmanDA::readDistrict);
    }

    /**
     * An id with no stored row still comes back, with an empty name.
     */
    public DistrictsDO getSinglePDICheckList(int checkListId) {
        // The row is read without an IsActive filter.
        DistrictsDO d = first("SELECT * FROM tbl_service_pdi_checklist WHERE Id = ?", args(checkListId),
                SalesmanDA::readDistrict);
        if (d == null) {
            d = new DistrictsDO();
            // The returned object carries only the id; every other field keeps its default.
            d.Id = checkListId;
        }
        return d;
    }

    public ArrayList<CheckListModel> getPDICheckList() {
        // Active PDI checklist entries in Id order, mapped to CheckListModel.
        return query("SELECT * FROM tbl_service_pdi_checklist WHERE" + ACTIVE + "ORDER BY Id", null, c -> {
            CheckListModel m = new CheckListModel();
            m.setID(number(c, "Id"));
            m.setCode(text(c, "Code"));
            m.setName(text(c, "Name"));
            return m;
        });
    }

    public ArrayList<ItemDO> getDefectTypes() {
        // Active defect types in Id order as ItemDO; insertMasters stores ItemID, ItemCode and
        // ItemName in Id, Code and Name.
        return query("SELECT * FROM tbl_defect_types WHERE" + ACTIVE + "ORDER BY Id", null, c -> {
            ItemDO i = new ItemDO();
            i.ItemID = number(c, "Id");
            i.ItemCode = text(c, "Code");
            i.ItemName = text(c, "Name");
            i.IsActive = text(c, "IsActive");
            return i;
        });
    }

    /**
     * Accessories and tools: active materials that are neither spare parts (Materialtype_Id 5, as
     * the store screens use) nor the material of a tractor or machinery model. ClassificationType
     * is the item classification's name.
     */
    public ArrayList<MaterialsDO> getAllAccessories() {
        // The LEFT JOIN keeps materials without a classification, whose ClassificationType reads
        // "". The IS NOT NULL in each subquery matters: one NULL in a NOT IN list makes the test
        // NULL for every material, which would drop them all. Materialtype_Id IS NULL is spelled
        // out for the same reason, since NULL <> 5 is not true.
        return query("SELECT m.*, ic.Name AS ClassificationType FROM tbl_materials m"
                + " LEFT JOIN tbl_item_classifications ic ON ic.Id = m.ClassificationId"
                + " WHERE ifnull(upper(m.IsActive),'') <> 'N' AND (m.Materialtype_Id IS NULL OR m.Materialtype_Id <> 5)"
                + " AND m.Id NOT IN (SELECT MaterialId FROM tbl_models WHERE MaterialId IS NOT NULL)"
                + " AND m.Id NOT IN (SELECT MaterialId FROM tblMachineryModels WHERE MaterialId IS NOT NULL)"
                + " ORDER BY m.Description", null, c -> {
            MaterialsDO m = new MaterialsDO();
            m.Id = number(c, "Id");
            m.Materialtype_Id = number(c, "Materialtype_Id");
            m.ClassificationId = number(c, "ClassificationId");
            m.ClassificationType = text(c, "ClassificationType");
            m.Code = text(c, "Code");
            m.Description = text(c, "Description");
            m.Name = text(c, "Name");
            m.IsActive = text(c, "IsActive");
            m.ModelId = text(c, "ModelId");
            m.SupplierId = number(c, "SupplierId");
            m.NDP = text(c, "NDP");
            m.SellPrice = text(c, "SellPrice");
            m.MRP = text(c, "MRP");
            m.Stock = text(c, "Stock");
            m.SupplierName = text(c, "SupplierName");
            m.HSNCode = text(c, "HSNCode");
            m.TaxPercent = text(c, "TaxPercent");
            m.MinOrderQty = number(c, "MinOrderQty");
            return m;
        });
    }

    // ---------------------------------------------------------------- finance

    public ArrayList<FinanceInstitutionsDO> getAllFinanceInstitutions() {
        // Active institutions in name order; FinanceModeId links each to a finance mode.
        return query("SELECT * FROM tbl_finance_institutions WHERE" + ACTIVE + "ORDER BY Name", null, c -> {
            FinanceInstitutionsDO f = new FinanceInstitutionsDO();
            f.Id = number(c, "Id");
            f.FinanceModeId = number(c, "FinanceModeId");
            f.Code = text(c, "Code");
            f.Description = text(c, "Description");
            f.Name = text(c, "Name");
            f.IsActive = text(c, "IsActive");
            return f;
        });
    }

    public ArrayList<FinanceSchemesDO> getAllFinanceSchemes() {
        // No institution filter here; the list holds every active scheme, each with the
        // financeInstitutionId it belongs to.
        return query("SELECT * FROM tbl_finance_schemes WHERE" + ACTIVE + "ORDER BY Name", null, c -> {
            FinanceSchemesDO f = new FinanceSchemesDO();
            f.id = number(c, "Id");
            f.financeInstitutionId = number(c, "FinanceInstitutionId");
            f.code = text(c, "Code");
            f.name = text(c, "Name");
            f.IsActive = text(c, "IsActive");
            return f;
        });
    }

    /**
     * The villages a finance scheme covers, with their names.
     */
    public ArrayList<FinanceSchemeVillagesDO> getAllFinanceInsLocations(int financeSchemeId) {
        // The LEFT JOIN keeps a scheme village whose village row is missing, with an empty
        // VillageName; such rows sort first because NULL names come first in an ascending order.
        return query("SELECT s.Id AS Id, s.FinanceSchemeId AS FinanceSchemeId, s.VillageId AS VillageId,"
                        + " s.IsActive AS IsActive, v.Name AS VillageName FROM tbl_finance_scheme_villages s"
                        + " LEFT JOIN tbl_villages v ON v.Id = s.VillageId WHERE s.FinanceSchemeId = ?"
                        + " AND ifnull(upper(s.IsActive),'') <> 'N' ORDER BY v.Name", args(financeSchemeId), c -> {
                    FinanceSchemeVillagesDO f = new FinanceSchemeVillagesDO();
                    f.Id = number(c, "Id");
                    f.FinanceSchemeId = number(c, "FinanceSchemeId");
                    f.VillageId = number(c, "VillageId");
                    f.VillageName = text(c, "VillageName");
                    f.IsActive = text(c, "IsActive");
                    return f;
                });
    }

    // ---------------------------------------------------------------- people and places

    /**
     * Every active employee of the dealer as a pick-list row.
     */
    public ArrayList<DistrictsDO> getAllSalesmans() {
        // Employees as pick-list rows; Phone and Image come back as MobileNumber and ImgPath
        // through readDistrict.
        return query("SELECT * FROM tbl_employees WHERE" + ACTIVE + "ORDER BY Name", null, SalesmanDA::readDistrict);
    }

    /**
     * The active employees other than the caller (employee id contextId).
     */
    public ArrayList<EmployeeDO> getAllEmployees(int contextId) {
        // contextId is compared with the employee Id, not with UserId.
        return query("SELECT * FROM tbl_employees WHERE" + ACTIVE + "AND Id <> ? ORDER BY Name", args(contextId), c -> {
            EmployeeDO e = new EmployeeDO();
            e.Id = number(c, "Id");
            e.UserId = number(c, "UserId");
            e.Code = text(c, "Code");
            e.Name = text(c, "Name");
            e.DesignationId = number(c, "DesignationId");
            e.Phone = text(c, "Phone");
            e.Image = text(c, "Image");
            e.IsActive = text(c, "IsActive");
            return e;
        });
    }

    /**
     * The other dealers, for transfers to them.
     */
    public ArrayList<DealersDO> getAllDealers(int ownDealerId) {
        // The caller's own dealer is left out by Id.
        return query("SELECT * FROM tbl_dealers WHERE" + ACTIVE + "AND Id <> ? ORDER BY Name", args(ownDealerId),
                SalesmanDA::readDealer);
    }

    /**
     * The dealer whose code (or id) is given, null when unknown.
     */
    public DealersDO getDealerDetails(String dealerCode) {
        // Code and the id as text are both compared with the value, so "105" finds a dealer coded
        // 105 or one with id 105; with no ORDER BY, which row first() keeps when both exist is not
        // fixed.
        return first("SELECT * FROM tbl_dealers WHERE Code = ? OR CAST(Id AS TEXT) = ?", args(dealerCode, dealerCode),
                SalesmanDA::readDealer);
    }

    public ArrayList<DealersDO> getDealerDetailsByName(String name) {
        return dealersLike("Name", name);
    }

    public ArrayList<DealersDO> getDealerDetailsByCode(String code) {
        return dealersLike("Code", code);
    }

    public ArrayList<DealersDO> getDealerDetailsByDistrict(String district) {
        return dealersLike("DistrictName", district);
    }

    private static ArrayList<DealersDO> dealersLike(String column, String value) {
        // The column name is pasted in and comes only from the three wrappers above. The value is
        // trimmed and wrapped in %, so an empty or null value matches every dealer whose column is
        // not NULL; SQLite's LIKE ignores ASCII case, and a % or _ in the value acts as a
        // wildcard.
        return query("SELECT * FROM tbl_dealers WHERE" + ACTIVE + "AND " + column + " LIKE ? ORDER BY Name",
                args("%" + (value == null ? "" : value.trim()) + "%"), SalesmanDA::readDealer);
    }

    /**
     * Branches other than the caller's own whose name contains the text.
     */
    public ArrayList<DistrictsDO> getBranchDetailsByName(String name, int ownBranchId) {
        return branchesLike("Name", name, ownBranchId);
    }

    public ArrayList<DistrictsDO> getBranchDetailsByDistrict(String district, int ownBranchId) {
        return branchesLike("District", district, ownBranchId);
    }

    private static ArrayList<DistrictsDO> branchesLike(String column, String value, int ownBranchId) {
        // The same search as dealersLike over tbl_branches, with the caller's own branch left out
        // by Id.
        return query("SELECT * FROM tbl_branches WHERE" + ACTIVE + "AND Id <> ? AND " + column
                        + " LIKE ? ORDER BY Name", args(ownBranchId, "%" + (value == null ? "" : value.trim()) + "%"),
                SalesmanDA::readDistrict);
    }

    // ---------------------------------------------------------------- end results

    public ArrayList<DistrictsDO> getEndResultsDesitions() {
        // Decisions and reasons are read in two separate queries and joined in memory below.
        ArrayList<DistrictsDO> decisions = query("SELECT * FROM tbl_er_decisions WHERE" + ACTIVE + "ORDER BY Id", null,
                SalesmanDA::readDistrict);
        // Each reason row is paired with its ERDecisionId so the loop below can attach it to its
        // decision.
        ArrayList<Object[]> reasons = query("SELECT * FROM tbl_er_reasons WHERE" + ACTIVE + "ORDER BY Id", null,
                c -> new Object[]{number(c, "ERDecisionId"), readDistrict(c)});
        for (DistrictsDO d : decisions) {
            for (Object[] r : reasons) {
                // Reasons of inactive or missing decisions are never attached; the loop runs once
                // per decision and reason pair.
                if ((Integer) r[0] == d.Id) {
                    d.arrDistrictsDOs.add((DistrictsDO) r[1]);
                }
            }
        }
        return decisions;
    }

    /**
     * The reasons of the decision with this name; type "" gives all of them, else those of that
     * Type (C commercial, N non-commercial).
     */
    public ArrayList<DistrictsDO> getAllDecisionReasons(String decisionName, String type) {
        String t = type == null ? "" : type;
        // t is bound twice because each ? takes its own value: "" makes the first test true and
        // turns the Type filter off. The decision is matched by exact name.
        return query("SELECT r.* FROM tbl_er_reasons r JOIN tbl_er_decisions d ON d.Id = r.ERDecisionId"
                        + " WHERE d.Name = ? AND (? = '' OR r.Type = ?) AND ifnull(upper(r.IsActive),'') <> 'N'"
                        + " ORDER BY r.Id", args(decisionName, t, t), SalesmanDA::readDistrict);
    }

    /**
     * The reasons of this Type across all decisions, each id once.
     */
    public ArrayList<DistrictsDO> getAllDecisionReasons(String type) {
        // GROUP BY Id returns one row per reason Id even when several decisions list it; SQLite
        // fills the other columns from one of the grouped rows.
        return query("SELECT * FROM tbl_er_reasons WHERE" + ACTIVE + "AND Type = ? GROUP BY Id ORDER BY Id",
                args(type), SalesmanDA::readDistrict);
    }

    /**
     * An id with no stored reason still comes back, with an empty name.
     */
    public DistrictsDO getSingleDecisionReason(int reasonId, String type) {
        // No IsActive filter and no ORDER BY: of several rows with this Id, first() keeps
        // whichever comes first; a null type is bound as "" and turns the Type test off.
        DistrictsDO d = first("SELECT * FROM tbl_er_reasons WHERE Id = ? AND (? = '' OR Type = ?)",
                args(reasonId, type == null ? "" : type, type == null ? "" : type), SalesmanDA::readDistrict);
        if (d == null) {
            d = new DistrictsDO();
            d.Id = reasonId;
        }
        return d;
    }

    // ---------------------------------------------------------------- lead levels

    /**
     * The follow-up level whose day range holds the number of days to the expected delivery.
     */
    public FollowUpDO getLeadLevel(int days) {
        // Both bounds are inclusive, and with overlapping ranges the one with the lowest FromDay
        // wins. Example: ranges 0-7 and 8-30 with days 10 give the second; days beyond every ToDay
        // give null.
        return first("SELECT * FROM tbl_followups WHERE" + ACTIVE + "AND FromDay <= ? AND ToDay >= ? ORDER BY FromDay",
                args(days, days), SalesmanDA::readFollowUp);
    }

    /**
     * Days to the first follow-up of the level with this code, 0 when the level is unknown.
     */
    public int getFirstFollowUpdates(String levelCode) {
        // No IsActive filter, so an inactive level still gives its days.
        FollowUpDO f = first("SELECT * FROM tbl_followups WHERE Code = ?", args(levelCode), SalesmanDA::readFollowUp);
        return f == null ? 0 : f.FirstFollowUp;
    }

    public ArrayList<DistrictsDO> getLeadStatus() {
        // The follow-up levels as pick-list rows in day order.
        return query("SELECT * FROM tbl_followups WHERE" + ACTIVE + "ORDER BY FromDay", null, SalesmanDA::readDistrict);
    }

    /**
     * The names of the follow-up levels below Hot+, which the caller puts first itself.
     */
    public ArrayList<String> getAllLeadStatus() {
        // Hot+ is recognised by its Code 'H+', not by its name.
        return query("SELECT Name FROM tbl_followups WHERE" + ACTIVE + "AND Code <> 'H+' ORDER BY FromDay", null,
                c -> text(c, "Name"));
    }

    // ---------------------------------------------------------------- leads: reads

    private static ArrayList<LeadsDO> leads(String where, Object... values) {
        // The where clause is pasted in from this class's callers, and the values fill its
        // placeholders in order; ORDER BY rowid returns leads in the order the table stores them.
        return query("SELECT * FROM " + TABLE_NPCC + " WHERE " + where + " ORDER BY rowid", values, SalesmanDA::readLead);
    }

    /**
     * Leads not yet on the server carry PropId 0; the upload job sends them.
     */
    public ArrayList<LeadsDO> getAllMyLeads(int propId) {
        // PropId 0 also matches rows whose PropId is NULL.
        return leads(propId == 0 ? "(PropId IS NULL OR PropId = ?)" : "PropId = ?", propId);
    }

    /**
     * The salesman's open leads at this level (H+, H, W, C).
     */
    public ArrayList<LeadsDO> getAllMyLeads(String level, int salesmanId) {
        // level is compared with LeadStatus exactly.
        return leads(OPEN_LEAD + "AND LeadStatus = ? AND SalesmanId = ?", level, salesmanId);
    }

    /**
     * Open leads with a follow-up due between the two dates.
     */
    public ArrayList<LeadsDO> getAllMyLeads(String fromDate, String toDate) {
        // BETWEEN is inclusive at both ends; the follow-up column and both arguments are brought
        // to yyyy-MM-dd first, so dd-MM-yyyy values compare by date rather than as text.
        return leads(OPEN_LEAD + "AND " + sqlDate("FollowUpDate") + " BETWEEN date(?) AND date(?)",
                isoDate(fromDate), isoDate(toDate));
    }

    /**
     * Open leads at this stage generated between the two dates.
     */
    public ArrayList<LeadsDO> getAllMyLeads(String npccStatus, String fromDate, String toDate) {
        // The same date handling as the follow-up range, applied to LeadGenDate.
        return leads(OPEN_LEAD + "AND NpccStatus = ? AND " + sqlDate("LeadGenDate") + " BETWEEN date(?) AND date(?)",
                npccStatus, isoDate(fromDate), isoDate(toDate));
    }

    /**
     * All open leads of the salesman.
     */
    public ArrayList<LeadsDO> getMyLeads(int salesmanId) {
        return leads(OPEN_LEAD + "AND SalesmanId = ?", salesmanId);
    }

    /**
     * The salesman's own open leads (not assigned by a manager).
     */
    public ArrayList<LeadsDO> getNewMyLeads(int salesmanId) {
        // A NULL IsAssigned counts as not assigned. Together with getMyAssignedLeads this covers
        // every open lead of the salesman, each in exactly one of the two lists.
        return leads(OPEN_LEAD + "AND SalesmanId = ? AND ifnull(upper(IsAssigned),'N') <> 'Y'", salesmanId);
    }

    public ArrayList<LeadsDO> getNewAllMyLeads(String level, int salesmanId) {
        // getNewMyLeads narrowed to one level.
        return leads(OPEN_LEAD + "AND LeadStatus = ? AND SalesmanId = ? AND ifnull(upper(IsAssigned),'N') <> 'Y'",
                level, salesmanId);
    }

    /**
     * Open leads a manager assigned to the salesman.
     */
    public ArrayList<LeadsDO> getMyAssignedLeads(int salesmanId) {
        // upper(NULL) = 'Y' is not true, so unflagged leads stay out of this list.
        return leads(OPEN_LEAD + "AND SalesmanId = ? AND upper(IsAssigned) = 'Y'", salesmanId);
    }

    /**
     * Open leads of every other salesman; level and searchKey narrow them when not empty.
     */
    public ArrayList<LeadsDO> getAllSalemanLeads(String level, String searchKey, int salesmanId) {
        String l = level == null ? "" : level;
        String like = "%" + (searchKey == null ? "" : searchKey.trim()) + "%";
        // l is bound twice and like four times, one value per placeholder. An empty level turns
        // the level test off; an empty search key gives '%%', which matches any non-NULL value, so
        // a lead drops out only when all four columns are NULL.
        return leads(OPEN_LEAD + "AND SalesmanId <> ? AND (? = '' OR LeadStatus = ?) AND (MobileNumber LIKE ?"
                + " OR CustomerName LIKE ? OR Village LIKE ? OR ModelName LIKE ?)", salesmanId, l, l, like, like, like, like);
    }

    /**
     * Open leads matching the text with a follow-up between the two dates.
     */
    public ArrayList<LeadsDO> getAllSearchLeads(String searchKey, String fromDate, String toDate) {
        String like = "%" + (searchKey == null ? "" : searchKey.trim()) + "%";
        // Text search as in getAllSalemanLeads, narrowed by an inclusive follow-up date range.
        return leads(OPEN_LEAD + "AND (MobileNumber LIKE ? OR CustomerName LIKE ? OR Village LIKE ? OR ModelName LIKE ?)"
                        + " AND " + sqlDate("FollowUpDate") + " BETWEEN date(?) AND date(?)", like, like, like, like,
                isoDate(fromDate), isoDate(toDate));
    }

    /**
     * The salesman's closed leads at this level.
     */
    public ArrayList<LeadsDO> getAllCloseLeads(String level, int salesmanId) {
        // CLOSED_LEAD is the exact complement of OPEN_LEAD, so each of the salesman's leads at
        // this level appears either here or in getAllMyLeads(level, salesmanId).
        return leads(CLOSED_LEAD + "AND LeadStatus = ? AND SalesmanId = ?", level, salesmanId);
    }

    public ArrayList<LeadsDO> getCloseMyLeads(int salesmanId) {
        return leads(CLOSED_LEAD + "AND SalesmanId = ?", salesmanId);
    }

    public ArrayList<LeadsDO> getAllMyCloseLeads() {
        // Closed leads of every salesman.
        return leads(CLOSED_LEAD);
    }

    /**
     * The lead with its challan details and challan images, null when unknown.
     */
    public LeadsDO getMyLead(int propId) {
        // The lead query finishes and closes before the challan queries open the database again,
        // as the class requires.
        LeadsDO lead = first("SELECT * FROM " + TABLE_NPCC + " WHERE PropId = ?", args(propId), SalesmanDA::readLead);
        if (lead != null) {
            // getDeliveryChallanDetails never returns null, so the fields below are always set for
            // a found lead.
            DeliveryChallanDO dc = getDeliveryChallanDetails(String.valueOf(propId));
            lead.deliveryChallanDO = dc;
            // arrImgPaths is the same list object as the challan's, so a change through one shows
            // in the other.
            lead.arrImgPaths = dc.arrImgPaths;
        }
        return lead;
    }

    // ---------------------------------------------------------------- leads: writes

    /**
     * The sale order total of a synced lead. The sync carries none: it is the sum of the order
     * lines (tractor line included), or the tractor amount when no lines came.
     */
    private static String orderAmount(LeadsDO l) {
        // Returned as it is when the lead has no order or already carries an amount, which may be
        // empty.
        if (l.saleOrderId <= 0 || !isEmpty(l.saleOrderAmount)) {
            return l.saleOrderAmount;
        }
        double total = 0;
        for (AccessoriesDo a : l.arrAccessoriesDos) {
            total += StringUtils.getDouble(a.discountPrice);
        }
        // Example: lines of 650000 and 15000 give "665000.0", the String.valueOf form of a double;
        // with no lines, Amount is parsed and written back in the same form.
        return String.valueOf(l.arrAccessoriesDos.isEmpty() ? StringUtils.getDouble(l.Amount) : total);
    }

    private static Object[] leadRow(LeadsDO l) {
        // A lead without a follow-up date takes its next follow-up date instead.
        String followUp = isEmpty(l.followupDate) ? l.nextFollowupDate : l.followupDate;
        String orderAmount = orderAmount(l);
        String balance = l.balanceAmount;
        // Example: an order of 665000 with 200000 paid and no balance stored gives "465000.0".
        if (l.saleOrderId > 0 && isEmpty(balance)) {
            balance = String.valueOf(StringUtils.getDouble(orderAmount) - StringUtils.getDouble(l.paidAmount));
        }
        // Value i goes to LEAD_COLUMNS[i]; a missing stage is stored as NPCC, and the last value,
        // EndResult, is 1 when the level is CL in any case.
        return new Object[]{l.propId, l.propCode, l.customerName, l.fatherName, l.mobileNumber, l.wAppMobileNum,
                l.prefLanguage, l.leadLevel, isEmpty(l.npccStatus) ? "NPCC" : l.npccStatus, l.leadGendate,
                l.expDeliverydate, followUp, l.model, l.modelName, l.modelImage, l.address, l.village, l.villageId,
                l.post, l.postId, l.block, l.blockId, l.tehsil, l.tehsilId, l.district, l.districtId, l.city,
                l.pincode, l.aadharNumber, l.salesmanId, l.salesMan, l.assignedBy, l.isAssigned, l.audioFilePath,
                l.ModeofSaleId, l.ModeOfSaleName, l.saleOrderId, l.saleOrderCode, l.saleOrderDate, orderAmount,
                balance, l.MarginAmount, l.paymentModeId, l.SaleOrderPaymentDate, l.SaleOrderFinanaceSchemeId,
                l.SaleOrderFinanaceLocation, l.saleOrderSyncId, l.fmModelDetails.getExchangedModelAmount(),
                l.fmModelDetails.getInterestedModelName(), l.fmModelDetails.getInterestedModelID(),
                l.fmModelDetails.getInterestedModelImage(), l.fmModelDetails.getInterestedModelAmount(),
                l.allotmentId, l.allotmentCode, l.allotmentDate, l.deliveryChallanId, l.deliveryChallanCode,
                l.deliveryChallanDate, l.deliveryChallanSyncId, l.isTradePlate, l.isPerforma, l.invoiceId,
                l.invoiceCode, l.invoiceDate, l.invoiceAmount, l.invoiceType, l.ModeofPaymnetId, l.ModeofPaymentName,
                l.TaxId, l.TaxName, l.TaxAmount, l.totalAmount, l.CCStatus, l.CCDate, l.CCIsAddInfoReq, l.CCAddInfo,
                l.CCRejectReason, l.syncId, "CL".equalsIgnoreCase(l.leadLevel) ? 1 : 0};
    }

    private static Object[] accessoryRow(String key, AccessoriesDo a) {
        // Values follow ACCESSORY_COLUMNS, the lead key first.
        return new Object[]{key, a.accessoryName, a.qty, a.mrp, a.percentage, a.discountPrice, a.accessoryToolId,
                a.discountMode, a.IsMachinery, a.taxID, a.taxAMount, a.taxPercent};
    }

    private static void writeAccessories(SQLiteDatabase db, String table, String key, List<AccessoriesDo> list) {
        // The lead's lines are replaced as a set: deleted by key, then inserted in list order;
        // null entries are skipped.
        exec(db, "DELETE FROM " + table + " WHERE NpccId = ?", key);
        for (AccessoriesDo a : list) {
            if (a != null) {
                insert(db, table, ACCESSORY_COLUMNS, accessoryRow(key, a));
            }
        }
    }

    private static void writeDcImages(SQLiteDatabase db, String npccId, List<DistrictsDO> images) {
        // Deletes before inserting, so an empty list clears the lead's challan images; the callers
        // turn a null list into an empty one, which makes null clear them too.
        exec(db, "DELETE FROM " + TABLE_DC_IMAGES + " WHERE NpccId = ?", npccId);
        for (DistrictsDO d : images) {
            insert(db, TABLE_DC_IMAGES, DC_IMAGE_COLUMNS, new Object[]{npccId, d.Id, d.Type, d.Name, d.ImgPath, d.FilePath});
        }
    }

    private static void writeDeliveryChallan(SQLiteDatabase db, String npccId, DeliveryChallanDO d, boolean offline) {
        // One details row per lead: the stored row is deleted first.
        exec(db, "DELETE FROM " + TABLE_DC_DETAILS + " WHERE NpccId = ?", npccId);
        insert(db, TABLE_DC_DETAILS, DC_COLUMNS, new Object[]{npccId, d.SalesOrderId, d.DeliveryId, d.DeliveryCode,
                d.DeliveryDate, d.DeliveryChallanSyncId, d.AllotmentId, d.CustomerName, d.CustomerAddress,
                d.MobileNumber, d.AadharNumber, d.IsTradePlate, d.ChasisNo, d.TractorChasisNo, d.TractorEngineNo,
                d.TractorColor, d.ModelNumber, d.InstallerId, d.InstallDate, d.FMInstallerId, d.FMInstallDate,
                d.FMChasisNo, d.FMModelID, d.FMModelName, d.FMModelColor, d.CommReasonId, d.NonCommReasonId1,
                d.NonCommReasonId2, offline ? "Y" : "N"});
        // The checklist is replaced as a set as well; images are left to writeDcImages.
        exec(db, "DELETE FROM " + TABLE_DC_CHECKLIST + " WHERE NpccId = ?", npccId);
        for (DistrictsDO c : d.arrCheckListId) {
            insert(db, TABLE_DC_CHECKLIST, new String[]{"NpccId", "CheckListId", "DCCheckListId"},
                    new Object[]{npccId, c.Id, c.DCCheckListId});
        }
    }

    private static void writeAllotment(SQLiteDatabase db, String npccId, String allotmentId, String chasisNo,
                                       String modelNo, String engineNo, String colour, String modelId,
                                       String fmSerialNo, String fmModelName, String fmModelId, String fmColour) {
        exec(db, "DELETE FROM " + TABLE_ALLOTMENT + " WHERE NpccId = ?", npccId);
        insert(db, TABLE_ALLOTMENT, ALLOTMENT_COLUMNS, new Object[]{npccId, allotmentId, chasisNo, modelNo, engineNo,
                colour, modelId, fmSerialNo, fmModelName, fmModelId, fmColour});
    }

    /**
     * Stores the leads of a transactions sync, each replacing any stored lead with its PropId,
     * together with its order lines, sale order amounts, allotted tractor, delivery challan
     * (details, checklist, images) and sale order images. A lead without its stage (the daily
     * sync's TransactionalSyncParser reads only the basic fields) updates just those on a stored lead.
     */
    public void insertTransactions(final ArrayList<LeadsDO> arrLeads) {
        // Nothing is opened for a null or empty list.
        if (arrLeads == null || arrLeads.isEmpty()) {
            return;
        }
        write(db -> {
            List<Object[]> rows = new ArrayList<>();
            List<LeadsDO> full = new ArrayList<>();
            for (LeadsDO l : arrLeads) {
                // && runs the UPDATE only for a lead without its stage. When it changes a row, the
                // basic fields are refreshed and the lead is done; when no stored lead has that
                // PropId, the lead falls through and is stored whole, with NpccStatus set to NPCC
                // by leadRow.
                if (isEmpty(l.npccStatus) && exec(db, "UPDATE " + TABLE_NPCC + " SET PropCode = ?, CustomerName = ?,"
                        + " MobileNumber = ?, LeadStatus = ?, Village = ?, City = ?, LeadGenDate = ?, ExpectedDelDate = ?,"
                        + " ModelName = ?, ModelImage = ?, IsAssigned = ?, AssignedBy = ?, SalesmanId = ?, SalesmanName = ?"
                        + " WHERE PropId = ?", l.propCode, l.customerName, l.mobileNumber, l.leadLevel, l.village, l.city,
                        l.leadGendate, l.expDeliverydate, l.modelName, l.modelImage, l.isAssigned, l.assignedBy,
                        l.salesmanId, l.salesMan, l.propId) > 0) {
                    continue;
                }
                rows.add(leadRow(l));
                full.add(l);
            }
            // The full leads are replaced first, in the same transaction as their child rows
            // below, so no read sees a lead without its order lines.
            replace(db, TABLE_NPCC, LEAD_COLUMNS, 1, rows);
            for (LeadsDO l : full) {
                // The child tables key the lead by its PropId as text.
                String key = String.valueOf(l.propId);
                writeAccessories(db, TABLE_ACCESSORIES, key, l.arrAccessoriesDos);
                // Sale order details and images are cleared even when the lead now has no order,
                // so none of an old order's rows survive.
                exec(db, "DELETE FROM " + TABLE_SALE_ORDER_DETAILS + " WHERE NpccId = ?", key);
                exec(db, "DELETE FROM " + TABLE_SO_IMAGES + " WHERE PropId = ?", key);
                if (l.saleOrderId > 0) {
                    insert(db, TABLE_SALE_ORDER_DETAILS, SALE_ORDER_COLUMNS, new Object[]{key, l.saleOrderId, l.Amount,
                            orderAmount(l), l.ExchangeBrandName, l.ExchangeBrandId, l.ExchangeAmount, l.PurchaseYear,
                            l.exchangedTractorModelName, l.exchangedTractorModelId, l.exchangedTractorModelOther,
                            l.fmModelDetails.getExchangedBrandName(), l.fmModelDetails.getExchangedBrandID(),
                            l.fmModelDetails.getExchangedModelImage(), l.fmModelDetails.getExchangedModelAmount(),
                            l.fmModelDetails.getExchangedModelPurchaseYear()});
                    for (DistrictsDO d : l.arrSOImgPaths) {
                        insert(db, TABLE_SO_IMAGES, IMAGE_COLUMNS, new Object[]{key, l.saleOrderId, d.Id, d.Type,
                                d.Name, d.ImgPath, d.FilePath});
                    }
                }
                if (l.allotmentId > 0) {
                    writeAllotment(db, key, String.valueOf(l.allotmentId), l.AllotmentTractorChasisNo,
                            l.AllotmentTractorModel, l.AllotmentTractorEngineNo, l.AllotmentTractorColour, l.model,
                            l.fmModelDetails.getAllotmentMachineryChasisNo(),
                            l.fmModelDetails.getAllotmentMachineryModel(), l.fmModelDetails.getInterestedModelID(),
                            l.fmModelDetails.getAllotmentMachineryColour());
                } else {
                    // A lead without an allotment loses any stored one.
                    exec(db, "DELETE FROM " + TABLE_ALLOTMENT + " WHERE NpccId = ?", key);
                }
                // A stored challan is replaced only when the lead carries a challan id; without
                // one it is left as it is.
                if (l.deliveryChallanId > 0) {
                    DeliveryChallanDO dc = l.deliveryChallanDO;
                    // The lead's own values overwrite the challan object's header fields before it
                    // is stored; the remaining fields are stored as the object holds them.
                    dc.NpccId = key;
                    dc.SalesOrderId = String.valueOf(l.saleOrderId);
                    dc.DeliveryId = l.deliveryChallanId;
                    dc.DeliveryCode = l.deliveryChallanCode;
                    dc.DeliveryDate = l.deliveryChallanDate;
                    dc.DeliveryChallanSyncId = l.deliveryChallanSyncId;
                    dc.AllotmentId = String.valueOf(l.allotmentId);
                    dc.CustomerName = l.customerName;
                    dc.CustomerAddress = l.address;
                    dc.MobileNumber = l.mobileNumber;
                    dc.AadharNumber = l.aadharNumber;
                    dc.IsTradePlate = l.isTradePlate;
                    writeDeliveryChallan(db, key, dc, false);
                    writeDcImages(db, key, l.arrImgPaths);
                }
            }
        });
    }

    /**
     * Saves a lead made on this device. False when an open lead with the same mobile number is
     * already stored (or the write fails).
     */
    public boolean insertSalesmanNpcc(final LeadsDO lead) {
        // Only open leads count, so a number whose earlier lead is closed can be entered again.
        Integer open = first("SELECT COUNT(*) FROM " + TABLE_NPCC + " WHERE MobileNumber = ? AND" + OPEN_LEAD,
                args(lead.mobileNumber), c -> c.getInt(0));
        // A failed count (null) is treated like a duplicate.
        if (open == null || open > 0) {
            return false;
        }
        // The count and the insert take the lock separately.
        return write(db -> insert(db, TABLE_NPCC, LEAD_COLUMNS, leadRow(lead)));
    }

    /**
     * Writes an edited lead over the stored one with the same sync time stamp (or, failing that,
     * the same PropId). False when no stored lead matched.
     */
    public boolean updateNpccWithTimeStamp(final LeadsDO l) {
        // A one-element array because the lambda cannot assign a local variable; it carries the
        // changed-row count out of write.
        final int[] changed = {0};
        final String set = "UPDATE " + TABLE_NPCC + " SET CustomerName = ?, FatherName = ?, MobileNumber = ?,"
                + " WAppMobileNum = ?, Language = ?, LeadStatus = ?, LeadGenDate = ?, ExpectedDelDate = ?,"
                + " FollowUpDate = ?, IntrestedModel = ?, ModelName = ?, ModelImage = ?, Address = ?, Village = ?,"
                + " VillageId = ?, Post = ?, PostId = ?, Block = ?, BlockId = ?, Tehsil = ?, TehsilId = ?,"
                + " District = ?, DistrictId = ?, City = ?, Pincode = ?, AadharNumber = ?, SalesmanId = ?,"
                + " SalesmanName = ?, AudioFilePath = ?, ModeOfSaleId = ?, ModeOfSaleName = ?,"
                + " InterestedMachineryModelName = ?, InterestedMachineryModelID = ?, InterestedMachineryImage = ?,"
                + " InterestedMachineryAmount = ? WHERE ";
        final Object[] values = {l.customerName, l.fatherName, l.mobileNumber, l.wAppMobileNum, l.prefLanguage,
                l.leadLevel, l.leadGendate, l.expDeliverydate, l.followupDate, l.model, l.modelName, l.modelImage,
                l.address, l.village, l.villageId, l.post, l.postId, l.block, l.blockId, l.tehsil, l.tehsilId,
                l.district, l.districtId, l.city, l.pincode, l.aadharNumber, l.salesmanId, l.salesMan,
                l.audioFilePath, l.ModeofSaleId, l.ModeOfSaleName, l.fmModelDetails.getInterestedModelName(),
                l.fmModelDetails.getInterestedModelID(), l.fmModelDetails.getInterestedModelImage(),
                l.fmModelDetails.getInterestedModelAmount()};
        boolean ok = write(db -> {
            // One slot is added for the key the WHERE clause binds last.
            Object[] withKey = Arrays.copyOf(values, values.length + 1);
            if (!isEmpty(l.syncId)) {
                withKey[values.length] = l.syncId;
                // The time stamp is tried first.
                changed[0] = exec(db, set + "NpccTimeStamp = ?", withKey);
            }
            // PropId is the fallback, used only when the time stamp matched nothing and the lead
            // has a PropId.
            if (changed[0] == 0 && l.propId != 0) {
                withKey[values.length] = l.propId;
                changed[0] = exec(db, set + "PropId = ?", withKey);
            }
        });
        // False when the write failed or neither key matched. PropCode, NpccStatus and the sale
        // order fields are not touched.
        return ok && changed[0] > 0;
    }

    /**
     * Gives leads saved on this device the PropId and code the server assigned: matched on the
     * returned sync id when there is one, else on the mobile number of a lead not yet synced.
     */
    public void updateProspect(final ArrayList<ProspectDO> prospects) {
        if (prospects == null) {
            return;
        }
        write(db -> {
            for (ProspectDO p : prospects) {
                // Entries without a positive PropId are skipped.
                if (p == null || p.PropId <= 0) {
                    continue;
                }
                if (!isEmpty(p.SyncId)) {
                    // COALESCE(NULLIF(?,''), ModelImage) keeps the stored image when the reply's
                    // Image is empty or null.
                    if (exec(db, "UPDATE " + TABLE_NPCC + " SET PropId = ?, PropCode = ?, ModelImage = COALESCE(NULLIF(?,''),"
                            + " ModelImage) WHERE NpccTimeStamp = ?", p.PropId, p.PropCode, p.Image, p.SyncId) > 0) {
                        // A match on the sync id ends this entry; the mobile-number update runs
                        // only when it found nothing.
                        continue;
                    }
                }
                // Matches unsynced rows and a row already holding this PropId, so applying the
                // same reply twice changes nothing new; every matching row with the number is
                // updated.
                exec(db, "UPDATE " + TABLE_NPCC + " SET PropId = ?, PropCode = ?, ModelImage = COALESCE(NULLIF(?,''),"
                                + " ModelImage) WHERE MobileNumber = ? AND (PropId IS NULL OR PropId = 0 OR PropId = ?)",
                        p.PropId, p.PropCode, p.Image, p.PhNum, p.PropId);
            }
        });
    }

    /**
     * Same as updateProspect for a lead entered by a manager; the sync id is the key when the reply
     * carries it.
     */
    public void updateProspectWithTimeStamp(ArrayList<ProspectDO> prospects) {
        updateProspect(prospects);
    }

    /**
     * Removes a lead the server refused: the unsynced row (or the one with the returned id) with
     * that mobile number.
     */
    public void deleteProspect(final String mobileNumber, final int propId) {
        // A null mobile number binds NULL and deletes nothing.
        write(db -> exec(db, "DELETE FROM " + TABLE_NPCC + " WHERE MobileNumber = ? AND (PropId IS NULL OR PropId = 0 OR PropId = ?)",
                mobileNumber, propId));
    }

    /**
     * Marks a lead closed (its end result recorded).
     */
    public void updateEndProspect(final int propId, final String mobileNumber) {
        write(db -> {
            // With a PropId the lead is found by it.
            if (propId != 0) {
                exec(db, "UPDATE " + TABLE_NPCC + " SET EndResult = 1 WHERE PropId = ?", propId);
            } else {
                // Without one, every unsynced lead with the number is closed.
                exec(db, "UPDATE " + TABLE_NPCC + " SET EndResult = 1 WHERE MobileNumber = ? AND (PropId IS NULL OR PropId = 0)",
                        mobileNumber);
            }
        });
    }

    public void updateEndProspect(final ArrayList<ProspectDO> prospects) {
        if (prospects == null) {
            return;
        }
        write(db -> {
            for (ProspectDO p : prospects) {
                // Entries with PropId 0 are skipped; there is no mobile-number fallback here.
                if (p != null && p.PropId != 0) {
                    exec(db, "UPDATE " + TABLE_NPCC + " SET EndResult = 1 WHERE PropId = ?", p.PropId);
                }
            }
        });
    }

    public void updateBalanceAmount(final int propId, final String balanceAmount) {
        // balanceAmount is bound as text; only the lead with this PropId changes.
        write(db -> exec(db, "UPDATE " + TABLE_NPCC + " SET BalanceAmount = ? WHERE PropId = ?", balanceAmount, propId));
    }

    /**
     * Keeps a voice-only lead recorded while offline.
     */
    public void insertVoiceLead(final String audioFilePath) {
        // CreatedDate comes from CalendarUtils.getCurrentDateAsString at save time.
        write(db -> insert(db, TABLE_VOICE_LEADS, new String[]{"AudioFilePath", "CreatedDate"},
                new Object[]{audioFilePath, CalendarUtils.getCurrentDateAsString()}));
    }

    // ---------------------------------------------------------------- sale orders

    /**
     * Records a saved sale order on its lead (PropId npccId, or the lead's time stamp when it has no
     * PropId yet): amounts, payment and finance terms, model, the order lines and the sale order
     * amounts. A lead still at the NPCC stage moves to SL74. soId 0 means the order is only saved
     * on the device; its lines then also go to the offline accessory table under the time stamp.
     */
    public void updateSalesOrder(Context context, final SalesTermDO t, final int soId) {
        if (t == null) {
            return;
        }
        // npccId 0 means the lead has no PropId yet.
        final boolean byPropId = t.npccId != 0;
        // This key also names the order lines and the sale order amounts row.
        final String key = byPropId ? String.valueOf(t.npccId) : t.npccTimeStamp;
        write(db -> {
            // Example: soId 0 binds integer 0, NULLIF turns it into NULL and the stored
            // SalesOrderId stays. SalesOrderDate takes the given date, else a non-empty stored
            // one, else CalendarUtils.getCurrentDate(). Amounts, payment terms and machinery
            // fields are overwritten as given, while model, address and father's name keep the
            // stored value when the new one is empty. The last argument binds PropId as a number
            // or the time stamp as text.
            exec(db, "UPDATE " + TABLE_NPCC + " SET SalesOrderId = COALESCE(NULLIF(?,0), SalesOrderId),"
                            + " SaleOrderAmount = ?, BalanceAmount = ?,"
                            + " SalesOrderDate = COALESCE(NULLIF(?,''), NULLIF(SalesOrderDate,''), ?),"
                            + " PaymentModeId = ?, SaleOrderFinanaceSchemeId = ?, SaleOrderFinanaceLocation = ?,"
                            + " SaleOrderMarignAmount = ?, SaleOrderPaymentDate = ?,"
                            + " SaleOrderSyncId = COALESCE(NULLIF(?,''), SaleOrderSyncId),"
                            + " IntrestedModel = COALESCE(NULLIF(?,''), IntrestedModel), ModelName = COALESCE(NULLIF(?,''), ModelName),"
                            + " ModelImage = COALESCE(NULLIF(?,''), ModelImage), Address = COALESCE(NULLIF(?,''), Address),"
                            + " FatherName = COALESCE(NULLIF(?,''), FatherName), SaleOrderFMExchangeAmount = ?,"
                            + " InterestedMachineryModelName = ?, InterestedMachineryModelID = ?,"
                            + " InterestedMachineryImage = ?, InterestedMachineryAmount = ?,"
                            + " NpccStatus = CASE WHEN ifnull(NpccStatus,'') IN ('','NPCC') THEN 'SL74' ELSE NpccStatus END"
                            + " WHERE " + (byPropId ? "PropId = ?" : "NpccTimeStamp = ?"),
                    soId, t.totalAmount, t.balanceAmount, t.saleOrderDate, CalendarUtils.getCurrentDate(),
                    t.paymentModeId, t.schemeNameId, t.financeInstitutionVillageId, t.marginAmount,
                    t.expectedPaymentDate, t.salesOrderTimeStamp, t.modelId, t.modelName, t.modelImage, t.address,
                    t.fatherName, t.fmModel.getExchangedModelAmount(), t.fmModel.getInterestedModelName(),
                    t.fmModel.getInterestedModelID(), t.fmModel.getInterestedModelImage(),
                    t.fmModel.getInterestedModelAmount(), byPropId ? (Object) t.npccId : key);
            // One sale order amounts row per key: the old one is removed before the insert.
            exec(db, "DELETE FROM " + TABLE_SALE_ORDER_DETAILS + " WHERE NpccId = ?", key);
            insert(db, TABLE_SALE_ORDER_DETAILS, SALE_ORDER_COLUMNS, new Object[]{key, soId, t.amount, t.totalAmount,
                    t.exchangeModelName, t.exchangeModelId, t.exchangeAmount, t.exchangeModelYear,
                    t.exchangedTractorModelName, t.exchangedTractorModelId, t.exchangedTractorModelOther,
                    t.fmModel.getExchangedBrandName(), t.fmModel.getExchangedBrandID(), t.fmModel.getExchangedModelImage(),
                    t.fmModel.getExchangedModelAmount(), t.fmModel.getExchangedModelPurchaseYear()});
            writeAccessories(db, TABLE_ACCESSORIES, key, t.arrMaterialsDOs);
            // Offline lines are written only for an order saved with no server id and a time stamp
            // to file them under.
            if (soId == 0 && !isEmpty(t.npccTimeStamp)) {
                writeAccessories(db, TABLE_OFFLINE_ACCESSORIES, t.npccTimeStamp, t.arrMaterialsDOs);
            }
        });
    }

    /**
     * The stored sale order terms of a lead (amounts and exchange details), empty when none.
     */
    public SalesTermDO getSalesTermDetails(String propId, String saleOrderId) {
        // The ORDER BY puts the row whose SaleOrderId equals saleOrderId first. Example: rows with
        // SaleOrderId 0 and 57 and saleOrderId "57" give the second; with no match any row of the
        // lead comes back.
        SalesTermDO t = first("SELECT * FROM " + TABLE_SALE_ORDER_DETAILS + " WHERE NpccId = ?"
                + " ORDER BY (CAST(SaleOrderId AS TEXT) = ?) DESC", args(propId, saleOrderId), c -> {
            SalesTermDO s = new SalesTermDO();
            s.npccId = number(c, "NpccId");
            s.saleOrderId = number(c, "SaleOrderId");
            s.amount = text(c, "TractorAmount");
            s.totalAmount = text(c, "TotalAmount");
            s.exchangeModelName = text(c, "ExchangeBrandName");
            s.exchangeModelId = text(c, "ExchangeBrandId");
            s.exchangeAmount = text(c, "ExchangeAmount");
            s.exchangeModelYear = text(c, "PurchaseYear");
            s.exchangedTractorModelName = text(c, "ExchangedTractorName");
            s.exchangedTractorModelId = text(c, "ExchangedTractorId");
            s.exchangedTractorModelOther = text(c, "ExchangedTractorOther");
            s.fmModel.setExchangedBrandName(text(c, "ExchangeMachineryBrandName"));
            s.fmModel.setExchangedBrandID(text(c, "ExchangeMachineryBrandID"));
            s.fmModel.setExchangedModelImage(text(c, "ExchangeMachineryImage"));
            s.fmModel.setExchangedModelAmount(text(c, "ExchangeMachineryAmount"));
            s.fmModel.setExchangedModelPurchaseYear(text(c, "ExchangeMachineryPurchaseYear"));
            return s;
        });
        // An empty SalesTermDO when the lead has no row or the query failed.
        return t == null ? new SalesTermDO() : t;
    }

    /**
     * key is the lead's PropId, or its time stamp while it has none.
     */
    public ArrayList<AccessoriesDo> getSaleAccessories(String key) {
        // Lines in the order they were stored.
        return query("SELECT * FROM " + TABLE_ACCESSORIES + " WHERE NpccId = ? ORDER BY rowid", args(key),
                SalesmanDA::readAccessory);
    }

    /**
     * The order lines an invoice is raised on, the tractor and implement lines included.
     */
    public ArrayList<AccessoriesDo> getSaleInvoiceAccessories(String propId) {
        // The same rows as getSaleAccessories.
        return getSaleAccessories(propId);
    }

    public ArrayList<AccessoriesDo> getSaleOfflineAccessories(String npccTimeStamp) {
        // Keyed by the order's time stamp only.
        return query("SELECT * FROM " + TABLE_OFFLINE_ACCESSORIES + " WHERE NpccId = ? ORDER BY rowid",
                args(npccTimeStamp), SalesmanDA::readAccessory);
    }

    public void deleteAccessories(final String key) {
        // Removes every line of the lead.
        write(db -> exec(db, "DELETE FROM " + TABLE_ACCESSORIES + " WHERE NpccId = ?", key));
    }

    // ---------------------------------------------------------------- sale order images

    public void insertSaleOrderImage(final String propId, final DistrictsDO image, final String saleOrderId) {
        // Appends an image row; nothing is replaced.
        write(db -> insert(db, TABLE_SO_IMAGES, IMAGE_COLUMNS, new Object[]{propId, saleOrderId, image.Id, image.Type,
                image.Name, image.ImgPath, image.FilePath}));
    }

    /**
     * type is the image kind: 1 Aadhaar, 3 driving licence, 4 tractor.
     */
    public void deleteSaleOrderImage(final String propId, final int type) {
        // Removes every image of that kind for the lead.
        write(db -> exec(db, "DELETE FROM " + TABLE_SO_IMAGES + " WHERE PropId = ? AND Type = ?", propId,
                String.valueOf(type)));
    }

    /**
     * orderKey is the offline order's time stamp, or the lead's PropId when it has none.
     */
    public void insertSaleOrderOfflineImage(final String orderKey, final DistrictsDO image, final String saleOrderId) {
        // Appends an offline image row; nothing is replaced.
        write(db -> insert(db, TABLE_SO_OFFLINE_IMAGES, OFFLINE_IMAGE_COLUMNS, new Object[]{orderKey, saleOrderId,
                image.Id, image.Type, image.Name, image.ImgPath, image.FilePath}));
    }

    public void deleteSaleOrderOfflineImage(final String orderKey, final int type) {
        // Removes every offline image of that kind for the order.
        write(db -> exec(db, "DELETE FROM " + TABLE_SO_OFFLINE_IMAGES + " WHERE OrderKey = ? AND Type = ?", orderKey,
                String.valueOf(type)));
    }

    public ArrayList<DistrictsDO> getSalesTermImages(String propId, String type) {
        // Images of one kind for the lead, in stored order.
        return query("SELECT * FROM " + TABLE_SO_IMAGES + " WHERE PropId = ? AND Type = ? ORDER BY rowid",
                args(propId, type), SalesmanDA::readDistrict);
    }

    /**
     * Removes one image of the lead by its file id.
     */
    public void deleteSalesTermImages(final String propId, final String imageId) {
        // imageId is turned into an int by StringUtils.getInt and bound as an integer.
        write(db -> exec(db, "DELETE FROM " + TABLE_SO_IMAGES + " WHERE PropId = ? AND Id = ?", propId,
                StringUtils.getInt(imageId)));
    }

    // ---------------------------------------------------------------- allotment

    /**
     * Stores the tractor allotted to a lead and moves the lead to SL76. db is an open database to
     * write into, or null to open one.
     */
    public void insertTractorDetails(SQLiteDatabase db, final TractorDo t, final String saleOrderId,
                                     final String npccId, final String allotmentId) {
        if (t == null) {
            return;
        }
        // The same work runs either in its own transaction or inside the caller's.
        DbWork work = d -> {
            writeAllotment(d, npccId, allotmentId, t.ChasisNo, t.ModelNo, t.EngineNo, t.TractorColor, t.ModelId,
                    t.fmDetails.getMachinerySerialNumber(), t.fmDetails.getMachineryModelName(),
                    t.fmDetails.getMachineryModelID(), t.fmDetails.getMachineryColor());
            // AllotmentDate takes t.AllotmentDate, or today's date when it is empty or null.
            // SalesOrderId keeps the stored value when saleOrderId converts to 0. NpccStatus moves
            // to SL76 only from an empty, NPCC, SL74 or SL76 stage, so a lead further on keeps its
            // status.
            exec(d, "UPDATE " + TABLE_NPCC + " SET AllotmentId = ?, AllotmentDate = COALESCE(NULLIF(?,''), ?),"
                            + " SalesOrderId = COALESCE(NULLIF(?,0), SalesOrderId), NpccStatus = CASE WHEN"
                            + " ifnull(NpccStatus,'') IN ('','NPCC','SL74','SL76') THEN 'SL76' ELSE NpccStatus END"
                            + " WHERE PropId = ?", StringUtils.getInt(allotmentId), t.AllotmentDate,
                    CalendarUtils.getCurrentDate(), StringUtils.getInt(saleOrderId), StringUtils.getInt(npccId));
        };
        // Without a database the work gets its own lock and transaction through write.
        if (db == null) {
            write(work);
        } else {
            try {
                // With the caller's database, errors are printed and not passed on, so they do not
                // roll back the caller's transaction; this method neither locks nor closes that
                // database.
                work.run(db);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The allotted tractor of a lead, null when none is stored.
     */
    public TractorDo getTractorDetails(int npccId) {
        // NpccId is bound as text and matched against the stored key.
        return first("SELECT * FROM " + TABLE_ALLOTMENT + " WHERE NpccId = ?", args(npccId), c -> {
            TractorDo t = new TractorDo();
            t.ChasisNo = text(c, "ChasisNo");
            t.ModelNo = text(c, "ModelNo");
            t.EngineNo = text(c, "EngineNo");
            t.TractorColor = text(c, "TractorColor");
            t.ModelId = text(c, "ModelId");
            t.AllotmentId = text(c, "AllotmentId");
            t.fmDetails.setMachinerySerialNumber(text(c, "MachinerySrNo"));
            t.fmDetails.setMachineryModelName(text(c, "MachineryModelName"));
            t.fmDetails.setMachineryModelID(text(c, "MachineryModelID"));
            t.fmDetails.setMachineryColor(text(c, "MachineryModelColor"));
            return t;
        });
    }

    // ---------------------------------------------------------------- delivery challan

    /**
     * The stored challan of a lead with its checklist ids and images; empty when none is stored.
     */
    public DeliveryChallanDO getDeliveryChallanDetails(String npccId) {
        // Three reads, each opening and closing the database in turn.
        DeliveryChallanDO d = first("SELECT * FROM " + TABLE_DC_DETAILS + " WHERE NpccId = ?", args(npccId),
                SalesmanDA::readDeliveryChallan);
        // No stored row gives an empty challan carrying only the lead key, so callers never get
        // null.
        if (d == null) {
            d = new DeliveryChallanDO();
            d.NpccId = npccId;
        }
        // Checklist entries carry only CheckListId and DCCheckListId.
        d.arrCheckListId.addAll(query("SELECT * FROM " + TABLE_DC_CHECKLIST + " WHERE NpccId = ? ORDER BY rowid",
                args(npccId), c -> {
                    DistrictsDO item = new DistrictsDO();
                    item.Id = number(c, "CheckListId");
                    item.DCCheckListId = number(c, "DCCheckListId");
                    return item;
                }));
        // Images come back through readDistrict.
        d.arrImgPaths.addAll(query("SELECT * FROM " + TABLE_DC_IMAGES + " WHERE NpccId = ? ORDER BY rowid",
                args(npccId), SalesmanDA::readDistrict));
        return d;
    }

    /**
     * Stores a challan (a trade-plate one) with its checklist.
     */
    public void insertDeliveryChallanDetails(final DeliveryChallanDO dc, final String npccId) {
        // Stored images of the lead are left as they are.
        write(db -> writeDeliveryChallan(db, npccId, dc, false));
    }

    /**
     * Stores a challan with its checklist and images.
     */
    public void insertDeliveryChallanDetails(final DeliveryChallanDO dc, final ArrayList<DistrictsDO> images,
                                             final String npccId) {
        write(db -> {
            writeDeliveryChallan(db, npccId, dc, false);
            // A null image list clears the stored images.
            writeDcImages(db, npccId, images == null ? new ArrayList<DistrictsDO>() : images);
        });
    }

    /**
     * Stores a challan saved without a connection, flagged offline until the server has it.
     */
    public void insertOfflineDeliveryChallanDetails(final DeliveryChallanDO dc, final String npccId) {
        // IsOffline is stored as 'Y'.
        write(db -> writeDeliveryChallan(db, npccId, dc, true));
    }

    /**
     * Records the challan the server saved on its lead (moving it to SL81) and on the stored
     * challan, which stops being offline.
     */
    public void updateDeliveryChallan(final DeliveryChallanDO dc, final int npccId, final String saleOrderId) {
        write(db -> {
            // DeliveryChallanDate takes the challan date or today; sync id, trade-plate flag,
            // name, address and Aadhaar keep the stored value when the new one is empty.
            // NpccStatus becomes SL81 only from an earlier stage or SL81 itself. The lead is
            // matched by PropId as a number.
            exec(db, "UPDATE " + TABLE_NPCC + " SET DeliveryChallanId = ?, DeliveryChallanCode = ?,"
                            + " DeliveryChallanDate = COALESCE(NULLIF(?,''), ?), DeliveryChallanSyncId = COALESCE(NULLIF(?,''),"
                            + " DeliveryChallanSyncId), IsTradePlate = COALESCE(NULLIF(?,''), IsTradePlate),"
                            + " CustomerName = COALESCE(NULLIF(?,''), CustomerName), Address = COALESCE(NULLIF(?,''), Address),"
                            + " AadharNumber = COALESCE(NULLIF(?,''), AadharNumber), NpccStatus = CASE WHEN"
                            + " ifnull(NpccStatus,'') IN ('','NPCC','SL74','SL76','SL81') THEN 'SL81' ELSE NpccStatus END"
                            + " WHERE PropId = ?", dc.DeliveryId, dc.DeliveryCode, dc.DeliveryDate,
                    CalendarUtils.getCurrentDate(), dc.SyncId, dc.IsTradePlate, dc.CustomerName, dc.CustomerAddress,
                    dc.AadharNumber, npccId);
            // The details row is matched by the key as text; when no challan row is stored this
            // update changes nothing and none is added.
            exec(db, "UPDATE " + TABLE_DC_DETAILS + " SET DeliveryId = ?, DeliveryCode = ?, DeliveryDate = ?,"
                            + " SaleOrderId = ?, IsOffline = 'N' WHERE NpccId = ?", dc.DeliveryId, dc.DeliveryCode,
                    dc.DeliveryDate, saleOrderId, String.valueOf(npccId));
        });
    }

    /**
     * Replaces the stored challan images of a lead with this list.
     */
    public void updateDeliveryChallanImgPaths(final ArrayList<DistrictsDO> images, final String npccId) {
        // A null list clears every challan image of the lead.
        write(db -> writeDcImages(db, npccId, images == null ? new ArrayList<DistrictsDO>() : images));
    }
}
