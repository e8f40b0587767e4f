/*
 * Collects the complaint-details step of a warranty claim: failure operation, complaint date,
 * hours driven, repair date and service type. The values live in the host WarrantyClaimActivity's
 * tractorDo, which prefills the views when present. On Next they are validated and written back,
 * and the activity's pager moves to page 1. The two lookup lists load on a background thread and
 * are picked from a searchable popup that sets the selected ids in this fragment's fields. Dates
 * come from pickers capped at the current time.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.WarrantyClaimActivity;
import com.velmera.swaraj.cdms.adapters.ItemsSearchAdapter;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.listners.ItemDOFilterListner;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class WarrantyComplaintDetailsFragment extends Fragment implements View.OnClickListener, ItemDOFilterListner {
    /**
     * Clickable rows that open a picker or popup; the operation and service-type rows are hidden
     * in intent type 2 or PDI job-card mode, which also drops them from validation.
     */
    private LinearLayout llOperation, llDateofComplaint, llDateofRepairs, llServiceType;

    private EditText etHoursDriven;
    /**
     * Initial picker values, reset to today every time a date dialog opens, so they never keep a
     * previous selection.
     */
    private int mYear, mMonth, mDay, mRepairYear, mRepairMonth, mRepairDay;

    private TextView tvOperation, tvComplaintDate, tvRepairDate,
            tvServiceType, tvNext;

    /**
     * Filled asynchronously by the thread started in onCreateView; they stay null until it
     * finishes, which is why onClick checks them before showing a popup.
     */
    private ArrayList<ItemDO> arrOperationTypes, arrServiceTypes;
    /**
     * Ids of the chosen lookup items; they stay 0 until a popup selection or prefill from
     * tractorDo, and onClick copies them into tractorDo on Next.
     */
    private int mOperationTypeId = 0, mServiceTypeId = 0;

    private Preferences preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_claim_comdetails, container, false);
        llOperation = (LinearLayout) view.findViewById(R.id.llOperation);
        llDateofComplaint = (LinearLayout) view.findViewById(R.id.llDateofComplaint);
        llDateofRepairs = (LinearLayout) view.findViewById(R.id.llDateofRepairs);
        llServiceType = (LinearLayout) view.findViewById(R.id.llServiceType);


        etHoursDriven = (EditText) view.findViewById(R.id.etHoursDriven);

        tvOperation = (TextView) view.findViewById(R.id.tvOperation);
        tvComplaintDate = (TextView) view.findViewById(R.id.tvComplaintDate);
        tvRepairDate = (TextView) view.findViewById(R.id.tvRepairDate);
        tvServiceType = (TextView) view.findViewById(R.id.tvServiceType);

        tvNext = (TextView) view.findViewById(R.id.tvNext);
        preferences = new Preferences(getActivity());
        tvNext.setOnClickListener(this);
        llOperation.setOnClickListener(this);
        llDateofComplaint.setOnClickListener(this);
        llDateofRepairs.setOnClickListener(this);
        llServiceType.setOnClickListener(this);

        // Loads both lookup lists off the UI thread; a tap on a lookup row before this completes
        // finds a null list and does nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                arrOperationTypes = new SalesManagerDA().getAllOperationFailures();
                // The service-type list is filtered by the id that getIdWithCode returns for code
                // "SE" in tbl_job_types.
                arrServiceTypes = new SalesManagerDA().getAllServiceTypes(new SalesManagerDA().getIdWithCode("SE","tbl_job_types"));
            }
        }).start();

        etHoursDriven.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // String.matches needs the whole text to match, so only a field holding exactly
                // "0" is cleared; "10" or "05" stay, which stops a lone leading zero being typed
                // first.
                if(etHoursDriven.getText().toString().matches("^0")){
                    etHoursDriven.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        //Fill Values
        if (((WarrantyClaimActivity) getActivity()).tractorDo != null) {


            mOperationTypeId = ((WarrantyClaimActivity) getActivity()).tractorDo.OperationFailureId;
            mServiceTypeId = ((WarrantyClaimActivity) getActivity()).tractorDo.ServiceTypeId;

            tvOperation.setText(new SalesManagerDA().getName("" + ((WarrantyClaimActivity) getActivity()).tractorDo.OperationFailureId, "tbl_operation_atthetimeof_failure"));
            tvComplaintDate.setText(((WarrantyClaimActivity) getActivity()).tractorDo.FailureDate);
            etHoursDriven.setText(((WarrantyClaimActivity) getActivity()).tractorDo.HoursDriven);
            tvRepairDate.setText(((WarrantyClaimActivity) getActivity()).tractorDo.JobCardDate);
            // The displayed service name comes from ServiceSubTypeId in tbl_service_subtypes,
            // while mServiceTypeId is taken from ServiceTypeId above.
            tvServiceType.setText(new SalesManagerDA().getName("" + ((WarrantyClaimActivity) getActivity()).tractorDo.ServiceSubTypeId, "Description", "tbl_service_subtypes"));
        }
        // In this mode both lookup rows are hidden, and the complaint date shows JobCardDate,
        // replacing any FailureDate set above.
        if(((WarrantyClaimActivity) getActivity()).intentType ==2 || ((WarrantyClaimActivity) getActivity()).tractorDo.isPDIJObCard){
            llOperation.setVisibility(View.GONE);
            llServiceType.setVisibility(View.GONE);
            tvComplaintDate.setText(((WarrantyClaimActivity) getActivity()).tractorDo.JobCardDate);
        }
        return view;
    }

    @Override
    public void UpdateArray(ArrayList<ItemDO> arrItemDO, String strFrom) {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llDateofComplaint:
            case R.id.tvComplaintDate:
                ((BaseActivity)getActivity()).changeLocale("en");
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dateofCompalint = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        c.set(Calendar.YEAR, year);
                        c.set(Calendar.MONTH, monthOfYear);
                        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // Calendar and DatePicker months are both zero-based, so dayOfMonth 5 with
                        // monthOfYear 2 formats as "05-03-" followed by the four-digit year;
                        // Locale.US keeps the digits Western.
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                        tvComplaintDate.setText(sdf.format(c.getTime()));
                    }
                }, mYear, mMonth, mDay);
                dateofCompalint.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        ((BaseActivity)getActivity()).changeLocale(((BaseActivity)getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID,""))));
                    }
                });
                // Capping the picker at the current time prevents choosing a complaint date in the
                // future.
                Calendar mCalendar = Calendar.getInstance();
                Date date = mCalendar.getTime();
                long mCurrentTime = date.getTime();
                dateofCompalint.getDatePicker().setMaxDate(mCurrentTime);
                dateofCompalint.show();
                break;
            case R.id.llDateofRepairs:
            case R.id.tvRepairDate:
                ((BaseActivity)getActivity()).changeLocale("en");
                final Calendar c1 = Calendar.getInstance();
                mRepairYear = c1.get(Calendar.YEAR);
                mRepairMonth = c1.get(Calendar.MONTH);
                mRepairDay = c1.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dateofRepair = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        c1.set(Calendar.YEAR, year);
                        c1.set(Calendar.MONTH, monthOfYear);
                        c1.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                        tvRepairDate.setText(sdf.format(c1.getTime()));
                    }
                }, mRepairYear, mRepairMonth, mRepairDay);
                dateofRepair.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        ((BaseActivity)getActivity()).changeLocale(((BaseActivity)getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID,""))));
                    }
                });
                Calendar mCalendar1 = Calendar.getInstance();
                Date date1 = mCalendar1.getTime();
                long mRepairTime = date1.getTime();
                // The repair date is likewise limited to no later than now; no check ties it to
                // the complaint date.
                dateofRepair.getDatePicker().setMaxDate(mRepairTime);
                dateofRepair.show();
                break;
            case R.id.llOperation:
            case R.id.tvOperation:
                if (arrOperationTypes != null && arrOperationTypes.size() > 0) {
                    // Type 3 makes showPopup title the dialog as operations and write the pick
                    // into tvOperation and mOperationTypeId.
                    showPopup(arrOperationTypes, 3);
                }
                break;
            case R.id.llServiceType:
            case R.id.tvServiceType:
                if (arrServiceTypes != null && arrServiceTypes.size() > 0) {
                    // Type 1 routes the popup's selection into tvServiceType and mServiceTypeId.
                    showPopup(arrServiceTypes, 1);
                }
                break;

            case R.id.tvNext:
                // Fields are copied into tractorDo only after every check passes; otherwise
                // validate has already shown an alert and the pager stays put.
                if (validate()) {

                    //Poulate Values
                    ((WarrantyClaimActivity) getActivity()).tractorDo.OperationFailureId = mOperationTypeId;
                    ((WarrantyClaimActivity) getActivity()).tractorDo.FailureDate = tvComplaintDate.getText().toString();
                    ((WarrantyClaimActivity) getActivity()).tractorDo.HoursDriven = etHoursDriven.getText().toString();
                    ((WarrantyClaimActivity) getActivity()).tractorDo.JobCardDate = tvRepairDate.getText().toString();
                    ((WarrantyClaimActivity) getActivity()).tractorDo.ServiceTypeId = mServiceTypeId;
                    ((WarrantyClaimActivity) getActivity()).vpWarrantyClaim.setCurrentItem(1);
                }
                break;
        }
    }

    /**
     * Checks run top to bottom and stop at the first empty value, showing one alert for that field
     * and returning false. Operation and service type are only required while their rows are
     * visible, so hidden rows in PDI or intent-type-2 mode never block Next. Emptiness is tested
     * on the displayed text, not on the stored ids.
     */
    private boolean validate() {
        if (llOperation.getVisibility() == View.VISIBLE && tvOperation.getText().toString().equalsIgnoreCase("")) {
            ((WarrantyClaimActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_SELECT_FALIURE_OPERATION), getString(R.string.OK), "", "");
            return false;
        } else if (tvComplaintDate.getText().toString().equalsIgnoreCase("")) {
            ((WarrantyClaimActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_SELECT_COMPLAINT_DATE), getString(R.string.OK), "", "");
            return false;
        } else if (etHoursDriven.getText().toString().equalsIgnoreCase("")) {
            ((WarrantyClaimActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_ENTER_HOURS_DRIVEN), getString(R.string.OK), "", "");
            return false;
        } else if (tvRepairDate.getText().toString().equalsIgnoreCase("")) {
            ((WarrantyClaimActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_SELECT_REPAIR_DATE), getString(R.string.OK), "", "");
            return false;
        } else if (llServiceType.getVisibility() == View.VISIBLE && tvServiceType.getText().toString().equalsIgnoreCase("")) {
            ((WarrantyClaimActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_SELECT_SERVICE_TYPE), getString(R.string.OK), "", "");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds a full-width, untitled, cancelable dialog listing arrItemDO. The type code selects
     * its title, search hint and which field receives the pick: 1 for service type, 3 for
     * operation. Any other code leaves the title unset and ignores item clicks apart from
     * dismissing.
     */
    public void showPopup(final ArrayList<ItemDO> arrItemDO, final int type) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_itemsearch);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvLocations = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        final EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);

        llSearch.setVisibility(View.VISIBLE);
        // The type is passed to the adapter as a string together with this fragment as its
        // ItemDOFilterListner.
        final ItemsSearchAdapter adapter = new ItemsSearchAdapter(getActivity(), arrItemDO, WarrantyComplaintDetailsFragment.this, "" + type);
        lvLocations.setAdapter(adapter);

        if (type == 1) {
            etSearch.setHint(getResources().getString(R.string.text_searchservicetype));
            tvTitle.setText(getResources().getString(R.string.text_servicetype));
        } else if (type == 3) {
            etSearch.setHint(getResources().getString(R.string.text_search));
            tvTitle.setText(getResources().getString(R.string.text_operation));
        }

        // Each keystroke reruns the adapter's filter on the full text, narrowing the visible rows.
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // When user changed the Text
                if (adapter != null)
                    adapter.getFilter().filter(cs.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The name and id are read from arrItemDO at the clicked position, then the dialog closes
        // so a single pick finishes the selection.
        lvLocations.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (type == 1) {
                    tvServiceType.setText(arrItemDO.get(i).ItemName);
                    mServiceTypeId = arrItemDO.get(i).ItemID;
                } else if (type == 3) {
                    tvOperation.setText(arrItemDO.get(i).ItemName);
                    mOperationTypeId = arrItemDO.get(i).ItemID;
                }

                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
