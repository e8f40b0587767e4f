/*
 * Collects the customer complaints for the first stage of a service job card and hands them back
 * to the host activity. On creation it loads complaint groups from SalesManagerDA on a background
 * thread and copies any complaints already on the host's tractorDo into arrComplaints, which the
 * list adapter shares. The add/edit form is the same screen with the list hidden: the group picker
 * loads that group's complaint items, the multi-select dialog turns the chosen items plus optional
 * free text into a display string and a comma-separated id string, and the camera adds up to two
 * photos. Pressing add or save splits that selection into one ComplaintDo per item after duplicate
 * checks. Editing takes the entry out of the list and keeps it in tempComplaintDo and
 * tempComplaintDoPos so that cancel can put it back, and Next copies the list plus
 * arrMecComplaints to tractorDo and moves the view pager forward.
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
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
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

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.ServiceJobCardStage1Activity;
import com.velmera.swaraj.cdms.adapters.ItemsSearchAdapter;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.listners.ItemDOFilterListner;
import com.velmera.swaraj.cdms.objects.ComplaintDo;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * This class is used to track the complaint details of the customer in service module job card.
 */

public class ServiceJobCard_Stage1_ComplaintsFragment extends Fragment implements OnClickListener, ItemDOFilterListner {

    private ListView lvComplaints;
    private ImageView ivAddComplaint, ivReapeatComplaint, ivPhoto;
    private LinearLayout llAddComplaint, llComplaintCode, llCustomerComplaint, llPhotos;
    private LinearLayout llRepeatComplaint;
    public LayoutInflater mInflater;
    private TextView tvComplaintCode, tvCustomerComplaint, tvNext, tvNoData,
            tvCancel;
    private RelativeLayout rlComplaints;
    private TextView tvAddComplaint, tvComplaintsTitle, tvRepeatComplaint;
    private JobCardsComplaintsAdapter adapter;
    /**
     * Request code passed to startActivityForResult for the camera intent; onActivityResult only
     * handles results that carry it.
     */
    private static final int REQUEST_CAMERA = 101;
    /**
     * Complaints shown in the list. Each JobCardsComplaintsAdapter is built over this same
     * ArrayList object, so the adds, removes and reinserts done here act on the rows the adapter
     * reads.
     */
    private ArrayList<ComplaintDo> arrComplaints = new ArrayList<>();
    /**
     * Consulted by the duplicate checks when a complaint is added, and appended after
     * arrComplaints when Next copies the complaints to the host.
     */
    private ArrayList<ComplaintDo> arrMecComplaints = new ArrayList<>();
    /**
     * Receives a copy of the latest filtered item list each time a search adapter's filter calls
     * UpdateArray.
     */
    private ArrayList<ItemDO> arrItemDos = new ArrayList<>();
    /**
     * ItemID of the complaint group chosen in the form; 0 after a reset means no group is chosen
     * yet.
     */
    private int mComplaintGroupcode = 0;
    /**
     * mCustomerComplaintIds holds the ItemIDs of the chosen complaint items joined by a bare
     * comma, for example "12,15", or is empty when only free text was entered; mCusComplaint holds
     * that free text.
     */
    private String mCustomerComplaintIds = "", mCusComplaint = "";
    /**
     * isRepeat mirrors the repeat radio image; isEdit is true only while the form is editing an
     * entry taken out of the list, and decides whether cancel puts it back.
     */
    private boolean isRepeat = false, isEdit = false;
    /**
     * selectedImagePath is the file handed to the camera. It is also stored in preferences, and
     * capturedImageFilePath is read back from there when the result arrives.
     */
    private String selectedImagePath = "", capturedImageFilePath = "";
    private Preferences preferences;
    /**
     * Filled by the background load in onCreateView. It stays null until that load finishes, so an
     * early tap on the group field shows the "no complaint groups" alert.
     */
    private ArrayList<ItemDO> arrComplaintGroups;
    /**
     * Photos attached to the complaint in the form. The camera button is hidden once two are
     * present, and the list is copied into the ComplaintDo when the complaint is added.
     */
    private ArrayList<DistrictsDO> arrComplaintImgPaths;
    /**
     * Complaint items of the chosen group, reloaded when a group is picked and when an edit
     * starts. It is null until one of those happens, and the multi-select dialog keeps each item's
     * selection in its isSelect flag.
     */
    private ArrayList<ItemDO> arrCustomerComplaints;
    /**
     * Entry being edited, already removed from arrComplaints. Its Id and observation data carry
     * over to the rebuilt entry on save, and cancel reinserts it at tempComplaintDoPos (-1 when
     * nothing was taken out).
     */
    private ComplaintDo tempComplaintDo;
    private int tempComplaintDoPos = -1;


