/*
 * Collects the customer details for a new lead on the first page of the host activity's pager and
 * writes them into the activity's shared LeadsDO. Language and village are picked from dialogs
 * built over lists held by the host ManagerNewLeadActivity, and picking a village also fills the
 * district, tehsil, post and block labels. A check toggle copies the mobile number into the
 * WhatsApp field and keeps the two in step while it is on. Pressing Next runs validate(), copies
 * every field into the lead, and moves the pager to page 1. getActivity() is cast to both
 * ManagerNewLeadActivity and BaseActivity, so the host must be castable to both types.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.ManagerNewLeadActivity;
import com.velmera.swaraj.cdms.adapters.LanguagesAdapter;
import com.velmera.swaraj.cdms.adapters.VillagesAdapter;
import com.velmera.swaraj.cdms.listners.FilterListner;
import com.velmera.swaraj.cdms.objects.Language;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.objects.VillageDO;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Implements FilterListner so the village adapter can hand its list back through UpdateArray while
 * the user searches in the village dialog.
 */
public class ManagerNewLeadCustomerFragment extends Fragment implements FilterListner {

    private LinearLayout llSelectLanguage, llState, llDistrict, llTehsil, llPost, llVillage, llCheck,llBlock;
    private EditText etCustomerName, etFatherName, etMobileNumber, etWAppMobileNum, etAddress, etCustomerPincode, etAadharNumber;
    private TextView tvLanguage, tvCustomerState, tvDistrict, tvCustomerTehsil, tvCustomerPost, tvCustomerVillage, tvNext,tvCustomerBlock;
    /**
     * LangCode of the most recently picked language, set in the language dialog's item click.
     */
    String currentLanguage = "";
    /**
     * Index handed to LanguagesAdapter when the language dialog is built, and overwritten with the
     * clicked position on each pick.
     */
    private int pos = 1;
    /**
     * Stays null until a village is tapped in the village dialog, and the Next handler checks for
     * that before copying location fields.
     */
    private VillageDO selectedVillage;
    /**
     * Written to leadsDO.prefLanguage on Next, so this default is sent whenever the user never
     * opens the language dialog.
     */
    private String languageId = "3";
    private String mModelImage="";
    private String mMobileNumber,contactName="";
    private int mVillageId=0,mDistrictId=0;
    /**
     * True while the WhatsApp number mirrors the mobile number; it decides the icon, whether the
     * WhatsApp field is editable, and whether validate() checks that field.
     */
    private boolean isCheck = false;
    private ImageView ivCheck;

    private LeadsDO leadsDO;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
       final View view = inflater.inflate(R.layout.manage_new_lead_customer, container, false);
        llSelectLanguage = (LinearLayout)view.findViewById(R.id.llSelectLanguage);
        llState = (LinearLayout)view.findViewById(R.id.llState);
        llDistrict = (LinearLayout)view.findViewById(R.id.llDistrict);
        llTehsil = (LinearLayout)view.findViewById(R.id.llTehsil);
        llPost = (LinearLayout)view.findViewById(R.id.llPost);
        llVillage = (LinearLayout)view.findViewById(R.id.llVillage);
        llCheck = (LinearLayout)view.findViewById(R.id.llCheck);
        llBlock = (LinearLayout) view.findViewById(R.id.llBlock);

        ivCheck = (ImageView)view.findViewById(R.id.ivCheck);

        etCustomerName = (EditText)view.findViewById(R.id.etCustomerName);
        etFatherName = (EditText)view.findViewById(R.id.etFatherName);
        etMobileNumber = (EditText) view.findViewById(R.id.etMobileNumber);
        etWAppMobileNum = (EditText)view.findViewById(R.id.etWAppMobileNum);
        etAddress = (EditText)view.findViewById(R.id.etAddress);
        etCustomerPincode = (EditText)view.findViewById(R.id.etCustomerPincode);
        etAadharNumber = (EditText)view.findViewById(R.id.etAadharNumber);

        tvLanguage = (TextView)view.findViewById(R.id.tvLanguage);
        tvCustomerState = (TextView)view.findViewById(R.id.tvCustomerState);
        tvDistrict = (TextView)view.findViewById(R.id.tvDistrict);
        tvCustomerTehsil = (TextView)view.findViewById(R.id.tvCustomerTehsil);
        tvCustomerPost = (TextView)view.findViewById(R.id.tvCustomerPost);
        tvCustomerVillage = (TextView)view.findViewById(R.id.tvCustomerVillage);
        tvCustomerBlock = (TextView) view.findViewById(R.id.tvCustomerBlock);
        tvNext  = (TextView)view.findViewById(R.id.tvNext);

        llCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle only reacts once the mobile field passes isValidMobile; otherwise a
                // toast is shown and the check state is left unchanged.
                if (etMobileNumber.length() > 0 && isValidMobile(etMobileNumber.getText().toString().trim())) {
                    mMobileNumber = etMobileNumber.getText().toString().trim();
                    // Unchecking clears and re-enables the WhatsApp field. Checking copies the
                    // current mobile number into it and locks it so it cannot drift from the
                    // mobile number.
                    if (isCheck) {
                        etWAppMobileNum.setText("");
                        ivCheck.setImageResource(R.mipmap.same_as_mobile_uncheck);
                        isCheck = false;
                        etWAppMobileNum.setEnabled(true);
                    } else {
                        etWAppMobileNum.setText(mMobileNumber);
                        ivCheck.setImageResource(R.mipmap.same_as_mobile_check);
                        isCheck = true;
                        etWAppMobileNum.setEnabled(false);
                    }
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.text_MobNumError), Toast.LENGTH_SHORT).show();
                }
            }
        });

        llVillage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing when the activity's village list is null or empty, so no
                // empty dialog is opened.
                if (((ManagerNewLeadActivity)getActivity()).arrVillageDOs != null && ((ManagerNewLeadActivity)getActivity()).arrVillageDOs.size() > 0) {
                    showVillagesDialog(((ManagerNewLeadActivity)getActivity()).arrVillageDOs);
                }
            }
        });

        llSelectLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity's language list is passed in directly, so the isSelect flags set in
                // the dialog persist on those shared objects between openings.
                showLanguageDialog(((ManagerNewLeadActivity)getActivity()).arrLanguage);
            }
        });

        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is written to the lead unless validate() passes, so a failed check
                // leaves the previous values in the lead.
                if (validate()) {
                    // This local refers to the activity's lead object, so the values written here
                    // are the ones the later pager pages see.
                    LeadsDO leadsDO = ((ManagerNewLeadActivity) getActivity()).leadsDO;
                    leadsDO.customerName = etCustomerName.getText().toString() + "";
                    leadsDO.fatherName = "" + etFatherName.getText().toString();
                    leadsDO.mobileNumber = etMobileNumber.getText().toString() + "";
                    leadsDO.wAppMobileNum = etWAppMobileNum.getText().toString() + "";
                    leadsDO.address = etAddress.getText().toString() + "";
                    leadsDO.pincode = etCustomerPincode.getText().toString() + "";
                    leadsDO.aadharNumber = etAadharNumber.getText().toString() + "";
                    // languageId is either the default or the LangID of the last language picked
                    // in the dialog.
                    leadsDO.prefLanguage = languageId;
                    // Location fields are only overwritten when a village has been picked; without
                    // one the lead keeps whatever district, tehsil, post, village and city it
                    // already had.
                    if (selectedVillage != null) {
                        leadsDO.district = selectedVillage.DistrictId + "";
                        leadsDO.tehsil = selectedVillage.TehsilId + "";
                        leadsDO.post = selectedVillage.PostId + "";
                        leadsDO.village = selectedVillage.Name;
                        leadsDO.villageId = selectedVillage.Id;
                        leadsDO.city = selectedVillage.DistrictName + "";
                    }

                    ((ManagerNewLeadActivity) getActivity()).pager.setCurrentItem(1);
                }
            }
        });


        etMobileNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // While the check is on, every edit to the mobile number is copied into the
                // WhatsApp field. Clearing the mobile number entirely also switches the check off
                // and unlocks the WhatsApp field.
                if (isCheck) {
                    etWAppMobileNum.setText(charSequence.toString());
                    if (charSequence.toString().equalsIgnoreCase("")) {
                        ivCheck.setImageResource(R.mipmap.same_as_mobile_uncheck);
                        isCheck = false;
                        etWAppMobileNum.setEnabled(true);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        etCustomerName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Blocks a name from starting with a lone dot or space: if the whole text is just
                // "." or " ", it is replaced with an empty string. The resulting callback sees ""
                // and matches neither case, so it does not loop.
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

        etFatherName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same guard as the customer name: a field holding only "." or " " is reset to
                // empty.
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


        return view;
    }

    /**
     * Returns false when the input is made only of ASCII letters, and otherwise requires a length
     * of 10 to 13. For example "9876543210" gives true, "abcdefghij" gives false, and "12345"
     * gives false on length. Any input mixing digits and letters passes if its length fits.
     */
    public boolean isValidMobile(String phone2) {
        boolean check = false;
        if (!Pattern.matches("[a-zA-Z]+", phone2)) {
            if (phone2.length() < 10 || phone2.length() > 13) {
                check = false;
            } else {
                check = true;
            }
        } else {
            check = false;
        }
        return check;

    }


    /************************************************ Select Language Dialog ****************************************************/

    private void showLanguageDialog(final ArrayList<Language> arrLanguage) {
        // Builds a title-less dialog with a transparent window background, so only the inflated
        // popup layout's own background is shown.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialog.setContentView(R.layout.popup_language);

        // Copies the dialog's current window attributes before changing them, so only the width
        // and height are altered: full screen width and content height.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        final LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvLanguage);


        // The adapter is built on the same list the loop below edits, so Refresh after the loop
        // redraws the new selection mark.
        final LanguagesAdapter languagesAdapter = new LanguagesAdapter(getActivity(), arrLanguage, pos);
        lvInstModel.setAdapter(languagesAdapter);
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only the clicked row ends up with isSelect set, and languageId takes that row's
                // LangID; tvLanguage then shows its name and the dialog closes.
                currentLanguage = arrLanguage.get(position).LangCode;
                pos = position;

                for (int i = 0; i < arrLanguage.size(); i++) {
                    if (i == position) {
                        arrLanguage.get(i).isSelect = true;
                        languageId = arrLanguage.get(i).LangID;
                    } else {
                        arrLanguage.get(i).isSelect = false;
                    }
                }
                languagesAdapter.Refresh(arrLanguage);

                tvLanguage.setText(arrLanguage.get(position).Language + "");
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /************************************************ Select Village Dialog ****************************************************/

    public void showVillagesDialog(final ArrayList<VillageDO> arrVillageDOs) {
        // Uses the same window setup as the language dialog, with the shared popup_intmodel layout
        // and its search row made visible.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialog.setContentView(R.layout.popup_intmodel);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        final LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);
        TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
        final EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);
        llSearch.setVisibility(View.VISIBLE);
        tvDialogTitle.setText(getResources().getString(R.string.text_selectvillage));

        // The adapter gets this fragment as its FilterListner, so its filtering can call
        // UpdateArray and change the activity's village list.
        final VillagesAdapter adapter = new VillagesAdapter(getActivity(), arrVillageDOs, this);
        lvInstModel.setAdapter(adapter);
        /***************************** Search Filter *************************************************/

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke runs the adapter's filter with the full search text.
                if (adapter != null) {
                    adapter.getFilter().filter(s.toString());
                }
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

                // The clicked position is used as an index into the activity's village list, not
                // the adapter's own list. This relies on UpdateArray having put the shown rows
                // into the activity's list in the same order. Only that entry is marked selected
                // and kept as selectedVillage.
                for (int i = 0; i < ((ManagerNewLeadActivity) getActivity()).arrVillageDOs.size(); i++) {
                    if (i == position) {
                        ((ManagerNewLeadActivity) getActivity()).arrVillageDOs.get(i).isSelect = true;
                        selectedVillage = ((ManagerNewLeadActivity) getActivity()).arrVillageDOs.get(i);
                     } else {
                        ((ManagerNewLeadActivity) getActivity()).arrVillageDOs.get(i).isSelect = false;
                    }
                }

                // Prefixing with "" turns the name into a string, so a null name shows as the text
                // null.
                tvDistrict.setText("" + selectedVillage.DistrictName);
                tvCustomerVillage.setText("" + selectedVillage.Name);
                tvCustomerTehsil.setText(selectedVillage.TehsilName);

                // An empty post name hides the whole post row instead of showing a blank label;
                // otherwise the row is shown with the name.
                if (selectedVillage.PostName.equalsIgnoreCase("")) {
                    llPost.setVisibility(View.GONE);
                } else {
                    llPost.setVisibility(View.VISIBLE);
                    tvCustomerPost.setText(selectedVillage.PostName);
                }

                // The block row follows the same rule: hidden when BlockName is empty, otherwise
                // shown with the name.
                if (selectedVillage.BlockName.equalsIgnoreCase("")) {
                    llBlock.setVisibility(View.GONE);
                } else {
                    llBlock.setVisibility(View.VISIBLE);
                    tvCustomerBlock.setText(selectedVillage.BlockName);
                }

                dialog.dismiss();

            }
        });

        dialog.show();

    }

    /************************ Validate ******************************/

    private boolean validate() {
        // Checks run in order and only the first failure shows a dialog. The mobile number is
        // required and must be at least 10 characters, with no upper bound here. The WhatsApp
        // number is optional, but if present and typed by hand it must be exactly 10 characters.
        if (TextUtils.isEmpty(etMobileNumber.getText().toString().trim())) {
            ((BaseActivity)getActivity()).showCustomDialog(getActivity(), getString(R.string.text_Alert), getString(R.string.VALIDATION_MSG_MOBILE), getString(R.string.text_Ok), "", "");
            return false;
        } else if (etMobileNumber.getText().toString().length() < 10) {
            ((BaseActivity)getActivity()).showCustomDialog(getActivity(), getString(R.string.text_Alert), getString(R.string.text_MobNumError), getString(R.string.text_Ok), "", "");
            return false;
        } else if (!isCheck && !TextUtils.isEmpty(etWAppMobileNum.getText().toString().trim()) && etWAppMobileNum.getText().toString().length() != 10) {
            ((BaseActivity)getActivity()).showCustomDialog(getActivity(), getString(R.string.text_Alert), getString(R.string.text_enterWhatMobNum), getString(R.string.text_Ok), "", "");
            return false;
        }
        return true;
    }

    /**
     * Replaces the contents of the activity's village list with the given list, so later village
     * clicks in the dialog index into these entries.
     */
    @Override
    public void UpdateArray(ArrayList<VillageDO> arrVillageDOs) {
        ((ManagerNewLeadActivity) getActivity()).arrVillageDOs.clear();
        ((ManagerNewLeadActivity) getActivity()).arrVillageDOs.addAll(arrVillageDOs);
    }
}
