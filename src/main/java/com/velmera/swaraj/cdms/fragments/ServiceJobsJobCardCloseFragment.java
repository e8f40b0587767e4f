/*
 * Lets a user build the list of jobs on a service job card and then close the card. On creation it
 * loads sublet masters on a worker thread. It then seeds the job list from the host activity's
 * tractorDo, merging that object's job and sublet lists. The add/edit form fills each job's fields
 * through searchable picker popups, validates them, rejects a repeated operation-code/description
 * pair and appends a JobsDo; the row adapter shares the same list for its edit and delete actions.
 * Confirming close writes the list back to tractorDo and hands it to the activity's commonBL for
 * upload.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.Activity;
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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.ServiceJobCard_JobCardActivity;
import com.velmera.swaraj.cdms.adapters.ItemsSearchSelAdapter;
import com.velmera.swaraj.cdms.dataaccesslayer.ServiceManagerDA;
import com.velmera.swaraj.cdms.listners.ItemDOFilterListner;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.JobsDo;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import java.util.ArrayList;

/**
 * Acts as the click handler for every form control, and as the ItemDOFilterListner that the search
 * popups report filtered lists to.
 */
public class ServiceJobsJobCardCloseFragment extends Fragment implements OnClickListener, ItemDOFilterListner{

	private ListView lvJobs;
	private ImageView ivAddJobs, ivSubletYes, ivSubletNo, ivOERelatedYes, ivOERelatedNo;
	private TextView tvNext, tvNodata, tvOperationCode, tvJobDescription, tvSubletName, tvOEItemType, tvMake, tvSubmit, tvJobCancel;
	private RelativeLayout rlAddJob;
	private LinearLayout llMain, llOperationCode, llJobDescription, llSubletName, llOEDetails, llOEItemType, llMake;	
	private EditText etDescription, etSerialNumber;

	/**
	 * Working list of jobs shown in lvJobs; every adapter here is built on this same list object,
	 * so the adapter's edit and delete paths remove entries from it directly.
	 */
	private ArrayList<JobsDo> arrJobs = new ArrayList<>();
	private ServiceJobCardJobsAdapter adapter;
	/**
	 * Form flags hold "Y" or "N" and are copied into IsSublet and IsOERelated; mOperationCode is
	 * the picked item's code, used together with mJobDescId to detect a repeated job.
	 */
	public String isSubblet = "Y", isOERelated = "N", mOperationCode = "";
	private Preferences preferences;
	/**
	 * Set when a row's edit icon is pressed, and reset by clearFields and by a successful submit.
	 */
	private boolean isEdit = false;
	/**
	 * The job taken out of the list for editing; tvJobCancel puts it back, and a successful submit
	 * drops it in favour of the rebuilt JobsDo.
	 */
	private JobsDo editJobsDo;

	/**
	 * Picker lists, reloaded from ServiceManagerDA each time their field is tapped and then
	 * refilled in place by UpdateArray.
	 */
	private ArrayList<ItemDO> arrOperationCodes;
	private ArrayList<ItemDO> arrJobDescriptions;
	/**
	 * Starts empty, so the sublet Yes option shows an alert until the background load or an
	 * add-job reload finds entries.
	 */
	private ArrayList<ItemDO> arrSublets = new ArrayList<>();
	private ArrayList<ItemDO> arrOEItemTypes;
	private ArrayList<ItemDO> arrMakes;

	/**
	 * IDs of the current form selections; 0 means nothing chosen, and clearFields resets all of
	 * them.
	 */
	private int mOperationCodeId = 0;
	private int mJobDescId = 0;
	private int mSubletId = 0;
	private int mOeItemTypeId = 0;
	private int mMakeId = 0;

