/*
 * Shows the brief-note step of the warranty claim flow and pre-fills the complaint and
 * dealer-observation boxes from the complaints held on the hosting WarrantyClaimActivity's
 * tractorDo. Every access casts getActivity() to that activity, so the fragment must be hosted by
 * it. When Next is tapped and all three boxes have text, the text is written back to tractorDo's
 * Complaint, Observation and Comments fields and the activity's pager moves to page index 2.
 * Otherwise the activity's dialog names the first missing entry.
 */
package com.velmera.swaraj.cdms.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.WarrantyClaimActivity;
import com.velmera.swaraj.cdms.webaccess.Preferences;

public class WarrantyBriefNoteFragment extends Fragment implements View.OnClickListener{

    /**
     * The complaint and observation boxes are pre-filled but stay editable; the action-taken box
     * starts empty and has to be typed in.
     */
    private EditText etCustComplaint, etDealersObservation, etActionTaken;
    private TextView tvNext;
    private Preferences preferences;
    /**
     * Newline-joined accumulators built in onCreateView; they start empty so that the first entry
     * is stored without a leading newline.
     */
    private String strCustomerComplaints="", strDealerObservations="";
    private TextView tvcustomerComplaint;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_claim_briefnote, container, false);
        etCustComplaint=(EditText)rootView.findViewById(R.id.etCustComplaint);
        etDealersObservation=(EditText)rootView.findViewById(R.id.etDealersObservation);
        etActionTaken=(EditText)rootView.findViewById(R.id.etActionTaken);
        tvNext=(TextView)rootView.findViewById(R.id.tvNext);
        tvcustomerComplaint=(TextView)rootView.findViewById(R.id.tvcustomerComplaint);

        preferences=new Preferences(getActivity());

        // Pre-filling happens only when the activity has a tractorDo with at least one complaint;
        // otherwise the boxes keep their layout defaults.
        if(((WarrantyClaimActivity)getActivity()).tractorDo!=null && ((WarrantyClaimActivity)getActivity()).tractorDo.arrComplaints!=null
                && ((WarrantyClaimActivity)getActivity()).tractorDo.arrComplaints.size()>0){
            for(int i=0;i<((WarrantyClaimActivity)getActivity()).tractorDo.arrComplaints.size();i++){
                // The empty check decides the separator, so complaints "A" and "B" give "A\nB"
                // with no leading newline.
                if(strCustomerComplaints.equalsIgnoreCase(""))
                    strCustomerComplaints=((WarrantyClaimActivity)getActivity()).tractorDo.arrComplaints.get(i).CustomerComplaintDescription;
                else
                    strCustomerComplaints=strCustomerComplaints+"\n"+((WarrantyClaimActivity)getActivity()).tractorDo.arrComplaints.get(i).CustomerComplaintDescription;

                // The observations of every complaint are appended in order to one shared string,
                // not one string per complaint.
                if(((WarrantyClaimActivity)getActivity()).tractorDo.arrComplaints.get(i).arrObservationsDOs!=null && ((WarrantyClaimActivity)getActivity()).tractorDo.arrComplaints.get(i).arrObservationsDOs.size()>0){
                    for(int j=0;j<((WarrantyClaimActivity)getActivity()).tractorDo.arrComplaints.get(i).arrObservationsDOs.size();j++){
                        if(strDealerObservations.equalsIgnoreCase(""))
                            strDealerObservations=((WarrantyClaimActivity)getActivity()).tractorDo.arrComplaints.get(i).arrObservationsDOs.get(j).Observation;
                        else
                            strDealerObservations=strDealerObservations+"\n"+((WarrantyClaimActivity)getActivity()).tractorDo.arrComplaints.get(i).arrObservationsDOs.get(j).Observation;

                        // A non-empty remark goes on its own line straight after its observation,
                        // so observation "O1" with remark "R1" followed by "O2" with no remark
                        // gives "O1\nR1\nO2".
                        if(!TextUtils.isEmpty(((WarrantyClaimActivity)getActivity()).tractorDo.arrComplaints.get(i).arrObservationsDOs.get(j).Remarks)){
                            if(strDealerObservations.equalsIgnoreCase(""))
                                strDealerObservations=((WarrantyClaimActivity)getActivity()).tractorDo.arrComplaints.get(i).arrObservationsDOs.get(j).Remarks;
                            else
                                strDealerObservations=strDealerObservations+"\n"+((WarrantyClaimActivity)getActivity()).tractorDo.arrComplaints.get(i).arrObservationsDOs.get(j).Remarks;
                        }
                    }
                }
            }

            etCustComplaint.setText(strCustomerComplaints);
            etDealersObservation.setText(strDealerObservations);
        }

        // An intentType of 2 selects the plain complaints label for the first box; any other value
        // uses the customer-complaint label.
        if(((WarrantyClaimActivity)getActivity()).intentType==2){
            tvcustomerComplaint.setText(getResources().getString(R.string.text_complaints));
        }else {
            tvcustomerComplaint.setText(getResources().getString(R.string.text_customercomplaint));
        }

        tvNext.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvNext:
                // Values are copied to tractorDo only after validation passes, so a failed check
                // leaves the stored values and the pager position unchanged.
                if(validate()){
                    ((WarrantyClaimActivity)getActivity()).tractorDo.Complaint=etCustComplaint.getText().toString();
                    ((WarrantyClaimActivity)getActivity()).tractorDo.Observation=etDealersObservation.getText().toString();
                    ((WarrantyClaimActivity)getActivity()).tractorDo.Comments=etActionTaken.getText().toString();
                    ((WarrantyClaimActivity)getActivity()).vpWarrantyClaim.setCurrentItem(2);
                }
                break;
        }
    }

    /**
     * Checks the three boxes in screen order and stops at the first empty one, showing a single
     * alert with its message. Only a truly empty string fails, so text made only of spaces passes.
     */
    private boolean validate(){
        if(etCustComplaint.getText().toString().equalsIgnoreCase("")){
            ((WarrantyClaimActivity)getActivity()).showCustomDialog(getActivity(),getString(R.string.ALERT), getString(R.string.MSG_ENTER_COMPLAINT), getString(R.string.OK),"","");
            return false;
        }else if (etDealersObservation.getText().toString().equalsIgnoreCase("")){
            ((WarrantyClaimActivity)getActivity()).showCustomDialog(getActivity(),getString(R.string.ALERT), getString(R.string.MSG_ENTER_DEALER_OBSERVATION), getString(R.string.OK),"","");
            return false;
        }else if (etActionTaken.getText().toString().equalsIgnoreCase("")){
            ((WarrantyClaimActivity)getActivity()).showCustomDialog(getActivity(),getString(R.string.ALERT), getString(R.string.MSG_ENTER_ACTION_TAKEN), getString(R.string.OK),"","");
            return false;
        }else{
            return true;
        }
    }
}
