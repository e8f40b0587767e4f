/*
 * Lets a user close a sales lead by choosing an end-result decision and filling in the form that
 * decision needs. The close is then sent through CommonBL, or saved locally when the send cannot
 * start. initialize fills a header card from the LeadsDO passed in the intent and loads the
 * decisions on a worker thread, keeping those with Id 2, 3 or 6. Each picker opens
 * showLanguageDialog, which stores the chosen DistrictsDO and its list position in shared fields
 * and writes its Name into a TextView. Submit checks the form for the decision's Code ("P", "C" or
 * "O") and asks for confirmation in showDialog. That dialog's OK button posts the close, and
 * dataRetreived handles the WS_END_PROSPECTS reply.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.objects.ProspectDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * Implements DataListener because CommonBL is built with this activity as its listener, so server
 * replies arrive in dataRetreived. It implements OnClickListener so a single onClick switch serves
 * every view registered in initialize.
 */
public class EndResultReasonActivity extends BaseActivity implements DataListener, OnClickListener {

    /**
     * These four views are inflated once in initialize. The header card is the only one added to
     * the screen directly. The three forms take turns as the single child of llEndResultsReasons.
     */
    private RelativeLayout llEndReason, llCompetitorPurchased, llOldTractorPurchased, llDecisionPending;
    private TextView tvLeadType, tvSalesmanName, tvLeadLocation, tvDate, tvDeliveryDate, tvVehicleNumber,
            tvCompManufracturer, tvOldModel, tvOldManufracturer, tvCompModel, tvOldPurcahseDate, tvCompPurchaseDate,
            tvCompReason, tvCompReasonOne, tvCompReasonTwo, tvDecisionCloseDate, tvDecisionReason, tvDecisionType;
    private LinearLayout llEndResultDecisionReason, llLeadType, llDescisionType, llCloseDate;
    private LinearLayout llOldManufracturer, llOldModel, llOldPurcahseDate, llCompManufracturer, llCompModel, llCompPurchaseDate, llCompReason;
    private LinearLayout llEndResultsReasons;
    /**
     * selectDistrictsDO is the current decision; its Code decides which form is validated and
     * submitted. The other picks are shared between forms. selectedOldManufraturer and
     * selectedOldModel hold the manufacturer and model for both the competitor and the old tractor
     * form. selectedDecisionPendingReason holds either the pending reason or the commercial
     * reason, whichever dialog set it last.
     */
    private DistrictsDO selectDistrictsDO, selectedDecisionPendingReason, selectedOldManufraturer, selectedOldModel, selectedCompReasonOne, selectedCompReasonTwo;
    private TextView tvReasonSubmit;
    private CommonBL commonBL;
    private ImageView ivCall, ivModelImage;
    private LeadsDO leadsDO;
    /**
     * leadCalender holds the lead generation date parsed in initialize and is the lower bound
     * checked by getBelowExpDate. calendar is the date every date picker opens on. Each picked
     * date is written back to it, and it is reset to now when a type 1 or 7 reason is chosen.
     */
    private Calendar leadCalender, calendar;
    /**
     * Copied from calendar each time a date picker opens and used as its starting day.
     */
    private int mYear, mMonth, mDay;
    private EditText edtCompRemarks, edtDecisionRemarks;
    private boolean isLayoutInflated = false;
    /**
     * arrDistrictsDOs holds every decision loaded in initialize. arrTempDistrictsDOs holds the
     * filtered decisions offered in the decision dialog. arrDesionReasonDos holds whichever list
     * the last picker loaded, and each picker overwrites it.
     */
    private ArrayList<DistrictsDO> arrDistrictsDOs, arrDesionReasonDos, arrTempDistrictsDOs;
    private ImageView ivEndResultDesition;
    /**
     * Position of the current decision in arrTempDistrictsDOs, used to check-mark it. It starts at
     * 0 to match the first entry, which is picked automatically after loading.
     */
    private int selectedPos = 0;
    private TextView tvEndResultDesition;
    private ArrayList<ProspectDO> arrProspectDOs;
    /**
     * Remembered row for each picker, so its dialog marks the previous pick; -1 marks no row.
     * Types 1 and 7 share selectedPosCommreason.
     */
    private int selectePosManu = -1, selectedPosModel = -1, selectedPosCommreason = -1, selectedPosNonCommReason1 = -1, selectedPosNonCommReason2 = -1;

