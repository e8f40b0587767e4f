/*
 * Manages one SQLite file for the app. createDataBase copies a bundled asset into
 * AppConstants.DATABASE_PATH when checkDataBase cannot open a file there. Load does a similar copy
 * from an installed package archive into the app's private files. Queries go through the static
 * get, which reopens the shared static _database handle, turns every cursor row into an array of
 * DictionaryEntry key/value pairs, and closes the handle again. onUpgrade walks version steps up
 * to 5, dropping and recreating tables inside one transaction per step. Because _database is
 * static and shared, get is synchronized, and a caller of openDataBase should expect any earlier
 * handle to be closed.
 */
package com.velmera.swaraj.cdms.databaseaccess;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.velmera.swaraj.cdms.constants.AppConstants;
import com.velmera.swaraj.cdms.constants.Config;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * SQlite database Helper to connect with database
 * 
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Name of the file that openDataBase opens under AppConstants.DATABASE_PATH; checkDataBase and
     * copyDataBase spell the same name as a literal, so the two must be kept equal.
     */
    public static String DATABASE_NAME = "swaraj.sqlite";
    private final Context myContext;
    /**
     * Shared handle for all static query methods; openDataBase replaces it and get closes it after
     * every query, so no caller should keep a reference across calls.
     */
    public static SQLiteDatabase _database;

    public DatabaseHelper(Context context) {
        // Schema version 5 makes SQLiteOpenHelper call onUpgrade for a database stamped with a
        // lower version when it is opened through this helper; null selects the default cursor
        // factory.
        super(context, DATABASE_NAME, null, 5);
        this.myContext = context;
    }

    /**
     * Copies only when no database opens at the target path, so an existing file, with any rows
     * written into it, is never overwritten; copy errors propagate to the caller.
     */
    public void createDataBase() throws Exception {
        boolean dbExist = checkDataBase();

        if (dbExist) {
            // do nothing - database already exist
        } else {
            // Copy the bundled database from the assets into the database path
            try {
                copyDataBase();

            } catch (Exception e) {
                throw e;
            }
        }
    }

    /**
     * Delete a database
     */
    public void deleteDatabase() {
        try {
            // Deletes the file by name through the Context; any failure is ignored, so the caller
            // gets no signal.
            myContext.deleteDatabase(DATABASE_NAME);
        } catch (Exception excpetion) {
        }
    }

    /**
     * Check if the database already exist to avoid re-copying the file each
     * time you open the application.
     * 
     * @return true if it exists, false if it doesn't
     */
    public boolean checkDataBase() {
        SQLiteDatabase checkDB = null;
        try {
            // Opening read-write fails with SQLiteException when the file is missing or cannot be
            // opened, which leaves checkDB null.
            checkDB = SQLiteDatabase.openDatabase(AppConstants.DATABASE_PATH + "swaraj.sqlite", null,
                    SQLiteDatabase.OPEN_READWRITE);
        } catch (SQLiteException e) {
            // database doesn't exist yet.
        }
        if (checkDB != null) {
            // The probe handle is closed at once so it does not hold the file while copyDataBase
            // or openDataBase run.
            checkDB.close();
        }
        return checkDB != null ? true : false;
    }

    /**
     * Copies your database from your local assets-folder to the database
     * path in the system folder, from where it can be accessed and
     * handled. This is done by transferring bytestream.
     * */
    public void copyDataBase() throws IOException {
        // Open your local db as the input stream
        InputStream myInput = myContext.getAssets().open(Config.getInstance().getDBName());
        // Path to the target db
        String outFileName = AppConstants.DATABASE_PATH + "swaraj.sqlite";

        // Open the target db as the output stream
        OutputStream myOutput = null;
        try {
            // Creates or truncates the target file; the directory at DATABASE_PATH must already
            // exist, or this throws FileNotFoundException.
            myOutput = new FileOutputStream(outFileName);

            // transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[2048];
            int length;
            // read returns -1 at end of stream, and the loop also stops on a zero-length read;
            // each chunk is at most 2048 bytes, so a 5000-byte asset is written as 2048, 2048 and
            // 904.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            // Close the streams
            myOutput.flush();
            myOutput.close();
            myInput.close();
        } finally {
            // Runs on every path, so a failed read or write still releases both streams; closing a
            // stream that the normal path already closed has no further effect.
            closeQuietly(myOutput);
            closeQuietly(myInput);
        }
    }

    /**
     * Closes a stream if present and ignores IOException, so cleanup in finally blocks cannot
     * replace the original exception.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Creates no tables; the tables in a copied asset file are kept as they are, and only
     * onUpgrade changes the schema.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Applies each step from oldVersion up to newVersion - 1 in order; for example, old 3 and
        // new 5 run case 3 then case 4, and old 1 runs all four cases. Steps without a case do
        // nothing.
        for (int i = oldVersion; i < newVersion; i++) {
            switch (i) {

                case 1:
                    try {

                        // Each step runs in its own transaction: the drops and creates are
                        // committed together only if setTransactionSuccessful is reached.
                        db.beginTransaction();

                        // Dropping first makes the step repeatable, since rerunning it leaves the
                        // same empty tables, but it discards any rows these tables held.
                        db.execSQL("DROP TABLE IF EXISTS tbl_oflline_sale_order");

                        db.execSQL("DROP TABLE IF EXISTS tbl_sale_order_details");

                        //New Creation

                        db.execSQL("CREATE TABLE tbl_sale_order_details ('NpccId' VARCHAR, 'SaleOrderId' VARCHAR, 'TractorAmount' VARCHAR, 'TotalAmount' VARCHAR, 'ExchangeBrandName' VARCHAR, 'ExchangeBrandId' VARCHAR, 'ExchangeAmount' VARCHAR, 'PurchaseYear' VARCHAR, " +
                                " 'ExchangedTractorName' VARCHAR, 'ExchangedTractorId' VARCHAR, 'ExchangedTractorOther' VARCHAR)");

                        db.execSQL("CREATE TABLE tbl_oflline_sale_order ('SaleOrderId' VARCHAR, 'PropId' INTEGER, 'NpccTimeStamp' VARCHAR, 'PaymentModeId' INTEGER, 'FinanceInstitutionVillageId' VARCHAR, 'FinanceSchemeId' VARCHAR, " +
                                "'FinanceInstitutionId' VARCHAR, 'Amount' VARCHAR, 'DelveryDate' VARCHAR, 'ExpectedPaymentDate' VARCHAR, 'MarginAmount' VARCHAR, 'ExchangeModelId' VARCHAR, 'ExchangeAmount' VARCHAR, 'ExchangeModelYear' INTEGER, " +
                                "'Name' VARCHAR, 'Address' VARCHAR, 'DistrictId' INTEGER, 'TehsilId' INTEGER, 'VillageId' INTEGER, 'BlockId' INTEGER, 'PostId' INTEGER, 'AadharNumber' VARCHAR, 'CustomerAddress' VARCHAR, 'SaleOrderTimeStamp' VARCHAR, " +
                                "'IntrestedModelId' VARCHAR, 'Pincode' VARCHAR, " +
                                " 'ExchangedTractorName' VARCHAR, 'ExchangedTractorId' VARCHAR, 'ExchangedTractorOther' VARCHAR)");

                        db.setTransactionSuccessful();

                    } catch (Exception e) {

                        // The error is printed and rethrown, so the upgrade stops here.
                        e.printStackTrace();
                        throw new RuntimeException(e);
                    } finally {
                        // endTransaction always runs; without setTransactionSuccessful it rolls
                        // back the drops and creates of this step.
                        db.endTransaction();
                    }

                    break;

                // Rebuilds the same two sale-order tables with the same definitions as case 1, so
                // a database at version 2 ends with the same schema as one coming from version 1.
                case 2:

                    try {

                        db.beginTransaction();

                        db.execSQL("DROP TABLE IF EXISTS tbl_oflline_sale_order");

                        db.execSQL("DROP TABLE IF EXISTS tbl_sale_order_details");

                        //New Creation

                        db.execSQL("CREATE TABLE tbl_sale_order_details ('NpccId' VARCHAR, 'SaleOrderId' VARCHAR, 'TractorAmount' VARCHAR, 'TotalAmount' VARCHAR, 'ExchangeBrandName' VARCHAR, 'ExchangeBrandId' VARCHAR, 'ExchangeAmount' VARCHAR, 'PurchaseYear' VARCHAR, " +
                                " 'ExchangedTractorName' VARCHAR, 'ExchangedTractorId' VARCHAR, 'ExchangedTractorOther' VARCHAR)");

                        db.execSQL("CREATE TABLE tbl_oflline_sale_order ('SaleOrderId' VARCHAR, 'PropId' INTEGER, 'NpccTimeStamp' VARCHAR, 'PaymentModeId' INTEGER, 'FinanceInstitutionVillageId' VARCHAR, 'FinanceSchemeId' VARCHAR, " +
                                "'FinanceInstitutionId' VARCHAR, 'Amount' VARCHAR, 'DelveryDate' VARCHAR, 'ExpectedPaymentDate' VARCHAR, 'MarginAmount' VARCHAR, 'ExchangeModelId' VARCHAR, 'ExchangeAmount' VARCHAR, 'ExchangeModelYear' INTEGER, " +
                                "'Name' VARCHAR, 'Address' VARCHAR, 'DistrictId' INTEGER, 'TehsilId' INTEGER, 'VillageId' INTEGER, 'BlockId' INTEGER, 'PostId' INTEGER, 'AadharNumber' VARCHAR, 'CustomerAddress' VARCHAR, 'SaleOrderTimeStamp' VARCHAR, " +
                                "'IntrestedModelId' VARCHAR, 'Pincode' VARCHAR, " +
                                " 'ExchangedTractorName' VARCHAR, 'ExchangedTractorId' VARCHAR, 'ExchangedTractorOther' VARCHAR)");

                        db.setTransactionSuccessful();
                    } catch (Exception e) {

                        e.printStackTrace();
                        throw new RuntimeException(e);
                    } finally {
                        db.endTransaction();
                    }
                    break;

                // Adds the complaint lookup tables; it touches no sale-order table, so their rows
                // survive this step.
                case 3:

                    try {

                        db.beginTransaction();

                        db.execSQL("DROP TABLE IF EXISTS tbl_oem_complaints_make");

                        db.execSQL("DROP TABLE IF EXISTS tbl_oem_complaints_complaint_part");

                        db.execSQL("DROP TABLE IF EXISTS tbl_oem_complaints_supplier_part_mapping");

                        db.execSQL("DROP TABLE IF EXISTS tbl_oem_complaints_customer_complaint");

                        db.execSQL("DROP TABLE IF EXISTS tbl_oem_complaints_dealer_observation");

                        //New Creation

                        db.execSQL("CREATE TABLE tbl_oem_complaints_make ('Id' INTEGER, 'Name' VARCHAR, 'IsActive' VARCHAR)");

                        db.execSQL("CREATE TABLE tbl_oem_complaints_complaint_part ('Id' INTEGER, 'Name' VARCHAR, 'IsActive' VARCHAR)");

                        db.execSQL("CREATE TABLE tbl_oem_complaints_supplier_part_mapping ('Id' INTEGER, 'ComplaintPartId' INTEGER, 'SupplierId' INTEGER)");

                        db.execSQL("CREATE TABLE tbl_oem_complaints_customer_complaint ('Id' INTEGER, 'Name' VARCHAR, 'IsActive' VARCHAR, 'PartId' INTEGER)");

                        db.execSQL("CREATE TABLE tbl_oem_complaints_dealer_observation ('Id' INTEGER, 'ComplaintId' INTEGER, 'Name' VARCHAR, " +
                                " 'ObservationCode' VARCHAR, 'IsActive' VARCHAR)");

                        db.setTransactionSuccessful();
                    } catch (Exception e) {

                        e.printStackTrace();
                        throw new RuntimeException(e);
                    } finally {
                        db.endTransaction();
                    }
                    break;

                // Final step, since the constructor's version 5 makes 4 the highest value the loop
                // reaches.
                case 4:

                    try {

                        db.beginTransaction();

                        db.execSQL("DROP TABLE IF EXISTS tbl_oem_tyre_tube_specs");

                        //New Creation

                        db.execSQL("CREATE TABLE tbl_oem_tyre_tube_specs ('Id' INTEGER, 'Type' VARCHAR, 'Specification' VARCHAR)");

                        db.setTransactionSuccessful();
                    } catch (Exception e) {

                        e.printStackTrace();
                        throw new RuntimeException(e);
                    } finally {
                        db.endTransaction();
                    }
                    break;

            }
        }
    }

    /**
     * Always returns a freshly opened handle: a missing or closed handle is reopened, and an open
     * one is closed first and replaced, so any cursor on the earlier handle becomes unusable.
     * CREATE_IF_NECESSARY creates an empty file when none exists, so this does not depend on
     * createDataBase having run.
     */
    public static SQLiteDatabase openDataBase() throws SQLException {

        try {
            if (_database == null) {
                _database = SQLiteDatabase.openDatabase(AppConstants.DATABASE_PATH + DATABASE_NAME, null,
                        SQLiteDatabase.CREATE_IF_NECESSARY);
            } else if (!_database.isOpen()) {
                _database = SQLiteDatabase.openDatabase(AppConstants.DATABASE_PATH + DATABASE_NAME, null,
                        SQLiteDatabase.CREATE_IF_NECESSARY);
            } else {
                if (_database != null) {
                    if (_database.isOpen()) {
                        _database.close();
                    }
                }
                _database = SQLiteDatabase.openDatabase(AppConstants.DATABASE_PATH + DATABASE_NAME, null,
                        SQLiteDatabase.CREATE_IF_NECESSARY);
            }

        } catch (Exception exception) {
            // On failure the error is printed and passed to the caller as an SQLException.
            exception.printStackTrace();
            throw new SQLException(exception.getMessage());
        }
        return _database;
    }

    /**
     * Leaves the field set after closing, which is why openDataBase checks isOpen as well as null.
     */
    public static void closedatabase() {
        if (_database != null) {
            _database.close();
        }
    }

    /**
     * Runs a raw query and returns one DictionaryEntry array per row, in cursor order, with
     * entries in column order. Returns null when the query yields no rows or throws, since
     * exceptions are printed and swallowed. Synchronized because every call reopens and then
     * closes the shared _database.
     */
    public static synchronized DictionaryEntry[][] get(String sQuery) {
        DictionaryEntry[][] arrDictGeneratorEntry = null;
        Cursor c = null;
        try {
            DatabaseHelper.openDataBase();
            if (_database != null) {
                c = _database.rawQuery(sQuery, null);
                if (c.moveToFirst()) {

                    // The outer array is sized by the full row count before iterating, so i ends
                    // equal to getCount; for example, 3 rows fill indices 0, 1 and 2.
                    arrDictGeneratorEntry = new DictionaryEntry[c.getCount()][];
                    int i = 0;
                    do {
                        String[] arrcolumnNames = c.getColumnNames();
                        DictionaryEntry[] arrRow = new DictionaryEntry[arrcolumnNames.length];

                        for (int j = 0; j < arrcolumnNames.length; j++) {
                            DictionaryEntry objDictionary = new DictionaryEntry();
                            objDictionary.key = arrcolumnNames[j];
                            int iColumnIndex = c.getColumnIndex(objDictionary.key);
                            // Columns named barcode or ImageLarge are read as byte arrays; every
                            // other column is read as a string, with SQL NULL coming back as null.
                            if (objDictionary.key.equals("barcode") || objDictionary.key.equals("ImageLarge")) {
                                objDictionary.value = c.getBlob(iColumnIndex);
                            } else {
                                objDictionary.value = c.getString(iColumnIndex);
                            }
                            arrRow[j] = objDictionary;
                        }

                        arrDictGeneratorEntry[i] = arrRow;
                        i = i + 1;
                    } while (c.moveToNext());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                if (!c.isClosed()) {
                    c.close();
                }
            }
            // Closing in finally means the handle is closed even after a failed query, and the
            // next call reopens it.
            DatabaseHelper.closedatabase();
        }
        return arrDictGeneratorEntry;
    }

    /**
     * Deletes depth-first, so each directory is empty before its own delete; it stops and returns
     * false at the first child that cannot be removed and leaves the rest in place.
     */
    public static boolean deleteDir(final File dir) {
        if (dir.isDirectory()) {
            final String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                final boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Returns true when the database file already exists among the app's private files or was
     * copied there from the installed package archive, and false otherwise; each success path ends
     * by opening the shared handle.
     */
    public boolean Load() {
        boolean bLoaded = true;

        try {
            // Opening and closing the file only tests that it exists in the app-private files
            // directory.
            FileInputStream openFileInput = myContext.openFileInput(DATABASE_NAME);
            openFileInput.close();
            bLoaded = true;
        } catch (FileNotFoundException fileNotFoundException) {
            fileNotFoundException.printStackTrace();
            bLoaded = false;
        } catch (IOException e) {
            bLoaded = false;
        }
        if (!bLoaded) {
            ZipFile zf = null;
            ZipEntry ze = null;
            boolean bfound = false;
            int i = 0;
            // Probe the installed APK names ("", "-1", "-2") until one opens
            while (bfound == false && i <= 2) {
                try {
                    String sext = i == 0 ? "" : "-" + String.valueOf(i);
                    zf = new ZipFile("/data/app/com.example.salesman" + sext + ".apk");
                    ze = zf.getEntry("assets/" + DATABASE_NAME);
                    bfound = true;
                } catch (Exception e) {
                    bfound = false;
                }
                i++;
            }
            // No archive opened in three tries, so nothing is copied and false is returned.
            if (!bfound)
                return false;
            InputStream zin = null;
            OutputStream os = null;
            try {
                zin = zf.getInputStream(ze);
                // MODE_PRIVATE creates or replaces the file in the app's private files directory.
                os = myContext.openFileOutput(DATABASE_NAME, Context.MODE_PRIVATE);

                int b = -1;
                byte[] buffer = new byte[4096];
                // Copies in chunks of up to 4096 bytes until read returns -1.
                while ((b = zin.read(buffer)) >= 0) {
                    os.write(buffer, 0, b);
                }
                zin.close();
                os.close();
                openDataBase();
                // Reached only when the copy and open succeed; an exception leaves bLoaded false.
                bLoaded = true;
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                closeQuietly(zin);
                closeQuietly(os);
                try {
                    // zf is non-null here because the method already returned when no archive
                    // opened.
                    zf.close();
                } catch (IOException e) {
                }
            }
        } else {
            openDataBase();
        }
        return bLoaded;
    }
}
