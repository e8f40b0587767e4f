package com.velmera.swaraj.cdms.dataaccesslayer;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import com.velmera.swaraj.cdms.databaseaccess.DatabaseHelper;
import com.velmera.swaraj.cdms.objects.DeliveryChallanDO;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.util.ArrayList;

	/**
	 * Every method here locks on the string literal "Lock". Java interns string literals, so all
	 * calls, static and instance, share one monitor with any other code in the process that locks
	 * on the same literal.
	 */
	public class SalesManagerDA {
		private String TABLE_NAME="tbl_salesman_npcc";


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
					   	if (cursor != null && !cursor.isClosed()) { cursor.close(); }
					   }
				} catch(Exception e) {
					e.printStackTrace();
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


	}
