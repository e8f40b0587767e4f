package com.velmera.swaraj.cdms.dataaccesslayer;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.databaseaccess.DatabaseHelper;
import com.velmera.swaraj.cdms.objects.ActualComplaintDO;
import com.velmera.swaraj.cdms.objects.ActualComplaintModel;
import com.velmera.swaraj.cdms.objects.ActualObservationDO;
import com.velmera.swaraj.cdms.objects.ItemDO;

import java.util.ArrayList;
import java.util.List;

/**
 * Read-only lookups over the local SQLite tables. Every query method synchronizes on the string
 * literal "Lock". Literals are interned, so these methods run one at a time across all instances,
 * and they share that monitor with any other code that locks on the same literal. On any exception
 * the stack trace is printed and the list built so far is returned, so callers get an empty or
 * partial list, never null.
 */
public class SalesManagerDA {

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


}
