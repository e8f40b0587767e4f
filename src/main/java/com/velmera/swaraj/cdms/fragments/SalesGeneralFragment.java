/*
 * A form page in a sales agreement flow that shows and edits a lead's customer details, using the
 * lead object held by the hosting SalesAgreementActivity. onCreateView fills the form from that
 * lead and starts background loads of districts, village details and, in edit mode, saved images,
 * which post back to the UI thread. The user then picks district, tehsil and village in order,
 * plus post and block, from lists that SalesmanDA loads. The user also captures tractor, driving
 * licence and Aadhar photos through the camera app, which onActivityResult appends to three image
 * lists. On Next, validate gates a write-back of every field, id and image list into the
 * activity's lead before the pager moves on.
 */
package com.velmera.swaraj.cdms.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.SalesAgreementActivity;
import com.velmera.swaraj.cdms.adapters.BlocksAdapter;
import com.velmera.swaraj.cdms.adapters.DistrictsAdapter;
import com.velmera.swaraj.cdms.adapters.PostsAdapter;
import com.velmera.swaraj.cdms.adapters.VillagesAdapter;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.listners.BlocksListner;
import com.velmera.swaraj.cdms.listners.FilterListner;
import com.velmera.swaraj.cdms.listners.PostsListner;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.objects.VillageDO;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.utils.Utilities;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Implements the three listener interfaces so the post, block and village adapters, which are
 * handed this fragment, can push filtered results back into the lists through UpdatePostsArray,
 * UpdateBlocksArray and UpdateArray.
 */
public class SalesGeneralFragment extends Fragment implements View.OnClickListener, FilterListner, PostsListner, BlocksListner {
    private TextView tvSalesmanName, tvRole, tvCustomerState, tvBlock, tvSlNumber, tvDate, tvDistrict, tvCustomerPost,
            tvTehesil, tvCustomerVillage, tvNext, tvSalesTermDate, tvIdType;
    private EditText etCustomerName, etFatherName, etAddress, etMobileNumber, etAadharNumber, etPincode;
    private ImageView ivPhoto, ivAdd, ivAadharAdd, ivDlAdd;
    private LinearLayout llPhotos, llAadharPhotos, llDLPhotos, llIdTypes, llDistrict, llTehesil, llVillage, llAadharMain, llDlMain,
            llState, llPost, llBlock, llSalesTermDate;

    /**
     * Set in onCreateView, after LoadData. insertPhoto inflates every thumbnail row with it, so no
     * photo row can be built before the view has been created.
     */
    public LayoutInflater mInflater;

    /**
     * Request codes tell onActivityResult which list a new capture belongs to: REQUEST_CAMERA goes
     * to arrPaths as type "4", REQUEST_DLCAMERA to arrDlPaths as type "3", and REQUEST_ADHARCAMERA
     * to arrAadharPaths as type "1".
     */
    private static final int REQUEST_CAMERA = 101;
    private static final int REQUEST_DLCAMERA = 102;
    private static final int REQUEST_ADHARCAMERA = 103;

    /**
     * Absolute path of the file most recently handed to the camera. The same value is also saved
     * in preferences under PATH, and onActivityResult reads the preference rather than this field.
     */
    private String selectedImagePath = "";
    /**
     * Image entries reuse DistrictsDO. ImgPath holds a local file path or an http URL, Type holds
     * the category code, and Id is 0 for pictures captured on this page. List order is the index
     * that insertPhoto stores on each close button.
     */
    private ArrayList<DistrictsDO> arrPaths, arrDlPaths, arrAadharPaths;
    /**
     * Ids of the current location picks, where 0 means nothing is picked. mDistrictId drives the
     * tehsil query and mThesilId drives the village query, and all five are written into the lead
     * on Next.
     */
    private int mVillageId = 0, mDistrictId = 0, mThesilId = 0, mPostId = 0, mBlockId = 0;
    /**
     * Initial year, month and day for the date picker. The tap handler reloads them from c just
     * before each picker opens.
     */
    private int mYear, mMonth, mDay;
    /**
     * c holds the sale term date shown in tvSalesTermDate, and calendar holds the lead generation
     * date that becomes the picker's minimum. Both are created only inside the branch that runs
     * when the activity has a lead.
     */
    private Calendar c, calendar;
    private LeadsDO leadsDO;
    private VillageDO selectedVillage;
    private Preferences preferences;
    /**
     * Display names that go with the ids above. They are kept in step with the ids but never read
     * when the lead is written back, which uses the TextView texts instead.
     */
    private String mDistrictName = "", mTehsilName = "", mPostName = "", mBlockName = "";

    /**
     * Filled by LoadData with "Driving Licence" at index 0 and "Aadhar Card" at index 1.
     * showInstModelDialog and IdTypesAdapter both test positions 0 and 1 against this order.
     */
    private ArrayList<String> arrIdtypes;
    private int mStateId = 0;
    /**
     * Shared lookup lists. Districts, tehsils and villages are set by the background load or by
     * earlier picks and then reused. Posts and blocks are reloaded on every tap. The listener
     * callbacks rewrite posts, blocks and villages in place.
     */
    public ArrayList<DistrictsDO> arrDistrictsDOs, arrTehsilDos, arrPostDos, arrBlocksDos;
    public ArrayList<VillageDO> arrVillageDOs;
    private Uri uri;
    private String capturedImageFilePath = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching, because the fragment manager adds the returned view to
        // container itself.
        View rootView = inflater.inflate(R.layout.manager_fragment_salesgeneral, container, false);

        llVillage = (LinearLayout) rootView.findViewById(R.id.llVillage);
        llPost = (LinearLayout) rootView.findViewById(R.id.llPost);
        llBlock = (LinearLayout) rootView.findViewById(R.id.llBlock);
        llTehesil = (LinearLayout) rootView.findViewById(R.id.llTehesil);
        llDistrict = (LinearLayout) rootView.findViewById(R.id.llDistrict);
        llPhotos = (LinearLayout) rootView.findViewById(R.id.llPhotos);
        llDLPhotos = (LinearLayout) rootView.findViewById(R.id.llDLPhotos);
        llAadharPhotos = (LinearLayout) rootView.findViewById(R.id.llAadharPhotos);
        llIdTypes = (LinearLayout) rootView.findViewById(R.id.llIdTypes);
        llAadharMain = (LinearLayout) rootView.findViewById(R.id.llAadharMain);
        llDlMain = (LinearLayout) rootView.findViewById(R.id.llDlMain);
        llState = (LinearLayout) rootView.findViewById(R.id.llState);
        llSalesTermDate = (LinearLayout) rootView.findViewById(R.id.llSalesTermDate);

        etCustomerName = (EditText) rootView.findViewById(R.id.etCustomerName);
        etFatherName = (EditText) rootView.findViewById(R.id.etFatherName);
        etMobileNumber = (EditText) rootView.findViewById(R.id.etMobileNumber);
        etAddress = (EditText) rootView.findViewById(R.id.etAddress);
        etPincode = (EditText) rootView.findViewById(R.id.etPincode);
        etAadharNumber = (EditText) rootView.findViewById(R.id.etAadharNumber);

        tvSlNumber = (TextView) rootView.findViewById(R.id.tvSlNumber);
        tvDate = (TextView) rootView.findViewById(R.id.tvDate);
        tvRole = (TextView) rootView.findViewById(R.id.tvRole);
        tvSalesmanName = (TextView) rootView.findViewById(R.id.tvSalesmanName);
        tvCustomerVillage = (TextView) rootView.findViewById(R.id.tvCustomerVillage);
        tvCustomerPost = (TextView) rootView.findViewById(R.id.tvCustomerPost);
        tvBlock = (TextView) rootView.findViewById(R.id.tvBlock);
        tvTehesil = (TextView) rootView.findViewById(R.id.tvTehesil);
        tvDistrict = (TextView) rootView.findViewById(R.id.tvDistrict);
        tvCustomerState = (TextView) rootView.findViewById(R.id.tvCustomerState);
        tvIdType = (TextView) rootView.findViewById(R.id.tvIdType);

