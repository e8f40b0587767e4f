/*
 * Reads reference lists (order types, suppliers, transport options, supply lines, customer types
 * and loyalty schemes) and spare materials from a local SQLite database. It copies each row into a
 * plain data object, and it can also update a material's stock. Each method opens its own
 * connection through DatabaseHelper.openDataBase and runs its query inside a block synchronized on
 * the string "Lock". It then closes the cursor and the database in finally. Failures are printed
 * and swallowed: list readers return what they built so far, getSupplyLineId returns 0 and
 * updateStock returns false. Only constant table names are kept between calls, so no call order is
 * needed.
 */
package com.velmera.swaraj.cdms.dataaccesslayer;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.velmera.swaraj.cdms.databaseaccess.DatabaseHelper;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.LoyaltyDo;
import com.velmera.swaraj.cdms.objects.MaterialsDO;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.util.ArrayList;

public class StoreManagerDA {

    /**
     * The table names are concatenated directly into the SQL text, so renaming one changes every
     * query that uses it; none of them are reassigned.
     */
    private String TABLE_SPARE_ORDERTYPES = "tbl_spare_order_types";
    private String TABLE_SPARE_SUPPLIERES = "tbl_spare_suppliers";
    private String TABLE_MATERIALS = "tbl_materials";
    private String TABLE_SPARE_TRANSPORT_OPTIONS = "tbl_spare_transport_options";
    private String TABLE_CUSTOMER_TYPES = "tbl_customer_types";
    private String TABLE_LOYALTY_LIST = "tbl_loyalty_list";
    private String TABLE_SPARE_SUPPLY_LIST = "tbl_spare_supplylines";

    /**
     * These are the machinery counterparts of the order-type, supplier and transport-option
     * tables. The readers pick one of each pair with their isMachinery flag; for example,
     * getSpareSuppliers(true) reads tbl_spare_suppliers_machinery.
     */
    private String TABLE_FM_SPARE_ORDERTYPES = "tbl_spare_order_types_machinery";
    private String TABLE_FM_SPARE_SUPPLIERES = "tbl_spare_suppliers_machinery";
    private String TABLE_FM_SPARE_TRANSPORT_OPTIONS = "tbl_spare_transport_options_machinery";

