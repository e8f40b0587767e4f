/*
 * Shows and edits the general page of a sale agreement. This page holds the customer details, a
 * district, tehsil and village location chain, block and post, the sale-term date, and up to five
 * tractor photos plus two licence and two Aadhar card photos. onCreateView binds the views, copies
 * the host activity's lead into them, and starts background threads that load location lists and,
 * in edit mode, stored images. Picker dialogs and camera results write into shared fields: the
 * ids, the names and the three image lists. The Next button validates the page, writes everything
 * back into the activity's lead and moves the pager on.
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
import android.graphics.Color;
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
import android.view.View.OnClickListener;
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
import com.velmera.swaraj.cdms.activities.FMSalesAgreementActivity;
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
 * Implements the filter, post and block listener callbacks so the searchable picker adapters can
 * refill this fragment's village, block and post lists in place. onClick serves the photo,
 * ID-type, date and Next controls that register this fragment as their listener.
 */
public class FMSalesGeneralFragment extends Fragment implements OnClickListener, FilterListner, PostsListner, BlocksListner {

    private EditText etMobileNumber, etCustomerName, etAddress, etFatherName, etAadharNumber, etPincode;
    private LinearLayout llVillage, llPost, llBlock, llPhotos, llDLPhotos, llAadharPhotos, llDlMain, llAadharMain, llIdTypes, llDistrict, llState, llTehesil, llSalesTermDate;
    private TextView tvCustomerVillage, tvSlNumber, tvDate, tvRole, tvSalesmanName, tvNext, tvDistrict, tvTehesil, tvBlock, tvCustomerPost, tvCustomerState, tvIdType, txtPhoto, tvSalesTermDate;
    private ImageView ivPhoto, ivAdd, ivAadharAdd, ivDlAdd;
    /**
     * selectedImagePath receives the absolute path of the file most recently handed to the camera.
     * capturedImageFilePath is filled in onActivityResult from the PATH preference, not from
     * selectedImagePath.
     */
    private String selectedImagePath = "", capturedImageFilePath = "";
    /**
     * One list of image entries per photo kind. Each entry's ImgPath is either a local file path
     * or a URL, and its Type is "4" for tractor, "3" for licence or "1" for Aadhar. The UI caps
     * the lists at 5, 2 and 2 entries respectively.
     */
    private ArrayList<DistrictsDO> arrPaths, arrDlPaths, arrAadharPaths;
    public LayoutInflater mInflater;
    private Preferences preferences;
    /**
     * These request codes tell onActivityResult which of the three image lists a returned photo
     * belongs to. All three start the same ACTION_IMAGE_CAPTURE intent.
     */
    private static final int REQUEST_CAMERA = 101;
    private static final int REQUEST_DLCAMERA = 102;
    private static final int REQUEST_ADHARCAMERA = 103;
    private VillageDO selectedVillage;
    /**
     * Ids of the current location choices, where 0 means nothing is chosen yet. The picker dialogs
     * and the prefill thread set them, and the Next button copies them into the activity's lead
     * next to the displayed names.
     */
    private int mVillageId = 0, mDistrictId = 0, mThesilId = 0, mPostId = 0, mBlockId = 0;
    private LeadsDO leadsDO;
    /**
     * These lists are handed by reference to the picker dialogs, and the filter callbacks clear
     * and refill them in place. A dialog's item index therefore always points into the list the
     * user is currently seeing.
     */
    public ArrayList<VillageDO> arrVillageDOs;
    public ArrayList<DistrictsDO> arrDistrictsDOs, arrTehsilDos, arrPostDos, arrBlocksDos;
    private Uri uri;
    /**
     * c holds the sale-term date and seeds the date picker; it defaults to now when the lead has
     * none. calendar holds the lead generation date and becomes the picker's minimum.
     */
    private Calendar c, calendar;
    /**
     * Seed values for DatePickerDialog. They are first set from the lead generation date, then
     * recomputed from c every time the picker opens.
     */
    private int mYear, mMonth, mDay;
    private ArrayList<String> arrIdtypes;
    /**
     * Display names that go with the location ids. They are kept in step by the pickers and by the
     * prefill thread.
     */
    private String mDistrictName = "", mTehsilName = "", mPostName = "", mBlockName = "";
    /**
     * Read from the STATE_ID preference on the prefill thread to choose which districts to load.
     * The default of 0 is used when nothing is stored.
     */
    private int mStateId = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment inflates its own layout and passes false for attachToRoot, because the
        // fragment manager attaches the returned view.
        View v = inflater.inflate(R.layout.manager_fragment_salesgeneral, container, false);
        llVillage = (LinearLayout) v.findViewById(R.id.llVillage);
        llPost = (LinearLayout) v.findViewById(R.id.llPost);
        llBlock = (LinearLayout) v.findViewById(R.id.llBlock);
        llTehesil = (LinearLayout) v.findViewById(R.id.llTehesil);
        llDistrict = (LinearLayout) v.findViewById(R.id.llDistrict);
        llPhotos = (LinearLayout) v.findViewById(R.id.llPhotos);
        llDLPhotos = (LinearLayout) v.findViewById(R.id.llDLPhotos);
        llAadharPhotos = (LinearLayout) v.findViewById(R.id.llAadharPhotos);
        llIdTypes = (LinearLayout) v.findViewById(R.id.llIdTypes);
        llAadharMain = (LinearLayout) v.findViewById(R.id.llAadharMain);
        llDlMain = (LinearLayout) v.findViewById(R.id.llDlMain);
        llState = (LinearLayout) v.findViewById(R.id.llState);
        llSalesTermDate = (LinearLayout) v.findViewById(R.id.llSalesTermDate);

        etCustomerName = (EditText) v.findViewById(R.id.etCustomerName);
        etFatherName = (EditText) v.findViewById(R.id.etFatherName);
        etMobileNumber = (EditText) v.findViewById(R.id.etMobileNumber);
        etAddress = (EditText) v.findViewById(R.id.etAddress);
        etPincode = (EditText) v.findViewById(R.id.etPincode);
        etAadharNumber = (EditText) v.findViewById(R.id.etAadharNumber);

        tvSlNumber = (TextView) v.findViewById(R.id.tvSlNumber);
        tvDate = (TextView) v.findViewById(R.id.tvDate);
        tvRole = (TextView) v.findViewById(R.id.tvRole);
        tvSalesmanName = (TextView) v.findViewById(R.id.tvSalesmanName);
        tvCustomerVillage = (TextView) v.findViewById(R.id.tvCustomerVillage);
        tvCustomerPost = (TextView) v.findViewById(R.id.tvCustomerPost);
        tvBlock = (TextView) v.findViewById(R.id.tvBlock);
        tvTehesil = (TextView) v.findViewById(R.id.tvTehesil);
        tvDistrict = (TextView) v.findViewById(R.id.tvDistrict);
        tvCustomerState = (TextView) v.findViewById(R.id.tvCustomerState);
        tvIdType = (TextView) v.findViewById(R.id.tvIdType);

