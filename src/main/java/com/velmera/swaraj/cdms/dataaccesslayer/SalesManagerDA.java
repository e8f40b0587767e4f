package com.velmera.swaraj.cdms.dataaccesslayer;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.databaseaccess.DatabaseHelper;
import com.velmera.swaraj.cdms.objects.AccessoriesDo;
import com.velmera.swaraj.cdms.objects.ActualComplaintDO;
import com.velmera.swaraj.cdms.objects.ActualComplaintModel;
import com.velmera.swaraj.cdms.objects.ActualObservationDO;
import com.velmera.swaraj.cdms.objects.AddFollowUpDO;
import com.velmera.swaraj.cdms.objects.CloseLeadsDO;
import com.velmera.swaraj.cdms.objects.DeliveryChallanDO;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.EmployeeDO;
import com.velmera.swaraj.cdms.objects.InstallerCheckListDO;
import com.velmera.swaraj.cdms.objects.InstallerDO;
import com.velmera.swaraj.cdms.objects.InstallerDataDo;
import com.velmera.swaraj.cdms.objects.InvoiceCategoryDo;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.objects.MaterialsDO;
import com.velmera.swaraj.cdms.objects.NotificationDo;
import com.velmera.swaraj.cdms.objects.OEMItemDO;
import com.velmera.swaraj.cdms.objects.OEMTyreTubeItemDO;
import com.velmera.swaraj.cdms.objects.ObservationModel;
import com.velmera.swaraj.cdms.objects.OeEditDO;
import com.velmera.swaraj.cdms.objects.RcnmDealersDO;
import com.velmera.swaraj.cdms.objects.SalesOrderDO;
import com.velmera.swaraj.cdms.objects.SalesTermDO;
import com.velmera.swaraj.cdms.objects.TargetsDO;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.objects.TyreSizesDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the sales-manager side of the local database: leads (tbl_salesman_npcc), sale orders,
 * invoices, accessories, allotments, installations, targets, notifications, dealers and the service,
 * spares and complaint lookups. Each method opens the database through DatabaseHelper.openDataBase().
 * Most methods synchronize on the string literal "Lock"; literals are interned, so they share one monitor
 * with each other and with any other code that locks on the same literal. Exceptions are printed and not
 * rethrown, so callers see empty or partial results, null or false instead of an error.
 */
public class SalesManagerDA {

    private String TABLE_NAME = "tbl_salesman_npcc";
    private String TABLE_INVOICE_TYPES = "tbl_sparesinvoice_types";
    private static String TABLE_INVOICE_CATEGORIES = "tbl_invoice_category";
    private String TABLE_USER_ROLES = "tbl_user_roles";
    private String TABLE_NOTIFICATIONS = "tbl_notifications";
    private String TABLE_INSTALL_LIST = "tbl_installlist";
    private String TABLE_INSTALL_CHECKLIST = "tbl_install_checklist";
    private String TABLE_SAVE_INSTALLATION = "tbl_save_installation";
    private String TABLE_ASSIGN_TARGETS = "tbl_assign_targets";
    private String TABLE_CLOSE_LEADS = "tbl_close_leads";
    private String TABLE_ADD_FOLLOWUPS = "tbl_add_followups";
    private String TABLE_RCNM_DEALERS = "tbl_rcnm_dealers";
    private String TABLE_RCNM_DEALER_EMPLOYEES = "tbl_rcnm_dealer_employess";