        ivPhoto = (ImageView) rootView.findViewById(R.id.ivPhoto);
        ivAdd = (ImageView) rootView.findViewById(R.id.ivAdd);
        ivAadharAdd = (ImageView) rootView.findViewById(R.id.ivAadharAdd);
        ivDlAdd = (ImageView) rootView.findViewById(R.id.ivDlAdd);
        tvNext = (TextView) rootView.findViewById(R.id.tvNext);

        tvSalesTermDate = (TextView) rootView.findViewById(R.id.tvSalesTermDate);

        // The mobile number comes only from the lead and cannot be edited, yet validate still
        // requires it to be non-empty.
        etMobileNumber.setClickable(false);
        etMobileNumber.setEnabled(false);

        // The lists are created before LoadData runs, because LoadData appends to arrIdtypes and
        // would fail on a null list.
        arrPaths = new ArrayList<DistrictsDO>();
        arrIdtypes = new ArrayList<String>();
        arrDlPaths = new ArrayList<DistrictsDO>();
        arrAadharPaths = new ArrayList<DistrictsDO>();

        preferences = new Preferences(getActivity());

        LoadData();
        mInflater = getActivity().getLayoutInflater();

        // When the activity is editing from delivery, the sale term date is locked: the view is
        // disabled and no click listener is attached, so the picker can never open.
        if (((SalesAgreementActivity) getActivity()).IS_EDIT_FROM_DELIVERY) {
            tvSalesTermDate.setFocusable(false);
            tvSalesTermDate.setEnabled(false);
        } else {
            tvSalesTermDate.setEnabled(true);
            llSalesTermDate.setOnClickListener(this);
            tvSalesTermDate.setOnClickListener(this);
        }


        ivPhoto.setOnClickListener(this);
        tvIdType.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
        ivAadharAdd.setOnClickListener(this);
        ivDlAdd.setOnClickListener(this);
        tvNext.setOnClickListener(this);

