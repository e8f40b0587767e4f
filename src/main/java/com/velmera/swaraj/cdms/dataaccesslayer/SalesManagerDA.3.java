package com.velmera.swaraj.cdms.dataaccesslayer;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.velmera.swaraj.cdms.databaseaccess.DatabaseHelper;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.objects.TractorDo;

import java.util.ArrayList;

/*
 * Queries that load sales-manager leads from the local database into lists of LeadsDO objects.
 */
public class SalesManagerDA {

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

}
