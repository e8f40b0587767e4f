/*
 * Shows a read-only summary of one service job for a tractor passed in through the launching
 * intent. initialize reads the TractorDo from the "object" extra, titles the screen with the
 * customer's first name, inflates the details layout into the base activity's middle container and
 * fills its text views. Job card dates are cut to their first space-separated part. The Okay
 * button closes the screen through onClick.
 */
package com.velmera.swaraj.cdms.activities;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.objects.TractorDo;

public class ServiceInvoiceAdditionalDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Root of the inflated details layout; the text views and the Okay button are looked up inside
     * it.
     */
    private RelativeLayout rlMain;

    @Override
    public void initialize() {



        // Stays null when there is no intent, no "object" extra, or reading or casting the extra
        // throws; every later use checks for null.
        TractorDo tractor = null;
        if(getIntent()!=null)  {
            try
            {
                if(getIntent().hasExtra("object"))
                {
                    tractor = (TractorDo)getIntent().getExtras().get("object");
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }


        }

        // First whitespace-separated word of the trimmed name, so "  Ravi Kumar " gives "Ravi";
        // blank when no tractor was passed.
        String strFirstName = tractor!=null? tractor.CustomerName.trim().split("\\s+")[0]:"";

        // Switches the base layout to the arrow-title header and turns off the floating menu and
        // drawer for this screen.
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.TXT_INVOICE_CUST_NAME,strFirstName));
        llFloatingMenu.setVisibility(View.GONE);
        setDrawerEnabled(false);
        rlMain = (RelativeLayout) inflater.inflate(R.layout.activity_service_invoice_additional_details,null);

        TextView tvCustomerName = (TextView) rlMain.findViewById(R.id.tvCustomerName);
        TextView tvTractorModel = (TextView) rlMain.findViewById(R.id.tvTractorModel);
        TextView tvChassisNo = (TextView) rlMain.findViewById(R.id.tvChassisNo);
        TextView tvJobcardNo = (TextView) rlMain.findViewById(R.id.tvJobcardNo);
        TextView tvJobcardDate = (TextView) rlMain.findViewById(R.id.tvJobcardDate);
        TextView tvJobcardCloseDate = (TextView) rlMain.findViewById(R.id.tvJobcardCloseDate);

        if(tractor!=null)
        {
            tvCustomerName.setText(tractor.CustomerName);
            tvTractorModel.setText(tractor.ModelName);
            tvChassisNo.setText(tractor.ChasisNo);
            tvJobcardNo.setText(tractor.JobCardNumber);
            tvJobcardDate.setText(tractor.JobCardDate);
            tvJobcardCloseDate.setText(tractor.JobCardCloseDate);

            // Keeps only the text before the first space, so a date-time value shows just its date
            // part; empty or "null" values stay as set above.
            if(!tractor.JobCardDate.equalsIgnoreCase("") &&
                    !tractor.JobCardDate.equalsIgnoreCase("null"))
            {
                try
                {
                   tvJobcardDate.setText(tractor.JobCardDate.split(" ")[0]);
                }
                catch (Exception e)
                {
                    tvJobcardDate.setText(tractor.JobCardDate);
                }
            }

            // Same trimming rule as the job card date.
            if(!tractor.JobCardCloseDate.equalsIgnoreCase("") &&
                    !tractor.JobCardCloseDate.equalsIgnoreCase("null"))
            {
                try
                {
                    tvJobcardCloseDate.setText(tractor.JobCardCloseDate.split(" ")[0]);
                }
                catch (Exception e)
                {
                    tvJobcardCloseDate.setText(tractor.JobCardCloseDate);
                }
            }


        }

        // The inflated layout appears only once it is added to the base middle container.
        llBaseMiddle.addView(rlMain);

        Button btnOkay = (Button) rlMain.findViewById(R.id.btnOkay);
        btnOkay.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btnOkay)
        {
            finish();
        }
    }
}
