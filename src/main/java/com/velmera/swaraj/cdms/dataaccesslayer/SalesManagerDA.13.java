package com.velmera.swaraj.cdms.dataaccesslayer;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.databaseaccess.DatabaseHelper;
import com.velmera.swaraj.cdms.objects.ActualComplaintModel;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.OEMItemDO;
import com.velmera.swaraj.cdms.objects.OEMTyreTubeItemDO;
import com.velmera.swaraj.cdms.objects.ObservationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Read-only lookups against the tables behind DatabaseHelper.openDataBase(). Every method catches
 * any exception, prints it and returns whatever it had built so far. Callers get an empty list, a
 * placeholder-only list or null, never an exception.
 */
public class SalesManagerDA {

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