    public ArrayList<LeadsDO> getAllMySalesTermLeads(String fromDate,String toDate) {
        synchronized ("Lock") {

            ArrayList<LeadsDO> groupDos = new ArrayList<LeadsDO>();

            try {

                // SalesOrderDate is stored as dd/MM/yyyy, so it is rearranged into an SQLite date before comparing
                String sql = "SELECT IntrestedModel,MobileNumber,WAppMobileNum,ExpectedDelDate," +
                        "CustomerName,Language,LeadGenDate,Address,Village,Post," +
                        "Block,Tehsil,District,Pincode,LeadStatus," +
                        "ModelName,ModelImage,City,SalesmanId,SalesmanName,PropId,PropCode," +
                        "AssignedBy,NpccStatus,SalesOrderDate,SalesOrderId,SaleOrderAmount,BalanceAmount," +
                        "VillageId, AadharNumber,BlockId,PostId,SaleOrderMarignAmount,PaymentModeId," +
                        "SaleOrderPaymentDate,SaleOrderFinanaceSchemeId,SaleOrderFinanaceLocation," +
                        "NpccTimeStamp,SaleOrderSyncId,CCStatus,CCDate,CCIsAddInfoReq,CCAddInfo,CCRejectReason,FatherName,SaleOrderFMExchangeAmount, InterestedMachineryModelName, " +
                        "InterestedMachineryModelID, InterestedMachineryImage, InterestedMachineryAmount "+
                        "FROM "+TABLE_NAME+ " where EndResult = 0 and NpccStatus = 'SL74' and date(substr(SalesOrderDate,7,4) || '-' || " +
                        "substr(SalesOrderDate,4,2) || '-' || substr(SalesOrderDate,1,2)|| " +
                        "' 00:00:00') BETWEEN date(?) AND date(?)";

                Cursor cursor = DatabaseHelper.openDataBase().rawQuery(sql,
                        new String[]{String.valueOf(fromDate), String.valueOf(toDate)});

                if (cursor.moveToFirst()) {
                    do {
                        LeadsDO objDo = new LeadsDO();
                        objDo.model = cursor.getString(0);
                        objDo.mobileNumber = cursor.getString(1);
                        objDo.wAppMobileNum = cursor.getString(2);
                        objDo.expDeliverydate = cursor.getString(3);
                        objDo.customerName = cursor.getString(4);
                        objDo.prefLanguage = cursor.getString(5);
                        objDo.leadGendate = cursor.getString(6);
                        objDo.address = cursor.getString(7);
                        objDo.village = cursor.getString(8);
                        objDo.post = cursor.getString(9);
                        objDo.block = cursor.getString(10);
                        objDo.tehsil = cursor.getString(11);
                        objDo.district = cursor.getString(12);
                        objDo.pincode = cursor.getString(13);
                        objDo.leadLevel = cursor.getString(14);
                        objDo.modelName = cursor.getString(15);
                        objDo.modelImage = cursor.getString(16);
                        objDo.city = cursor.getString(17);
                        objDo.salesmanId = cursor.getInt(18);
                        objDo.salesMan = cursor.getString(19);
                        objDo.propId = cursor.getInt(20);
                        objDo.propCode = cursor.getString(21);
                        objDo.assignedBy = cursor.getString(22);
                        objDo.npccStatus = "SL74";
                        objDo.saleOrderDate = cursor.getString(24);
                        objDo.saleOrderId = cursor.getInt(25);
                        objDo.saleOrderAmount = cursor.getString(26);
                        objDo.balanceAmount = cursor.getString(27);
                        objDo.villageId = cursor.getInt(28);
                        objDo.aadharNumber = cursor.getString(29);
                        objDo.blockId = cursor.getInt(30);
                        objDo.postId = cursor.getInt(31);
                        objDo.MarginAmount = cursor.getString(32);
                        objDo.paymentModeId = cursor.getInt(33);
                        objDo.SaleOrderPaymentDate = cursor.getString(34);
                        objDo.SaleOrderFinanaceSchemeId= cursor.getInt(35);
                        objDo.SaleOrderFinanaceLocation = cursor.getString(36);
                        objDo.syncId = cursor.getString(37);
                        objDo.saleOrderSyncId = cursor.getString(38);

                        objDo.CCStatus= cursor.getString(39);
                        objDo.CCDate= cursor.getString(40);
                        objDo.CCIsAddInfoReq = cursor.getString(41);
                        objDo.CCAddInfo = cursor.getString(42);
                        objDo.CCRejectReason = cursor.getString(43);

                        objDo.fatherName = cursor.getString(44);
                        objDo.fmModelDetails.setExchangedModelAmount(cursor.getString(45));
                        objDo.fmModelDetails.setInterestedModelName(cursor.getString(46));
                        objDo.fmModelDetails.setInterestedModelID(cursor.getString(47));
                        objDo.fmModelDetails.setInterestedModelImage(cursor.getString(48));
                        objDo.fmModelDetails.setInterestedModelAmount(cursor.getString(49));

                        groupDos.add(objDo);
                    } while (cursor.moveToNext());
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return groupDos;
        }
    }
    public ArrayList<LeadsDO> getAllSearchLeads(String searchKey) {
        synchronized ("Lock") {

            ArrayList<LeadsDO> groupDos = new ArrayList<LeadsDO>();

            try {

                String sql = "SELECT IntrestedModel,MobileNumber,WAppMobileNum,ExpectedDelDate," +
                        "CustomerName,Language,LeadGenDate,Address,Village,Post," +
                        "Block,Tehsil,District,Pincode,LeadStatus," +
                        "ModelName,ModelImage,City,SalesmanId,SalesmanName,PropId,PropCode," +
                        "AssignedBy,NpccStatus,VillageId,PropCode,NpccTimeStamp,DistrictId," +
                        "TehsilId,PostId,BlockId,AadharNumber,FatherName,SalesOrderId,FollowUpDate," +
                        "ModeOfSaleId,ModeOfSaleName,AllotmentId,IsPerforma,IsTradePlate,CCStatus,CCDate,CCIsAddInfoReq,CCAddInfo,CCRejectReason "+
                        "FROM "+TABLE_NAME+ " where EndResult = 0 and " +
                        "(MobileNumber like ? or " +
                        "CustomerName like ? or " +
                        "Village like ? or " +
                        "ModelName like ?)";

                String likeKey = "%" + searchKey + "%";
                Cursor cursor = DatabaseHelper.openDataBase().rawQuery(sql,
                        new String[]{likeKey, likeKey, likeKey, likeKey});

                if (cursor.moveToFirst()) {
                    do {
                        LeadsDO objDo = new LeadsDO();
                        objDo.model = cursor.getString(0);
                        objDo.mobileNumber = cursor.getString(1);
                        objDo.wAppMobileNum = cursor.getString(2);
                        objDo.expDeliverydate = cursor.getString(3);
                        objDo.customerName = cursor.getString(4);
                        objDo.prefLanguage = cursor.getString(5);
                        objDo.leadGendate = cursor.getString(6);
                        objDo.address = cursor.getString(7);
                        objDo.village = cursor.getString(8);
                        objDo.post = cursor.getString(9);
                        objDo.block = cursor.getString(10);
                        objDo.tehsil = cursor.getString(11);
                        objDo.district = cursor.getString(12);
                        objDo.pincode = cursor.getString(13);
                        objDo.leadLevel = cursor.getString(14);
                        objDo.modelName = cursor.getString(15);
                        objDo.modelImage = cursor.getString(16);
                        objDo.city = cursor.getString(17);
                        objDo.salesmanId = cursor.getInt(18);
                        objDo.salesMan = cursor.getString(19);
                        objDo.propId = cursor.getInt(20);
                        objDo.propCode = cursor.getString(21);
                        objDo.assignedBy = cursor.getString(22);
                        objDo.npccStatus = cursor.getString(23);
                        objDo.villageId = cursor.getInt(24);
                        objDo.npccId =  cursor.getString(25);
                        objDo.syncId =  cursor.getString(26);
                        objDo.districtId = cursor.getInt(27);
                        objDo.tehsilId = cursor.getInt(28);
                        objDo.postId = cursor.getInt(29);
                        objDo.blockId = cursor.getInt(30);
                        objDo.aadharNumber = cursor.getString(31);
                        objDo.fatherName = cursor.getString(32);
                        objDo.saleOrderId = cursor.getInt(33);
                        objDo.followupDate = cursor.getString(34);
                        objDo.ModeofSaleId= cursor.getString(35);
                        objDo.ModeOfSaleName= cursor.getString(36);
                        objDo.allotmentId= cursor.getInt(37);
                        objDo.isPerforma= cursor.getString(38);
                        objDo.isTradePlate = cursor.getString(39);

                        objDo.CCStatus= cursor.getString(40);
                        objDo.CCDate= cursor.getString(41);
                        objDo.CCIsAddInfoReq = cursor.getString(42);
                        objDo.CCAddInfo = cursor.getString(43);
                        objDo.CCRejectReason = cursor.getString(44);

                        groupDos.add(objDo);
                    } while (cursor.moveToNext());
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return groupDos;
        }
    }
    public ArrayList<LeadsDO> getAllSearchLeads(String searchKey,int salesManId) {
        synchronized ("Lock") {

            ArrayList<LeadsDO> groupDos = new ArrayList<LeadsDO>();

            try {

                String sql = "SELECT IntrestedModel,MobileNumber,WAppMobileNum,ExpectedDelDate," +
                        "CustomerName,Language,LeadGenDate,Address,Village,Post," +
                        "Block,Tehsil,District,Pincode,LeadStatus," +
                        "ModelName,ModelImage,City,SalesmanId,SalesmanName,PropId,PropCode," +
                        "AssignedBy,NpccStatus,SalesOrderDate,SalesOrderId,SaleOrderAmount,BalanceAmount," +
                        "IsTradePlate,CCStatus,CCDate,CCIsAddInfoReq,CCAddInfo,CCRejectReason "+
                        "FROM "+TABLE_NAME+ " where EndResult = 0 and " +
                        "(MobileNumber like ? or " +
                        "CustomerName like ? or " +
                        "Village like ? or " +
                        "ModelName like ?) and SalesmanId = "+salesManId+" and IsAssigned = 'Y'";

                String likeKey = "%" + searchKey + "%";
                Cursor cursor = DatabaseHelper.openDataBase().rawQuery(sql,
                        new String[]{likeKey, likeKey, likeKey, likeKey});

                if (cursor.moveToFirst()) {
                    do {
                        LeadsDO objDo = new LeadsDO();
                        objDo.model = cursor.getString(0);
                        objDo.mobileNumber = cursor.getString(1);
                        objDo.wAppMobileNum = cursor.getString(2);
                        objDo.expDeliverydate = cursor.getString(3);
                        objDo.customerName = cursor.getString(4);
                        objDo.prefLanguage = cursor.getString(5);
                        objDo.leadGendate = cursor.getString(6);
                        objDo.address = cursor.getString(7);
                        objDo.village = cursor.getString(8);
                        objDo.post = cursor.getString(9);
                        objDo.block = cursor.getString(10);
                        objDo.tehsil = cursor.getString(11);
                        objDo.district = cursor.getString(12);
                        objDo.pincode = cursor.getString(13);
                        objDo.leadLevel = cursor.getString(14);
                        objDo.modelName = cursor.getString(15);
                        objDo.modelImage = cursor.getString(16);
                        objDo.city = cursor.getString(17);
                        objDo.salesmanId = cursor.getInt(18);
                        objDo.salesMan = cursor.getString(19);
                        objDo.propId = cursor.getInt(20);
                        objDo.propCode = cursor.getString(21);
                        objDo.assignedBy = cursor.getString(22);
                        objDo.npccStatus = cursor.getString(23);

                        objDo.saleOrderDate = cursor.getString(24);
                        objDo.saleOrderId = cursor.getInt(25);
                        objDo.saleOrderAmount = cursor.getString(26);
                        objDo.balanceAmount = cursor.getString(27);

                        objDo.isTradePlate = cursor.getString(28);

                        objDo.CCStatus= cursor.getString(29);
                        objDo.CCDate= cursor.getString(30);
                        objDo.CCIsAddInfoReq = cursor.getString(31);
                        objDo.CCAddInfo = cursor.getString(32);
                        objDo.CCRejectReason = cursor.getString(33);

                        groupDos.add(objDo);
                    } while (cursor.moveToNext());
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return groupDos;
        }
    }
    public ArrayList<LeadsDO> getAllSearchLeads(String searchKey, String npccStatus) {
        synchronized ("Lock") {

            ArrayList<LeadsDO> groupDos = new ArrayList<LeadsDO>();

            try {

                String sql = "SELECT IntrestedModel,MobileNumber,WAppMobileNum,ExpectedDelDate," +
                        "CustomerName,Language,LeadGenDate,Address,Village,Post," +
                        "Block,Tehsil,District,Pincode,LeadStatus," +
                        "ModelName,ModelImage,City,SalesmanId,SalesmanName,PropId,PropCode," +
                        "AssignedBy,NpccStatus,SalesOrderDate,SalesOrderId,SaleOrderAmount,BalanceAmount," +
                        "IsTradePlate,CCStatus,CCDate,CCIsAddInfoReq,CCAddInfo,CCRejectReason,AllotmentId,IsPerforma,DeliveryChallanSyncId,VillageId," +
                        "AadharNumber,BlockId,PostId,SaleOrderMarignAmount,PaymentModeId," +
                        "SaleOrderPaymentDate,SaleOrderFinanaceSchemeId,SaleOrderFinanaceLocation," +
                        "NpccTimeStamp,SaleOrderSyncId,DeliveryChallanCode,DeliveryChallanDate,AllotmentDate,InvoiceAmount,Pincode "+
                        "FROM "+TABLE_NAME+ " where EndResult = 0 and " +
                        "(MobileNumber like ? or " +
                        "CustomerName like ? or " +
                        "Village like ? or " +
                        "ModelName like ?) and " +
                        "NpccStatus = ?";

                String likeKey = "%" + searchKey + "%";
                Cursor cursor = DatabaseHelper.openDataBase().rawQuery(sql,
                        new String[]{likeKey, likeKey, likeKey, likeKey, String.valueOf(npccStatus)});

                if (cursor.moveToFirst()) {
                    do {
                        LeadsDO objDo = new LeadsDO();
                        objDo.model = cursor.getString(0);
                        objDo.mobileNumber = cursor.getString(1);
                        objDo.wAppMobileNum = cursor.getString(2);
                        objDo.expDeliverydate = cursor.getString(3);
                        objDo.customerName = cursor.getString(4);
                        objDo.prefLanguage = cursor.getString(5);
                        objDo.leadGendate = cursor.getString(6);
                        objDo.address = cursor.getString(7);
                        objDo.village = cursor.getString(8);
                        objDo.post = cursor.getString(9);
                        objDo.block = cursor.getString(10);
                        objDo.tehsil = cursor.getString(11);
                        objDo.district = cursor.getString(12);
                        objDo.pincode = cursor.getString(13);
                        objDo.leadLevel = cursor.getString(14);
                        objDo.modelName = cursor.getString(15);
                        objDo.modelImage = cursor.getString(16);
                        objDo.city = cursor.getString(17);
                        objDo.salesmanId = cursor.getInt(18);
                        objDo.salesMan = cursor.getString(19);
                        objDo.propId = cursor.getInt(20);
                        objDo.propCode = cursor.getString(21);
                        objDo.assignedBy = cursor.getString(22);
                        objDo.npccStatus = cursor.getString(23);

                        objDo.saleOrderDate = cursor.getString(24);
                        objDo.saleOrderId = cursor.getInt(25);
                        objDo.saleOrderAmount = cursor.getString(26);
                        objDo.balanceAmount = cursor.getString(27);
                        objDo.isTradePlate = cursor.getString(28);

                        objDo.CCStatus= cursor.getString(29);
                        objDo.CCDate= cursor.getString(30);
                        objDo.CCIsAddInfoReq = cursor.getString(31);
                        objDo.CCAddInfo = cursor.getString(32);
                        objDo.CCRejectReason = cursor.getString(33);

                        objDo.allotmentId = cursor.getInt(34);
                        objDo.isPerforma = cursor.getString(35);
                        objDo.deliveryChallanSyncId = cursor.getString(36);
                        objDo.villageId = cursor.getInt(37);
                        objDo.aadharNumber = cursor.getString(38);

                        objDo.blockId = cursor.getInt(39);
                        objDo.postId = cursor.getInt(40);
                        objDo.MarginAmount = cursor.getString(41);
                        objDo.paymentModeId = cursor.getInt(42);
                        objDo.SaleOrderPaymentDate = cursor.getString(43);

                        objDo.SaleOrderFinanaceSchemeId= cursor.getInt(44);
                        objDo.SaleOrderFinanaceLocation = cursor.getString(45);
                        objDo.syncId = cursor.getString(46);
                        objDo.saleOrderSyncId = cursor.getString(47);
                        objDo.deliveryChallanCode = cursor.getString(48);
                        objDo.deliveryChallanDate = cursor.getString(49);
                        objDo.allotmentDate = cursor.getString(50);
                        objDo.invoiceAmount = cursor.getString(51);
                        objDo.pincode = cursor.getString(52);
                        groupDos.add(objDo);
                    } while (cursor.moveToNext());
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return groupDos;
        }
    }
    public ArrayList<LeadsDO> getAllSearchDeliveryLeads(String searchKey, String whereClause) {
        synchronized ("Lock") {
            ArrayList<LeadsDO> groupDos = new ArrayList<>();
            try {
                // whereClause is an SQL condition supplied by the caller and appended as is
                String sql = "SELECT IntrestedModel,MobileNumber,WAppMobileNum,ExpectedDelDate," +
                        "CustomerName,Language,LeadGenDate,Address,Village,Post," +
                        "Block,Tehsil,District,Pincode,LeadStatus," +
                        "ModelName,ModelImage,City,SalesmanId,SalesmanName,PropId,PropCode," +
                        "AssignedBy,NpccStatus,SalesOrderDate,SalesOrderId,SaleOrderAmount,BalanceAmount," +
                        "IsTradePlate,CCStatus,CCDate,CCIsAddInfoReq,CCAddInfo,CCRejectReason,AllotmentId,IsPerforma,DeliveryChallanSyncId,VillageId," +
                        "AadharNumber,BlockId,PostId,SaleOrderMarignAmount,PaymentModeId," +
                        "SaleOrderPaymentDate,SaleOrderFinanaceSchemeId,SaleOrderFinanaceLocation," +
                        "NpccTimeStamp,SaleOrderSyncId,DeliveryChallanCode,DeliveryChallanDate,AllotmentDate,InvoiceAmount,Pincode,DeliveryChallanId "+
                        "FROM "+TABLE_NAME+ " where EndResult = 0 and " +
                        "(MobileNumber like ? or " +
                        "CustomerName like ? or " +
                        "Village like ? or " +
                        "ModelName like ?) and "+ whereClause;

                String likeKey = "%" + searchKey + "%";
                Cursor cursor = DatabaseHelper.openDataBase().rawQuery(sql,
                        new String[]{likeKey, likeKey, likeKey, likeKey});

                if (cursor.moveToFirst()) {
                    do {
                        LeadsDO objDo = new LeadsDO();
                        objDo.model = cursor.getString(0);
                        objDo.mobileNumber = cursor.getString(1);
                        objDo.wAppMobileNum = cursor.getString(2);
                        objDo.expDeliverydate = cursor.getString(3);
                        objDo.customerName = cursor.getString(4);
                        objDo.prefLanguage = cursor.getString(5);
                        objDo.leadGendate = cursor.getString(6);
                        objDo.address = cursor.getString(7);
                        objDo.village = cursor.getString(8);
                        objDo.post = cursor.getString(9);
                        objDo.block = cursor.getString(10);
                        objDo.tehsil = cursor.getString(11);
                        objDo.district = cursor.getString(12);
                        objDo.pincode = cursor.getString(13);
                        objDo.leadLevel = cursor.getString(14);
                        objDo.modelName = cursor.getString(15);
                        objDo.modelImage = cursor.getString(16);
                        objDo.city = cursor.getString(17);
                        objDo.salesmanId = cursor.getInt(18);
                        objDo.salesMan = cursor.getString(19);
                        objDo.propId = cursor.getInt(20);
                        objDo.propCode = cursor.getString(21);
                        objDo.assignedBy = cursor.getString(22);
                        objDo.npccStatus = cursor.getString(23);

                        objDo.saleOrderDate = cursor.getString(24);
                        objDo.saleOrderId = cursor.getInt(25);
                        objDo.saleOrderAmount = cursor.getString(26);
                        objDo.balanceAmount = cursor.getString(27);
                        objDo.isTradePlate = cursor.getString(28);

                        objDo.CCStatus= cursor.getString(29);
                        objDo.CCDate= cursor.getString(30);
                        objDo.CCIsAddInfoReq = cursor.getString(31);
                        objDo.CCAddInfo = cursor.getString(32);
                        objDo.CCRejectReason = cursor.getString(33);

                        objDo.allotmentId = cursor.getInt(34);
                        objDo.isPerforma = cursor.getString(35);
                        objDo.deliveryChallanSyncId = cursor.getString(36);
                        objDo.villageId = cursor.getInt(37);
                        objDo.aadharNumber = cursor.getString(38);

                        objDo.blockId = cursor.getInt(39);
                        objDo.postId = cursor.getInt(40);
                        objDo.MarginAmount = cursor.getString(41);
                        objDo.paymentModeId = cursor.getInt(42);
                        objDo.SaleOrderPaymentDate = cursor.getString(43);

                        objDo.SaleOrderFinanaceSchemeId= cursor.getInt(44);
                        objDo.SaleOrderFinanaceLocation = cursor.getString(45);
                        objDo.syncId = cursor.getString(46);
                        objDo.saleOrderSyncId = cursor.getString(47);
                        objDo.deliveryChallanCode = cursor.getString(48);
                        objDo.deliveryChallanDate = cursor.getString(49);
                        objDo.allotmentDate = cursor.getString(50);
                        objDo.invoiceAmount = cursor.getString(51);
                        objDo.pincode = cursor.getString(52);
                        objDo.deliveryChallanId = cursor.getInt(53);
                        groupDos.add(objDo);
                    } while (cursor.moveToNext());
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return groupDos;
        }
    }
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
                        leadsDO.npccStatus = c.getString(23);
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

	/**
	 * Loads the active leads (EndResult = 0) whose AllotmentId equals propID, one LeadsDO per row
	 * with fifty-one columns. An empty result gives an empty list; an exception is printed and the
	 * rows read before it are still returned.
	 */
	public ArrayList<LeadsDO> getMySalesTermAllotmentLeadByID(int propID) {

		// A string literal is interned, so every method here, and any other code locking on the
		// same "Lock" literal, shares one monitor and runs one at a time.
		synchronized ("Lock") {
			ArrayList<LeadsDO> leads = new ArrayList<LeadsDO>();
			try {

				SQLiteDatabase db = DatabaseHelper.openDataBase();

				// propID is an int, so appending it cannot break the quoting. It is compared with
				// AllotmentId, not PropId.
				String query = "SELECT IntrestedModel,MobileNumber,WAppMobileNum,ExpectedDelDate,CustomerName,Language,LeadGenDate,Address,Village,Post,Block," +
						"Tehsil,District,Pincode,LeadStatus,ModelName,ModelImage,City,SalesmanId,SalesmanName,PropId,PropCode,AssignedBy,NpccStatus," +
						"SalesOrderDate,SalesOrderId,SaleOrderAmount,BalanceAmount,VillageId, AadharNumber,BlockId,PostId,SaleOrderMarignAmount," +
						"PaymentModeId,SaleOrderPaymentDate,SaleOrderFinanaceSchemeId,SaleOrderFinanaceLocation,NpccTimeStamp,SaleOrderSyncId," +
						"CCStatus,CCDate,CCIsAddInfoReq,CCAddInfo,CCRejectReason,FatherName, AllotmentId, SaleOrderFMExchangeAmount, InterestedMachineryModelName, InterestedMachineryModelID," +
						"InterestedMachineryImage, InterestedMachineryAmount FROM tbl_salesman_npcc where EndResult = 0 and " +
						"AllotmentId = " + propID;

				Cursor cursor = db.rawQuery(query, null);

				if (cursor.moveToFirst()) {
					do {
						LeadsDO ldo = new LeadsDO();
						// Each index is the position of the column in the SELECT list above.
						// Adding, removing or reordering a column there shifts every later index
						// in this block.
						ldo.model = cursor.getString(0);
						ldo.mobileNumber = cursor.getString(1);
						ldo.wAppMobileNum = cursor.getString(2);
						ldo.expDeliverydate = cursor.getString(3);
						ldo.customerName = cursor.getString(4);
						ldo.prefLanguage = cursor.getString(5);
						ldo.leadGendate = cursor.getString(6);
						ldo.address = cursor.getString(7);
						ldo.village = cursor.getString(8);
						ldo.post = cursor.getString(9);
						ldo.block = cursor.getString(10);
						ldo.tehsil = cursor.getString(11);
						ldo.district = cursor.getString(12);
						ldo.pincode = cursor.getString(13);
						ldo.leadLevel = cursor.getString(14);
						ldo.modelName = cursor.getString(15);
						ldo.modelImage = cursor.getString(16);
						ldo.city = cursor.getString(17);
						ldo.salesmanId = cursor.getInt(18);
						ldo.salesMan = cursor.getString(19);
						ldo.propId = cursor.getInt(20);
						ldo.propCode = cursor.getString(21);
						ldo.assignedBy = cursor.getString(22);
						ldo.npccStatus = cursor.getString(23);
						ldo.saleOrderDate = cursor.getString(24);
						ldo.saleOrderId = cursor.getInt(25);
						ldo.saleOrderAmount = cursor.getString(26);
						ldo.balanceAmount = cursor.getString(27);
						ldo.villageId = cursor.getInt(28);
						ldo.aadharNumber = cursor.getString(29);
						ldo.blockId = cursor.getInt(30);
						ldo.postId = cursor.getInt(31);
						ldo.MarginAmount = cursor.getString(32);
						ldo.paymentModeId = cursor.getInt(33);
						ldo.SaleOrderPaymentDate = cursor.getString(34);
						ldo.SaleOrderFinanaceSchemeId = cursor.getInt(35);
						ldo.SaleOrderFinanaceLocation = cursor.getString(36);
						ldo.syncId = cursor.getString(37);
						ldo.saleOrderSyncId = cursor.getString(38);
						ldo.CCStatus = cursor.getString(39);
						ldo.CCDate = cursor.getString(40);
						ldo.CCIsAddInfoReq = cursor.getString(41);
						ldo.CCAddInfo = cursor.getString(42);
						ldo.CCRejectReason = cursor.getString(43);
						ldo.fatherName = cursor.getString(44);
						ldo.allotmentId = cursor.getInt(45);
						// Columns 46 to 50 are the trailing InterestedMachinery and exchange
						// columns, so they stay at the end of both the SELECT list and this block.
						ldo.fmModelDetails.setExchangedModelAmount(cursor.getString(46));
						ldo.fmModelDetails.setInterestedModelName(cursor.getString(47));
						ldo.fmModelDetails.setInterestedModelID(cursor.getString(48));
						ldo.fmModelDetails.setInterestedModelImage(cursor.getString(49));
						ldo.fmModelDetails.setInterestedModelAmount(cursor.getString(50));
						leads.add(ldo);

					} while (cursor.moveToNext());
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return leads;
		}
	}

	/**
	 * Returns every active lead in status 'SL81', with its delivery challan code, challan date and
	 * Aadhaar number.
	 */
	public ArrayList<LeadsDO> getAllMySalesTermDeliveryChallanLeads() {
		synchronized ("Lock") {
			ArrayList<LeadsDO> leads = new ArrayList<LeadsDO>();
			try {
				SQLiteDatabase db = DatabaseHelper.openDataBase();

				String query = "SELECT IntrestedModel,MobileNumber,WAppMobileNum,ExpectedDelDate,CustomerName,Language,LeadGenDate,Address,Village,Post,Block," +
						"Tehsil,District,Pincode,LeadStatus,ModelName,ModelImage,City,SalesmanId,SalesmanName,PropId,PropCode,AssignedBy,NpccStatus," +
						"DeliveryChallanCode,DeliveryChallanDate," + "AadharNumber" + " FROM tbl_salesman_npcc where EndResult = 0 and NpccStatus = 'SL81'";

				Cursor cursor = db.rawQuery(query, null);

				if (cursor.moveToFirst()) {
					do {
						LeadsDO ldo = new LeadsDO();
						ldo.model = cursor.getString(0);
						ldo.mobileNumber = cursor.getString(1);
						ldo.wAppMobileNum = cursor.getString(2);
						ldo.expDeliverydate = cursor.getString(3);
						ldo.customerName = cursor.getString(4);
						ldo.prefLanguage = cursor.getString(5);
						ldo.leadGendate = cursor.getString(6);
						ldo.address = cursor.getString(7);
						ldo.village = cursor.getString(8);
						ldo.post = cursor.getString(9);
						ldo.block = cursor.getString(10);
						ldo.tehsil = cursor.getString(11);
						ldo.district = cursor.getString(12);
						ldo.pincode = cursor.getString(13);
						ldo.leadLevel = cursor.getString(14);
						ldo.modelName = cursor.getString(15);
						ldo.modelImage = cursor.getString(16);
						ldo.city = cursor.getString(17);
						ldo.salesmanId = cursor.getInt(18);
						ldo.salesMan = cursor.getString(19);
						ldo.propId = cursor.getInt(20);
						ldo.propCode = cursor.getString(21);
						ldo.assignedBy = cursor.getString(22);
						// The WHERE clause lets only 'SL81' rows through, so column 23 is always
						// that code and is replaced here by the label shown for these rows.
						ldo.npccStatus = "Raise Invoice";
						// Index 23 is skipped above, so the challan columns still start at 24.
						ldo.deliveryChallanCode = cursor.getString(24);
						ldo.deliveryChallanDate = cursor.getString(25);
						ldo.aadharNumber = cursor.getString(26);
						leads.add(ldo);

					} while (cursor.moveToNext());
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return leads;
		}
	}

	/**
	 * Returns active leads in status SL81, SL124 or DSL90 whose IsTradePlate is 'Y' or 'N' and
	 * whose challan date falls between startDate and endDate. Both bounds are included and should
	 * be yyyy-mm-dd.
	 */
	public ArrayList<LeadsDO> getAllMySalesTermDeliveryChallanInVoicesLeads(String startDate, String endDate) {
		synchronized ("Lock") {
			ArrayList<LeadsDO> leads = new ArrayList<LeadsDO>();
			try {
				SQLiteDatabase db = DatabaseHelper.openDataBase();

				// DeliveryChallanDate is stored as dd?mm?yyyy and rebuilt as yyyy-mm-dd for the range check
				String query = "SELECT IntrestedModel,MobileNumber,WAppMobileNum,ExpectedDelDate,CustomerName,Language," +
						"LeadGenDate,Address,Village,Post,Block,Tehsil,District,Pincode,LeadStatus,ModelName,ModelImage,City," +
						"SalesmanId,SalesmanName,PropId,PropCode,AssignedBy,NpccStatus,DeliveryChallanCode,DeliveryChallanDate," +
						"AadharNumber,IsTradePlate,AllotmentId,IsPerforma,DeliveryChallanSyncId,SalesOrderDate,SalesOrderId," +
						"DeliveryChallanId , SaleOrderFMExchangeAmount, InterestedMachineryModelName, InterestedMachineryModelID," +
						" InterestedMachineryImage, InterestedMachineryAmount" +
						" FROM tbl_salesman_npcc where EndResult = 0" +
						" and (NpccStatus = 'SL81' or NpccStatus = 'SL124' or NpccStatus = 'DSL90') " +
						" and (IsTradePlate ='Y' Or IsTradePlate ='N')" +
						" and date(substr(DeliveryChallanDate,7,4) || '-' || substr(DeliveryChallanDate,4,2) || '-' || " +
						"substr(DeliveryChallanDate,1,2)|| ' 00:00:00') BETWEEN date(?) AND date(?)";

				// BETWEEN needs both bounds. A bound that date() cannot parse becomes NULL, and
				// then no row matches.
				Cursor cursor = db.rawQuery(query, new String[]{startDate, endDate});

				if (cursor.moveToFirst()) {
					do {
						LeadsDO ldo = new LeadsDO();
						ldo.model = cursor.getString(0);
						ldo.mobileNumber = cursor.getString(1);
						ldo.wAppMobileNum = cursor.getString(2);
						ldo.expDeliverydate = cursor.getString(3);
						ldo.customerName = cursor.getString(4);
						ldo.prefLanguage = cursor.getString(5);
						ldo.leadGendate = cursor.getString(6);
						ldo.address = cursor.getString(7);
						ldo.village = cursor.getString(8);
						ldo.post = cursor.getString(9);
						ldo.block = cursor.getString(10);
						ldo.tehsil = cursor.getString(11);
						ldo.district = cursor.getString(12);
						ldo.pincode = cursor.getString(13);
						ldo.leadLevel = cursor.getString(14);
						ldo.modelName = cursor.getString(15);
						ldo.modelImage = cursor.getString(16);
						ldo.city = cursor.getString(17);
						ldo.salesmanId = cursor.getInt(18);
						ldo.salesMan = cursor.getString(19);
						ldo.propId = cursor.getInt(20);
						ldo.propCode = cursor.getString(21);
						ldo.assignedBy = cursor.getString(22);
						ldo.npccStatus = cursor.getString(23);
						ldo.deliveryChallanCode = cursor.getString(24);
						ldo.deliveryChallanDate = cursor.getString(25);
						ldo.aadharNumber = cursor.getString(26);
						ldo.isTradePlate = cursor.getString(27);
						ldo.allotmentId = cursor.getInt(28);
						ldo.isPerforma = cursor.getString(29);
						ldo.deliveryChallanSyncId = cursor.getString(30);
						ldo.saleOrderDate = cursor.getString(31);
						ldo.saleOrderId = cursor.getInt(32);
						ldo.deliveryChallanId = cursor.getInt(33);
						ldo.fmModelDetails.setExchangedModelAmount(cursor.getString(34));
						ldo.fmModelDetails.setInterestedModelName(cursor.getString(35));
						ldo.fmModelDetails.setInterestedModelID(cursor.getString(36));
						ldo.fmModelDetails.setInterestedModelImage(cursor.getString(37));
						ldo.fmModelDetails.setInterestedModelAmount(cursor.getString(38));

						// One extra lookup runs for each row while the lock is still held. When it
						// returns null, chassisAllotted keeps its default.
						TractorDo tractor = getTractorAllotedDetails(ldo.propId);
						if (tractor != null) {
							ldo.chassisAllotted = tractor.ChasisNo;
						}
						leads.add(ldo);

					} while (cursor.moveToNext());
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return leads;
		}
	}

	/**
	 * Same columns and statuses as the date-range query, but filtered on one IsTradePlate value
	 * and with no date limit.
	 */
	public ArrayList<LeadsDO> getAllDeliveryChallanFilterLeads(String isTradePlateVal) {
		synchronized ("Lock") {
			ArrayList<LeadsDO> leads = new ArrayList<LeadsDO>();
			try {
				SQLiteDatabase db = DatabaseHelper.openDataBase();

				String query = "SELECT IntrestedModel,MobileNumber,WAppMobileNum,ExpectedDelDate,CustomerName,Language," +
						"LeadGenDate,Address,Village,Post,Block,Tehsil,District,Pincode,LeadStatus,ModelName,ModelImage," +
						"City,SalesmanId,SalesmanName,PropId,PropCode,AssignedBy,NpccStatus,DeliveryChallanCode,DeliveryChallanDate," +
						"AadharNumber,IsTradePlate,AllotmentId,IsPerforma,DeliveryChallanSyncId,SalesOrderDate,SalesOrderId," +
						"DeliveryChallanId,SaleOrderFMExchangeAmount, InterestedMachineryModelName, InterestedMachineryModelID," +
						"InterestedMachineryImage, InterestedMachineryAmount" +
						" FROM tbl_salesman_npcc where EndResult = 0" +
						" and (NpccStatus = 'SL81' or NpccStatus = 'SL124' or NpccStatus = 'DSL90')" +
						" and IsTradePlate = ?";

				// The value is bound as a parameter, so quotes in it need no escaping. A null
				// value fails at binding, and the catch below then returns an empty list.
				Cursor cursor = db.rawQuery(query, new String[]{isTradePlateVal});

				if (cursor.moveToFirst()) {
					do {
						LeadsDO ldo = new LeadsDO();
						ldo.model = cursor.getString(0);
						ldo.mobileNumber = cursor.getString(1);
						ldo.wAppMobileNum = cursor.getString(2);
						ldo.expDeliverydate = cursor.getString(3);
						ldo.customerName = cursor.getString(4);
						ldo.prefLanguage = cursor.getString(5);
						ldo.leadGendate = cursor.getString(6);
						ldo.address = cursor.getString(7);
						ldo.village = cursor.getString(8);
						ldo.post = cursor.getString(9);
						ldo.block = cursor.getString(10);
						ldo.tehsil = cursor.getString(11);
						ldo.district = cursor.getString(12);
						ldo.pincode = cursor.getString(13);
						ldo.leadLevel = cursor.getString(14);
						ldo.modelName = cursor.getString(15);
						ldo.modelImage = cursor.getString(16);
						ldo.city = cursor.getString(17);
						ldo.salesmanId = cursor.getInt(18);
						ldo.salesMan = cursor.getString(19);
						ldo.propId = cursor.getInt(20);
						ldo.propCode = cursor.getString(21);
						ldo.assignedBy = cursor.getString(22);
						ldo.npccStatus = cursor.getString(23);
						ldo.deliveryChallanCode = cursor.getString(24);
						ldo.deliveryChallanDate = cursor.getString(25);
						ldo.aadharNumber = cursor.getString(26);
						ldo.isTradePlate = cursor.getString(27);
						ldo.allotmentId = cursor.getInt(28);
						ldo.isPerforma = cursor.getString(29);
						ldo.deliveryChallanSyncId = cursor.getString(30);
						ldo.saleOrderDate = cursor.getString(31);
						ldo.saleOrderId = cursor.getInt(32);
						ldo.deliveryChallanId = cursor.getInt(33);
						ldo.fmModelDetails.setExchangedModelAmount(cursor.getString(34));
						ldo.fmModelDetails.setInterestedModelName(cursor.getString(35));
						ldo.fmModelDetails.setInterestedModelID(cursor.getString(36));
						ldo.fmModelDetails.setInterestedModelImage(cursor.getString(37));
						ldo.fmModelDetails.setInterestedModelAmount(cursor.getString(38));

						// Same per-row chassis lookup as in the date-range query. A null result
						// leaves chassisAllotted unset.
						TractorDo tractor = getTractorAllotedDetails(ldo.propId);
						if (tractor != null) {
							ldo.chassisAllotted = tractor.ChasisNo;
						}

						leads.add(ldo);

					} while (cursor.moveToNext());
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return leads;
		}
	}

	/**
	 * Returns active 'SL81' leads that are not trade-plate (IsTradePlate = 'N') with a challan
	 * date between startDate and endDate, both included. The dates are compared the same way as in
	 * the invoice query.
	 */
	public ArrayList<LeadsDO> getAllMySalesTermDeliveryChallanLeadsWithDates(String startDate, String endDate) {
		synchronized ("Lock") {
			ArrayList<LeadsDO> leads = new ArrayList<LeadsDO>();
			try {
				SQLiteDatabase db = DatabaseHelper.openDataBase();

				String query = "SELECT IntrestedModel,MobileNumber,WAppMobileNum,ExpectedDelDate,CustomerName,Language,LeadGenDate," +
						"Address,Village,Post,Block,Tehsil,District,Pincode,LeadStatus,ModelName,ModelImage,City,SalesmanId," +
						"SalesmanName,PropId,PropCode,AssignedBy,NpccStatus,DeliveryChallanCode,DeliveryChallanDate," +
						"AadharNumber,CCStatus,CCDate,CCIsAddInfoReq,CCAddInfo,CCRejectReason,SalesOrderId,AllotmentId,DeliveryChallanId, " +
						"FatherName,SaleOrderFMExchangeAmount, InterestedMachineryModelName, InterestedMachineryModelID," +
						"InterestedMachineryImage, InterestedMachineryAmount" +
						" FROM tbl_salesman_npcc where EndResult = 0 and NpccStatus = 'SL81'" +
						" and IsTradePlate" + " = 'N' and date(substr(DeliveryChallanDate,7,4) || '-' || substr(DeliveryChallanDate,4,2) || '-' || " +
						"substr(DeliveryChallanDate,1,2)" + "  || ' 00:00:00') BETWEEN date(?) AND date(?)";

				Cursor cursor = db.rawQuery(query, new String[]{startDate, endDate});

				if (cursor.moveToFirst()) {
					do {
						LeadsDO ldo = new LeadsDO();
						ldo.model = cursor.getString(0);
						ldo.mobileNumber = cursor.getString(1);
						ldo.wAppMobileNum = cursor.getString(2);
						ldo.expDeliverydate = cursor.getString(3);
						ldo.customerName = cursor.getString(4);
						ldo.prefLanguage = cursor.getString(5);
						ldo.leadGendate = cursor.getString(6);
						ldo.address = cursor.getString(7);
						ldo.village = cursor.getString(8);
						ldo.post = cursor.getString(9);
						ldo.block = cursor.getString(10);
						ldo.tehsil = cursor.getString(11);
						ldo.district = cursor.getString(12);
						ldo.pincode = cursor.getString(13);
						ldo.leadLevel = cursor.getString(14);
						ldo.modelName = cursor.getString(15);
						ldo.modelImage = cursor.getString(16);
						ldo.city = cursor.getString(17);
						ldo.salesmanId = cursor.getInt(18);
						ldo.salesMan = cursor.getString(19);
						ldo.propId = cursor.getInt(20);
						ldo.propCode = cursor.getString(21);
						ldo.assignedBy = cursor.getString(22);
						// Only 'SL81' rows come back, so the label replaces column 23 just as in
						// the query without dates.
						ldo.npccStatus = "Raise Invoice";
						ldo.deliveryChallanCode = cursor.getString(24);
						ldo.deliveryChallanDate = cursor.getString(25);
						ldo.aadharNumber = cursor.getString(26);
						// This SELECT list differs from the other queries after column 26, so
						// these indices cannot be copied from them.
						ldo.CCStatus = cursor.getString(27);
						ldo.CCDate = cursor.getString(28);
						ldo.CCIsAddInfoReq = cursor.getString(29);
						ldo.CCAddInfo = cursor.getString(30);
						ldo.CCRejectReason = cursor.getString(31);
						ldo.saleOrderId = cursor.getInt(32);
						ldo.allotmentId = cursor.getInt(33);
						ldo.deliveryChallanId = cursor.getInt(34);
						ldo.fatherName = cursor.getString(35);
						ldo.fmModelDetails.setExchangedModelAmount(cursor.getString(36));
						ldo.fmModelDetails.setInterestedModelName(cursor.getString(37));
						ldo.fmModelDetails.setInterestedModelID(cursor.getString(38));
						ldo.fmModelDetails.setInterestedModelImage(cursor.getString(39));
						ldo.fmModelDetails.setInterestedModelAmount(cursor.getString(40));

						leads.add(ldo);

					} while (cursor.moveToNext());
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return leads;
		}
	}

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
                    // open db, before finally closes it. A failure inside insertAccessories is
                    // passed on, so this method then returns false.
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
                db.beginTransaction();
                deleteTableData.execute();
            } catch (Exception e) {
                e.printStackTrace();
                if (db != null && db.inTransaction())
                    db.endTransaction();
                return;
            }


            // One transaction wraps the delete and the inserts. If an insert throws partway, the
            // earlier rows and the deletion are undone, and the exception is passed on.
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
                db.setTransactionSuccessful();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            } finally {
                db.endTransaction();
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
                        res.TaxName = cursor.getString(22);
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
                        res.TaxName = cursor.getString(22);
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
                        leadsDO.TaxName = cursor.getString(22);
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
                        leadsDO.TaxName = cursor.getString(22);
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
                        leadsDO.TaxName = cursor.getString(22);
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
                        leadsDO.TaxName = cursor.getString(22);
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

    /**
     * Inserts one notification stamped with the current date and time. IsSeen, ReadDate and
     * ReadTime are not named, so they take the column defaults.
     */
    public void insertNotifications(String propId, String message, int type, String notiId) {
        SQLiteDatabase db = null;
        // The lock is taken before the database is opened and released only after it is closed in
        // finally, so no other method here can run between those two steps.
        synchronized ("Lock") {
            try {
                db = DatabaseHelper.openDataBase();
                SQLiteStatement stmt = db
                        .compileStatement("INSERT INTO " + TABLE_NOTIFICATIONS + "(PropId,Message,Date,Time,Type,NotificationId) VALUES(?,?,?,?,?,?)");
                stmt.bindString(1, propId);
                stmt.bindString(2, message);
                stmt.bindString(3, CalendarUtils.getCurrentDate());
                stmt.bindString(4, CalendarUtils.getCurrentTime());
                // The int type is widened to a double here, so 3 is bound as 3.0.
                stmt.bindDouble(5, type);
                stmt.bindString(6, notiId);
                stmt.executeInsert();
                stmt.close();

                LogUtils.errorLog("Notification", "inserted");

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    /**
     * Inserts a batch of notifications with one compiled statement. No transaction wraps the loop,
     * so if one row throws, the rows already inserted stay. Null list entries are skipped. A null
     * or empty list inserts nothing.
     */
    public void insertNotifications(ArrayList<NotificationDo> arrNotification) {
        SQLiteDatabase db = null;
        synchronized ("Lock") {
            try {
                db = DatabaseHelper.openDataBase();
                SQLiteStatement stmt = db
                        .compileStatement("INSERT INTO " + TABLE_NOTIFICATIONS + "(PropId,Message,Date,Time,Type,IsSeen,ReadDate,ReadTime,NotificationId) VALUES(?,?,?,?,?,?,?,?,?)");
                // The statement keeps its bindings between executions. Every index is rebound for
                // each row, so no value carries over from the row before. A new column must also
                // be bound on every pass.
                if (arrNotification != null && arrNotification.size() > 0) {
                    for (int i = 0; i < arrNotification.size(); i++) {
                        NotificationDo notiDo = arrNotification.get(i);
                        if (notiDo != null) {
                            stmt.bindString(1, notiDo.NpccId);
                            stmt.bindString(2, notiDo.Message);
                            stmt.bindString(3, notiDo.Date);
                            stmt.bindString(4, notiDo.Time);
                            stmt.bindDouble(5, notiDo.type);
                            stmt.bindDouble(6, notiDo.isSeen);
                            stmt.bindString(7, notiDo.ReadDate);
                            stmt.bindString(8, notiDo.ReadTime);
                            // The numeric Id is bound as text, so 42 is stored as "42".
                            stmt.bindString(9, "" + notiDo.Id);
                            stmt.executeInsert();
                        }
                    }
                    stmt.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    /**
     * Inserts each dealer and then that dealer's employees. The dealer row goes in before its
     * employee rows. Each employee row takes the dealer's DealerId rather than a value from the
     * employee object.
     */
    public void insertRcnmDealers(ArrayList<RcnmDealersDO> arrRcnmDealers) {
        SQLiteDatabase db = null;
        synchronized ("Lock") {
            try {
                db = DatabaseHelper.openDataBase();
                SQLiteStatement stmt = db
                        .compileStatement("INSERT INTO " + TABLE_RCNM_DEALERS + "(DealerId,Code,Name,Location) VALUES(?,?,?,?)");
                SQLiteStatement stmtE = db
                        .compileStatement("INSERT INTO " + TABLE_RCNM_DEALER_EMPLOYEES + "(DealerId,EmployeeId,UserId,Name) VALUES(?,?,?,?)");
                if (arrRcnmDealers != null && arrRcnmDealers.size() > 0) {
                    for (int i = 0; i < arrRcnmDealers.size(); i++) {
                        RcnmDealersDO rcnmDO = arrRcnmDealers.get(i);
                        if (rcnmDO != null) {
                            // bindString throws IllegalArgumentException on null. A null Code,
                            // Name or Location therefore ends the whole batch at this dealer, and
                            // only earlier rows are kept.
                            stmt.bindString(1, "" + rcnmDO.DealerId);
                            stmt.bindString(2, rcnmDO.Code);
                            stmt.bindString(3, rcnmDO.Name);
                            stmt.bindString(4, rcnmDO.Location);
                            stmt.executeInsert();
                            if (rcnmDO.arrEmployeeDOs != null && rcnmDO.arrEmployeeDOs.size() > 0) {
                                for (int j = 0; j < rcnmDO.arrEmployeeDOs.size(); j++) {
                                    EmployeeDO empDo = rcnmDO.arrEmployeeDOs.get(j);
                                    if (empDo != null) {
                                        // Both statements are reused across dealers. All four
                                        // indices are rebound for each employee, so no employee
                                        // inherits the previous one's values.
                                        stmtE.bindString(1, "" + rcnmDO.DealerId);
                                        stmtE.bindString(2, "" + empDo.Id);
                                        stmtE.bindString(3, "" + empDo.UserId);
                                        stmtE.bindString(4, empDo.Name);
                                        stmtE.executeInsert();
                                    }
                                }

                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    /**
     * Stores a lead closed while offline. Every int id is converted to text before binding, so 7
     * is stored as "7". A null chassis number, date or remark throws inside bindString, and the
     * row is not inserted.
     */
    public void insertOfflineCloseLead(int enquiryId, int decisionId, int modelId, int manufacturerId, String chasisNumber,
                                       String purchaseDate, String closeDate, int reasonId, int reason1Id, int reason2Id, String remarks) {
        SQLiteDatabase db = null;
        synchronized ("Lock") {
            try {
                db = DatabaseHelper.openDataBase();
                SQLiteStatement stmt = db
                        .compileStatement("INSERT INTO " + TABLE_CLOSE_LEADS + "(EnquiryId,DecisionId,ModelId,ManfacturerId,ChasisNumber,PurchaseDate,CloseDate,ReasonId,Reason1Id,Reason2Id,Remarks) VALUES(?,?,?,?,?,?,?,?,?,?,?)");
                stmt.bindString(1, "" + enquiryId);
                stmt.bindString(2, "" + decisionId);
                stmt.bindString(3, "" + modelId);
                stmt.bindString(4, "" + manufacturerId);
                stmt.bindString(5, chasisNumber);
                stmt.bindString(6, purchaseDate);
                stmt.bindString(7, closeDate);
                stmt.bindString(8, "" + reasonId);
                stmt.bindString(9, "" + reason1Id);
                stmt.bindString(10, "" + reason2Id);
                stmt.bindString(11, remarks);
                stmt.executeInsert();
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

    /**
     * Returns all notifications, or an empty list when there are none. If reading fails partway,
     * the rows read so far are still returned.
     */
    public ArrayList<NotificationDo> getAllNotifications() {
        ArrayList<NotificationDo> arrayList = new ArrayList<NotificationDo>();
        SQLiteDatabase db = null;
        synchronized ("Lock") {
            try {
                db = DatabaseHelper.openDataBase();
                // DISTINCT folds rows that match in all seven selected columns into one. ReadDate
                // and ReadTime are not read back.
                Cursor cursor = db
                        .rawQuery(
                                "SELECT DISTINCT PropId,Message,Date,Time,IsSeen,Type,NotificationId FROM tbl_notifications",
                                null);

                if (cursor.moveToFirst()) {
                    do {
                        NotificationDo notification = new NotificationDo();
                        notification.NpccId = cursor.getString(0);
                        notification.Message = cursor.getString(1);
                        notification.Date = cursor.getString(2);
                        notification.Time = cursor.getString(3);
                        notification.isSeen = cursor.getInt(4);
                        notification.type = cursor.getInt(5);
                        notification.Id = cursor.getInt(6);
                        arrayList.add(notification);
                    } while (cursor.moveToNext());

                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return arrayList;
        }
    }

    /**
     * Loads all dealers with their employees. The same open database is passed into the employee
     * lookup, so both queries run on one connection.
     */
    public ArrayList<RcnmDealersDO> getAllRcnmDealers() {
        ArrayList<RcnmDealersDO> arrayList = new ArrayList<RcnmDealersDO>();
        SQLiteDatabase db = null;
        synchronized ("Lock") {
            try {
                db = DatabaseHelper.openDataBase();
                Cursor cursor = db
                        .rawQuery(
                                "SELECT DealerId,Code,Name,Location FROM tbl_rcnm_dealers",
                                null);

                if (cursor.moveToFirst()) {
                    do {
                        RcnmDealersDO rcnmDO = new RcnmDealersDO();
                        rcnmDO.DealerId = cursor.getInt(0);
                        rcnmDO.Code = cursor.getString(1);
                        rcnmDO.Name = cursor.getString(2);
                        rcnmDO.Location = cursor.getString(3);
                        // This call enters the "Lock" monitor again on the same thread. Java
                        // monitors are reentrant, so it does not block. The helper never closes a
                        // database it was given, so this cursor stays usable for the next
                        // moveToNext.
                        rcnmDO.arrEmployeeDOs.addAll(getAllRcnmDealerEmp(rcnmDO.DealerId, db));
                        arrayList.add(rcnmDO);

                    } while (cursor.moveToNext());

                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return arrayList;
        }
    }

    /**
     * Returns the employees of one dealer. The caller keeps ownership of the passed database,
     * because this method never closes it.
     */
    public ArrayList<EmployeeDO> getAllRcnmDealerEmp(int dealerId, SQLiteDatabase db) {
        ArrayList<EmployeeDO> arrayList = new ArrayList<EmployeeDO>();
        synchronized ("Lock") {
            try {
                // Reuses the caller's database when one is passed
                if (db == null) {
                    db = DatabaseHelper.openDataBase();
                }
                Cursor cursor = db
                        .rawQuery(
                                "SELECT EmployeeId,UserId,Name FROM tbl_rcnm_dealer_employess where DealerId = " + dealerId,
                                null);

                if (cursor.moveToFirst()) {
                    do {
                        EmployeeDO rcnmDO = new EmployeeDO();
                        rcnmDO.Id = cursor.getInt(0);
                        rcnmDO.UserId = cursor.getInt(1);
                        rcnmDO.Name = cursor.getString(2);

                        arrayList.add(rcnmDO);

                    } while (cursor.moveToNext());

                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return arrayList;
        }
    }

    /**
     * Same query as the overload above, but it opens its own database instead of taking one from
     * the caller.
     */
    public ArrayList<EmployeeDO> getAllRcnmDealerEmp(int dealerId) {
        ArrayList<EmployeeDO> arrayList = new ArrayList<EmployeeDO>();
        SQLiteDatabase db = null;
        synchronized ("Lock") {
            try {
                db = DatabaseHelper.openDataBase();
                Cursor cursor = db
                        .rawQuery(
                                "SELECT EmployeeId,UserId,Name FROM tbl_rcnm_dealer_employess where DealerId = " + dealerId,
                                null);

                if (cursor.moveToFirst()) {
                    do {
                        EmployeeDO rcnmDO = new EmployeeDO();
                        rcnmDO.Id = cursor.getInt(0);
                        rcnmDO.UserId = cursor.getInt(1);
                        rcnmDO.Name = cursor.getString(2);

                        arrayList.add(rcnmDO);

                    } while (cursor.moveToNext());

                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return arrayList;
        }
    }

    /**
     * Deletes every notification with this PropId, not just one. If nothing matches, nothing
     * happens.
     */
    public void deleteNotification(String propId) {
        SQLiteDatabase db = null;
        synchronized ("Lock") {
            try {
                db = DatabaseHelper.openDataBase();
                SQLiteStatement stmt = db
                        .compileStatement("Delete from tbl_notifications where PropId = ?");
                stmt.bindString(1, String.valueOf(propId));

                stmt.execute();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    /**
     * Returns the materials for one model. modelId is passed as a bound argument, so a modelId
     * with no match gives an empty list.
     */
    public ArrayList<MaterialsDO> getAllMaterials(String modelId) {
        ArrayList<MaterialsDO> arrayList = new ArrayList<MaterialsDO>();
        SQLiteDatabase db = null;
        synchronized ("Lock") {
            try {
                db = DatabaseHelper.openDataBase();
                Cursor cursor = db
                        .rawQuery(
                                "SELECT Id,ClassificationId,Code,Description,Name,Materialtype_Id FROM tbl_materials where ModelId = ?",
                                new String[]{String.valueOf(modelId)});

                if (cursor.moveToFirst()) {
                    do {
                        MaterialsDO materialsDO = new MaterialsDO();
                        materialsDO.Id = cursor.getInt(0);
                        materialsDO.ClassificationId = cursor.getInt(1);
                        materialsDO.Code = cursor.getString(2);
                        materialsDO.Description = cursor.getString(3);
                        materialsDO.Name = cursor.getString(4);
                        materialsDO.Materialtype_Id = cursor.getInt(5);
                        arrayList.add(materialsDO);
                    } while (cursor.moveToNext());

                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return arrayList;
        }
    }

    /**
     * Returns the Name of the first row with this Id in the given table. The table must have Id
     * and Name columns. Returns "" when no row matches or the query fails.
     */
    public static String getName(int id, String table) {
        String name = "";
        SQLiteDatabase db = null;
        synchronized ("Lock") {
            try {
                db = DatabaseHelper.openDataBase();
                Cursor cursor = db
                        .rawQuery(
                                "SELECT Name FROM " + table + " WHERE Id = " + id,
                                null);

                // The break ends the loop after the first row, so when several rows match, only
                // the first one's Name is returned.
                if (cursor.moveToFirst()) {
                    do {

                        name = cursor.getString(0);
                        break;

                    } while (cursor.moveToNext());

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
            return name;
        }
    }

    /**
     * Returns the Id of the first row whose Name matches, or 0 when none does or the query fails.
     * The table must have Id and Name columns.
     */
    public int getId(String name, String table) {
        int id = 0;
        SQLiteDatabase db = null;
        synchronized ("Lock") {
            try {
                db = DatabaseHelper.openDataBase();
                Cursor cursor = db
                        .rawQuery(
                                "SELECT Id FROM " + table + " WHERE Name = ?",
                                new String[]{String.valueOf(name)});

                if (cursor.moveToFirst()) {
                    do {

                        id = cursor.getInt(0);
                        break;

                    } while (cursor.moveToNext());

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
            return id;
        }
    }

    /**
     * Returns the Id of the first row whose Code matches, or 0 when none does. The table must have
     * Id and Code columns.
     */
    public int getIdWithCode(String code, String table) {
        int id = 0;
        SQLiteDatabase db = null;
        synchronized ("Lock") {
            try {
                db = DatabaseHelper.openDataBase();
                Cursor cursor = db
                        .rawQuery(
                                "SELECT Id FROM " + table + " WHERE Code = ?",
                                new String[]{String.valueOf(code)});

                if (cursor.moveToFirst()) {
                    do {

                        id = cursor.getInt(0);
                        break;

                    } while (cursor.moveToNext());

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
            return id;
        }
    }

    /**
     * Returns the ModelId for a model code as a string. The value is "" when the code is not
     * found.
     */
    public String getModelId(String code) {
        String name = "";
        SQLiteDatabase db = null;
        synchronized ("Lock") {
            try {
                db = DatabaseHelper.openDataBase();
                Cursor cursor = db
                        .rawQuery(
                                "SELECT ModelId FROM tbl_models WHERE Code = ?",
                                new String[]{String.valueOf(code)});

                if (cursor.moveToFirst()) {
                    do {

                        name = cursor.getString(0);
                        break;

                    } while (cursor.moveToNext());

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
            return name;
        }
    }

    /**
     * Returns the MaterialId for a model as a string.
     */
    public String getMaterialId(String modelId) {
        // Starts as "0" rather than "", so an unknown model gives "0", unlike getModelId.
        String name = "0";
        SQLiteDatabase db = null;
        synchronized ("Lock") {
            try {
                db = DatabaseHelper.openDataBase();
                Cursor cursor = db
                        .rawQuery(
                                "SELECT MaterialId FROM tbl_models WHERE ModelId = ?",
                                new String[]{String.valueOf(modelId)});

                if (cursor.moveToFirst()) {
                    do {

                        name = cursor.getString(0);
                        break;

                    } while (cursor.moveToNext());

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
            return name;
        }
    }


		public String getFMMaterialId(String modelId)
		{
			synchronized ("Lock") {
				SQLiteDatabase database = null;
				// "0" is returned both when no row matches and when the query throws, so callers
				// cannot tell a missing id from a failure.
				String name = "0";
				try {
					database = DatabaseHelper.openDataBase();
					Cursor cursor = database.rawQuery("SELECT MaterialId FROM tblMachineryModels WHERE ModelId = ?", new String[]{modelId});
					if (cursor.moveToFirst()){
						name = cursor.getString(0);
						if (cursor != null && !cursor.isClosed()) { cursor.close(); }
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (database != null) { database.close(); }
				}
				return name;
			}
		}

		public String getFinanceInstitutionName(String modelId)
		{
			synchronized ("Lock") {
				SQLiteDatabase database = null;
				String agroName = "0";
				try {
					database = DatabaseHelper.openDataBase();
					Cursor cursor = database.rawQuery("SELECT Name FROM tbl_finance_institutions WHERE Id = ?", new String[]{modelId});
					if (cursor.moveToFirst()){
						agroName = cursor.getString(0);
						if (cursor != null && !cursor.isClosed()) { cursor.close(); }
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (database != null) { database.close(); }
				}
				return agroName;
			}
		}
		
		/**
		 * tableName is concatenated into the SQL; only the id is bound as a parameter.
		 */
		public String getName(String id,String tableName) 
		{
			synchronized ("Lock") {
				SQLiteDatabase database = null;
				String name = "0";
				try {
					database = DatabaseHelper.openDataBase();
					Cursor cursor = database.rawQuery("SELECT Name FROM "+ tableName
							+ " WHERE Id = ?", new String[]{id});
					if (cursor.moveToFirst()){
						name = cursor.getString(0);
						if (cursor != null && !cursor.isClosed()) { cursor.close(); }
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (database != null) { database.close(); }
				}
				return name;
			}
		}
		
		/**
		 * columnName and tableName are concatenated into the SQL. Only the first selected column
		 * of the first matching row is returned.
		 */
		public String getName(String id,String columnName,String tableName)
		{
			synchronized ("Lock") {
				SQLiteDatabase database = null;
				String name = "0";
				try {
					database = DatabaseHelper.openDataBase();
					Cursor cursor = database.rawQuery("SELECT " + columnName
							+ " FROM " + tableName + " WHERE Id = ?",
							new String[]{id});
					if (cursor.moveToFirst()){
						name = cursor.getString(0);
						if (cursor != null && !cursor.isClosed()) { cursor.close(); }
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (database != null) { database.close(); }
				}
				return name;
			}
		}
		
		public static String getTaxName(int id)
		{
			synchronized ("Lock") {
				SQLiteDatabase database = null;
				// Unlike getName, an unmatched id gives an empty string here rather than "0".
				String name = "";
				try {
					database = DatabaseHelper.openDataBase();
					Cursor cursor = database.rawQuery("SELECT pa_value FROM tbl_taxes WHERE Id = " + id, null);
					if (cursor.moveToFirst()){
						name = cursor.getString(0);
						if (cursor != null && !cursor.isClosed()) { cursor.close(); }
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (database != null) { database.close(); }
				}
				return name;
			}
		}
		
		public static String getTaxPaName(int id)
		{
			synchronized ("Lock") {
				SQLiteDatabase database = null;
				String name = "";
				try {
					database = DatabaseHelper.openDataBase();
					String query="SELECT pa_value FROM tbl_taxes LIMIT 1";
					// An id of 0 means "any tax". The LIMIT 1 query has no ORDER BY, so which
					// row's pa_value comes back is whatever SQLite returns first.
					if(id!=0)
						query="SELECT pa_value FROM tbl_taxes WHERE Id = "+ id;
					Cursor cursor = database.rawQuery(query, null);
					if (cursor.moveToFirst()){
						name = cursor.getString(0);
						if (cursor != null && !cursor.isClosed()) { cursor.close(); }
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (database != null) { database.close(); }
				}
				return name;
			}
		}


/*
		get Delivery Challan details based on propId
*/
		public DeliveryChallanDO getDeliveryChallannDetails(int id)
		{
			synchronized ("Lock") {
				SQLiteDatabase database = null;
				DeliveryChallanDO deliveryChallanDO = null;
				try {
					database = DatabaseHelper.openDataBase();
					Cursor cursor = database.rawQuery("SELECT AadharNumber,CustomerName,DeliveryChallanId,DeliveryChallanCode," +
							"MobileNumber,Address,DeliveryChallanDate,AllotmentId,SalesOrderId,InvoiceId FROM tbl_salesman_npcc " +
							"WHERE PropId = "+ id, null);
					// Only the first row matching PropId is mapped. The result stays null when
					// nothing matches or the query fails.
					if (cursor.moveToFirst()){
						deliveryChallanDO = new DeliveryChallanDO();
						deliveryChallanDO.AadharNumber = cursor.getString(0);
						deliveryChallanDO.CustomerName = cursor.getString(1);
						// DeliveryChallanId is read as an int, while the other ids are kept as
						// strings.
						deliveryChallanDO.DeliveryId = cursor.getInt(2);
						deliveryChallanDO.DeliveryCode = cursor.getString(3);
						deliveryChallanDO.MobileNumber = cursor.getString(4);
						deliveryChallanDO.CustomerAddress = cursor.getString(5);
						deliveryChallanDO.DeliveryDate = cursor.getString(6);
						deliveryChallanDO.AllotmentId = cursor.getString(7);
						deliveryChallanDO.SalesOrderId = cursor.getString(8);
						deliveryChallanDO.InvoiceId = cursor.getString(9);
						if (cursor != null && !cursor.isClosed()) { cursor.close(); }
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (database != null) { database.close(); }
				}
				return deliveryChallanDO;
			}
		}
		
		public int getMyLeadsCount(int SalesManager_ID,String leadType) {
			
			synchronized ("Lock") {
				SQLiteDatabase database = null;
				Cursor cursor;
		    	String selectQuery = null;
				int recordCount = 0;
				try {
					database = DatabaseHelper.openDataBase();
		        	selectQuery = "";
		        	// leadType is matched ignoring case. Any value not listed leaves selectQuery
		        	// as an empty string.
		        	if (leadType.equalsIgnoreCase("myleads")) {
		        		// myleads and assignleads differ only in IsAssigned, 'N' against 'Y'. This
		        		// branch compares SalesmanId to a quoted text value, the next to a bare
		        		// number.
		        		selectQuery = "SELECT * FROM tbl_salesman_npcc where EndResult = 0 and LeadStatus != 'CL' and SalesmanId = '"+SalesManager_ID+"' and "
		            			+ "IsAssigned = 'N'";
		        	} else if (leadType.equalsIgnoreCase("assignleads")) {
		        		selectQuery = "SELECT * FROM tbl_salesman_npcc where EndResult = 0 and LeadStatus != 'CL' and SalesmanId = "+SalesManager_ID+" and "
	            				+ "IsAssigned = 'Y'";
		        	} else if (leadType.equalsIgnoreCase("salesmanleads")) {
		        		// salesmanleads counts open leads belonging to every salesman except this
		        		// one.
		        		selectQuery = "SELECT * FROM tbl_salesman_npcc where EndResult = 0 and LeadStatus != 'CL' and SalesmanId != "+SalesManager_ID;
		        	} else if (leadType.equalsIgnoreCase("totalleads")) {
		        		selectQuery = "SELECT * FROM tbl_salesman_npcc where EndResult = 0 and LeadStatus != 'CL'"+"and SalesmanId = "+SalesManager_ID;
		        	} else if (leadType.equalsIgnoreCase("rcnmleads")) {
		        		// rcnmleads ignores SalesManager_ID and counts every open lead.
		        		selectQuery = "SELECT * FROM tbl_salesman_npcc where EndResult = 0 and LeadStatus != 'CL'";
		        	}

		    	   	cursor = database.rawQuery(selectQuery, null);
					   // With no rows, moveToFirst fails and the count stays 0. Otherwise it is
					   // the cursor's full row count.
					   if (cursor.moveToFirst()){
						   recordCount = cursor.getCount();
					   }
					   if (cursor != null && !cursor.isClosed()) { cursor.close(); }
				} catch(Exception e) {
					e.printStackTrace();
				} finally {
					if (database != null) { database.close(); }
				}

				return recordCount;
			}
		}

		public boolean insertNotificationNpcc(LeadsDO leadsDO) {
	  		synchronized ("Lock") {
				SQLiteDatabase database = null;
				boolean isTrue = false;
				try {
					database = DatabaseHelper.openDataBase();
		  			// The PropId count decides between insert and update. Through this method,
		  			// each PropId gets at most one row.
		  			SQLiteStatement sqlStatement = database.compileStatement("SELECT COUNT(*) from "+ TABLE_NAME +" WHERE PropId = ?");
					SQLiteStatement insertStatement = database.compileStatement("INSERT INTO "+ TABLE_NAME +"(IntrestedModel," +
							"MobileNumber,WAppMobileNum,ExpectedDelDate,CustomerName,Language,LeadGenDate,Address,Village,Post,Block,Tehsil,District," +
							"Pincode,LeadStatus,ModelName,AudioFilePath,City,PropId,ModelImage,SalesmanId," +
							"SalesmanName,AadharNumber,FollowUpDate,VillageId,AssignedBy,IsAssigned,PropCode,DistrictId,TehsilId,BlockId,PostId,NpccTimeStamp)" +
							" VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
					SQLiteStatement updateStatement = database.compileStatement("UPDATE "+ TABLE_NAME +" SET MobileNumber = ?," +
							" ModelName = ?, Village = ?, City = ?, AssignedBy = ?, LeadStatus = ?, ExpectedDelDate = ?,FollowUpDate = ?," +
							"ModelImage = ? where PropId= ?");

					/*	to avoid duplicate entry	*/
					sqlStatement.bindDouble(1, leadsDO.propId);
					// The insert fills all 33 columns. The update rewrites only nine, so fields
					// such as Address, AadharNumber, AudioFilePath and SalesmanId keep their
					// stored values.
					if (sqlStatement.simpleQueryForLong() == 0){
						// Android's bindString throws IllegalArgumentException on a null value.
						// Any null string field therefore skips the write and makes the method
						// return false.
						insertStatement.bindString(1, leadsDO.model);
						insertStatement.bindString(2, leadsDO.mobileNumber);
						insertStatement.bindString(3, leadsDO.wAppMobileNum);
						insertStatement.bindString(4, leadsDO.expDeliverydate);
						insertStatement.bindString(5, leadsDO.customerName);
						insertStatement.bindString(6, leadsDO.prefLanguage);
						insertStatement.bindString(7, leadsDO.leadGendate);
						insertStatement.bindString(8, leadsDO.address);
						insertStatement.bindString(9, leadsDO.village);
						insertStatement.bindString(10, leadsDO.post);
						insertStatement.bindString(11, leadsDO.block);
						insertStatement.bindString(12, leadsDO.tehsil);
						insertStatement.bindString(13, leadsDO.district);
						insertStatement.bindString(14, leadsDO.pincode);
						// leadLevel is stored in the LeadStatus column, the same column the lead
						// counts filter on 'CL'.
						insertStatement.bindString(15, leadsDO.leadLevel);
						insertStatement.bindString(16, leadsDO.modelName);
						insertStatement.bindString(17, leadsDO.audioFilePath);
						insertStatement.bindString(18, leadsDO.city);
						insertStatement.bindDouble(19, leadsDO.propId);
						insertStatement.bindString(20, leadsDO.modelImage);
						// Numeric ids are appended to "" and stored as text. For example, a
						// salesmanId of 12 is bound as "12".
						insertStatement.bindString(21, leadsDO.salesmanId+"");
						insertStatement.bindString(22, leadsDO.salesMan);
						insertStatement.bindString(23, leadsDO.aadharNumber);
						insertStatement.bindString(24, leadsDO.followupDate);
						insertStatement.bindDouble(25, leadsDO.villageId);
						insertStatement.bindString(26, leadsDO.assignedBy);
						insertStatement.bindString(27, leadsDO.isAssigned);
						insertStatement.bindString(28, leadsDO.propCode);
						insertStatement.bindString(29, leadsDO.districtId+"");
						insertStatement.bindString(30, leadsDO.tehsilId+"");
						insertStatement.bindString(31, leadsDO.blockId+"");
						insertStatement.bindString(32, leadsDO.postId+"");
						// syncId is written to the NpccTimeStamp column.
						insertStatement.bindString(33, leadsDO.syncId+"");

						insertStatement.executeInsert();
						insertStatement.close();
					} else{
						updateStatement.bindString(1, leadsDO.mobileNumber);
						updateStatement.bindString(2, leadsDO.modelName);
						updateStatement.bindString(3, leadsDO.village);
						updateStatement.bindString(4, leadsDO.city);
						updateStatement.bindString(5, leadsDO.assignedBy);
						updateStatement.bindString(6, leadsDO.leadLevel);
						updateStatement.bindString(7, leadsDO.expDeliverydate);
						updateStatement.bindString(8, leadsDO.followupDate);
						updateStatement.bindString(9, leadsDO.modelImage);
						updateStatement.bindDouble(10, leadsDO.propId);
						updateStatement.execute();
						LogUtils.errorLog("Data Updated","Table updated");
					}
					// true means the insert or update ran without throwing. It does not say which
					// of the two happened.
					isTrue = true;
				} catch(Exception e) {
					e.printStackTrace();
				} finally {
					if (null != database) {
						database.close();
					}
				}
				return isTrue;
			}
	  	}

		public ArrayList<ItemDO> getAllJobTypes() {
			synchronized ("Lock") {
				ItemDO itemDO = null;
				ArrayList<ItemDO> dataList = new ArrayList<ItemDO>();
				try {
					SQLiteDatabase database = DatabaseHelper.openDataBase();
					// Both 'Y' and 'y' count as active.
					Cursor cursor = database.rawQuery("SELECT Id, Code, Name FROM tbl_job_types WHERE IsActive = 'Y' or IsActive ='y'", null);
					if (cursor.moveToFirst()){
						do {
							itemDO = new ItemDO();
							itemDO.ItemID = cursor.getInt(0);
							itemDO.ItemCode = cursor.getString(1);
							itemDO.ItemName = cursor.getString(2);
							dataList.add(itemDO);
						}  while (cursor.moveToNext());
						if (cursor != null && !cursor.isClosed()) { cursor.close(); }
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return dataList;
			}
		}

	public ItemDO getJobTypesByID(Context context, final String jobType_ID){
		synchronized ("Lock") {
			SQLiteDatabase database = null;
			ItemDO itemDO = null;
			try {
				database = DatabaseHelper.openDataBase();
				Cursor cursor = database.rawQuery("SELECT Id, Code, Name FROM tbl_job_types WHERE "
						+ "(IsActive = 'Y' or IsActive ='y') AND Id = ?", new String[]{jobType_ID});
				// Each pass replaces itemDO, so if several rows share the Id, the last one read
				// wins. The result is null when no active row matches.
				if (cursor.moveToFirst()) {
					do {
						itemDO = new ItemDO();
						itemDO.ItemID = cursor.getInt(0);
						itemDO.ItemCode = cursor.getString(1);
						itemDO.ItemName = cursor.getString(2);
					} while (cursor.moveToNext());
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return itemDO;
		}
	}

		public ArrayList<ItemDO> getAllServiceTypes(int jobTypeId) {
			synchronized ("Lock") {
				ItemDO itemDO_ = null;
				ArrayList<ItemDO> dataList = new ArrayList<ItemDO>();
				try {
					SQLiteDatabase database = DatabaseHelper.openDataBase();
					// jobTypeId is compared as a quoted text literal, e.g. JobTypeId = '5'.
					Cursor cursor = database.rawQuery("SELECT Id,Code,Name FROM tbl_service_types where JobTypeId = '" + jobTypeId + "'", null);
					if (cursor.moveToFirst()){
						do {
							itemDO_ = new ItemDO();
							itemDO_.ItemID = cursor.getInt(0);
							itemDO_.ItemCode = cursor.getString(1);
							itemDO_.ItemName = cursor.getString(2);
							dataList.add(itemDO_);
						}
						while (cursor.moveToNext());
						if (cursor != null && !cursor.isClosed()) { cursor.close(); }
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return dataList;
			}
		}

    /**
     ******************** Service Types Start
     ******************************
     */

    public   ArrayList<ItemDO> getAllServiceTypesNew( int jobTypeId)
    {
        synchronized ("Lock")
        {
            ArrayList<ItemDO> items = new ArrayList<ItemDO>();

            try {
                SQLiteDatabase dbInstance = DatabaseHelper.openDataBase();


                // Only rows whose IsActive is Y in either case are returned, so an inactive type
                // never appears.
                Cursor c = dbInstance.rawQuery("SELECT Id,Code,Name FROM tbl_service_types where JobTypeId = '"+jobTypeId+"' AND ( IsActive = 'Y' or IsActive = 'y')", null);

                if (c.moveToFirst()) {
                    do {

                        ItemDO item = new ItemDO();
                        item.ItemID = c.getInt(0);
                        item.ItemCode = c.getString(1);
                        item.ItemName = c.getString(2);
                        items.add(item);
                    } while (c.moveToNext());

                }
                if (c != null && !c.isClosed()) {
                    c.close();
                }


            }catch (Exception e){
                e.printStackTrace();
            }
            return items;
        }
    }
    /**
     * Returns FromHours of the model's active open-ended sub type (ToHours = 0), which is where
     * that range starts. If several rows match, the one the cursor yields last wins. With no
     * match, or on error, the result is 0.
     */
    public int getMaxMeterLimit(int modelID) {
        synchronized ("Lock")
        {
            int meterLimit = 0;
            try {

                SQLiteDatabase dbInstance = DatabaseHelper.openDataBase();

                Cursor c = dbInstance.rawQuery("SELECT FromHours FROM tbl_service_subtypes where ModelId = '"+modelID+"' AND ToHours = 0 AND ( IsActive = 'Y' or IsActive = 'y')", null);

                if (c.moveToFirst()) {
                    do {

                        meterLimit = c.getInt(0);
                    } while (c.moveToNext());

                }
                if (c != null && !c.isClosed()) {
                    c.close();
                }


            }catch (Exception e){
                e.printStackTrace();
            }
            return meterLimit;
        }
    }
    public  ArrayList<ItemDO> getAllServiceTypesByID(int serviceId)
    {
        synchronized ("Lock")
        {
            ArrayList<ItemDO> items = new ArrayList<ItemDO>();

            try {
                SQLiteDatabase dbInstance = DatabaseHelper.openDataBase();


                // An inactive or unknown service type id yields an empty list.
                Cursor c = dbInstance.rawQuery("SELECT Id,Code,Name FROM tbl_service_types where Id = '"+serviceId+"' AND ( IsActive = 'Y' or IsActive = 'y')", null);

                if (c.moveToFirst()) {
                    do {

                        ItemDO item = new ItemDO();
                        item.ItemID = c.getInt(0);
                        item.ItemCode = c.getString(1);
                        item.ItemName = c.getString(2);
                        items.add(item);
                    } while (c.moveToNext());

                }
                if (c != null && !c.isClosed()) {
                    c.close();
                }


            }catch (Exception e){
                e.printStackTrace();
            }
            return items;
        }
    }



    /**
     ********************* Service Types End
     ****************************
     */

    /**
     ********************Service SubTypes Start
     *************************************
     */


    public   ArrayList<ItemDO> getAllSubServiceTypes(int serviceTypeID)
    {
        synchronized ("Lock")
        {
            ArrayList<ItemDO> servicesItems = new ArrayList<ItemDO>();

            try {
                SQLiteDatabase dbInstance = DatabaseHelper.openDataBase();
                // Inactive rows are included here, unlike getAllSubServiceTypesNew.
                Cursor c = dbInstance.rawQuery("SELECT Id,Code,Description FROM tbl_service_subtypes where ServiceTypeId = '"+serviceTypeID+"'", null);

                if (c.moveToFirst()) {
                    do {

                        ItemDO serviceItem = new ItemDO();
                        serviceItem.ItemID = c.getInt(0);
                        serviceItem.ItemCode = c.getString(1);
                        serviceItem.ItemName =  c.getString(2);
                        // skip sub types whose description is already in the list
                        if(servicesItems.size() > 0){
                            // The first row seen for a description wins and keeps its Id and Code.
                            // Later rows whose description is equal ignoring case are dropped even
                            // when their Id differs. A row with a null Description is still added,
                            // but the next row's comparison then throws a NullPointerException on
                            // it, which ends the read with the list so far.
                            boolean isServiceSubTypeExists = false;
                            for (int i=0;i<servicesItems.size();i++){
                                if(servicesItems.get(i).ItemName.equalsIgnoreCase(serviceItem.ItemName)){
                                    isServiceSubTypeExists = true;
                                }                            }
                            if(!isServiceSubTypeExists){
                                servicesItems.add(serviceItem);
                            }
                        }else{
                            servicesItems.add(serviceItem);
                        }
                    } while (c.moveToNext());

                }
                if (c != null && !c.isClosed()) {
                    c.close();
                }


            }catch (Exception e){
                e.printStackTrace();
            }
            return servicesItems;
        }
    }
    public   ArrayList<ItemDO> getAllSubServiceTypesNew(int serviceTypeID)
    {
        synchronized ("Lock")
        {
            ArrayList<ItemDO> servicesItems = new ArrayList<ItemDO>();

            try {
                SQLiteDatabase dbInstance = DatabaseHelper.openDataBase();
                Cursor c = dbInstance.rawQuery("SELECT Id,Code,Description FROM tbl_service_subtypes where ServiceTypeId = '"+serviceTypeID+"' AND ( IsActive = 'Y' or IsActive = 'y')", null);

                if (c.moveToFirst()) {
                    do {

                        ItemDO serviceItem = new ItemDO();
                        serviceItem.ItemID = c.getInt(0);
                        serviceItem.ItemCode = c.getString(1);
                        serviceItem.ItemName =  c.getString(2);
                        // skip sub types whose description is already in the list
                        if(servicesItems.size() > 0){
                            // Same first-wins rule as getAllSubServiceTypes(int), applied only to
                            // active rows.
                            boolean isServiceSubTypeExists = false;
                            for (int i=0;i<servicesItems.size();i++){
                                if(servicesItems.get(i).ItemName.equalsIgnoreCase(serviceItem.ItemName)){
                                    isServiceSubTypeExists = true;
                                }                            }
                            if(!isServiceSubTypeExists){
                                servicesItems.add(serviceItem);
                            }
                        }else{
                            servicesItems.add(serviceItem);
                        }
                    } while (c.moveToNext());

                }
                if (c != null && !c.isClosed()) {
                    c.close();
                }


            }catch (Exception e){
                e.printStackTrace();
            }
            return servicesItems;
        }
    }

    public   ArrayList<ItemDO> getAllSubServiceTypes(int serviceTypeID,int modelId)
    {
        synchronized ("Lock")
        {
            ArrayList<ItemDO> items = new ArrayList<ItemDO>();

            try {
                SQLiteDatabase dbInstance = DatabaseHelper.openDataBase();


                // Unlike the one-argument form, rows are not de-duplicated by description and
                // inactive rows are included. Rows must match the model as well.
                Cursor c = dbInstance.rawQuery("SELECT Id,Code,Description FROM tbl_service_subtypes where ServiceTypeId = '"+serviceTypeID+"' and ModelId = '"+modelId+"'", null);

                if (c.moveToFirst()) {
                    do {

                        ItemDO item = new ItemDO();
                        item.ItemID = c.getInt(0);
                        item.ItemCode = c.getString(1);
                        item.ItemName = c.getString(2);
                        items.add(item);
                    } while (c.moveToNext());

                }
                if (c != null && !c.isClosed()) {
                    c.close();
                }


            }catch (Exception e){
                e.printStackTrace();
            }
            return items;
        }
    }

    public   ArrayList<ItemDO> getAllSubServiceTypesByHoursDriven(int hoursDriven,int serviceTypeID,int modelId)
    {
        synchronized ("Lock")
        {
            ArrayList<ItemDO> items = new ArrayList<ItemDO>();

            try {
                SQLiteDatabase dbInstance = DatabaseHelper.openDataBase();

                // Unlike getServiceSubTypeByModelID, there is no clause for rows with ToHours = 0
                // and no IsActive filter. Both bounds of BETWEEN are inclusive, so 250 matches a
                // row 0..250 and also a row 250..500 if both exist.
                Cursor c = dbInstance.rawQuery("SELECT Id,Code,Description FROM tbl_service_subtypes WHERE '"+hoursDriven+"' BETWEEN tbl_service_subtypes.FromHours AND tbl_service_subtypes.ToHours  AND ModelId='"+modelId+"' AND ServiceTypeId='"+serviceTypeID+"'", null);


                if (c.moveToFirst()) {
                    do {

                        ItemDO item = new ItemDO();
                        item.ItemID = c.getInt(0);
                        item.ItemCode = c.getString(1);
                        item.ItemName = c.getString(2);
                        items.add(item);
                    } while (c.moveToNext());

                }
                if (c != null && !c.isClosed()) {
                    c.close();
                }


            }catch (Exception e){
                e.printStackTrace();
            }
            return items;
        }
    }

    // get service sub type details by machine hours driven

    public ArrayList<ItemDO> getServiceSubTypeByModelID(int meterLimit,int modelId)
    {
        synchronized ("Lock")
        {
            ArrayList<ItemDO> items = new ArrayList<ItemDO>();

            try {
                SQLiteDatabase dbInstance = DatabaseHelper.openDataBase();
                // A row matches when meterLimit lies inside FromHours..ToHours, or when ToHours is
                // 0 and FromHours is at or below meterLimit, so ToHours = 0 marks a range with no
                // upper end. With rows 0..250, 251..600 and 601..0, a meterLimit of 500 matches
                // only the second row and 700 only the third.
                Cursor c = dbInstance.rawQuery("SELECT Id,Code,Description,ServiceTypeId FROM tbl_service_subtypes WHERE ((" + meterLimit + " >= FromHours AND " + meterLimit + " <= ToHours ) OR ( FromHours <= " + meterLimit + " AND ToHours = 0)) AND ModelId='" + modelId + "' AND (IsActive = 'Y' or IsActive = 'y')", null);

                if (c.moveToFirst()) {
                    do {

                        ItemDO item = new ItemDO();
                        item.ItemID = c.getInt(0);
                        item.ItemCode = c.getString(1);
                        item.ItemName = c.getString(2);
                        // ItemDesc carries the row's ServiceTypeId, read as a string, not a
                        // description.
                        item.ItemDesc = c.getString(3);
                        items.add(item);
                    } while (c.moveToNext());

                }
                if (c != null && !c.isClosed()) {
                    c.close();
                }

            }catch (Exception e){
                e.printStackTrace();
            }
            return items;
        }
    }


    public   ArrayList<ItemDO> getAllSubServiceTypesGreaterThanHoursDriven(int hoursDriven,int serviceTypeID,int modelId)
    {
        synchronized ("Lock")
        {
            ArrayList<ItemDO> items = new ArrayList<ItemDO>();

            try {
                SQLiteDatabase dbInstance = DatabaseHelper.openDataBase();
                // Keeps every sub type whose range ends at or above hoursDriven, including ranges
                // not reached yet. For 300, a row 0..250 is dropped, while 251..600 and 601..900
                // are kept. There is no IsActive filter.
                Cursor c = dbInstance.rawQuery("SELECT Id,Code,Description FROM tbl_service_subtypes WHERE tbl_service_subtypes.ToHours >= "+hoursDriven+" AND ModelId='"+modelId+"' AND ServiceTypeId='"+serviceTypeID+"'", null);

                if (c.moveToFirst()) {
                    do {

                        ItemDO item = new ItemDO();
                        item.ItemID = c.getInt(0);
                        item.ItemCode = c.getString(1);
                        item.ItemName = c.getString(2);
                        items.add(item);
                    } while (c.moveToNext());

                }
                if (c != null && !c.isClosed()) {
                    c.close();
                }


            }catch (Exception e){
                e.printStackTrace();
            }
            return items;
        }
    }

    /**
     ********************
     * Service SubTypes End
     * *************************************
     */
    /**
     ********************Operation At the time of Failure Start
     *************************************
     */

    public ArrayList<ItemDO> getAllOperationFailures()
    {
        synchronized ("Lock")
        {
            ArrayList<ItemDO> items = new ArrayList<ItemDO>();

            try {
                SQLiteDatabase dbInstance = DatabaseHelper.openDataBase();
                // AND binds tighter than OR, so any further condition added here needs parentheses
                // around the IsActive test. Results are sorted by Name.
                Cursor c = dbInstance.rawQuery("SELECT Id,Code,Name FROM tbl_operation_atthetimeof_failure where IsActive = 'Y' or IsActive = 'y' ORDER BY Name", null);

                if (c.moveToFirst()) {
                    do {

                        ItemDO item = new ItemDO();
                        item.ItemID = c.getInt(0);
                        item.ItemCode = c.getString(1);
                        item.ItemName = c.getString(2);
                        items.add(item);
                    } while (c.moveToNext());

                }
                if (c != null && !c.isClosed()) {
                    c.close();
                }


            }catch (Exception e){
                e.printStackTrace();
            }
            return items;
        }
    }

    /**
     ********************Operation At the time of Failure End
     *************************************
     */

    /**
     *********************Pending Approval Status Start
     ***********************************
     */


    public ArrayList<ItemDO> getPendingApprovalData()
    {
        // The list index equals ItemID, 0 through 6, so lookups by position depend on this order.
        // There is no database access, so no lock is taken.
        ArrayList<ItemDO> items = new ArrayList<ItemDO>();

        ItemDO item0 = new ItemDO();
        item0.ItemID = 0;
        item0.ItemName = "Approved";
        items.add(item0);
        ItemDO item1 = new ItemDO();
        item1.ItemID = 1;
        item1.ItemName = "Pending";
        items.add(item1);
        ItemDO item2 = new ItemDO();
        item2.ItemID = 2;
        item2.ItemName = "Rejected";
        items.add(item2);
        ItemDO item3 = new ItemDO();
        item3.ItemID = 3;
        item3.ItemName = "Submitted To SAP";
        items.add(item3);
        ItemDO item4 = new ItemDO();
        item4.ItemID = 4;
        item4.ItemName = "Credited";
        items.add(item4);
        ItemDO item5 = new ItemDO();
        item5.ItemID = 5;
        item5.ItemName = "Rejected in SAP";
        items.add(item5);
        ItemDO item6 = new ItemDO();
        item6.ItemID = 6;
        item6.ItemName = "Partially Rejected in SAP";
        items.add(item6);

        return items;
    }


    /**
     **************************** Pending Approval Status End
     *******************************
     */

    /**
     ******************* Branches Start
     ***********************************
     */

    public  ArrayList<ItemDO> getAllBranches() {
        synchronized ("Lock")
        {
            ArrayList<ItemDO> items = new ArrayList<ItemDO>();

            try {
                SQLiteDatabase dbInstance = DatabaseHelper.openDataBase();
                // ItemDesc holds the branch City.
                Cursor c = dbInstance.rawQuery("SELECT Id,Code,Name,City FROM tbl_branches", null);

                if (c.moveToFirst()) {
                    do {

                        ItemDO item = new ItemDO();
                        item.ItemID = c.getInt(0);
                        item.ItemCode = c.getString(1);
                        item.ItemName = c.getString(2);
                        item.ItemDesc= c.getString(3);
                        items.add(item);
                    } while (c.moveToNext());

                }
                if (c != null && !c.isClosed()) {
                    c.close();
                }

            }catch (Exception e){
                e.printStackTrace();
            }
            return items;
        }
    }


    public  ArrayList<ItemDO> getAllBranches(int branchId) {
        synchronized ("Lock")
        {
            ArrayList<ItemDO> items = new ArrayList<ItemDO>();

            try {
                SQLiteDatabase dbInstance = DatabaseHelper.openDataBase();
                // Returns every branch except branchId. An id that matches no branch returns all
                // of them.
                Cursor c = dbInstance.rawQuery("SELECT Id,Code,Name,City FROM tbl_branches where Id !="+branchId, null);

                if (c.moveToFirst()) {
                    do {

                        ItemDO item = new ItemDO();
                        item.ItemID = c.getInt(0);
                        item.ItemCode = c.getString(1);
                        item.ItemName = c.getString(2);
                        item.ItemDesc= c.getString(3);
                        items.add(item);
                    } while (c.moveToNext());

                }
                if (c != null && !c.isClosed()) {
                    c.close();
                }

            }catch (Exception e){
                e.printStackTrace();
            }
            return items;
        }
    }

    /**
     **************************** Branches End
     *******************************
     */


    /**
     *********************** Complaints Start
     *****************************************
     */


    public  ArrayList<ItemDO> getAllComplaintsByGroups()
    {
        synchronized ("Lock")
        {
            ArrayList<ItemDO> items = new ArrayList<ItemDO>();

            try {
                SQLiteDatabase dbInstance = DatabaseHelper.openDataBase();
                // All groups are returned, including inactive ones. getAllComplaintsByGroupsNew
                // keeps only active groups.
                Cursor c = dbInstance.rawQuery("SELECT Id,Name FROM tbl_complaint_groups", null);

                if (c.moveToFirst()) {
                    do {

                        ItemDO item = new ItemDO();
                        item.ItemID = c.getInt(0);
                        item.ItemName = c.getString(1);

                        items.add(item);
                    } while (c.moveToNext());

                }
                if (c != null && !c.isClosed()) {
                    c.close();
                }


            }catch (Exception e){
                e.printStackTrace();
            }
            return items;
        }
    }
    public  ArrayList<ItemDO> getAllComplaintsByGroupsNew(Context context) {
        synchronized ("Lock")
        {
            ArrayList<ItemDO> items = new ArrayList<ItemDO>();
            // A placeholder with ItemID 0 and the localized SELECT text sits at index 0, so
            // database rows start at index 1. It is built before the try, so a null context throws
            // out of the method rather than being caught.
            ItemDO item0 = new ItemDO();
            item0.ItemID = 0;
            item0.ItemName = context.getResources().getString(R.string.SELECT);
            items.add(item0);

            try {
                SQLiteDatabase dbInstance = DatabaseHelper.openDataBase();
                Cursor c = dbInstance.rawQuery("SELECT Id,Name FROM tbl_complaint_groups WHERE (IsActive = 'Y' OR IsActive = 'y')", null);

                if (c.moveToFirst()) {
                    do {

                        ItemDO item = new ItemDO();
                        item.ItemID = c.getInt(0);
                        item.ItemName = c.getString(1);

                        items.add(item);
                    } while (c.moveToNext());

                }
                if (c != null && !c.isClosed()) {
                    c.close();
                }


            }catch (Exception e){
                e.printStackTrace();
            }
            return items;
        }
    }

    public  ArrayList<ItemDO> getCustomerComplaints(int complaintGroupId)
    {

        synchronized ("Lock")
        {
            ArrayList<ItemDO> items = new ArrayList<ItemDO>();

            try {
                SQLiteDatabase dbInstance = DatabaseHelper.openDataBase();
                // No IsActive filter and no placeholder entry, unlike getCustomerComplaintsNew.
                Cursor c = dbInstance.rawQuery("SELECT Id,Name FROM tbl_complaints where ComplaintGroupId = '"+complaintGroupId+"'", null);

                if (c.moveToFirst()) {
                    do {

                        ItemDO item = new ItemDO();
                        item.ItemID = c.getInt(0);
                        item.ItemName = c.getString(1);

                        items.add(item);
                    } while (c.moveToNext());

                }
                if (c != null && !c.isClosed()) {
                    c.close();
                }


            }catch (Exception e){
                e.printStackTrace();
            }
            return items;
        }
    }
    public  ArrayList<ItemDO> getCustomerComplaintsNew(int complaintGroupId,Context context, Boolean includeServiceInComplaint) {
        synchronized ("Lock")
        {
            ArrayList<ItemDO> items = new ArrayList<ItemDO>();
            // Same placeholder rule as getAllComplaintsByGroupsNew: index 0 is the SELECT entry,
            // and a null context throws to the caller.
            ItemDO item0 = new ItemDO();
            item0.ItemID = 0;
            item0.ItemName = context.getResources().getString(R.string.SELECT);
            items.add(item0);

            try {
                SQLiteDatabase dbInstance = DatabaseHelper.openDataBase();
                Cursor c = dbInstance.rawQuery("SELECT Id,Name FROM tbl_complaints where ComplaintGroupId = '"+complaintGroupId+"' AND (IsActive = 'Y' OR IsActive = 'y')", null);

                if (c.moveToFirst()) {
                    do {

                        ItemDO item = new ItemDO();
                        item.ItemID = c.getInt(0);
                        item.ItemName = c.getString(1);
                        // includeServiceInComplaint is unboxed here, so a null flag throws on the
                        // first row inside the try and the method returns only the placeholder.
                        if (!includeServiceInComplaint){
                            // The match is exact apart from case: "service" is dropped, but a
                            // longer name that merely contains it is kept.
                            if (!item.ItemName.equalsIgnoreCase("SERVICE"))
                            {
                                items.add(item);
                            }
                        }
                        else
                        { items.add(item);}
                    } while (c.moveToNext());

                }
                if (c != null && !c.isClosed()) {
                    c.close();
                }


            }catch (Exception e){
                e.printStackTrace();
            }
            return items;
        }
    }

    public  ArrayList<ActualComplaintDO> getActualComplaints(String complaintId) {
        synchronized ("Lock")
        {
            ArrayList<ActualComplaintDO> items = new ArrayList<ActualComplaintDO>();

            try {
                SQLiteDatabase dbInstance = DatabaseHelper.openDataBase();
                // complaintId is bound as a parameter. String.valueOf on a null String yields the
                // text "null", which is then what the query compares against. DISTINCT covers all
                // four columns including Id, so only fully identical rows collapse. There is no
                // IsActive filter, so inactive entries are returned with their flag set.
                Cursor c = dbInstance.rawQuery("SELECT distinct Id,ComplaintGroupId,ActualComplaint,IsActive FROM tbl_actual_complaints where ComplaintGroupId = ?", new String[]{String.valueOf(complaintId)});

                if (c.moveToFirst()) {
                    do {

                        ActualComplaintDO item = new ActualComplaintDO();
                        item.Id = c.getInt(0);
                        item.ComplaintGroupId = c.getString(1);
                        item.ActualComplaint = c.getString(2);
                        item.IsActive = c.getString(3);

                        items.add(item);
                    } while (c.moveToNext());

                }
                if (c != null && !c.isClosed()) {
                    c.close();
                }


            }catch (Exception e){
                e.printStackTrace();
            }
            return items;
        }
    }
    public  ArrayList<ActualComplaintDO> getActualComplaints(String complaintId,Boolean includeScheduleService) {
        synchronized ("Lock")
        {
            ArrayList<ActualComplaintDO> items = new ArrayList<ActualComplaintDO>();

            try {
                SQLiteDatabase dbInstance = DatabaseHelper.openDataBase();
                // Same query as the one-argument overload. The flag only decides whether rows
                // named SCHEDULE SERVICE, in any case, are kept. A null flag throws on the first
                // row, and the result is then empty.
                Cursor c = dbInstance.rawQuery("SELECT distinct Id,ComplaintGroupId,ActualComplaint,IsActive FROM tbl_actual_complaints where ComplaintGroupId = ?", new String[]{String.valueOf(complaintId)});

                if (c.moveToFirst()) {
                    do {

                        ActualComplaintDO item = new ActualComplaintDO();
                        item.Id = c.getInt(0);
                        item.ComplaintGroupId = c.getString(1);
                        item.ActualComplaint = c.getString(2);
                        item.IsActive = c.getString(3);

                        if(!includeScheduleService){
                            if(!item.ActualComplaint.equalsIgnoreCase("SCHEDULE SERVICE")){
                                items.add(item);
                            }
                        }else {
                            items.add(item);
                        }

                    } while (c.moveToNext());

                }
                if (c != null && !c.isClosed()) {
                    c.close();
                }


            }catch (Exception e){
                e.printStackTrace();
            }
            return items;
        }
    }

    public   List<ActualComplaintModel>getActualComplaintsNew(String complaintId, Context context, Boolean includeServiceInComplaint)
    {
        synchronized ("Lock")
        {
            List<ActualComplaintModel> items = new ArrayList<>();
            // Placeholder at index 0: id 0, group "0" and the localized SELECT text.
            ActualComplaintModel item0= new ActualComplaintModel();
            item0.setActualComplaintID(0);
            item0.setComplaintGroupId("0");
            item0.setActualComplaintName(context.getResources().getString(R.string.SELECT));
            items.add(item0);
            try {
                SQLiteDatabase dbInstance = DatabaseHelper.openDataBase();
                // Only active rows are read here, unlike getActualComplaints.
                Cursor c = dbInstance.rawQuery("SELECT distinct Id,ComplaintGroupId,ActualComplaint,IsActive FROM tbl_actual_complaints where ComplaintGroupId = ? AND (IsActive = 'Y' OR IsActive = 'y')", new String[]{String.valueOf(complaintId)});

                if (c.moveToFirst()) {
                    do {

                        ActualComplaintModel item= new ActualComplaintModel();
                        item.setActualComplaintID(c.getInt(0));
                        item.setComplaintGroupId(c.getString(1));
                        item.setActualComplaintName(c.getString(2));
                        // A null flag throws on the first row inside the try, leaving only the
                        // placeholder in the result.
                        if (!includeServiceInComplaint){
                            if (!item.getActualComplaintName().equalsIgnoreCase("SCHEDULE SERVICE"))
                            {
                                items.add(item);
                            }
                        }
                        else
                        { items.add(item);}


                    } while (c.moveToNext());

                }
                if (c != null && !c.isClosed()) {
                    c.close();
                }


            }catch (Exception e){
                e.printStackTrace();
            }
            return items;
        }
    }

    public  ArrayList<ActualObservationDO> getActualObservationComplaints(String complaintId) {
        synchronized ("Lock")
        {
            ArrayList<ActualObservationDO> items = new ArrayList<ActualObservationDO>();

            try {
                SQLiteDatabase dbInstance = DatabaseHelper.openDataBase();
                // Observations for one actual complaint id, with no IsActive filter. DISTINCT
                // covers Id and Observation together.
                Cursor c = dbInstance.rawQuery("SELECT distinct Id,Observation FROM tbl_observations where ActualComplaintId = ?", new String[]{String.valueOf(complaintId)});

                if (c.moveToFirst()) {
                    do {

                        ActualObservationDO item = new ActualObservationDO();
                        item.Id = c.getInt(0);
                        item.Observation = c.getString(1);

                        items.add(item);
                    } while (c.moveToNext());

                }
                if (c != null && !c.isClosed()) {
                    c.close();
                }


            }catch (Exception e){
                e.printStackTrace();
            }
            return items;
        }
    }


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
     * Moves one installation from the pending list into the saved table. The pending row is deleted
     * unless the insert throws, and the saved row is written only if none exists yet for this InstallId.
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
                // The insert runs before the delete. If the insert throws, the pending row is
                // kept.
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
                // The delete runs whether or not the installation was already saved. A repeated
                // save still removes the pending row but leaves the saved table unchanged.
                statement1.execute();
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

    /**
     * Get FM Service SubTypes matching the given service hours for a model
     *
     * @return List<ItemDO>
     **/
    public ArrayList<ItemDO> getFMServiceSubTypeByModelID(final int ServiceHours, final int TractorModelID) {
        // String literals are interned, so every block in any class that synchronizes on "Lock"
        // shares one monitor. As a result, these reads run one at a time across the whole app, not
        // just per instance.
        synchronized ("Lock") {
            Cursor myCursor;
            ArrayList<ItemDO> complaints = new ArrayList<ItemDO>();
            try {
                SQLiteDatabase db = DatabaseHelper.openDataBase();
                // The WHERE clause admits three kinds of rows for the model. A row matches when
                // ServiceHours falls inside FromHours..ToHours inclusive. A row with ToHours = 0
                // is open-ended and matches once ServiceHours reaches FromHours. A row with
                // FromHours of 2001 or more and ToHours = 0 matches at any hour count. With
                // ServiceHours = 500, rows (400, 600), (250, 0) and (2500, 0) all match, but (600,
                // 800) does not.
                String query = "SELECT Id,Code,Description, ServiceTypeId FROM tbl_service_subtypes_machinery WHERE (("
                        + ServiceHours
                        + " >= FromHours AND "
                        + ServiceHours
                        + " <= ToHours ) OR ( FromHours <= "
                        + ServiceHours
                        + " AND ToHours = 0) OR (FromHours >= 2001 AND ToHours = 0)) AND ModelId='"
                        + TractorModelID + "'";
                myCursor = db.rawQuery(query, null);

                if (myCursor.moveToFirst()) {
                    do {
                        ItemDO varietyObj = new ItemDO();
                        // Columns are read by position, so the SELECT column order must match
                        // these indexes.
                        varietyObj.ItemID = (myCursor.getInt(0));
                        varietyObj.ItemCode = (myCursor.getString(1));
                        varietyObj.ItemName = (myCursor.getString(2));
                        // ItemDesc receives the ServiceTypeId column, not a description. The
                        // Description column goes into ItemName.
                        varietyObj.ItemDesc = (myCursor.getString(3));
                        complaints.add(varietyObj);
                    } while (myCursor.moveToNext());

                    if (myCursor != null && !myCursor.isClosed()) {
                        myCursor.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return complaints;
        }
    }

    /**
     * Get all active FM Service Types By Job Type Id
     *
     * @return List<ItemDO>
     */
    public ArrayList<ItemDO> getAllFMServiceTypesNew(final int JobTypeId) {
        synchronized ("Lock") {
            Cursor myCursor;
            ArrayList<ItemDO> complaints = new ArrayList<ItemDO>();
            try {
                SQLiteDatabase db = DatabaseHelper.openDataBase();
                // Only IsActive values 'Y' and 'y' count as active. Any other value, including
                // NULL, excludes the row.
                String query = "SELECT Id,Code,Name FROM tbl_service_types_machinery where JobTypeId = '"
                        + JobTypeId + "' AND ( IsActive = 'Y' or IsActive = 'y')";
                myCursor = db.rawQuery(query, null);

                if (myCursor.moveToFirst()) {
                    do {
                        ItemDO varietyObj = new ItemDO();
                        varietyObj.ItemID = (myCursor.getInt(0));
                        varietyObj.ItemCode = (myCursor.getString(1));
                        varietyObj.ItemName = (myCursor.getString(2));
                        complaints.add(varietyObj);
                    } while (myCursor.moveToNext());

                    if (myCursor != null && !myCursor.isClosed()) {
                        myCursor.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return complaints;
        }
    }

    /**
     * Get all FM Service SubTypes of a Service Type, skipping duplicate names
     *
     * @param serviceTypeId
     * @return List<ItemDO>
     *
     **/

    public ArrayList<ItemDO> getAllFMSubServiceTypes(final int serviceTypeId) {
        synchronized ("Lock") {
            Cursor myCursor;
            ArrayList<ItemDO> serviceSubTypes = new ArrayList<ItemDO>();
            try {
                SQLiteDatabase db = DatabaseHelper.openDataBase();
                // No IsActive or ModelId filter is applied, so subtypes for every model under this
                // service type are returned.
                myCursor = db.rawQuery("SELECT Id,Code,Description FROM tbl_service_subtypes_machinery where ServiceTypeId = '"
                        + serviceTypeId + "'", null);

                if (myCursor.moveToFirst()) {
                    do {
                        ItemDO varietyObj = new ItemDO();
                        varietyObj.ItemID = (myCursor.getInt(0));
                        varietyObj.ItemCode = (myCursor.getString(1));
                        varietyObj.ItemName = (myCursor.getString(2));
                        // Duplicates are judged by Description, ignoring case. The first row with
                        // a given name is kept, and later rows with the same name are dropped even
                        // if their Id and Code differ. Each row is checked against every kept row,
                        // so the cost grows with the square of the row count.
                        boolean isDuplicate = false;

                        if (serviceSubTypes.size() > 0) {
                            for (int i = 0; i < serviceSubTypes.size(); i++) {
                                if (serviceSubTypes.get(i).ItemName.equalsIgnoreCase(varietyObj.ItemName)) {
                                    isDuplicate = true;
                                }
                            }

                            if (!isDuplicate)
                                serviceSubTypes.add(varietyObj);
                        } else {
                            serviceSubTypes.add(varietyObj);
                        }
                    } while (myCursor.moveToNext());

                    if (myCursor != null && !myCursor.isClosed()) {
                        myCursor.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return serviceSubTypes;
        }
    }

    /**
     * Get all FM Service SubTypes of a Service Type for a model
     *
     * @param serviceTypeId
     * @return List<ItemDO>
     **/

    public ArrayList<ItemDO> getAllFMSubServiceTypes(final int serviceTypeId, final int ModelID) {
        synchronized ("Lock") {
            Cursor myCursor;
            ArrayList<ItemDO> serviceSubTypes = new ArrayList<ItemDO>();
            try {
                SQLiteDatabase db = DatabaseHelper.openDataBase();
                // Narrowed to one model, and unlike the single-argument overload, duplicate names
                // are kept.
                String query = "SELECT Id,Code,Description FROM tbl_service_subtypes_machinery where ServiceTypeId = '"
                        + serviceTypeId + "' and ModelId = '" + ModelID + "'";
                myCursor = db.rawQuery(query, null);

                if (myCursor.moveToFirst()) {
                    do {
                        ItemDO varietyObj = new ItemDO();
                        varietyObj.ItemID = (myCursor.getInt(0));
                        varietyObj.ItemCode = (myCursor.getString(1));
                        varietyObj.ItemName = (myCursor.getString(2));
                        serviceSubTypes.add(varietyObj);
                    } while (myCursor.moveToNext());

                    if (myCursor != null && !myCursor.isClosed()) {
                        myCursor.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return serviceSubTypes;
        }
    }

    /**
     * Get active FM Service Types by Service Type Id
     *
     * @return List<ItemDO>
     **/
    public ArrayList<ItemDO> getAllFMServiceTypesByID(int ServiceTypeId) {
        synchronized ("Lock") {
            Cursor myCursor;
            ArrayList<ItemDO> complaints = new ArrayList<ItemDO>();
            try {
                SQLiteDatabase db = DatabaseHelper.openDataBase();
                // Filtering on Id and IsActive yields at most the rows with that Id that are also
                // active. An inactive type gives an empty list.
                String query = "SELECT Id,Code,Name FROM tbl_service_types_machinery where Id = '"
                        + ServiceTypeId + "' AND ( IsActive = 'Y' or IsActive = 'y')";
                myCursor = db.rawQuery(query, null);

                if (myCursor.moveToFirst()) {
                    do {
                        ItemDO varietyObj = new ItemDO();
                        varietyObj.ItemID = (myCursor.getInt(0));
                        varietyObj.ItemCode = (myCursor.getString(1));
                        varietyObj.ItemName = (myCursor.getString(2));
                        complaints.add(varietyObj);
                    } while (myCursor.moveToNext());

                    if (myCursor != null && !myCursor.isClosed()) {
                        myCursor.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return complaints;
        }
    }

    /**
     * Get active FM Service Types by Job Type Id
     *
     * @return List<ItemDO>
     **/
    public ArrayList<ItemDO> getAllFMServiceTypes(int JobTypeId) {
        synchronized ("Lock") {
            Cursor myCursor;
            ArrayList<ItemDO> complaints = new ArrayList<ItemDO>();
            try {
                SQLiteDatabase db = DatabaseHelper.openDataBase();
                String query = "SELECT Id,Code,Name FROM tbl_service_types_machinery where JobTypeId = '"
                        + JobTypeId
                        + "' AND (IsActive = 'Y' or IsActive ='y')";
                myCursor = db.rawQuery(query, null);

                if (myCursor.moveToFirst()) {
                    do {
                        ItemDO varietyObj = new ItemDO();
                        varietyObj.ItemID = (myCursor.getInt(0));
                        varietyObj.ItemCode = (myCursor.getString(1));
                        varietyObj.ItemName = (myCursor.getString(2));
                        complaints.add(varietyObj);
                    } while (myCursor.moveToNext());

                    if (myCursor != null && !myCursor.isClosed()) {
                        myCursor.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return complaints;
        }
    }

    /**
     * Get all active FM Customer Complaint Groups
     *
     * @return List<ItemDO>
     **/

    public ArrayList<ItemDO> getAllFMComplaintsByGroupsNew(Context activity) {
        Cursor myCursor;
        synchronized ("Lock") {

            /*
            Default first option
             */
            ArrayList<ItemDO> complaintGroups = new ArrayList<ItemDO>();
            // Index 0 always holds a placeholder with ItemID 0 and the localized SELECT text, so
            // real rows start at position 1. Callers should treat ID 0 as no selection. The list
            // is never empty, even when the query fails.
            ItemDO itemDO = new ItemDO();
            itemDO.ItemID = 0;
            itemDO.ItemName = activity.getResources().getString(R.string.SELECT);
            complaintGroups.add(itemDO);

            try {
                SQLiteDatabase db = DatabaseHelper.openDataBase();
                // All active complaint groups are returned, in database order.
                String query = "SELECT Id,Name FROM tbl_complaint_groups_machinery WHERE (IsActive = 'Y' OR IsActive = 'y')";
                myCursor = db.rawQuery(query, null);
                if (myCursor.moveToFirst()) {
                    do {
                        ItemDO complaintGroupObj = new ItemDO();
                        complaintGroupObj.ItemID = (myCursor.getInt(0));
                        complaintGroupObj.ItemName = (myCursor.getString(1));
                        complaintGroups.add(complaintGroupObj);
                    } while (myCursor.moveToNext());
                    if (myCursor != null && !myCursor.isClosed())
                        myCursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return complaintGroups;
        }
    }

    /**
     * Get all active FM Customer Complaints of the selected
     * Complaint Group; "SERVICE" is left out unless isCHO is set
     *
     * @return List<ItemDO>
     **/

    public ArrayList<ItemDO> getFMCustomerComplaintsNew(int GroupID, Context activity, Boolean isCHO) {
        Cursor myCursor;
        synchronized ("Lock") {

            /*
            Default first option
             */
            ArrayList<ItemDO> complaints = new ArrayList<ItemDO>();
            // Placeholder with ItemID 0 at index 0. It is added before the query, so it survives
            // an empty result or a failure.
            ItemDO itemDO = new ItemDO();
            itemDO.ItemID = 0;
            itemDO.ItemName = activity.getResources().getString(R.string.SELECT);
            complaints.add(itemDO);
            try {
                SQLiteDatabase db = DatabaseHelper.openDataBase();
                // Only complaints in the given group with IsActive 'Y' or 'y' are read.
                String query = "SELECT Id,Name FROM tbl_complaints_machinery where ComplaintGroupId = '"
                        + GroupID + "' AND (IsActive = 'Y' OR IsActive = 'y')";
                myCursor = db.rawQuery(query, null);
                if (myCursor.moveToFirst()) {
                    do {
                        ItemDO complaintObj = new ItemDO();
                        complaintObj.ItemID = (myCursor.getInt(0));
                        complaintObj.ItemName = (myCursor.getString(1));
                        // isCHO is unboxed here, so it must not be null. A null value throws on
                        // the first row, and the catch then returns only the placeholder entry.
                        if (!isCHO) {
                            // Only an exact, case-insensitive match on "SERVICE" is dropped. Names
                            // that merely contain the word are kept.
                            if (!complaintObj.ItemName.equalsIgnoreCase("SERVICE")) {
                                complaints.add(complaintObj);
                            }
                        } else {
                            complaints.add(complaintObj);
                        }
                    } while (myCursor.moveToNext());
                    if (myCursor != null && !myCursor.isClosed())
                        myCursor.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return complaints;
        }
    }

    /**
     * Get all active FM Observations of the selected
     * Actual Complaint
     *
     * @return List<ObservationModel>
     **/

    public List<ObservationModel> getFMActualObservationNew(String ActualComplaintId, Context activity) {
        synchronized ("Lock") {
            Cursor myCursor;

            /*
            Default first option
             */
            List<ObservationModel> observations = new ArrayList<>();
            // Placeholder with ObservationID 0 at index 0, present whether or not any observations
            // are found.
            ObservationModel model = new ObservationModel();
            model.setObservationID(0);
            model.setObservationName(activity.getResources().getString(R.string.SELECT));
            observations.add(model);

            try {
                SQLiteDatabase db = DatabaseHelper.openDataBase();
                // Values passed through the selectionArgs array are bound as text, not spliced
                // into the SQL.
                String query = "SELECT distinct Id,Observation FROM tbl_observations_machinery where ActualComplaintId = ?"
                        + " AND (IsActive = 'Y' OR IsActive = 'y')";
                myCursor = db.rawQuery(query, new String[]{String.valueOf(ActualComplaintId)});
                if (myCursor.moveToFirst()) {
                    do {
                        ObservationModel observationModel = new ObservationModel();
                        observationModel.setObservationID(myCursor.getInt(0));
                        observationModel.setObservationName(myCursor.getString(1));
                        observations.add(observationModel);
                    } while (myCursor.moveToNext());
                    if (myCursor != null && !myCursor.isClosed()) {
                        myCursor.close();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return observations;
        }
    }

    /**
     * Get all active FM Actual Complaints of the selected
     * Complaint Group; "SCHEDULE SERVICE" is left out unless isCHO is set
     *
     * @return List<ActualComplaintModel>
     **/

    public List<ActualComplaintModel> getFMActualComplaintsNew(String complaintGroupId, Context activity, Boolean isCHO) {
        synchronized ("Lock") {
            Cursor myCursor;

            /*
            Default first option
             */
            List<ActualComplaintModel> actualComplaints = new ArrayList<>();
            // Placeholder with ActualComplaintID 0 and ComplaintGroupId "0" at index 0, present
            // whether or not any complaints are found.
            ActualComplaintModel model = new ActualComplaintModel();
            model.setActualComplaintID(0);
            model.setComplaintGroupId("0");
            model.setActualComplaintName(activity.getResources().getString(R.string.SELECT));
            actualComplaints.add(model);

            try {
                SQLiteDatabase db = DatabaseHelper.openDataBase();
                // DISTINCT applies to the whole selected row, including IsActive. A value of 'Y'
                // and a value of 'y' on otherwise identical rows would still give two entries.
                String query = "SELECT distinct Id,ComplaintGroupId,ActualComplaint,IsActive FROM tbl_actual_complaints_machinery where ComplaintGroupId = ?"
                        + " AND (IsActive = 'Y' OR IsActive = 'y')";
                myCursor = db.rawQuery(query, new String[]{String.valueOf(complaintGroupId)});
                if (myCursor.moveToFirst()) {
                    do {
                        ActualComplaintModel complaintModel = new ActualComplaintModel();
                        complaintModel.setActualComplaintID(myCursor.getInt(0));
                        complaintModel.setComplaintGroupId(myCursor.getString(1));
                        complaintModel.setActualComplaintName(myCursor.getString(2));
                        if (!isCHO) {
                            // Only an exact, case-insensitive match on "SCHEDULE SERVICE" is
                            // dropped when isCHO is false.
                            if (!complaintModel.getActualComplaintName().equalsIgnoreCase("SCHEDULE SERVICE")) {
                                actualComplaints.add(complaintModel);
                            }
                        } else {
                            actualComplaints.add(complaintModel);
                        }
                    } while (myCursor.moveToNext());
                    if (myCursor != null && !myCursor.isClosed()) {
                        myCursor.close();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return actualComplaints;
        }
    }

    /**
     * Get the active FM Job Type with the given Id
     *
     * @return ItemDO, or null if none is found
     **/

    public ItemDO getFMJobTypesByID(Context context, String CustomerType) {
        synchronized ("Lock") {
            // Stays null when no active row has this Id, which is how callers detect a miss.
            ItemDO jobTypesObj = null;

            try {
                SQLiteDatabase db = DatabaseHelper.openDataBase();
                String query = "SELECT Id, Code, Name FROM tbl_job_types_machinery WHERE (IsActive = 'Y' or IsActive ='y') AND Id = ?";
                // CustomerType is bound as the Id to look up.
                Cursor myCursor = db.rawQuery(query, new String[]{String.valueOf(CustomerType)});

                // Each row overwrites jobTypesObj, so if several rows match, the last one returned
                // wins.
                if (myCursor.moveToFirst()) {
                    do {
                        jobTypesObj = new ItemDO();
                        jobTypesObj.ItemID = (myCursor.getInt(0));
                        jobTypesObj.ItemCode = (myCursor.getString(1));
                        jobTypesObj.ItemName = (myCursor.getString(2));
                    } while (myCursor.moveToNext());

                    if (myCursor != null && !myCursor.isClosed()) {
                        myCursor.close();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return jobTypesObj;
        }
    }

    /**
     * Get all active OEM Complaint Parts
     *
     * @return List<OEMItemDO>
     **/

    public ArrayList<OEMItemDO> getAllOEMComplaintParts() {
        synchronized ("Lock") {
            Cursor myCursor;
            ArrayList<OEMItemDO> oemComplaintParts = new ArrayList<OEMItemDO>();
            try {
                SQLiteDatabase db = DatabaseHelper.openDataBase();
                // The OR needs no parentheses because it is the whole condition. Results are
                // sorted by Name for display.
                myCursor = db.rawQuery("SELECT Id,Name FROM " + SalesmanDA.TABLE_OEM_COMPLAINT_PART
                        + " where IsActive = 'Y' or IsActive = 'y' ORDER BY Name", null);

                if (myCursor.moveToFirst()) {
                    do {
                        OEMItemDO partObj = new OEMItemDO();
                        partObj.ItemID = (myCursor.getInt(0));
                        partObj.ItemName = (myCursor.getString(1));
                        oemComplaintParts.add(partObj);
                    } while (myCursor.moveToNext());

                    if (myCursor != null && !myCursor.isClosed())
                        myCursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return oemComplaintParts;
        }
    }

    /**
     * Get all active OEM Suppliers
     *
     * @return List<OEMItemDO>
     **/

    public ArrayList<OEMItemDO> getAllOEMSuppliers() {
        synchronized ("Lock") {
            Cursor myCursor;
            ArrayList<OEMItemDO> oemSuppliers = new ArrayList<OEMItemDO>();
            try {
                SQLiteDatabase db = DatabaseHelper.openDataBase();
                // All active suppliers, sorted by Name, with no part filter.
                myCursor = db.rawQuery("SELECT Id,Name FROM " + SalesmanDA.TABLE_OEM_SUPPLIER
                        + " where IsActive = 'Y' or IsActive = 'y' ORDER BY Name", null);

                if (myCursor.moveToFirst()) {
                    do {
                        OEMItemDO itemObj = new OEMItemDO();
                        itemObj.ItemID = (myCursor.getInt(0));
                        itemObj.ItemName = (myCursor.getString(1));
                        oemSuppliers.add(itemObj);
                    } while (myCursor.moveToNext());

                    if (myCursor != null && !myCursor.isClosed())
                        myCursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return oemSuppliers;
        }
    }

    /**
     * Get all OEM Suppliers mapped to a complaint part ID
     *
     * @return List<OEMItemDO>
     **/

    public ArrayList<OEMItemDO> getAllOEMSuppliersByPartId(int PartId) {
        synchronized ("Lock") {
            Cursor myCursor;
            ArrayList<OEMItemDO> oemSuppliers = new ArrayList<OEMItemDO>();
            try {
                SQLiteDatabase db = DatabaseHelper.openDataBase();
                // Id is qualified with the supplier alias so it stays unambiguous in the join.
                // Suppliers are not filtered on IsActive here. A supplier appears once per mapping
                // row, so repeated mappings for the same part return it more than once.
                String query = "SELECT supplierTable.[Id],Name FROM "
                        + SalesmanDA.TABLE_OEM_SUPPLIER
                        + " supplierTable INNER JOIN "
                        + SalesmanDA.TABLE_OEM_SUPPLIER_PART_MAPPING
                        + " mappingTable ON supplierTable.Id=mappingTable.SupplierId WHERE mappingTable.ComplaintPartId='"
                        + PartId + "'";
                myCursor = db.rawQuery(query, null);

                if (myCursor.moveToFirst()) {
                    do {
                        OEMItemDO itemObj = new OEMItemDO();
                        itemObj.ItemID = (myCursor.getInt(0));
                        itemObj.ItemName = (myCursor.getString(1));
                        oemSuppliers.add(itemObj);
                    } while (myCursor.moveToNext());

                    if (myCursor != null && !myCursor.isClosed())
                        myCursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return oemSuppliers;
        }
    }

    /**
     * Get all active OEM Customer Complaints
     *
     * @return List<OEMItemDO>
     **/

    public ArrayList<OEMItemDO> getAllOEMCustomerComplaint() {
        synchronized ("Lock") {
            Cursor myCursor;
            ArrayList<OEMItemDO> oemCustomerComplaint = new ArrayList<OEMItemDO>();
            try {
                SQLiteDatabase db = DatabaseHelper.openDataBase();
                // All active customer complaints, sorted by Name, regardless of part.
                myCursor = db.rawQuery("SELECT Id,Name FROM " + SalesmanDA.TABLE_OEM_CUSTOMER_COMPLAINT
                        + " where IsActive = 'Y' or IsActive = 'y' ORDER BY Name", null);

                if (myCursor.moveToFirst()) {
                    do {
                        OEMItemDO itemObj = new OEMItemDO();
                        itemObj.ItemID = (myCursor.getInt(0));
                        itemObj.ItemName = (myCursor.getString(1));
                        oemCustomerComplaint.add(itemObj);
                    } while (myCursor.moveToNext());

                    if (myCursor != null && !myCursor.isClosed())
                        myCursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return oemCustomerComplaint;
        }
    }

    /**
     * Get all active OEM Customer Complaints by part id
     *
     * @return List<OEMItemDO>
     **/

    public ArrayList<OEMItemDO> getAllOEMCustomerComplaintByPartId(int PartID) {
        synchronized ("Lock") {
            Cursor myCursor;
            ArrayList<OEMItemDO> oemCustomerComplaint = new ArrayList<OEMItemDO>();
            try {
                SQLiteDatabase db = DatabaseHelper.openDataBase();
                // The parentheses keep the IsActive OR from overriding the PartId filter.
                String query = "SELECT Id,Name,PartId FROM " + SalesmanDA.TABLE_OEM_CUSTOMER_COMPLAINT
                        + " where PartId = '" + PartID + "' AND ( IsActive = 'Y' or IsActive = 'y') ORDER BY Name";
                myCursor = db.rawQuery(query, null);

                if (myCursor.moveToFirst()) {
                    do {
                        OEMItemDO itemObj = new OEMItemDO();
                        itemObj.ItemID = (myCursor.getInt(0));
                        itemObj.ItemName = (myCursor.getString(1));
                        oemCustomerComplaint.add(itemObj);
                    } while (myCursor.moveToNext());

                    if (myCursor != null && !myCursor.isClosed())
                        myCursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return oemCustomerComplaint;
        }
    }

    /**
     * Get all active OEM Dealer Observations of a complaint
     *
     * @return List<OEMItemDO>
     **/

    public ArrayList<OEMItemDO> getOEMDealerObservations(int ComplaintID) {
        synchronized ("Lock") {
            Cursor myCursor;
            ArrayList<OEMItemDO> oemDealerObservations = new ArrayList<OEMItemDO>();
            try {
                SQLiteDatabase db = DatabaseHelper.openDataBase();
                // Only active observations whose ComplaintId matches are read.
                String query = "SELECT Id,ComplaintId,Name,ObservationCode FROM "
                        + SalesmanDA.TABLE_OEM_DEALER_OBSERVATION + " where ComplaintId = '"
                        + ComplaintID + "' AND ( IsActive = 'Y' or IsActive = 'y')";
                myCursor = db.rawQuery(query, null);

                if (myCursor.moveToFirst()) {
                    do {
                        OEMItemDO itemObj = new OEMItemDO();
                        itemObj.ItemID = (myCursor.getInt(0));
                        itemObj.ComplaintID = (myCursor.getInt(1));
                        itemObj.ItemName = (myCursor.getString(2));
                        // ItemCode holds ObservationCode and ComplaintID holds the complaint the
                        // observation belongs to.
                        itemObj.ItemCode = (myCursor.getString(3));

                        oemDealerObservations.add(itemObj);
                    } while (myCursor.moveToNext());

                    if (myCursor != null && !myCursor.isClosed())
                        myCursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return oemDealerObservations;
        }
    }

    /**
     * Get all OEM Tyre Tube Specifications
     *
     * @return List<OEMTyreTubeItemDO>
     **/

    public ArrayList<OEMTyreTubeItemDO> getOEMTyreTubeSpecifications() {
        synchronized ("Lock") {
            Cursor myCursor;
            ArrayList<OEMTyreTubeItemDO> oemTyreTubeSpecs = new ArrayList<OEMTyreTubeItemDO>();
            try {
                SQLiteDatabase db = DatabaseHelper.openDataBase();
                // Unlike the other OEM lookups, this one applies no IsActive filter and no ORDER
                // BY, so rows come back in whatever order the database yields.
                myCursor = db.rawQuery("SELECT Id,Type,Specification FROM " + SalesmanDA.TABLE_OEM_TYRE_TUBE_SPECS, null);

                if (myCursor.moveToFirst()) {
                    do {
                        OEMTyreTubeItemDO itemObj = new OEMTyreTubeItemDO();
                        itemObj.ItemID = (myCursor.getInt(0));
                        itemObj.ItemType = (myCursor.getString(1));
                        itemObj.ItemSpecification = (myCursor.getString(2));
                        oemTyreTubeSpecs.add(itemObj);
                    } while (myCursor.moveToNext());

                    if (myCursor != null && !myCursor.isClosed())
                        myCursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return oemTyreTubeSpecs;
        }
    }
}
