/*
 * Lets a manager edit and save one salesman's enquiry and delivery targets. initialize reads the
 * TargetsDO from the intent, shows the name as text and the location as "Village, City", and
 * pre-fills only those targets that are positive. onClick checks the enquiry target, then the
 * delivery target, then the network, and hands the values to CommonBL.saveAssignTarget; the loader
 * appears only if that call returns true. dataRetreived hides the loader and shows either a
 * success dialog tagged TAG_SAVED or the server's error text. OnButtonYesClick closes the screen
 * only when that success dialog is confirmed.
 */
package com.velmera.swaraj.cdms.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.TargetsDO;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

/**
 * The sales manager sets a salesman's enquiry and delivery targets (extra "Employee", a TargetsDO
 * from SalesManagerAssignReviewTargets or SalesmanReviewTargetDetails). The current targets are
 * filled in when set; saving sends them to the server, and the review list reloads them when it
 * comes back to the front.
 */
public class ManagerAssignTarget extends BaseActivity implements View.OnClickListener, DataListener, OnButtonYesClickListner {

    /**
     * This tag is passed to the success dialog and matched in OnButtonYesClick. It lets the
     * handler tell that dialog's confirmation apart from any other yes-click.
     */
    private static final String TAG_SAVED = "TargetSaved";

    private LinearLayout llAssignTarget;
    private TextView tvSalesmanName, tvSalesmanLocation, tvSaveTarget;
    private EditText etEnquiryTarget, etDeliveryTarget;
    private CommonBL commonBL;
    /**
     * This stays null when the "Employee" extra is missing. The labels and fields then remain
     * empty, and onClick ignores the save button.
     */
    private TargetsDO targetsDO;

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_assign_target));
        llFloatingMenu.setVisibility(View.GONE);
        setDrawerEnabled(false);

        llAssignTarget = (LinearLayout) inflater.inflate(R.layout.activity_manager_assign_target, null);
        tvSalesmanName = (TextView) llAssignTarget.findViewById(R.id.tvSalesmanName);
        tvSalesmanLocation = (TextView) llAssignTarget.findViewById(R.id.tvSalesmanLocation);
        etEnquiryTarget = (EditText) llAssignTarget.findViewById(R.id.etEnquiryTarget);
        etDeliveryTarget = (EditText) llAssignTarget.findViewById(R.id.etDeliveryTarget);
        tvSaveTarget = (TextView) llAssignTarget.findViewById(R.id.tvSaveTarget);
        commonBL = new CommonBL(this, this);

        if (getIntent().hasExtra("Employee"))
            targetsDO = (TargetsDO) getIntent().getExtras().getSerializable("Employee");
        if (targetsDO != null) {
            tvSalesmanName.setText(targetsDO.Name);
            tvSalesmanLocation.setText(targetsDO.Village + ", " + targetsDO.City);
            // A target of zero or less leaves the field blank instead of showing "0". An employee
            // without targets shows two empty fields.
            if (targetsDO.EnquiryTarget > 0)
                etEnquiryTarget.setText("" + targetsDO.EnquiryTarget);
            if (targetsDO.DeliveryTarget > 0)
                etDeliveryTarget.setText("" + targetsDO.DeliveryTarget);
        }

        tvSaveTarget.setOnClickListener(this);
        llBaseMiddle.addView(llAssignTarget, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() != R.id.tvSaveTarget || targetsDO == null)
            return;
        // Whatever getInt returns for blank or non-numeric input has to be positive to pass the
        // checks below. The checks stop at the first failure. For example, an enquiry target of 0
        // with a delivery target of 5 shows only the enquiry alert.
        int enquiryTarget = StringUtils.getInt(etEnquiryTarget.getText().toString().trim());
        int deliveryTarget = StringUtils.getInt(etDeliveryTarget.getText().toString().trim());
        if (enquiryTarget <= 0) {
            showCustomDialog(this, getString(R.string.ALERT), getString(R.string.MSG_ENTER_ENQUIRY_TARGET), getString(R.string.OK), "", "");
        } else if (deliveryTarget <= 0) {
            showCustomDialog(this, getString(R.string.ALERT), getString(R.string.MSG_ENTER_DELIVERY_TARGET), getString(R.string.OK), "", "");
        } else if (!NetworkUtility.isNetworkConnectionAvailable(this)) {
            showNoInternetDialog();
        } else if (commonBL.saveAssignTarget(targetsDO.EmployeeId, "" + enquiryTarget, "" + deliveryTarget,
                preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
            showloader(getString(R.string.MSG_LOADER_SAVING_TARGET));
        }
    }

    @Override
    public void dataRetreived(Response response) {
        switch (response.method) {
            case WS_SAVE_EMPLOYEE_TARGET:
                // The loader is hidden for both outcomes, before either dialog is shown.
                hideloader();
                if (!response.isError)
                    showCustomOverrideDialog(this, getString(R.string.text_Success), getString(R.string.MSG_TARGET_SAVED), getString(R.string.OK), "", TAG_SAVED, this, null);
                else
                    showCustomDialog(this, getString(R.string.ALERT), (String) response.data, getString(R.string.OK), "", "");
                break;
            default:
                break;
        }
    }

    @Override
    public void OnButtonYesClick(String from) {
        // Only the success dialog carries TAG_SAVED, so closing its OK button is what ends the
        // screen. The validation and error alerts are plain custom dialogs and leave the form
        // open.
        if (TAG_SAVED.equalsIgnoreCase(from))
            finish();
    }
}
