/*
 * Shows the general step of a service job card. It reads the tractor and customer record held by
 * the hosting ServiceJobCardStage1Activity, fills labels and three editable fields from it, and
 * pops a last-service summary when all three last-service values are present. Tapping Next writes
 * the registration number and the brought-by name and number back into that shared record, then
 * moves the activity's pager to page 1. The service-history link opens a list dialog when the
 * record has history entries and an alert otherwise. The fragment must be hosted by
 * ServiceJobCardStage1Activity, because every access casts getActivity() to it.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.ServiceJobCardStage1Activity;
import com.velmera.swaraj.cdms.adapters.ServicesHistoryAdapter;
import com.velmera.swaraj.cdms.objects.ServicesDo;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import java.util.ArrayList;

/**
 * Listens to its own two action labels, Next and service history, through onClick.
 */
public class ServiceJobCard_Stage1_GeneralFragment extends Fragment implements View.OnClickListener
{
    private TextView tvNext,tvServiceHistory;
    private TextView tvCustomerName,tvFatherName,tvAddress,tvMobileNumber,tvAppointmentNumber;
    private TextView tvAppointmentDate,tvTractorModel,tvChasisNumber,tvEngineNumber,tvTractorPurchaseDate;
    private TextView tvCustomerState,tvDistrict,tvCustomerVillage,tvCustomerTehsil;
    private EditText etRegistrationNumber,etBroughtByName,etBroughtByNumber;
    /**
     * Used only to read the stored state name in setData.
     */
    private Preferences preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.service_fragment_jobcard_general, container, false);

        tvCustomerName=(TextView)view.findViewById(R.id.tvCustomerName);
        tvFatherName=(TextView)view.findViewById(R.id.tvFatherName);
        tvAddress=(TextView)view.findViewById(R.id.tvAddress);
        tvMobileNumber=(TextView)view.findViewById(R.id.tvMobileNumber);
        tvAppointmentNumber=(TextView)view.findViewById(R.id.tvAppointmentNumber);

        tvAppointmentDate=(TextView)view.findViewById(R.id.tvAppointmentDate);
        tvTractorModel=(TextView)view.findViewById(R.id.tvTractorModel);
        tvChasisNumber=(TextView)view.findViewById(R.id.tvChasisNumber);
        tvEngineNumber=(TextView)view.findViewById(R.id.tvEngineNumber);
        tvTractorPurchaseDate=(TextView)view.findViewById(R.id.tvTractorPurchaseDate);
        etRegistrationNumber=(EditText)view.findViewById(R.id.etRegistrationNumber);
        tvNext=(TextView)view.findViewById(R.id.tvNext);
        tvServiceHistory=(TextView)view.findViewById(R.id.tvServiceHistory);
        etBroughtByName=(EditText)view.findViewById(R.id.etBroughtByName);
        etBroughtByNumber=(EditText)view.findViewById(R.id.etBroughtByNumber);

        tvCustomerState=(TextView)view.findViewById(R.id.tvCustomerState);
        tvDistrict=(TextView)view.findViewById(R.id.tvDistrict);
        tvCustomerTehsil=(TextView)view.findViewById(R.id.tvCustomerTehsil);
        tvCustomerVillage=(TextView)view.findViewById(R.id.tvCustomerVillage);

        // Must be created before setData runs, since setData reads STATE_NAME from it.
        preferences=new Preferences(getActivity());

        // Any exception while filling the fields is printed and swallowed, so the view is still
        // returned with its listeners set; fields after the failing step keep their layout
        // defaults.
        try {setData();}catch (Exception e){e.printStackTrace();}

        tvServiceHistory.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        return view;
    }

    /**
     * Copies the activity's tractorDo into the views. Name, father, address, district, village,
     * tehsil and brought-by name pass through StringUtils.captilizeSentence first; the other
     * fields are shown as stored.
     */
    public void setData()
    {
        // With no record, every view keeps its layout default and no dialog appears.
        if(((ServiceJobCardStage1Activity)getActivity()).tractorDo!=null)
        {
            tvCustomerName.setText(StringUtils.captilizeSentence(((ServiceJobCardStage1Activity)getActivity()).tractorDo.CustomerName));
            tvFatherName.setText(StringUtils.captilizeSentence(((ServiceJobCardStage1Activity)getActivity()).tractorDo.FatherName));
            tvAddress.setText(StringUtils.captilizeSentence(((ServiceJobCardStage1Activity)getActivity()).tractorDo.CustomerAddress));
            tvMobileNumber.setText(((ServiceJobCardStage1Activity)getActivity()).tractorDo.CustomerMobileNo);
            // Concatenating with "" hands setText a String whatever type AppointmentNo has.
            tvAppointmentNumber.setText(""+((ServiceJobCardStage1Activity)getActivity()).tractorDo.AppointmentNo);

            tvAppointmentDate.setText(((ServiceJobCardStage1Activity)getActivity()).tractorDo.AppointmentDate);
            tvTractorModel.setText(((ServiceJobCardStage1Activity)getActivity()).tractorDo.ModelName);
            tvChasisNumber.setText(((ServiceJobCardStage1Activity)getActivity()).tractorDo.ChasisNo);
            tvEngineNumber.setText(((ServiceJobCardStage1Activity)getActivity()).tractorDo.EngineNo);
            tvTractorPurchaseDate.setText(((ServiceJobCardStage1Activity)getActivity()).tractorDo.TractorPurchaseDate);
            // The state label comes from preferences rather than the record, and is empty when
            // nothing is stored under STATE_NAME.
            tvCustomerState.setText(preferences.getStringFromPreference("STATE_NAME", ""));
            tvDistrict.setText(StringUtils.captilizeSentence(((ServiceJobCardStage1Activity)getActivity()).tractorDo.DistrictName));
            tvCustomerVillage.setText(StringUtils.captilizeSentence(((ServiceJobCardStage1Activity)getActivity()).tractorDo.VillageName));
            tvCustomerTehsil.setText(StringUtils.captilizeSentence(((ServiceJobCardStage1Activity)getActivity()).tractorDo.TehsilName));
            etBroughtByName.setText(StringUtils.captilizeSentence(((ServiceJobCardStage1Activity)getActivity()).tractorDo.BroughtByName));
            etBroughtByNumber.setText(((ServiceJobCardStage1Activity)getActivity()).tractorDo.BroughtByNumber);

            // The registration field is locked by default and unlocked only when the record has
            // none. For example, TractorRegistrationNo "" leaves it enabled and blank for the user
            // to fill, while "HR26AB1234" is shown and cannot be edited.
            etRegistrationNumber.setClickable(false);
            etRegistrationNumber.setEnabled(false);

            if(!((ServiceJobCardStage1Activity)getActivity()).tractorDo.TractorRegistrationNo.equalsIgnoreCase(""))
                etRegistrationNumber.setText(((ServiceJobCardStage1Activity)getActivity()).tractorDo.TractorRegistrationNo);
            else
            {
                etRegistrationNumber.setClickable(true);
                etRegistrationNumber.setEnabled(true);
            }

            // The summary appears only when date, type and hours are all non-empty; if any one is
            // "", no popup is shown. It shows again each time setData runs.
            if(!((ServiceJobCardStage1Activity)getActivity()).tractorDo.LastServiceDate.equalsIgnoreCase("")&&
                    !((ServiceJobCardStage1Activity)getActivity()).tractorDo.LastServiceType.equalsIgnoreCase("")&&
                    !((ServiceJobCardStage1Activity)getActivity()).tractorDo.LastServiceHours.equalsIgnoreCase(""))
            {
                ((BaseActivity)getActivity()).showCustomDialog(getActivity(),getResources().getString(R.string.text_lastservicedetails), "" +
                                "Last Service Date : "+((ServiceJobCardStage1Activity)getActivity()).tractorDo.LastServiceDate+"\n" +
                                "Last Service Type : "+((ServiceJobCardStage1Activity)getActivity()).tractorDo.LastServiceType+"\n" +
                                "Last Service Hours : "+((ServiceJobCardStage1Activity)getActivity()).tractorDo.LastServiceHours,
                        getResources().getString(R.string.text_Ok),"","");
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        // Routes by view id between the two labels registered in onCreateView.
        switch(v.getId())
        {
            case R.id.tvNext:
                // Edits are copied into the shared record before paging, so later pages read the
                // updated values. With no record, the edits are dropped but the pager still
                // advances.
                if(((ServiceJobCardStage1Activity)getActivity()).tractorDo!=null)
                {
                    ((ServiceJobCardStage1Activity)getActivity()).tractorDo.TractorRegistrationNo=etRegistrationNumber.getText().toString();
                    ((ServiceJobCardStage1Activity)getActivity()).tractorDo.BroughtByName=etBroughtByName.getText().toString();
                    ((ServiceJobCardStage1Activity)getActivity()).tractorDo.BroughtByNumber=etBroughtByNumber.getText().toString();
                }
                ((ServiceJobCardStage1Activity)getActivity()).viewPager.setCurrentItem(1);
                // Without break, control would fall into the service-history case and open a
                // dialog as well.
                break;

            case R.id.tvServiceHistory:
                // The checks short-circuit from left to right, so size() is reached only when both
                // the record and its list exist. An empty list shows the alert, just as a missing
                // list does.
                if(((ServiceJobCardStage1Activity)getActivity()).tractorDo!=null&&
                        ((ServiceJobCardStage1Activity)getActivity()).tractorDo.arrServiceHistory!=null&&
                        ((ServiceJobCardStage1Activity)getActivity()).tractorDo.arrServiceHistory.size()>0)
                {
                    showServiceHistoryDialog(((ServiceJobCardStage1Activity)getActivity()).tractorDo.arrServiceHistory);
                }
                else
                {
                    ((BaseActivity)getActivity()).showCustomDialog(getActivity(),getResources().getString(R.string.text_Alert),
                            "Service history not available for this tractor",getResources().getString(R.string.text_Ok),"","");
                }
                // Ids other than the two labels fall through the switch and do nothing.
                break;
        }
    }


    /*Dialog*/
    public void showServiceHistoryDialog(ArrayList<ServicesDo> arrList)
    {
        // A new dialog is built on every call and is not kept in a field.
        final Dialog dialog = new Dialog(getActivity());
        // The no-title feature is requested before setContentView, since Android rejects feature
        // requests after content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the popup layout's own background show without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.service_popup_servicehistory);

        // Copies the window's current attributes, then overrides only the size: full screen width
        // and a height that wraps the list.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        // Back presses and outside touches do not close the dialog, so the llClose view is the
        // only way to dismiss it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout llClose=(LinearLayout)dialog.findViewById(R.id.llClose);
        ListView lvHistory = (ListView)dialog.findViewById(R.id.lvInstModel);
        TextView tvDialogTitle = (TextView)dialog.findViewById(R.id.tvDialogTitle);
        // The list shows the entries passed in as arrList, in the order they are stored.
        lvHistory.setAdapter(new ServicesHistoryAdapter(getActivity(),arrList,""));

        llClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Dismissing here closes the popup and leaves the fragment's fields unchanged.
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