    /**
     * Returns every order type sorted by Id, with no IsActive filter. An empty table or a failed
     * query yields an empty list, never null.
     */
    public ArrayList<DistrictsDO> getSpareOrderTypes(boolean isMachinery) {
        ArrayList<DistrictsDO> dataList = new ArrayList<DistrictsDO>();
        // The literal "Lock" is interned by the JVM, so every method here, and any other code
        // synchronizing on the same literal, waits on one shared monitor. Open, query and close
        // therefore never interleave across threads.
        synchronized ("Lock") {
            SQLiteDatabase db = null;
            Cursor c = null;
            try {
                db = DatabaseHelper.openDataBase();

                // DISTINCT drops only rows that are identical in all four columns; two rows that
                // share an Id but differ in Name both survive.
                String sql = "SELECT distinct Id,Code,Name,IsActive FROM " +
                        (isMachinery ? TABLE_FM_SPARE_ORDERTYPES : TABLE_SPARE_ORDERTYPES) + " order by Id";

                c = db.rawQuery(sql, null);
                // moveToFirst returns false on an empty result, so the do-while body never runs on
                // a cursor with no row.
                if (c.moveToFirst()) {
                    do {
                        DistrictsDO states = new DistrictsDO();
                        // Column indexes follow the SELECT order (0 Id, 1 Code, 2 Name, 3
                        // IsActive), so reordering the select list means changing these indexes
                        // too.
                        states.Id = c.getInt(0);
                        states.Code = c.getString(1);
                        states.Name = c.getString(2);
                        states.IsActive = c.getString(3);
                        dataList.add(states);
                    } while (c.moveToNext());

                    // Closing here releases the cursor as soon as the rows are copied; the
                    // isClosed check in finally then keeps it from being closed a second time.
                    if (c != null && !c.isClosed()) {
                        c.close();
                    }
                }

            } catch (Exception ex) {
                // The exception is only printed. Because dataList was created outside the try,
                // rows added before the failure are still returned; a fault on the third row
                // leaves two entries.
                ex.printStackTrace();
            } finally {
                // This runs on success and failure alike, and it closes the cursor before the
                // database that produced it.
                if (c != null && !c.isClosed()) {
                    c.close();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
        return dataList;
    }

    /**
     * Uses the same mapping and ordering as getSpareOrderTypes, reading whichever supplier table
     * isMachinery selects; inactive suppliers are included.
     */
    public ArrayList<DistrictsDO> getSpareSuppliers(boolean isMachinery) {
        ArrayList<DistrictsDO> dataList = new ArrayList<DistrictsDO>();
        synchronized ("Lock") {
            SQLiteDatabase db = null;
            Cursor c = null;
            try {
                db = DatabaseHelper.openDataBase();

                String sql = "SELECT distinct Id,Code,Name,IsActive FROM " +
                        (isMachinery ? TABLE_FM_SPARE_SUPPLIERES : TABLE_SPARE_SUPPLIERES) + " order by Id";

                c = db.rawQuery(sql, null);
                if (c.moveToFirst()) {
                    do {
                        DistrictsDO states = new DistrictsDO();
                        states.Id = c.getInt(0);
                        states.Code = c.getString(1);
                        states.Name = c.getString(2);
                        states.IsActive = c.getString(3);
                        dataList.add(states);
                    } while (c.moveToNext());

                    if (c != null && !c.isClosed()) {
                        c.close();
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (c != null && !c.isClosed()) {
                    c.close();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
        return dataList;
    }

    /**
     * Unlike order types and suppliers, only active transport options are returned.
     */
    public ArrayList<DistrictsDO> getSpareTransportOptions(boolean isMachinery) {
        ArrayList<DistrictsDO> dataList = new ArrayList<DistrictsDO>();
        synchronized ("Lock") {
            SQLiteDatabase db = null;
            Cursor c = null;

            try {
                db = DatabaseHelper.openDataBase();

                // COLLATE NOCASE on the comparison lets a lowercase 'y' pass the filter as well as
                // 'Y'.
                String sql = "SELECT distinct Id,Code,Name,IsActive FROM " +
                        (isMachinery ? TABLE_FM_SPARE_TRANSPORT_OPTIONS : TABLE_SPARE_TRANSPORT_OPTIONS) +
                        " where IsActive = 'Y' COLLATE NOCASE order by Id";

                c = db.rawQuery(sql, null);
                if (c.moveToFirst()) {
                    do {
                        DistrictsDO states = new DistrictsDO();
                        states.Id = c.getInt(0);
                        states.Code = c.getString(1);
                        states.Name = c.getString(2);
                        states.IsActive = c.getString(3);
                        dataList.add(states);
                    } while (c.moveToNext());
                    if (c != null && !c.isClosed()) {
                        c.close();
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (c != null && !c.isClosed()) {
                    c.close();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
        return dataList;
    }

    /**
     * Filters on IsActive = 'Y' with the default binary collation, so a row holding 'y' is left
     * out. With no ORDER BY, the row order is whatever SQLite returns.
     */
    public ArrayList<DistrictsDO> getSpareSupplyLines() {
        ArrayList<DistrictsDO> dataList = new ArrayList<DistrictsDO>();
        synchronized ("Lock") {
            SQLiteDatabase db = null;
            Cursor c = null;
            try {
                db = DatabaseHelper.openDataBase();
                String sql = "SELECT distinct Id,Code,Name,IsActive FROM " + TABLE_SPARE_SUPPLY_LIST +
                        " where IsActive = 'Y'";

                c = db.rawQuery(sql, null);
                if (c.moveToFirst()) {
                    do {
                        DistrictsDO states = new DistrictsDO();
                        states.Id = c.getInt(0);
                        states.Code = c.getString(1);
                        states.Name = c.getString(2);
                        states.IsActive = c.getString(3);
                        dataList.add(states);
                    } while (c.moveToNext());
                    if (c != null && !c.isClosed()) {
                        c.close();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (c != null && !c.isClosed()) {
                    c.close();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
        return dataList;
    }

    /**
     * Returns materials of Materialtype_Id 5 whose SupplierId equals the given supply line id. The
     * int is appended to the SQL text, so for 12 the clause reads "SupplierId = 12".
     */
    public ArrayList<MaterialsDO> getAllSpareMaterialsBySupplyLineID(int fmSpareSupplyLineID) {
        ArrayList<MaterialsDO> dataList = new ArrayList<MaterialsDO>();
        synchronized ("Lock") {
            SQLiteDatabase db = null;
            Cursor c = null;
            try {
                String sql = "SELECT Id,ClassificationId,Code,Description,Name," +
                        "Materialtype_Id,ModelId,IsActive,SupplierId,NDP,SellPrice,MRP,Stock,SupplierName,HSNCode,TaxPercent," +
                        "MinOrderQty FROM " + TABLE_MATERIALS +
                        " where Materialtype_Id = 5 and SupplierId = " + fmSpareSupplyLineID;

                db = DatabaseHelper.openDataBase();
                c = db.rawQuery(sql, null);
                if (c.moveToFirst()) {
                    do {
                        MaterialsDO materials = new MaterialsDO();
                        // Indexes 0 to 16 follow the seventeen-column select list. Prices, stock,
                        // tax and HSN code are read as strings, while Id, ClassificationId,
                        // Materialtype_Id, SupplierId and MinOrderQty are read as ints.
                        materials.Id = c.getInt(0);
                        materials.ClassificationId = c.getInt(1);
                        materials.Code = c.getString(2);
                        materials.Description = c.getString(3);
                        materials.Name = c.getString(4);
                        materials.Materialtype_Id = c.getInt(5);
                        materials.ModelId = c.getString(6);
                        materials.IsActive = c.getString(7);
                        materials.SupplierId = c.getInt(8);
                        materials.NDP = c.getString(9);
                        materials.SellPrice = c.getString(10);
                        materials.MRP = c.getString(11);
                        materials.Stock = c.getString(12);
                        materials.SupplierName = c.getString(13);
                        materials.HSNCode = c.getString(14);
                        materials.TaxPercent = c.getString(15);
                        materials.MinOrderQty = c.getInt(16);
                        dataList.add(materials);
                    } while (c.moveToNext());
                    if (c != null && !c.isClosed()) {
                        c.close();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (c != null && !c.isClosed()) {
                    c.close();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
        return dataList;
    }

    /**
     * Uses the same column mapping as getAllSpareMaterialsBySupplyLineID but has no WHERE clause.
     * Every material of every type and supplier is returned, inactive ones included.
     */
    public ArrayList<MaterialsDO> getAllSpareMaterials() {
        ArrayList<MaterialsDO> dataList = new ArrayList<MaterialsDO>();
        synchronized ("Lock") {
            SQLiteDatabase db = null;
            Cursor c = null;
            try {
                String sql = "SELECT Id,ClassificationId,Code,Description,Name," +
                        "Materialtype_Id,ModelId,IsActive,SupplierId,NDP,SellPrice,MRP,Stock,SupplierName,HSNCode,TaxPercent," +
                        "MinOrderQty FROM " + TABLE_MATERIALS;

                db = DatabaseHelper.openDataBase();
                c = db.rawQuery(sql, null);
                if (c.moveToFirst()) {
                    do {
                        MaterialsDO materials = new MaterialsDO();
                        materials.Id = c.getInt(0);
                        materials.ClassificationId = c.getInt(1);
                        materials.Code = c.getString(2);
                        materials.Description = c.getString(3);
                        materials.Name = c.getString(4);
                        materials.Materialtype_Id = c.getInt(5);
                        materials.ModelId = c.getString(6);
                        materials.IsActive = c.getString(7);
                        materials.SupplierId = c.getInt(8);
                        materials.NDP = c.getString(9);
                        materials.SellPrice = c.getString(10);
                        materials.MRP = c.getString(11);
                        materials.Stock = c.getString(12);
                        materials.SupplierName = c.getString(13);
                        materials.HSNCode = c.getString(14);
                        materials.TaxPercent = c.getString(15);
                        materials.MinOrderQty = c.getInt(16);
                        dataList.add(materials);
                    } while (c.moveToNext());
                    if (c != null && !c.isClosed()) {
                        c.close();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (c != null && !c.isClosed()) {
                    c.close();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
        return dataList;
    }

    /**
     * Looks up the supply line whose Code is the text '99'.
     */
    public int getSupplyLineId() {
        int id = 0;
        synchronized ("Lock") {
            SQLiteDatabase db = null;
            Cursor c = null;
            try {
                String sql = "SELECT Id FROM " + TABLE_SPARE_SUPPLY_LIST + " where Code = '99'";
                db = DatabaseHelper.openDataBase();
                c = db.rawQuery(sql, null);
                // Each iteration overwrites id, so when several rows match, the Id of the last row
                // returned wins. With no match or an exception, the initial 0 is returned.
                if (c.moveToFirst()) {
                    do {
                        id = c.getInt(0);
                    } while (c.moveToNext());
                    if (c != null && !c.isClosed()) {
                        c.close();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (c != null && !c.isClosed()) {
                    c.close();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
        return id;
    }

    /**
     * Sets the Stock column of the material with the given Id, but only after checking that such a
     * row exists.
     */
    public boolean updateStock(int id, String stock) {
        synchronized ("Lock") {
            SQLiteDatabase db = null;
            try {
                db = DatabaseHelper.openDataBase();

                SQLiteStatement objSqLiteStatement;
                String  sql = "SELECT COUNT(*) from "+TABLE_MATERIALS+" WHERE Id = ?";
                // Both statements are compiled on the same connection before either is bound.
                objSqLiteStatement = db.compileStatement(sql);

                sql = "UPDATE "+TABLE_MATERIALS+" SET Stock = ? WHERE Id = ?";
                SQLiteStatement objSQLiteStatementUpdate = db.compileStatement(sql);

                // The id is bound as text. The count query runs first, so the update executes only
                // when at least one row has that Id.
                objSqLiteStatement.bindString(1, "" + id);
                long count = objSqLiteStatement.simpleQueryForLong();
                // Only update when the material exists
                if (count > 0) {
                    objSQLiteStatementUpdate.bindString(1, stock);
                    objSQLiteStatementUpdate.bindString(2, "" + id);
                    objSQLiteStatementUpdate.execute();
                    LogUtils.errorLog("Data Updated", "Table updated");
                }
                // true means no exception occurred, not that a row changed; an Id with no matching
                // row still returns true.
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
                // Any failure while compiling, counting or updating returns false, and the
                // database is still closed by finally.
                return false;
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }


    /**
     * Returns customer types sorted by Id with no IsActive filter, using the same four-column
     * mapping as the other reference lists.
     */
    public ArrayList<DistrictsDO> getCustomerTypes() {
        ArrayList<DistrictsDO> dataList = new ArrayList<DistrictsDO>();
        synchronized ("Lock") {
            SQLiteDatabase db = null;
            Cursor c = null;
            try {
                db = DatabaseHelper.openDataBase();

                String sql = "SELECT distinct Id,Code,Name,IsActive FROM " + TABLE_CUSTOMER_TYPES
                        + " order by Id";

                c = db.rawQuery(sql, null);
                if (c.moveToFirst()) {
                    do {
                        DistrictsDO states = new DistrictsDO();
                        states.Id = c.getInt(0);
                        states.Code = c.getString(1);
                        states.Name = c.getString(2);
                        states.IsActive = c.getString(3);
                        dataList.add(states);
                    } while (c.moveToNext());

                    if (c != null && !c.isClosed()) {
                        c.close();
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (c != null && !c.isClosed()) {
                    c.close();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
        return dataList;
    }

    /**
     * Returns loyalty schemes sorted by Id. Discount bounds and value come back as strings, so
     * callers must parse them before doing arithmetic.
     */
    public ArrayList<LoyaltyDo> getLoyaltyList() {
        ArrayList<LoyaltyDo> dataList = new ArrayList<LoyaltyDo>();
        synchronized ("Lock") {
            SQLiteDatabase db = null;
            Cursor c = null;
            try {
                db = DatabaseHelper.openDataBase();

                String sql = "SELECT distinct Id,Code,Name,DiscountType,DiscountMin,DiscountMax,IsActive,DiscountValue" +
                        " FROM " + TABLE_LOYALTY_LIST + " order by Id";

                c = db.rawQuery(sql, null);
                if (c.moveToFirst()) {
                    do {
                        LoyaltyDo ld = new LoyaltyDo();
                        // Indexes follow the eight-column select list, so IsActive sits at 6 and
                        // DiscountValue last at 7, after the three discount fields.
                        ld.Id = c.getInt(0);
                        ld.Code = c.getString(1);
                        ld.Name = c.getString(2);
                        ld.DiscountType = c.getString(3);
                        ld.DiscountMin = c.getString(4);
                        ld.DiscountMax = c.getString(5);
                        ld.IsActive = c.getString(6);
                        ld.DiscountValue = c.getString(7);
                        dataList.add(ld);
                    } while (c.moveToNext());

                    if (c != null && !c.isClosed()) {
                        c.close();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (c != null && !c.isClosed()) {
                    c.close();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
        // The list is empty when the table has no rows or when the query failed before the first
        // row was copied.
        return dataList;
    }

}
