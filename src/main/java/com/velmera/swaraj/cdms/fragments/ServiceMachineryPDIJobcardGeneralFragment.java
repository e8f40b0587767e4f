/*
 * Shows read-only details of the host activity's tractorDo, such as chassis, engine, model,
 * colour, PDI job card and GRN values. It also offers a remarks dialog and a Next button that
 * moves the activity's vpJobCard pager forward by one page. The fragment keeps no copy of these
 * values; each handler reads them from tractorDo through getActivity when it runs.
 */
package com.velmera.swaraj.cdms.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.ServiceMachineryPDIJobCardDetailsActivity;

/**
 * ServiceMachineryPDIJobcardGeneralFragment is Fragment class mostly used for displaying general information of selected jobcard like jobcard number, chasis number etc...
 */
public class ServiceMachineryPDIJobcardGeneralFragment extends Fragment implements View.OnClickListener {

    /**
     * Bound once in onCreateView; only tvViewRemarks and tvNext take clicks.
     */
    private TextView tvChassisNumber, tvEngineNumber, tvGRNNo, tvGRNDate, tvPDIDate, tvModelNumber, tvTractorColor, tvPDIJobCardNumber,
            tvPDIJobCardDate, tvNext, tvViewRemarks;

    /**
     * Initializing and binding of Views in Fragment with variables used
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.service_fragment_machinery_pdijobcard_general, container, false);

        tvChassisNumber = (TextView) mView.findViewById(R.id.tvChassisNumber);
        tvEngineNumber = (TextView) mView.findViewById(R.id.tvEngineNumber);
        tvModelNumber = (TextView) mView.findViewById(R.id.tvModelNumber);
        tvTractorColor = (TextView) mView.findViewById(R.id.tvTractorColor);
        tvPDIJobCardNumber = (TextView) mView.findViewById(R.id.tvPDIJobCardNumber);
        tvPDIJobCardDate = (TextView) mView.findViewById(R.id.tvPDIJobCardDate);
        tvGRNNo = (TextView) mView.findViewById(R.id.tvGRNNo);
        tvGRNDate = (TextView) mView.findViewById(R.id.tvGRNDate);
        tvPDIDate = (TextView) mView.findViewById(R.id.tvPDIDate);
        tvViewRemarks = (TextView) mView.findViewById(R.id.tvViewRemarks);
        tvNext = (TextView) mView.findViewById(R.id.tvNext);

        tvViewRemarks.setOnClickListener(this);
        tvNext.setOnClickListener(this);

        // When tractorDo is null, the text views keep whatever text the layout gives them.
        if (((ServiceMachineryPDIJobCardDetailsActivity) getActivity()).tractorDo != null) {
            tvChassisNumber.setText(((ServiceMachineryPDIJobCardDetailsActivity) getActivity()).tractorDo.ChasisNo);
            tvEngineNumber.setText(((ServiceMachineryPDIJobCardDetailsActivity) getActivity()).tractorDo.EngineNo);
            tvModelNumber.setText(((ServiceMachineryPDIJobCardDetailsActivity) getActivity()).tractorDo.ModelNo);
            tvTractorColor.setText(((ServiceMachineryPDIJobCardDetailsActivity) getActivity()).tractorDo.TractorColor);
            tvPDIJobCardNumber.setText(((ServiceMachineryPDIJobCardDetailsActivity) getActivity()).tractorDo.PDINo);
            tvPDIJobCardDate.setText(((ServiceMachineryPDIJobCardDetailsActivity) getActivity()).tractorDo.PDIJobcardDate);
            tvGRNNo.setText(((ServiceMachineryPDIJobCardDetailsActivity) getActivity()).tractorDo.TransportGRNNo);
            tvGRNDate.setText(((ServiceMachineryPDIJobCardDetailsActivity) getActivity()).tractorDo.GRNdate);
            tvPDIDate.setText(((ServiceMachineryPDIJobCardDetailsActivity) getActivity()).tractorDo.PDIDate);
        }

        return mView;
    }

    /**
     * Handles only the remarks and Next views; any other ID passes through the switch with no
     * effect.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvViewRemarks:
                // Shows the Remarks text in a dialog titled with the remarks label when tractorDo
                // exists and Remarks is not empty; otherwise, including when tractorDo is null, it
                // shows the no-remarks alert.
                if (((ServiceMachineryPDIJobCardDetailsActivity) getActivity()).tractorDo != null
                        && !((ServiceMachineryPDIJobCardDetailsActivity) getActivity()).tractorDo.Remarks.equalsIgnoreCase(""))
                    ((ServiceMachineryPDIJobCardDetailsActivity) getActivity()).showCustomDialog(getActivity(),
                            getActivity().getResources().getString(R.string.text_remarks),
                            ((ServiceMachineryPDIJobCardDetailsActivity) getActivity()).tractorDo.Remarks, getString(R.string.OK), "", "");
                else
                    ((ServiceMachineryPDIJobCardDetailsActivity) getActivity()).showCustomDialog(getActivity(),
                            getActivity().getResources().getString(R.string.text_Alert),
                            getActivity().getResources().getString(R.string.text_no_remarks), getString(R.string.OK), "", "");
                break;

            // Moves one page forward from the current one, for example from page 0 to page 1.
            case R.id.tvNext:
                ((ServiceMachineryPDIJobCardDetailsActivity) getActivity()).vpJobCard.setCurrentItem(
                        ((ServiceMachineryPDIJobCardDetailsActivity) getActivity()).vpJobCard.getCurrentItem() + 1);
                break;

        }
    }
}
