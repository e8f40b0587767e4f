/*
 * Collects a list of jobs for a PDI job card and hands it to the host activity when Next is
 * pressed. onCreateView binds the views, restores any jobs already on the host's tractorDo and
 * routes every click to onClick. The tab switches between list mode (showList) and form mode
 * (showForm). In form mode the pickers load master lists from ServiceManagerDA and open showPopup,
 * whose taps fill the m*Id fields, the flags and the texts that validations and addJob then read.
 * showForm must run before each new entry because that shared form state outlives a submitted or
 * cancelled job.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.ServicePDIJobCardDetailsActivity;
import com.velmera.swaraj.cdms.adapters.ItemsSearchSelAdapter;
import com.velmera.swaraj.cdms.dataaccesslayer.ServiceManagerDA;
import com.velmera.swaraj.cdms.listners.ItemDOFilterListner;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.JobsDo;

import java.util.ArrayList;

/**
 * Jobs tab of the tractor PDI job card (page 2 of ServicePDIJobCardDetailsActivity). The user
 * builds the list of jobs for the defect found at PDI (operation code, job description, optionally
 * sublet and OE details, as on the service job card's jobs step); Next stores them in the host's
 * tractorDo.arrJobDos, which the save sends as "Jobs", and moves to the OE tab. The host resets the
 * tab to its list on every visit and calls refreshPage when the defect type changes.
 */
public class ServicePDIJobcardScheduleFragment extends Fragment implements OnClickListener, ItemDOFilterListner {

    /**
     * The add-job form container; showList and showForm keep it visible exactly when llMain,
     * ivAddJobs and tvNext are hidden, so the tab is always in either list mode or form mode.
     */
    public RelativeLayout rlAddJob;
    public LinearLayout llMain;
    public ImageView ivAddJobs;
    public TextView tvNext;

    private ListView lvJobs;
    private ImageView ivSubletYes, ivSubletNo, ivOERelatedYes, ivOERelatedNo;
    private TextView tvNodata, tvOperationCode, tvJobDescription, tvSubletName, tvOEItemType, tvMake;
    private LinearLayout llSubletName, llOEDetails;
    private EditText etDescription, etSerialNumber;