    /**
     * Inflates the screen, binds every view, starts the background load and registers this
     * fragment as the click listener for all interactive views, so all taps go through onClick's
     * switch on view id.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.service_fragment_jobcard_complaint, container, false);

        lvComplaints = (ListView) view.findViewById(R.id.lvComplaints);
        ivAddComplaint = (ImageView) view.findViewById(R.id.ivAddComplaint);
        ivReapeatComplaint = (ImageView) view.findViewById(R.id.ivReapeatComplaint);
        ivPhoto = (ImageView) view.findViewById(R.id.ivPhoto);
        llAddComplaint = (LinearLayout) view.findViewById(R.id.llAddComplaint);
        llComplaintCode = (LinearLayout) view.findViewById(R.id.llComplaintCode);
        llCustomerComplaint = (LinearLayout) view.findViewById(R.id.llCustomerComplaint);
        llPhotos = (LinearLayout) view.findViewById(R.id.llPhotos);
        llRepeatComplaint = (LinearLayout) view.findViewById(R.id.llRepeatComplaint);
        tvComplaintCode = (TextView) view.findViewById(R.id.tvComplaintCode);
        tvCustomerComplaint = (TextView) view.findViewById(R.id.tvCustomerComplaint);
        tvNext = (TextView) view.findViewById(R.id.tvNext);
        tvNoData = (TextView) view.findViewById(R.id.tvNoData);
        tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        rlComplaints = (RelativeLayout) view.findViewById(R.id.rlComplaints);
        tvAddComplaint = (TextView) view.findViewById(R.id.tvAddComplaint);
        tvComplaintsTitle = (TextView) view.findViewById(R.id.tvComplaintsTitle);
        tvRepeatComplaint = (TextView) view.findViewById(R.id.tvRepeatComplaint);
        // Preferences is used to carry the camera file path across the camera round trip and to
        // read the dealer, company and user ids sent with deletions.
        preferences = new Preferences(getActivity());
        arrComplaintImgPaths = new ArrayList<>();

        // Kept in a field because the photo thumbnail builders inflate listitem_photos with it
        // outside this method.
        mInflater = getActivity().getLayoutInflater();

        // The database read for complaint groups runs off the main thread; list and visibility
        // changes are then posted back to the UI thread through runOnUiThread, because views may
        // only be touched there.
        new Thread(new Runnable() {

            @Override
            public void run() {
                arrComplaintGroups = new SalesManagerDA().getAllComplaintsByGroups();
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Seeds the local list from the host activity's job card. The host list
                        // may be null or empty on a fresh card, and the items are copied one by
                        // one, so later removals here leave the host list as it was until Next
                        // replaces it.
                        if (((ServiceJobCardStage1Activity) getActivity()).tractorDo.arrComplaints != null && ((ServiceJobCardStage1Activity) getActivity()).tractorDo.arrComplaints.size() > 0) {
                            for (int i = 0; i < ((ServiceJobCardStage1Activity) getActivity()).tractorDo.arrComplaints.size(); i++) {
                                arrComplaints.add(((ServiceJobCardStage1Activity) getActivity()).tractorDo.arrComplaints.get(i));
                            }

                        }

                        // With complaints the list shows and the no-data text hides; with none
                        // only the no-data text shows. The complaints container is visible in both
                        // cases.
                        if (arrComplaints != null && arrComplaints.size() > 0) {
                            rlComplaints.setVisibility(View.VISIBLE);
                            lvComplaints.setVisibility(View.VISIBLE);
                            tvNoData.setVisibility(View.GONE);
                            adapter = new JobCardsComplaintsAdapter(getActivity(), arrComplaints, "stage1");
                            lvComplaints.setAdapter(adapter);
                        } else {
                            rlComplaints.setVisibility(View.VISIBLE);
                            lvComplaints.setVisibility(View.GONE);
                            tvNoData.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

        }).start();

        ivAddComplaint.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        llComplaintCode.setOnClickListener(this);
        llCustomerComplaint.setOnClickListener(this);
        llRepeatComplaint.setOnClickListener(this);
        tvRepeatComplaint.setOnClickListener(this);
        ivPhoto.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvAddComplaint.setOnClickListener(this);
        return view;
    }

    /**
     * Dispatches every tap registered in onCreateView by view id. Most cases switch between the
     * list mode (list, add icon, Next) and the form mode (form, Cancel, Add or Save), so the two
     * sets of visibilities must stay mirrored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivAddComplaint:

                // Opens an empty form for a new complaint: list and Next hidden, form with Cancel
                // and Add shown, and the title and button set to the add-complaint text.
                rlComplaints.setVisibility(View.GONE);
                lvComplaints.setVisibility(View.GONE);
                llAddComplaint.setVisibility(View.VISIBLE);
                ivAddComplaint.setVisibility(View.GONE);
                tvCancel.setVisibility(View.VISIBLE);
                tvAddComplaint.setVisibility(View.VISIBLE);
                tvNext.setVisibility(View.GONE);
                tvAddComplaint.setText(getResources().getString(R.string.text_addcomplaint));
                tvComplaintsTitle.setText(getResources().getString(R.string.text_addcomplaint));
                ivReapeatComplaint.setImageResource(R.mipmap.ic_radio_button_off);
                // Reset Fields
                mComplaintGroupcode = 0;
                tvCustomerComplaint.setText("");
                tvComplaintCode.setText("");
                isRepeat = false;
                mCustomerComplaintIds = "";
                arrComplaintImgPaths.clear();
                ivPhoto.setVisibility(View.VISIBLE);
                llPhotos.removeAllViews();
                isEdit = false;
                mCusComplaint = "";
                // Clearing the edit state means a new complaint cannot inherit the Id or
                // observations of an entry edited earlier, and cancel will not reinsert anything.
                tempComplaintDo = null;
                tempComplaintDoPos = -1;
                break;
            case R.id.ivPhoto:
                // Creates the file the camera writes to. When no file can be made the tap does
                // nothing.
                File imageFile = FileUtils
                        .getOutputImageFile("SwarajPics");
                if (imageFile != null) {
                    selectedImagePath = imageFile.getAbsolutePath();
                    // The file is exposed through FileProvider under the authority "<package
                    // name>.provider" and passed as EXTRA_OUTPUT, so the camera app saves the
                    // full-size photo into that file instead of returning a thumbnail.
                    Uri capturedImageUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", imageFile);
                    Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, capturedImageUri);
                    intent.putExtra("fileName", imageFile.getName());
                    intent.putExtra("filePath", imageFile.getAbsolutePath());
                    startActivityForResult(intent, REQUEST_CAMERA);
                    // onActivityResult reads the path from this preference rather than from
                    // selectedImagePath.
                    preferences.saveStringInPreference(Preferences.PATH, selectedImagePath);
                }
                break;
            case R.id.llComplaintCode:
                // The group picker opens only after the background load has produced a non-empty
                // list; otherwise an alert is shown.
                if (arrComplaintGroups != null && arrComplaintGroups.size() > 0) {
                    showComplaintCodePopup(arrComplaintGroups);
                } else {
                    ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), "There is no complaint groups", getResources().getString(R.string.text_Ok), "", "");
                }
                break;
            case R.id.llCustomerComplaint:

                // Items are loaded per group, so the customer-complaint picker needs a group
                // chosen first. If the group has no items the tap does nothing.
                if (tvComplaintCode.length() > 0) {
                    if (arrCustomerComplaints.size() > 0)

                        showCusComplaintPopup(arrCustomerComplaints);
                } else {
                    ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), "Please select complaint group code", getResources().getString(R.string.text_Ok), "", "");
                }
                break;

            // The label and the row both toggle the same flag, and the radio image is swapped to
            // match it.
            case R.id.tvRepeatComplaint:
            case R.id.llRepeatComplaint:
                if (isRepeat) {
                    ivReapeatComplaint.setImageResource(R.mipmap.ic_radio_button_off);
                    isRepeat = false;
                } else {
                    ivReapeatComplaint.setImageResource(R.mipmap.ic_radio_button_on);
                    isRepeat = true;
                }
                break;

            // Adds a new complaint or saves an edited one, since both use the same button. The
            // entry being edited was already removed from arrComplaints, so it cannot count as a
            // duplicate of itself.
            case R.id.tvAddComplaint:


                if (validations()) {
                    boolean addNew = true;
                    boolean isDuplicate = false;
                    // Duplicate checks run only when the list already holds complaints. A comma in
                    // the displayed text means either several items were chosen or items plus free
                    // text were entered; a single item, or free text alone, goes to the else
                    // branch.
                    if (arrComplaints != null && arrComplaints.size() > 0) {


                        // Multi-part selection: any chosen id equal to an existing entry's whole
                        // id string (case-insensitive, any group) blocks the add. For example, an
                        // existing entry with ids "12" blocks a new selection "12,15".
                        if (tvCustomerComplaint.getText().toString().contains(",")) {
                            int mGroupId = 0;
                            String[] iDs = mCustomerComplaintIds.split(",");
                            for (int i = 0; i < iDs.length; i++) {
                                for (int j = 0; j < arrComplaints.size(); j++) {
                                    if (j < arrComplaints.size() && arrComplaints.get(j).CustomerComplaintIds.equalsIgnoreCase(iDs[i])) {
                                        addNew = false;
                                    }
                                }
                            }

                            // Counts existing free-text entries (empty id) in the same group; the
                            // add is blocked only once the count passes 1.
                            for (int i = 0; i < arrComplaints.size(); i++) {
                                if (arrComplaints.get(i).CustomerComplaintIds.equalsIgnoreCase("") && arrComplaints.get(i).ComplaintGroupId == mComplaintGroupcode) {
                                    mGroupId++;
                                }
                                if (mGroupId > 1) {
                                    addNew = false;
                                }
                            }

                            // Mechanic observations are counted only if no local free-text entry
                            // matched. A block found here sets isDuplicate so that the
                            // mechanic-specific message is shown.
                            if (arrMecComplaints != null && arrMecComplaints.size() > 0 && mGroupId == 0) {
                                for (int i = 0; i < arrMecComplaints.size(); i++) {
                                    if (arrMecComplaints.get(i).CustomerComplaintIds.equalsIgnoreCase("") && arrMecComplaints.get(i).ComplaintGroupId == mComplaintGroupcode) {
                                        mGroupId++;
                                    }
                                    if (mGroupId > 1) {
                                        addNew = false;
                                        isDuplicate = true;
                                    }
                                }
                            }

                        } else {
                            // Single part: blocked when an entry has the same id string and the
                            // same group. Two free-text-only entries in one group both have an
                            // empty id, so the second is refused.
                            for (int i = 0; i < arrComplaints.size(); i++) {
                                if (arrComplaints.get(i).CustomerComplaintIds.equalsIgnoreCase(mCustomerComplaintIds) && arrComplaints.get(i).ComplaintGroupId == mComplaintGroupcode) {
                                    addNew = false;
                                }
                            }
                            // The same match against a mechanic observation also sets isDuplicate,
                            // which switches the alert text.
                            if (arrMecComplaints != null && arrMecComplaints.size() > 0) {
                                for (int i = 0; i < arrMecComplaints.size(); i++) {
                                    if (arrMecComplaints.get(i).CustomerComplaintIds.equalsIgnoreCase(mCustomerComplaintIds) && arrMecComplaints.get(i).ComplaintGroupId == mComplaintGroupcode) {
                                        addNew = false;
                                        isDuplicate = true;
                                    }
                                }
                            }

                        }
                    }

                    // Reaching this point means no duplicate was found. isEdit is cleared so a
                    // later cancel will not reinsert the entry that this save replaces.
                    if (addNew) {
                        isEdit = false;
                        if (tvCustomerComplaint.getText().toString().contains(",")) {

                            // Splits the display text and the id string in step. For example,
                            // "Noise, Leak,oil drip" with ids "12,15" gives the pieces "Noise", "
                            // Leak" and "oil drip", so the pieces keep any leading space and the
                            // free-text piece has no id.
                            String mTempComplaints[] = tvCustomerComplaint.getText().toString().split(",");
                            String mTempCustomerComplaintIds[] = mCustomerComplaintIds.split(",");

                            for (int i = 0; i < mTempComplaints.length; i++) {
                                ComplaintDo complaintDo = new ComplaintDo();


                                // When editing, a piece whose text equals the old description
                                // (ignoring case) keeps the old entry's Id.
                                if (tempComplaintDo != null && tempComplaintDo.CustomerComplaintDescription.equalsIgnoreCase(mTempComplaints[i])) {
                                    complaintDo.Id = tempComplaintDo.Id;
                                }
                                // An edited entry with Id 0 whose first observation has an id
                                // takes that observation id as its own Id and copies the
                                // actual-complaint and observation fields. This runs for every
                                // piece, not only the matching one.
                                if (tempComplaintDo != null && tempComplaintDo.Id == 0 && tempComplaintDo.arrObservationsDOs != null && tempComplaintDo.arrObservationsDOs.size() > 0 && tempComplaintDo.arrObservationsDOs.get(0).JobCardComplaintObservationId != 0) {
                                    complaintDo.Id = tempComplaintDo.arrObservationsDOs.get(0).JobCardComplaintObservationId;
                                    complaintDo.ActualComplaintIds = "" + tempComplaintDo.arrObservationsDOs.get(0).ActComplaintId;
                                    complaintDo.ActualComplaintDescription = "" + tempComplaintDo.arrObservationsDOs.get(0).ActComplaint;
                                    complaintDo.ObservationIds = "" + tempComplaintDo.arrObservationsDOs.get(0).ObservationId;
                                    complaintDo.ObservationDescription = "" + tempComplaintDo.arrObservationsDOs.get(0).Observation;
                                    complaintDo.arrObservationsDOs.addAll(tempComplaintDo.arrObservationsDOs);
                                }

                                complaintDo.ComplaintGroupId = mComplaintGroupcode;
                                complaintDo.ComplaintGroupDescription = tvComplaintCode.getText().toString().trim();
                                complaintDo.CustomerComplaintDescription = mTempComplaints[i];
                                // Pieces past the end of the id array, such as trailing free text,
                                // get an empty id.
                                if (i < mTempCustomerComplaintIds.length) {
                                    complaintDo.CustomerComplaintIds = mTempCustomerComplaintIds[i];
                                } else {
                                    complaintDo.CustomerComplaintIds = "";
                                }
                                complaintDo.IsRepeat = isRepeat;
                                complaintDo.CusUserComplaint = mCusComplaint;
                                // All form photos go to the first piece only, so a multi-item
                                // complaint does not repeat its pictures on every entry.
                                if (i == 0) {
                                    for (int j = 0; j < arrComplaintImgPaths.size(); j++) {
                                        complaintDo.arrImgPaths.add(arrComplaintImgPaths.get(j));
                                    }
                                }

                                // A piece whose id and group already appear in the list, including
                                // pieces added earlier in this same loop, is skipped rather than
                                // added twice.
                                boolean isTrue = true;
                                for (int j = 0; j < arrComplaints.size(); j++) {
                                    if (arrComplaints.get(j).CustomerComplaintIds.equalsIgnoreCase(complaintDo.CustomerComplaintIds) && arrComplaints.get(j).ComplaintGroupId == complaintDo.ComplaintGroupId) {
                                        isTrue = false;
                                    }
                                }
                                if (isTrue) {
                                    arrComplaints.add(complaintDo);
                                }

                            }


                        } else {
                            // Single-part complaint: one entry carrying the edited entry's Id (if
                            // any), plus the observation fallback described above.
                            ComplaintDo complaintDo = new ComplaintDo();
                            complaintDo.ComplaintGroupId = mComplaintGroupcode;
                            if (tempComplaintDo != null)
                                complaintDo.Id = tempComplaintDo.Id;
                            if (tempComplaintDo != null && tempComplaintDo.Id == 0 && tempComplaintDo.arrObservationsDOs != null && tempComplaintDo.arrObservationsDOs.size() > 0 && tempComplaintDo.arrObservationsDOs.get(0).JobCardComplaintObservationId != 0) {
                                complaintDo.Id = tempComplaintDo.arrObservationsDOs.get(0).JobCardComplaintObservationId;
                                complaintDo.ActualComplaintIds = "" + tempComplaintDo.arrObservationsDOs.get(0).ActComplaintId;
                                complaintDo.ActualComplaintDescription = "" + tempComplaintDo.arrObservationsDOs.get(0).ActComplaint;
                                complaintDo.ObservationIds = "" + tempComplaintDo.arrObservationsDOs.get(0).ObservationId;
                                complaintDo.ObservationDescription = "" + tempComplaintDo.arrObservationsDOs.get(0).Observation;
                                complaintDo.arrObservationsDOs.addAll(tempComplaintDo.arrObservationsDOs);
                            }
                            complaintDo.ComplaintGroupDescription = tvComplaintCode.getText().toString().trim();
                            complaintDo.CustomerComplaintDescription = tvCustomerComplaint.getText().toString().trim();
                            complaintDo.CustomerComplaintIds = mCustomerComplaintIds;
                            complaintDo.IsRepeat = isRepeat;
                            complaintDo.CusUserComplaint = mCusComplaint;

                            // The photo entries are copied into the complaint's own list because
                            // arrComplaintImgPaths is cleared just below.
                            for (int j = 0; j < arrComplaintImgPaths.size(); j++) {
                                complaintDo.arrImgPaths.add(arrComplaintImgPaths.get(j));
                            }
                            arrComplaints.add(complaintDo);
                        }

                        // A new adapter is built over the same list so that every row rebinds with
                        // current positions.
                        if (arrComplaints != null && arrComplaints.size() > 0) {
                            rlComplaints.setVisibility(View.VISIBLE);
                            lvComplaints.setVisibility(View.VISIBLE);
                            tvNoData.setVisibility(View.GONE);
                            adapter = new JobCardsComplaintsAdapter(getActivity(), arrComplaints, "stage1");
                            lvComplaints.setAdapter(adapter);
                        } else {
                            rlComplaints.setVisibility(View.VISIBLE);
                            lvComplaints.setVisibility(View.GONE);
                            tvNoData.setVisibility(View.VISIBLE);
                        }
                        // Returns to list mode and resets the form, leaving it empty for the next
                        // add.
                        rlComplaints.setVisibility(View.VISIBLE);
                        lvComplaints.setVisibility(View.VISIBLE);
                        llAddComplaint.setVisibility(View.GONE);
                        ivAddComplaint.setVisibility(View.VISIBLE);
                        tvCancel.setVisibility(View.GONE);
                        tvAddComplaint.setVisibility(View.GONE);
                        tvNext.setVisibility(View.VISIBLE);
                        tvComplaintsTitle.setText(getResources().getString(R.string.text_customer_complaints));

                        // Reset Fields
                        mComplaintGroupcode = 0;
                        tvCustomerComplaint.setText("");
                        tvComplaintCode.setText("");
                        isRepeat = false;
                        mCusComplaint = "";
                        ivReapeatComplaint.setImageResource(R.mipmap.ic_radio_button_off);
                        mCustomerComplaintIds = "";
                        arrComplaintImgPaths.clear();
                        llPhotos.removeAllViews();
                    } else {
                        // The duplicate alert wording depends on whether the clash was with a
                        // mechanic observation.
                        if (isDuplicate) {
                            ((ServiceJobCardStage1Activity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Same Complaint added as Mechanic Observation, should not be repeat", getString(R.string.OK), "", "");
                        } else {
                            ((ServiceJobCardStage1Activity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Same Customer Complaint should not be repeat", getString(R.string.OK), "", "");
                        }
                    }
                }
                break;

            // Leaves the form without saving and restores list mode, discarding photos taken in
            // the form.
            case R.id.tvCancel:
                rlComplaints.setVisibility(View.VISIBLE);
                lvComplaints.setVisibility(View.VISIBLE);
                llAddComplaint.setVisibility(View.GONE);
                ivAddComplaint.setVisibility(View.VISIBLE);
                tvNext.setVisibility(View.VISIBLE);
                tvCancel.setVisibility(View.GONE);
                tvAddComplaint.setVisibility(View.GONE);
                tvComplaintsTitle.setText(getResources().getString(R.string.text_customer_complaints));
                arrComplaintImgPaths.clear();
                ivPhoto.setVisibility(View.VISIBLE);
                llPhotos.removeAllViews();

                // Put the complaint taken out for editing back at its place
                if (tempComplaintDo != null && tempComplaintDoPos != -1 && isEdit) {
                    // Putting the entry back at its old index restores the list order, because
                    // editing removed it from exactly that position.
                    arrComplaints.add(tempComplaintDoPos, tempComplaintDo);
                }

                break;

            case R.id.tvNext:
                // The return value is not used here; the method itself shows the alert or moves
                // the pager.
                isClickSuccessful();
                break;

            default:
                break;

        }
    }

    /**
     * Publishes the complaints to the host and advances one page. It returns false, with an alert,
     * when there are no local complaints, because at least one is required. The host list is
     * replaced with a new list holding the local complaints followed by the mechanic ones.
     */
    public boolean isClickSuccessful() {
        if (arrComplaints != null && arrComplaints.size() > 0) {
            ((ServiceJobCardStage1Activity) getActivity()).tractorDo.arrComplaints = new ArrayList<>();
            ((ServiceJobCardStage1Activity) getActivity()).tractorDo.arrComplaints.addAll(arrComplaints);

            if (arrMecComplaints != null && arrMecComplaints.size() > 0) {
                ((ServiceJobCardStage1Activity) getActivity()).tractorDo.arrComplaints.addAll(arrMecComplaints);
            }

            ((ServiceJobCardStage1Activity) getActivity()).viewPager.setCurrentItem(((ServiceJobCardStage1Activity) getActivity()).viewPager.getCurrentItem() + 1);
            return true;
        } else {
            ((ServiceJobCardStage1Activity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please add at least one complaint", getString(R.string.OK), "", "");
            return false;
        }
    }

    /**
     * Handles only successful camera results; a cancelled capture leaves the form unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                try {
                    Uri.parse(preferences.getStringFromPreference(Preferences.PATH, ""));
                    // The path comes from preferences, where the camera tap saved it before
                    // launching the camera.
                    capturedImageFilePath = preferences.getStringFromPreference(Preferences.PATH, "");

                    // Each new photo gets Id 0 and its local file path, so insertPhoto decodes it
                    // from disk.
                    DistrictsDO dDO = new DistrictsDO();
                    dDO.Id = 0;
                    dDO.FilePath = capturedImageFilePath;
                    arrComplaintImgPaths.add(dDO);

                    // Thumbnails are rebuilt only while the list holds at most two photos. The
                    // second photo hides the camera button, so a third capture cannot start from
                    // the form.
                    if (arrComplaintImgPaths != null && arrComplaintImgPaths.size() <= 2) {
                        if (arrComplaintImgPaths.size() == 2) {
                            ivPhoto.setVisibility(View.GONE);
                        }
                        llPhotos.removeAllViews();
                        for (int i = 0; i < arrComplaintImgPaths.size(); i++) {
                            View insert = insertPhoto(arrComplaintImgPaths.get(i), i, 1);
                            llPhotos.addView(insert);
                        }
                    }

                } catch (Exception e) {
                    // Any failure while adding the photo is only printed; the form stays as it
                    // was.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the thumbnail view of a complaint photo, with a close button that deletes it
     *
     * @param lineDo photo to show
     * @return flView
     */
    View insertPhoto(final DistrictsDO lineDo, final int pos, int i) {

        // Inflated without a parent; the caller adds it to llPhotos.
        FrameLayout flView = (FrameLayout) mInflater.inflate(R.layout.listitem_photos, null);
        TextView tvPhotoType = (TextView) flView.findViewById(R.id.tvPhotoType);
        ImageView ivCapturedImage = (ImageView) flView.findViewById(R.id.ivCapturedImage);
        ImageButton btnClose = (ImageButton) flView.findViewById(R.id.btn_close);
        // The tag carries the photo's index for the close handler. The view id is set to the last
        // argument, which every caller here passes as 1.
        btnClose.setTag(pos);
        btnClose.setId(i);

        // A path containing "http" is loaded through UrlImageViewHelper into a fixed 120x100 view
        // with the preloader image in the meantime; otherwise the file is decoded from disk,
        // downsampled for a 120x100 target.
        if (lineDo.FilePath.contains("http")) {
            ivCapturedImage.requestLayout();
            ivCapturedImage.getLayoutParams().height = 100;
            ivCapturedImage.getLayoutParams().width = 120;
            UrlImageViewHelper.setUrlDrawable(ivCapturedImage, lineDo.FilePath, R.mipmap.pre_loader, 86400000);
        } else {
            ivCapturedImage.setImageBitmap(decodeSampledBitmapFromUri(lineDo.FilePath, 120, 100));
        }
        btnClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deletes the photo through the host's commonBL using type "C", the job card id
                // and the dealer, company and user ids from preferences, then removes it locally.
                int position = (Integer) v.getTag();
                ((ServiceJobCardStage1Activity) getActivity()).commonBL.deleteJobCardImageFile("C", "" + ((ServiceJobCardStage1Activity) getActivity()).tractorDo.JobCardId, arrComplaintImgPaths.get(position), preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0));
                // During an edit the photo is also removed from the original entry, because cancel
                // reinserts that entry with its own photo list.
                if (isEdit && tempComplaintDo != null) {
                    tempComplaintDo.arrImgPaths.remove(arrComplaintImgPaths.get(position));
                }
                // Removing shifts the later indices down, so all thumbnails are rebuilt with fresh
                // tags; without that, a remaining close button would point at the wrong photo.
                // Fewer than two photos brings back the camera button.
                arrComplaintImgPaths.remove(position);
                llPhotos.removeAllViews();
                if (arrComplaintImgPaths.size() < 2) {
                    ivPhoto.setVisibility(View.VISIBLE);
                }
                for (int i = 0; i < arrComplaintImgPaths.size(); i++) {
                    View insert = insertPhoto(arrComplaintImgPaths.get(i), i, 1);
                    llPhotos.addView(insert);
                }

                if (arrComplaintImgPaths.size() < 2) {
                    ivPhoto.setVisibility(View.VISIBLE);
                }
            }
        });

        return flView;
    }

    /**
     * Used to decode the image file to bitmap format
     * @param fileNameString imagestring
     * @param reqWidth image width
     * @param reqHeight image height
     * @return bitmap image
     */
    public Bitmap decodeSampledBitmapFromUri(String fileNameString,
                                             int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile allocates no pixels and only fills outWidth and
        // outHeight.
        BitmapFactory.decodeFile(fileNameString, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // The second pass decodes at the reduced scale. decodeFile returns null when the file
        // cannot be decoded, which leaves the thumbnail blank.
        return BitmapFactory.decodeFile(fileNameString, options);
    }

    /**
     * Used to calculate the sample size
     * @param options image options
     * @param reqWidth image width
     * @param reqHeight image height
     * @return sample size of image
     */
    public int calculateInSampleSize(BitmapFactory.Options options,
                                     int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        // The ratio is taken on the image's shorter side against the matching request side. For
        // example, a 3264x2448 photo with a 120x100 request is wider than tall, so the result is
        // round(2448/100) = 24.
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Images within the request in both dimensions keep 1. A result can also round to 0, for
        // example 150x40 gives round(40/100) = 0, and BitmapFactory treats values below 1 as 1.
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
     * Used to display the complaint codes list
     * @param arrItemDO List of items stored in ItemDO object
     */
    public void showComplaintCodePopup(final ArrayList<ItemDO> arrItemDO) {
        // Builds a full-width, titleless, cancelable dialog that lists complaint groups with a
        // search box.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_itemsearch);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvItems = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        final TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);

        LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);
        llSearch.setVisibility(View.VISIBLE);
        tvTitle.setText(getResources().getString(R.string.text_complaintcode));
        etSearch.setHint(getResources().getString(R.string.text_searchgroupcode));

        // The "code" mode string and this fragment as filter listener are handed to
        // ItemsSearchAdapter; its filter results reach UpdateArray.
        final ItemsSearchAdapter adapter = new ItemsSearchAdapter(getActivity(), arrItemDO, this, "code");
        lvItems.setAdapter(adapter);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each keystroke re-runs the adapter's filter with the whole search text.
                if (adapter != null)
                    adapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });
        llClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id) {
                // The tapped position is looked up in arrItemDO, the list passed to this method.
                tvComplaintCode.setText(arrItemDO.get(pos).ItemName);
                mComplaintGroupcode = arrItemDO.get(pos).ItemID;
                // Picking a group clears the displayed customer complaint, which belonged to the
                // old group, and loads the new group's items on the UI thread before the dialog
                // closes.
                tvCustomerComplaint.setText("");
                arrCustomerComplaints = new SalesManagerDA().getCustomerComplaints(mComplaintGroupcode);
                dialog.dismiss();

            }
        });
        dialog.show();

    }

    /**
     * Used to display the customer complaints list
     * @param arrItemDO List of items stored in ItemDO object
     */
    public void showCusComplaintPopup(final ArrayList<ItemDO> arrItemDO) {
        // Builds the multi-select dialog for customer complaint items, with a search box and an
        // optional free-text field. Both Done and Close write the result to the form.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_addnewitem);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvItems = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        final TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);
        final View vComments = dialog.findViewById(R.id.vComments);
        LinearLayout llEnterComplaint = (LinearLayout) dialog.findViewById(R.id.llEnterComplaint);
        final EditText etComplaint = (EditText) dialog.findViewById(R.id.etComplaint);
        final TextView tvaddNew = (TextView) dialog.findViewById(R.id.tvaddNew);
        final TextView tvSubmit = (TextView) dialog.findViewById(R.id.tvSubmit);

        llSearch.setVisibility(View.VISIBLE);
        llEnterComplaint.setVisibility(View.VISIBLE);
        tvSubmit.setVisibility(View.VISIBLE);
        tvSubmit.setText(getResources().getString(R.string.text_done));
        tvTitle.setText(getResources().getString(R.string.text_customercomplaint));
        etSearch.setHint(getResources().getString(R.string.text_selectfromhere));
        etComplaint.setText("");
        etComplaint.setClickable(false);
        etSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // Selections are stored in each ItemDO's isSelect, so reopening the dialog on the same
        // list shows the earlier choices, and an edit pre-marks them through matchId.
        final ItemsMultiSelectionCommentsAdapter adapter = new ItemsMultiSelectionCommentsAdapter(getActivity(), arrItemDO, this);
        lvItems.setAdapter(adapter);

        // A saved free-text-only complaint (text present but no ids) reopens with its text already
        // in the field and the add-new link hidden.
        if (!mCusComplaint.equalsIgnoreCase("") && !tvCustomerComplaint.getText().toString().equalsIgnoreCase("") && mCustomerComplaintIds.equalsIgnoreCase("")) {
            tvaddNew.setVisibility(View.GONE);
            etComplaint.setVisibility(View.VISIBLE);
            etComplaint.setText(mCusComplaint);
        }

        // Search narrows the visible items; the selection flags live on the shared ItemDO objects,
        // so hidden items stay selected.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (adapter != null)
                    adapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });

        // Touching the right-hand drawable clears the entered complaint
        etComplaint.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 of getCompoundDrawables is the right-hand drawable. A release whose
                    // raw x lies within that drawable's width of the field's right edge counts as
                    // a tap on it, and the touch is consumed.
                    if (event.getRawX() >= (etComplaint.getRight() - etComplaint.getCompoundDrawables()[2].getBounds().width())) {
                        etComplaint.setText("");
                        return true;
                    }
                }
                return false;
            }
        });


        // Closing also commits the dialog. Selected names are joined with ", " and ids with ",",
        // and the free text is always taken, even when empty. When items are selected, "," plus
        // the text is appended, so with no text the display ends in a comma, for example "Noise,
        // Leak,".
        llClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                boolean isFill = false;
                for (int i = 0; i < arrItemDO.size(); i++) {
                    if (arrItemDO.get(i).isSelect) {
                        isFill = true;
                    }
                }
                mCusComplaint = etComplaint.getText().toString().trim();
                String temp = "", tempIds = "";
                if (isFill) {
                    for (int i = 0; i < arrItemDO.size(); i++) {
                        if (arrItemDO.get(i).isSelect) {
                            if (temp.length() > 0) {
                                temp = temp + ", " + arrItemDO.get(i).ItemName;
                                tempIds = tempIds + "," + arrItemDO.get(i).ItemID;
                            } else {
                                temp = temp + arrItemDO.get(i).ItemName;
                                tempIds = tempIds + arrItemDO.get(i).ItemID;
                            }
                        }
                    }
                }

                if (temp.length() > 0)
                    tvCustomerComplaint.setText(temp + "," + etComplaint.getText().toString().trim());
                else
                    tvCustomerComplaint.setText(temp + etComplaint.getText().toString().trim());
                mCustomerComplaintIds = tempIds;
                dialog.dismiss();

            }
        });
        // Done commits like Close, but the stored free text changes only when the field is
        // non-empty, and the "," joiner is added only when there is text. For example, Noise (12)
        // and Leak (15) with "oil drip" give "Noise, Leak,oil drip" and ids "12,15".
        tvSubmit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                boolean isFill = false;
                for (int i = 0; i < arrItemDO.size(); i++) {
                    if (arrItemDO.get(i).isSelect) {
                        isFill = true;
                    }
                }

                if (!etComplaint.getText().toString().equalsIgnoreCase("")) {
                    mCusComplaint = etComplaint.getText().toString().trim();
                }

                String temp = "", tempIds = "";
                if (isFill) {
                    for (int i = 0; i < arrItemDO.size(); i++) {
                        if (arrItemDO.get(i).isSelect) {
                            if (temp.length() > 0) {
                                temp = temp + ", " + arrItemDO.get(i).ItemName;
                                tempIds = tempIds + "," + arrItemDO.get(i).ItemID;
                            } else {
                                temp = temp + arrItemDO.get(i).ItemName;
                                tempIds = tempIds + arrItemDO.get(i).ItemID;
                            }
                        }
                    }
                }


                if (temp.length() > 0) {
                    if (etComplaint.getText().toString().length() > 0) {
                        tvCustomerComplaint.setText(temp + "," + etComplaint.getText().toString().trim());
                    } else {
                        tvCustomerComplaint.setText(temp);
                    }
                } else
                    tvCustomerComplaint.setText(etComplaint.getText().toString().trim());
                mCustomerComplaintIds = tempIds;
                // Clearing the field leaves no text behind for the next time the dialog is built.
                etComplaint.setText("");
                dialog.dismiss();
            }
        });
        // Reveals the free-text field and relabels the button from the done text to the submit
        // text.
        tvaddNew.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                etComplaint.setVisibility(View.VISIBLE);
                tvaddNew.setVisibility(View.GONE);
                vComments.setVisibility(View.VISIBLE);
                tvSubmit.setText(getResources().getString(R.string.text_submit));

            }
        });
        dialog.show();

    }

    /**
     * Filter callback from both search adapters; keeps a copy of the latest filtered items. The
     * code argument is not read here.
     */
    @Override
    public void UpdateArray(ArrayList<ItemDO> arrInstModelDO, String code) {
        arrItemDos.clear();
        arrItemDos.addAll(arrInstModelDO);
    }


    /**
     * Check-list adapter for customer complaint items. arrInstModelDO starts as the caller's list
     * and is later replaced by filter results, while bufferlist keeps a copy of the full list as
     * the source for every search.
     */
    class ItemsMultiSelectionCommentsAdapter extends BaseAdapter implements Filterable {

        LayoutInflater inflater;
        private ViewHolder holder;
        /**
         * bufferlist holds the same ItemDO objects as the caller's list, so a selection toggled in
         * any filtered view is seen when Done or Close scans the caller's list.
         */
        private ArrayList<ItemDO> arrInstModelDO, bufferlist = new ArrayList<>();
        private Context mContext;
        private ItemDOFilter itemDOFilter;
        private ItemDOFilterListner filterListner;

        public ItemsMultiSelectionCommentsAdapter(Context context, ArrayList<ItemDO> arrInstModelDO, ItemDOFilterListner filterListner) {

            this.arrInstModelDO = arrInstModelDO;
            this.mContext = context;
            this.bufferlist.addAll(arrInstModelDO);
            this.filterListner = filterListner;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        /**
         * Counts the currently visible, filtered items rather than the full list.
         */
        public int getCount() {
            return arrInstModelDO.size();
        }

        public Object getItem(int position) {
            return arrInstModelDO.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Rows are recycled: a new row is inflated only when there is none to reuse, and its
            // holder travels in the view tag.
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
                // The check image is set on every bind because a recycled row may still show the
                // previous item's state.
                if (arrInstModelDO.get(position).isSelect) {
                    holder.ivSelect.setImageResource(R.mipmap.check);
                } else {
                    holder.ivSelect.setImageResource(R.mipmap.uncheck);
                }

                // Tapping the check image or the whole row flips the item's isSelect flag and
                // redraws the list so the image follows.
                holder.ivSelect.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (arrInstModelDO.get(position).isSelect) {
                            arrInstModelDO.get(position).isSelect = false;
                        } else {
                            arrInstModelDO.get(position).isSelect = true;
                        }
                        notifyDataSetChanged();
                    }
                });

                convertView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {


                        if (arrInstModelDO.get(position).isSelect) {
                            arrInstModelDO.get(position).isSelect = false;
                        } else {
                            arrInstModelDO.get(position).isSelect = true;
                        }
                        notifyDataSetChanged();

                    }
                });

            } catch (Exception e) {

            }
            return convertView;
        }

        /**
         * Filters in place: clears the current list and refills it from bufferlist with
         * case-insensitive substring matches, or with everything when the text is empty. When the
         * current list is still the caller's list, that list is changed too.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase();
            arrInstModelDO.clear();
            if (charText.length() == 0) {
                arrInstModelDO.addAll(bufferlist);
            } else {
                for (ItemDO obj : bufferlist) {

                    if (obj.ItemName.toLowerCase(Locale.getDefault()).contains(charText)) {
                        arrInstModelDO.add(obj);
                    }
                }
            }

            notifyDataSetChanged();
        }

        /**
         * A single filter instance is created on first use and reused for later searches.
         */
        public Filter getFilter() {
            if (itemDOFilter == null) {
                itemDOFilter = new ItemDOFilter();
            }
            return itemDOFilter;
        }

        private class ItemDOFilter extends Filter {

            /**
             * Builds a new list of the bufferlist items whose names contain the text, ignoring
             * case; an empty or null constraint returns bufferlist itself.
             */
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                if (constraint != null && constraint.length() > 0) {
                    ArrayList<ItemDO> tempList = new ArrayList<>();
                    for (ItemDO item : bufferlist) {
                        if (item.ItemName.toLowerCase().contains(constraint.toString().toLowerCase())) {
                            tempList.add(item);
                        }
                    }
                    results.count = tempList.size();
                    results.values = tempList;
                } else {
                    results.count = bufferlist.size();
                    results.values = bufferlist;
                }
                return results;

            }

            /**
             * Swaps in the filtered list, reports it to the listener and redraws. Android's Filter
             * delivers this on the UI thread.
             */
            protected void publishResults(CharSequence constraint, FilterResults results) {
                arrInstModelDO = (ArrayList<ItemDO>) results.values;
                filterListner.UpdateArray(arrInstModelDO, "");
                notifyDataSetChanged();
            }
        }

        public class ViewHolder {
            ImageView ivSelect;
            TextView tvItemName;
        }

    }


    /**
     * Row adapter for the complaint list. Every construction receives the fragment's
     * arrComplaints, so the adapter reads the same list that onClick and the dialogs change.
     */
    class JobCardsComplaintsAdapter extends BaseAdapter {

        LayoutInflater inflater;
        private ViewHolder holder;
        private ArrayList<ComplaintDo> arrComplaints;
        private Context mContext;
        private String mFrom;

        public JobCardsComplaintsAdapter(Context context, ArrayList<ComplaintDo> arrComplaints, String from) {

            this.arrComplaints = arrComplaints;
            this.mContext = context;
            this.mFrom = from;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        public int getCount() {
            return arrComplaints.size();
        }

        public Object getItem(int position) {
            return arrComplaints.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {

                convertView = inflater.inflate(R.layout.listitem_jobcard_compalits, parent, false);
                holder = new ViewHolder();

                holder.tvComplaintCode = (TextView) convertView.findViewById(R.id.tvComplaintCode);
                holder.tvCusComplaintDes = (TextView) convertView.findViewById(R.id.tvCusComplaintDes);
                holder.ivPhoto = (ImageView) convertView.findViewById(R.id.ivPhoto);
                holder.ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);
                holder.ivEdit = (ImageView) convertView.findViewById(R.id.ivEdit);
                holder.llPhotos = (LinearLayout) convertView.findViewById(R.id.llPhotos);
                holder.horizontal_scroll = (HorizontalScrollView) convertView.findViewById(R.id.horizontal_scroll);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Buttons and the photo strip are reset to visible on each bind, because a recycled
            // row may have had them hidden by the check at the end.
            holder.ivDelete.setVisibility(View.VISIBLE);
            holder.ivEdit.setVisibility(View.VISIBLE);
            holder.horizontal_scroll.setVisibility(View.VISIBLE);
            try {

                holder.tvComplaintCode.setText("" + arrComplaints.get(position).ComplaintGroupDescription);
                holder.tvCusComplaintDes.setText("" + arrComplaints.get(position).CustomerComplaintDescription);

                // Old thumbnails are cleared first because a recycled row still holds the previous
                // complaint's photos.
                holder.llPhotos.removeAllViews();
                if (arrComplaints.get(position).arrImgPaths.size() > 0) {
                    for (int i = 0; i < arrComplaints.get(position).arrImgPaths.size(); i++) {
                        View insert = insertPhotoinAdapter(arrComplaints.get(position).arrImgPaths.get(i), i, 1);
                        holder.llPhotos.addView(insert);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Deletion waits for a confirmation dialog; position is the row index captured at bind
            // time.
            holder.ivDelete.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showConfirmDialog(mContext, getResources().getString(R.string.text_Alert), "Do you want to delete the complaint", getResources().getString(R.string.text_Yes), getResources().getString(R.string.text_No), position);
                }
            });

            // Starts an edit: switches to form mode with Save and the edit title, loads the entry
            // into the form fields, and then removes the entry from the list.
            holder.ivEdit.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    isEdit = true;
                    rlComplaints.setVisibility(View.GONE);
                    lvComplaints.setVisibility(View.GONE);
                    llAddComplaint.setVisibility(View.VISIBLE);
                    ivAddComplaint.setVisibility(View.GONE);
                    tvCancel.setVisibility(View.VISIBLE);
                    tvAddComplaint.setVisibility(View.VISIBLE);
                    tvAddComplaint.setText(getResources().getString(R.string.text_save));
                    tvNext.setVisibility(View.GONE);
                    tvComplaintsTitle.setText(getResources().getString(R.string.text_editcomplaint));

                    mComplaintGroupcode = arrComplaints.get(position).ComplaintGroupId;
                    tempComplaintDo = arrComplaints.get(position);
                    tempComplaintDoPos = position;
                    tvCustomerComplaint.setText(arrComplaints.get(position).CustomerComplaintDescription);
                    tvComplaintCode.setText(arrComplaints.get(position).ComplaintGroupDescription);
                    isRepeat = arrComplaints.get(position).IsRepeat;
                    mCustomerComplaintIds = arrComplaints.get(position).CustomerComplaintIds;
                    mCusComplaint = arrComplaints.get(position).CusUserComplaint;
                    // The group's items are reloaded fresh, and each saved id, for example
                    // "12,15", is marked selected through matchId so the dialog opens with those
                    // items checked.
                    arrCustomerComplaints = new SalesManagerDA().getCustomerComplaints(mComplaintGroupcode);

                    if (arrCustomerComplaints.size() > 0) {
                        if (mCustomerComplaintIds.length() > 0) {
                            String temp[] = mCustomerComplaintIds.split(",");
                            for (int i = 0; i < temp.length; i++) {
                                matchId(StringUtils.getInt(temp[i]));
                            }
                        }
                    }

                    if (isRepeat) {
                        ivReapeatComplaint.setImageResource(R.mipmap.ic_radio_button_on);
                    } else {
                        ivReapeatComplaint.setImageResource(R.mipmap.ic_radio_button_off);
                    }
                    arrComplaintImgPaths.clear();
                    if (arrComplaints.get(position).arrImgPaths.size() > 0) {
                        for (int i = 0; i < arrComplaints.get(position).arrImgPaths.size(); i++) {
                            arrComplaintImgPaths.add(arrComplaints.get(position).arrImgPaths.get(i));
                        }

                        // Two or more photos hide the camera button; fewer keep it visible so
                        // another photo can be added.
                        if (arrComplaintImgPaths.size() > 1) {
                            ivPhoto.setVisibility(View.GONE);
                        } else {
                            ivPhoto.setVisibility(View.VISIBLE);
                        }

                        for (int i = 0; i < arrComplaintImgPaths.size(); i++) {
                            View insert = insertPhoto(arrComplaintImgPaths.get(i), i, 1);
                            llPhotos.addView(insert);
                        }
                    } else {
                        llPhotos.removeAllViews();
                        ivPhoto.setVisibility(View.VISIBLE);
                    }

                    // Removing the entry keeps it out of the duplicate checks while it is being
                    // edited. Cancel reinserts it at tempComplaintDoPos, and save builds a
                    // replacement.
                    arrComplaints.remove(position);
                }
            });

            // Entries with Id 0 that carry observations are shown without edit or delete buttons.
            if (arrComplaints.get(position).Id == 0 && arrComplaints.get(position).arrObservationsDOs.size() > 0) {
                holder.ivDelete.setVisibility(View.GONE);
                holder.ivEdit.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            TextView tvComplaintCode, tvCusComplaintDes;
            ImageView ivPhoto, ivDelete, ivEdit;
            LinearLayout llPhotos;
            HorizontalScrollView horizontal_scroll;
        }

    }

    /**
     * Builds a read-only thumbnail view of a complaint photo for the complaints list
     * @param lineDo photo to show
     * @return flPhotoView
     */
    View insertPhotoinAdapter(final DistrictsDO lineDo, final int pos, int i) {

        // Read-only thumbnail for list rows: same layout as the form thumbnails, with the close
        // button hidden, and local files downsampled for an 80x80 target.
        FrameLayout flPhotoView = (FrameLayout) mInflater.inflate(
                R.layout.listitem_photos, null);
        TextView tvPhotoType = (TextView) flPhotoView
                .findViewById(R.id.tvPhotoType);
        ImageView ivCapturedImage = (ImageView) flPhotoView
                .findViewById(R.id.ivCapturedImage);

        ImageButton btnClose = (ImageButton) flPhotoView
                .findViewById(R.id.btn_close);
        btnClose.setTag(pos);
        btnClose.setId(i);
        btnClose.setVisibility(View.GONE);
        if (lineDo.FilePath.contains("http")) {
            ivCapturedImage.requestLayout();
            ivCapturedImage.getLayoutParams().height = 100;
            ivCapturedImage.getLayoutParams().width = 120;
            UrlImageViewHelper.setUrlDrawable(ivCapturedImage, lineDo.FilePath,
                    R.mipmap.pre_loader, 86400000);

        } else {
            ivCapturedImage.setImageBitmap(decodeSampledBitmapFromUri(lineDo.FilePath,
                    80, 80));
        }
        return flPhotoView;
    }

    /**
     * Marks the customer complaints with the given id as selected
     * @param id customer complaint id
     * @return isMatched boolean value
     */
    private boolean matchId(int id) {
        // Marks every item whose ItemID equals the id as selected and reports whether any matched.
        // Ids that are absent from the group leave the list unchanged.
        boolean isMatched = false;
        for (int i = 0; i < arrCustomerComplaints.size(); i++) {
            if (arrCustomerComplaints.get(i).ItemID == id) {
                arrCustomerComplaints.get(i).isSelect = true;
                isMatched = true;
            }

        }
        return isMatched;

    }

    /**
     * Used to validate the form field values
     * @return boolean value
     */
    public boolean validations() {
        // Both checks use the length of the displayed text, so a group must be picked and some
        // customer complaint text must be present; the first missing one is reported.
        if (tvComplaintCode.length() == 0) {
            ((ServiceJobCardStage1Activity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please select Complaint Code", getString(R.string.OK), "", "");
            return false;
        } else if (tvCustomerComplaint.length() == 0) {
            ((ServiceJobCardStage1Activity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please select Customer Complaint", getString(R.string.OK), "", "");
            return false;
        }
        return true;
    }

    /**
     * Used to display the dialog confirming the deletion of a complaint
     * @param context - Activity reference
     * @param title - Title of the dialog
     * @param message - Message of the dialog
     * @param okTxt - Txt of the positive button
     * @param cancelTxt - Txt of the negative button
     * @param position - Position of the complaint to delete
     */
    private void showConfirmDialog(Context context, String title, String message, String okTxt, String cancelTxt, final int position) {
        // The confirmation cannot be dismissed by back or an outside tap; one of its buttons must
        // be pressed.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        ((TextView) dialog.findViewById(R.id.tvTitle)).setText(title);
        ((TextView) dialog.findViewById(R.id.tvDesc)).setText(message);
        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);
        // An empty button text hides that button, so callers choose which buttons appear.
        if (!okTxt.equalsIgnoreCase("")) {
            tvOk.setVisibility(View.VISIBLE);
            tvOk.setText(okTxt);
        } else {
            tvOk.setVisibility(View.GONE);
        }
        if (!cancelTxt.equalsIgnoreCase("")) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(cancelTxt);
        } else {
            tvCancel.setVisibility(View.GONE);
        }

        tvOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // An entry with a non-zero Id is deleted on the server as type "C" with that Id.
                // An Id-0 entry with observations is deleted as type "O" with its first
                // observation's id, and any other entry is only removed locally.
                if (arrComplaints.get(position).Id != 0) {
                    ((ServiceJobCardStage1Activity) getActivity()).commonBL.deleteFile("C", "" + ((ServiceJobCardStage1Activity) getActivity()).tractorDo.JobCardId, "" + arrComplaints.get(position).Id, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0));

                } else if (arrComplaints.get(position).arrObservationsDOs != null && arrComplaints.get(position).arrObservationsDOs.size() > 0) {
                    ((ServiceJobCardStage1Activity) getActivity()).commonBL.deleteFile("O", "" + ((ServiceJobCardStage1Activity) getActivity()).tractorDo.JobCardId, "" + arrComplaints.get(position).arrObservationsDOs.get(0).JobCardComplaintObservationId, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0));
                }

                arrComplaints.remove(position);

                // An empty list shows the no-data text. Otherwise a new adapter is set, so every
                // row rebinds and its delete and edit listeners capture the shifted positions.
                if (arrComplaints.size() == 0) {
                    rlComplaints.setVisibility(View.VISIBLE);
                    lvComplaints.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                } else {
                    adapter = new JobCardsComplaintsAdapter(getActivity(), arrComplaints, "stage1");
                    lvComplaints.setAdapter(adapter);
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
     * Only writes a log line when the fragment detaches.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        LogUtils.errorLog("BackPressed called", "Called");
    }

}