        ivPhoto = (ImageView) v.findViewById(R.id.ivPhoto);
        ivAdd = (ImageView) v.findViewById(R.id.ivAdd);
        ivAadharAdd = (ImageView) v.findViewById(R.id.ivAadharAdd);
        ivDlAdd = (ImageView) v.findViewById(R.id.ivDlAdd);
        tvNext = (TextView) v.findViewById(R.id.tvNext);
        tvSalesTermDate = (TextView) v.findViewById(R.id.tvSalesTermDate);
        txtPhoto = (TextView) v.findViewById(R.id.txtPhoto);
        txtPhoto.setText(
                getResources().getString(R.string.text_takephotos));
        // The mobile number comes from the lead and cannot be edited here. validate only checks
        // that it is not empty, and Next does not copy it back.
        etMobileNumber.setClickable(false);
        etMobileNumber.setEnabled(false);
        // The lists start empty so the size checks in onClick, showInstModelDialog and Next never
        // see null before a photo exists. The edit-mode thread may later replace them with stored
        // images.
        arrPaths = new ArrayList<DistrictsDO>();
        arrIdtypes = new ArrayList<String>();
        arrDlPaths = new ArrayList<DistrictsDO>();
        arrAadharPaths = new ArrayList<DistrictsDO>();
        preferences = new Preferences(getActivity());
        // LoadData must run after arrIdtypes is created, since it appends to that list.
        LoadData();
        // insertPhoto uses mInflater to build photo tiles. It is set here, before the edit-mode
        // thread is started below, so that thread's UI callback has it ready.
        mInflater = getActivity().getLayoutInflater();
        ivPhoto.setOnClickListener(this);
        tvIdType.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
        ivAadharAdd.setOnClickListener(this);
        ivDlAdd.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        llSalesTermDate.setOnClickListener(this);
        tvSalesTermDate.setOnClickListener(this);

