/*
 * Collects the tractor part of a new lead: the model picked from a popup list, the salesman and
 * mode of sale picked from a shared single-choice popup, and the expected delivery, follow-up and
 * enquiry dates picked from date dialogs. Submitting copies all of these into the activity's
 * LeadsDO and hands it to postNewLead. The field calendar holds the chosen expected delivery date,
 * and getBelowExpDate compares later picks against it, so the follow-up date is only offered after
 * the expected delivery date is set. Choosing the expected delivery date also derives the lead
 * level shown in tvLeadStatus and sent as leadLevel.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.ManagerNewLeadActivity;
import com.velmera.swaraj.cdms.adapters.InstModelAdapter;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.listners.ModelListner;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.FollowUpDO;
import com.velmera.swaraj.cdms.objects.InstModelDO;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Implements ModelListner so InstModelAdapter can push an updated model list back to the activity
 * through UpdateModelArray.
 */
public class ManagerNewLeadTractorFragment extends Fragment implements ModelListner {

    private LinearLayout llInstModel, llExpDelDate, llFollowUpDate, llSalesCommisionAgent, llModeOfSale, llEnquiryDate, llSubmit;
    private TextView tvIntrestedModel, tvExpectedDelDate, tvFollowUpDate, tvSalCommissionAgent, tvModeOfsale, tvEnquiryDate, tvLeadStatus;
    /**
     * Starts as the fragment's creation time and gets its year, month and day overwritten by the
     * expected delivery pick; its time of day stays the creation time, which is why
     * getBelowExpDate also compares calendar fields.
     */
    private Calendar calendar;
    private Preferences preferences;
    /**
     * Initial year, month and day for the date dialogs; the follow-up and enquiry handlers reset
     * them to today, and the expected delivery dialog reuses whatever they hold at that moment.
     */
    private int mYear, mMonth, mDay;
    /**
     * Model fields are filled by showInstModelDialog; mLeadLevel and mLeadLevelName are filled
     * when an expected delivery date is accepted and stay empty until then.
     */
    private String mModelId = "", mModelName = "", mModelImage = "",mLeadLevel="",mLeadLevelName="";
    /**
     * List positions of the last salesman and mode-of-sale picks, so a reopened dialog checks the
     * earlier choice; -1 means nothing is checked.
     */
    private int selectedPosMode=-1,selectedPosSales=-1;
    /**
     * Both stay null until picked; submit then falls back to the user's CONTEXT_ID for the
     * salesman and leaves modeOfSales untouched.
     */
    private DistrictsDO selectedModeofSaleDO,selectedSalesmanDO;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.manage_new_lead_tractor,
                container, false);

        preferences = new Preferences(getActivity());
        llInstModel = (LinearLayout) view.findViewById(R.id.llInstModel);
        llExpDelDate = (LinearLayout) view.findViewById(R.id.llExpDelDate);
        llFollowUpDate = (LinearLayout) view.findViewById(R.id.llFollowUpDate);
        llSalesCommisionAgent = (LinearLayout) view.findViewById(R.id.llSalesCommisionAgent);
        llModeOfSale = (LinearLayout) view.findViewById(R.id.llModeOfSale);
        llEnquiryDate = (LinearLayout) view.findViewById(R.id.llEnquiryDate);
        llSubmit = (LinearLayout) view.findViewById(R.id.llSubmit);

        tvIntrestedModel = (TextView) view.findViewById(R.id.tvIntrestedModel);
        tvExpectedDelDate = (TextView) view.findViewById(R.id.tvExpectedDelDate);
        tvFollowUpDate = (TextView) view.findViewById(R.id.tvFollowUpDate);
        tvSalCommissionAgent = (TextView) view.findViewById(R.id.tvSalCommissionAgent);
        tvModeOfsale = (TextView) view.findViewById(R.id.tvModeOfsale);
        tvEnquiryDate = (TextView) view.findViewById(R.id.tvEnquiryDate);
        tvLeadStatus = (TextView) view.findViewById(R.id.tvLeadStatus);

        calendar = Calendar.getInstance();

        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);

        // The enquiry date starts as today, so submit sends a value even if the user never opens
        // its picker.
        tvEnquiryDate.setText(CalendarUtils.getCurrentDate());

        llSalesCommisionAgent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 1 makes showLanguageDialog record the pick in selectedPosSales and
                // selectedSalesmanDO.
                showLanguageDialog(((ManagerNewLeadActivity) getActivity()).arrSalesmanDos, tvSalCommissionAgent,1);
            }
        });

        llModeOfSale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 2 routes the pick into selectedPosMode and selectedModeofSaleDO.
                showLanguageDialog(((ManagerNewLeadActivity) getActivity()).arrModeofSalesDos, tvModeOfsale,2);
            }
        });

        llInstModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty or null model list opens nothing, so tvIntrestedModel stays blank and
                // validate will block submit.
                if (((ManagerNewLeadActivity) getActivity()).arrInstModelDO != null &&
                        ((ManagerNewLeadActivity) getActivity()).arrInstModelDO.size() > 0) {
                    showInstModelDialog(((ManagerNewLeadActivity) getActivity()).arrInstModelDO);

                }
            }
        });

        llExpDelDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Any exception while building or showing the dialog is printed and the click does
                // nothing else.
                try {

                    ((BaseActivity) getActivity()).changeLocale("en");
                    // The locale is switched to "en" first so the picker renders in English; the
                    // restore happens on acceptance and again on dismiss.
                    DatePickerDialog datePickerDialog = new DatePickerDialog(
                            getActivity(),
                            new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // calendar is written before the acceptance check, so it holds the
                                // picked day whether or not getDate accepts it.
                                calendar.set(Calendar.YEAR,year);
                                calendar.set(Calendar.MONTH,monthOfYear);
                                calendar.set(Calendar.DAY_OF_MONTH,dayOfMonth);
                                // Locale.US keeps the digits and separators of the dd-MM-yyyy text
                                // stable whatever language the app is in, because the text is
                                // later parsed by diffOfTwoDate and sent in the lead.
                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                // BaseActivity.getDate decides whether the picked day is
                                // acceptable; on false the field is cleared and the featuredate
                                // alert is shown.
                                if (((BaseActivity) getActivity()).getDate(year, monthOfYear, dayOfMonth)) {
                                    ((BaseActivity) getActivity()).changeLocale(((BaseActivity) getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                                    tvExpectedDelDate.setText(sdf.format(calendar.getTime()));



                                    // Difference between today and the chosen expected delivery
                                    // date as computed by CalendarUtils.diffOfTwoDate, read back
                                    // from the text just set.
                                    int diffDates=CalendarUtils.diffOfTwoDate(CalendarUtils.getCurrentDate(),tvExpectedDelDate.getText().toString());
                                    // Banding: a difference of 10 or less is Hot ("H"); from 11 to
                                    // 999 the code and name come from SalesmanDA.getLeadLevel;
                                    // 1000 or more is Cold ("C"). For example 5 gives Hot, 30 is
                                    // looked up and 1200 gives Cold.
                                    if(diffDates > 10){
                                        if(diffDates < 1000){
                                            SalesmanDA da = new SalesmanDA();
                                            FollowUpDO followUpDO = da.getLeadLevel(diffDates);
                                            mLeadLevel=followUpDO.Code;
                                            mLeadLevelName=followUpDO.Name;
                                        }else{
                                            mLeadLevel="C";
                                            mLeadLevelName="Cold";
                                        }

                                    }else{
                                        mLeadLevel="H";
                                        mLeadLevelName="Hot";
                                    }

                                    // The colour is chosen from the displayed name, so a name
                                    // returned by getLeadLevel that equals "Hot" or "Cold"
                                    // ignoring case also gets pink or blue; every other name gets
                                    // yellow.
                                    tvLeadStatus.setText(mLeadLevelName);
                                    if (tvLeadStatus.getText().toString().equalsIgnoreCase("Hot")) {
                                        tvLeadStatus.setBackgroundColor(getActivity().getResources()
                                                .getColor(R.color.tab_pink));
                                    } else if (tvLeadStatus.getText().toString().equalsIgnoreCase("Cold")) {
                                        tvLeadStatus.setBackgroundColor(getActivity().getResources()
                                                .getColor(R.color.tab_blue));
                                    } else {
                                        tvLeadStatus.setBackgroundColor(getActivity().getResources()
                                                .getColor(R.color.tab_yellow));
                                    }

                                } else {
                                    // Clearing the text matters because validate and the follow-up
                                    // handler both treat an empty expected delivery date as not
                                    // chosen.
                                    tvExpectedDelDate.setText("");
                                    tvExpectedDelDate.setHint(R.string.text_expdeldate);
                                    ((BaseActivity) getActivity()).showCustomDialog(
                                            getActivity(),
                                            getResources().getString(R.string.text_Alert),
                                            getResources().getString(R.string.text_featuredate),
                                            getResources().getString(R.string.text_Ok), "", "");
                                }

                            }
                        }, mYear, mMonth, mDay);
                    Date today = Calendar.getInstance().getTime();
                    // Days before today cannot be picked for expected delivery.
                    datePickerDialog.getDatePicker().setMinDate(today.getTime());
                    datePickerDialog.setTitle("");
                    datePickerDialog.show();

                    // Dismissing the dialog, by picking or cancelling, restores the language from
                    // the saved LANG_SEL_ID preference.
                    datePickerDialog
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    ((BaseActivity) getActivity()).changeLocale(((BaseActivity) getActivity()).loadData(StringUtils
                                            .getInt(preferences.getStringFromPreference(
                                                    Preferences.LANG_SEL_ID, ""))));

                                }
                            });
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

            }
        });

        llFollowUpDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // A follow-up date needs an expected delivery date first, since getBelowExpDate
                // measures the pick against calendar.
                if(!tvExpectedDelDate.getText().toString().equalsIgnoreCase("")){
                    try {

                        ((BaseActivity) getActivity()).changeLocale("en");
                        // A fresh Calendar for today, so the follow-up pick does not disturb the
                        // expected delivery date held in calendar.
                        final Calendar c = Calendar.getInstance();
                        mYear = c.get(Calendar.YEAR);
                        mMonth = c.get(Calendar.MONTH);
                        mDay = c.get(Calendar.DAY_OF_MONTH);
                        DatePickerDialog datePickerDialog = new DatePickerDialog(
                                getActivity(),
                                new DatePickerDialog.OnDateSetListener() {

                                    @Override
                                    public void onDateSet(DatePicker view, int year,
                                                          int monthOfYear, int dayOfMonth) {
                                        c.set(Calendar.YEAR,year);
                                        c.set(Calendar.MONTH,monthOfYear);
                                        c.set(Calendar.DAY_OF_MONTH,dayOfMonth);
                                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                        // A follow-up day after the expected delivery day is
                                        // rejected: the field is cleared and the
                                        // below_expected_date alert is shown. This branch does not
                                        // restore the locale itself; the dismiss listener does.
                                        if (getBelowExpDate(year, monthOfYear, dayOfMonth)) {
                                            tvFollowUpDate.setText(sdf.format(c.getTime()));
                                        } else {
                                            tvFollowUpDate.setText("");
                                            tvFollowUpDate.setHint(R.string.text_followup_date);
                                            ((BaseActivity) getActivity()).showCustomDialog(
                                                    getActivity(),
                                                    getResources().getString(R.string.text_Alert),
                                                    getResources().getString(R.string.text_below_expected_date),
                                                    getResources().getString(R.string.text_Ok), "", "");
                                        }
                                    }
                                }, mYear, mMonth, mDay);
                        Date today = c.getTime();
                        // Together with getBelowExpDate this limits follow-up to the range from
                        // today to the expected delivery day, both ends included.
                        datePickerDialog.getDatePicker().setMinDate(today.getTime());
                        datePickerDialog.setTitle("");
                        datePickerDialog.show();

                        datePickerDialog
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        ((BaseActivity) getActivity()).changeLocale(((BaseActivity) getActivity()).loadData(StringUtils
                                                .getInt(preferences.getStringFromPreference(
                                                        Preferences.LANG_SEL_ID, ""))));

                                    }
                                });
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }

                }else{
                    ((BaseActivity) getActivity()).showCustomDialog(
                            getActivity(),
                            getResources().getString(R.string.text_Alert),
                            "Please select Expected Delivery Date first ",
                            getResources().getString(R.string.text_Ok), "", "");
                }
            }
        });

        llSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validate requires a model and an expected delivery date; since the expected date
                // text is only set together with mLeadLevel, the level sent is never empty.
                if (validate()) {
                    // The fragment writes into the activity's own LeadsDO object rather than a
                    // copy, then passes that same object to postNewLead.
                    LeadsDO leadsDO=((ManagerNewLeadActivity)getActivity()).leadsDO;
                    leadsDO.model=mModelId;
                    leadsDO.modelImage=mModelImage;
                    leadsDO.modelName=mModelName;
                    leadsDO.expDeliverydate=tvExpectedDelDate.getText().toString();
                    leadsDO.followupDate=tvFollowUpDate.getText().toString();
                    if(selectedSalesmanDO!=null){
                        leadsDO.salesmanId=selectedSalesmanDO.Id;
                    }else{
                        // With no salesman picked, the logged-in user's CONTEXT_ID is used, or 0
                        // if that preference is missing.
                        leadsDO.salesmanId=preferences.getIntFromPreference(Preferences.CONTEXT_ID, 0);
                    }

                    if(selectedModeofSaleDO!=null){
                        // Id is appended to "" to turn it into the text stored in modeOfSales.
                        leadsDO.modeOfSales=selectedModeofSaleDO.Id+"";
                    }
                    // Sends the displayed enquiry text, which is today unless the picker changed
                    // it.
                    leadsDO.leadGendate=tvEnquiryDate.getText().toString();
                    leadsDO.leadLevel=mLeadLevel;
                    ((ManagerNewLeadActivity)getActivity()).postNewLead(leadsDO);
                }
            }
        });

        llEnquiryDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                try {

                    ((BaseActivity) getActivity()).changeLocale("en");
                    // c holds today and bounds the enquiry dialog; it is then overwritten with the
                    // picked day for formatting.
                    final Calendar c = Calendar.getInstance();
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog datePickerDialog = new DatePickerDialog(
                            getActivity(),
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {
                                    c.set(Calendar.YEAR,year);
                                    c.set(Calendar.MONTH,monthOfYear);
                                    c.set(Calendar.DAY_OF_MONTH,dayOfMonth);
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                    // The enquiry date must also be on or before the expected
                                    // delivery day held in calendar, or on or before the creation
                                    // day if none was picked yet; a later day leaves the field
                                    // unchanged without an alert.
                                    if (getBelowExpDate(year, monthOfYear, dayOfMonth)) {
                                        ((BaseActivity) getActivity()).changeLocale(((BaseActivity) getActivity()).loadData(StringUtils
                                                .getInt(preferences.getStringFromPreference(
                                                        Preferences.LANG_SEL_ID, ""))));
                                        tvEnquiryDate.setText(sdf.format(c.getTime()));

                                    }
                                }
                            }, mYear, mMonth, mDay);
                    Date now = c.getTime();
                    // Max date is now, so today stays selectable and future days
                    // are blocked.
                    datePickerDialog.getDatePicker().setMaxDate(now.getTime());
                    datePickerDialog.setTitle("");
                    datePickerDialog.show();

                    datePickerDialog
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    ((BaseActivity) getActivity()).changeLocale(((BaseActivity) getActivity()).loadData(StringUtils
                                            .getInt(preferences.getStringFromPreference(
                                                    Preferences.LANG_SEL_ID, ""))));

                                }
                            });
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

            }
        });

        return view;
    }

    /**
     * Shows the model list as a full-width popup; tapping a row marks only that row's isSelect in
     * the passed list, stores its ModelID, ModelName and Image for submit, shows the name and
     * closes the popup.
     */
    public void showInstModelDialog(final ArrayList<InstModelDO> arrInstModelDO) {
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

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);
        // The fragment is passed as the adapter's listener so the adapter can call
        // UpdateModelArray.
        lvInstModel.setAdapter(new InstModelAdapter(getActivity(), arrInstModelDO, ManagerNewLeadTractorFragment.this));

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        lvInstModel.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                for (int index = 0; index < arrInstModelDO.size(); index++) {
                    if (index == i) {
                        arrInstModelDO.get(index).isSelect = true;
                        mModelId = arrInstModelDO.get(index).ModelID;
                        mModelName = arrInstModelDO.get(index).ModelName;
                        mModelImage = arrInstModelDO.get(index).Image;
                    } else {
                        arrInstModelDO.get(index).isSelect = false;
                    }
                }
                tvIntrestedModel.setText("" + arrInstModelDO.get(i).ModelName);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Replaces the contents of the activity's model list with the given list, keeping the same
     * list object that the click handler hands to showInstModelDialog.
     */
    @Override
    public void UpdateModelArray(ArrayList<InstModelDO> arrInstModelDO) {
        ((ManagerNewLeadActivity) getActivity()).arrInstModelDO.clear();
        ((ManagerNewLeadActivity) getActivity()).arrInstModelDO.addAll(arrInstModelDO);
    }

    @Override
    public void UpdateModelArray(ArrayList<InstModelDO> arrInstModelDO, int pos) {

    }

    /**
     * Shared single-choice popup for DistrictsDO lists; type 1 is salesman and type 2 is mode of
     * sale. The type picks the title, which earlier position is checked and which fields store the
     * pick; any other type shows the list without a title or stored pick.
     */
    public void showLanguageDialog(final ArrayList<DistrictsDO> arrDistrictsDOs, final TextView tvTextView,final int type ) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_language);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvLanguage = (ListView) dialog.findViewById(R.id.lvLanguage);
        TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);

        // Types other than 1 reuse selectedPosMode for the initial check mark.
        if(type==1)
            lvLanguage.setAdapter(new DialogAdapter(getActivity(), arrDistrictsDOs,selectedPosSales));
        else
            lvLanguage.setAdapter(new DialogAdapter(getActivity(), arrDistrictsDOs,selectedPosMode));

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        switch(type) {
            case 1:
                tvDialogTitle.setText(getResources().getString(R.string.text_select_salesman_delivery_agent));
                break;
            case 2:
                tvDialogTitle.setText(getResources().getString(R.string.text_select_mode_of_sale));
                break;
        }

        lvLanguage.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                switch(type) {
                    case 1:
                        selectedPosSales=i;
                        selectedSalesmanDO=arrDistrictsDOs.get(i);
                        break;
                    case 2:
                        selectedPosMode=i;
                        selectedModeofSaleDO=arrDistrictsDOs.get(i);
                        break;
                }
                // The chosen Name is shown in the caller's TextView whatever the type.
                tvTextView.setText("" + arrDistrictsDOs.get(i).Name);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * List adapter for showLanguageDialog: one row per DistrictsDO with its Name and a check image
     * on the row at selectedPos only.
     */
    class DialogAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<DistrictsDO> arrDistrictsDOs;
        private Context mContext;
        /**
         * Fixed when the adapter is built; taps do not move the check mark while the popup is
         * open, only the next opening reflects the new pick.
         */
        private int selectedPos;

        public DialogAdapter(Context context, ArrayList<DistrictsDO> arrDistrictsDOs,int selectedPos) {
            this.arrDistrictsDOs = arrDistrictsDOs;
            mContext = context;
            this.selectedPos=selectedPos;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrDistrictsDOs.size();
        }

        @Override
        public Object getItem(int i) {
            return arrDistrictsDOs.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Inflates listitem_language once per recycled row and caches its views in a ViewHolder
         * tag; every bind resets the check image, so a reused row never keeps a stale mark.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            ViewHolder viewHolder;
            if (view == null) {

                view = inflater.inflate(R.layout.listitem_language, viewGroup, false);

                viewHolder = new ViewHolder();
                viewHolder.ivSelect = (ImageView) view.findViewById(R.id.ivSelect);
                viewHolder.tvLanguageName = (TextView) view.findViewById(R.id.tvLanguageName);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            if(selectedPos==i){
                viewHolder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check));
            }else{
                viewHolder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.uncheck));
            }
            // An exception while setting the name is swallowed, leaving the row's previous text in
            // place.
            try {
                viewHolder.tvLanguageName.setText(arrDistrictsDOs.get(i).Name);
            }catch (Exception exception){}
            return view;
        }

        /**
         * Swaps in a new list and redraws; selectedPos is kept as an index, so it may point at a
         * different item in the new list.
         */
        public void Refresh(ArrayList<DistrictsDO> arrDistrictsDOs) {
            this.arrDistrictsDOs = arrDistrictsDOs;
            notifyDataSetChanged();
        }

        public class ViewHolder {
            ImageView ivSelect;
            TextView tvLanguageName;
        }
    }

    /**
     * Checks in order and shows one alert for the first gap only: first the tractor model, then
     * the expected delivery date.
     */
    private boolean validate() {
        if (tvIntrestedModel.getText().toString().equalsIgnoreCase("")) {
            ((BaseActivity) getActivity()).showCustomDialog(getActivity(),getString(R.string.text_Alert), getString(R.string.text_selecttractormodel), getString(R.string.text_Ok),"","");
            return false;
        }else if (tvExpectedDelDate.getText().toString().equalsIgnoreCase("")) {
            ((BaseActivity) getActivity()).showCustomDialog(getActivity(),getString(R.string.text_Alert), getString(R.string.text_EnterExpDate), getString(R.string.text_Ok),"","");
            return false;
        }
        return true;
    }

    /**
     * Returns true when the given day is on or before the expected delivery day held in calendar;
     * months are zero-based as Calendar and DatePicker pass them.
     */
    public boolean getBelowExpDate(int yearSet, int monthSet, int daySet) {

        // cSet keeps the current time of day, while calendar keeps the time from fragment
        // creation; on the same day, say 14:00 against 09:00, endDate.before(startDate) is true,
        // so the year, month and date comparison is what lets that day pass.
        Calendar cSet = Calendar.getInstance();
        cSet.set(Calendar.YEAR,yearSet);
        cSet.set(Calendar.MONTH,monthSet);
        cSet.set(Calendar.DAY_OF_MONTH,daySet);

        // Because && binds tighter than ||, the test is (same day) || (expected delivery not
        // before the pick).
        Date startDate=cSet.getTime();
        Date endDate=calendar.getTime();
        // true when the chosen day is the expected delivery day or not after it
        if(endDate.getYear() == startDate.getYear() && endDate.getMonth()==startDate.getMonth() && endDate.getDate()==startDate.getDate() || !endDate.before(startDate) ){
            return true;
        }
        else{
            return false;
        }
    }
}