	/**
	 * Views are bound and listeners set before returning, while the job list is filled in later by
	 * the worker thread.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater,final ViewGroup container,final Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.service_fragment_jobcard2_jobs, container, false);

		// Variable initialization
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
		tvSubmit = (TextView) rootView.findViewById(R.id.tvSubmit); 
		tvJobCancel = (TextView) rootView.findViewById(R.id.tvJobCancel);
		rlAddJob = (RelativeLayout) rootView.findViewById(R.id.rlAddJob);	
		llMain = (LinearLayout) rootView.findViewById(R.id.llMain);
		llOperationCode = (LinearLayout) rootView.findViewById(R.id.llOperationCode);
		llJobDescription = (LinearLayout) rootView.findViewById(R.id.llJobDescription);
		llSubletName = (LinearLayout) rootView.findViewById(R.id.llSubletName);
		llOEDetails = (LinearLayout) rootView.findViewById(R.id.llOEDetails);
		llOEItemType = (LinearLayout) rootView.findViewById(R.id.llOEItemType);
		llMake = (LinearLayout) rootView.findViewById(R.id.llMake);
		etDescription = (EditText) rootView.findViewById(R.id.etDescription);
		etSerialNumber = (EditText) rootView.findViewById(R.id.etSerialNumber);
		preferences = new Preferences(getActivity());

		// Sublet masters are read off the main thread, and the job list and view changes are then
		// posted to the UI thread. Both steps stop if the fragment has lost its activity in the
		// meantime.
		new Thread(new Runnable() {
			@Override
			public void run() {
				arrSublets = new ServiceManagerDA().getAllSublets(mSubletId);
				final Activity activity = getActivity();
				if(activity == null){
					return;
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(getActivity() == null){
							return;
						}
		
						// Existing jobs are taken first, then each sublet entry not already
						// present by JobsDo equality is appended; for jobs [A, B] and sublets [B,
						// C] the list becomes [A, B, C].
						if(((ServiceJobCard_JobCardActivity)getActivity()).tractorDo.arrJobDos!=null && ((ServiceJobCard_JobCardActivity)getActivity()).tractorDo.arrJobDos.size() > 0){
							arrJobs.addAll(((ServiceJobCard_JobCardActivity)getActivity()).tractorDo.arrJobDos);
							if(((ServiceJobCard_JobCardActivity)getActivity()).tractorDo.arrSubletsDos!=null && ((ServiceJobCard_JobCardActivity)getActivity()).tractorDo.arrSubletsDos.size() > 0){
								for (JobsDo subletDo : ((ServiceJobCard_JobCardActivity)getActivity()).tractorDo.arrSubletsDos) {
									if(!arrJobs.contains(subletDo)){
										arrJobs.add(subletDo);
									}
								}
							}
							rlAddJob.setVisibility(View.GONE);
							llMain.setVisibility(View.VISIBLE);
							ivAddJobs.setVisibility(View.VISIBLE);
							tvNext.setVisibility(View.VISIBLE);	
							lvJobs.setVisibility(View.VISIBLE);
							tvNodata.setVisibility(View.GONE);
							adapter = new ServiceJobCardJobsAdapter(getActivity(), arrJobs);
							lvJobs.setAdapter(adapter);
						} else if(((ServiceJobCard_JobCardActivity)getActivity()).tractorDo.arrSubletsDos!=null && ((ServiceJobCard_JobCardActivity)getActivity()).tractorDo.arrSubletsDos.size() > 0){
							arrJobs.addAll(((ServiceJobCard_JobCardActivity)getActivity()).tractorDo.arrSubletsDos);
							rlAddJob.setVisibility(View.GONE);
							llMain.setVisibility(View.VISIBLE);
							ivAddJobs.setVisibility(View.VISIBLE);
							tvNext.setVisibility(View.VISIBLE);	
							lvJobs.setVisibility(View.VISIBLE);
							tvNodata.setVisibility(View.GONE);
							adapter = new ServiceJobCardJobsAdapter(getActivity(), arrJobs);
							lvJobs.setAdapter(adapter);
						} else{
							lvJobs.setVisibility(View.GONE);
							tvNodata.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		}).start();

		// Set On Click Listeners
		ivAddJobs.setOnClickListener(this);
		ivSubletYes.setOnClickListener(this);
		ivSubletNo.setOnClickListener(this);
		ivOERelatedYes.setOnClickListener(this);
		ivOERelatedNo.setOnClickListener(this);
		llOperationCode.setOnClickListener(this);
		tvOperationCode.setOnClickListener(this);
		llJobDescription.setOnClickListener(this);
		tvJobDescription.setOnClickListener(this);
		llSubletName.setOnClickListener(this);
		tvSubletName.setOnClickListener(this);
		llOEItemType.setOnClickListener(this);
		tvOEItemType.setOnClickListener(this);
		llMake.setOnClickListener(this);
		tvMake.setOnClickListener(this);
		tvSubmit.setOnClickListener(this);
		tvNext.setOnClickListener(this);
		tvJobCancel.setOnClickListener(this);


		return rootView;
	}

	@Override
	public void onClick(View v) {

		// The layout rows and their text views share each picker case, so a tap anywhere on a
		// field opens its picker.
		switch (v.getId()) {
		case R.id.ivAddJobs:
			rlAddJob.setVisibility(View.VISIBLE);
			llMain.setVisibility(View.GONE);
			ivAddJobs.setVisibility(View.GONE);	
			tvNext.setVisibility(View.GONE);
			// clearFields sets isOERelated to "Y", so the steps below must run after it to reset
			// both radio groups to No and keep the flags in step with the icons.
			clearFields();

			// Sublet masters are reloaded here so the Yes option reflects the current master data.
			arrSublets = new ServiceManagerDA().getAllSublets(mSubletId);
			llSubletName.setVisibility(View.GONE);
			isSubblet = "N";
			ivSubletYes.setImageResource(R.mipmap.ic_radio_button_off);
			ivSubletNo.setImageResource(R.mipmap.ic_radio_button_on);
			isOERelated = "N";
			ivOERelatedYes.setImageResource(R.mipmap.ic_radio_button_off);
			ivOERelatedNo.setImageResource(R.mipmap.ic_radio_button_on);
			llOEDetails.setVisibility(View.GONE);
			mOeItemTypeId = 0;
			mMakeId = 0;
			tvOEItemType.setText("");
			tvMake.setText("");
			etDescription.setText("");
			etSerialNumber.setText("");
			
			break;

		case R.id.ivSubletYes:
			// Yes is refused while no sublet masters exist, since the sublet name picker would
			// then not open and validation would block submit.
			if(arrSublets.size() > 0){
				isSubblet = "Y";
				llSubletName.setVisibility(View.VISIBLE);
				ivSubletYes.setImageResource(R.mipmap.ic_radio_button_on);
				ivSubletNo.setImageResource(R.mipmap.ic_radio_button_off);
			} else{
				((ServiceJobCard_JobCardActivity)getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please Add from Sublet/OE Master", getString(R.string.OK), "", "");
			}
			
			break;

		// Switching to No clears any chosen sublet, so no earlier SubletId is saved with the job.
		case R.id.ivSubletNo:
			isSubblet = "N";
			ivSubletYes.setImageResource(R.mipmap.ic_radio_button_off);
			ivSubletNo.setImageResource(R.mipmap.ic_radio_button_on);
			llSubletName.setVisibility(View.GONE);
			mSubletId = 0;
			tvSubletName.setText("");
			break;

		case R.id.ivOERelatedYes:
			isOERelated = "Y";
			ivOERelatedYes.setImageResource(R.mipmap.ic_radio_button_on);
			ivOERelatedNo.setImageResource(R.mipmap.ic_radio_button_off);
			llOEDetails.setVisibility(View.VISIBLE);
			break;

		// Switching OE to No wipes every OE field, so a job saved afterwards carries
		// IsOEItemTypeId and MakeId of 0 and empty texts.
		case R.id.ivOERelatedNo:
			isOERelated = "N";
			ivOERelatedYes.setImageResource(R.mipmap.ic_radio_button_off);
			ivOERelatedNo.setImageResource(R.mipmap.ic_radio_button_on);
			llOEDetails.setVisibility(View.GONE);
			mOeItemTypeId = 0;
			mMakeId = 0;
			tvOEItemType.setText("");
			tvMake.setText("");
			etDescription.setText("");
			etSerialNumber.setText("");
			break;

		case R.id.tvSubmit:
			if(validations()){

				// A job is a repeat when any listed job has the same description ID and an
				// operation code that matches ignoring case. For example, ID 12 with code "x10"
				// blocks a new ID 12 with "X10", while ID 12 with a different code is allowed.
				boolean canAdd = true;
				if(arrJobs!=null && arrJobs.size() > 0){
					for (int i = 0; i < arrJobs.size(); i++) {
						if(arrJobs.get(i).JobDescriptionId==mJobDescId && arrJobs.get(i).OperationCode.equalsIgnoreCase(mOperationCode)){
							canAdd = false;
						}
					}
				}

				// Editing has already removed the original from the list, so an unchanged edited
				// job passes this check and is re-added at the end as a new JobsDo.
				if(canAdd){
					isEdit = false;
					editJobsDo = null;
					JobsDo jobsDo = new JobsDo();
					jobsDo.OperationCodeId = mOperationCodeId;
					jobsDo.OperationCode = mOperationCode;
					// Names come from the visible text while IDs come from the tracked fields, so
					// the picker and edit paths must set both together.
					jobsDo.OperationCodeName = tvOperationCode.getText().toString().trim();
					jobsDo.JobDescriptionId = mJobDescId;
					jobsDo.JobDescription = tvJobDescription.getText().toString().trim();
					jobsDo.IsSublet = isSubblet;
					jobsDo.SubletId = mSubletId;
					jobsDo.SubletName = tvSubletName.getText().toString().trim();
					jobsDo.IsOERelated = isOERelated;
					jobsDo.IsOEItemTypeId = mOeItemTypeId;
					jobsDo.IsOEItemTypeName = tvOEItemType.getText().toString().trim();
					jobsDo.MakeId = mMakeId;
					jobsDo.MakeName = tvMake.getText().toString().trim();
					jobsDo.Description = etDescription.getText().toString().trim();
					jobsDo.SerialNumber = etSerialNumber.getText().toString().trim();

					arrJobs.add(jobsDo);
					// arrJobs holds at least the job just added, so this branch shows the list and
					// rebuilds the adapter.
					if(arrJobs.size() > 0){
						rlAddJob.setVisibility(View.GONE);
						llMain.setVisibility(View.VISIBLE);
						ivAddJobs.setVisibility(View.VISIBLE);
						tvNext.setVisibility(View.VISIBLE);	
						lvJobs.setVisibility(View.VISIBLE);
						tvNodata.setVisibility(View.GONE);
						adapter = new ServiceJobCardJobsAdapter(getActivity(), arrJobs);
						lvJobs.setAdapter(adapter);
					} else{
						lvJobs.setVisibility(View.GONE);
						tvNodata.setVisibility(View.VISIBLE);
					}
					clearFields();
				} else{
					((ServiceJobCard_JobCardActivity)getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Job description should not be repeat", getString(R.string.OK), "", "");
				}
			}
			break;

		case R.id.tvJobCancel:
			// The job removed for editing is restored, appended at the end of the list rather than
			// at its old position.
			if(editJobsDo!=null){
				arrJobs.add(editJobsDo);
				 editJobsDo = null;
			}
			// Both branches close the form; the second shows the empty-state text when no jobs
			// remain.
			if(arrJobs.size() > 0){
				rlAddJob.setVisibility(View.GONE);
				llMain.setVisibility(View.VISIBLE);
				ivAddJobs.setVisibility(View.VISIBLE);
				tvNext.setVisibility(View.VISIBLE);	
				lvJobs.setVisibility(View.VISIBLE);
				tvNodata.setVisibility(View.GONE);
				adapter = new ServiceJobCardJobsAdapter(getActivity(), arrJobs);
				lvJobs.setAdapter(adapter);
			} else{
				rlAddJob.setVisibility(View.GONE);
				tvNext.setVisibility(View.VISIBLE);	
				llMain.setVisibility(View.VISIBLE);
				ivAddJobs.setVisibility(View.VISIBLE);
				lvJobs.setVisibility(View.GONE);
				tvNodata.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.tvNext:
			// Closing the card needs at least one job; the "" last argument selects the String
			// overload of showConfirmDialog, which is the close-card dialog.
			if(arrJobs!=null && arrJobs.size() > 0) {
				
				showConfirmDialog(getActivity(), getActivity().getResources().getString(R.string.text_Alert), "Are you sure you want to Close the Job Card ?",
						"Yes", "No", "");
			} else{
				((ServiceJobCard_JobCardActivity)getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please add at least one job", getString(R.string.OK), "", "");
			}
			break;

		case R.id.tvOperationCode:
		case R.id.llOperationCode:
			// Each picker reloads its list from ServiceManagerDA with the current selection ID and
			// opens only when that list has entries; an empty list leaves the tap with no visible
			// effect.
			arrOperationCodes = new ServiceManagerDA().getAllOperationCodes(mOperationCodeId);
			if(arrOperationCodes.size() > 0){
				showPopup(arrOperationCodes, getResources().getString(R.string.text_selectoperationcode), getResources().getString(R.string.text_searchoperationcode), "operationcode");
			}
			break;

		case R.id.tvJobDescription:
		case R.id.llJobDescription:
			arrJobDescriptions = new ServiceManagerDA().getAllJobDescriptions(mJobDescId);
			if(arrJobDescriptions.size() > 0){
				showPopup(arrJobDescriptions, getResources().getString(R.string.text_selectdescription), getResources().getString(R.string.text_searchdescription), "jobdesc");
			}			
			break;

		case R.id.tvSubletName:
		case R.id.llSubletName:
			arrSublets = new ServiceManagerDA().getAllSublets(mSubletId);
			if(arrSublets.size() > 0){
				showPopup(arrSublets, getResources().getString(R.string.text_subletname), getResources().getString(R.string.text_searchsubletname), "sublets");
			}			
			break;

		case R.id.tvOEItemType:
		case R.id.llOEItemType:
			arrOEItemTypes = new ServiceManagerDA().getAllOEItemTypes(mOeItemTypeId);
			if(arrOEItemTypes.size() > 0){
				showPopup(arrOEItemTypes, getResources().getString(R.string.text_selectoeitemtype), getResources().getString(R.string.text_searchoeitemtype), "oe");
			}	
			break;

		case R.id.tvMake:
		case R.id.llMake:
			// Makes are loaded per OE item type ID, so an item type must be picked first.
			if(tvOEItemType.length() > 0){
				arrMakes = new ServiceManagerDA().getAllOEMakes(mOeItemTypeId, mMakeId);
				if(arrMakes.size() > 0){
					showPopup(arrMakes, getResources().getString(R.string.text_selectmake), getResources().getString(R.string.text_searchmake), "make");
				}	
			} else{
				((ServiceJobCard_JobCardActivity)getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please select OE Item Type", getString(R.string.OK), "", "");
			}		
			break;

		default:
			break;
		}
	}
	
	/**
	 * Shows the close-card confirmation. An empty button label hides that button, and the dialog
	 * can only be dismissed through its buttons.
	 */
	private void showConfirmDialog(final Context context, String strTitle, String strMessage, String btnOk, String btnCancel, String type) {
		
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog);

		WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
		wmlp.copyFrom(dialog.getWindow().getAttributes());
		wmlp.width = LayoutParams.MATCH_PARENT;
		wmlp.height = LayoutParams.WRAP_CONTENT;

		dialog.getWindow().setAttributes(wmlp);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		tvTitle.setText(strTitle);

		TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
		tvDesc.setText(strMessage);

		TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
		TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);

		if (!btnOk.equalsIgnoreCase("")) {
			tvOk.setVisibility(View.VISIBLE);
			tvOk.setText(btnOk);
		} else {
			tvOk.setVisibility(View.GONE);
		}
		if (!btnCancel.equalsIgnoreCase("")) {
			tvCancel.setVisibility(View.VISIBLE);
			tvCancel.setText(btnCancel);
		} else {
			tvCancel.setVisibility(View.GONE);
		}

		tvOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// After dismissing, both activity lists are replaced rather than appended to. Jobs
				// get every entry of arrJobs, and sublets get only those with IsSublet "Y", so
				// three jobs of which one is a sublet give lists of three and one.
				dialog.dismiss();
				
					((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.arrJobDos = new ArrayList<JobsDo>();
					((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.arrSubletsDos = new ArrayList<JobsDo>();
					
					((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.arrJobDos.addAll(arrJobs);
					for (int i = 0; i < arrJobs.size(); i++) {
						if(arrJobs.get(i).IsSublet.equalsIgnoreCase("Y")){
							((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.arrSubletsDos.add(arrJobs.get(i));
						}
					}
					// The save call takes a list, so the single tractorDo is wrapped in a
					// one-element list.
					ArrayList<TractorDo> arrTractorDos = new ArrayList<TractorDo>();
					arrTractorDos.add(((ServiceJobCard_JobCardActivity) getActivity()).tractorDo);

					// Dealer, company and user IDs come from Preferences, with 0 when unset; the
					// loader is shown only when saveServiceJobcardClose returns true.
					if(NetworkUtility.isNetworkConnectionAvailable(getActivity())){
						boolean isServiceApiCall = ((ServiceJobCard_JobCardActivity) getActivity()).commonBL.saveServiceJobcardClose(arrTractorDos, 
								preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), 
								preferences.getIntFromPreference(Preferences.USER_ID, 0));
						if(isServiceApiCall){
							((ServiceJobCard_JobCardActivity) getActivity()).showloader("Closing Service Job Card...");
						}								
					} else{
						((ServiceJobCard_JobCardActivity) getActivity()).showNoInternetDialog();
					}

				}
			
		});

		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	/**
	 * Opens a searchable picker over arrItemDO; mFrom names the target field ("operationcode",
	 * "jobdesc", "sublets", "oe" or "make") and decides which view and ID a chosen row fills.
	 */
	public void showPopup(final ArrayList<ItemDO> arrItemDO, String title, String hint, final String mFrom) {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.popup_itemsearch);
		WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
		wmlp.copyFrom(dialog.getWindow().getAttributes());
		wmlp.width = LayoutParams.MATCH_PARENT;
		wmlp.height = LayoutParams.WRAP_CONTENT;

		dialog.getWindow().setAttributes(wmlp);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
		ListView lvItemSearch = (ListView) dialog.findViewById(R.id.lvItemsSearch);
		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		tvTitle.setText(title);
		EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
		etSearch.setHint(hint);

		LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);
		llSearch.setVisibility(View.VISIBLE);

		// This fragment is passed as the filter listener, so filtering can call UpdateArray with
		// the narrowed items.
		final ItemsSearchSelAdapter adapter = new ItemsSearchSelAdapter(getActivity(), arrItemDO, this, mFrom);
		lvItemSearch.setAdapter(adapter);

		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke refilters with the whole current text.
				adapter.getFilter().filter(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		llClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});

		lvItemSearch.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Rows are read from arrItemDO by position. UpdateArray refills this same list
				// object, which keeps the index tied to the filtered rows when the adapter reports
				// them there.
				if(mFrom.equalsIgnoreCase("operationcode")){
					tvOperationCode.setText(arrItemDO.get(position).ItemName);
					mOperationCodeId = arrItemDO.get(position).ItemID;
					mOperationCode = arrItemDO.get(position).ItemCode;
					
					// A new operation code clears the job description, so a description must be
					// picked again before submit passes validation.
					tvJobDescription.setText("");
					mJobDescId = 0;
					
				} else if(mFrom.equalsIgnoreCase("jobdesc")){
					tvJobDescription.setText(arrItemDO.get(position).ItemName);
					mJobDescId = arrItemDO.get(position).ItemID;
				} else if(mFrom.equalsIgnoreCase("sublets")){
					tvSubletName.setText(arrItemDO.get(position).ItemName);
					mSubletId = arrItemDO.get(position).ItemID;
				} else if(mFrom.equalsIgnoreCase("oe")){
					tvOEItemType.setText(arrItemDO.get(position).ItemName);
					mOeItemTypeId = arrItemDO.get(position).ItemID;
					// A new OE item type clears the make, since makes are loaded per item type.
					tvMake.setText("");
					mMakeId = 0;
				} else if(mFrom.equalsIgnoreCase("make")){
					tvMake.setText(arrItemDO.get(position).ItemName);
					mMakeId = arrItemDO.get(position).ItemID;
				}

				dialog.dismiss();
			}
		});

		dialog.show();
	}

	@Override
	public void UpdateArray(ArrayList<ItemDO> arrData, String from) {
		if(from.equals("operationcode")){
			arrOperationCodes.clear();
			arrOperationCodes.addAll(arrData);
		} else if(from.equalsIgnoreCase("jobdesc")){
			arrJobDescriptions.clear();
			arrJobDescriptions.addAll(arrData);
		} else if(from.equalsIgnoreCase("make")){
			arrMakes.clear();
			arrMakes.addAll(arrData);
		} else if(from.equalsIgnoreCase("oe")){
			arrOEItemTypes.clear();
			arrOEItemTypes.addAll(arrData);
		} else if(from.equalsIgnoreCase("sublets")){
			arrSublets.clear();
			arrSublets.addAll(arrData);
		}
	}

	/**
	 * Checks fields in a fixed order and reports only the first missing one in an alert. Sublet
	 * name is required only when sublet is Yes, and the four OE fields only when OE related is
	 * Yes.
	 */
	private boolean validations(){

		if(tvOperationCode.length()==0){
			((ServiceJobCard_JobCardActivity)getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please select operation code", getString(R.string.OK), "", "");
			return false;
		} else if(tvJobDescription.length()==0){
			((ServiceJobCard_JobCardActivity)getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please select job description", getString(R.string.OK), "", "");
			return false;
		} else if(isSubblet.equalsIgnoreCase("Y") && tvSubletName.length()==0){
			((ServiceJobCard_JobCardActivity)getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please select out side job name", getString(R.string.OK), "", "");
			return false;
		} else if(isOERelated.equalsIgnoreCase("Y") && tvOEItemType.length()==0){
			((ServiceJobCard_JobCardActivity)getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please select oe item type", getString(R.string.OK), "", "");
			return false;
		} else if(isOERelated.equalsIgnoreCase("Y") && tvMake.length()==0){
			((ServiceJobCard_JobCardActivity)getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please select make", getString(R.string.OK), "", "");
			return false;
		} else if(isOERelated.equalsIgnoreCase("Y") && etDescription.length()==0){
			((ServiceJobCard_JobCardActivity)getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please enter description", getString(R.string.OK), "", "");
			return false;
		} else if(isOERelated.equalsIgnoreCase("Y") && etSerialNumber.length()==0){
			((ServiceJobCard_JobCardActivity)getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please enter serial number", getString(R.string.OK), "", "");
			return false;
		}
		return true;
	}

	/**
	 * Resets IDs, the code and the form texts; radio icons and section visibility are left as they
	 * are, so callers set those themselves.
	 */
	private void clearFields(){

		mOperationCodeId = 0;
		mJobDescId = 0;
		mSubletId = 0;
		mOeItemTypeId = 0;
		mMakeId = 0;
		// Leaves isOERelated at "Y"; the add-job path overrides it to "N" right after calling
		// this.
		isOERelated = "Y";
		mOperationCode = "";
		isEdit = false;

		tvOperationCode.setText("");
		tvJobDescription.setText("");
		tvSubletName.setText("");
		tvOEItemType.setText("");
		tvMake.setText("");
		etDescription.setText("");
		etSerialNumber.setText("");
	}

	/**
	 * Delete confirmation for the row at position; a position of -1 skips deletion and only
	 * redraws the list or the empty state.
	 */
	private void showConfirmDialog(final Context context, String strTitle, String strMessage, String btnOk, String btnCancel, final int position) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog);

		WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
		wmlp.copyFrom(dialog.getWindow().getAttributes());
		wmlp.width = LayoutParams.MATCH_PARENT;
		wmlp.height = LayoutParams.WRAP_CONTENT;

		dialog.getWindow().setAttributes(wmlp);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		tvTitle.setText(strTitle);

		TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
		tvDesc.setText(strMessage);

		TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
		TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);

		if (!btnOk.equalsIgnoreCase("")) {
			tvOk.setVisibility(View.VISIBLE);
			tvOk.setText(btnOk);
		} else {
			tvOk.setVisibility(View.GONE);
		}
		if (!btnCancel.equalsIgnoreCase("")) {
			tvCancel.setVisibility(View.VISIBLE);
			tvCancel.setText(btnCancel);
		} else {
			tvCancel.setVisibility(View.GONE);
		}

		tvOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
					
					// The activity's commonBL is asked to delete the job's file under type "J"
					// with the card and job IDs, then the row is dropped locally and the adapter
					// refreshed.
					if (position != -1) {
						((ServiceJobCard_JobCardActivity) getActivity()).commonBL
								.deleteFile("J", ((ServiceJobCard_JobCardActivity) getActivity()).tractorDo.JobCardId + "", arrJobs.get(position).JobId+"",
										preferences.getIntFromPreference(Preferences.DEALER_ID, 0), 
										preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), 
										preferences.getIntFromPreference(Preferences.USER_ID, 0));

						arrJobs.remove(position);
						adapter.refresh(arrJobs);

						// Once the last job is gone, the empty-state text replaces the list.
						if(arrJobs.size()==0){
							ivAddJobs.setVisibility(View.VISIBLE);	
							tvNext.setVisibility(View.VISIBLE);
							lvJobs.setVisibility(View.GONE);
							tvNodata.setVisibility(View.VISIBLE);
						}
					} else {
						if (arrJobs.size() > 0) {
							rlAddJob.setVisibility(View.GONE);
							llMain.setVisibility(View.VISIBLE);
							ivAddJobs.setVisibility(View.VISIBLE);
							tvNext.setVisibility(View.VISIBLE);	
							lvJobs.setVisibility(View.VISIBLE);
							tvNodata.setVisibility(View.GONE);
							adapter = new ServiceJobCardJobsAdapter(getActivity(), arrJobs);
							lvJobs.setAdapter(adapter);
						} else {
							rlAddJob.setVisibility(View.GONE);
							tvNext.setVisibility(View.VISIBLE);	
							llMain.setVisibility(View.VISIBLE);
							ivAddJobs.setVisibility(View.VISIBLE);							
							lvJobs.setVisibility(View.GONE);
							tvNodata.setVisibility(View.VISIBLE);
						}
					}
				
			}
		});

		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	/**
	 * Row adapter over the job list; it keeps the caller's list object, so removals made here
	 * change arrJobs too.
	 */
	class ServiceJobCardJobsAdapter extends BaseAdapter {

		private ArrayList<JobsDo> arrJobsDos;
		private LayoutInflater inflater;
		/**
		 * A single holder field is shared by all rows, and each getView call points it at the
		 * holder of the row being bound.
		 */
		private ViewHolder holder;
		private Context mContext;

		public ServiceJobCardJobsAdapter(Context context, ArrayList<JobsDo> data) {
			arrJobsDos = data;
			mContext = context;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public class ViewHolder {
			TextView tvOEItemtype, tvOperationCode, tvJobDesc, tvSubjectName;
			ImageView ivDelete, ivEdit;
			LinearLayout llSubletName, llOeItemType;
		}

		@Override
		public int getCount() {
			return arrJobsDos.size();
		}

		@Override
		public Object getItem(int position) {
			return arrJobsDos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions double as IDs, so IDs shift when a row is removed.
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			View vi = view;

			// New rows are inflated and get a holder stored as the view tag; recycled rows reuse
			// their tag.
			if (view == null) {
				vi = inflater.inflate(R.layout.listitem_stage2_job, parent, false);

				// Variable initialization
				holder = new ViewHolder();
				holder.tvOperationCode = (TextView) vi.findViewById(R.id.tvOperationCode);
				holder.tvJobDesc = (TextView) vi.findViewById(R.id.tvJobDesc);
				holder.tvSubjectName = (TextView) vi.findViewById(R.id.tvSubjectName);
				holder.tvOEItemtype = (TextView) vi.findViewById(R.id.tvOEItemtype);
				holder.ivDelete = (ImageView) vi.findViewById(R.id.ivDelete);
				holder.ivEdit = (ImageView) vi.findViewById(R.id.ivEdit);
				holder.llSubletName = (LinearLayout) vi.findViewById(R.id.llSubletName);
				holder.llOeItemType = (LinearLayout) vi.findViewById(R.id.llOeItemType);
				vi.setTag(holder);
			} else
				holder = (ViewHolder) vi.getTag();

			// Any exception while binding, such as a null name hitting equalsIgnoreCase, is
			// printed and the row is returned as bound so far.
			try {

				holder.tvOperationCode.setText(arrJobsDos.get(position).OperationCodeName);
				holder.tvJobDesc.setText(arrJobsDos.get(position).JobDescription);

				// An empty sublet name or OE item type name hides that section, and its text is
				// cleared so a recycled view shows no leftover value.
				if(!arrJobsDos.get(position).SubletName.equalsIgnoreCase("")){
					holder.llSubletName.setVisibility(View.VISIBLE);
					holder.tvSubjectName.setText(arrJobsDos.get(position).SubletName);
				} else{
					holder.llSubletName.setVisibility(View.GONE);
					holder.tvSubjectName.setText("");
				}

				if(!arrJobsDos.get(position).IsOEItemTypeName.equalsIgnoreCase("")){
					holder.llOeItemType.setVisibility(View.VISIBLE);
					holder.tvOEItemtype.setText(arrJobsDos.get(position).IsOEItemTypeName);
				} else{
					holder.llOeItemType.setVisibility(View.GONE);
					holder.tvOEItemtype.setText("");
				}

				// Listeners are set again on every bind so they capture this row's current
				// position.
				holder.ivDelete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						showConfirmDialog(mContext, getResources().getString(R.string.text_Alert), "Are you sure you want to delete this Job?",
								getResources().getString(R.string.text_Yes), getResources().getString(R.string.text_No), position);
					}
				});

				holder.ivEdit.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						// Loads the row's job into the form and then removes it from the list;
						// tvJobCancel re-adds it, and submit replaces it.
						isEdit = true;

						rlAddJob.setVisibility(View.VISIBLE);
						editJobsDo = arrJobsDos.get(position);
						llMain.setVisibility(View.GONE);
						ivAddJobs.setVisibility(View.GONE);	
						tvNext.setVisibility(View.GONE);

						mOperationCodeId = arrJobsDos.get(position).OperationCodeId;
						mJobDescId = arrJobsDos.get(position).JobDescriptionId;
						mSubletId = arrJobsDos.get(position).SubletId;
						mOeItemTypeId = arrJobsDos.get(position).IsOEItemTypeId;
						mMakeId = arrJobsDos.get(position).MakeId;

						// Flags are copied before the view state below, which branches on them and
						// resets the IDs in the No cases.
						isOERelated = arrJobsDos.get(position).IsOERelated;
						isSubblet = arrJobsDos.get(position).IsSublet;						
						mOperationCode = arrJobsDos.get(position).OperationCode;

						tvOperationCode.setText(arrJobsDos.get(position).OperationCodeName);
						tvJobDescription.setText(arrJobsDos.get(position).JobDescription);
						tvSubletName.setText(arrJobsDos.get(position).SubletName);

						if(isSubblet.equalsIgnoreCase("Y")){
							llSubletName.setVisibility(View.VISIBLE);
							ivSubletYes.setImageResource(R.mipmap.ic_radio_button_on);
							ivSubletNo.setImageResource(R.mipmap.ic_radio_button_off);
						} else{
							isSubblet = "N";
							ivSubletYes.setImageResource(R.mipmap.ic_radio_button_off);
							ivSubletNo.setImageResource(R.mipmap.ic_radio_button_on);
							llSubletName.setVisibility(View.GONE);
							mSubletId = 0;
							tvSubletName.setText("");
						}
						
						if(isOERelated.equalsIgnoreCase("Y")){
							isOERelated = "Y";
							ivOERelatedYes.setImageResource(R.mipmap.ic_radio_button_on);
							ivOERelatedNo.setImageResource(R.mipmap.ic_radio_button_off);
							llOEDetails.setVisibility(View.VISIBLE);
							// OE item type and make names are looked up by ID in local tables
							// rather than read from the job.
							tvOEItemType.setText(new ServiceManagerDA().getRequiredFieldByColum("Name", "tbl_oe_groups", "Id", arrJobsDos.get(position).IsOEItemTypeId+""));
							tvMake.setText(new ServiceManagerDA().getRequiredFieldByColum("Name", "tbl_oe_makes", "Id", arrJobsDos.get(position).MakeId+""));
							etDescription.setText(arrJobsDos.get(position).Description);
							etSerialNumber.setText(arrJobsDos.get(position).SerialNumber);
						} else{
							isOERelated = "N";
							ivOERelatedYes.setImageResource(R.mipmap.ic_radio_button_off);
							ivOERelatedNo.setImageResource(R.mipmap.ic_radio_button_on);
							llOEDetails.setVisibility(View.GONE);
							mOeItemTypeId = 0;
							mMakeId = 0;
							tvOEItemType.setText("");
							tvMake.setText("");
							etDescription.setText("");
							etSerialNumber.setText("");
						}

						// The row is dropped from the shared list, and the list view is rebuilt
						// when submit or cancel closes the form.
						arrJobsDos.remove(position);
				
					}
				});

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return vi;
		}

		/**
		 * Points the adapter at the given list and redraws; the delete path passes arrJobs back
		 * in.
		 */
		public void refresh(ArrayList<JobsDo> arrJobDO) {
			arrJobsDos = arrJobDO;
			notifyDataSetChanged();
		}
	}


}