        // Watches the pincode for a lone zero.
        etPincode.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // String.matches needs the whole text to match, so this clears the field only when
                // its entire content is "0". In effect, a zero typed into an empty field is
                // removed. Calling setText re-fires the watcher with "", which does not match, so
                // there is no loop.
                if (etPincode.getText().toString().matches("^0")) {
                    etPincode.setText("");
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        // The district picker opens only after the prefill thread has loaded arrDistrictsDOs. A
        // tap before that, or when the lead was null, does nothing.
        llDistrict.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (arrDistrictsDOs != null && arrDistrictsDOs.size() > 0) {
                    showDistrictsDialog(arrDistrictsDOs);
                }
            }
        });
        tvDistrict.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (arrDistrictsDOs != null && arrDistrictsDOs.size() > 0) {
                    showDistrictsDialog(arrDistrictsDOs);
                }
            }
        });
        // A tehsil can be chosen only after the district text is non-empty. The cached tehsil list
        // is reused; otherwise the list is queried for mDistrictId. If the query returns nothing,
        // no dialog appears.
        llTehesil.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (tvDistrict.length() > 0) {
                    if (arrTehsilDos != null && arrTehsilDos.size() > 0) {
                        showTehsilsDialog(arrTehsilDos);
                    } else {
                        SalesmanDA salesmanDA = new SalesmanDA();
                        arrTehsilDos = salesmanDA.getAllTehsilByDistricts(mDistrictId);
                        if (arrTehsilDos != null && arrTehsilDos.size() > 0) {
                            showTehsilsDialog(arrTehsilDos);
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), "Please Select District", Toast.LENGTH_SHORT).show();
                }
            }
        });
        tvTehesil.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (tvDistrict.length() > 0) {
                    if (arrTehsilDos != null && arrTehsilDos.size() > 0) {
                        showTehsilsDialog(arrTehsilDos);
                    } else {
                        SalesmanDA salesmanDA = new SalesmanDA();
                        arrTehsilDos = salesmanDA.getAllTehsilByDistricts(mDistrictId);
                        if (arrTehsilDos != null && arrTehsilDos.size() > 0) {
                            showTehsilsDialog(arrTehsilDos);
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), "Please Select District", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // A village can be chosen only after a tehsil is shown. The cached villages are reused, or
        // loaded for mThesilId when the cache is empty or null.
        llVillage.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (tvTehesil.length() > 0) {
                    if (arrVillageDOs != null && arrVillageDOs.size() > 0) {
                        showVillagesDialog(arrVillageDOs);
                    } else {
                        SalesmanDA salesmanDA = new SalesmanDA();
                        arrVillageDOs = salesmanDA.getAllVillagesByTehsil(mThesilId);
                        if (arrVillageDOs != null && arrVillageDOs.size() > 0) {
                            showVillagesDialog(arrVillageDOs);
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), "Please Select Tehsil", Toast.LENGTH_SHORT).show();
                }
            }
        });
        tvCustomerVillage.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (tvTehesil.length() > 0) {
                    if (arrVillageDOs != null && arrVillageDOs.size() > 0) {
                        showVillagesDialog(arrVillageDOs);
                    } else {
                        SalesmanDA salesmanDA = new SalesmanDA();
                        arrVillageDOs = salesmanDA.getAllVillagesByTehsil(mThesilId);
                        if (arrVillageDOs != null && arrVillageDOs.size() > 0) {
                            showVillagesDialog(arrVillageDOs);
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), "Please Select Tehsil", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The post list is queried afresh on every tap, with the post text currently shown passed
        // to getAllPosts. Type 1 tells showBlockPostDialog to treat the result as posts.
        llPost.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                SalesmanDA salesmanDA = new SalesmanDA();
                arrPostDos = salesmanDA.getAllPosts(tvCustomerPost.getText().toString());
                if (arrPostDos != null && arrPostDos.size() > 0) {
                    showBlockPostDialog(arrPostDos, 1);
                }
            }
        });
        tvCustomerPost.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                SalesmanDA salesmanDA = new SalesmanDA();
                arrPostDos = salesmanDA.getAllPosts(tvCustomerPost.getText().toString());
                if (arrPostDos != null && arrPostDos.size() > 0) {
                    showBlockPostDialog(arrPostDos, 1);
                }
            }
        });

        // The block list is queried afresh on every tap, with the block text currently shown
        // passed to getAllBlocks. Type 2 selects block handling in showBlockPostDialog.
        llBlock.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                SalesmanDA salesmanDA = new SalesmanDA();
                arrBlocksDos = salesmanDA.getAllBlocks(tvBlock.getText().toString());
                if (arrBlocksDos != null && arrBlocksDos.size() > 0) {
                    showBlockPostDialog(arrBlocksDos, 2);
                }
            }
        });
        tvBlock.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                SalesmanDA salesmanDA = new SalesmanDA();
                arrBlocksDos = salesmanDA.getAllBlocks(tvBlock.getText().toString());
                if (arrBlocksDos != null && arrBlocksDos.size() > 0) {
                    showBlockPostDialog(arrBlocksDos, 2);
                }
            }
        });

        // All prefill work, including the creation of c and calendar, happens only when the host
        // activity already holds a lead. Without one, the form starts empty and the date fields
        // stay unset.
        if (((FMSalesAgreementActivity) getActivity()).leadsDO != null) {
            leadsDO = ((FMSalesAgreementActivity) getActivity()).leadsDO;
            // The lead's propCode is shown as the serial number.
            tvSlNumber.setText("" + leadsDO.propCode);
            // Shows the lead's salesman, or the logged-in user name from preferences when that
            // field is empty.
            if (!leadsDO.salesMan.equalsIgnoreCase("")) {
                tvSalesmanName.setText(leadsDO.salesMan);
            } else {
                tvSalesmanName.setText(preferences.getStringFromPreference(Preferences.USER_NAME, ""));
            }
            tvDate.setText("" + leadsDO.leadGendate);
            // When the stored sale order date contains a space, only the text before the first
            // space is shown, dropping any trailing part such as a time.
            if (leadsDO.saleOrderDate.contains(" ")) {
                String g[] = leadsDO.saleOrderDate.split(" ");
                tvSalesTermDate.setText(""+g[0]);
            } else {
                if (!leadsDO.saleOrderDate.equalsIgnoreCase(""))
                    tvSalesTermDate.setText("" + leadsDO.saleOrderDate);
            }
            // The lead generation date is read as day-month-year: dte[0] is the day, dte[1] the
            // month and dte[2] the year. Calendar months start at 0, so a month field of "03"
            // becomes Calendar.MONTH 2.
            String dte[] = leadsDO.leadGendate.split("-");
            c = Calendar.getInstance();
            calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, StringUtils.getInt(dte[2]));
            calendar.set(Calendar.MONTH, StringUtils.getInt(dte[1]) -1);
            calendar.set(Calendar.DAY_OF_MONTH, StringUtils.getInt(dte[0]));
            // If a sale-term date is shown, c is moved to it using the same day-month-year split.
            // Otherwise c keeps the current time from getInstance.
            if(!TextUtils.isEmpty(tvSalesTermDate.getText().toString().trim())){
                String[] dtes = tvSalesTermDate.getText().toString().split("-");
                c.set(Calendar.YEAR, StringUtils.getInt(dtes[2]));
                c.set(Calendar.MONTH, StringUtils.getInt(dtes[1]) -1);
                c.set(Calendar.DAY_OF_MONTH, StringUtils.getInt(dtes[0]));
            }
            mYear = calendar.get(Calendar.YEAR);
            mMonth = calendar.get(Calendar.MONTH);
            mDay = calendar.get(Calendar.DAY_OF_MONTH);
            // "N/A" is treated as no customer name, so the field starts empty and validate will
            // ask for one.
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
            // Database lookups for districts and the lead's village run off the UI thread. The
            // results are applied inside runOnUiThread.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Districts are loaded for the state stored in preferences, and the village
                    // record gives the district and tehsil that the lead's village belongs to.
                    mStateId = preferences.getIntFromPreference("STATE_ID", 0);
                    SalesmanDA salesmanDA = new SalesmanDA();
                    arrDistrictsDOs = salesmanDA.getAllStateDistricts(mStateId);
                    VillageDO villageDO = salesmanDA.getVillagedetails(leadsDO.villageId);
                    // The block and post ids come straight from the lead, so Next keeps them
                    // unless the user picks again.
                    mBlockId = leadsDO.blockId;
                    mPostId = leadsDO.postId;
                    // The fragment may be detached by the time the queries finish. getActivity
                    // then returns null, and the thread stops before touching any views.
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A non-zero block id is turned into a name through a lookup in
                            // tbl_blocks, and that name replaces the lead's block text. With id 0,
                            // the lead's own block text is kept as the name.
                            if (mBlockId != 0) {
                                mBlockName = SalesManagerDA.getName(mBlockId, "tbl_blocks");
                                tvBlock.setText(mBlockName);
                            } else {
                                mBlockName = leadsDO.block;
                            }
                            // Posts are resolved the same way, through tbl_posts. Id 0 keeps the
                            // lead's post text.
                            if (mPostId != 0) {
                                mPostName = SalesManagerDA.getName(mPostId, "tbl_posts");
                                tvCustomerPost.setText(mPostName);
                            } else {
                                mPostName = leadsDO.post;
                            }
                            mVillageId = leadsDO.villageId;
                            // Only when the village record exists are the tehsil and village lists
                            // loaded and the state, district and tehsil filled in. Otherwise those
                            // stay blank and the user has to pick them.
                            if (villageDO != null) {
                                SalesmanDA salesmanDA = new SalesmanDA();
                                arrTehsilDos = salesmanDA.getAllTehsilByDistricts(villageDO.DistrictId);
                                arrVillageDOs = salesmanDA.getAllVillagesByTehsil(villageDO.TehsilId);
                                // This call is already on the UI thread, and
                                // Activity.runOnUiThread runs the action at once in that case. So
                                // the fields below are set before the outer runnable returns.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        tvCustomerState.setText(preferences.getStringFromPreference("STATE_NAME", ""));
                                        tvTehesil.setText(villageDO.TehsilName);
                                        tvDistrict.setText(villageDO.DistrictName);
                                        // Sets the district and tehsil ids together with their
                                        // names, so Next sends a matching id and text pair.
                                        mDistrictId = villageDO.DistrictId;
                                        mDistrictName = villageDO.DistrictName;
                                        mThesilId = villageDO.TehsilId;
                                        mTehsilName = villageDO.TehsilName;
                                         /* Pre Select the items in Districts array */
                                        if (arrDistrictsDOs != null && arrDistrictsDOs.size() > 0) {
                                            for (int i = 0; i < arrDistrictsDOs.size(); i++) {
                                                if (mDistrictId == arrDistrictsDOs.get(i).Id) {
                                                    arrDistrictsDOs.get(i).isSelect = true;
                                                    break;
                                                }
                                            }
                                        }
                                        /* Pre Select the items in Tehsil array */
                                        if (arrTehsilDos != null && arrTehsilDos.size() > 0) {
                                            for (int i = 0; i < arrTehsilDos.size(); i++) {
                                                if (mThesilId == arrTehsilDos.get(i).Id) {
                                                    arrTehsilDos.get(i).isSelect = true;
                                                    break;
                                                }
                                            }
                                        }
                                        /* Pre Select the items in Village array */
                                        if (arrVillageDOs != null && arrVillageDOs.size() > 0) {
                                            for (int i = 0; i < arrVillageDOs.size(); i++) {
                                                if (mVillageId == arrVillageDOs.get(i).Id) {
                                                    arrVillageDOs.get(i).isSelect = true;
                                                    break;
                                                }
                                            }
                                        }
                                        /* Pre Select the items in Block array */
                                        if (arrBlocksDos != null && arrBlocksDos.size() > 0) {
                                            for (int i = 0; i < arrBlocksDos.size(); i++) {
                                                if (mBlockId == arrBlocksDos.get(i).Id) {
                                                    arrBlocksDos.get(i).isSelect = true;
                                                    break;
                                                }
                                            }
                                        }
                                        /* Pre Select the items in Posts array */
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
            });
            thread.start();

            // In edit mode, the images already stored for this proposal are loaded off the UI
            // thread. The type codes "4", "3" and "1" match those that onActivityResult gives to
            // new tractor, licence and Aadhar photos.
            if (((FMSalesAgreementActivity) getActivity()).mSaleEdit.equalsIgnoreCase("editsalesterm")) {
                Thread thread1 = new Thread((new Runnable() {
                    @Override
                    public void run() {
                        SalesmanDA salesDA = new SalesmanDA();
                        arrPaths = salesDA.getSalesTermImages("" + leadsDO.propId, "4");
                        arrDlPaths = salesDA.getSalesTermImages("" + leadsDO.propId, "3");
                        arrAadharPaths = salesDA.getSalesTermImages("" + leadsDO.propId, "1");
                        Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                 /* Display Tractor Photos*/
                                if (arrPaths != null && arrPaths.size() > 0) {
                                    // At most five tractor tiles are shown, and the add button
                                    // hides once five or more exist. For example, with seven
                                    // stored images only indexes 0 to 4 are drawn. Each tile is
                                    // given its own index as the tag for later deletion.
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
                                 /* Display Driving License Photos*/
                                if (arrDlPaths != null && arrDlPaths.size() > 0) {
                                    // The licence section is made visible only when stored licence
                                    // images exist. It shows at most two tiles and hides its add
                                    // button at two.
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
                                 /* Display Aadhar Card Photos*/
                                if (arrAadharPaths != null && arrAadharPaths.size() > 0) {
                                    // The Aadhar section follows the same rule: visible when
                                    // images exist, at most two tiles, and the add button hidden
                                    // at two.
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
                }));
                thread1.start();
            }
        }

        // Clears the name when its whole content is a single "." or a single space, so a name
        // cannot start with either. The setText call re-fires the watcher with "", which matches
        // neither case.
        etCustomerName.addTextChangedListener(new TextWatcher() {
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Applies the same rule to the father's name.
        etFatherName.addTextChangedListener(new TextWatcher() {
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return v;
    }

    /**
     * Opens a searchable single-choice list used for both posts (type 1) and blocks (any other
     * type). A tap stores the chosen Id and Name in mPostId/mPostName or mBlockId/mBlockName and
     * shows the name. The callers pass arrPostDos or arrBlocksDos itself. UpdatePostsArray and
     * UpdateBlocksArray refill that same object, so index i in the click handler always refers to
     * the filtered contents.
     */
    public void showBlockPostDialog(ArrayList<DistrictsDO> arrDistrictsDO, int type) {
        final Dialog customDialog = new Dialog(getActivity());
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background plus a full-width, wrap-height layout lets the popup
        // layout draw its own frame across the screen width.
        customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        customDialog.setContentView(R.layout.popup_intmodel);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(customDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        customDialog.getWindow().setAttributes(lp);
        // This dialog cannot be cancelled by back or by an outside touch. It closes only through
        // llClose or a selection.
        customDialog.setCancelable(false);
        customDialog.setCanceledOnTouchOutside(false);
        LinearLayout llclose = (LinearLayout) customDialog.findViewById(R.id.llClose);
        ListView lv = (ListView) customDialog.findViewById(R.id.lvInstModel);
        TextView tvDialogTitle = (TextView) customDialog.findViewById(R.id.tvDialogTitle);
        final EditText etSearch = (EditText) customDialog.findViewById(R.id.etSearch);
        LinearLayout llSearch = (LinearLayout) customDialog.findViewById(R.id.llSearch);
        llSearch.setVisibility(View.VISIBLE);
        // Both adapter variables are final so the watchers can capture them. Each branch assigns
        // just the one it uses.
        final PostsAdapter adapter;
        final BlocksAdapter adapterBlock;
        if (type == 1) {
            tvDialogTitle.setText(getResources().getString(R.string.text_select_post));
            etSearch.setHint(getResources().getString(R.string.text_search_post));
            adapter = new PostsAdapter(getActivity(), arrDistrictsDO, FMSalesGeneralFragment.this);
            lv.setAdapter(adapter);

            // Every keystroke passes the text to the adapter's filter, and the adapter reports the
            // results through this fragment's listener callbacks.
            etSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    if (adapter != null) {
                        String text = s.toString();
                        adapter.getFilter().filter(text);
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
            tvDialogTitle.setText(getResources().getString(R.string.text_select_block));
            etSearch.setHint(getResources().getString(R.string.text_search_block));
            adapterBlock = new BlocksAdapter(getActivity(), arrDistrictsDO, FMSalesGeneralFragment.this);
            lv.setAdapter(adapterBlock);

            etSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    if (adapterBlock != null) {
                        String text = s.toString();
                        adapterBlock.getFilter().filter(text);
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
        llclose.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        // The type is copied into a final local so the anonymous click listener can read it.
        final int finalType = type;
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Clears isSelect on every entry and sets it on the tapped one, so exactly one
                // entry of the list is flagged afterwards.
                for (int j = 0; j < arrDistrictsDO.size(); j++) {
                    if (j == i) {
                        arrDistrictsDO.get(j).isSelect = true;
                    } else {
                        arrDistrictsDO.get(j).isSelect = false;
                    }
                }
                if (finalType == 1) {
                    tvCustomerPost.setText("" + arrDistrictsDO.get(i).Name);
                    mPostId = arrDistrictsDO.get(i).Id;
                    mPostName = arrDistrictsDO.get(i).Name;
                } else {
                    tvBlock.setText("" + arrDistrictsDO.get(i).Name);
                    mBlockId = arrDistrictsDO.get(i).Id;
                    mBlockName = arrDistrictsDO.get(i).Name;
                }
                customDialog.dismiss();
            }
        });
        customDialog.show();
    }

    /**
     * Opens the district list without search and is dismissed only through llClose or a selection.
     * Choosing a district sets mDistrictId and mDistrictName, shows the name and resets the tehsil
     * and village below it.
     */
    public void showDistrictsDialog(ArrayList<DistrictsDO> arrDistrictsDO) {
        final Dialog customDialog = new Dialog(getActivity());
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        customDialog.setContentView(R.layout.popup_intmodel);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(customDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        customDialog.getWindow().setAttributes(lp);
        customDialog.setCancelable(false);
        customDialog.setCanceledOnTouchOutside(false);
        LinearLayout llclose = (LinearLayout) customDialog.findViewById(R.id.llClose);
        ListView lv = (ListView) customDialog.findViewById(R.id.lvInstModel);
        DistrictsAdapter adapter = new DistrictsAdapter(getActivity(), arrDistrictsDO);
        lv.setAdapter(adapter);
        TextView tvDialogTitle = (TextView) customDialog.findViewById(R.id.tvDialogTitle);
        tvDialogTitle.setText(getResources().getString(R.string.text_select_district));

        llclose.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A single pass both flags the tapped entry and reads its id and name. All other
                // entries are unflagged.
                for (int j = 0; j < arrDistrictsDO.size(); j++) {
                    if (j == i) {
                        arrDistrictsDO.get(j).isSelect = true;
                        mDistrictId = arrDistrictsDO.get(j).Id;
                        mDistrictName = arrDistrictsDO.get(j).Name;
                    } else {
                        arrDistrictsDO.get(j).isSelect = false;
                    }
                }
                tvDistrict.setText("" + arrDistrictsDO.get(i).Name);
                // A new district invalidates the earlier tehsil and village, so their text and ids
                // are cleared. Without this, Next could send a tehsil from another district.
                tvTehesil.setText("");
                tvCustomerVillage.setText("");
                mVillageId =0;
                mThesilId = 0;
                SalesmanDA salesmanDA = new SalesmanDA();
                // The tehsil list is reloaded for the new district at once, so the next tehsil tap
                // uses the cached list instead of the stale one.
                arrTehsilDos = salesmanDA.getAllTehsilByDistricts(mDistrictId);
                customDialog.dismiss();
            }
        });
        customDialog.show();
    }

    /**
     * Opens the tehsil list without search. Choosing a tehsil stores its id and name, clears the
     * chosen village and reloads the village list for that tehsil.
     */
    public void showTehsilsDialog(ArrayList<DistrictsDO> arrTehsilsDO) {
        final Dialog customDialog = new Dialog(getActivity());
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        customDialog.setContentView(R.layout.popup_intmodel);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(customDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        customDialog.getWindow().setAttributes(lp);
        customDialog.setCancelable(false);
        customDialog.setCanceledOnTouchOutside(false);
        LinearLayout llclose = (LinearLayout) customDialog.findViewById(R.id.llClose);
        ListView lv = (ListView) customDialog.findViewById(R.id.lvInstModel);
        DistrictsAdapter adapter = new DistrictsAdapter(getActivity(), arrTehsilsDO);
        lv.setAdapter(adapter);
        TextView tvDialogTitle = (TextView) customDialog.findViewById(R.id.tvDialogTitle);
        tvDialogTitle.setText(getResources().getString(R.string.text_select_tehsil));

        llclose.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                for (int j = 0; j < arrTehsilsDO.size(); j++) {
                    if (j == i) {
                        arrTehsilsDO.get(j).isSelect = true;
                        mThesilId = arrTehsilsDO.get(j).Id;
                        mTehsilName = arrTehsilsDO.get(j).Name;
                    } else {
                        arrTehsilsDO.get(j).isSelect = false;
                    }
                }
                tvTehesil.setText("" + arrTehsilsDO.get(i).Name);
                // Changing tehsil invalidates the village choice, so both its text and mVillageId
                // are reset.
                tvCustomerVillage.setText("");
                mVillageId = 0;
                SalesmanDA salesmanDA = new SalesmanDA();
                arrVillageDOs = salesmanDA.getAllVillagesByTehsil(mThesilId);
                customDialog.dismiss();
            }
        });
        customDialog.show();
    }
    /**
     * Opens the searchable village list. Unlike the other pickers it can be cancelled by back or
     * an outside touch. Its adapter filters through UpdateArray, which refills arrVillageDOs in
     * place.
     */
    public void showVillagesDialog(ArrayList<VillageDO> arrVillagesDO) {
        final Dialog customDialog = new Dialog(getActivity());
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        customDialog.setContentView(R.layout.popup_intmodel);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(customDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        customDialog.getWindow().setAttributes(lp);
        customDialog.setCancelable(true);
        customDialog.setCanceledOnTouchOutside(true);
        LinearLayout llclose = (LinearLayout) customDialog.findViewById(R.id.llClose);
        ListView lv = (ListView) customDialog.findViewById(R.id.lvInstModel);
        TextView tvDialogTitle = (TextView) customDialog.findViewById(R.id.tvDialogTitle);
        final EditText etSearch = (EditText) customDialog.findViewById(R.id.etSearch);
        LinearLayout llSearch = (LinearLayout) customDialog.findViewById(R.id.llSearch);
        llSearch.setVisibility(View.VISIBLE);
        tvDialogTitle.setText(getResources().getString(R.string.text_selectvillage));
        final VillagesAdapter adapter = new VillagesAdapter(getActivity(), arrVillagesDO, FMSalesGeneralFragment.this);
        lv.setAdapter(adapter);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (adapter != null) {
                    String text = s.toString();
                    adapter.getFilter().filter(text);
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

        llclose.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The loop walks the field arrVillageDOs rather than the parameter. Every caller
                // passes that same list, so index i lines up with the filtered rows the user
                // tapped.
                for (int j = 0; j < arrVillageDOs.size(); j++) {
                    if (j == i) {
                        arrVillageDOs.get(j).isSelect = true;
                        selectedVillage = arrVillageDOs.get(j);
                    } else {
                        arrVillageDOs.get(j).isSelect = false;
                    }
                }
                // Only the village id is stored. District and tehsil text are copied from the
                // chosen village, while mDistrictId and mThesilId keep their current values.
                mVillageId = selectedVillage.Id;
                tvDistrict.setText(""+selectedVillage.DistrictName);
                tvCustomerVillage.setText(""+selectedVillage.Name);
                tvTehesil.setText(selectedVillage.TehsilName);
                customDialog.dismiss();
            }
        });
        // Copies the list before any search has run. The dismiss handler uses this copy to restore
        // arrVillageDOs to the full set, so a later open does not start with an old filter's
        // subset.
        final ArrayList<VillageDO> arrAllVillages = new ArrayList<VillageDO>(arrVillagesDO);
        customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                arrVillageDOs.clear();
                arrVillageDOs.addAll(arrAllVillages);
            }
        });
        customDialog.show();
    }

    /**
     * The order of these entries is relied on elsewhere: index 0 is the licence and index 1 the
     * Aadhar card in showInstModelDialog and IdTypesAdapter. ivAdd also compares tvIdType with
     * these exact texts, ignoring case.
     */
    public void LoadData() {
        arrIdtypes.add("Driving Licence");
        arrIdtypes.add("Aadhar Card");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvIdType:
                if (arrIdtypes != null && arrIdtypes.size() > 0) {
                    showInstModelDialog(arrIdtypes);
                }
                break;
            case R.id.ivPhoto:
                // Above API 22 the camera permission is checked at runtime. If it is not granted,
                // an alert tagged "AppPermission" is shown and no camera is started.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    int checkPermission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
                    if (checkPermission == PackageManager.PERMISSION_GRANTED) {
                        // The capture happens only when an output file could be created. A null
                        // file leaves the tap with no effect.
                        File outputImageFile = FileUtils.getOutputImageFile("SwarajPics");
                        if(outputImageFile != null) {
                            selectedImagePath = outputImageFile.getAbsolutePath();
                            // The file is exposed through the package's ".provider" FileProvider
                            // authority and passed as EXTRA_OUTPUT. The camera app writes the full
                            // image into that file instead of returning a thumbnail.
                            Uri photoURI = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", outputImageFile);
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                            intent.putExtra("fileName", outputImageFile.getName());
                            intent.putExtra("filePath", outputImageFile.getAbsolutePath());
                            startActivityForResult(intent, REQUEST_CAMERA);
                            // The target path is saved to preferences, and onActivityResult reads
                            // it back from there rather than from selectedImagePath.
                            preferences.saveStringInPreference(Preferences.PATH, selectedImagePath);
                        }
                    } else {
                        ((FMSalesAgreementActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "You have denied the permission goto Setting->Apps->CDMS->Permissions and enable all the toggles", getString(R.string.OK), "", "AppPermission");
                    }
                } else {
                    File outputImageFile = FileUtils.getOutputImageFile("SwarajPics");
                    if(outputImageFile != null) {
                        selectedImagePath = outputImageFile.getAbsolutePath();
                        Uri photoURI = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", outputImageFile);
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        intent.putExtra("fileName", outputImageFile.getName());
                        intent.putExtra("filePath", outputImageFile.getAbsolutePath());
                        startActivityForResult(intent, REQUEST_CAMERA);
                        preferences.saveStringInPreference(Preferences.PATH, selectedImagePath);
                    }
                }
                break;
            case R.id.ivAdd:
                // Starts a licence or Aadhar capture depending on the ID type currently shown. It
                // refuses once that kind already has two images. If no ID type is shown, no camera
                // starts, but the path is still stored.
                File outputImageFile = FileUtils.getOutputImageFile("SwarajPics");
                if(outputImageFile != null) {
                    selectedImagePath = outputImageFile.getAbsolutePath();
                    Uri photoURI = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", outputImageFile);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    intent.putExtra("fileName", outputImageFile.getName());
                    intent.putExtra("filePath", outputImageFile.getAbsolutePath());
                    if (tvIdType.getText().toString().trim().equalsIgnoreCase("Driving Licence")) {
                        if (arrDlPaths.size() == 2) {
                            ((FMSalesAgreementActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Driving Licence images upload limit reached", getString(R.string.OK), "", "");
                        } else {
                            startActivityForResult(intent, REQUEST_DLCAMERA);
                        }
                    } else if (tvIdType.getText().toString().trim().equalsIgnoreCase("Aadhar Card")) {
                        if (arrAadharPaths.size() == 2) {
                            ((FMSalesAgreementActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Aadhar Card images upload limit reached", getString(R.string.OK), "", "");
                        } else {
                            startActivityForResult(intent, REQUEST_ADHARCAMERA);
                        }
                    }
                    preferences.saveStringInPreference(Preferences.PATH, selectedImagePath);
                }
                break;
            case R.id.ivDlAdd:
                // This add button starts a licence capture without a limit check. It is hidden
                // once two licence images exist, both in onActivityResult and in the stored-image
                // display.
                File outputImageFile1 = FileUtils.getOutputImageFile("SwarajPics");
                if(outputImageFile1 != null) {
                    selectedImagePath = outputImageFile1.getAbsolutePath();
                    Uri photoURI = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", outputImageFile1);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    intent.putExtra("fileName", outputImageFile1.getName());
                    intent.putExtra("filePath", outputImageFile1.getAbsolutePath());
                    startActivityForResult(intent, REQUEST_DLCAMERA);
                    preferences.saveStringInPreference(Preferences.PATH, selectedImagePath);
                }
                break;
            case R.id.ivAadharAdd:
                // Starts an Aadhar capture with no limit check here. The button is hidden once two
                // Aadhar images exist.
                File outputImageFile2 = FileUtils.getOutputImageFile("SwarajPics");
                if(outputImageFile2 != null) {
                    selectedImagePath = outputImageFile2.getAbsolutePath();
                    Uri photoURI = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", outputImageFile2);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    intent.putExtra("fileName", outputImageFile2.getName());
                    intent.putExtra("filePath", outputImageFile2.getAbsolutePath());
                    startActivityForResult(intent, REQUEST_ADHARCAMERA);
                    preferences.saveStringInPreference(Preferences.PATH, selectedImagePath);
                }
                break;
            case R.id.tvNext:
                try {
                    // Any failure while hiding the keyboard is only logged, so validation still
                    // runs.
                    Utilities.getInstance(getContext()).showHideKeyboard(getContext(), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The page's values are copied into the activity's shared lead only after every
                // required field passes. Text fields are trimmed, except pincode and the district,
                // tehsil, village, block and post texts.
                if (validate()) {
                    ((FMSalesAgreementActivity) getActivity()).leadsDO.saleOrderDate = tvSalesTermDate.getText().toString().trim();
                    ((FMSalesAgreementActivity) getActivity()).leadsDO.customerName = etCustomerName.getText().toString().trim();
                    ((FMSalesAgreementActivity) getActivity()).leadsDO.fatherName = etFatherName.getText().toString().trim();
                    ((FMSalesAgreementActivity) getActivity()).leadsDO.address = etAddress.getText().toString().trim();
                    ((FMSalesAgreementActivity) getActivity()).leadsDO.district = tvDistrict.getText().toString();
                    ((FMSalesAgreementActivity) getActivity()).leadsDO.districtId = mDistrictId;
                    ((FMSalesAgreementActivity) getActivity()).leadsDO.tehsil = tvTehesil.getText().toString();
                    ((FMSalesAgreementActivity) getActivity()).leadsDO.tehsilId = mThesilId;
                    ((FMSalesAgreementActivity) getActivity()).leadsDO.village = tvCustomerVillage.getText().toString();
                    ((FMSalesAgreementActivity) getActivity()).leadsDO.villageId = mVillageId;
                    ((FMSalesAgreementActivity) getActivity()).leadsDO.block = tvBlock.getText().toString();
                    ((FMSalesAgreementActivity) getActivity()).leadsDO.blockId = mBlockId;
                    ((FMSalesAgreementActivity) getActivity()).leadsDO.post = tvCustomerPost.getText().toString();
                    ((FMSalesAgreementActivity) getActivity()).leadsDO.postId = mPostId;
                    ((FMSalesAgreementActivity) getActivity()).leadsDO.aadharNumber = etAadharNumber.getText().toString().trim();
                    ((FMSalesAgreementActivity) getActivity()).leadsDO.pincode = etPincode.getText().toString();
                    // The lead's image lists are replaced with this page's image entries.
                    ((FMSalesAgreementActivity) getActivity()).leadsDO.arrTractorImagePaths.clear();
                    if(arrPaths.size() > 0){
                        ((FMSalesAgreementActivity) getActivity()).leadsDO.arrTractorImagePaths.addAll(arrPaths);
                    }
                    ((FMSalesAgreementActivity) getActivity()).leadsDO.arrDLImagePaths.clear();
                    if(arrDlPaths.size() > 0){
                        ((FMSalesAgreementActivity) getActivity()).leadsDO.arrDLImagePaths.addAll(arrDlPaths);
                    }
                    ((FMSalesAgreementActivity) getActivity()).leadsDO.arrAadhaarImagePaths.clear();
                    if(arrAadharPaths.size() > 0){
                        ((FMSalesAgreementActivity) getActivity()).leadsDO.arrAadhaarImagePaths.addAll(arrAadharPaths);
                    }
                    ((FMSalesAgreementActivity) getActivity()).viewPager.setCurrentItem(1);
                }
                break;
            case R.id.llSalesTermDate:
            case R.id.tvSalesTermDate:
            {
                try {
                    // The picker opens on the date held in c: the saved sale-term date, the last
                    // date picked, or today.
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);
                    ((BaseActivity) getActivity()).changeLocale("en");
                    final DatePickerDialog datePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                            // The chosen date is written into c first, so reopening the picker
                            // starts from it. It is then shown as dd-MM-yyyy in the US locale, the
                            // same day-month-year order that onCreateView splits on "-".
                            c.set(Calendar.YEAR, year);
                            c.set(Calendar.MONTH, month);
                            c.set(Calendar.DAY_OF_MONTH, day);
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy",Locale.US);
                            tvSalesTermDate.setText(sdf.format(c.getTime()));
                        }
                    }, mYear, mMonth, mDay);
                    // The earliest allowed date is the lead generation date.
                    Date newDate = calendar.getTime();
                    datePicker.getDatePicker().setMinDate(newDate.getTime());
                    // The latest allowed date is one hour (3600000 ms) past the current time,
                    // which still lets today be picked.
                    datePicker.getDatePicker().setMaxDate(Calendar.getInstance().getTime().getTime() + (3600000));
                    datePicker.setTitle("");
                    datePicker.show();
                    datePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            ((BaseActivity) getActivity()).changeLocale(((BaseActivity) getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Checks the required fields in the order they are written here and shows the message for the
     * first empty one. It returns false at that point and true only if all eight are present.
     * Pincode, Aadhar number, block and post are not required.
     */
    private boolean validate() {
        if (TextUtils.isEmpty(tvSalesTermDate.getText().toString().trim())) {
            ((FMSalesAgreementActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.VALIDATION_MSG_SALE_TERM_DATE), getString(R.string.OK), "", "");
            return false;
        }
        if (TextUtils.isEmpty(etCustomerName.getText().toString().trim())) {
            ((FMSalesAgreementActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.VALIDATION_MSG_CUSTOMER_NAME), getString(R.string.OK), "", "");
            return false;
        }
        if (TextUtils.isEmpty(etFatherName.getText().toString().trim())) {
            ((FMSalesAgreementActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.VALIDATION_MSG_FATHER_NAME), getString(R.string.OK), "", "");
            return false;
        }
        if (TextUtils.isEmpty(etAddress.getText().toString().trim())) {
            ((FMSalesAgreementActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.VALIDATION_MSG_CUSTOMER_ADDRESS), getString(R.string.OK), "", "");
            return false;
        }
        if (TextUtils.isEmpty(tvDistrict.getText().toString().trim())) {
            ((FMSalesAgreementActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.VALIDATION_MSG_DISTRICT), getString(R.string.OK), "", "");
            return false;
        }
        if (TextUtils.isEmpty(tvTehesil.getText().toString().trim())) {
            ((FMSalesAgreementActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.VALIDATION_MSG_TEHSIL), getString(R.string.OK), "", "");
            return false;
        }
        if (TextUtils.isEmpty(tvCustomerVillage.getText().toString().trim())) {
            ((FMSalesAgreementActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.VALIDATION_MSG_VILLAGE), getString(R.string.OK), "", "");
            return false;
        }
        if (TextUtils.isEmpty(etMobileNumber.getText().toString().trim())) {
            ((FMSalesAgreementActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.VALIDATION_MSG_EMPTY_MOBILE), getString(R.string.OK), "", "");
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed capture returns a result other than RESULT_OK and leaves all lists
        // untouched. Exceptions while building tiles are only logged.
        if (resultCode == Activity.RESULT_OK) {
            try {
                if (requestCode == REQUEST_CAMERA) {
                    Uri.parse(preferences.getStringFromPreference(Preferences.PATH, ""));
                    // The photo's path is the one stored in preferences when the camera was
                    // launched.
                    capturedImageFilePath = preferences.getStringFromPreference(Preferences.PATH, "");
                    DistrictsDO sdo = new DistrictsDO();
                    // New entries get Id 0 and a Type code matching the stored-image query in edit
                    // mode. The delete handler passes this Id to deleteSalesTermImages.
                    sdo.Id = 0;
                    sdo.Type = "4";
                    sdo.Name = "Tractor Images";
                    sdo.ImgPath = capturedImageFilePath;
                    arrPaths.add(sdo);
                    // The tile row is rebuilt from the whole list so each tile's index tag matches
                    // its list position. Reaching five entries hides the add button.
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
                    // The licence section is revealed on its first photo. The tiles are rebuilt,
                    // and the add button is hidden once there are two entries.
                    llDlMain.setVisibility(View.VISIBLE);
                    Uri.parse(preferences.getStringFromPreference(Preferences.PATH, ""));
                    capturedImageFilePath = preferences.getStringFromPreference(Preferences.PATH, "");
                    DistrictsDO sdo = new DistrictsDO();
                    sdo.Id = 0;
                    sdo.Type = "3";
                    sdo.Name = "Driving Licence";
                    sdo.ImgPath = capturedImageFilePath;
                    arrDlPaths.add(sdo);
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
                    // Aadhar photos follow the licence pattern: the section is shown, the tiles
                    // are rebuilt, and the add button is hidden at two entries.
                    llAadharMain.setVisibility(View.VISIBLE);
                    Uri.parse(preferences.getStringFromPreference(Preferences.PATH, ""));
                    capturedImageFilePath = preferences.getStringFromPreference(Preferences.PATH, "");
                    DistrictsDO sdo = new DistrictsDO();
                    sdo.Id = 0;
                    sdo.Type = "1";
                    sdo.Name = "Aadhar Card";
                    sdo.ImgPath = capturedImageFilePath;
                    arrAadharPaths.add(sdo);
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
     * Returns a new bitmap rotated by angle degrees. The source is left unchanged, and the final
     * true turns on filtering to smooth the resampled pixels.
     */
    public Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Builds one photo tile with a close button that deletes the entry and rebuilds its row. type
     * picks the list: 1 tractor, 2 licence, 3 Aadhar. position must be the entry's current index
     * in that list.
     */
    View insertPhoto(String path, int position, int type) {
        FrameLayout fl = (FrameLayout) mInflater.inflate(R.layout.listitem_photos, null);
        TextView tvPhotoType = (TextView) fl.findViewById(R.id.tvPhotoType);
        ImageView ivCapturedImage = (ImageView) fl.findViewById(R.id.ivCapturedImage);
        ImageButton btn_close = (ImageButton) fl.findViewById(R.id.btn_close);
        // The close button carries the list index as its tag and the list type as its view id. The
        // click handler reads both back. setId replaces the id the button had in the layout.
        btn_close.setTag(position);
        btn_close.setId(type);
        // A path containing "http" is a remote image. It gets a fixed 270x150 size and loads
        // through UrlImageViewHelper with a placeholder, while other paths are decoded from disk.
        if (path.contains("http")) {
            ivCapturedImage.requestLayout();
            ivCapturedImage.getLayoutParams().height = 150;
            ivCapturedImage.getLayoutParams().width = 270;
            UrlImageViewHelper.setUrlDrawable(ivCapturedImage, path, R.mipmap.ic_pre_loader_machinery, 86400000L);
        } else {
            // Local files are downsampled for a 120x100 target, so full camera images are not
            // loaded into memory.
            ivCapturedImage.setImageBitmap(decodeSampledBitmapFromUri(path, 120, 100));
        }
        btn_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                int layoutposition = Integer.valueOf(v.getId());
                // A tractor image is removed remotely through commonBL with the sale order id and
                // the dealer, company and user ids from preferences. It is then removed from the
                // local store by proposal id and entry Id, and finally from the list.
                if (layoutposition == 1) {
                    ((FMSalesAgreementActivity) getActivity()).commonBL.deleteFile("ST", "" + ((FMSalesAgreementActivity) getActivity()).leadsDO.saleOrderId, arrPaths.get(position), preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0));
                    SalesmanDA salDA = new SalesmanDA();
                    salDA.deleteSalesTermImages("" + leadsDO.propId, "" + arrPaths.get(position).Id);
                    arrPaths.remove(position);
                    // After a removal the indexes of later entries shift. The row is therefore
                    // rebuilt so every tile's tag matches its new index, and the add button comes
                    // back below five.
                    llPhotos.removeAllViews();
                    if (arrPaths.size() < 5) {
                        ivPhoto.setVisibility(View.VISIBLE);
                    }
                    for (int i = 0; i < arrPaths.size(); i++) {
                        llPhotos.addView(insertPhoto(arrPaths.get(i).ImgPath, i, 1));
                    }
                } else if (layoutposition == 2) {
                    ((FMSalesAgreementActivity) getActivity()).commonBL.deleteFile("ST", "" + ((FMSalesAgreementActivity) getActivity()).leadsDO.saleOrderId, arrDlPaths.get(position), preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0));
                    SalesmanDA salDA = new SalesmanDA();
                    salDA.deleteSalesTermImages("" + leadsDO.propId, "" + arrDlPaths.get(position).Id);
                    arrDlPaths.remove(position);
                    llDLPhotos.removeAllViews();
                    // After a licence removal the add button reappears whenever fewer than two
                    // remain. The whole section hides when the list becomes empty.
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
                } else if (layoutposition == 3) {
                    ((FMSalesAgreementActivity) getActivity()).commonBL.deleteFile("ST", "" + ((FMSalesAgreementActivity) getActivity()).leadsDO.saleOrderId, arrAadharPaths.get(position), preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0));
                    SalesmanDA salDA = new SalesmanDA();
                    salDA.deleteSalesTermImages("" + leadsDO.propId, "" + arrAadharPaths.get(position).Id);
                    arrAadharPaths.remove(position);
                    llAadharPhotos.removeAllViews();
                    // Aadhar removal follows the same pattern: the add button shows again below
                    // two entries, and the section hides when none remain.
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
        return fl;
    }

    /**
     * Decodes in two passes. The first pass only reads the image size into options. The second
     * decodes pixels with the sample size computed from that size.
     */
    public Bitmap decodeSampledBitmapFromUri(String path, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Divides the shorter side by its target and rounds the result. For example, a 4000x3000 image
     * against 120x100 uses 3000/100 and gives 30. A 3000x4000 image uses 3000/120 and gives 25.
     * Images that already fit both limits keep 1.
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
     * Opens the ID-type chooser. A type can be chosen only while no images of that kind exist;
     * otherwise an alert appears. Either way the dialog closes after the tap.
     */
    public void showInstModelDialog(ArrayList<String> arrIdtyp) {
        final Dialog customDialog = new Dialog(getActivity());
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        customDialog.setContentView(R.layout.popup_intmodel);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(customDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        customDialog.getWindow().setAttributes(lp);
        customDialog.setCancelable(true);
        customDialog.setCanceledOnTouchOutside(true);
        LinearLayout llClose = (LinearLayout) customDialog.findViewById(R.id.llClose);
        ListView lv = (ListView) customDialog.findViewById(R.id.lvInstModel);
        TextView tvDialogTitle = (TextView) customDialog.findViewById(R.id.tvDialogTitle);
        tvDialogTitle.setText(getResources().getString(R.string.text_Please_Select_ID_Type));
        IdTypesAdapter instModelAdapter = new IdTypesAdapter(getActivity(), arrIdtyp);
        lv.setAdapter(instModelAdapter);

        llClose.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Index 0 is the licence entry from LoadData, and any other index is taken as the
                // Aadhar card.
                if (i == 0) {
                    if (arrDlPaths != null && arrDlPaths.size() == 0) {
                        tvIdType.setText("" + arrIdtyp.get(i));
                    } else {
                        ((FMSalesAgreementActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "You have added Driving Licence images", getString(R.string.OK), "", "");
                    }
                } else {
                    if (arrAadharPaths != null && arrAadharPaths.size() == 0) {
                        tvIdType.setText("" + arrIdtyp.get(i));
                    } else {
                        ((FMSalesAgreementActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "You have added Aadhar Card images", getString(R.string.OK), "", "");
                    }
                }
                customDialog.dismiss();
            }
        });
        customDialog.show();
    }

    /**
     * The filter callback for the village picker. It replaces the contents of arrVillageDOs but
     * keeps the same list object, which the open dialog's click handler reads.
     */
    @Override
    public void UpdateArray(ArrayList<VillageDO> mFilteredList) {
        arrVillageDOs.clear();
        arrVillageDOs.addAll(mFilteredList);
    }

    /**
     * Refills arrBlocksDos in place with the filtered blocks, keeping the reference held by the
     * block dialog valid.
     */
    @Override
    public void UpdateBlocksArray(ArrayList<DistrictsDO> mFilteredList) {
        arrBlocksDos.clear();
        arrBlocksDos.addAll(mFilteredList);
    }

    /**
     * Refills arrPostDos in place with the filtered posts, keeping the reference held by the post
     * dialog valid.
     */
    @Override
    public void UpdatePostsArray(ArrayList<DistrictsDO> mFilteredList) {
        arrPostDos.clear();
        arrPostDos.addAll(mFilteredList);
    }

    /**
     * List adapter for the ID-type chooser. It reads the fragment's licence and Aadhar image lists
     * to decide which row shows a check mark.
     */
    class IdTypesAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayList<String> arrIdTypes;
        private LayoutInflater inflater;
        private ViewHolder holder;

        public IdTypesAdapter(Context context, ArrayList<String> data) {
            this.arrIdTypes = data;
            mContext = context;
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
            // Recycled rows reuse the holder stored in the view's tag, so findViewById runs only
            // when a row is first inflated.
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.listitem_instmodel, parent, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) view.findViewById(R.id.ivSelect);
                holder.tvModelName = (TextView) view.findViewById(R.id.tvModelName);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Row 0 shows a check while licence images exist and an empty box otherwise. Row 1 is
            // set to checked only when Aadhar images exist.
            if (position == 0) {
                if (arrDlPaths != null && arrDlPaths.size() > 0) {
                    holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check));
                } else {
                    holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.uncheck));
                }
            }
            if (arrAadharPaths != null && arrAadharPaths.size() > 0 && position == 1) {
                holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check));
            }
            try {
                // Any failure while setting the row text is silently ignored, and the row is
                // returned as it is.
                holder.tvModelName.setText(arrIdTypes.get(position));
            } catch (Exception e) {
            }
            return view;
        }

        /**
         * Caches the row's views for reuse. llText is never assigned in getView.
         */
        public class ViewHolder {
            ImageView ivSelect;
            TextView tvModelName;
            LinearLayout llText;
        }
    }
}
