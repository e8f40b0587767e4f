/*
 * Shows one lead's details for a notification and records the notification as seen. A LeadsDO
 * passed as the "object" extra is bound at once; an "npccId" extra makes a worker thread load the
 * lead from SalesManagerDA and bind it on the UI thread. bindData fills the views and updates the
 * local notification record using npccId and notificationId, so those fields must be set before it
 * runs. If the loaded lead is null, the local notification is deleted and an alert shown. The call
 * row opens the dialer with the lead's number.
 */
package com.velmera.swaraj.cdms.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;

public class ViewNotificationActivity extends BaseActivity {
    private LeadsDO leadsDO;
    private RelativeLayout llPref;
    private TextView tvModelName, tvCustomerCall, tvSalesmanName, tvArea, tvStatus, tvLeadLevel,
            tvExpectedDelDate, tvNextFollowupDate;
    private ImageView ivTractorImage;
    private LinearLayout llLead, llCall, llNoData,
            llNextFolloupDate;
    private ScrollView svMain;
    private CommonBL commonBL;
    private Preferences preferences;
    /**
     * Default ids until an extra supplies them; bindData picks its updateNotification overload by
     * whether notificationId is still 0.
     */
    private String npccId = "0";
    private int notificationId = 0;
    /**
     * Only affects the title: "followups" swaps it to the follow-ups string.
     */
    private String mFrom = "";

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_noti));
        ivNotificationArrow.setVisibility(View.GONE);
        llArrowBadge.setVisibility(View.GONE);
        setDrawerEnabled(false);
        llPref = (RelativeLayout) inflater.inflate(R.layout.activity_view_notifications, null);
        tvModelName = (TextView) llPref.findViewById(R.id.tvModelName);
        tvCustomerCall = (TextView) llPref.findViewById(R.id.tvCustomerCall);
        tvSalesmanName = (TextView) llPref.findViewById(R.id.tvSalesmanName);
        tvArea = (TextView) llPref.findViewById(R.id.tvArea);
        tvStatus = (TextView) llPref.findViewById(R.id.tvStatus);
        tvLeadLevel = (TextView) llPref.findViewById(R.id.tvLeadLevel);
        tvExpectedDelDate = (TextView) llPref.findViewById(R.id.tvExpectedDelDate);
        tvNextFollowupDate = (TextView) llPref.findViewById(R.id.tvNextFollowupDate);
        ivTractorImage = (ImageView) llPref.findViewById(R.id.ivTractorImage);
        llLead = (LinearLayout) llPref.findViewById(R.id.llLead);
        llCall = (LinearLayout) llPref.findViewById(R.id.llCall);
        llNextFolloupDate = (LinearLayout) llPref.findViewById(R.id.llNextFolloupDate);
        llNoData = (LinearLayout) llPref.findViewById(R.id.llNoData);
        svMain = (ScrollView) llPref.findViewById(R.id.svMain);
        commonBL = new CommonBL(ViewNotificationActivity.this, ViewNotificationActivity.this);
        preferences = new Preferences(ViewNotificationActivity.this);
        // This path sets npccId from propId and notificationId from the lead before bindData reads
        // them; an empty notificationId string keeps the id at 0.
        if (getIntent().hasExtra("object")) {
            leadsDO = (LeadsDO)
                    getIntent().getExtras().get("object");
            if (leadsDO != null) {
                npccId = leadsDO.propId + "";
                if (!leadsDO.notificationId.equalsIgnoreCase("")) {
                    notificationId = StringUtils.getInt(leadsDO.notificationId);
                }
                bindData(leadsDO);
            }
        }

        if (getIntent().hasExtra("from")) {
            mFrom = getIntent().getExtras().getString("from");
            if (mFrom.equalsIgnoreCase("followups")) {
                tvBaseArrowTitle.setText(getResources().getString(R.string.text_followups));
            }
        }

        // Overrides any ids taken from "object". Bundle.getInt returns 0 when "NotificationId" is
        // absent, which makes bindData use the single-id update.
        if (getIntent().hasExtra("npccId")) {
            npccId = getIntent().getStringExtra("npccId");
            notificationId = getIntent().getExtras().getInt("NotificationId");
            // The lead lookup runs off the main thread; all view work and dialogs are posted back
            // through runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    leadsDO = new SalesManagerDA().getLeadDetails(StringUtils.getInt(npccId));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (leadsDO != null) {
                                bindData(leadsDO);
                            } else {
                                // No lead for this id: the local notification row is deleted and
                                // an alert tagged "NoInfoNotif" is shown instead of details.
                                new SalesManagerDA().deleteNotification(npccId);
                                showCustomDialog(ViewNotificationActivity.this, getString(R.string.ALERT),
                                        getString(R.string.MSG_ALERT_CLOSED_NOTIFICATION_LEAD),
                                        getString(R.string.OK), "", "NoInfoNotif");
                            }
                            // Runs after either branch, so the server is told the notification was
                            // read even when the lead was missing. Dealer, company and user ids
                            // come from preferences and default to 0. Only the "npccId" path makes
                            // this call.
                            commonBL.updateNotificationRead(notificationId, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                    preferences.getIntFromPreference(Preferences.USER_ID, 0));
                        }
                    });
                }
            }).start();
        }

        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        llCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Needs a lead with a non-empty number; ACTION_DIAL opens the dialer with the
                    // number filled in rather than placing the call.
                    if (leadsDO != null &&
                            !leadsDO.mobileNumber.equalsIgnoreCase("")) {
                        Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + leadsDO.mobileNumber));
                        startActivity(phoneIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // No layout params are given and the view was inflated without a parent, so the
        // container's default params apply.
        llBaseMiddle.addView(llPref);
    }

    /**
     * The parameter shadows the field of the same name; a null lead leaves every view and the
     * local notification record unchanged.
     */
    public void bindData(LeadsDO leadsDO) {
        if (leadsDO != null) {
            tvModelName.setText(leadsDO.modelName);
            tvSalesmanName.setText(leadsDO.customerName);
            tvArea.setText(leadsDO.village + ", " + leadsDO.city);
            tvStatus.setText(leadsDO.assignedBy);
            // Level codes map to a label and a coloured background: "H+" red, "H" pink, "C" blue,
            // "W" yellow, matched ignoring case. Any other code keeps whatever label and
            // background the view already had.
            if (leadsDO.leadLevel.equalsIgnoreCase("H+")) {
                tvLeadLevel.setText("Hot + ");
                llLead.setBackgroundDrawable(getResources().getDrawable(R.drawable.leadtype_bg_red));
            } else if (leadsDO.leadLevel.equalsIgnoreCase("H")) {
                tvLeadLevel.setText("Hot");
                llLead.setBackgroundDrawable(getResources().getDrawable(R.drawable.leadtype_bg_pink));
            } else if (leadsDO.leadLevel.equalsIgnoreCase("C")) {
                tvLeadLevel.setText("Cold");
                llLead.setBackgroundDrawable(getResources().getDrawable(R.drawable.leadtype_bg_blue));
            } else if (leadsDO.leadLevel.equalsIgnoreCase("W")) {
                tvLeadLevel.setText("Warm");
                llLead.setBackgroundDrawable(getResources().getDrawable(R.drawable.leadtype_bg_yellow));
            }
            tvExpectedDelDate.setText(leadsDO.expDeliverydate);
            // Reset to VISIBLE first, so binding a lead that has a date shows the row again after
            // an earlier bind hid it.
            llNextFolloupDate.setVisibility(View.VISIBLE);
            if (leadsDO.followupDate == null
                    || leadsDO.followupDate.equalsIgnoreCase("")) {
                llNextFolloupDate.setVisibility(View.GONE);
            } else {
                tvNextFollowupDate.setText(leadsDO.followupDate);
            }
            // The long argument is 24 * 60 * 60 * 1000 = 86,400,000 ms, i.e. one day.
            UrlImageViewHelper.setUrlDrawable(ivTractorImage, leadsDO.modelImage,
                    R.mipmap.pre_loader, 24 * 60 * 60 * 1000L);
            // With notificationId 0, only npccId identifies the row to update; otherwise both ids
            // are passed.
            if (notificationId == 0) {
                new SalesManagerDA().updateNotification(npccId);
            } else {
                new SalesManagerDA().updateNotification(npccId, notificationId);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the badge on every resume, including returns from the dialer.
        UpdateNotificationBadge();
    }
}