        // String.matches must match the whole text, so the field is cleared only when its entire
        // content is "0". Typing a leading 0 into an empty field removes it at once, while a
        // pasted "012" stays. Because setText("") fires this watcher again with an empty text,
        // which does not match, the watcher does not loop.
        etPincode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etPincode.getText().toString().matches("^0"))
                    etPincode.setText("");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        llDistrict.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The district list comes from the background load in the lead branch, and the tap
                // does nothing while that list is missing or empty.
                if (arrDistrictsDOs != null && arrDistrictsDOs.size() > 0) {
                    showDistrictsDialog(arrDistrictsDOs);
                }
            }
        });
        // Same guard as the row above, so a tap on the label text opens the same district chooser.
        tvDistrict.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (arrDistrictsDOs != null && arrDistrictsDOs.size() > 0) {
                    showDistrictsDialog(arrDistrictsDOs);
                }
            }
        });
        // A tehsil can be chosen only after a district has been chosen. The cached tehsil list is
        // reused when present. Otherwise it is queried synchronously on the UI thread for
        // mDistrictId, and nothing opens if the query returns no rows.
        llTehesil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check uses the shown district text, not mDistrictId, so a district set by
                // the background prefill or by a village pick also passes.
                if (tvDistrict.length() > 0) {
                    if (arrTehsilDos != null && arrTehsilDos.size() > 0) {
                        showTehsilsDialog(arrTehsilDos);
                    } else {
                        arrTehsilDos = new SalesmanDA().getAllTehsilByDistricts(mDistrictId);
                        if (arrTehsilDos != null && arrTehsilDos.size() > 0) {
                            showTehsilsDialog(arrTehsilDos);
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), "Please Select District", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Mirrors the row's listener so that tapping the tehsil text behaves the same as tapping
        // its row.
        tvTehesil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvDistrict.length() > 0) {
                    if (arrTehsilDos != null && arrTehsilDos.size() > 0) {
                        showTehsilsDialog(arrTehsilDos);
                    } else {
                        arrTehsilDos = new SalesmanDA().getAllTehsilByDistricts(mDistrictId);
                        if (arrTehsilDos != null && arrTehsilDos.size() > 0) {
                            showTehsilsDialog(arrTehsilDos);
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), "Please Select District", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Villages require a tehsil. The list cached from the last tehsil pick or from the prefill
        // is reused, and otherwise it is loaded for mThesilId before the chooser opens.
        llVillage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvTehesil.length() > 0) {
                    if (arrVillageDOs != null && arrVillageDOs.size() > 0) {
                        showVillagesDialog(arrVillageDOs);
                    } else {
                        arrVillageDOs = new SalesmanDA().getAllVillagesByTehsil(mThesilId);
                        if (arrVillageDOs != null && arrVillageDOs.size() > 0) {
                            showVillagesDialog(arrVillageDOs);
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), "Please Select Tehsil", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Mirrors the village row listener, so the label and the row open the same chooser.
        tvCustomerVillage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvTehesil.length() > 0) {
                    if (arrVillageDOs != null && arrVillageDOs.size() > 0) {
                        showVillagesDialog(arrVillageDOs);
                    } else {
                        arrVillageDOs = new SalesmanDA().getAllVillagesByTehsil(mThesilId);
                        if (arrVillageDOs != null && arrVillageDOs.size() > 0) {
                            showVillagesDialog(arrVillageDOs);
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), "Please Select Tehsil", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The post list is queried fresh on each tap, passing the currently shown post text to
        // getAllPosts. Because the field is replaced each time, selection marks set on an earlier
        // list are not carried over.
        llPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                arrPostDos = new SalesmanDA().getAllPosts(tvCustomerPost.getText().toString());
                if (arrPostDos != null && arrPostDos.size() > 0) {
                    showBlockPostDialog(arrPostDos, 1);
                }
            }
        });
        // Same as the post row listener. Because arrPostDos is assigned only by these two
        // handlers, it stays null until the first tap.
        tvCustomerPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                arrPostDos = new SalesmanDA().getAllPosts(tvCustomerPost.getText().toString());
                if (arrPostDos != null && arrPostDos.size() > 0) {
                    showBlockPostDialog(arrPostDos, 1);
                }
            }
        });

        // Block lookup works like the post lookup: it is queried on each tap with the current
        // block text, and the result opens the shared block/post chooser with type 2.
        llBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                arrBlocksDos = new SalesmanDA().getAllBlocks(tvBlock.getText().toString());
                if (arrBlocksDos != null && arrBlocksDos.size() > 0) {
                    showBlockPostDialog(arrBlocksDos, 2);
                }
            }
        });
        // Mirrors the block row listener. arrBlocksDos likewise stays null until one of these taps
        // runs.
        tvBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                arrBlocksDos = new SalesmanDA().getAllBlocks(tvBlock.getText().toString());
                if (arrBlocksDos != null && arrBlocksDos.size() > 0) {
                    showBlockPostDialog(arrBlocksDos, 2);
                }
            }
        });

        // Prefill runs only when the activity already holds a lead. Without one, the form starts
        // empty, and c and calendar stay unset.
        if (((SalesAgreementActivity) getActivity()).leadsDO != null) {
            leadsDO = ((SalesAgreementActivity) getActivity()).leadsDO;

            tvSlNumber.setText("" + leadsDO.propCode);
            // A lead without a salesman name shows the logged-in user's name, taken from
            // preferences.
            if (!leadsDO.salesMan.equalsIgnoreCase("")) {
                tvSalesmanName.setText(leadsDO.salesMan);
            } else {
                tvSalesmanName.setText(preferences.getStringFromPreference(Preferences.USER_NAME, ""));
            }

            tvDate.setText("" + leadsDO.leadGendate);
            // A sale order date that carries a time part after a space is cut to its date part, so
            // "DD-MM-YYYY HH:MM" shows as "DD-MM-YYYY". Any other non-empty value is shown as it
            // is.
            if (leadsDO.saleOrderDate.contains(" ")) {
                tvSalesTermDate.setText("" + leadsDO.saleOrderDate.split(" ")[0]);
            } else if (!leadsDO.saleOrderDate.equalsIgnoreCase("")) {
                tvSalesTermDate.setText("" + leadsDO.saleOrderDate);
            }

            // leadGendate must be in day-month-year form with three dash-separated parts. Index 2
            // is the year and index 0 is the day, and the month is 1-based text, so 1 is
            // subtracted to fit Calendar's 0-based months.
            String[] date = leadsDO.leadGendate.split("-");
            c = Calendar.getInstance();
            calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, StringUtils.getInt(date[2]));
            calendar.set(Calendar.MONTH, StringUtils.getInt(date[1]) - 1);
            calendar.set(Calendar.DAY_OF_MONTH, StringUtils.getInt(date[0]));
            // The shown sale term date is parsed the same way into c, and when no date is shown, c
            // keeps the current date. The picker's dd-MM-yyyy output uses the same order, so a
            // date picked earlier can be parsed back.
            if (!TextUtils.isEmpty(tvSalesTermDate.getText().toString().trim())) {
                String[] termDate = tvSalesTermDate.getText().toString().split("-");
                c.set(Calendar.YEAR, StringUtils.getInt(termDate[2]));
                c.set(Calendar.MONTH, StringUtils.getInt(termDate[1]) - 1);
                c.set(Calendar.DAY_OF_MONTH, StringUtils.getInt(termDate[0]));
            }
            // These values are taken from the lead date, but the tap handler overwrites them from
            // c before the picker opens.
            mYear = calendar.get(Calendar.YEAR);
            mMonth = calendar.get(Calendar.MONTH);
            mDay = calendar.get(Calendar.DAY_OF_MONTH);

            // "N/A" in the lead is treated as no customer name and leaves the field empty for
            // entry.
            if (!leadsDO.customerName.equalsIgnoreCase("N/A")) {
                etCustomerName.setText(leadsDO.customerName);
            } else {
                etCustomerName.setText("");
            }
            etFatherName.setText(leadsDO.fatherName);
            etMobileNumber.setText(leadsDO.mobileNumber);
            etAddress.setText(leadsDO.address);
            tvCustomerVillage.setText(leadsDO.village);

            etPincode.setText(leadsDO.pincode);
            etAadharNumber.setText(leadsDO.aadharNumber);
            tvCustomerPost.setText(leadsDO.post);
            tvBlock.setText(leadsDO.block);

            // Database reads run off the UI thread. The district list depends on the STATE_ID
            // preference, with 0 as the default, and the village details depend on the lead's
            // village id.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mStateId = preferences.getIntFromPreference("STATE_ID", 0);
                    arrDistrictsDOs = new SalesmanDA().getAllStateDistricts(mStateId);

                    final VillageDO villageDO = new SalesmanDA().getVillagedetails(leadsDO.villageId);
                    // Block and post ids are copied from the lead on this background thread. The
                    // UI runnable below then reads them to resolve their names.
                    mBlockId = leadsDO.blockId;
                    mPostId = leadsDO.postId;
                    // If the fragment has been detached by the time the load finishes, getActivity
                    // returns null and the results are dropped rather than posted.
                    final Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A non-zero block id is resolved to its current name from tbl_blocks
                            // and shown. An id of 0 keeps the free text that came with the lead.
                            // Posts follow the same pattern with tbl_posts.
                            if (mBlockId != 0) {
                                mBlockName = new SalesManagerDA().getName(mBlockId, "tbl_blocks");
                                tvBlock.setText(mBlockName);
                            } else {
                                mBlockName = leadsDO.block;
                            }
                            if (mPostId != 0) {
                                mPostName = new SalesManagerDA().getName(mPostId, "tbl_posts");
                                tvCustomerPost.setText(mPostName);
                            } else {
                                mPostName = leadsDO.post;
                            }

                            // The village id is taken from the lead even when no village details
                            // were found, so Next keeps writing that id back.
                            mVillageId = leadsDO.villageId;
                            if (villageDO != null) {
                                // These tehsil and village queries run on the UI thread, because
                                // this code is already inside the posted runnable. They preload
                                // the lists for the lead's district and tehsil, so the first
                                // tehsil or village tap opens without querying.
                                arrTehsilDos = new SalesmanDA().getAllTehsilByDistricts(villageDO.DistrictId);
                                arrVillageDOs = new SalesmanDA().getAllVillagesByTehsil(villageDO.TehsilId);
                                // Activity.runOnUiThread runs the action at once when it is called
                                // on the UI thread, so this nested runnable executes inline before
                                // the outer one returns.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        tvCustomerState.setText(preferences.getStringFromPreference("STATE_NAME", ""));
                                        tvTehesil.setText(villageDO.TehsilName);
                                        tvDistrict.setText(villageDO.DistrictName);

                                        // The ids and names are set from the village's own
                                        // district and tehsil. A later tehsil or village tap
                                        // queries with these ids, even though no district was
                                        // picked by hand.
                                        mDistrictId = villageDO.DistrictId;
                                        mDistrictName = villageDO.DistrictName;
                                        mThesilId = villageDO.TehsilId;
                                        mTehsilName = villageDO.TehsilName;

                                        // Mark the lead's saved location entries as selected
                                        if (arrDistrictsDOs != null && arrDistrictsDOs.size() > 0) {
                                            // Only the first entry whose Id matches is flagged,
                                            // and the loop stops there. The same scan is repeated
                                            // below for tehsils, villages, blocks and posts.
                                            for (int i = 0; i < arrDistrictsDOs.size(); i++) {
                                                if (mDistrictId == arrDistrictsDOs.get(i).Id) {
                                                    arrDistrictsDOs.get(i).isSelect = true;
                                                    break;
                                                }
                                            }
                                        }
                                        if (arrTehsilDos != null && arrTehsilDos.size() > 0) {
                                            for (int i = 0; i < arrTehsilDos.size(); i++) {
                                                if (mThesilId == arrTehsilDos.get(i).Id) {
                                                    arrTehsilDos.get(i).isSelect = true;
                                                    break;
                                                }
                                            }
                                        }
                                        if (arrVillageDOs != null && arrVillageDOs.size() > 0) {
                                            for (int i = 0; i < arrVillageDOs.size(); i++) {
                                                if (mVillageId == arrVillageDOs.get(i).Id) {
                                                    arrVillageDOs.get(i).isSelect = true;
                                                    break;
                                                }
                                            }
                                        }
                                        // Blocks and posts are only loaded by taps, so these two
                                        // scans find a list only if the user tapped before the
                                        // background load finished.
                                        if (arrBlocksDos != null && arrBlocksDos.size() > 0) {
                                            for (int i = 0; i < arrBlocksDos.size(); i++) {
                                                if (mBlockId == arrBlocksDos.get(i).Id) {
                                                    arrBlocksDos.get(i).isSelect = true;
                                                    break;
                                                }
                                            }
                                        }
                                        if (arrPostDos != null && arrPostDos.size() > 0) {
                                            for (int i = 0; i < arrPostDos.size(); i++) {
                                                if (mPostId == arrPostDos.get(i).Id) {
                                                    arrPostDos.get(i).isSelect = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }).start();

            // In sales term edit mode, the images already stored for the lead's propId are loaded
            // by category code. Those codes, "4", "3" and "1", are the same ones onActivityResult
            // assigns to new tractor, licence and Aadhar captures.
            if (((SalesAgreementActivity) getActivity()).mSaleEdit.equalsIgnoreCase("editsalesterm")) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        arrPaths = new SalesmanDA().getSalesTermImages("" + leadsDO.propId, "4");
                        arrDlPaths = new SalesmanDA().getSalesTermImages("" + leadsDO.propId, "3");
                        arrAadharPaths = new SalesmanDA().getSalesTermImages("" + leadsDO.propId, "1");
                        final Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // At most five tractor thumbnails are drawn, and the add button is
                                // hidden once five or more exist. For example, with 7 stored
                                // images, entries 0 to 4 are shown, but all 7 stay in arrPaths and
                                // are written into the lead on Next.
                                if (arrPaths != null && arrPaths.size() > 0) {
                                    if (arrPaths.size() >= 5) {
                                        ivPhoto.setVisibility(View.GONE);
                                    }

                                    llPhotos.removeAllViews();

                                    if (arrPaths.size() > 5) {
                                        for (int i = 0; i < 5; i++) {
                                            llPhotos.addView(insertPhoto(arrPaths.get(i).ImgPath, i, 1));
                                        }
                                    } else {
                                        for (int i = 0; i < arrPaths.size(); i++) {
                                            llPhotos.addView(insertPhoto(arrPaths.get(i).ImgPath, i, 1));
                                        }
                                    }
                                }
                                // The licence section is shown only when licence images exist. It
                                // draws at most two thumbnails and hides its add button from two
                                // images on.
                                if (arrDlPaths != null && arrDlPaths.size() > 0) {
                                    llDlMain.setVisibility(View.VISIBLE);
                                    if (arrDlPaths.size() >= 2) {
                                        ivDlAdd.setVisibility(View.GONE);
                                    }

                                    llDLPhotos.removeAllViews();

                                    if (arrDlPaths.size() > 2) {
                                        for (int i = 0; i < 2; i++) {
                                            llDLPhotos.addView(insertPhoto(arrDlPaths.get(i).ImgPath, i, 2));
                                        }
                                    } else {
                                        for (int i = 0; i < arrDlPaths.size(); i++) {
                                            llDLPhotos.addView(insertPhoto(arrDlPaths.get(i).ImgPath, i, 2));
                                        }
                                    }
                                }
                                // The Aadhar section uses the same two-image cap as the licence
                                // section above.
                                if (arrAadharPaths != null && arrAadharPaths.size() > 0) {
                                    llAadharMain.setVisibility(View.VISIBLE);
                                    if (arrAadharPaths.size() >= 2) {
                                        ivAadharAdd.setVisibility(View.GONE);
                                    }

                                    llAadharPhotos.removeAllViews();

                                    if (arrAadharPaths.size() > 2) {
                                        for (int i = 0; i < 2; i++) {
                                            llAadharPhotos.addView(insertPhoto(arrAadharPaths.get(i).ImgPath, i, 3));
                                        }
                                    } else {
                                        for (int i = 0; i < arrAadharPaths.size(); i++) {
                                            llAadharPhotos.addView(insertPhoto(arrAadharPaths.get(i).ImgPath, i, 3));
                                        }
                                    }
                                }
                            }
                        });
                    }
                }).start();
            }

        }

        // When the whole text is exactly "." or " ", it is cleared, so a name cannot begin with a
        // dot or a space. Text such as "A. B" is left alone, and the re-entry caused by
        // setText("") matches neither case.
        etCustomerName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    if (s.toString().equals(".")) {
                        etCustomerName.setText(s.toString().replace(".", ""));
                    } else if (s.toString().equals(" ")) {
                        etCustomerName.setText(s.toString().replace(" ", ""));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Same rule for the father's name field.
        etFatherName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    if (s.toString().equals(".")) {
                        etFatherName.setText(s.toString().replace(".", ""));
                    } else if (s.toString().equals(" ")) {
                        etFatherName.setText(s.toString().replace(" ", ""));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return rootView;
    }

    /**
     * Opens one chooser for posts or blocks: type 1 uses PostsAdapter and writes the pick to the
     * post fields, and any other value uses BlocksAdapter and writes to the block fields. The
     * dialog cannot be cancelled by back or by an outside touch, so it closes only through the
     * close row or a pick.
     */
    public void showBlockPostDialog(ArrayList<DistrictsDO> arrDistrictsDO, int type) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent background lets the layout's own shape show instead of the default dialog
        // frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.popup_intmodel);

        // The window attributes are copied and then widened to full width, keeping the height to
        // its content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);
        TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
        EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);
        llSearch.setVisibility(View.VISIBLE);

        PostsAdapter adapter = null;
        BlocksAdapter blocksAdapter = null;
        if (type == 1) {
            tvDialogTitle.setText(getResources().getString(R.string.text_select_post));
            etSearch.setHint(getResources().getString(R.string.text_search_post));
            adapter = new PostsAdapter(getActivity(), arrDistrictsDO, this);
            lvInstModel.setAdapter(adapter);
            final PostsAdapter finalAdapter = adapter;
            etSearch.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence cs, int start, int before, int count) {
                    // When user changed the Text
                    if (finalAdapter != null) {
                        // Filtering goes through the adapter. Its result comes back through
                        // UpdatePostsArray, which rewrites arrPostDos, the same list object that
                        // the item click below indexes.
                        finalAdapter.getFilter().filter(cs.toString());
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

        } else {
            // Block mode mirrors post mode, with its own title, hint and adapter.
            tvDialogTitle.setText(getResources().getString(R.string.text_select_block));
            etSearch.setHint(getResources().getString(R.string.text_search_block));
            blocksAdapter = new BlocksAdapter(getActivity(), arrDistrictsDO, this);
            lvInstModel.setAdapter(blocksAdapter);
            final BlocksAdapter finalBlocksAdapter = blocksAdapter;
            etSearch.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence cs, int start, int before, int count) {
                    // When user changed the Text
                    if (finalBlocksAdapter != null) {
                        finalBlocksAdapter.getFilter().filter(cs.toString());
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        llClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Because the caller passes arrPostDos or arrBlocksDos itself, a filtered pick is resolved
        // by position in the rewritten contents. Exactly one entry ends up flagged, and the
        // clicked entry's Id and Name become the current pick.
        final ArrayList<DistrictsDO> arrDlDo = arrDistrictsDO;
        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < arrDlDo.size(); i++) {
                    if (i == position) {
                        arrDlDo.get(i).isSelect = true;
                    } else {
                        arrDlDo.get(i).isSelect = false;
                    }
                }
                if (type == 1) {
                    tvCustomerPost.setText("" + arrDlDo.get(position).Name);
                    mPostId = arrDlDo.get(position).Id;
                    mPostName = arrDlDo.get(position).Name;
                } else {
                    tvBlock.setText("" + arrDlDo.get(position).Name);
                    mBlockId = arrDlDo.get(position).Id;
                    mBlockName = arrDlDo.get(position).Name;
                }

                dialog.dismiss();

            }
        });

        dialog.show();

    }

    /**
     * Opens the district chooser, which has no search field and cannot be cancelled. Picking a
     * district resets the dependent tehsil and village choices, so those have to be picked again.
     */
    public void showDistrictsDialog(ArrayList<DistrictsDO> arrDistrictsDO) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.popup_intmodel);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);
        TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);

        DistrictsAdapter adapter = new DistrictsAdapter(getActivity(), arrDistrictsDO);
        lvInstModel.setAdapter(adapter);
        tvDialogTitle.setText(getResources().getString(R.string.text_select_district));

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final ArrayList<DistrictsDO> arrDlDo = arrDistrictsDO;
        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked entry becomes the only selected one, and its id and name become the
                // current district.
                for (int i = 0; i < arrDlDo.size(); i++) {
                    if (i == position) {
                        arrDlDo.get(i).isSelect = true;

                        mDistrictId = arrDlDo.get(i).Id;
                        mDistrictName = arrDlDo.get(i).Name;
                    } else {
                        arrDlDo.get(i).isSelect = false;
                    }
                }
                tvDistrict.setText("" + arrDlDo.get(position).Name);
                // Clearing the tehsil text also blocks the village chooser until a tehsil is
                // picked again. That prevents villages from the old tehsil being offered, even
                // though arrVillageDOs still holds them. Block and post are not reset.
                tvTehesil.setText("");
                tvCustomerVillage.setText("");
                mVillageId = 0;
                mThesilId = 0;
                // The tehsil list for the new district is loaded synchronously here, so the next
                // tehsil tap reuses it without querying.
                arrTehsilDos = new SalesmanDA().getAllTehsilByDistricts(mDistrictId);
                dialog.dismiss();

            }
        });

        dialog.show();

    }

    /**
     * Opens the tehsil chooser over the list for the current district. A pick sets the tehsil id
     * and name, clears the village, and reloads the village list for the new tehsil.
     */
    public void showTehsilsDialog(ArrayList<DistrictsDO> arrTehsilsDO) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.popup_intmodel);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);
        TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);

        DistrictsAdapter adapter = new DistrictsAdapter(getActivity(), arrTehsilsDO);
        lvInstModel.setAdapter(adapter);
        tvDialogTitle.setText(getResources().getString(R.string.text_select_tehsil));

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final ArrayList<DistrictsDO> arrDlDo = arrTehsilsDO;
        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < arrDlDo.size(); i++) {
                    if (i == position) {
                        arrDlDo.get(i).isSelect = true;
                        mThesilId = arrDlDo.get(i).Id;
                        mTehsilName = arrDlDo.get(i).Name;
                    } else {
                        arrDlDo.get(i).isSelect = false;
                    }
                }
                tvTehesil.setText("" + arrDlDo.get(position).Name);
                tvCustomerVillage.setText("");
                mVillageId = 0;
                // The village list is loaded here for the chosen tehsil. The village tap handlers
                // reuse it as long as it is non-empty.
                arrVillageDOs = new SalesmanDA().getAllVillagesByTehsil(mThesilId);
                dialog.dismiss();

            }
        });

        dialog.show();

    }

    /**
     * Opens the searchable village chooser. Unlike the other location choosers, it can be
     * dismissed by back or by an outside touch.
     */
    public void showVillagesDialog(ArrayList<VillageDO> arrVillages) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.popup_intmodel);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);
        TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
        EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);
        llSearch.setVisibility(View.VISIBLE);

        tvDialogTitle.setText(getResources().getString(R.string.text_selectvillage));
        VillagesAdapter adapter = new VillagesAdapter(getActivity(), arrVillages, this);
        lvInstModel.setAdapter(adapter);
        final VillagesAdapter finalAdapter = adapter;
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                if (finalAdapter != null) {
                    // Search results come back through UpdateArray, which rewrites arrVillageDOs
                    // in place. Every caller passes that same list as arrVillages, so the list
                    // shown shrinks as the user types.
                    finalAdapter.getFilter().filter(cs.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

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

        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click indexes the arrVillageDOs field. That matches the adapter's data only
                // because callers pass that same list, and after filtering the position refers to
                // the filtered contents.
                for (int i = 0; i < arrVillageDOs.size(); i++) {
                    if (i == position) {
                        arrVillageDOs.get(i).isSelect = true;
                        selectedVillage = arrVillageDOs.get(i);
                    } else {
                        arrVillageDOs.get(i).isSelect = false;
                    }
                }
                // Only mVillageId is updated from the village. The district and tehsil texts are
                // refreshed from it, but mDistrictId and mThesilId keep their earlier values.
                mVillageId = selectedVillage.Id;
                tvDistrict.setText("" + selectedVillage.DistrictName);
                tvCustomerVillage.setText("" + selectedVillage.Name);
                tvTehesil.setText(selectedVillage.TehsilName);
                dialog.dismiss();

            }
        });
        // A full copy is taken before any filtering. On dismissal it is restored into the shared
        // list, so the next time the chooser opens it shows every village and not the last search
        // result. The isSelect flags survive, because the copy holds the same objects.
        final ArrayList<VillageDO> arrAllVillages = new ArrayList<VillageDO>(arrVillages);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                arrVillages.clear();
                arrVillages.addAll(arrAllVillages);
            }
        });
        dialog.show();

    }

    /**
     * The order of these entries matters: position 0 is treated as Driving Licence and position 1
     * as Aadhar Card elsewhere in this file.
     */
    public void LoadData() {
        arrIdtypes.add("Driving Licence");
        arrIdtypes.add("Aadhar Card");
    }

    /**
     * Replaces the village list's contents rather than the reference, so the village dialog and
     * its dismiss-time restore keep working on one object.
     */
    @Override
    public void UpdateArray(ArrayList<VillageDO> arrData) {
        arrVillageDOs.clear();
        arrVillageDOs.addAll(arrData);
    }

    /**
     * Replaces the blocks list's contents in place, so the block chooser's item click sees the
     * filtered entries at the clicked positions.
     */
    @Override
    public void UpdateBlocksArray(ArrayList<DistrictsDO> arrData) {
        arrBlocksDos.clear();
        arrBlocksDos.addAll(arrData);
    }

    /**
     * Works like UpdateBlocksArray, for the post list.
     */
    @Override
    public void UpdatePostsArray(ArrayList<DistrictsDO> arrData) {
        arrPostDos.clear();
        arrPostDos.addAll(arrData);
    }


    /**
     * Handles the taps registered with this fragment: the date picker, Next, the photo and ID-type
     * buttons, and the three add-image buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llSalesTermDate:
            case R.id.tvSalesTermDate:
                try {

                    // The picker opens on the current sale term date held in c, which is the
                    // lead's saved date or today.
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);
                    // Launch Date Picker Dialog
                    ((BaseActivity) getActivity()).changeLocale("en");
                    // The app locale is switched to English first, so the picker's month and day
                    // names show in English. The dismiss listener below switches back to the
                    // stored language selection.
                    final DatePickerDialog dialog = new DatePickerDialog(getActivity(),
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    c.set(Calendar.YEAR, year);
                                    c.set(Calendar.MONTH, monthOfYear);
                                    c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                    // Formats as day-month-year with US locale digits, which is
                                    // the same layout that onCreateView splits on "-" when it
                                    // rebuilds c.
                                    SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                    tvSalesTermDate.setText(format.format(c.getTime()));
                                }
                            }, mYear, mMonth, mDay);
                    Date date = calendar.getTime();
                    // The earliest selectable date is the lead generation date. The latest is now
                    // plus 3,600,000 ms, which is one hour and fits in int arithmetic, so the
                    // current day stays selectable.
                    dialog.getDatePicker().setMinDate(date.getTime());
                    dialog.getDatePicker().setMaxDate(Calendar.getInstance().getTime().getTime() + (1000 * 60 * 60));
                    dialog.setTitle("");
                    dialog.show();

                    // Restore the user's selected language once the picker closes
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        public void onDismiss(DialogInterface dialogInterface) {
                            ((BaseActivity) getActivity()).changeLocale(((BaseActivity) getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });



                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.tvNext:
                try {
                    // Failures to hide the keyboard are only logged, so Next still proceeds to
                    // validation.
                    Utilities.getInstance(getContext()).showHideKeyboard(getContext(), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Fields are copied into the activity's lead only after validate passes. Location
                // names are taken from the TextViews and ids from the m* fields, and the pager
                // then moves to page 1.
                if (validate()) {
                    ((SalesAgreementActivity) getActivity()).leadsDO.saleOrderDate = tvSalesTermDate.getText().toString().trim();
                    ((SalesAgreementActivity) getActivity()).leadsDO.customerName = etCustomerName.getText().toString().trim();
                    ((SalesAgreementActivity) getActivity()).leadsDO.fatherName = etFatherName.getText().toString().trim();
                    ((SalesAgreementActivity) getActivity()).leadsDO.address = etAddress.getText().toString().trim();
                    ((SalesAgreementActivity) getActivity()).leadsDO.district = tvDistrict.getText().toString();
                    ((SalesAgreementActivity) getActivity()).leadsDO.districtId = mDistrictId;
                    ((SalesAgreementActivity) getActivity()).leadsDO.tehsil = tvTehesil.getText().toString();
                    ((SalesAgreementActivity) getActivity()).leadsDO.tehsilId = mThesilId;
                    ((SalesAgreementActivity) getActivity()).leadsDO.village = tvCustomerVillage.getText().toString();
                    ((SalesAgreementActivity) getActivity()).leadsDO.villageId = mVillageId;
                    ((SalesAgreementActivity) getActivity()).leadsDO.block = tvBlock.getText().toString();
                    ((SalesAgreementActivity) getActivity()).leadsDO.blockId = mBlockId;
                    ((SalesAgreementActivity) getActivity()).leadsDO.post = tvCustomerPost.getText().toString();
                    ((SalesAgreementActivity) getActivity()).leadsDO.postId = mPostId;
                    ((SalesAgreementActivity) getActivity()).leadsDO.aadharNumber = etAadharNumber.getText().toString().trim();
                    ((SalesAgreementActivity) getActivity()).leadsDO.pincode = etPincode.getText().toString();
                    // The lead's image lists are replaced with this page's image entries.
                    ((SalesAgreementActivity) getActivity()).leadsDO.arrTractorImagePaths.clear();
                    // An empty image list simply leaves the lead's cleared list empty.
                    if (arrPaths.size() > 0)
                        ((SalesAgreementActivity) getActivity()).leadsDO.arrTractorImagePaths.addAll(arrPaths);

                    ((SalesAgreementActivity) getActivity()).leadsDO.arrDLImagePaths.clear();
                    if (arrDlPaths.size() > 0)
                        ((SalesAgreementActivity) getActivity()).leadsDO.arrDLImagePaths.addAll(arrDlPaths);

                    ((SalesAgreementActivity) getActivity()).leadsDO.arrAadhaarImagePaths.clear();
                    if (arrAadharPaths.size() > 0)
                        ((SalesAgreementActivity) getActivity()).leadsDO.arrAadhaarImagePaths.addAll(arrAadharPaths);

                    ((SalesAgreementActivity) getActivity()).viewPager.setCurrentItem(1);

                }
                break;
            case R.id.ivPhoto:
                // From API 23 on, camera permission is checked at runtime. This branch only checks
                // and never requests it, and when it is denied, a dialog sends the user to the
                // app's settings. Below API 23, the capture starts directly.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        // The new image file is exposed through the FileProvider authority
                        // packageName + ".provider", which must match a provider declared by the
                        // app. If getOutputImageFile returns null, nothing happens.
                        File myCameraFolder = FileUtils.getOutputImageFile("SwarajPics");
                        if (myCameraFolder != null) {
                            selectedImagePath = myCameraFolder.getAbsolutePath();
                            Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", myCameraFolder);
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            intent.putExtra("fileName", myCameraFolder.getName());
                            intent.putExtra("filePath", myCameraFolder.getAbsolutePath());
                            startActivityForResult(intent, REQUEST_CAMERA);
                            // The path is also saved to preferences, because onActivityResult
                            // reads it from there. That keeps the path if the fragment is
                            // recreated while the camera app is in front.
                            preferences.saveStringInPreference(Preferences.PATH, selectedImagePath);
                        }
                    } else {
                        ((SalesAgreementActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT),
                                "You have denied the permission goto Setting->Apps->CDMS->Permissions and enable all the toggles", getString(R.string.OK), "", "AppPermission");
                    }
                } else {
                    // Same capture steps as the permission-checked branch.
                    File myCameraFolder = FileUtils.getOutputImageFile("SwarajPics");
                    if (myCameraFolder != null) {
                        selectedImagePath = myCameraFolder.getAbsolutePath();
                        Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", myCameraFolder);
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        intent.putExtra("fileName", myCameraFolder.getName());
                        intent.putExtra("filePath", myCameraFolder.getAbsolutePath());
                        startActivityForResult(intent, REQUEST_CAMERA);
                        preferences.saveStringInPreference(Preferences.PATH, selectedImagePath);
                    }
                }
                break;
            case R.id.tvIdType:
                // Opens the ID type chooser. LoadData always adds two entries, so the list is
                // non-empty here.
                if (arrIdtypes != null && arrIdtypes.size() > 0) {
                    showInstModelDialog(arrIdtypes);
                }
                break;

            // The licence add button starts a capture with no permission or count check. The
            // button itself is hidden once two licence images exist.
            case R.id.ivDlAdd:
                File dlCameraFolder = FileUtils.getOutputImageFile("SwarajPics");
                if (dlCameraFolder != null) {
                    selectedImagePath = dlCameraFolder.getAbsolutePath();
                    Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", dlCameraFolder);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    intent.putExtra("fileName", dlCameraFolder.getName());
                    intent.putExtra("filePath", dlCameraFolder.getAbsolutePath());
                    startActivityForResult(intent, REQUEST_DLCAMERA);
                    preferences.saveStringInPreference(Preferences.PATH, selectedImagePath);
                }
                break;
            // Routes the capture by the chosen ID type, allowing up to two images of each kind. If
            // tvIdType holds neither label, for example before any type is chosen, no camera
            // starts, but the path is still saved to preferences.
            case R.id.ivAdd:
                File photodlCameraFolder = FileUtils.getOutputImageFile("SwarajPics");
                if (photodlCameraFolder != null) {
                    selectedImagePath = photodlCameraFolder.getAbsolutePath();
                    Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", photodlCameraFolder);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    intent.putExtra("fileName", photodlCameraFolder.getName());
                    intent.putExtra("filePath", photodlCameraFolder.getAbsolutePath());
                    if (tvIdType.getText().toString().trim().equalsIgnoreCase("Driving Licence")) {
                        if (arrDlPaths.size() == 2) {
                            ((SalesAgreementActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT),
                                    "Driving Licence images upload limit reached", getString(R.string.OK), "", "");
                        } else {
                            startActivityForResult(intent, REQUEST_DLCAMERA);
                        }
                    } else if (tvIdType.getText().toString().trim().equalsIgnoreCase("Aadhar Card")) {
                        if (arrAadharPaths.size() == 2) {
                            ((SalesAgreementActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT),
                                    "Aadhar Card images upload limit reached", getString(R.string.OK), "", "");
                        } else {
                            startActivityForResult(intent, REQUEST_ADHARCAMERA);
                        }
                    }
                    preferences.saveStringInPreference(Preferences.PATH, selectedImagePath);
                }
                break;

            // The Aadhar add button starts a capture directly, like the licence one. It is hidden
            // once two Aadhar images exist.
            case R.id.ivAadharAdd:
                File adharCameraFolder = FileUtils.getOutputImageFile("SwarajPics");
                if (adharCameraFolder != null) {
                    selectedImagePath = adharCameraFolder.getAbsolutePath();
                    Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", adharCameraFolder);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    intent.putExtra("fileName", adharCameraFolder.getName());
                    intent.putExtra("filePath", adharCameraFolder.getAbsolutePath());
                    startActivityForResult(intent, REQUEST_ADHARCAMERA);
                    preferences.saveStringInPreference(Preferences.PATH, selectedImagePath);

                }
                break;

            default:
                break;
        }
    }

    /**
     * Checks the required fields in screen order and shows only the first failure. Pincode, Aadhar
     * number, block, post and images are not checked.
     */
    private boolean validate() {
        if (TextUtils.isEmpty(tvSalesTermDate.getText().toString().trim())) {
            ((SalesAgreementActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT),
                    getString(R.string.VALIDATION_MSG_SALE_TERM_DATE), getString(R.string.OK), "", "");
            return false;
        }
        if (TextUtils.isEmpty(etCustomerName.getText().toString().trim())) {
            ((SalesAgreementActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT),
                    getString(R.string.VALIDATION_MSG_CUSTOMER_NAME), getString(R.string.OK), "", "");
            return false;
        }
        if (TextUtils.isEmpty(etFatherName.getText().toString().trim())) {
            ((SalesAgreementActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT),
                    getString(R.string.VALIDATION_MSG_FATHER_NAME), getString(R.string.OK), "", "");
            return false;
        }
        if (TextUtils.isEmpty(etAddress.getText().toString().trim())) {
            ((SalesAgreementActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT),
                    getString(R.string.VALIDATION_MSG_CUSTOMER_ADDRESS), getString(R.string.OK), "", "");
            return false;
        }
        if (TextUtils.isEmpty(tvDistrict.getText().toString().trim())) {
            ((SalesAgreementActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT),
                    getString(R.string.VALIDATION_MSG_DISTRICT), getString(R.string.OK), "", "");
            return false;
        }
        if (TextUtils.isEmpty(tvTehesil.getText().toString().trim())) {
            ((SalesAgreementActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT),
                    getString(R.string.VALIDATION_MSG_TEHSIL), getString(R.string.OK), "", "");
            return false;
        }
        if (TextUtils.isEmpty(tvCustomerVillage.getText().toString().trim())) {
            ((SalesAgreementActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT),
                    getString(R.string.VALIDATION_MSG_VILLAGE), getString(R.string.OK), "", "");
            return false;
        }
        if (TextUtils.isEmpty(etMobileNumber.getText().toString().trim())) {
            ((SalesAgreementActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT),
                    getString(R.string.VALIDATION_MSG_EMPTY_MOBILE), getString(R.string.OK), "", "");
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed capture returns a result other than RESULT_OK, so nothing is
        // added. Any exception while building the entry or its thumbnails is only logged.
        if (resultCode == Activity.RESULT_OK) {
            try {
                if (requestCode == REQUEST_CAMERA) {
                    Uri.parse(preferences.getStringFromPreference(Preferences.PATH, ""));
                    // The stored path is read back as the image location, since the camera wrote
                    // to the file given in EXTRA_OUTPUT.
                    capturedImageFilePath = preferences.getStringFromPreference(Preferences.PATH, "");
                    DistrictsDO ddo = new DistrictsDO();
                    ddo.Id = 0;
                    ddo.Type = "4";
                    ddo.Name = "Tractor Images";
                    ddo.ImgPath = capturedImageFilePath;
                    // The entry is appended first, and the row is redrawn only while there are at
                    // most five entries. For example, with 4 existing images a capture makes 5:
                    // the add button is hidden and all five are shown. With 6 loaded in edit mode,
                    // a capture makes 7, and the entry is kept but not drawn.
                    arrPaths.add(ddo);
                    if (arrPaths != null && arrPaths.size() <= 5) {
                        if (arrPaths.size() == 5) {
                            ivPhoto.setVisibility(View.GONE);
                        }

                        llPhotos.removeAllViews();
                        for (int i = 0; i < arrPaths.size(); i++) {
                            llPhotos.addView(insertPhoto(arrPaths.get(i).ImgPath, i, 1));
                        }
                    }
                } else if (requestCode == REQUEST_DLCAMERA) {
                    llDlMain.setVisibility(View.VISIBLE);
                    Uri.parse(preferences.getStringFromPreference(Preferences.PATH, ""));
                    capturedImageFilePath = preferences.getStringFromPreference(Preferences.PATH, "");

                    DistrictsDO ddo = new DistrictsDO();
                    ddo.Id = 0;
                    ddo.Type = "3";
                    ddo.Name = "Driving Licence";
                    ddo.ImgPath = capturedImageFilePath;
                    // Licence captures are capped the same way at two. Reaching exactly two hides
                    // the licence add button, and the section is made visible before the entry is
                    // added.
                    arrDlPaths.add(ddo);
                    if (arrDlPaths != null && arrDlPaths.size() <= 2) {
                        if (arrDlPaths.size() == 2) {
                            ivDlAdd.setVisibility(View.GONE);
                        }

                        llDLPhotos.removeAllViews();
                        if (arrDlPaths.size() > 2) {
                            for (int i = 0; i < 2; i++) {
                                llDLPhotos.addView(insertPhoto(arrDlPaths.get(i).ImgPath, i, 2));
                            }
                        } else {
                            for (int i = 0; i < arrDlPaths.size(); i++) {
                                llDLPhotos.addView(insertPhoto(arrDlPaths.get(i).ImgPath, i, 2));
                            }
                        }
                    }
                } else if (requestCode == REQUEST_ADHARCAMERA) {
                    llAadharMain.setVisibility(View.VISIBLE);
                    Uri.parse(preferences.getStringFromPreference(Preferences.PATH, ""));
                    capturedImageFilePath = preferences.getStringFromPreference(Preferences.PATH, "");

                    DistrictsDO ddo = new DistrictsDO();
                    ddo.Id = 0;
                    ddo.Type = "1";
                    ddo.Name = "Aadhar Card";
                    ddo.ImgPath = capturedImageFilePath;
                    // Aadhar captures follow the same two-image rule as licence captures.
                    arrAadharPaths.add(ddo);
                    if (arrAadharPaths != null && arrAadharPaths.size() <= 2) {
                        if (arrAadharPaths.size() == 2) {
                            ivAadharAdd.setVisibility(View.GONE);
                        }

                        llAadharPhotos.removeAllViews();
                        if (arrAadharPaths.size() > 2) {
                            for (int i = 0; i < 2; i++) {
                                llAadharPhotos.addView(insertPhoto(arrAadharPaths.get(i).ImgPath, i, 3));
                            }
                        } else {
                            for (int i = 0; i < arrAadharPaths.size(); i++) {
                                llAadharPhotos.addView(insertPhoto(arrAadharPaths.get(i).ImgPath, i, 3));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns a new bitmap rotated by angle degrees, with filtering turned on for smoother edges.
     * For example, 90 degrees turns a 120x100 image into 100x120.
     */
    public Bitmap rotateImage(Bitmap bitmap, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Builds one thumbnail row: http paths load remotely, and other paths decode from a local
     * file. The close button's tag holds the list index and its view id holds the category, 1
     * tractor, 2 licence or 3 Aadhar, and the delete handler reads both back.
     */
    View insertPhoto(String path, int index, final int type) {
        FrameLayout layout = (FrameLayout) mInflater.inflate(R.layout.listitem_photos, null);
        TextView tvPhotoType = (TextView) layout.findViewById(R.id.tvPhotoType);
        ImageView ivCapturedImage = (ImageView) layout.findViewById(R.id.ivCapturedImage);
        ImageButton btn_close = (ImageButton) layout.findViewById(R.id.btn_close);
        // The close button carries the list index as tag and the photo category as id
        btn_close.setTag(index);
        btn_close.setId(type);
        if (path.contains("http")) {
            ivCapturedImage.requestLayout();
            // Remote thumbnails get a fixed 150 by 270 pixel size and a placeholder while loading.
            // 86400000L is 24 hours, given to the helper as the cache time.
            ivCapturedImage.getLayoutParams().height = 150;
            ivCapturedImage.getLayoutParams().width = 270;
            UrlImageViewHelper.setUrlDrawable(ivCapturedImage, path, R.mipmap.pre_loader, 86400000L);
        } else {
            // Local files are decoded downsampled toward a 120 by 100 target instead of at full
            // camera resolution.
            ivCapturedImage.setImageBitmap(decodeSampledBitmapFromUri(path, 120, 100));
        }

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete asks the activity's commonBL to remove the file, then deletes the stored
                // row by propId and entry Id, and then removes the entry from the list.
                final int position = (int) v.getTag();
                int deleType = Integer.valueOf(v.getId());
                if (deleType == 1) {
                    ((SalesAgreementActivity) getActivity()).commonBL.deleteFile("ST", ((SalesAgreementActivity) getActivity()).leadsDO.saleOrderId + "",
                            arrPaths.get(position), preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0));
                    SalesmanDA salesmanDA = new SalesmanDA();
                    salesmanDA.deleteSalesTermImages(leadsDO.propId + "", arrPaths.get(position).Id + "");
                    arrPaths.remove(position);

                    // All rows are rebuilt after a removal because indexes are fixed into the tags
                    // when a row is created. For example, deleting index 1 of 3 re-tags the
                    // survivors 0 and 1, so the next delete hits the right entry.
                    llPhotos.removeAllViews();
                    if (arrPaths.size() < 5) {
                        ivPhoto.setVisibility(View.VISIBLE);
                    }
                    for (int i = 0; i < arrPaths.size(); i++) {
                        llPhotos.addView(insertPhoto(arrPaths.get(i).ImgPath, i, 1));
                    }
                } else if (deleType == 2) {
                    ((SalesAgreementActivity) getActivity()).commonBL.deleteFile("ST", ((SalesAgreementActivity) getActivity()).leadsDO.saleOrderId + "",
                            arrDlPaths.get(position), preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0));
                    SalesmanDA salesmanDA = new SalesmanDA();
                    salesmanDA.deleteSalesTermImages(leadsDO.propId + "", arrDlPaths.get(position).Id + "");
                    arrDlPaths.remove(position);

                    llDLPhotos.removeAllViews();
                    // After a licence delete, the add button stays hidden only if two images
                    // remain. The whole licence section is hidden once the list is empty.
                    if (arrDlPaths.size() == 2) {
                        ivDlAdd.setVisibility(View.GONE);
                    } else {
                        ivDlAdd.setVisibility(View.VISIBLE);
                    }
                    for (int i = 0; i < arrDlPaths.size(); i++) {
                        llDLPhotos.addView(insertPhoto(arrDlPaths.get(i).ImgPath, i, 2));
                    }
                    if (arrDlPaths.size() == 0) {
                        llDlMain.setVisibility(View.GONE);
                    }

                } else if (deleType == 3) {
                    ((SalesAgreementActivity) getActivity()).commonBL.deleteFile("ST", ((SalesAgreementActivity) getActivity()).leadsDO.saleOrderId + "",
                            arrAadharPaths.get(position), preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0));
                    SalesmanDA salesmanDA = new SalesmanDA();
                    salesmanDA.deleteSalesTermImages(leadsDO.propId + "", arrAadharPaths.get(position).Id + "");
                    arrAadharPaths.remove(position);

                    llAadharPhotos.removeAllViews();
                    // Aadhar deletes apply the same button and section rules as licence deletes.
                    if (arrAadharPaths.size() == 2) {
                        ivAadharAdd.setVisibility(View.GONE);
                    } else {
                        ivAadharAdd.setVisibility(View.VISIBLE);
                    }
                    for (int i = 0; i < arrAadharPaths.size(); i++) {
                        llAadharPhotos.addView(insertPhoto(arrAadharPaths.get(i).ImgPath, i, 3));
                    }
                    if (arrAadharPaths.size() == 0) {
                        llAadharMain.setVisibility(View.GONE);
                    }
                }
            }
        });

        return layout;
    }

    /**
     * Decodes in two passes. The first pass reads only the bounds, with inJustDecodeBounds
     * returning no bitmap, to fill outWidth and outHeight. The second pass decodes with the
     * computed sample size, and it returns null when the file cannot be decoded.
     */
    public Bitmap decodeSampledBitmapFromUri(String path, int reqWidth, int reqHeight) {
        Bitmap bm = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        bm = BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        bm = BitmapFactory.decodeFile(path, options);
        return bm;
    }

    /**
     * The ratio is taken from the image's shorter side, either height over reqHeight or width over
     * reqWidth, and rounded. For a 4000x3000 image with a 120x100 target, width is greater, so
     * 3000/100 gives 30. For 3000x4000, 3000/120 gives 25. An 80x60 image needs no reduction and
     * gives 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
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
     * Lets the user choose which ID document the general add button captures. A type is accepted
     * only while it has no images yet. Otherwise an alert shows, and the dialog always closes
     * after a tap.
     */
    public void showInstModelDialog(final ArrayList<String> arrIdTypes) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.popup_intmodel);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);
        TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);

        IdTypesAdapter adapter = new IdTypesAdapter(getActivity(), arrIdTypes);
        lvInstModel.setAdapter(adapter);
        tvDialogTitle.setText(getResources().getString(R.string.text_Please_Select_ID_Type));

        llClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is Driving Licence and position 1 is Aadhar Card, matching the order
                // in LoadData.
                if (position == 0) {
                    if (arrDlPaths != null && arrDlPaths.size() == 0) {
                        tvIdType.setText("" + arrIdTypes.get(position));
                    } else {
                        ((SalesAgreementActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT),
                                "You have added Driving Licence images", getString(R.string.OK), "", "");
                    }
                } else {
                    if (arrAadharPaths != null && arrAadharPaths.size() == 0) {
                        tvIdType.setText("" + arrIdTypes.get(position));
                    } else {
                        ((SalesAgreementActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT),
                                "You have added Aadhar Card images", getString(R.string.OK), "", "");
                    }
                }
                dialog.dismiss();

            }
        });

        dialog.show();

    }

    /**
     * Row adapter for the ID type chooser. It reads the fragment's licence and Aadhar image lists
     * to decide which rows show a check mark.
     */
    class IdTypesAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context mContext;
        private ArrayList<String> arrIdTypes;
        /**
         * Held as a field but reassigned on every getView call, so it only carries the current
         * row's holder.
         */
        private IdTypesAdapter.ViewHolder holder;

        public IdTypesAdapter(Context mContext, ArrayList<String> arrIdTypes) {
            this.arrIdTypes = arrIdTypes;
            this.mContext = mContext;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrIdTypes.size();
        }

        @Override
        public Object getItem(int position) {
            return arrIdTypes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A ViewHolder keeps references to children views to avoid
            // unnecessary calls
            // to findViewById() on each row.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_instmodel, parent,
                        false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.tvModelName = (TextView) convertView
                        .findViewById(R.id.tvModelName);

                // Bind the data efficiently with the holder.
                convertView.setTag(holder);
            } else {
                // Get the ViewHolder back to get fast access to TextViews.
                holder = (ViewHolder) convertView.getTag();
            }

            // The licence row is checked when licence images exist and unchecked otherwise.
            if (position == 0) {
                if (arrDlPaths != null && arrDlPaths.size() > 0) {
                    holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check));
                } else {
                    holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.uncheck));
                }
            }

            // The Aadhar row is given the check icon only when Aadhar images exist. Otherwise its
            // icon is left as inflated or as recycled.
            if (arrAadharPaths != null && arrAadharPaths.size() > 0) {
                if (position == 1) {
                    holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check));
                }
            }

            try {
                holder.tvModelName.setText(arrIdTypes.get(position));
            } catch (Exception e) {

            }
            return convertView;
        }

        /**
         * Caches the row's child views so that a recycled row skips findViewById. llText is never
         * assigned in getView.
         */
        public class ViewHolder {
            ImageView ivSelect;
            LinearLayout llText;
            TextView tvModelName;
        }
    }
}
