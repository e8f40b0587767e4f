/*
 * Shows the general details of a PDI job card, read from the tractorDo record of the hosting
 * ServicePDIJobCardDetailsActivity; the fragment must be attached to that activity, since every
 * access casts getActivity() to it. onCreateView copies nine fields of the record into text views
 * when the record exists; otherwise they keep the layout's text. onClick serves two controls:
 * view-remarks opens a dialog with the record's remarks or a no-remarks alert, and next moves the
 * activity's vpJobCard pager one page forward.
 */
package com.velmera.swaraj.cdms.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.ServicePDIJobCardDetailsActivity;

/**
 * Handles clicks on its own views, dispatching on the view id in onClick.
 */
public class ServicePDIJobcardGeneralFragment extends Fragment implements View.OnClickListener{
    private TextView tvChassisNumber,tvEngineNumber,tvModelNumber,tvTractorColor,
    tvPDIJobCardNumber,tvPDIJobCardDate,tvGRNNo,tvGRNDate,tvPDIDate,tvViewRemarks,tvNext;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.service_fragment_pdijobcard_general,container,false);

        tvChassisNumber=(TextView)view.findViewById(R.id.tvChassisNumber);
        tvEngineNumber=(TextView)view.findViewById(R.id.tvEngineNumber);
        tvModelNumber=(TextView)view.findViewById(R.id.tvModelNumber);
        tvTractorColor=(TextView)view.findViewById(R.id.tvTractorColor);
        tvPDIJobCardNumber=(TextView)view.findViewById(R.id.tvPDIJobCardNumber);
        tvPDIJobCardDate=(TextView)view.findViewById(R.id.tvPDIJobCardDate);
        tvGRNNo=(TextView)view.findViewById(R.id.tvGRNNo);
        tvGRNDate=(TextView)view.findViewById(R.id.tvGRNDate);
        tvPDIDate=(TextView)view.findViewById(R.id.tvPDIDate);
        tvViewRemarks=(TextView)view.findViewById(R.id.tvViewRemarks);
        tvNext=(TextView)view.findViewById(R.id.tvNext);

        tvViewRemarks.setOnClickListener(this);
        tvNext.setOnClickListener(this);

        // The record is read only when the view is created, so later changes to it are not shown
        // until the view is rebuilt.
        if(((ServicePDIJobCardDetailsActivity)getActivity()).tractorDo!=null)
        {
            tvChassisNumber.setText(((ServicePDIJobCardDetailsActivity)getActivity()).tractorDo.ChasisNo);
            tvEngineNumber.setText(((ServicePDIJobCardDetailsActivity)getActivity()).tractorDo.EngineNo);
            tvModelNumber.setText(((ServicePDIJobCardDetailsActivity)getActivity()).tractorDo.ModelNo);
            tvTractorColor.setText(((ServicePDIJobCardDetailsActivity)getActivity()).tractorDo.TractorColor);
            tvPDIJobCardNumber.setText(((ServicePDIJobCardDetailsActivity)getActivity()).tractorDo.PDINo);
            tvPDIJobCardDate.setText(((ServicePDIJobCardDetailsActivity)getActivity()).tractorDo.PDIJobcardDate);
            tvGRNNo.setText(((ServicePDIJobCardDetailsActivity)getActivity()).tractorDo.TransportGRNNo);
            tvGRNDate.setText(((ServicePDIJobCardDetailsActivity)getActivity()).tractorDo.GRNdate);
            tvPDIDate.setText(((ServicePDIJobCardDetailsActivity)getActivity()).tractorDo.PDIDate);
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvViewRemarks:
                // Remarks show only when a record exists and its Remarks text is non-empty; a
                // missing record or empty text gives the alert instead.
                if(((ServicePDIJobCardDetailsActivity)getActivity()).tractorDo!=null && !((ServicePDIJobCardDetailsActivity)getActivity()).tractorDo.Remarks.equalsIgnoreCase(""))
                {
                    ((ServicePDIJobCardDetailsActivity)getActivity()).showCustomDialog(getActivity(),  getActivity().getResources().getString(R.string.text_remarks),((ServicePDIJobCardDetailsActivity)getActivity()).tractorDo.Remarks,getString(R.string.OK),"","");
                }else{
                    ((ServicePDIJobCardDetailsActivity)getActivity()).showCustomDialog(getActivity(), getActivity().getResources().getString(R.string.text_Alert), getActivity().getResources().getString(R.string.text_no_remarks), getString(R.string.OK), "", "");
                }
                break;

            // Moves the pager one page past its current page.
            case R.id.tvNext:
                ((ServicePDIJobCardDetailsActivity)getActivity()).vpJobCard.setCurrentItem(((ServicePDIJobCardDetailsActivity)getActivity()).vpJobCard.getCurrentItem() + 1);
                break;

        }
    }
}
