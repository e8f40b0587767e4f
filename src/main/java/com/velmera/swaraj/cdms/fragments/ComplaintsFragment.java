/*
 * Manages the complaint list of a service job card hosted by ServiceJobCard_JobCardActivity. It
 * seeds a working list from the activity's tractorDo and shows it in a ListView. Through one form
 * it adds a complaint or edits an existing one, using chained pickers: the complaint group loads
 * customer complaints and actual complaints, and the chosen actual complaint loads observations.
 * The text of tvNext selects the mode: in "save" mode it stores the form as a row, otherwise it
 * validates every row, copies the list back to tractorDo and submits it through the activity's
 * commonBL. Picker adapters report filtered lists back through the listener interfaces the
 * fragment implements.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.ServiceJobCard_JobCardActivity;
import com.velmera.swaraj.cdms.adapters.ItemsSearchAdapter;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.listners.ActualComplaintsListner;
import com.velmera.swaraj.cdms.listners.ActualObservationsListner;
import com.velmera.swaraj.cdms.listners.ItemDOFilterListner;
import com.velmera.swaraj.cdms.objects.ActualComplaintDO;
import com.velmera.swaraj.cdms.objects.ActualObservationDO;
import com.velmera.swaraj.cdms.objects.ComplaintDo;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Acts as click handler for every form control and as the filter listener for its three inner
 * picker adapters, so filtered results land in the fragment's own lists.
 */
