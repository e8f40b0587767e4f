package com.velmera.swaraj.cdms.dataaccesslayer;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import com.velmera.swaraj.cdms.databaseaccess.DatabaseHelper;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.objects.OeEditDO;
import com.velmera.swaraj.cdms.objects.SalesTermDO;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.objects.TyreSizesDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.utils.StringUtils;

import java.util.ArrayList;

public class SalesManagerDA {

    private String TABLE_NAME = "tbl_salesman_npcc";

    public LeadsDO getLeadDetails(int NPCCId)
    {
        // A string literal is interned, so every method here locks one shared object.
        // getAllOEGroups can still call getAllOEMakes inside its lock because Java monitors are
        // reentrant.
        synchronized ("Lock")
        {
            // Stays null when no row matches
            LeadsDO leadsObj = null;
            SQLiteDatabase database = null;
            try
            {
                database = DatabaseHelper.openDataBase();
                // Values are read by position, so the getters below must follow this column order.
                // InvoiceId is selected twice, at indexes 16 and 26.
                Cursor cursor = database.rawQuery("Select DeliveryChallanId,AllotmentId,SalesOrderId,DeliveryChallanDate,CustomerName,MobileNumber,Address,InvoiceDate,ModeofPaymentId,ModeofPaymentName,TaxId,TaxName,TaxAmount,AadharNumber,InvoiceType,PaymentModeId,InvoiceId,ExpectedDelDate,AssignedBy,LeadStatus,ModelName,ModelImage,FollowUpDate,City,District,Village,InvoiceId,BalanceAmount,SaleOrderAmount,InvoiceCode,InvoiceAmount,SalesOrderDate,AllotmentDate,SaleOrderFinanaceSchemeId,SaleOrderFinanaceLocation,VillageId,DistrictId,TehsilId,Pincode,FatherName,SaleOrderFMExchangeAmount, InterestedMachineryModelName, InterestedMachineryModelID, InterestedMachineryImage, InterestedMachineryAmount from tbl_salesman_npcc where PropId = "+NPCCId, null);
                if (cursor.moveToFirst()) {
                    // Each row builds a fresh object, so when several rows match only the last one
                    // is returned.
                    do {
                        leadsObj = new LeadsDO();
                        leadsObj.deliveryChallanId = cursor.getInt(0);
                        leadsObj.allotmentId = cursor.getInt(1);
                        leadsObj.saleOrderId = cursor.getInt(2);
                        leadsObj.deliveryChallanDate = cursor.getString(3);
                        leadsObj.customerName = cursor.getString(4);
                        leadsObj.mobileNumber = cursor.getString(5);
                        leadsObj.address = cursor.getString(6);
                        leadsObj.invoiceDate = cursor.getString(7);
                        leadsObj.ModeofPaymnetId = cursor.getInt(8);
                        leadsObj.ModeofPaymentName = cursor.getString(9);
                        leadsObj.TaxId = cursor.getInt(10);
                        leadsObj.TaxName = cursor.getString(11);
                        leadsObj.TaxAmount = cursor.getString(12);
                        leadsObj.aadharNumber = cursor.getString(13);
                        leadsObj.invoiceType = cursor.getString(14);
                        leadsObj.paymentModeId = cursor.getInt(15);
                        leadsObj.invoiceId = cursor.getInt(16);
                        leadsObj.expDeliverydate = cursor.getString(17);
                        leadsObj.assignedBy = cursor.getString(18);
                        leadsObj.leadLevel = cursor.getString(19);
                        leadsObj.modelName = cursor.getString(20);
                        leadsObj.modelImage = cursor.getString(21);
                        leadsObj.followupDate = cursor.getString(22);
                        leadsObj.city = cursor.getString(23);
                        leadsObj.district = cursor.getString(24);
                        leadsObj.village = cursor.getString(25);
                        // This reads the same InvoiceId column as index 16, so it sets the value
                        // already assigned.
                        leadsObj.invoiceId = cursor.getInt(26);
                        leadsObj.balanceAmount = cursor.getString(27);
                        leadsObj.saleOrderAmount = cursor.getString(28);
                        leadsObj.invoiceCode = cursor.getString(29);
                        leadsObj.invoiceAmount = cursor.getString(30);
                        leadsObj.saleOrderDate = cursor.getString(31);
                        leadsObj.allotmentDate = cursor.getString(32);
                        leadsObj.SaleOrderFinanaceSchemeId = cursor.getInt(33);
                        leadsObj.SaleOrderFinanaceLocation = cursor.getString(34);
                        leadsObj.villageId = cursor.getInt(35);
                        leadsObj.districtId = cursor.getInt(36);
                        leadsObj.tehsilId = cursor.getInt(37);
                        leadsObj.pincode = cursor.getString(38);
                        leadsObj.fatherName = cursor.getString(39);
                        leadsObj.fmModelDetails.setExchangedModelAmount(cursor.getString(40));
                        leadsObj.fmModelDetails.setInterestedModelName(cursor.getString(41));
                        leadsObj.fmModelDetails.setInterestedModelID(cursor.getString(42));
                        leadsObj.fmModelDetails.setInterestedModelImage(cursor.getString(43));
                        leadsObj.fmModelDetails.setInterestedModelAmount(cursor.getString(44));
                    } while (cursor.moveToNext());
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }
            catch (Exception e)
            {
                // Errors are only printed. The caller then gets null, or the object built from the
                // row being read when the failure happened.
                e.printStackTrace();
            }
            finally
            {
                if (database != null)
                    database.close();
            }
            return leadsObj;
        }
    }

    public TractorDo getTractorAllotedDetails(int NPCCId)
    {
        synchronized ("Lock")
        {
            // The object is created up front, so when no allotment row exists the caller gets one
            // with unset fields, never null.
            TractorDo tractorObj = new TractorDo();
            SQLiteDatabase database = null;
            try
            {
                database = DatabaseHelper.openDataBase();
                Cursor cursor = database.rawQuery("Select ChasisNo,ModelNo,EngineNo,TractorColor,ModelId,AllotmentId  from tbl_allotment_tractor where NpccId = "+NPCCId, null);
                // Fields are overwritten on each row, so with several allotment rows the last one
                // wins.
                if (cursor.moveToFirst()) {
                    do {
                        tractorObj.ChasisNo = cursor.getString(0);
                        tractorObj.ModelNo = cursor.getString(1);
                        tractorObj.EngineNo = cursor.getString(2);
                        tractorObj.TractorColor = cursor.getString(3);
                        tractorObj.ModelId = cursor.getString(4);
                        tractorObj.AllotmentId = cursor.getString(5);
                    } while (cursor.moveToNext());
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (database != null)
                    database.close();
            }
            return tractorObj;
        }
    }


    public TractorDo getTractorAllottedDetailsNew(int NPCCId)
    {
        synchronized ("Lock")
        {
            TractorDo tractorObj = new TractorDo();
            SQLiteDatabase database = null;
            try
            {
                database = DatabaseHelper.openDataBase();
                // This reads the same columns as getTractorAllotedDetails, plus the four machinery
                // columns at indexes 6 to 9, which go into fmDetails.
                Cursor cursor = database.rawQuery("Select ChasisNo,ModelNo,EngineNo,TractorColor,ModelId,AllotmentId, MachinerySrNo, MachineryModelName, MachineryModelID, MachineryModelColor from tbl_allotment_tractor where NpccId = "+NPCCId, null);
                if (cursor.moveToFirst()) {
                    do {
                        tractorObj.ChasisNo = cursor.getString(0);
                        tractorObj.ModelNo = cursor.getString(1);
                        tractorObj.EngineNo = cursor.getString(2);
                        tractorObj.TractorColor = cursor.getString(3);
                        tractorObj.ModelId = cursor.getString(4);
                        tractorObj.AllotmentId = cursor.getString(5);
                        tractorObj.fmDetails.setMachinerySerialNumber(cursor.getString(6));
                        tractorObj.fmDetails.setMachineryModelName(cursor.getString(7));
                        tractorObj.fmDetails.setMachineryModelID(cursor.getString(8));
                        tractorObj.fmDetails.setMachineryColor(cursor.getString(9));

                    } while (cursor.moveToNext());
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (database != null)
                    database.close();
            }
            return tractorObj;
        }
    }

    public ArrayList<OeEditDO> getAllOEGroups()
    {
        synchronized ("Lock")
        {
            ArrayList<OeEditDO> arrOEDOs = new ArrayList<>();
            ArrayList<OeEditDO> arrOEMakes = new ArrayList<>();
            OeEditDO oeDO;
            SQLiteDatabase database = null;
            try
            {
                database = DatabaseHelper.openDataBase();
                Cursor cursor = database.rawQuery("Select Id,Name from tbl_oe_groups", null);
                if (cursor.moveToFirst()) {
                    do {
                        oeDO = new OeEditDO();
                        oeDO.Id = cursor.getInt(0);
                        oeDO.Name = cursor.getString(1);
                        // Passing the open database lets the nested lookup reuse it instead of
                        // opening its own. It stays open for this cursor until the finally below
                        // closes it once, after all groups.
                        oeDO.arrOeEditDOs = getAllOEMakes(oeDO.Id,database);
                        arrOEDOs.add(oeDO);
                    } while (cursor.moveToNext());
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (database != null)
                    database.close();
            }
            return arrOEDOs;
        }
    }

    // Uses the given database when there is one and leaves it open for the caller
    public ArrayList<OeEditDO> getAllOEMakes(int GroupId,SQLiteDatabase database)
    {
        synchronized ("Lock")
        {
            ArrayList<OeEditDO> arrOEDOs = new ArrayList<>();
            OeEditDO oeDO;
            try
            {
                if(database==null)
                    database = DatabaseHelper.openDataBase();
                // The two comparisons accept IsActive as either 'Y' or 'y'. Any other value,
                // including NULL, leaves the make out.
                Cursor cursor = database.rawQuery("Select Id,Name from tbl_oe_makes where GroupId ="+GroupId+" AND (IsActive = 'Y' OR IsActive = 'y')", null);
                if (cursor.moveToFirst()) {
                    do {
                        oeDO = new OeEditDO();
                        oeDO.Id = cursor.getInt(0);
                        oeDO.Name = cursor.getString(1);
                        arrOEDOs.add(oeDO);
                    } while (cursor.moveToNext());
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return arrOEDOs;
        }
    }

    public ArrayList<OeEditDO> getAllOEMakes(int GroupId)
    {
        synchronized ("Lock")
        {
            ArrayList<OeEditDO> arrOEDOs = new ArrayList<>();
            OeEditDO oeDO;
            SQLiteDatabase database = null;
            try
            {
                database = DatabaseHelper.openDataBase();
                // Unlike the overload taking a database, this one drops duplicate Id/Name pairs
                // and opens and closes its own connection.
                Cursor cursor = database.rawQuery("Select distinct Id,Name from tbl_oe_makes where GroupId ="+GroupId+" AND (IsActive = 'Y' OR IsActive = 'y')", null);
                if (cursor.moveToFirst()) {
                    do {
                        oeDO = new OeEditDO();
                        oeDO.Id = cursor.getInt(0);
                        oeDO.Name = cursor.getString(1);
                        arrOEDOs.add(oeDO);
                    } while (cursor.moveToNext());
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (database != null)
                    database.close();
            }
            return arrOEDOs;
        }
    }

    public ArrayList<TyreSizesDO> getAllTyreSizes(String position)
    {
        synchronized ("Lock")
        {
            ArrayList<TyreSizesDO> arrTSDOs = new ArrayList<>();
            TyreSizesDO tsDO;
            try
            {
                SQLiteDatabase database = DatabaseHelper.openDataBase();
                // String.valueOf on a null String returns "null", so a null position matches only
                // rows whose Position holds that literal text.
                Cursor cursor = database.rawQuery("Select Id,Size from tbl_tyre_sizes where Position = ? order by Size", new String[]{String.valueOf(position)});
                if (cursor.moveToFirst()) {
                    do {
                        tsDO = new TyreSizesDO();
                        tsDO.Id = cursor.getInt(0);
                        tsDO.Size = cursor.getString(1);
                        arrTSDOs.add(tsDO);
                    } while (cursor.moveToNext());
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return arrTSDOs;
        }
    }

    public SalesTermDO getSalesOrderDetails(int NPCCId)
    {
        synchronized ("Lock")
        {
            // As with the tractor lookups, the caller always gets an object. Its fields stay unset
            // when no order row matches, and with several rows the last one wins.
            SalesTermDO salesTermDO = new SalesTermDO();

            SQLiteDatabase database = null;
            try
            {
                database = DatabaseHelper.openDataBase();

                Cursor cursor = database.rawQuery("Select TractorAmount,TotalAmount from tbl_sale_order_details where NpccId = "+NPCCId, null);
                if (cursor.moveToFirst()) {
                    do {
                        salesTermDO.amount = cursor.getString(0);
                        salesTermDO.totalAmount = cursor.getString(1);
                    } while (cursor.moveToNext());
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (database != null)
                    database.close();
            }
            return salesTermDO;
        }
    }

    public DistrictsDO getSalesReferenceTypes(String code)
    {
        synchronized ("Lock")
        {
            // The last matching row wins. With no match, the returned object keeps its default Id
            // and Name.
            DistrictsDO districtsDO = new DistrictsDO();
            SQLiteDatabase database = null;
            try
            {
                database = DatabaseHelper.openDataBase();
                Cursor cursor = database.rawQuery("Select Id,Name from tbl_salesreferencetypes where Code = ?", new String[]{String.valueOf(code)});
                if (cursor.moveToFirst()) {
                    do {
                        districtsDO.Id = cursor.getInt(0);
                        districtsDO.Name = cursor.getString(1);
                    } while (cursor.moveToNext());
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (database != null)
                    database.close();
            }
            return districtsDO;
        }
    }

    public boolean updateInvoice(String invoiceId, String allotmentId,String npccId, String totalAmount, int mode, String ReferenceNo, int taxId, String taxName, String tax, String invoiceType) {
        synchronized ("Lock") {
            SQLiteDatabase database = null;
            try
            {
                database = DatabaseHelper.openDataBase();

                // allotmentId is matched against the SalesOrderId column here, not against
                // AllotmentId.
                SQLiteStatement countStmt = database.compileStatement("SELECT COUNT(*) from "+TABLE_NAME+" WHERE PropId = ? and SalesOrderId = ?");
                // The placeholder order fixes the bind indexes below: 1 is InvoiceId through 12
                // IsPerforma, and 13 is the PropId filter.
                SQLiteStatement updtStmt = database.compileStatement("UPDATE "+TABLE_NAME+" SET InvoiceId = ?, " +
                        "InvoiceCode = ?, InvoiceDate = ?, NpccStatus = ?, TotalAmount = ?, InvoiceAmount = ?, BalanceAmount = ?,TaxId = ?,TaxName = ?,TaxAmount = ?,InvoiceType = ?, IsPerforma = ? where PropId= ?");

                countStmt.bindString(1,npccId);
                countStmt.bindString(2,allotmentId);
                long isEntryExist = countStmt.simpleQueryForLong();

                // The update runs only when a row matches both PropId and SalesOrderId. Its WHERE
                // filters on PropId alone, so every row with this PropId is rewritten.
                if (isEntryExist > 0)
                {
                    // The same invoiceId string fills two columns: it goes through
                    // StringUtils.getInt into InvoiceId and is kept as text in InvoiceCode.
                    updtStmt.bindDouble(1, StringUtils.getInt(invoiceId));
                    updtStmt.bindString(2, invoiceId);
                    updtStmt.bindString(3, CalendarUtils.getCurrentDate());
                    // Every invoice update writes this same fixed NpccStatus, whatever status the
                    // row held before.
                    updtStmt.bindString(4, "SL124");
                    // One totalAmount fills TotalAmount, InvoiceAmount and BalanceAmount alike, so
                    // after this update the balance equals the invoice amount.
                    updtStmt.bindString(5, totalAmount);
                    updtStmt.bindString(6, totalAmount);
                    updtStmt.bindString(7, totalAmount);
                    updtStmt.bindDouble(8, taxId);
                    updtStmt.bindString(9, taxName);
                    updtStmt.bindString(10, tax);
                    updtStmt.bindString(11, invoiceType);
                    // Case is ignored, so "proforma" or "PROFORMA" also sets IsPerforma to Y, and
                    // any other type sets N.
                    if (invoiceType.equalsIgnoreCase("Proforma"))
                        updtStmt.bindString(12, "Y");
                    else
                        updtStmt.bindString(12, "N");
                    updtStmt.bindString(13, npccId);

                    updtStmt.execute();

                    LogUtils.errorLog("Data Updated","Table updated");
                }

                // True means no exception occurred. It is also returned when no row matched and
                // nothing was written.
                return true;
            }
            catch (Exception e)
            {
                // Any failure ends here and reports false, including bindString rejecting a null
                // argument.
                e.printStackTrace();
                return false;
            }
            finally
            {
                if (database != null)
                    database.close();
            }
        }
    }
}