    /**
     * Working copy of the jobs shown in the list; being a field of the fragment, it survives a
     * rebuilt view, and the host receives it only as a copy on Next.
     */
    private final ArrayList<JobsDo> arrJobs = new ArrayList<>();
    /**
     * Results of the last query for each picker, all null until that picker is first opened;
     * showPopup is given the same list object, and UpdateArray rewrites it in place while the
     * search filters.
     */
    private ArrayList<ItemDO> arrOperationCodes, arrJobDescriptions, arrSublets, arrOEItemTypes, arrMakes;
    /** "Y" or "N", stored as is in JobsDo.IsSublet / IsOERelated. */
    private String isSublet = "N", isOERelated = "N", mOperationCode = "";
    /** 0 means nothing picked. */
    private int mOperationCodeId = 0, mJobDescId = 0, mSubletId = 0, mOeItemTypeId = 0, mMakeId = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.service_fragment_jobcard2_jobs, container, false);
        lvJobs = (ListView) rootView.findViewById(R.id.lvJobs);
        ivAddJobs = (ImageView) rootView.findViewById(R.id.ivAddJobs);
        ivSubletYes = (ImageView) rootView.findViewById(R.id.ivSubletYes);
        ivSubletNo = (ImageView) rootView.findViewById(R.id.ivSubletNo);
        ivOERelatedYes = (ImageView) rootView.findViewById(R.id.ivOERelatedYes);
        ivOERelatedNo = (ImageView) rootView.findViewById(R.id.ivOERelatedNo);
        tvNext = (TextView) rootView.findViewById(R.id.tvNext);
        tvNodata = (TextView) rootView.findViewById(R.id.tvNodata);
        tvOperationCode = (TextView) rootView.findViewById(R.id.tvOperationCode);
        tvJobDescription = (TextView) rootView.findViewById(R.id.tvJobDescription);
        tvSubletName = (TextView) rootView.findViewById(R.id.tvSubletName);
        tvOEItemType = (TextView) rootView.findViewById(R.id.tvOEItemType);
        tvMake = (TextView) rootView.findViewById(R.id.tvMake);
        rlAddJob = (RelativeLayout) rootView.findViewById(R.id.rlAddJob);
        llMain = (LinearLayout) rootView.findViewById(R.id.llMain);
        llSubletName = (LinearLayout) rootView.findViewById(R.id.llSubletName);
        llOEDetails = (LinearLayout) rootView.findViewById(R.id.llOEDetails);
        etDescription = (EditText) rootView.findViewById(R.id.etDescription);
        etSerialNumber = (EditText) rootView.findViewById(R.id.etSerialNumber);

        // Jobs already on the tractorDo (a page recreated by the pager) are shown again.
        if (host().tractorDo.arrJobDos != null && arrJobs.isEmpty())
            arrJobs.addAll(host().tractorDo.arrJobDos);

        // Every id here must exist in the inflated layout, since a missing one makes findViewById
        // return null and setOnClickListener throw; each row and its text view share one case in
        // onClick, so tapping either opens the same picker.
        int[] clickable = {R.id.ivAddJobs, R.id.ivSubletYes, R.id.ivSubletNo, R.id.ivOERelatedYes, R.id.ivOERelatedNo,
                R.id.llOperationCode, R.id.tvOperationCode, R.id.llJobDescription, R.id.tvJobDescription,
                R.id.llSubletName, R.id.tvSubletName, R.id.llOEItemType, R.id.tvOEItemType, R.id.llMake, R.id.tvMake,
                R.id.tvSubmit, R.id.tvJobCancel, R.id.tvNext};
        for (int id : clickable)
            rootView.findViewById(id).setOnClickListener(this);
        // Starting in list mode creates the adapter and chooses between the list and the no-data
        // text according to the jobs restored just above.
        showList();
        return rootView;
    }

    /**
     * Any caller needs the fragment attached to ServicePDIJobCardDetailsActivity; otherwise the
     * cast throws, or a null activity makes the next field access throw.
     */
    private ServicePDIJobCardDetailsActivity host() {
        return (ServicePDIJobCardDetailsActivity) getActivity();
    }

    /**
     * Single-button alert used for every validation and master-data message on this tab.
     */
    private void alert(String message) {
        host().showCustomDialog(getActivity(), getString(R.string.ALERT), message, getString(R.string.OK), "", "");
    }

    /**
     * Called by the host when the defect type changed after jobs were chosen: the jobs belonged to
     * the old defect, so they are dropped and the tab starts over.
     */
    public void refreshPage() {
        arrJobs.clear();
        // The host's list is replaced by an empty one as well, so a view built later by
        // onCreateView finds nothing to restore.
        host().tractorDo.arrJobDos = new ArrayList<>();
        // Before onCreateView has run, the views are unbound, so only the data is reset and the
        // list is drawn once the view is created.
        if (lvJobs != null)
            showList();
    }

    private void showList() {
        rlAddJob.setVisibility(View.GONE);
        llMain.setVisibility(View.VISIBLE);
        ivAddJobs.setVisibility(View.VISIBLE);
        tvNext.setVisibility(View.VISIBLE);
        // A fresh adapter on each call rebinds every row, which also gives the delete listeners
        // current positions after a removal.
        lvJobs.setAdapter(new JobsAdapter(getActivity()));
        // Example: with zero jobs the list is hidden and the no-data text shown; with one or more
        // it is the other way round.
        lvJobs.setVisibility(arrJobs.size() > 0 ? View.VISIBLE : View.GONE);
        tvNodata.setVisibility(arrJobs.size() > 0 ? View.GONE : View.VISIBLE);
    }

    private void showForm() {
        rlAddJob.setVisibility(View.VISIBLE);
        llMain.setVisibility(View.GONE);
        ivAddJobs.setVisibility(View.GONE);
        tvNext.setVisibility(View.GONE);
        // Ids and texts from the previous form are wiped so a new job never inherits them; the two
        // calls below clear the sublet and OE values in the same pass.
        mOperationCodeId = mJobDescId = mSubletId = 0;
        mOperationCode = "";
        tvOperationCode.setText("");
        tvJobDescription.setText("");
        setSublet("N");
        setOERelated("N");
    }

    private void setSublet(String value) {
        isSublet = value;
        // Any case of "y" counts as yes, while the string itself is kept unchanged in isSublet.
        boolean yes = value.equalsIgnoreCase("Y");
        ivSubletYes.setImageResource(yes ? R.mipmap.ic_radio_button_on : R.mipmap.ic_radio_button_off);
        ivSubletNo.setImageResource(yes ? R.mipmap.ic_radio_button_off : R.mipmap.ic_radio_button_on);
        llSubletName.setVisibility(yes ? View.VISIBLE : View.GONE);
        // Turning sublet off clears the chosen sublet, so addJob stores an empty SubletName with
        // id 0 and the list row hides its sublet line.
        if (!yes) {
            mSubletId = 0;
            tvSubletName.setText("");
        }
    }

    private void setOERelated(String value) {
        isOERelated = value;
        boolean yes = value.equalsIgnoreCase("Y");
        ivOERelatedYes.setImageResource(yes ? R.mipmap.ic_radio_button_on : R.mipmap.ic_radio_button_off);
        ivOERelatedNo.setImageResource(yes ? R.mipmap.ic_radio_button_off : R.mipmap.ic_radio_button_on);
        llOEDetails.setVisibility(yes ? View.VISIBLE : View.GONE);
        // Turning OE off clears the item type, make, description and serial number, so none of
        // them reach a job saved with IsOERelated "N".
        if (!yes) {
            mOeItemTypeId = 0;
            mMakeId = 0;
            tvOEItemType.setText("");
            tvMake.setText("");
            etDescription.setText("");
            etSerialNumber.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivAddJobs:
                showForm();
                break;
            // When the sublet query returns nothing, the flag and radio images stay as they were.
            case R.id.ivSubletYes:
                // Yes needs at least one sublet in the master.
                if (new ServiceManagerDA().getAllSublets(mSubletId).size() > 0)
                    setSublet("Y");
                else
                    alert("Please Add from Sublet/OE Master");
                break;
            case R.id.ivSubletNo:
                setSublet("N");
                break;
            case R.id.ivOERelatedYes:
                setOERelated("Y");
                break;
            case R.id.ivOERelatedNo:
                setOERelated("N");
                break;
            // A job is added only after validations passes; addJob then returns to list mode, but
            // a duplicate keeps the form open.
            case R.id.tvSubmit:
                if (validations())
                    addJob();
                break;
            // Cancel only returns to list mode; the form's values remain until showForm resets
            // them on the next add.
            case R.id.tvJobCancel:
                showList();
                break;
            case R.id.tvNext:
                if (arrJobs.size() > 0) {
                    // A new list is handed over, so later deletes in arrJobs leave the host's list
                    // unchanged until Next is pressed again; the pager then moves one page
                    // forward.
                    host().tractorDo.arrJobDos = new ArrayList<>(arrJobs);
                    host().vpJobCard.setCurrentItem(host().vpJobCard.getCurrentItem() + 1);
                } else {
                    alert("Please add at least one job");
                }
                break;
            case R.id.tvOperationCode:
            case R.id.llOperationCode:
                // Each picker reloads its master list on every open, and an empty result opens no
                // popup and shows no message.
                arrOperationCodes = new ServiceManagerDA().getAllOperationCodes(mOperationCodeId);
                if (arrOperationCodes.size() > 0)
                    showPopup(arrOperationCodes, getString(R.string.text_selectoperationcode), getString(R.string.text_searchoperationcode), "operationcode");
                break;
            case R.id.tvJobDescription:
            case R.id.llJobDescription:
                arrJobDescriptions = new ServiceManagerDA().getAllJobDescriptions(mJobDescId);
                if (arrJobDescriptions.size() > 0)
                    showPopup(arrJobDescriptions, getString(R.string.text_selectdescription), getString(R.string.text_searchdescription), "jobdesc");
                break;
            case R.id.tvSubletName:
            case R.id.llSubletName:
                arrSublets = new ServiceManagerDA().getAllSublets(mSubletId);
                if (arrSublets.size() > 0)
                    showPopup(arrSublets, getString(R.string.text_subletname), getString(R.string.text_searchsubletname), "sublets");
                break;
            case R.id.tvOEItemType:
            case R.id.llOEItemType:
                arrOEItemTypes = new ServiceManagerDA().getAllOEItemTypes(mOeItemTypeId);
                if (arrOEItemTypes.size() > 0)
                    showPopup(arrOEItemTypes, getString(R.string.text_selectoeitemtype), getString(R.string.text_searchoeitemtype), "oe");
                break;
            case R.id.tvMake:
            case R.id.llMake:
                // Makes are listed per OE item type.
                if (mOeItemTypeId == 0) {
                    alert("Please select OE Item Type");
                } else {
                    // Makes are queried for the chosen item type, which is why picking a different
                    // type in the popup also clears the make.
                    arrMakes = new ServiceManagerDA().getAllOEMakes(mOeItemTypeId, mMakeId);
                    if (arrMakes.size() > 0)
                        showPopup(arrMakes, getString(R.string.text_selectmake), getString(R.string.text_searchmake), "make");
                }
                break;
            default:
                break;
        }
    }

    /** A job with the same operation code and job description as a listed one is refused. */
    private void addJob() {
        // Example: with a job listed under code "OP1" and description id 5, adding "op1" with id 5
        // is refused because codes compare case-insensitively, while "OP1" with id 6 is added.
        for (JobsDo job : arrJobs) {
            if (job.JobDescriptionId == mJobDescId && job.OperationCode.equalsIgnoreCase(mOperationCode)) {
                alert("Job description should not be repeat");
                return;
            }
        }
        JobsDo jobsDo = new JobsDo();
        jobsDo.OperationCodeId = mOperationCodeId;
        jobsDo.OperationCode = mOperationCode;
        // Names come from the displayed texts, which the popup set from ItemName, while ids come
        // from the fields kept alongside them.
        jobsDo.OperationCodeName = tvOperationCode.getText().toString().trim();
        jobsDo.JobDescriptionId = mJobDescId;
        jobsDo.JobDescription = tvJobDescription.getText().toString().trim();
        jobsDo.IsSublet = isSublet;
        jobsDo.SubletId = mSubletId;
        jobsDo.SubletName = tvSubletName.getText().toString().trim();
        jobsDo.IsOERelated = isOERelated;
        jobsDo.IsOEItemTypeId = mOeItemTypeId;
        jobsDo.IsOEItemTypeName = tvOEItemType.getText().toString().trim();
        jobsDo.MakeId = mMakeId;
        jobsDo.MakeName = tvMake.getText().toString().trim();
        jobsDo.Description = etDescription.getText().toString().trim();
        jobsDo.SerialNumber = etSerialNumber.getText().toString().trim();
        // The job joins only the local list here; the host sees it after Next.
        arrJobs.add(jobsDo);
        showList();
    }

    /** Checks stop at the first failure; sublet and OE fields count only when their flag is "Y". */
    private boolean validations() {
        // Example: with isSublet "N" an empty sublet name passes, but with "Y" and empty OE fields
        // as well, only the sublet message is shown.
        String message = null;
        // TextView.length counts the displayed characters, so a field counts as filled once a
        // popup tap has set its text.
        if (tvOperationCode.length() == 0)
            message = "Please select operation code";
        else if (tvJobDescription.length() == 0)
            message = "Please select job description";
        else if (isSublet.equalsIgnoreCase("Y") && tvSubletName.length() == 0)
            message = "Please select out side job name";
        else if (isOERelated.equalsIgnoreCase("Y") && tvOEItemType.length() == 0)
            message = "Please select oe item type";
        else if (isOERelated.equalsIgnoreCase("Y") && tvMake.length() == 0)
            message = "Please select make";
        else if (isOERelated.equalsIgnoreCase("Y") && etDescription.length() == 0)
            message = "Please enter description";
        else if (isOERelated.equalsIgnoreCase("Y") && etSerialNumber.length() == 0)
            message = "Please enter serial number";
        if (message != null) {
            alert(message);
            return false;
        }
        return true;
    }

    /** Search popup shared by the five pickers; mFrom says which field a tap fills. */
    public void showPopup(final ArrayList<ItemDO> arrItemDO, String title, String hint, final String mFrom) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_itemsearch);
        // The popup takes the full screen width while its height follows the content; the
        // transparent background above leaves the layout's own drawing visible.
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(wmlp);
        // Touching outside or the close row dismisses the popup without changing any field.
        dialog.setCanceledOnTouchOutside(true);

        ListView lvItemSearch = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        ((TextView) dialog.findViewById(R.id.tvTitle)).setText(title);
        EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        etSearch.setHint(hint);
        dialog.findViewById(R.id.llSearch).setVisibility(View.VISIBLE);

        // The adapter reports filtered rows through UpdateArray into arrItemDO, so a click
        // position indexes the rows on screen.
        final ItemsSearchSelAdapter adapter = new ItemsSearchSelAdapter(getActivity(), arrItemDO, this, mFrom);
        lvItemSearch.setAdapter(adapter);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke refilters the adapter with the typed text; the other two
                // callbacks need no work.
                adapter.getFilter().filter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        dialog.findViewById(R.id.llClose).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        lvItemSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // arrItemDO is the same object as this picker's field, so the position matches the
                // rows on screen only while UpdateArray keeps that list equal to the filtered
                // rows.
                ItemDO item = arrItemDO.get(position);
                if (mFrom.equalsIgnoreCase("operationcode")) {
                    tvOperationCode.setText(item.ItemName);
                    mOperationCodeId = item.ItemID;
                    mOperationCode = item.ItemCode;
                    // A new operation code needs its job description picked again.
                    tvJobDescription.setText("");
                    mJobDescId = 0;
                } else if (mFrom.equalsIgnoreCase("jobdesc")) {
                    tvJobDescription.setText(item.ItemName);
                    mJobDescId = item.ItemID;
                } else if (mFrom.equalsIgnoreCase("sublets")) {
                    tvSubletName.setText(item.ItemName);
                    mSubletId = item.ItemID;
                } else if (mFrom.equalsIgnoreCase("oe")) {
                    tvOEItemType.setText(item.ItemName);
                    mOeItemTypeId = item.ItemID;
                    // A new item type invalidates the make chosen for the old one, so the make is
                    // cleared and must be picked again.
                    tvMake.setText("");
                    mMakeId = 0;
                } else if (mFrom.equalsIgnoreCase("make")) {
                    tvMake.setText(item.ItemName);
                    mMakeId = item.ItemID;
                }
                // Every tap closes the popup, including one whose mFrom matches none of the five
                // keys, which changes no field.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void UpdateArray(ArrayList<ItemDO> arrData, String from) {
        // The from key selects which picker list to overwrite, using the same keys that showPopup
        // passes; an unknown key changes nothing.
        ArrayList<ItemDO> target = null;
        if (from.equalsIgnoreCase("operationcode"))
            target = arrOperationCodes;
        else if (from.equalsIgnoreCase("jobdesc"))
            target = arrJobDescriptions;
        else if (from.equalsIgnoreCase("sublets"))
            target = arrSublets;
        else if (from.equalsIgnoreCase("oe"))
            target = arrOEItemTypes;
        else if (from.equalsIgnoreCase("make"))
            target = arrMakes;
        // If the adapter passes back the very list held here, clear would empty it before addAll
        // copied anything, so that case is skipped. Otherwise the list is rewritten in place
        // rather than replaced, so the open dialog's arrItemDO reference sees the new rows.
        if (target != null && target != arrData) {
            target.clear();
            target.addAll(arrData);
        }
    }

    /** Rows of the job list; the delete icon drops a job (nothing is saved until the last tab). */
    class JobsAdapter extends BaseAdapter {
        private final LayoutInflater inflater;

        JobsAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Counts read arrJobs directly; changes appear because showList installs a new adapter
            // rather than through notifyDataSetChanged.
            return arrJobs.size();
        }

        @Override
        public Object getItem(int position) {
            return arrJobs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position itself serves as the id, so ids shift whenever a job is removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, so every text and visibility below is set on each call and
            // nothing from the row's previous job remains.
            View row = convertView != null ? convertView : inflater.inflate(R.layout.listitem_stage2_job, parent, false);
            JobsDo job = arrJobs.get(position);
            ((TextView) row.findViewById(R.id.tvOperationCode)).setText(job.OperationCodeName);
            ((TextView) row.findViewById(R.id.tvJobDesc)).setText(job.JobDescription);
            ((TextView) row.findViewById(R.id.tvSubjectName)).setText(job.SubletName);
            // The sublet line shows only for a non-empty SubletName, which setSublet keeps empty
            // for a non-sublet job; the OE line follows the same rule using the item type name.
            row.findViewById(R.id.llSubletName).setVisibility(job.SubletName.length() > 0 ? View.VISIBLE : View.GONE);
            ((TextView) row.findViewById(R.id.tvOEItemtype)).setText(job.IsOEItemTypeName);
            row.findViewById(R.id.llOeItemType).setVisibility(job.IsOEItemTypeName.length() > 0 ? View.VISIBLE : View.GONE);
            // Editing is not offered from this list.
            row.findViewById(R.id.ivEdit).setVisibility(View.GONE);
            row.findViewById(R.id.ivDelete).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time is still current because every removal
                    // redraws through showList with a new adapter.
                    arrJobs.remove(position);
                    showList();
                }
            });
            return row;
        }
    }
}
