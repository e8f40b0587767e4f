/*
 * Shows one service visit of a tractor or machinery unit: its date, hours, type and invoice
 * fields, the customer complaints, the complaint and observation pairs, and the spares used. Both
 * TractorDo and ServicesDo arrive as serialized extras from the history list. The tractor's
 * complaint, actual-complaint and spares lists cover all visits, so each is filtered by the
 * visit's JobcardID before display. Each matching spare and observation becomes an inflated row
 * appended to its section, while complaints are joined into one text. onClick then lets the user
 * collapse and expand the three sections with paired icons.
 */
package com.velmera.swaraj.cdms.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.objects.ComplaintDo;
import com.velmera.swaraj.cdms.objects.ServicesDo;
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.objects.TractorDo;

public class ServiceHistoryDetailsActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvHours, tvServiceDate, tvServicetype, tvServiceSubType, tvInvoiceDate, tvInvoiceAmount, tvInvoiceNumber,
            tvComplaints;
    private LinearLayout llSerhisDetl, llSparesUsed, llComplaintsObservation;
    private TractorDo tractorDo;
    private ServicesDo servicesDo;
    private ImageView imgComplaintsCollapse, imgComplaintsObservation, imgSparesCollapse, imgComplaintsExpand, imgComplaintsObservationExpand, imgSparesExpand;
    /**
     * Read from the extra's boolean value, so a false extra keeps the tractor title; here it
     * changes only the title.
     */
    boolean isFM = false;

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);
        if(getIntent().getExtras().containsKey(Extras.IS_MACHINERY.name())) {
            isFM = getIntent().getExtras().getBoolean(Extras.IS_MACHINERY.name());
        }
        tvBaseArrowTitle.setText((isFM)?getResources().getString(R.string.TEXT_FM_SERVICE_HISTORY_DETAIL):getResources().getString(R.string.text_servicehistorydetails));
        setDrawerEnabled(false);

        llSerhisDetl = (LinearLayout) inflater.inflate(R.layout.activity_servicehistory_details, null);
        llSparesUsed = (LinearLayout) llSerhisDetl.findViewById(R.id.llSparesUsed);
        llComplaintsObservation = (LinearLayout) llSerhisDetl.findViewById(R.id.llComplaintsObservation);

        tvServiceDate = (TextView) llSerhisDetl.findViewById(R.id.tvServiceDate);
        tvHours = (TextView) llSerhisDetl.findViewById(R.id.tvHours);
        tvServicetype = (TextView) llSerhisDetl.findViewById(R.id.tvServicetype);
        tvServiceSubType = (TextView) llSerhisDetl.findViewById(R.id.tvServiceSubType);
        tvInvoiceDate = (TextView) llSerhisDetl.findViewById(R.id.tvInvoiceDate);
        tvInvoiceAmount = (TextView) llSerhisDetl.findViewById(R.id.tvInvoiceAmount);
        tvInvoiceNumber = (TextView) llSerhisDetl.findViewById(R.id.tvInvoiceNumber);
        tvComplaints = (TextView) llSerhisDetl.findViewById(R.id.tvComplaints);
        imgComplaintsCollapse = (ImageView) llSerhisDetl.findViewById(R.id.imgComplaintsCollapse);
        imgSparesCollapse = (ImageView) llSerhisDetl.findViewById(R.id.imgSparesCollapse);
        imgComplaintsObservation = (ImageView) llSerhisDetl.findViewById(R.id.imgComplaintsObservation);
        imgComplaintsExpand = (ImageView) llSerhisDetl.findViewById(R.id.imgComplaintsExpand);
        imgSparesExpand = (ImageView) llSerhisDetl.findViewById(R.id.imgSparesExpand);
        imgComplaintsObservationExpand = (ImageView) llSerhisDetl.findViewById(R.id.imgComplaintsObservationExpand);
        // These keys match the ones put by ServiceHistoryActivity's item click.
        if (getIntent().hasExtra("TractorDO")) {
            tractorDo = (TractorDo) getIntent().getExtras().getSerializable("TractorDO");
        }
        if (getIntent().hasExtra("ServiceDO")) {
            servicesDo = (ServicesDo) getIntent().getExtras().getSerializable("ServiceDO");
        }
        // The filtering loops below read servicesDo.JobcardID, so they need the ServiceDO extra to
        // be present along with TractorDO.
        if (tractorDo != null) {
            // Every spare whose JobcardID equals the visit's becomes one row, in list order; a
            // spare listed twice gives two rows.
            if (tractorDo.arrSparesDos != null && tractorDo.arrSparesDos.size() > 0) {
                for (int i = 0; i < tractorDo.arrSparesDos.size(); i++) {
                    if (servicesDo.JobcardID.equals(tractorDo.arrSparesDos.get(i).JobcardID)) {
                        addSparesUsed(tractorDo.arrSparesDos.get(i));
                    }
                }
            }
            // Same JobcardID filter for complaint and observation pairs, one row each in
            // llComplaintsObservation.
            if (tractorDo.arrActualComplaints != null && tractorDo.arrActualComplaints.size() > 0) {
                for (int i = 0; i < tractorDo.arrActualComplaints.size(); i++) {
                    if (servicesDo.JobcardID.equals(tractorDo.arrActualComplaints.get(i).JobcardID)) {
                        addComplaintObservation(tractorDo.arrActualComplaints.get(i));
                    }
                }
            }
            // If no complaint matches, the text is set to an empty string; if the list is null or
            // empty, tvComplaints keeps the layout's text.
            if (tractorDo.arrComplaints != null && tractorDo.arrComplaints.size() > 0) {
                String complaints = "";
                boolean isFirstComplaint = true;
                for (int i = 0; i < tractorDo.arrComplaints.size(); i++) {
                    if (servicesDo.JobcardID.equals(tractorDo.arrComplaints.get(i).JobcardID)) {
                        // A separator is added only between matched complaints. For example,
                        // matches at indices 0 and 1 of 3 give "A\nB", and matches at 1 and 2
                        // of 3 give "B\nC".
                        if (isFirstComplaint){
                            complaints = complaints + tractorDo.arrComplaints.get(i).CustomerComplaintDescription;
                            isFirstComplaint = false;
                        } else{
                            complaints = complaints + "\n" + tractorDo.arrComplaints.get(i).CustomerComplaintDescription;
                        }
                    }
                }
                tvComplaints.setText(complaints);
            }
        }

        // Without a ServiceDO extra these fields keep whatever the layout defines.
        if (servicesDo != null) {
            tvServiceDate.setText(servicesDo.Date);
            tvHours.setText(servicesDo.Hours);
            tvServicetype.setText(servicesDo.ServiceType);
            tvServiceSubType.setText(servicesDo.ServiceSubType);
            tvInvoiceDate.setText(servicesDo.InvoiceDate);
            tvInvoiceAmount.setText(servicesDo.InvoiceAmount);
            tvInvoiceNumber.setText(servicesDo.InvoiceNo);
        }
        // Added without layout params, so the container's default parameters apply.
        llBaseMiddle.addView(llSerhisDetl);

        // All six icons share this activity's onClick, which tells them apart by view id.
        imgComplaintsCollapse.setOnClickListener(this);
        imgComplaintsObservation.setOnClickListener(this);
        imgSparesCollapse.setOnClickListener(this);
        imgComplaintsExpand.setOnClickListener(this);
        imgComplaintsObservationExpand.setOnClickListener(this);
        imgSparesExpand.setOnClickListener(this);
    }

    /**
     * Inflated with no parent, so the row root's layout_ attributes are not applied and addView
     * uses the container's defaults; each call appends a further row rather than replacing one.
     */
    private void addSparesUsed(SparesDo sd) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.listitem_sparesused, null);
        TextView tvSparePartName = (TextView) view.findViewById(R.id.tvSparePartName);
        TextView tvSparePartNumber = (TextView) view.findViewById(R.id.tvSparePartNumber);
        TextView tvQuantity = (TextView) view.findViewById(R.id.tvQuantity);
        TextView tvBillType = (TextView) view.findViewById(R.id.tvBillType);
        TextView tvPastDesc = (TextView) view.findViewById(R.id.tvPastDesc);

        tvSparePartName.setText(sd.PartDescription);
        tvSparePartNumber.setText(sd.PartNo);
        // Appending "" turns QTY into a String, so setText receives text.
        tvQuantity.setText(sd.QTY + "");
        tvBillType.setText(sd.BillTypeName);
        // The description column repeats PartDescription, the same value as the name column.
        tvPastDesc.setText(sd.PartDescription);

        llSparesUsed.addView(view);
    }

    /**
     * Builds one row pairing the actual complaint with its observation, appended below any earlier
     * rows.
     */
    private void addComplaintObservation(ComplaintDo cd) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.listitem_complaintobservation, null);
        TextView tvComplaints = (TextView) view.findViewById(R.id.tvComplaints);
        TextView tvObservation = (TextView) view.findViewById(R.id.tvObservation);

        tvComplaints.setText(cd.ActualComplaintDescription);
        tvObservation.setText(cd.ObservationDescription);

        llComplaintsObservation.addView(view);
    }

    /**
     * Each section has a collapse icon and an expand icon; a tap hides the tapped one, shows its
     * partner and hides or shows the section content, so one icon of each pair stays visible. Ids
     * not listed leave the screen unchanged.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.imgComplaintsCollapse:
                tvComplaints.setVisibility(View.GONE);
                imgComplaintsExpand.setVisibility(View.VISIBLE);
                imgComplaintsCollapse.setVisibility(View.GONE);
                break;
            case R.id.imgComplaintsExpand:
                tvComplaints.setVisibility(View.VISIBLE);
                imgComplaintsExpand.setVisibility(View.GONE);
                imgComplaintsCollapse.setVisibility(View.VISIBLE);
                break;

            // imgComplaintsObservation acts as the collapse icon of the observation section,
            // paired with imgComplaintsObservationExpand.
            case R.id.imgComplaintsObservation:
                llComplaintsObservation.setVisibility(View.GONE);
                imgComplaintsObservation.setVisibility(View.GONE);
                imgComplaintsObservationExpand.setVisibility(View.VISIBLE);
                break;
            case R.id.imgComplaintsObservationExpand:
                llComplaintsObservation.setVisibility(View.VISIBLE);
                imgComplaintsObservation.setVisibility(View.VISIBLE);
                imgComplaintsObservationExpand.setVisibility(View.GONE);
                break;

            case R.id.imgSparesCollapse:
                llSparesUsed.setVisibility(View.GONE);
                imgSparesCollapse.setVisibility(View.GONE);
                imgSparesExpand.setVisibility(View.VISIBLE);
                break;
            case R.id.imgSparesExpand:
                llSparesUsed.setVisibility(View.VISIBLE);
                imgSparesCollapse.setVisibility(View.VISIBLE);
                imgSparesExpand.setVisibility(View.GONE);
                break;
        }

    }
}