public class ComplaintsFragment extends Fragment implements View.OnClickListener,
        ItemDOFilterListner, ActualComplaintsListner,ActualObservationsListner {

    private ListView lvComplaints;
    private ImageView ivAddComplaint,ivPhoto,ivReapeatComplaint,ivAddObservations;
    private LinearLayout llAddComplaint,llComplaintsTitle,llActualComplaint,llActualObservations,
            llAddComplaintCode,llAddCustomerComplaint,llTopBar;
    private TextView  tvNext,tvNoData,tvCancel,tvComplaintCode,tvCusComplaintDes,
            tvActualComplaint,tvActualObservations,tvAddComplaintCode,tvAddCustomerComplaint;
    private EditText etComplaintsRemarks;
    private RelativeLayout rlComplaints;
    /**
     * onActivityResult acts only on results that carry this request code and RESULT_OK.
     */
    private static final int REQUEST_CAMERA = 101;
    /**
     * Working copy of the job card's complaints. It is seeded from tractorDo in onCreateView and
     * written back to tractorDo only when the job card is closed, so adds, edits and deletes stay
     * local until then.
     */
    private ArrayList<ComplaintDo> arrComplaints = new ArrayList<>();
    /**
     * Customer complaints of the chosen group. It stays null until a group is picked or an edit
     * starts; the customer-complaint branch of onClick reads its size only after a group label is
     * set.
     */
    private ArrayList<ItemDO> arrCustomerComplaints;
    /**
     * arrComplaintGroups is filled by the background thread started in onCreateView and stays null
     * until that thread finishes; arrItemDos receives the filtered customer-complaint list through
     * UpdateArray.
     */
    private ArrayList<ItemDO> arrComplaintGroups,arrItemDos = new ArrayList<>();
    /**
     * Pick list for the actual-complaint popup. It is reloaded per group, and UpdateActualArray
     * overwrites its contents with the filtered list.
     */
    private ArrayList<ActualComplaintDO> arrActualComplaintDOs = new ArrayList<>();
    /**
     * Pick list for the observation popup. It is reloaded whenever an actual complaint is chosen
     * or an edit begins.
     */
    private ArrayList<ActualObservationDO> arrObservationDOs = new ArrayList<>();
    private Preferences preferences;
    /**
     * A group code of 0 means no group is chosen, and validateArray rejects rows with 0;
     * mCusJobCardComplaintId holds the Id of the row being edited, so a saved edit keeps its Id.
     */
    private int mComplaintGroupcode = 0,mCusJobCardComplaintId=0;
    /**
     * mCustomerComplaintIds holds the picked customer complaint id as a string (edits may carry
     * comma-separated ids); mCusComplaint holds free text typed in the customer complaint popup.
     */
    private String mCustomerComplaintIds = "",mCusComplaint = "";
    public LayoutInflater mInflater;
    /**
     * DistrictsDO objects are used here as image entries, with Id 0 and FilePath set to the
     * captured path.
     */
    private ArrayList<DistrictsDO> arrComplaintImgPaths;
    /**
     * isRepeat mirrors the repeat radio icon; isEdit tells the save and cancel paths that the form
     * holds a row removed from arrComplaints.
     */
    private boolean isRepeat = false, isEdit = false;
    private String selectedImagePath = "",capturedImageFilePath="";
    /**
     * The row taken out of arrComplaints when editing starts, kept so that Cancel can put it back.
     */
    private ComplaintDo tempComplaintDo;
    /**
     * Current picker selections; their Id values become the ActualComplaintIds and ObservationIds
     * strings of a saved row.
     */
    private ActualComplaintDO selectedActualComplaintDO;
    private ActualObservationDO selectedActualObservationDO;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout, wires every control to this fragment's onClick, starts loading the
        // complaint groups and fills the list from the host activity.
        View mainView = inflater.inflate(R.layout.complaints_job_card_close, container, false);

        lvComplaints = (ListView)mainView.findViewById(R.id.lvComplaints);
        ivAddComplaint = (ImageView)mainView.findViewById(R.id.ivAddComplaint);
        ivReapeatComplaint = (ImageView)mainView.findViewById(R.id.ivReapeatComplaint);
        ivPhoto = (ImageView)mainView.findViewById(R.id.ivPhoto);
        llAddComplaint = (LinearLayout)mainView.findViewById(R.id.llAddComplaint);
        tvNext = (TextView)mainView.findViewById(R.id.tvNext);
        tvNoData = (TextView)mainView.findViewById(R.id.tvNoData);
        rlComplaints = (RelativeLayout) mainView.findViewById(R.id.rlComplaints);
        tvCancel = (TextView)mainView.findViewById(R.id.tvCancel);
        tvComplaintCode = (TextView)mainView.findViewById(R.id.tvComplaintCode);
        tvCusComplaintDes = (TextView)mainView.findViewById(R.id.tvCusComplaintDes);
        tvActualComplaint = (TextView)mainView.findViewById(R.id.tvActualComplaint);
        tvActualObservations = (TextView)mainView.findViewById(R.id.tvActualObservations);
        ivAddObservations = (ImageView)mainView.findViewById(R.id.ivAddObservations);
        etComplaintsRemarks = (EditText)mainView.findViewById(R.id.etComplaintsRemarks);
        llComplaintsTitle = (LinearLayout) mainView.findViewById(R.id.llComplaintsTitle);
        llActualComplaint = (LinearLayout) mainView.findViewById(R.id.llActualComplaint);
        llActualObservations = (LinearLayout) mainView.findViewById(R.id.llActualObservations);
        llAddComplaintCode = (LinearLayout) mainView.findViewById(R.id.llAddComplaintCode);
        llAddCustomerComplaint = (LinearLayout) mainView.findViewById(R.id.llAddCustomerComplaint);
        tvAddComplaintCode = (TextView) mainView.findViewById(R.id.tvAddComplaintCode);
        tvAddCustomerComplaint = (TextView) mainView.findViewById(R.id.tvAddCustomerComplaint);
        llTopBar = (LinearLayout) mainView.findViewById(R.id.llTopBar);

        // Preferences provides the dealer, company and user ids for the close call and the
        // captured image path in onActivityResult.
        preferences = new Preferences(getActivity());
        arrComplaintImgPaths = new ArrayList<>();

        // Kept for insertPhoto, which inflates thumbnail views outside onCreateView.
        mInflater = getActivity().getLayoutInflater();

        //Get Complaint Groups

        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                SalesManagerDA salesManagerDA = new SalesManagerDA();
                // Runs off the UI thread. Until this assignment happens, arrComplaintGroups is
                // null and tapping the group code picker shows the "no complaint groups" alert
                // instead of the popup.
                arrComplaintGroups = salesManagerDA.getAllComplaintsByGroups();
            }
        });
        mThread.start();

        ivAddComplaint.setOnClickListener(this);
        ivAddObservations.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        ivPhoto.setOnClickListener(this);
        llActualComplaint.setOnClickListener(this);
        llActualObservations.setOnClickListener(this);
        tvActualComplaint.setOnClickListener(this);
        tvActualObservations.setOnClickListener(this);
        llAddComplaintCode.setOnClickListener(this);
        llAddCustomerComplaint.setOnClickListener(this);
        tvAddComplaintCode.setOnClickListener(this);
        tvAddCustomerComplaint.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        mainView.findViewById(R.id.llRepeatComplaint).setOnClickListener(this);

        // The photo button starts hidden; onActivityResult also hides it once five images are
        // attached.
        ivPhoto.setVisibility(View.GONE);

        // The host is cast to ServiceJobCard_JobCardActivity; any exception here is only printed,
        // and the list area then keeps its layout defaults.
        try {
            // getAllComplaints
            if (((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.arrComplaints != null
                    && ((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.arrComplaints.size() > 0) {

                // Copies the list membership so that adding or removing rows here leaves
                // tractorDo.arrComplaints unchanged until close; the ComplaintDo objects
                // themselves are shared.
                arrComplaints.addAll(((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.arrComplaints);
                rlComplaints.setVisibility(View.VISIBLE);
                lvComplaints.setVisibility(View.VISIBLE);
                tvNoData.setVisibility(View.GONE);
                // A new adapter is built on each refresh, and it wraps arrComplaints itself, so
                // its delete and edit handlers change the fragment's list directly.
                lvComplaints.setAdapter(new JobCardsComplaintsAdapter(getActivity(),arrComplaints,"stage1"));

            } else {
                rlComplaints.setVisibility(View.VISIBLE);
                lvComplaints.setVisibility(View.GONE);
                tvNoData.setVisibility(View.VISIBLE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mainView;
    }

    @Override
    public void onClick(View view) {
        // Several ids share one case so that a row's container, label and icon all trigger the
        // same action.
        switch (view.getId()) {

            // Opens an empty add form. It hides the list and the top bar with the read-only group
            // labels, shows the group and customer-complaint pickers, and resets the form state
            // and image list.
            case R.id.ivAddComplaint:
                rlComplaints.setVisibility(View.GONE);
                lvComplaints.setVisibility(View.GONE);
                llAddComplaint.setVisibility(View.VISIBLE);
                ivAddComplaint.setVisibility(View.GONE);
                llComplaintsTitle.setVisibility(View.GONE);
                llTopBar.setVisibility(View.GONE);
                llAddComplaintCode.setVisibility(View.VISIBLE);
                llAddCustomerComplaint.setVisibility(View.VISIBLE);
                tvCancel.setVisibility(View.VISIBLE);
                // Switching tvNext to the save text is what routes the next tvNext tap to the save
                // branch instead of closing the job card.
                tvNext.setText(getResources().getString(R.string.text_save));
                tvActualComplaint.setText("");
                tvActualObservations.setText("");
                etComplaintsRemarks.setText("");
                tvAddCustomerComplaint.setText("");
                tvAddComplaintCode.setText("");
                mComplaintGroupcode = 0;
                tvComplaintCode.setText("");

                isRepeat = false;
                mCustomerComplaintIds = "";
                arrComplaintImgPaths.clear();
                mCusComplaint = "";
                isEdit = false;
                break;

            case R.id.llActualObservations:
            case R.id.tvActualObservations:
            case R.id.ivAddObservations:

                // The observation popup opens only when observations are loaded, which happens
                // after an actual complaint is picked or an edit begins with one; otherwise the
                // tap does nothing.
                if(arrObservationDOs!=null && arrObservationDOs.size()>0){
                    showActualComplaintObservPopup(arrObservationDOs);
                }
                break;

            case R.id.llActualComplaint:
            case R.id.tvActualComplaint:

                // Actual complaints are loaded when a group is picked, so this popup stays closed
                // until then.
                if(arrActualComplaintDOs!=null && arrActualComplaintDOs.size()>0){
                    showActualComplaintPopup(arrActualComplaintDOs);
                }
                break;

            case R.id.llAddComplaintCode:
            case R.id.tvAddComplaintCode:
                // Shows an alert instead of the popup while the background load has not finished
                // or found no groups.
                if(arrComplaintGroups!=null && arrComplaintGroups.size()>0){
                    showComplaintCodePopup(arrComplaintGroups);
                }else {
                    ((BaseActivity)getActivity()).showCustomDialog(getActivity(),getResources().getString(R.string.text_Alert),
                            "There is no complaint groups",getResources().getString(R.string.text_Ok), "", "");
                }
                    break;

            case R.id.llAddCustomerComplaint:
            case R.id.tvAddCustomerComplaint:

                // Group selection is detected from the picker label's length. The first else
                // belongs to the inner size check and the second to this label check, so an empty
                // label gives the "select complaint group" alert.
                if(tvAddComplaintCode.length()>0)

                    if(arrCustomerComplaints.size()>0){
                        showCusComplaintPopup(arrCustomerComplaints);
                    }else {
                        ((BaseActivity)getActivity()).showCustomDialog(getActivity(),getResources().getString(R.string.text_Alert),
                                "There is no  customer complaints for this group",getResources().getString(R.string.text_Ok), "", "");
                    }
                else {
                    ((BaseActivity)getActivity()).showCustomDialog(getActivity(),getResources().getString(R.string.text_Alert),
                            "Please select complaint group code",getResources().getString(R.string.text_Ok), "", "");
                }
                break;

            // Toggles the repeat flag and swaps the radio icon to match; the flag is copied into
            // the row when it is saved.
            case R.id.llRepeatComplaint:
                if(isRepeat) {
                    ivReapeatComplaint.setImageResource(R.mipmap.ic_radio_button_off);
                    isRepeat = false;
                } else {
                    ivReapeatComplaint.setImageResource(R.mipmap.ic_radio_button_on);
                    isRepeat = true;
                }
                break;

            // Returns to the list without saving the form. The text of tvNext goes back to
            // close-job-card mode.
            case R.id.tvCancel:
                rlComplaints.setVisibility(View.VISIBLE);
                llAddComplaint.setVisibility(View.GONE);
                ivAddComplaint.setVisibility(View.VISIBLE);
                llComplaintsTitle.setVisibility(View.VISIBLE);
                tvCancel.setVisibility(View.GONE);
                tvNext.setText(getResources().getString(R.string.text_closejobcard));

                // In edit mode the row removed when editing began is appended back. Because it is
                // added at the end, cancelling an edit of A in [A,B,C] leaves [B,C,A].
                if(isEdit) {
                    if (tempComplaintDo != null) {
                        arrComplaints.add(tempComplaintDo);
                        tempComplaintDo = null;
                    }
                }

                if (arrComplaints != null && arrComplaints.size()>0) {
                    lvComplaints.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);
                    lvComplaints.setAdapter(new JobCardsComplaintsAdapter(getActivity(),arrComplaints,"stage1"));
                } else {
                    lvComplaints.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                }
                break;

            // One button with two roles, chosen by comparing its current text case-insensitively
            // with the close and save strings.
            case R.id.tvNext:
                if(tvNext.getText().toString().trim().equalsIgnoreCase(getResources().getString(R.string.text_closejobcard))){
                    // An empty list shows the "add at least one complaint" alert and sends
                    // nothing.
                    if (arrComplaints != null && arrComplaints.size() > 0) {
                        // Rows are checked before tractorDo is touched, so a failed check leaves
                        // the activity's list unchanged.
                        if (validateArray(arrComplaints)) {
                            ((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.arrComplaints.clear();
                            ((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.arrComplaints.addAll(arrComplaints);
                            // The save call takes a list, so the single tractorDo is wrapped in a
                            // one-element list.
                            ArrayList<TractorDo> arrTractorDo = new ArrayList<TractorDo>();
                            arrTractorDo.add(((ServiceJobCard_JobCardActivity) getActivity()).tractorDo);
                            // With no connection the no-internet dialog is shown and nothing is
                            // sent.
                            if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
                                // The loader is shown only when saveServiceJobcardClose returns
                                // true; a false result leaves the screen as it is.
                                if(((ServiceJobCard_JobCardActivity) getActivity()).commonBL.saveServiceJobcardClose(arrTractorDo,
                                        preferences.getIntFromPreference(Preferences.DEALER_ID,0),
                                        preferences.getIntFromPreference(Preferences.COMPANY_ID,0),
                                        preferences.getIntFromPreference(Preferences.USER_ID,0))){
                                    ((ServiceJobCard_JobCardActivity) getActivity()).showloader("Closing Service Job Card...");
                                }
                            } else {
                                ((ServiceJobCard_JobCardActivity) getActivity()).showNoInternetDialog();
                            }
                        }
                    }else {
                        ((ServiceJobCard_JobCardActivity)getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please add at least one complaint", getString(R.string.OK), "", "");
                    }
                } else if(tvNext.getText().toString().trim().equalsIgnoreCase(getResources().getString(R.string.text_save))){
                    // A new row is built only when not editing and every picker label is filled.
                    // If validations fails, the isEdit branch below is also false, so only the
                    // alert appears.
                    if(!isEdit && validations()){
                        ComplaintDo cd = new ComplaintDo();
                        // Id 0 marks a row not yet saved on the server; the list adapter offers
                        // delete only for such rows.
                        cd.Id = 0;
                        cd.ComplaintGroupId = mComplaintGroupcode;
                        // Descriptions are taken from the picker labels shown in add mode.
                        cd.ComplaintGroupDescription = tvAddComplaintCode.getText().toString().trim();
                        cd.CustomerComplaintDescription = tvAddCustomerComplaint.getText().toString().trim();
                        cd.ActualComplaintDescription = tvActualComplaint.getText().toString().trim();
                        cd.ObservationDescription = tvActualObservations.getText().toString().trim();
                        cd.CustomerComplaintIds = mCustomerComplaintIds;
                        cd.IsRepeat = isRepeat;
                        cd.CusUserComplaint = mCusComplaint;
                        // Each id string holds one id from the current selection and is set only
                        // when a selection exists.
                        if(selectedActualComplaintDO!=null){
                            cd.ActualComplaintIds = ""+selectedActualComplaintDO.Id;
                        }

                        if(selectedActualObservationDO!=null){
                            cd.ObservationIds = ""+selectedActualObservationDO.Id;
                        }

                        // Remarks are not trimmed, unlike the descriptions above.
                        cd.Remarks = etComplaintsRemarks.getText().toString();

                        // The paths are copied into the row's own list because
                        // arrComplaintImgPaths is cleared a few lines below.
                        for (int i = 0; i < arrComplaintImgPaths.size(); i++) {
                            cd.arrImgPaths.add(arrComplaintImgPaths.get(i));
                        }

                        // New rows go to the end of the list.
                        arrComplaints.add(cd);

                        if (arrComplaints != null && arrComplaints.size()>0) {
                            lvComplaints.setVisibility(View.VISIBLE);
                            tvNoData.setVisibility(View.GONE);
                            lvComplaints.setAdapter(new JobCardsComplaintsAdapter(getActivity(),arrComplaints,"stage1"));
                        } else {
                            lvComplaints.setVisibility(View.GONE);
                            tvNoData.setVisibility(View.VISIBLE);
                        }
                        rlComplaints.setVisibility(View.VISIBLE);
                        llAddComplaint.setVisibility(View.GONE);
                        ivAddComplaint.setVisibility(View.VISIBLE);
                        llComplaintsTitle.setVisibility(View.VISIBLE);
                        tvCancel.setVisibility(View.GONE);
                        tvNext.setText(getResources().getString(R.string.text_closejobcard));
                        // Resets the form state so that the next add starts clean; the repeat icon
                        // is reset together with its flag.
                        mComplaintGroupcode = 0;
                        tvComplaintCode.setText("");
                        isRepeat = false;
                        ivReapeatComplaint.setImageResource(R.mipmap.ic_radio_button_off);
                        mCustomerComplaintIds = "";
                        mCusComplaint = "";
                        arrComplaintImgPaths.clear();
                        isEdit = false;

                    }else if(isEdit){
                        ComplaintDo cd = new ComplaintDo();
                        // Reuses the edited row's Id, so a row from the server keeps its identity
                        // when it is sent back.
                        cd.Id = mCusJobCardComplaintId;
                        cd.ComplaintGroupId = mComplaintGroupcode;
                        cd.ComplaintGroupDescription = tvComplaintCode.getText().toString().trim();
                        cd.CustomerComplaintDescription = tvCusComplaintDes.getText().toString().trim();
                        cd.ActualComplaintDescription = tvActualComplaint.getText().toString().trim();
                        cd.ObservationDescription = tvActualObservations.getText().toString().trim();
                        cd.CustomerComplaintIds = mCustomerComplaintIds;
                        cd.IsRepeat = isRepeat;
                        cd.CusUserComplaint = mCusComplaint;
                        if(selectedActualComplaintDO!=null){
                            cd.ActualComplaintIds = ""+selectedActualComplaintDO.Id;
                        }

                        if(selectedActualObservationDO!=null){
                            cd.ObservationIds = ""+selectedActualObservationDO.Id;
                        }

                        cd.Remarks = etComplaintsRemarks.getText().toString();
                        for (int i = 0; i < arrComplaintImgPaths.size(); i++) {
                            cd.arrImgPaths.add(arrComplaintImgPaths.get(i));
                        }

                        // The original row was removed when editing began, so the edited version
                        // appears at the end of the list.
                        arrComplaints.add(cd);

                        if (arrComplaints != null && arrComplaints.size()>0) {
                            rlComplaints.setVisibility(View.VISIBLE);
                            lvComplaints.setVisibility(View.VISIBLE);
                            tvNoData.setVisibility(View.GONE);
                            lvComplaints.setAdapter(new JobCardsComplaintsAdapter(getActivity(),arrComplaints,"stage1"));
                        } else {
                            rlComplaints.setVisibility(View.VISIBLE);
                            lvComplaints.setVisibility(View.GONE);
                            tvNoData.setVisibility(View.VISIBLE);
                        }
                        // The list area is forced visible here, since arrComplaints holds at least
                        // the row just added.
                        rlComplaints.setVisibility(View.VISIBLE);
                        lvComplaints.setVisibility(View.VISIBLE);
                        llAddComplaint.setVisibility(View.GONE);
                        ivAddComplaint.setVisibility(View.VISIBLE);
                        llComplaintsTitle.setVisibility(View.VISIBLE);
                        tvCancel.setVisibility(View.GONE);
                        tvNext.setText(getResources().getString(R.string.text_closejobcard));
                        mComplaintGroupcode = 0;
                        tvComplaintCode.setText("");
                        isRepeat = false;
                        ivReapeatComplaint.setImageResource(R.mipmap.ic_radio_button_off);
                        mCustomerComplaintIds = "";
                        mCusComplaint = "";
                        arrComplaintImgPaths.clear();
                        isEdit = false;
                    }
                }

                break;


        }
    }


    /**
     * Checks every row in order and stops at the first problem with an alert. Each row needs a
     * non-zero group id, a non-empty actual complaint id and a non-empty observation id. For
     * example, if row 2 has ActualComplaintIds "", the actual-complaint alert appears and the
     * method returns false.
     */
    private boolean validateArray(ArrayList<ComplaintDo> arrComplaints) {
        for (int i = 0; i < arrComplaints.size(); i++) {
            ComplaintDo cdo = arrComplaints.get(i);
            if (cdo.ComplaintGroupId == 0) {
                ((ServiceJobCard_JobCardActivity)getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please select Complaint Group", getString(R.string.OK), "", "");
                return false;
            } else if (cdo.ActualComplaintIds.equalsIgnoreCase("")) {
                ((ServiceJobCard_JobCardActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please select Actual Complaint for Customer Complaint", getString(R.string.OK), "", "");
                return false;
            } else if (cdo.ObservationIds.equalsIgnoreCase("")) {
                ((ServiceJobCard_JobCardActivity)getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please select Observation for Customer Complaint", getString(R.string.OK), "", "");
                return false;
            }
        }

        return true;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reads the image path stored in preferences under PATH, whatever stored it, and attaches
        // it to the current form as a DistrictsDO entry.
        if (resultCode == Activity.RESULT_OK &&
                requestCode == REQUEST_CAMERA) {

            try {
                Uri uri = Uri.parse(preferences.getStringFromPreference(Preferences.PATH, ""));
                capturedImageFilePath = preferences.getStringFromPreference(Preferences.PATH, "");

                DistrictsDO ddo = new DistrictsDO();
                ddo.Id = 0;
                ddo.FilePath = capturedImageFilePath;
                arrComplaintImgPaths.add(ddo);
                // Reaching exactly five images hides the photo button. For example, the fifth
                // result raises the size to 5 and ivPhoto goes GONE; beyond five nothing more
                // changes here.
                if(arrComplaintImgPaths!=null && arrComplaintImgPaths.size()<=5){
                    if(arrComplaintImgPaths.size()==5){
                        ivPhoto.setVisibility(View.GONE);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Builds one thumbnail view from a file path. The close button's tag carries p, the index of
     * this image in arrComplaintImgPaths, and tapping it removes the entry at that index; the
     * button's view id is replaced by count.
     */
    View insertPhoto(String path, final int p, int count) { // Get small/thumbnail bitmap
        Bitmap capturedBitmap = decodeSampledBitmapFromUri(path, 120, 100);

        FrameLayout layout = (FrameLayout) mInflater.inflate(R.layout.listitem_photos, null);
        TextView tvPhotoType = (TextView) layout.findViewById(R.id.tvPhotoType);
        ImageView ivCapturedImage = (ImageView) layout.findViewById(R.id.ivCapturedImage);
        ImageButton btnClose = (ImageButton) layout.findViewById(R.id.btn_close);
        btnClose.setTag(p);
        btnClose.setId(count);
        ivCapturedImage.setImageBitmap(capturedBitmap);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int position = (Integer) v.getTag();
                final int id = v.getId();
                arrComplaintImgPaths.remove(position);
            }
        });
        return layout;


    }

    /**
     * Decodes in two passes: the first reads only the image size, and the second decodes a
     * scaled-down bitmap, so a full-size photo is never loaded just to show a thumbnail.
     */
    public Bitmap decodeSampledBitmapFromUri(String path, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call fills outWidth and outHeight without allocating
        // pixels.
        BitmapFactory.decodeFile(path, options);
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // Decodes with the computed sample size, shrinking each side by about that factor.
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Returns 1 when the image already fits. Otherwise it divides the shorter side by its
     * requested size and rounds. For example, a 4000x3000 image with 120x100 gives round(3000/100)
     * = 30, and a 3000x4000 image gives round(3000/120) = 25. A result of 0 is treated by
     * BitmapFactory as 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
        }
        return inSampleSize;
    }

    /**
     * Group picker. The search field filters through ItemsSearchAdapter as the user types, and
     * tapping a row sets the group and loads its dependent lists.
     */
    public void showComplaintCodePopup(final ArrayList<ItemDO> arrItemDO){

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // The layout provides the close, title, search and list views found below.
        dialog.setContentView(R.layout.popup_itemsearch);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        final ListView lvItemsSearch = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        final EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        final LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);
        llSearch.setVisibility(View.VISIBLE);
        tvTitle.setText(getResources().getString(R.string.text_groupcode));
        etSearch.setHint(getResources().getString(R.string.text_searchgroupcode));

        // The adapter gets this fragment as its callback, together with the "code" mode string.
        final ItemsSearchAdapter adapter = new ItemsSearchAdapter(getActivity(), arrItemDO,ComplaintsFragment.this,"code");
        lvItemsSearch.setAdapter(adapter);

        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter != null) {
                    // Each keystroke queues a filter pass; results arrive asynchronously through
                    // the adapter's filter.
                    adapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        lvItemsSearch .setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Picking a group clears every field that depends on it, so a customer complaint,
                // actual complaint or observation from an earlier group cannot remain.
                tvAddComplaintCode.setText(arrItemDO.get(i).ItemName);
                mComplaintGroupcode = arrItemDO.get(i).ItemID;

                tvAddCustomerComplaint.setText("");
                tvActualComplaint.setText("");
                tvActualObservations.setText("");
                etComplaintsRemarks.setText("");


                // Get Customer Complaints By Group
                arrCustomerComplaints = new SalesManagerDA().getCustomerComplaints(mComplaintGroupcode);
                // Both dependent lists are loaded on the UI thread inside the click handler,
                // before the dialog closes, and they replace the lists of any earlier group.
                arrActualComplaintDOs = new SalesManagerDA().getActualComplaints(""+mComplaintGroupcode);

                dialog.dismiss();

            }
        });
        dialog.show();
    }


    /**
     * Customer complaint picker. A row can be tapped, which records its id and closes the dialog,
     * or free text can be typed and submitted, which records the text and clears any picked id.
     */
    public void showCusComplaintPopup(final ArrayList<ItemDO> arrItemDO){

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_addnewitem);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        final ListView lvItemsSearch = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        final EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        final LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);
        final LinearLayout llEnterComplaint = (LinearLayout) dialog.findViewById(R.id.llEnterComplaint);
        final EditText etComplaint = (EditText) dialog.findViewById(R.id.etComplaint);
        final TextView tvaddNew = (TextView) dialog.findViewById(R.id.tvaddNew);
        TextView tvSubmit = (TextView) dialog.findViewById(R.id.tvSubmit);
        llSearch.setVisibility(View.VISIBLE);
        llEnterComplaint.setVisibility(View.VISIBLE);
        tvSubmit.setVisibility(View.VISIBLE);
        tvTitle.setText(getResources().getString(R.string.text_customercomplaint));
        etSearch.setHint(getResources().getString(R.string.text_selectfromhere));
        // The search field is disabled and its icon removed, so the list acts as a plain picker
        // and the text watcher below gets no typed input.
        etSearch.setEnabled(false);
        etSearch.setClickable(false);
        etSearch.setCompoundDrawablesWithIntrinsicBounds( 0, 0, 0, 0);

        final ItemsMultiSelectionCommentsAdapter adapter = new ItemsMultiSelectionCommentsAdapter(getActivity(), arrItemDO,ComplaintsFragment.this);
        lvItemsSearch.setAdapter(adapter);

        // If free text was entered before, the editor opens already filled with it.
        if(!mCusComplaint.equalsIgnoreCase("")){
            tvaddNew.setVisibility(View.GONE);
            etComplaint.setVisibility(View.VISIBLE);
            etComplaint.setText(mCusComplaint);
        }

        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter != null) {
                    adapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        lvItemsSearch .setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A tap records only the tapped row's id, so mCustomerComplaintIds holds one id on
                // this path.
                tvAddCustomerComplaint.setText(arrItemDO.get(i).ItemName);
                mCustomerComplaintIds =""+arrItemDO.get(i).ItemID;

                // Clears the fields that depend on the customer complaint.
                tvActualComplaint.setText("");
                tvActualObservations.setText("");
                etComplaintsRemarks.setText("");
                // Flips the tapped row's isSelect flag only; the other rows keep their flags,
                // including those set by matchId during an edit.
                if(arrItemDO.get(i).isSelect){
                    arrItemDO.get(i).isSelect = false;
                }else {
                    arrItemDO.get(i).isSelect = true;
                }
                dialog.dismiss();

            }
        });
        dialog.show();

        // Submit stores the trimmed free text. A non-empty text is shown with a leading comma, so
        // typing "noise" sets the label to ",noise". An empty text leaves the label empty, which
        // validations then rejects.
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCusComplaint = etComplaint.getText().toString().trim();
                if(mCusComplaint.length()>0){
                    tvAddCustomerComplaint.setText(","+etComplaint.getText().toString().trim());
                }else {
                    tvAddCustomerComplaint.setText(""+etComplaint.getText().toString().trim());
                }
                // The free text replaces any row picked earlier, so the saved row carries no
                // customer complaint id.
                mCustomerComplaintIds = "";
                dialog.dismiss();

            }
        });


        // The text entry stays hidden until "add new" is tapped, unless earlier free text already
        // exists.
        tvaddNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etComplaint.setVisibility(View.VISIBLE);
                tvaddNew.setVisibility(View.GONE);
            }
        });
        dialog.show();

    }

    /**
     * Actual complaint picker. Free text entry and submit are hidden, so a choice can be made only
     * by tapping a row.
     */
    public void showActualComplaintPopup(final ArrayList<ActualComplaintDO> arrActualComplaintDOs){

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_addnewitem);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        final ListView lvItemsSearch = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        final EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        final LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);
        LinearLayout llSubmit = (LinearLayout) dialog.findViewById(R.id.llSubmit);
        LinearLayout llEnterComplaint = (LinearLayout) dialog.findViewById(R.id.llEnterComplaint);
        final EditText etComplaint = (EditText) dialog.findViewById(R.id.etComplaint);
        final TextView tvaddNew = (TextView) dialog.findViewById(R.id.tvaddNew);
        TextView tvSubmit = (TextView) dialog.findViewById(R.id.tvSubmit);
        llSearch.setVisibility(View.VISIBLE);
        llEnterComplaint.setVisibility(View.GONE);
        llSubmit.setVisibility(View.GONE);
        tvTitle.setText(getResources().getString(R.string.text_actual_complaint));
        etSearch.setHint(getResources().getString(R.string.text_selectfromhere));
        etSearch.setEnabled(false);
        etSearch.setClickable(false);
        etSearch.setCompoundDrawablesWithIntrinsicBounds( 0, 0, 0, 0);

        // This adapter reports filtered results to UpdateActualArray, which rewrites the
        // fragment's arrActualComplaintDOs.
        final ActualComplaintsAdapter adapter = new ActualComplaintsAdapter(getActivity(), arrActualComplaintDOs,ComplaintsFragment.this);
        lvItemsSearch.setAdapter(adapter);

        if(!mCusComplaint.equalsIgnoreCase("")){
            tvaddNew.setVisibility(View.GONE);
            etComplaint.setVisibility(View.VISIBLE);
            etComplaint.setText(mCusComplaint);
        }

        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter != null) {
                    adapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        lvItemsSearch .setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Keeps the chosen object and clears the observation, since observations belong to
                // one actual complaint.
                selectedActualComplaintDO = arrActualComplaintDOs.get(i);
                selectedActualObservationDO = null;
                tvActualComplaint.setText(arrActualComplaintDOs.get(i).ActualComplaint);
                tvActualObservations.setText("");
                etComplaintsRemarks.setText("");

                // Loads the observations of the chosen actual complaint, which makes the
                // observation picker available.
                arrObservationDOs = new SalesManagerDA().getActualObservationComplaints(""+arrActualComplaintDOs.get(i).Id);

                dialog.dismiss();
                // Clears every flag first, so the toggle below always sets the tapped row to true
                // and exactly one row stays checked for the next time the popup opens.
                for(int j = 0; j<arrActualComplaintDOs.size(); j++){
                    arrActualComplaintDOs.get(j).isSelect = false;
                }
                if(arrActualComplaintDOs.get(i).isSelect){
                    arrActualComplaintDOs.get(i).isSelect = false;
                }else {
                    arrActualComplaintDOs.get(i).isSelect = true;
                }


            }
        });


        tvaddNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etComplaint.setVisibility(View.VISIBLE);
                tvaddNew.setVisibility(View.GONE);
            }
        });
        dialog.show();

    }


    /**
     * Observation picker, built the same way as the actual complaint picker; despite its name, the
     * parameter holds observations.
     */
    public void showActualComplaintObservPopup(final ArrayList<ActualObservationDO> arrActualComplaintDOs){

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_addnewitem);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        final ListView lvItemsSearch = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        final EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        final LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);
        LinearLayout llSubmit = (LinearLayout) dialog.findViewById(R.id.llSubmit);
        LinearLayout llEnterComplaint = (LinearLayout) dialog.findViewById(R.id.llEnterComplaint);
        final EditText etComplaint = (EditText) dialog.findViewById(R.id.etComplaint);
        TextView tvaddNew = (TextView) dialog.findViewById(R.id.tvaddNew);
        TextView tvSubmit = (TextView) dialog.findViewById(R.id.tvSubmit);
        llSearch.setVisibility(View.VISIBLE);
        llEnterComplaint.setVisibility(View.GONE);
        llSubmit.setVisibility(View.GONE);
        tvTitle.setText(getResources().getString(R.string.text_observation));
        etSearch.setHint(getResources().getString(R.string.text_selectfromhere));
        etSearch.setEnabled(false);
        etSearch.setClickable(false);
        etSearch.setCompoundDrawablesWithIntrinsicBounds( 0, 0, 0, 0);

        // The adapter reports filtered results to UpdateActualObservArray.
        final ActualComplaintsObservAdapter adapter = new ActualComplaintsObservAdapter(getActivity(), arrActualComplaintDOs,ComplaintsFragment.this);
        lvItemsSearch.setAdapter(adapter);

        if(!mCusComplaint.equalsIgnoreCase("")){
            tvaddNew.setVisibility(View.GONE);
            etComplaint.setVisibility(View.VISIBLE);
            etComplaint.setText(mCusComplaint);
        }

        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter != null) {
                    adapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        lvItemsSearch .setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Single selection: every flag is cleared, so the tapped row always ends up as the
                // only checked one.
                for(int j = 0; j<arrActualComplaintDOs.size(); j++){
                    arrActualComplaintDOs.get(j).isSelect = false;
                }
                if(arrActualComplaintDOs.get(i).isSelect){
                    arrActualComplaintDOs.get(i).isSelect = false;
                }else {
                    arrActualComplaintDOs.get(i).isSelect = true;
                }
                // The selected object supplies the ObservationIds string when the form is saved.
                selectedActualObservationDO = arrActualComplaintDOs.get(i);
                tvActualObservations.setText(arrActualComplaintDOs.get(i).Observation);
                dialog.dismiss();

            }
        });


        dialog.show();

    }




    /**
     * Adapter for the observation popup. It displays arrInstModelDO and keeps bufferlist, a copy
     * of all items taken at construction, as the source for filtering.
     */
    class ActualComplaintsObservAdapter extends BaseAdapter implements Filterable {

        private ArrayList<ActualObservationDO> arrInstModelDO, bufferlist = new ArrayList<>();
        private Context mContext;
        private LayoutInflater inflater;
        private ViewHolder holder;
        private ActualObservationsListner filterListner;
        private ItemDOFilter itemDOFilter;


        public ActualComplaintsObservAdapter(Context context, ArrayList<ActualObservationDO> objects, ActualObservationsListner listner) {

            // arrInstModelDO starts as the caller's own list object, so filter(String), which
            // clears and refills it in place, also changes the list the fragment passed in.
            arrInstModelDO = objects;
            mContext = context;
            // Snapshot of every item, so that filtering can restore the full list after a narrower
            // search.
            bufferlist.addAll(objects);
            filterListner = listner;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public class ViewHolder {
            TextView tvItemName;
            ImageView ivSelect;
        }


        @Override
        public int getCount() {
            return arrInstModelDO.size();
        }

        @Override
        public Object getItem(int position) {
            return arrInstModelDO.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses recycled rows and caches their child views in the tag, avoiding findViewById
            // on every scroll.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_itemsearch, parent, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.tvItemName = (TextView) convertView.findViewById(R.id.tvItemName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {

                // Insert Data to views.

                holder.tvItemName.setText(arrInstModelDO.get(position).Observation);
                holder.ivSelect.setVisibility(View.VISIBLE);
                // The check icon mirrors isSelect, which the popup's click handler sets.
                if(arrInstModelDO.get(position).isSelect){
                    holder.ivSelect.setImageResource(R.mipmap.check);
                }else {
                    holder.ivSelect.setImageResource(R.mipmap.uncheck);
                }

            } catch (Exception e) {

            }

            return convertView;
        }

        // Filter Class
        public void filter(String charText) {
            // Filters in place with a case-insensitive substring match on Observation; an empty
            // text restores every item. For example, "oil" keeps an item named "Oil leak".
            charText = charText.toLowerCase();
            arrInstModelDO.clear();

            if (charText.length() == 0) {
                arrInstModelDO.addAll(bufferlist);
            } else {
                for (ActualObservationDO wp : bufferlist) {
                    if (wp.Observation.toLowerCase(Locale.getDefault()).contains(charText)) {
                        arrInstModelDO.add(wp);
                    }
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Creates the Filter on first use and reuses that same instance afterwards.
         */
        @Override
        public Filter getFilter() {
            if (itemDOFilter == null) {
                itemDOFilter = new ItemDOFilter();
            }

            return itemDOFilter;
        }


        /**
         * performFiltering builds a new matching list, or returns bufferlist itself for an empty
         * constraint; publishResults then replaces the displayed list with it.
         */
        private class ItemDOFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults filterResults = new FilterResults();
                // A null or empty constraint skips matching and returns every buffered item.
                if (constraint != null && constraint.length() > 0) {
                    ArrayList<ActualObservationDO> filterList = new ArrayList<>();
                    for (ActualObservationDO stock : bufferlist) {
                        if (stock.Observation.toLowerCase().contains(constraint.toString().toLowerCase())) {
                            filterList.add(stock);
                        }
                    }
                    filterResults.count = filterList.size();
                    filterResults.values = filterList;
                } else {
                    filterResults.count = bufferlist.size();
                    filterResults.values = bufferlist;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // From here on the adapter shows the filter's list instead of the caller's list
                // object.
                arrInstModelDO = (ArrayList<ActualObservationDO>) results.values;
                // The listener clears its own list and then copies from this one, so it must never
                // receive its own list; here it always gets a filter list or bufferlist.
                filterListner.UpdateActualObservArray(arrInstModelDO, "");
                notifyDataSetChanged();
            }
        }
    }


    /**
     * Adapter for the actual complaint popup. It matches the ActualComplaint text and reports
     * results through UpdateActualArray, following the same display and buffer rules as the
     * observation adapter.
     */
    class ActualComplaintsAdapter extends BaseAdapter implements Filterable {

        private ArrayList<ActualComplaintDO> arrInstModelDO, bufferlist = new ArrayList<>();
        private Context mContext;
        private LayoutInflater inflater;
        private ViewHolder holder;
        private ActualComplaintsListner filterListner;
        private ItemDOFilter itemDOFilter;


        public ActualComplaintsAdapter(Context context, ArrayList<ActualComplaintDO> objects, ActualComplaintsListner listner) {

            // Shares the caller's list object until the first filter result replaces it.
            arrInstModelDO = objects;
            mContext = context;
            bufferlist.addAll(objects);
            filterListner = listner;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public class ViewHolder {
            TextView tvItemName;

            ImageView ivSelect;

        }


        @Override
        public int getCount() {
            return arrInstModelDO.size();
        }

        @Override
        public Object getItem(int position) {
            return arrInstModelDO.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_itemsearch, parent, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.tvItemName = (TextView) convertView.findViewById(R.id.tvItemName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {

                // Insert Data to views.

                holder.tvItemName.setText(arrInstModelDO.get(position).ActualComplaint);
                holder.ivSelect.setVisibility(View.VISIBLE);
                // The check icon follows isSelect, which is kept to a single row by the popup's
                // click handler.
                if(arrInstModelDO.get(position).isSelect){
                    holder.ivSelect.setImageResource(R.mipmap.check);
                }else {
                    holder.ivSelect.setImageResource(R.mipmap.uncheck);
                }

            } catch (Exception e) {

            }

            return convertView;
        }

        // Filter Class
        public void filter(String charText) {
            // In-place case-insensitive substring filter on ActualComplaint; an empty text
            // restores all buffered items.
            charText = charText.toLowerCase();
            arrInstModelDO.clear();

            if (charText.length() == 0) {
                arrInstModelDO.addAll(bufferlist);
            } else {
                for (ActualComplaintDO wp : bufferlist) {
                    if (wp.ActualComplaint.toLowerCase(Locale.getDefault()).contains(charText)) {
                        arrInstModelDO.add(wp);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public Filter getFilter() {
            if (itemDOFilter == null) {
                itemDOFilter = new ItemDOFilter();
            }

            return itemDOFilter;
        }


        private class ItemDOFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults filterResults = new FilterResults();
                // An empty constraint returns bufferlist itself rather than a copy.
                if (constraint != null && constraint.length() > 0) {
                    ArrayList<ActualComplaintDO> filterList = new ArrayList<>();
                    for (ActualComplaintDO stock : bufferlist) {
                        if (stock.ActualComplaint.toLowerCase().contains(constraint.toString().toLowerCase())) {
                            filterList.add(stock);
                        }
                    }
                    filterResults.count = filterList.size();
                    filterResults.values = filterList;
                } else {
                    filterResults.count = bufferlist.size();
                    filterResults.values = bufferlist;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                arrInstModelDO = (ArrayList<ActualComplaintDO>) results.values;
                // Passes the result to the fragment, which copies it into arrActualComplaintDOs.
                filterListner.UpdateActualArray(arrInstModelDO, "");
                notifyDataSetChanged();
            }
        }
    }


    /**
     * Adapter for the customer complaint popup. It matches ItemName and reports results through
     * UpdateArray, with one check icon per row driven by isSelect.
     */
    class ItemsMultiSelectionCommentsAdapter extends BaseAdapter implements Filterable {

        private ArrayList<ItemDO> arrInstModelDO, bufferlist = new ArrayList<>();
        private Context mContext;
        private LayoutInflater inflater;
        private ViewHolder holder;
        private ItemDOFilterListner filterListner;
        private ItemDOFilter itemDOFilter;


        public ItemsMultiSelectionCommentsAdapter(Context context, ArrayList<ItemDO> objects, ItemDOFilterListner listner) {

            // Shares the caller's list object, which is arrCustomerComplaints when opened from
            // onClick, until filtering replaces it.
            arrInstModelDO = objects;
            mContext = context;
            bufferlist.addAll(objects);
            filterListner = listner;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public class ViewHolder {
            TextView tvItemName;

            ImageView ivSelect;

        }


        @Override
        public int getCount() {
            return arrInstModelDO.size();
        }

        @Override
        public Object getItem(int position) {
            return arrInstModelDO.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_itemsearch, parent, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.tvItemName = (TextView) convertView.findViewById(R.id.tvItemName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {

                holder.tvItemName.setText(arrInstModelDO.get(position).ItemName);
                holder.ivSelect.setVisibility(View.VISIBLE);
                // Several rows can show as checked here, because matchId marks every id stored on
                // an edited row.
                if(arrInstModelDO.get(position).isSelect){
                    holder.ivSelect.setImageResource(R.mipmap.check);
                }else {
                    holder.ivSelect.setImageResource(R.mipmap.uncheck);
                }

            } catch (Exception e) {

            }

            return convertView;
        }

        // Filter Class
        public void filter(String charText) {
            // In-place case-insensitive substring filter on ItemName; an empty text restores all
            // buffered items.
            charText = charText.toLowerCase();
            arrInstModelDO.clear();

            if (charText.length() == 0) {
                arrInstModelDO.addAll(bufferlist);
            } else {
                for (ItemDO wp : bufferlist) {
                    if (wp.ItemName.toLowerCase(Locale.getDefault()).contains(charText)) {
                        arrInstModelDO.add(wp);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public Filter getFilter() {
            if (itemDOFilter == null) {
                itemDOFilter = new ItemDOFilter();
            }

            return itemDOFilter;
        }


        private class ItemDOFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults filterResults = new FilterResults();
                // A null or empty constraint returns every buffered item.
                if (constraint != null && constraint.length() > 0) {
                    ArrayList<ItemDO> filterList = new ArrayList<>();
                    for (ItemDO stock : bufferlist) {
                        if (stock.ItemName.toLowerCase().contains(constraint.toString().toLowerCase())) {
                            filterList.add(stock);
                        }
                    }
                    filterResults.count = filterList.size();
                    filterResults.values = filterList;
                } else {
                    filterResults.count = bufferlist.size();
                    filterResults.values = bufferlist;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                arrInstModelDO = (ArrayList<ItemDO>) results.values;
                // The fragment copies this result into arrItemDos.
                filterListner.UpdateArray(arrInstModelDO, "");
                notifyDataSetChanged();
            }
        }
    }


    /**
     * Replaces the contents of arrItemDos with the filtered list, keeping the field's own list
     * object.
     */
    @Override
    public void UpdateArray(ArrayList<ItemDO> arrItemDOs, String from) {
        arrItemDos.clear();
        arrItemDos.addAll(arrItemDOs);
    }

    /**
     * Replaces the contents of arrActualComplaintDOs, so the next actual complaint popup opens
     * with the filtered subset.
     */
    @Override
    public void UpdateActualArray(ArrayList<ActualComplaintDO> arrItemDOs, String from) {
        arrActualComplaintDOs.clear();
        arrActualComplaintDOs.addAll(arrItemDOs);
    }

    /**
     * Replaces the contents of arrObservationDOs, so the next observation popup opens with the
     * filtered subset.
     */
    @Override
    public void UpdateActualObservArray(ArrayList<ActualObservationDO> arrItemDOs, String from) {
        arrObservationDOs.clear();
        arrObservationDOs.addAll(arrItemDOs);
    }



    /**
     * Binds each complaint row and hosts its delete and edit actions. It holds the fragment's
     * arrComplaints object, so removing a row here changes the fragment's list directly.
     */
    class JobCardsComplaintsAdapter extends BaseAdapter {
        private ArrayList<ComplaintDo> arrComplaints;
        private Context mContext;
        private LayoutInflater inflater;
        private ViewHolder holder;
        private String mFrom;

        public JobCardsComplaintsAdapter(Context context, ArrayList<ComplaintDo> objects, String from) {
            arrComplaints = objects;
            mContext = context;
            mFrom = from;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        class ViewHolder {

            LinearLayout llPhotos;
            ImageView ivPhoto,ivDelete,ivEdit;
            HorizontalScrollView horizontal_scroll;
            TextView tvCusComplaintDes,tvAutualComplaint,tvObservation;
        }


        @Override
        public int getCount() {
            return arrComplaints.size();
        }

        @Override
        public Object getItem(int position) {
            return arrComplaints.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.jobcard_close_complaints_cell,
                        parent, false);
                holder = new ViewHolder();
                holder.tvCusComplaintDes = (TextView) convertView.findViewById(R.id.tvCusComplaintDes);
                holder.tvAutualComplaint = (TextView) convertView.findViewById(R.id.tvAutualComplaint);
                holder.tvObservation = (TextView) convertView.findViewById(R.id.tvObservation);
                holder.ivPhoto = (ImageView) convertView.findViewById(R.id.ivPhoto);
                holder.ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);
                holder.ivEdit = (ImageView) convertView.findViewById(R.id.ivEdit);
                holder.llPhotos = (LinearLayout) convertView.findViewById(R.id.llPhotos);
                holder.horizontal_scroll = (HorizontalScrollView) convertView.findViewById(R.id.horizontal_scroll);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            // The photo strip is hidden on every row; thumbnails are never bound here.
            holder.horizontal_scroll.setVisibility(View.GONE);

            try {

                // Insert Data to views.
                holder.tvCusComplaintDes.setText(""+arrComplaints.get(position).CustomerComplaintDescription);
                // Prefixing "" turns a null description into the text "null" instead of throwing.
                holder.tvAutualComplaint.setText(""+arrComplaints.get(position).ActualComplaintDescription);
                holder.tvObservation.setText(""+arrComplaints.get(position).ObservationDescription);



            } catch (Exception e) {
                e.printStackTrace();
            }

            // The icon is hidden first because recycled rows keep their previous visibility.
            holder.ivDelete.setVisibility(View.GONE);

            // Only rows with Id 0, which are not yet saved on the server, can be deleted here.
            if(arrComplaints.get(position).Id==0){
                holder.ivDelete.setVisibility(View.VISIBLE);
            }

            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Asks for confirmation; the removal happens in the dialog's OK handler.
                    showConfirmDialog(mContext,getResources().getString(R.string.text_Alert),
                            "Do you want to delete the complaint",
                            getResources().getString(R.string.text_Yes),
                            getResources().getString(R.string.text_No),position);

                }
            });

            holder.ivEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Turns the form into edit mode. Group and customer complaint can no longer be
                    // changed, so their pickers are hidden and the top bar shows them as read-only
                    // labels.
                    isEdit = true;
                    rlComplaints.setVisibility(View.GONE);
                    lvComplaints.setVisibility(View.GONE);
                    llAddComplaint.setVisibility(View.VISIBLE);
                    ivAddComplaint.setVisibility(View.GONE);
                    llComplaintsTitle.setVisibility(View.GONE);
                    tvCancel.setVisibility(View.VISIBLE);
                    llTopBar.setVisibility(View.VISIBLE);
                    llAddComplaintCode.setVisibility(View.GONE);
                    llAddCustomerComplaint.setVisibility(View.GONE);

                    // Actual Complaint

                    if(arrComplaints.get(position).ActualComplaintIds.equalsIgnoreCase("")){
                        // With no stored actual complaint, the observation list is emptied so the
                        // observation popup stays closed.
                        selectedActualComplaintDO = null;
                        arrObservationDOs = new ArrayList<>();
                        tvActualComplaint.setText("");
                    } else {
                        // Rebuilds the selection from the stored id string and description only.
                        // StringUtils.getInt converts the id, for example "42" to 42, so saving
                        // again writes back the same id.
                        selectedActualComplaintDO = new ActualComplaintDO();
                        selectedActualComplaintDO.Id = StringUtils.getInt(arrComplaints.get(position).ActualComplaintIds);
                        selectedActualComplaintDO.ActualComplaint = arrComplaints.get(position).ActualComplaintDescription;
                        tvActualComplaint.setText(arrComplaints.get(position).ActualComplaintDescription);
                        // Loads the observations of the stored actual complaint so that the
                        // observation picker works right away.
                        arrObservationDOs = new SalesManagerDA().getActualObservationComplaints(arrComplaints.get(position).ActualComplaintIds);
                    }


                    // Observation
                    if(arrComplaints.get(position).ObservationIds.equalsIgnoreCase("")){
                        selectedActualObservationDO = null;
                        tvActualObservations.setText("");
                    } else {
                        selectedActualObservationDO = new ActualObservationDO();
                        // The stored observation id becomes the current selection, so saving
                        // without changes keeps it.
                        selectedActualObservationDO.Id = StringUtils.getInt(arrComplaints.get(position).ObservationIds);
                        selectedActualObservationDO.Observation = arrComplaints.get(position).ObservationDescription;
                        tvActualObservations.setText(arrComplaints.get(position).ObservationDescription);
                    }

                    // Empty remarks clear the field, so no text is left over from an earlier form.
                    if(arrComplaints.get(position).Remarks.equalsIgnoreCase("")){
                        etComplaintsRemarks.setText("");
                    } else {
                        etComplaintsRemarks.setText(arrComplaints.get(position).Remarks);
                    }

                    // The save text routes the next tvNext tap to the edit branch, because isEdit
                    // is now true.
                    tvNext.setText(getResources().getString(R.string.text_save));
                    mComplaintGroupcode = arrComplaints.get(position).ComplaintGroupId;
                    tvCusComplaintDes.setText(arrComplaints.get(position).CustomerComplaintDescription);
                    tvComplaintCode.setText(arrComplaints.get(position).ComplaintGroupDescription);
                    isRepeat = arrComplaints.get(position).IsRepeat;
                    mCustomerComplaintIds = arrComplaints.get(position).CustomerComplaintIds;
                    mCusComplaint = arrComplaints.get(position).CusUserComplaint;
                    // Keeping the row's Id lets the edit branch build its replacement with the
                    // same Id.
                    mCusJobCardComplaintId = arrComplaints.get(position).Id;
                    // The row's image entries are copied into the form list; the save path copies
                    // them back into the new row.
                    arrComplaintImgPaths.clear();
                    arrComplaintImgPaths.addAll(arrComplaints.get(position).arrImgPaths);

                    // Get Customer Complaints By Group
                    arrCustomerComplaints = new SalesManagerDA().getCustomerComplaints(mComplaintGroupcode);
                    // Reloads the pick lists for the stored group so the actual complaint popup
                    // works while editing. arrObservationDOs is reloaded above from the stored
                    // actual complaint.
                    arrActualComplaintDOs = new SalesManagerDA().getActualComplaints(""+mComplaintGroupcode);

                    // Mark the previously chosen customer complaints as selected

                    if(arrCustomerComplaints.size()>0 && mCustomerComplaintIds.length()>0){
                        // Splits the stored comma-separated ids and flags each match. For example,
                        // "12,15" calls matchId(12) and matchId(15), checking both rows in the
                        // customer complaint list.
                        String[] cusIdsArray = mCustomerComplaintIds.split(",");
                        for(int i=0; i<cusIdsArray.length; i++){
                            matchId(StringUtils.getInt(cusIdsArray[i]));
                        }
                    }



                    // Sets the radio icon to match the stored repeat flag.
                    if(isRepeat){
                        ivReapeatComplaint.setImageResource(R.mipmap.ic_radio_button_on);
                    } else {
                        ivReapeatComplaint.setImageResource(R.mipmap.ic_radio_button_off);
                    }


                    // The row leaves the list while it is edited. Save appends a rebuilt copy and
                    // Cancel appends this saved instance, so in both cases it returns at the end.
                    tempComplaintDo = arrComplaints.get(position);
                    arrComplaints.remove(position);



                }
            });

            return convertView;
        }

        /**
         * Confirmation dialog that can be closed only with its buttons. A button whose label is
         * empty is hidden.
         */
        private void showConfirmDialog(Context ctx, String title, String message, String OKStr, String CANCELStr,final int position) {
            final Dialog dialog = new Dialog(ctx);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(dialog.getWindow().getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(params);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
            tvTitle.setText(title);
            TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
            tvDesc.setText(message);
            TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
            TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);
            if (!OKStr.equalsIgnoreCase("")) {
                tvOk.setVisibility(View.VISIBLE);
                tvOk.setText(OKStr);
            } else {
                tvOk.setVisibility(View.GONE);
            }
            if (!CANCELStr.equalsIgnoreCase("")) {
                tvCancel.setVisibility(View.VISIBLE);
                tvCancel.setText(CANCELStr);
            } else {
                tvCancel.setVisibility(View.GONE);
            }
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the row at the position captured when it was bound and refreshes the
                    // list; when none remain, the empty-state text appears.
                    dialog.dismiss();
                    arrComplaints.remove(position);
                    notifyDataSetChanged();
                    if(arrComplaints.size()==0){
                        rlComplaints.setVisibility(View.VISIBLE);
                        lvComplaints.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

    }


    /**
     * Flags every customer complaint whose ItemID equals id, so duplicate entries are all flagged,
     * and returns whether any matched. Flags are only ever set here, never cleared.
     */
    private boolean matchId(int id) {
        boolean isFound = false;
        for(int i = 0;i<arrCustomerComplaints.size(); i++) {
            if(arrCustomerComplaints.get(i).ItemID==id){
                arrCustomerComplaints.get(i).isSelect = true;
                isFound = true;


            }
        }

        return isFound;
    }

    /**
     * Checks the four picker labels in order (group, customer complaint, actual complaint,
     * observation) and shows an alert for the first empty one. It is called only from the add
     * branch of tvNext.
     */
    private boolean validations() {
        if(tvAddComplaintCode.length()==0){
            ((ServiceJobCard_JobCardActivity)getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please select Complaint Group", getString(R.string.OK), "", "");
            return false;
        }
        else if(tvAddCustomerComplaint.length()==0){
            ((ServiceJobCard_JobCardActivity)getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please select Customer Complaint", getString(R.string.OK), "", "");
            return false;
        }
        else if(tvActualComplaint.length()==0){
            ((ServiceJobCard_JobCardActivity)getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please select Actual Complaint for Customer Complaint", getString(R.string.OK), "", "");
            return false;
        }
        else if(tvActualObservations.length()==0){
            ((ServiceJobCard_JobCardActivity)getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please select Observation for Customer Complaint", getString(R.string.OK), "", "");
            return false;
        }

        return true;
    }
}
