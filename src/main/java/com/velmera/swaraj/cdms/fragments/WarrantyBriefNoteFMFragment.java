/*
 * Collects the brief note for an FM warranty claim: customer complaint, dealer observation and
 * action taken. On creation it prefills the first two boxes from the complaints on the host
 * FMWarrantyClaimActivity's tractorDo. When intentType is 2 it also relabels the next button and
 * the complaint caption. Pressing next runs validate, writes the three texts into
 * tractorDo.Complaint, Observation and Comments, and moves vpWarrantyClaim to page index 2.
 */
package com.velmera.swaraj.cdms.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.FMWarrantyClaimActivity;
import com.velmera.swaraj.cdms.webaccess.Preferences;

public class WarrantyBriefNoteFMFragment extends Fragment implements View.OnClickListener {
    private TextView tvNext, tvcustomerComplaint;
    private EditText etCustComplaint, etDealersObservation, etActionTaken;
    /**
     * Both start empty, so the first value appended goes in without a leading newline.
     */
    private String strCustomerComplaints = "", strDealerObservations = "";
    private com.velmera.swaraj.cdms.webaccess.Preferences preferences;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_claim_briefnote, container, false);
        etCustComplaint = (EditText) view.findViewById(R.id.etCustComplaint);
        etDealersObservation = (EditText) view.findViewById(R.id.etDealersObservation);
        etActionTaken = (EditText) view.findViewById(R.id.etActionTaken);
        tvNext = (TextView) view.findViewById(R.id.tvNext);
        tvcustomerComplaint = (TextView) view.findViewById(R.id.tvcustomerComplaint);
        preferences = new Preferences(getActivity());

        // intentType 2 only changes labels here; the prefill and validation work the same for
        // every intentType.
        if (((FMWarrantyClaimActivity) getActivity()).intentType == 2)
            tvNext.setText(getResources().getString(R.string.text_proceedtopartsinfo));

        // The prefill runs only when tractorDo exists and has a non-empty complaint list;
        // otherwise the boxes keep what the layout gives them.
        if (((FMWarrantyClaimActivity) getActivity()).tractorDo != null && ((FMWarrantyClaimActivity) getActivity()).tractorDo.arrComplaints != null && ((FMWarrantyClaimActivity) getActivity()).tractorDo.arrComplaints.size() > 0) {

            for (int i = 0; i < ((FMWarrantyClaimActivity) getActivity()).tractorDo.arrComplaints.size(); i++) {
                // Descriptions are joined with newlines, e.g. "Noise" and "Leak" become
                // "Noise\nLeak".
                if (strCustomerComplaints.equalsIgnoreCase(""))
                    strCustomerComplaints = ((FMWarrantyClaimActivity) getActivity()).tractorDo.arrComplaints.get(i).CustomerComplaintDescription;
                else
                    strCustomerComplaints = strCustomerComplaints + "\n" + ((FMWarrantyClaimActivity) getActivity()).tractorDo.arrComplaints.get(i).CustomerComplaintDescription;

                // For every complaint, each observation adds its Observation and then, if present,
                // its Remarks as separate lines of one shared string. For example, "Worn belt"
                // with remark "Replaced" gives "Worn belt\nReplaced".
                if (((FMWarrantyClaimActivity) getActivity()).tractorDo.arrComplaints.get(i).arrObservationsDOs != null && ((FMWarrantyClaimActivity) getActivity()).tractorDo.arrComplaints.get(i).arrObservationsDOs.size() > 0) {
                    for (int j = 0; j < ((FMWarrantyClaimActivity) getActivity()).tractorDo.arrComplaints.get(i).arrObservationsDOs.size(); j++) {
                        if (strDealerObservations.equalsIgnoreCase(""))
                            strDealerObservations = ((FMWarrantyClaimActivity) getActivity()).tractorDo.arrComplaints.get(i).arrObservationsDOs.get(j).Observation;
                        else
                            strDealerObservations = strDealerObservations + "\n" + ((FMWarrantyClaimActivity) getActivity()).tractorDo.arrComplaints.get(i).arrObservationsDOs.get(j).Observation;

                        // TextUtils.isEmpty is true for both null and "", so a missing remark adds
                        // no line.
                        if (!TextUtils.isEmpty(((FMWarrantyClaimActivity) getActivity()).tractorDo.arrComplaints.get(i).arrObservationsDOs.get(j).Remarks))
                            if (strDealerObservations.equalsIgnoreCase(""))
                                strDealerObservations = ((FMWarrantyClaimActivity) getActivity()).tractorDo.arrComplaints.get(i).arrObservationsDOs.get(j).Remarks;
                            else
                                strDealerObservations = strDealerObservations + "\n" + ((FMWarrantyClaimActivity) getActivity()).tractorDo.arrComplaints.get(i).arrObservationsDOs.get(j).Remarks;
                    }
                }
            }
            etCustComplaint.setText(strCustomerComplaints);
            etDealersObservation.setText(strDealerObservations);
        }
        if (((FMWarrantyClaimActivity) getActivity()).intentType == 2)
            tvcustomerComplaint.setText(getResources().getString(R.string.text_complaints));
        else
            tvcustomerComplaint.setText(getResources().getString(R.string.text_customercomplaint));

        tvNext.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvNext) {
            // tractorDo is written only after all three checks pass; the texts are taken as typed,
            // without trimming.
            if (validate()) {
                ((FMWarrantyClaimActivity) getActivity()).tractorDo.Complaint = etCustComplaint.getText().toString();
                ((FMWarrantyClaimActivity) getActivity()).tractorDo.Observation = etDealersObservation.getText().toString();
                ((FMWarrantyClaimActivity) getActivity()).tractorDo.Comments = etActionTaken.getText().toString();
                ((FMWarrantyClaimActivity) getActivity()).vpWarrantyClaim.setCurrentItem(2);
            }
        }
    }

    /**
     * Checks the complaint, then the observation, then the action taken, and stops at the first
     * empty one to show its message, passing "" for the other two button texts. Text made only of
     * spaces counts as filled, because each check compares with "" exactly.
     */
    private boolean validate() {
        boolean flag = false;
        if (etCustComplaint.getText().toString().equalsIgnoreCase("")) {
            ((FMWarrantyClaimActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_ENTER_COMPLAINT), getString(R.string.OK), "", "");
        } else if (etDealersObservation.getText().toString().equalsIgnoreCase("")) {
            ((FMWarrantyClaimActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_ENTER_DEALER_OBSERVATION), getString(R.string.OK), "", "");
        } else if (etActionTaken.getText().toString().equalsIgnoreCase("")) {
            ((FMWarrantyClaimActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_ENTER_ACTION_TAKEN), getString(R.string.OK), "", "");
        } else
            flag = true;
        return flag;
    }
}