    @Override
    public void initialize() {
        // Hides the plain header, the drawer and the floating menu, and shows the back-arrow
        // header titled with text_close_lead.
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        setDrawerEnabled(false);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_close_lead));
        llFloatingMenu.setVisibility(View.GONE);

        // The layouts are inflated without a parent. Only llEndReason is added to the screen, at
        // the end of initialize. The three forms are swapped into llEndResultsReasons as the
        // decision changes, and they keep their view objects between swaps.
        llEndReason = (RelativeLayout) inflater.inflate(R.layout.endresult_reason, null);
        llCompetitorPurchased = (RelativeLayout) inflater.inflate(R.layout.competitor_purcahsed, null);
        llOldTractorPurchased = (RelativeLayout) inflater.inflate(R.layout.old_tractor_purchased, null);
        llDecisionPending = (RelativeLayout) inflater.inflate(R.layout.decision_pending, null);

        llLeadType = (LinearLayout) llEndReason.findViewById(R.id.llLeadType);
        tvSalesmanName = (TextView) llEndReason.findViewById(R.id.tvSalesmanName);
        tvLeadLocation = (TextView) llEndReason.findViewById(R.id.tvLeadLocation);
        tvDate = (TextView) llEndReason.findViewById(R.id.tvDate);
        tvDeliveryDate = (TextView) llEndReason.findViewById(R.id.tvDeliveryDate);
        tvVehicleNumber = (TextView) llEndReason.findViewById(R.id.tvVehicleNumber);
        tvReasonSubmit = (TextView) llEndReason.findViewById(R.id.tvReasonSubmit);
        tvLeadType = (TextView) llEndReason.findViewById(R.id.tvLeadType);
        llEndResultsReasons = (LinearLayout) llEndReason.findViewById(R.id.llEndResultsReasons);
        tvEndResultDesition = (TextView) llEndReason.findViewById(R.id.tvEndResultDesition);
        ivEndResultDesition = (ImageView) llEndReason.findViewById(R.id.ivEndResultDesition);

        // Pending Decision
        llCloseDate = (LinearLayout) llDecisionPending.findViewById(R.id.llCloseDate);
        llEndResultDecisionReason = (LinearLayout) llDecisionPending.findViewById(R.id.llEndResultDecisionReason);
        edtDecisionRemarks = (EditText) llDecisionPending.findViewById(R.id.edtDecisionRemarks);
        tvDecisionCloseDate = (TextView) llDecisionPending.findViewById(R.id.tvDecisionCloseDate);
        tvDecisionReason = (TextView) llDecisionPending.findViewById(R.id.tvDecisionReason);

        // OLD Tractor
        llOldManufracturer = (LinearLayout) llOldTractorPurchased.findViewById(R.id.llOldManufracturer);
        llOldModel = (LinearLayout) llOldTractorPurchased.findViewById(R.id.llOldModel);
        llOldPurcahseDate = (LinearLayout) llOldTractorPurchased.findViewById(R.id.llOldPurcahseDate);
        tvOldManufracturer = (TextView) llOldTractorPurchased.findViewById(R.id.tvOldManufracturer);
        tvOldModel = (TextView) llOldTractorPurchased.findViewById(R.id.tvOldModel);
        tvOldPurcahseDate = (TextView) llOldTractorPurchased.findViewById(R.id.tvOldPurcahseDate);

        // Competitor
        llCompManufracturer = (LinearLayout) llCompetitorPurchased.findViewById(R.id.llCompManufracturer);
        llCompModel = (LinearLayout) llCompetitorPurchased.findViewById(R.id.llCompModel);
        llCompPurchaseDate = (LinearLayout) llCompetitorPurchased.findViewById(R.id.llCompPurchaseDate);
        llCompReason = (LinearLayout) llCompetitorPurchased.findViewById(R.id.llCompReason);
        edtCompRemarks = (EditText) llCompetitorPurchased.findViewById(R.id.edtCompRemarks);
        tvCompReason = (TextView) llCompetitorPurchased.findViewById(R.id.tvCompReason);
        tvCompReasonOne = (TextView) llCompetitorPurchased.findViewById(R.id.tvCompReasonOne);
        tvCompReasonTwo = (TextView) llCompetitorPurchased.findViewById(R.id.tvCompReasonTwo);
        tvCompPurchaseDate = (TextView) llCompetitorPurchased.findViewById(R.id.tvCompPurchaseDate);
        tvCompManufracturer = (TextView) llCompetitorPurchased.findViewById(R.id.tvCompManufracturer);
        tvCompModel = (TextView) llCompetitorPurchased.findViewById(R.id.tvCompModel);

        tvDecisionType = (TextView) llEndReason.findViewById(R.id.tvDecisionType);
        llDescisionType = (LinearLayout) llEndReason.findViewById(R.id.llDescisionType);
        ivModelImage = (ImageView) llEndReason.findViewById(R.id.ivModelImage);
        commonBL = new CommonBL(this, this);
        ivCall = (ImageView) llEndReason.findViewById(R.id.ivCall);
        leadCalender = Calendar.getInstance();
        calendar = Calendar.getInstance();

        // Several fields register both the container and the TextView inside it, so a tap on
        // either one reaches the same onClick case.
        tvCompManufracturer.setOnClickListener(this);
        llCompManufracturer.setOnClickListener(this);
        llOldManufracturer.setOnClickListener(this);
        llOldModel.setOnClickListener(this);
        llCompModel.setOnClickListener(this);
        llEndResultDecisionReason.setOnClickListener(this);
        llCompReason.setOnClickListener(this);
        tvReasonSubmit.setOnClickListener(this);
        llDescisionType.setOnClickListener(this);
        tvCompReasonOne.setOnClickListener(this);
        tvCompReasonTwo.setOnClickListener(this);
        llCloseDate.setOnClickListener(this);
        llOldPurcahseDate.setOnClickListener(this);
        llCompPurchaseDate.setOnClickListener(this);
        tvOldManufracturer.setOnClickListener(this);
        tvOldModel.setOnClickListener(this);
        ivCall.setOnClickListener(this);

        // get lead info from intent
        if (getIntent().hasExtra("LeadsDO")) {
            leadsDO = (LeadsDO) getIntent().getExtras().get("LeadsDO");
        }

        if (leadsDO != null) {
            // set leads info
            tvLeadType.setVisibility(View.VISIBLE);
            // An empty customer name is shown as "N/A"; any other name is shown in upper case.
            if (!leadsDO.customerName.equalsIgnoreCase("")) {
                tvSalesmanName.setText(leadsDO.customerName.toUpperCase());
            } else {
                tvSalesmanName.setText("N/A");
            }

            // Each missing part of the location is replaced by "N/A". A village V with an empty
            // city gives "V, N/A", and an empty village and city give "N/A,N/A" without a space.
            if (!leadsDO.village.equalsIgnoreCase("") && !leadsDO.city.equalsIgnoreCase("")) {
                tvLeadLocation.setText(leadsDO.village + ", " + leadsDO.city);
            } else if (!leadsDO.village.equalsIgnoreCase("") && leadsDO.city.equalsIgnoreCase("")) {
                tvLeadLocation.setText(leadsDO.village + ", " + "N/A");
            } else if (leadsDO.village.equalsIgnoreCase("") && !leadsDO.city.equalsIgnoreCase("")) {
                tvLeadLocation.setText("N/A" + ", " + leadsDO.city);
            } else {
                tvLeadLocation.setText("N/A,N/A");
            }
            tvDate.setText(leadsDO.leadGendate);
            tvDeliveryDate.setText(leadsDO.expDeliverydate);

            tvVehicleNumber.setText(leadsDO.modelName);
            // leadGendate is read as day-month-year parts separated by "-", the same dd-MM-yyyy
            // shape the date pickers write. The month is reduced by one because Calendar months
            // start at 0, so a middle part of 03 becomes index 2, March. Only the date fields
            // change, so leadCalender keeps the time of day at which initialize ran;
            // getBelowExpDate relies on that for same-day picks. Without a "-", leadCalender stays
            // at the moment of opening.
            if (leadsDO.leadGendate.contains("-")) {
                String[] arrDate = leadsDO.leadGendate.split("-");

                leadCalender.set(Calendar.DAY_OF_MONTH, StringUtils.getInt(arrDate[0]));
                leadCalender.set(Calendar.MONTH, StringUtils.getInt(arrDate[1]) - 1);
                leadCalender.set(Calendar.YEAR, StringUtils.getInt(arrDate[2]));
            }

            // The last argument is 24 * 60 * 60 * 1000 = 86,400,000 milliseconds, one day. The L
            // suffix makes the product a long.
            UrlImageViewHelper.setUrlDrawable(ivModelImage, leadsDO.modelImage, R.mipmap.pre_loader, 24 * 60 * 60 * 1000L);

            // Lead levels "H+" and "H" both map to Hot in red, "W" to Warm in yellow and "C" to
            // Cold in blue, compared without regard to case. Any other level leaves the badge text
            // and colors as they come from the layout.
            if(leadsDO.leadLevel.equalsIgnoreCase("H+")||leadsDO.leadLevel.equalsIgnoreCase("H")) {
                tvLeadType.setText("Hot");
                tvLeadType.setBackgroundDrawable(getResources().getDrawable(R.drawable.leadtype_bg_red));
                llLeadType.setBackgroundColor(getResources().getColor(R.color.tab_red));
            } else {
                if(leadsDO.leadLevel.equalsIgnoreCase("W")) {
                    tvLeadType.setText("Warm");
                    tvLeadType.setBackgroundDrawable(getResources().getDrawable(R.drawable.leadtype_bg_yellow));
                    llLeadType.setBackgroundColor(getResources().getColor(R.color.tab_yellow));
                } else if(leadsDO.leadLevel.equalsIgnoreCase("C")) {
                    tvLeadType.setText("Cold");
                    tvLeadType.setBackgroundDrawable(getResources().getDrawable(R.drawable.leadtype_bg_blue));
                    llLeadType.setBackgroundColor(getResources().getColor(R.color.tab_blue));
                }
            }
        }

        // Get end result decisions
        new Thread(new Runnable() {
            @Override
            public void run() {
                arrDistrictsDOs = new SalesmanDA().getEndResultsDesitions();

                if (arrDistrictsDOs != null && arrDistrictsDOs.size() > 0) {

                    // Only decisions with Id 2, 3 or 6 are kept, in the order SalesmanDA returns
                    // them rather than sorted by Id. The contains checks use DistrictsDO.equals
                    // and skip an entry already in the list.
                    arrTempDistrictsDOs = new ArrayList<>();
                    for (int i = 0; i < arrDistrictsDOs.size(); i++) {
                        if (arrDistrictsDOs.get(i).Id == 2)
                            if (!arrTempDistrictsDOs.contains(arrDistrictsDOs.get(i)))
                                arrTempDistrictsDOs.add(arrDistrictsDOs.get(i));

                        if (arrDistrictsDOs.get(i).Id == 3)
                            if (!arrTempDistrictsDOs.contains(arrDistrictsDOs.get(i)))
                                arrTempDistrictsDOs.add(arrDistrictsDOs.get(i));

                        if (arrDistrictsDOs.get(i).Id == 6)
                            if (!arrTempDistrictsDOs.contains(arrDistrictsDOs.get(i)))
                                arrTempDistrictsDOs.add(arrDistrictsDOs.get(i));

                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The first kept decision is preselected and the competitor form is
                            // placed in llEndResultsReasons. selectedPos stays 0, so the decision
                            // dialog marks this same entry. Until this runs, selectDistrictsDO is
                            // null and submit shows EMPTY_END_REASONS_MSG.
                            selectDistrictsDO = arrTempDistrictsDOs.get(0);
                            tvDecisionType.setText(selectDistrictsDO.Name);
                            llEndResultsReasons.setVisibility(View.VISIBLE);
                            llEndResultsReasons.removeAllViews();
                            llEndResultsReasons.addView(llCompetitorPurchased);
                            tvEndResultDesition.setText(selectDistrictsDO.Name);
                        }
                    });
                }
            }
        }).start();

        // Only the header card joins llBaseMiddle. The chosen form reaches the screen as a child
        // of llEndResultsReasons inside that card.
        llBaseMiddle.addView(llEndReason, new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

    }

    /**
     * Checks the competitor form by its on-screen texts and stops at the first empty one: the
     * manufacturer first, then the purchase date. The model, reasons and remarks are optional. A
     * manufacturer text is written only by a type 2 pick, which also sets selectedOldManufraturer,
     * and a decision change clears both. So a passing check means the manufacturer object that
     * submit dereferences is set.
     */
    private boolean compValidations() {
        if (tvCompManufracturer.getText().toString().equalsIgnoreCase("")) {
            showCustomDialog(this, getString(R.string.ALERT), getString(R.string.MSG_SELECT_MANUFACTURER), getString(R.string.OK), "", "EndReason");
            return false;
        } else if (tvCompPurchaseDate.getText().toString().equalsIgnoreCase("")) {
            showCustomDialog(this, getString(R.string.ALERT), getString(R.string.MSG_SELECT_PURCHASE_DATE), getString(R.string.OK), "", "EndReason");
            return false;
        }

        return true;
    }

    /**
     * Checks the pending form: the close date first, then the reason. Under a "P" decision, a
     * non-empty reason text can come only from a type 7 pick. That pick set
     * selectedDecisionPendingReason, whose Id the submit reads.
     */
    private boolean decisionValidations() {
        if (tvDecisionCloseDate.getText().toString().equalsIgnoreCase("")) {
            showCustomDialog(this, getString(R.string.ALERT), getString(R.string.MSG_SELECT_CLOSE_DATE), getString(R.string.OK), "", "EndReason");
            return false;
        } else if (tvDecisionReason.getText().toString().equalsIgnoreCase("")) {
            showCustomDialog(this, getString(R.string.ALERT), getString(R.string.MSG_SELECT_REASON), getString(R.string.OK), "", "EndReason");
            return false;
        }

        return true;
    }

    /**
     * Checks the old tractor form: the manufacturer first, then the purchase date. The model is
     * optional and is sent as 0 when not picked.
     */
    private boolean oldtractorValidations() {
        if (tvOldManufracturer.getText().toString().equalsIgnoreCase("")) {
            showCustomDialog(this, getString(R.string.ALERT), getString(R.string.MSG_SELECT_MANUFACTURER), getString(R.string.OK), "", "EndReason");
            return false;
        } else if (tvOldPurcahseDate.getText().toString().equalsIgnoreCase("")) {
            showCustomDialog(this, getString(R.string.ALERT), getString(R.string.MSG_SELECT_PURCHASE_DATE), getString(R.string.OK), "", "EndReason");
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llBack:
                // Shows the same exit prompt as a hardware back press, tagged "ManagerNewLeadExit"
                // for showCustomDialog.
                showCustomDialog(EndResultReasonActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.text_Exit), getResources().getString(R.string.text_Yes), getResources().getString(R.string.text_No), "ManagerNewLeadExit");
                break;

            case R.id.ivCall:
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call. Any exception while starting it, such as no dialer app, is ignored. A null
                // or empty number shows text_NumNotListed instead.
                if (leadsDO.mobileNumber != null && !leadsDO.mobileNumber.equalsIgnoreCase("")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + leadsDO.mobileNumber)));
                    } catch (Exception ignored) {}
                } else {
                    showCustomDialog(EndResultReasonActivity.this, getString(R.string.ALERT), getString(R.string.text_NumNotListed), getString(R.string.OK), "", "");
                }
                break;

            case R.id.tvCompManufracturer:
            case R.id.llCompManufracturer:
                // Passes argument 1 here and 0 for the old tractor list. Both manufacturer pickers
                // use type 2, so either one sets selectedOldManufraturer and selectePosManu, which
                // the model pickers of both forms read. Because onClick already runs on the UI
                // thread, runOnUiThread runs the dialog at once.
                ArrayList<DistrictsDO> arrManu = new SalesmanDA().getAllManufracturers(1);
                arrDesionReasonDos = arrManu;

                if (arrDesionReasonDos != null && arrDesionReasonDos.size() > 0) {
                    Collections.sort(arrDesionReasonDos, new SampleComparator());

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showLanguageDialog(arrDesionReasonDos, tvCompManufracturer, 2);
                        }
                    });
                }
                break;

            case R.id.llCompModel:
                // Models are loaded by the chosen manufacturer's Name, so a manufacturer must be
                // picked first; otherwise MSG_SELECT_MANUFACTURER is shown.
                if (selectedOldManufraturer != null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            arrDesionReasonDos = new SalesmanDA().getAllModels(selectedOldManufraturer.Name);
                            Collections.sort(arrDesionReasonDos, new SampleComparator());

                            if (arrDesionReasonDos != null && arrDesionReasonDos.size() > 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showLanguageDialog(arrDesionReasonDos, tvCompModel, 3);
                                    }
                                });
                            }
                        }
                    }).start();
                } else {
                    showCustomDialog(this, getString(R.string.ALERT), getString(R.string.MSG_SELECT_MANUFACTURER), getString(R.string.OK), "", "EndReason");
                }

                break;

            case R.id.llEndResultDecisionReason:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Reasons are looked up by the current decision's Name with an empty
                        // second argument. The pick goes to tvDecisionReason as type 7.
                        arrDesionReasonDos = new SalesmanDA().getAllDecisionReasons(selectDistrictsDO.Name, "");

                        if (arrDesionReasonDos != null && arrDesionReasonDos.size() > 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showLanguageDialog(arrDesionReasonDos, tvDecisionReason, 7);
                                }
                            });
                        }
                    }
                }).start();
                break;

            case R.id.llCompReason:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The same lookup with "C" as the second argument, shown under the
                        // commercial reason title as type 1. Its pick shares
                        // selectedDecisionPendingReason with the pending reason.
                        arrDesionReasonDos = new SalesmanDA().getAllDecisionReasons(selectDistrictsDO.Name, "C");

                        if (arrDesionReasonDos != null && arrDesionReasonDos.size() > 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showLanguageDialog(arrDesionReasonDos, tvCompReason, 1);
                                }
                            });
                        }
                    }
                }).start();
                break;

            case R.id.llDescisionType:
                // Before the decision list has loaded, arrTempDistrictsDOs is null and
                // showLanguageDialog opens nothing.
                showLanguageDialog(arrTempDistrictsDOs, tvDecisionType, 6);
                break;

            case R.id.tvCompReasonOne:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Both non-commercial reason fields load the same "N" list but keep
                        // separate picks, types 4 and 5. The same reason can therefore be chosen
                        // in both.
                        arrDesionReasonDos = new SalesmanDA().getAllDecisionReasons(selectDistrictsDO.Name, "N");

                        if (arrDesionReasonDos != null && arrDesionReasonDos.size() > 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showLanguageDialog(arrDesionReasonDos, tvCompReasonOne, 4);
                                }
                            });
                        }
                    }
                }).start();
                break;

            case R.id.tvCompReasonTwo:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        arrDesionReasonDos = new SalesmanDA().getAllDecisionReasons(selectDistrictsDO.Name, "N");

                        if (arrDesionReasonDos != null && arrDesionReasonDos.size() > 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showLanguageDialog(arrDesionReasonDos, tvCompReasonTwo, 5);
                                }
                            });
                        }
                    }
                }).start();
                break;

            case R.id.llCloseDate:
                // All three date pickers share calendar, so each one opens on the date last picked
                // in any of them.
                showPurchaseDatePicker(tvDecisionCloseDate);
                break;

            case R.id.llOldManufracturer:
            case R.id.tvOldManufracturer:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        arrDesionReasonDos = new SalesmanDA().getAllManufracturers(0);

                        if (arrDesionReasonDos != null && arrDesionReasonDos.size() > 0) {
                            Collections.sort(arrDesionReasonDos, new SampleComparator());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showLanguageDialog(arrDesionReasonDos, tvOldManufracturer, 2);
                                }
                            });
                        }
                    }
                }).start();
                break;

            case R.id.llOldModel:
            case R.id.tvOldModel:
                // Both the row and its TextView lead here. The model list depends on the
                // manufacturer picked in whichever form was used last.
                if (selectedOldManufraturer != null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            arrDesionReasonDos = new SalesmanDA().getAllModels(selectedOldManufraturer.Name);

                            if (arrDesionReasonDos != null && arrDesionReasonDos.size() > 0) {
                                Collections.sort(arrDesionReasonDos, new SampleComparator());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showLanguageDialog(arrDesionReasonDos, tvOldModel, 3);
                                    }
                                });
                            }
                        }
                    }).start();
                } else {
                    showCustomDialog(this, getString(R.string.ALERT), getString(R.string.MSG_SELECT_MANUFACTURER), getString(R.string.OK), "", "EndReason");
                }

                break;

            case R.id.llOldPurcahseDate:
                showPurchaseDatePicker(tvOldPurcahseDate);
                break;

            case R.id.llCompPurchaseDate:
                showPurchaseDatePicker(tvCompPurchaseDate);
                break;

            case R.id.tvReasonSubmit:
                // Submission depends on the decision's Code: "P" checks the pending form, "C" the
                // competitor form and "O" the old tractor form. Each shows the confirmation only
                // if its checks pass. A decision with any other Code does nothing on submit.
                if (selectDistrictsDO == null) {
                    showDialog(this, getString(R.string.ALERT), getResources().getString(R.string.EMPTY_END_REASONS_MSG), getString(R.string.OK), "", "");
                } else if (selectDistrictsDO.Code.equalsIgnoreCase("P")) {
                    if(decisionValidations()){
                        showDialog(this, getString(R.string.ALERT), getString(R.string.MSG_CONFIRMATION_CLOSE_LEAD), "Yes", "No", "");
                    }

                } else if (selectDistrictsDO.Code.equalsIgnoreCase("C")) {
                    if(compValidations()){
                        showDialog(this, getString(R.string.ALERT), getString(R.string.MSG_CONFIRMATION_CLOSE_LEAD), "Yes", "No", "");
                    }

                } else if (selectDistrictsDO.Code.equalsIgnoreCase("O")) {
                    if (oldtractorValidations()) {
                        showDialog(this, getString(R.string.ALERT), getString(R.string.MSG_CONFIRMATION_CLOSE_LEAD), "Yes", "No", "");
                    }

                }
                break;
        }
    }

    /**
     * Confirmation dialog whose first button performs the close for the current decision. It
     * cannot be cancelled by back or by a tap outside, so it ends only through one of its buttons.
     * An empty button text hides that button.
     */
    private void showDialog(final Context context, String title, String message, String btnOneTxt, String btnTwoTxt, final String from) {
        Dialog myDialog = new Dialog(context);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.setContentView(R.layout.dialog);

        // set dialog full width
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(myDialog.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        myDialog.getWindow().setAttributes(wmlp);

        myDialog.setCancelable(false);
        myDialog.setCanceledOnTouchOutside(false);
        final Dialog dialog = myDialog;
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        tvDesc.setText(message);
        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);

        if (!btnOneTxt.equalsIgnoreCase("")) {
            tvOk.setVisibility(View.VISIBLE);
            tvOk.setText(btnOneTxt);
        } else {
            tvOk.setVisibility(View.GONE);
        }

        if (!btnTwoTxt.equalsIgnoreCase("")) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(btnTwoTxt);
        } else {
            tvCancel.setVisibility(View.GONE);
        }

        tvOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Nothing is sent when no decision has been chosen.
                if(selectDistrictsDO==null){
                    return;
                }

                // For "P", the model comes from leadsDO.model, the manufacturer is 0, the close
                // date fills the third date argument and the picked reason's Id is sent. Dealer,
                // company and user ids come from Preferences, with 0 as the default. If
                // postEndResult returns true, the loader stays up until dataRetreived hides it. If
                // it returns false, the same values go to the offline table, the prospect is
                // updated through updateEndProspect, and the lead is reported closed.
                if (selectDistrictsDO.Code.equalsIgnoreCase("P")) {
                    if (commonBL.postEndResult(leadsDO.propId, selectDistrictsDO.Id, StringUtils.getInt(leadsDO.model), 0, "", "", tvDecisionCloseDate.getText().toString(),
                            selectedDecisionPendingReason.Id, 0, 0, edtDecisionRemarks.getText().toString(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                        showloader(getString(R.string.MSG_CLOSING_LEAD));
                    } else {
                        SalesManagerDA da = new SalesManagerDA();
                        da.insertOfflineCloseLead(leadsDO.propId, selectDistrictsDO.Id, StringUtils.getInt(leadsDO.model), 0, "", "", tvDecisionCloseDate.getText().toString(),
                                selectedDecisionPendingReason.Id, 0, 0, edtDecisionRemarks.getText().toString());
                        new SalesmanDA().updateEndProspect(leadsDO.propId, leadsDO.mobileNumber);

                        showCustomDialog(EndResultReasonActivity.this, getString(R.string.ALERT), getString(R.string.MSG_LEAD_CLOSED), getString(R.string.OK), "", "EndResult");
                    }
                } else if (selectDistrictsDO.Code.equalsIgnoreCase("C")) {
                    // The "C" and "O" branches repeat their checks here before any field is read.
                    if (compValidations()) {

                        // Optional picks are sent as 0 when not chosen; with no model picked,
                        // oldmodelId stays 0. purchaseprmtid is the commercial reason, which a
                        // type 1 pick stores in selectedDecisionPendingReason.
                        int purchaseprmtid = 0;
                        if (selectedDecisionPendingReason != null) {
                            purchaseprmtid = selectedDecisionPendingReason.Id;
                        }

                        int commndnonreason1id = 0;
                        if (selectedCompReasonOne != null) {
                            commndnonreason1id = selectedCompReasonOne.Id;
                        }

                        int commndnonreason2id = 0;
                        if (selectedCompReasonTwo != null) {
                            commndnonreason2id = selectedCompReasonTwo.Id;
                        }

                        int oldmodelId = 0;
                        if (selectedOldModel != null) {
                            oldmodelId = selectedOldModel.Id;
                        }

                        // The purchase date fills the second date argument and today's date from
                        // CalendarUtils the third. The manufacturer Id is read without a null
                        // check, which the passing compValidations makes possible.
                        if (commonBL.postEndResult(leadsDO.propId, selectDistrictsDO.Id, oldmodelId, selectedOldManufraturer.Id, "", tvCompPurchaseDate.getText().toString(),
                                CalendarUtils.getCurrentDateAsString(), purchaseprmtid, commndnonreason1id, commndnonreason2id, edtCompRemarks.getText().toString(),
                                preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                            showloader(getString(R.string.MSG_CLOSING_LEAD));
                        } else {
                            SalesManagerDA da = new SalesManagerDA();
                            da.insertOfflineCloseLead(leadsDO.propId, selectDistrictsDO.Id, oldmodelId, selectedOldManufraturer.Id, "", tvCompPurchaseDate.getText().toString(),
                                    CalendarUtils.getCurrentDateAsString(), purchaseprmtid, commndnonreason1id, commndnonreason2id, edtCompRemarks.getText().toString());
                            new SalesmanDA().updateEndProspect(leadsDO.propId, leadsDO.mobileNumber);

                            showCustomDialog(EndResultReasonActivity.this, getString(R.string.ALERT), getString(R.string.MSG_LEAD_CLOSED), getString(R.string.OK), "", "EndResult");
                        }
                    }
                } else if (selectDistrictsDO.Code.equalsIgnoreCase("O")) {
                    if (oldtractorValidations()) {

                        // "O" sends the manufacturer, the optional model and the purchase date.
                        // Reason ids and remarks are sent as 0 and "".
                        int oldmodelId = 0;
                        if (selectedOldModel != null) {
                            oldmodelId = selectedOldModel.Id;
                        }

                        if (commonBL.postEndResult(leadsDO.propId, selectDistrictsDO.Id, oldmodelId, selectedOldManufraturer.Id, "", tvOldPurcahseDate.getText().toString(),
                                CalendarUtils.getCurrentDateAsString(), 0, 0, 0, "",
                                preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                            showloader(getString(R.string.MSG_CLOSING_LEAD));
                        } else {
                            SalesManagerDA da = new SalesManagerDA();
                            da.insertOfflineCloseLead(leadsDO.propId, selectDistrictsDO.Id, oldmodelId, selectedOldManufraturer.Id, "", tvOldPurcahseDate.getText().toString(),
                                    CalendarUtils.getCurrentDateAsString(), 0, 0, 0, "");
                            new SalesmanDA().updateEndProspect(leadsDO.propId, leadsDO.mobileNumber);

                            showCustomDialog(EndResultReasonActivity.this, getString(R.string.ALERT), getString(R.string.MSG_LEAD_CLOSED), getString(R.string.OK), "", "EndResult");
                        }
                    }
                }
            }
        });

        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shared single-choice list dialog. type decides which remembered position is check-marked,
     * the title, and which fields the chosen row updates. The types are 6 decision, 2
     * manufacturer, 3 model, 7 pending reason, 1 commercial reason, and 4 and 5 non-commercial
     * reasons. A null or empty list opens nothing. Back or an outside tap cancels the dialog and
     * leaves every field unchanged.
     */
    public void showLanguageDialog(final ArrayList<DistrictsDO> arrDistrictsDOs, final TextView tvTextView, final int type) {
        if (arrDistrictsDOs != null && arrDistrictsDOs.size() != 0) {
            Dialog myDialog = new Dialog(this);
            myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            myDialog.setContentView(R.layout.popup_language);

            // set dialog full width
            WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
            wmlp.copyFrom(myDialog.getWindow().getAttributes());
            wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            myDialog.getWindow().setAttributes(wmlp);

            myDialog.setCancelable(true);
            myDialog.setCanceledOnTouchOutside(true);
            final Dialog dialog = myDialog;
            LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
            ListView lvLanguage = (ListView) dialog.findViewById(R.id.lvLanguage);
            TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);

            // An unlisted type gets -1, which matches no row, so nothing is check-marked.
            if (type == 6) {
                final DialogAdapter adapter = new DialogAdapter(this, arrDistrictsDOs, selectedPos);
                lvLanguage.setAdapter(adapter);
            } else if (type == 2) {
                final DialogAdapter adapter = new DialogAdapter(this, arrDistrictsDOs, selectePosManu);
                lvLanguage.setAdapter(adapter);
            } else if (type == 3) {
                final DialogAdapter adapter = new DialogAdapter(this, arrDistrictsDOs, selectedPosModel);
                lvLanguage.setAdapter(adapter);
            } else if (type == 1 || type == 7) {
                final DialogAdapter adapter = new DialogAdapter(this, arrDistrictsDOs, selectedPosCommreason);
                lvLanguage.setAdapter(adapter);
            } else if (type == 4) {
                final DialogAdapter adapter = new DialogAdapter(this, arrDistrictsDOs, selectedPosNonCommReason1);
                lvLanguage.setAdapter(adapter);
            } else if (type == 5) {
                final DialogAdapter adapter = new DialogAdapter(this, arrDistrictsDOs, selectedPosNonCommReason2);
                lvLanguage.setAdapter(adapter);
            } else {
                final DialogAdapter adapter = new DialogAdapter(this, arrDistrictsDOs, -1);
                lvLanguage.setAdapter(adapter);
            }


            llClose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // A type without a case here keeps the title from the layout.
            switch (type) {
                case 6:
                    tvDialogTitle.setText(getResources().getString(R.string.text_select_close_lead_decision));
                    break;

                case 2:
                    tvDialogTitle.setText(getResources().getString(R.string.text_select_manufacturer));
                    break;

                case 3:
                    tvDialogTitle.setText(getResources().getString(R.string.text_select_model));
                    break;

                case 1:
                    tvDialogTitle.setText(getResources().getString(R.string.text_select_commercial_reason));
                    break;

                case 7:
                    tvDialogTitle.setText(getResources().getString(R.string.text_select_reason));
                    break;

                case 4:
                    tvDialogTitle.setText(getResources().getString(R.string.text_select_non_commercial_reason_1));
                    break;

                case 5:
                    tvDialogTitle.setText(getResources().getString(R.string.text_select_non_commercial_reason_2));
                    break;
            }

            lvLanguage.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (type) {
                        // Choosing a decision resets every remembered list position and clears the
                        // text of all three forms. The validations read these texts, so a value
                        // picked under an earlier decision cannot pass validation or be submitted
                        // under the new one. The selected DistrictsDO objects are reset too, so an
                        // optional pick from an earlier decision is not carried over.
                        case 6:
                            selectedDecisionPendingReason = null;
                            selectedCompReasonOne = null;
                            selectedCompReasonTwo = null;
                            selectedOldModel = null;
                            selectedOldManufraturer = null;
                            selectedPosCommreason = -1;
                            selectedPosNonCommReason1 = -1;
                            selectePosManu = -1;
                            selectedPosModel = -1;
                            selectedPosNonCommReason2 = -1;

                            selectedPos = position;
                            selectDistrictsDO = arrDistrictsDOs.get(position);
                            tvCompManufracturer.setText("");
                            tvCompModel.setText("");
                            tvCompPurchaseDate.setText("");
                            edtCompRemarks.setText("");
                            tvCompReason.setText("");
                            tvCompReasonOne.setText("");
                            tvCompReasonTwo.setText("");

                            // OLD REASON
                            tvOldManufracturer.setText("");
                            tvOldModel.setText("");
                            tvOldPurcahseDate.setText("");

                            // Pending Reason
                            tvDecisionCloseDate.setText("");
                            tvDecisionReason.setText("");
                            edtDecisionRemarks.setText("");

                            // The form attached depends on the Code: "C" competitor, "P" pending,
                            // "O" old tractor. With any other Code, llEndResultsReasons keeps its
                            // current child.
                            if (selectDistrictsDO.Code.equalsIgnoreCase("C")) {
                                llEndResultsReasons.setVisibility(View.VISIBLE);
                                llEndResultsReasons.removeAllViews();
                                llEndResultsReasons.addView(llCompetitorPurchased);
                                tvEndResultDesition.setText(selectDistrictsDO.Name);
                            } else if (selectDistrictsDO.Code.equalsIgnoreCase("P")) {
                                llEndResultsReasons.setVisibility(View.VISIBLE);
                                llEndResultsReasons.removeAllViews();
                                llEndResultsReasons.addView(llDecisionPending);
                                tvEndResultDesition.setText(selectDistrictsDO.Name);
                            } else if (selectDistrictsDO.Code.equalsIgnoreCase("O")) {
                                llEndResultsReasons.setVisibility(View.VISIBLE);
                                llEndResultsReasons.removeAllViews();
                                llEndResultsReasons.addView(llOldTractorPurchased);
                                tvEndResultDesition.setText(selectDistrictsDO.Name);

                            }

                            break;

                        case 2:
                            // Models depend on the manufacturer, so a new manufacturer drops the
                            // model pick. Both forms share selectedOldModel, so the model text of
                            // both is cleared.
                            selectedPosModel = -1;
                            selectedOldModel = null;
                            selectePosManu = position;
                            selectedOldManufraturer = arrDistrictsDOs.get(position);
                            tvCompModel.setText("");
                            tvOldModel.setText("");
                            break;

                        case 3:
                            selectedPosModel = position;
                            selectedOldModel = arrDistrictsDOs.get(position);
                            break;

                        case 7: //Pending
                        case 1: //Comm
                            selectedPosCommreason = position;
                            selectedDecisionPendingReason = arrDistrictsDOs.get(position);
                            // Choosing a pending or commercial reason resets calendar to now, so
                            // the next date picker opens on today.
                            calendar = Calendar.getInstance();
                            break;

                        case 4:
                            selectedPosNonCommReason1 = position;
                            selectedCompReasonOne = arrDistrictsDOs.get(position);
                            break;

                        case 5:
                            selectedPosNonCommReason2 = position;
                            selectedCompReasonTwo = arrDistrictsDOs.get(position);
                            break;


                    }

                    // Every type ends by writing the chosen Name into the TextView passed in. The
                    // validations read these texts.
                    tvTextView.setText("" + arrDistrictsDOs.get(position).Name);
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    @Override
    public void dataRetreived(Response response) {
        switch (response.method) {
            case WS_END_PROSPECTS:
                if (!response.isError) {
                    // On success, the returned prospects are saved through SalesmanDA on a worker
                    // thread before the UI is touched. The first prospect's Message is shown by
                    // showCustomDialog1 tagged "EndResult", whose OK finishes the activity. A null
                    // or empty list only hides the loader, and the screen stays open.
                    arrProspectDOs = (ArrayList<ProspectDO>) response.data;

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            new SalesmanDA().updateEndProspect(arrProspectDOs);
                            runOnUiThread(new Runnable() {
                                @Override
                                 public void run() {
                                    hideloader();

                                    if (arrProspectDOs != null && arrProspectDOs.size() > 0) {
                                        showCustomDialog1(EndResultReasonActivity.this, getString(R.string.ALERT), arrProspectDOs.get(0).Message,
                                                getString(R.string.OK), "", "EndResult");
                                    }

                                }
                            });
                        }
                    }).start();
                } else {
                    // On error, response.data is cast to String and shown as the message. The
                    // activity stays open with the form filled, so submit can be tried again.
                    hideloader();

                    showCustomDialog(EndResultReasonActivity.this, getResources().getString(R.string.text_Alert), (String) response.data,
                            getResources().getString(R.string.text_Ok), "", "");
                }
                break;
        }
    }

    /**
     * Opens a date picker that starts at calendar's date and is capped at today. The result is
     * written into tvDate as dd-MM-yyyy when it is not before the lead generation date. An
     * exception while building the picker is printed and no picker appears.
     */
    private void showPurchaseDatePicker(final TextView tvDate) {
        try {
            mYear = calendar.get(Calendar.YEAR);
            mMonth = calendar.get(Calendar.MONTH);
            mDay = calendar.get(Calendar.DAY_OF_MONTH);
            changeLocale("en");

            DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // calendar is updated before the check, so even a rejected date
                            // becomes the starting day of the next picker.
                            calendar.set(Calendar.YEAR, year);
                            calendar.set(Calendar.MONTH, monthOfYear);
                            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            // Locale.US keeps Western digits in the same day-month-year shape that
                            // initialize parses from leadGendate.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                            // true means the picked day is on or after the lead generation day.
                            // false shows MSG_PURCHASE_LEAD_GENERATION_DATE_VALIDATION and leaves
                            // tvDate unchanged.
                            boolean isbelowExpDate = getBelowExpDate(year, monthOfYear, dayOfMonth);

                            if (isbelowExpDate) {
                                tvDate.setText(sdf.format(calendar.getTime()));
                            } else {
                                showCustomDialog(EndResultReasonActivity.this, getString(R.string.ALERT), getString(R.string.MSG_PURCHASE_LEAD_GENERATION_DATE_VALIDATION), getString(R.string.OK), "", "");
                            }
                        }
                    }, mYear, mMonth, mDay);

            Calendar maxCal = Calendar.getInstance();
            maxCal.set(Calendar.HOUR_OF_DAY, 23);
            maxCal.set(Calendar.MINUTE, 59);
            maxCal.set(Calendar.SECOND, 59);
            maxCal.set(Calendar.MILLISECOND, 999);
            // The upper limit is the last millisecond of today, so today stays selectable and
            // later days do not.
            datePickerDialog.getDatePicker().setMaxDate(maxCal.getTimeInMillis());
            datePickerDialog.setTitle("");
            datePickerDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Orders by Name with String.compareTo, which is case-sensitive: capital letters sort before
     * lower case, so "Zeta" comes before "alpha".
     */
    class SampleComparator implements Comparator<DistrictsDO> {
        @Override
        public int compare(DistrictsDO ddo1, DistrictsDO ddo2) {
            return ddo1.Name.compareTo(ddo2.Name);
        }
    }

    /**
     * List adapter for showLanguageDialog. Its selectedPos gets the check icon and every other row
     * the uncheck icon; -1 matches no row.
     */
    class DialogAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context mContext;
        private ArrayList<DistrictsDO> arrDistrictsDOs;
        private ViewHolder holder;
        private int selectedPos = 0;

        public DialogAdapter(Context context, ArrayList<DistrictsDO> list, int pos) {
            arrDistrictsDOs = list;
            mContext = context;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            selectedPos = pos;
        }

        public class ViewHolder {
            TextView tvLanguageName;
            ImageView ivSelect;
        }

        @Override
        public int getCount() {
            return arrDistrictsDOs.size();
        }

        @Override
        public Object getItem(int position) {
            return arrDistrictsDOs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused through ViewHolder tags. Both the text and the icon are set on every
            // call, so a recycled row never keeps an earlier row's state.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_language, parent, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.tvLanguageName = (TextView) convertView.findViewById(R.id.tvLanguageName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                holder.tvLanguageName.setText(arrDistrictsDOs.get(position).Name);
            } catch (Exception ignored) {}

            if (selectedPos == position) {
                holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check));
            } else {
                holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.uncheck));
            }
            return convertView;
        }

        /**
         * Replaces the list and redraws. The marked position is kept, so it may point to a
         * different item in the new list.
         */
        public void Refresh(ArrayList<DistrictsDO> arrDistrictsDOs) {
            this.arrDistrictsDOs = arrDistrictsDOs;
            notifyDataSetChanged();
        }
    }

    /**
     * Builds a date from the picked day with the current time of day, and returns true unless
     * leadCalender's lead generation date is after it. leadCalender's time of day was taken
     * earlier, in initialize, so picking the generation day itself passes and the day before
     * fails. If leadGendate had no "-", leadCalender holds the opening moment, and with the picker
     * capped at today only today can pass.
     */
    public boolean getBelowExpDate(int year, int month, int day) {
        Calendar leadGenCal = Calendar.getInstance();
        leadGenCal.set(Calendar.YEAR, year);
        leadGenCal.set(Calendar.MONTH, month);
        leadGenCal.set(Calendar.DAY_OF_MONTH, day);

        Date gendate = leadGenCal.getTime();
        Date expdate = leadCalender.getTime();

        return !expdate.after(gendate);
    }

    @Override
    public void onBackPressed() {
        showCustomDialog(EndResultReasonActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.text_Exit), getResources().getString(R.string.text_Yes), getResources().getString(R.string.text_No), "ManagerNewLeadExit");
    }

    /**
     * Dialog used after a server reply: its OK finishes this activity when from is "EndResult". In
     * this activity it is called only with an empty second button, so the cancel branches have no
     * visible button here.
     */
    public void showCustomDialog1(final Context context, String title, String message, String btnOneTxt, String btnTwoTxt, final String from) {
        try {
            Dialog myDialog = new Dialog(context);
                myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                myDialog.setContentView(R.layout.dialog);

                // set dialog full width
                WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
                wmlp.copyFrom(myDialog.getWindow().getAttributes());
                wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                myDialog.getWindow().setAttributes(wmlp);

                // The dialog cannot be cancelled by back or by a tap outside, so the finish on OK
                // is the only way it closes.
                myDialog.setCancelable(false);
                myDialog.setCanceledOnTouchOutside(false);
                final Dialog dialog = myDialog;
                TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
                tvTitle.setText(title);
                TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
                tvDesc.setText(message);
                TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
                TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);

                if (!btnOneTxt.equalsIgnoreCase("")) {
                    tvOk.setVisibility(View.VISIBLE);
                    tvOk.setText(btnOneTxt);
                } else {
                    tvOk.setVisibility(View.GONE);
                }

                if (!btnTwoTxt.equalsIgnoreCase("")) {
                    tvCancel.setVisibility(View.VISIBLE);
                    tvCancel.setText(btnTwoTxt);
                } else {
                    tvCancel.setVisibility(View.GONE);
                }

                tvOk.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        if(from.equalsIgnoreCase("EndResult")){
                            finish();
                        }
                    }
                });

                tvCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        // A cancel tagged "NewLead" opens OptionsMenuActivity and finishes the
                        // calling activity. A cancel tagged "RcnmDealerChange" stores
                        // CalendarUtils.getCurrentDate() under RCNM_DEALER_DATE.
                        if (from.equalsIgnoreCase("NewLead")) {
                            Intent option = new Intent(context, OptionsMenuActivity.class);
                            startActivity(option);
                            ((Activity) context).finish();
                        } else if (from.equalsIgnoreCase("RcnmDealerChange")) {
                            preferences.saveStringInPreference(Preferences.RCNM_DEALER_DATE, CalendarUtils.getCurrentDate());
                        }
                    }
                });
                dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
