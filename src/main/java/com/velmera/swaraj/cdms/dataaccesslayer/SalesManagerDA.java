package com.velmera.swaraj.cdms.dataaccesslayer;
import android.database.Cursor;
import com.velmera.swaraj.cdms.databaseaccess.DatabaseHelper;
import com.velmera.swaraj.cdms.objects.LeadsDO;

import java.util.ArrayList;

// Data access for salesman leads: lead search and listing queries that map each result row onto a LeadsDO.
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
}
