package com.velmera.swaraj.cdms.activities;

import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.listners.JobEditItemListener;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.listners.SpareEditItemListener;
import com.velmera.swaraj.cdms.objects.JobsDo;
import com.velmera.swaraj.cdms.objects.ServiceJobsModel;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.viewcomponents.CustomSpinner;
import java.util.ArrayList;

public class ServiceInvoiceGenerationActivityNew extends BaseActivity implements DataListener, View.OnClickListener,
        SpareEditItemListener, JobEditItemListener, OnButtonYesClickListner, OnButtonNoClickListner {

    //region property
    private boolean isFirstTime = false;
    private TractorDo tractorDo;
    private CustomSpinner spInvoiceCategory;

    private ArrayList<JobsDo> listOutsideJobs;
    private ArrayList<JobsDo> listJobs;
    private int indexOutJob = 0;

    private boolean isWarranty = false;
    public boolean isOOW;
    //endregion

    //region onclick and controller function
    @Override
    public void onClick(View v) {
        // Any click clears the first-time flag, whichever view was tapped.
        if (isFirstTime) {
            isFirstTime = false;
        }
        switch (v.getId()) {
            case R.id.llSparesHeader:
                toggleSparesView();
                break;
            case R.id.llOutsideJobsHeader:
                if (!tractorDo.isGeneralCheckUpJobType()) { // if GC then outside jobs not allowed
                    toggleOutsideJobsView();
                }
                break;
            case R.id.llJobsHeader:
                if (!tractorDo.isGeneralCheckUpJobType()) { //if GC then jobs not allowed
                    toggleJobsView();
                }
                break;
            case R.id.llInvoiceDate:
                selectInvoiceDate();
                break;
            case R.id.llPrice:
            case R.id.imgPriceExpand:
                if (!tractorDo.isGeneralCheckUpJobType() &&
                        validateAmounts() &&
                        validateOutsideJobs()) {
                    openPricing();
                }
                break;
            case R.id.btnAdditionDetails:
                Intent intent = new Intent(this, ServiceInvoiceAdditionalDetailsActivity.class);
                intent.putExtra("object", tractorDo);
                startActivity(intent);
                break;
            case R.id.llAddJob:
                // This branch alone tolerates a null tractorDo. The other branches dereference it
                // directly.
                if (tractorDo != null &&
                        tractorDo.isGeneralCheckUpJobType()) {
                    showPopup(ServiceInvoiceGenerationActivityNew.this, getResources().getString(R.string.ALERT), getString(R.string.MSG_NOT_ALLOWED_TO_ADD_JOBS_GC), getString(R.string.OK), "", "");
                } else {
                    addNewJob();
                }
                break;
            case R.id.btnGenerateInvoice:
                if (!tractorDo.isGeneralCheckUpJobType()) {
                    // Short-circuit order matters: validateOutsideJobs binds data, so it only runs
                    // after the amounts are valid.
                    if (validateAmounts() && validateOutsideJobs()) {
                        // A warranty or out-of-warranty choice is needed before saving. Without
                        // one the user is asked to pick a warranty type.
                        if (isWarranty || isOOW) {
                            showPopup(ServiceInvoiceGenerationActivityNew.this, getResources().getString(R.string.text_Alert),
                                    getString(spInvoiceCategory.getSelectedItemPosition() == 1 ? R.string.MSG_SAVE_INVOICE_CONFIRMATION : R.string.MSG_SAVE_PERFORMA_INVOICE_CONFIRMATION),
                                    getResources().getString(R.string.YES),
                                    getResources().getString(R.string.NO), "SaveInvoice");
                        } else {
                            showPopup(ServiceInvoiceGenerationActivityNew.this, getResources().getString(R.string.text_Alert),
                                    getString(R.string.MSG_SELECT_WARRANTY_TYPE_CONFIRMATION), getResources().getString(R.string.YES),
                                    getResources().getString(R.string.NO), "SelectWarranty");
                        }
                    }
                } else {
                    // A general check-up may be saved as a bill of supply only once every job has
                    // been removed.
                    if (tractorDo.arrJobDos != null &&
                            tractorDo.arrJobDos.size() > 0) {
                        showPopup(ServiceInvoiceGenerationActivityNew.this, getResources().getString(R.string.ALERT), getString(R.string.MSG_DELETE_SPARES_JOBS_GC), getString(R.string.OK), "", "");
                    } else {
                        showPopup(ServiceInvoiceGenerationActivityNew.this, getResources().getString(R.string.text_Alert),
                                getString(R.string.MSG_SAVE_BILL_OF_SUPPLY_CONFIRMATION), getResources().getString(R.string.YES),
                                getResources().getString(R.string.NO), "SaveInvoice");
                    }
                }
                break;
        }
    }

    /**
     * Checks run in order: the category, then job rates, then outside-job bill amounts. All rate
     * failures share one popup, shown once.
     */
    private boolean validateAmounts() {
        boolean isValidate = true;

        // Spinner position 0 counts as no category chosen.
        if (spInvoiceCategory.getSelectedItemPosition() == 0) {
            showPopup(ServiceInvoiceGenerationActivityNew.this, getResources().getString(R.string.text_Alert),
                    getString(R.string.text_selectinvoicecategory), getResources().getString(R.string.text_Ok), "", "");
            return false;
        }

        //region Fixed Rate validate
        if (tractorDo.arrJobDos != null &&
                tractorDo.arrJobDos.size() > 0) {
            for (int i = 0; i < tractorDo.arrJobDos.size(); i++) {
                // Fixed-rate jobs ("Y", case-insensitive) are judged by DefaultRate. Other jobs
                // have their Rate string parsed, so an empty or non-numeric Rate throws
                // NumberFormatException instead of failing validation.
                if (tractorDo.arrJobDos.get(i).IsFixedRate.equalsIgnoreCase("Y") ? tractorDo.arrJobDos.get(i).DefaultRate == 0 :
                        Double.parseDouble(tractorDo.arrJobDos.get(i).Rate) == 0) {
                    isValidate = false;
                    break;
                }
            }
        }
        //endregion

        //region outside Job validate
        if (tractorDo.arrSubletsDos != null &&
                tractorDo.arrSubletsDos.size() > 0) {
            for (int i = 0; i < tractorDo.arrSubletsDos.size(); i++) {
                // The emptiness test comes first so that parseDouble never sees an empty
                // BillAmount.
                if (TextUtils.isEmpty(tractorDo.arrSubletsDos.get(i).BillAmount) ||
                        Double.parseDouble(tractorDo.arrSubletsDos.get(i).BillAmount) == 0) {
                    isValidate = false;
                    break;
                }
            }
        }
        //endregion

        if (!isValidate) {
            showPopup(ServiceInvoiceGenerationActivityNew.this, getResources().getString(R.string.text_Alert),
                    getString(R.string.MSG_EMPTY_JOB_AMOUNT_VALIDATION), getResources().getString(R.string.text_Ok), "", "");
        }
        return isValidate;
    }

    private void addNewJob() {
        Intent intent = new Intent(ServiceInvoiceGenerationActivityNew.this, AddNewJobAtInvoiceActivity.class);
        intent.putExtra(Extras.CUSTOMER_FIRST_NAME.name(), tractorDo.CustomerName);
        intent.putExtra(Extras.SELECTED_ITEM.name(), tractorDo.JobCardId);
        // Existing jobs are passed only when at least one list has entries. getJobs walks both
        // lists, so both must be non-null whenever either one is non-empty.
        if (listJobs != null && listJobs.size() > 0) {
            intent.putParcelableArrayListExtra(Extras.JOBS.name(), getJobs());
        } else if (listOutsideJobs != null && listOutsideJobs.size() > 0) {
            intent.putParcelableArrayListExtra(Extras.JOBS.name(), getJobs());
        }
        // Request code 1005 marks the result as coming from the add-job screen.
        startActivityForResult(intent, 1005);
    }

    /**
     * Builds regular jobs first, then outside jobs, in list order. For example, 2 jobs and 1
     * outside job give 3 models, with the sublet at index 2.
     */
    private ArrayList<? extends Parcelable> getJobs() {
        ArrayList<ServiceJobsModel> jobs = new ArrayList<>();
        for (int i = 0; i < listJobs.size(); i++) {
            JobsDo jobsDo = listJobs.get(i);
            ServiceJobsModel serviceJobsModel = new ServiceJobsModel();
            serviceJobsModel.setOperationCodeID(String.valueOf(jobsDo.OperationCodeId));
            serviceJobsModel.setOperationCode(jobsDo.OperationCode);
            serviceJobsModel.setOperationCodeName(jobsDo.OperationCodeName);
            serviceJobsModel.setJobDescriptionID(String.valueOf(jobsDo.JobDescriptionId));
            serviceJobsModel.setJobDescription(jobsDo.JobDescription);
            // Regular jobs are marked as non-sublet with ID "0" and an empty name, so every model
            // carries sublet fields.
            serviceJobsModel.setSublet(false);
            serviceJobsModel.setSubletID("0");
            serviceJobsModel.setSubletName("");
            // OE fields are copied only when IsOERelated is "Y" (case-insensitive). Otherwise they
            // are left at the model's defaults.
            serviceJobsModel.setOERelated(jobsDo.IsOERelated.equalsIgnoreCase("Y"));
            if (serviceJobsModel.isOERelated()) {
                serviceJobsModel.setOEItemTypeID(String.valueOf(jobsDo.IsOEItemTypeId));
                serviceJobsModel.setIsOEItemTypeName(jobsDo.IsOEItemTypeName);
                serviceJobsModel.setMakeID(String.valueOf(jobsDo.MakeId));
                serviceJobsModel.setMakeName(jobsDo.MakeName);
                serviceJobsModel.setDescription(jobsDo.Description);
                serviceJobsModel.setSerialNumber(jobsDo.SerialNumber);
            }
            jobs.add(serviceJobsModel);
        }

        for (int i = 0; i < listOutsideJobs.size(); i++) {
            JobsDo jobsDo = listOutsideJobs.get(i);
            ServiceJobsModel serviceJobsModel = new ServiceJobsModel();
            serviceJobsModel.setOperationCodeID(String.valueOf(jobsDo.OperationCodeId));
            serviceJobsModel.setOperationCode(jobsDo.OperationCode);
            serviceJobsModel.setOperationCodeName(jobsDo.OperationCodeName);
            serviceJobsModel.setJobDescriptionID(String.valueOf(jobsDo.JobDescriptionId));
            serviceJobsModel.setJobDescription(jobsDo.JobDescription);
            // Outside jobs are always sublets, so their sublet ID and name are always copied.
            serviceJobsModel.setSublet(true);
            if (serviceJobsModel.isSublet()) {
                serviceJobsModel.setSubletID(String.valueOf(jobsDo.SubletId));
                serviceJobsModel.setSubletName(jobsDo.SubletName);
            }
            serviceJobsModel.setOERelated(jobsDo.IsOERelated.equalsIgnoreCase("Y"));
            if (serviceJobsModel.isOERelated()) {
                serviceJobsModel.setOEItemTypeID(String.valueOf(jobsDo.IsOEItemTypeId));
                serviceJobsModel.setIsOEItemTypeName(jobsDo.IsOEItemTypeName);
                serviceJobsModel.setMakeID(String.valueOf(jobsDo.MakeId));
                serviceJobsModel.setMakeName(jobsDo.MakeName);
                serviceJobsModel.setDescription(jobsDo.Description);
                serviceJobsModel.setSerialNumber(jobsDo.SerialNumber);
            }
            jobs.add(serviceJobsModel);
        }
        return jobs;
    }

    private boolean validateOutsideJobs() {
        // Both arrJobDos and arrSubletsDos must be non-null here, because their sizes are read
        // before any null check. With neither jobs nor outside jobs there is nothing to invoice.
        boolean IsValidOutsideJob = true;
        if (tractorDo.arrJobDos.size() <= 0 && tractorDo.arrSubletsDos.size() <= 0) {
            showPopup(ServiceInvoiceGenerationActivityNew.this, getResources().getString(R.string.text_Alert),
                    getString(R.string.MSG_ALERT_NO_JOB), getResources().getString(R.string.text_Ok), "", "");
            return false;
        }

        if (tractorDo.arrSubletsDos != null &&
                tractorDo.arrSubletsDos.size() > 0) {
            // The loop is bounded by listOutsideJobs but reads arrSubletsDos at the same index, so
            // the two lists must stay the same length and order. Only the first missing field of
            // the first incomplete row is reported, and indexOutJob keeps that row's position.
            for (int i = 0; i < listOutsideJobs.size(); i++) {
                if (TextUtils.isEmpty(tractorDo.arrSubletsDos.get(i).BillNumber)) {
                    IsValidOutsideJob = false;
                    indexOutJob = i;
                    showPopup(ServiceInvoiceGenerationActivityNew.this, getResources().getString(R.string.text_Alert),
                            getString(R.string.MSG_BILL_NUUMBER_VALIDATION), getResources().getString(R.string.text_Ok), "", "OutsideJob");
                    break;
                }
                if (TextUtils.isEmpty(tractorDo.arrSubletsDos.get(i).BillDate)) {
                    IsValidOutsideJob = false;
                    indexOutJob = i;
                    showPopup(ServiceInvoiceGenerationActivityNew.this, getResources().getString(R.string.text_Alert),
                            getString(R.string.MSG_BILL_DATE_EMPTY_VALIDATION), getResources().getString(R.string.text_Ok), "", "OutsideJob");
                    break;
                }
                if (TextUtils.isEmpty(tractorDo.arrSubletsDos.get(i).TotalValue)) {
                    IsValidOutsideJob = false;
                    indexOutJob = i;
                    showPopup(ServiceInvoiceGenerationActivityNew.this, getResources().getString(R.string.text_Alert),
                            getString(R.string.MSG_BILL_BILL_AMOUNT_VALIDATION), getResources().getString(R.string.text_Ok), "", "OutsideJob");
                    break;
                }
            }
        }

        // Passing validation has a side effect: bindData runs here, so callers that chain this
        // after validateAmounts only bind once the amounts also pass.
        if (IsValidOutsideJob) {
            bindData();
        }

        return IsValidOutsideJob;
    }
    //endregion
}
