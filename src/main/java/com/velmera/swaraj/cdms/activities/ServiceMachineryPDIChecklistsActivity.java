/*
 * Shows an inspection checklist for the machine passed in the intent, with an OK or not-OK choice
 * per item, and routes the result onward. The checklist is fetched by model id through CommonBL,
 * and the reply comes back in dataRetreived. When every item is OK, the data is saved directly; a
 * success dialog then fetches a PDF link, offers email or local-save options, and downloads the
 * file on a background task. Otherwise the user goes on to the remarks screen. The item list,
 * initStatus and the two select-all checkboxes are shared by the activity and its row adapter, and
 * each side updates the other.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.DistrictsAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.CheckListModel;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.Utilities;
import com.velmera.swaraj.cdms.viewcomponents.DividerItemDecoration;
import com.velmera.swaraj.cdms.webaccess.HttpRequst;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;
import com.velmera.swaraj.cdms.webaccess.ServiceMethods;
import com.velmera.swaraj.cdms.webaccess.ServiceURLs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared state flows in one direction: arrCheckList is filled by the checklist reply and edited by
 * the rows and toggles. setTractorDOChecklist then copies it into tractorDo, which is either saved
 * or forwarded with the intent.
 */
public class ServiceMachineryPDIChecklistsActivity extends BaseActivity implements View.OnClickListener, OnButtonYesClickListner, OnButtonNoClickListner{


	private LinearLayout headerr;
	/**
	 * Holds the loaded checklist items, where isPDIOK is 0 for untouched, 1 for OK and 2 for not
	 * OK. It stays null until the checklist reply arrives, and the adapter reads this field
	 * directly.
	 */
	ArrayList<CheckListModel> arrCheckList;
	CommonBL commonBL;
	private Preferences preferences;
	private TextView tvNext;
	private RecyclerView lvDelChecklist;
	LinearLayout llSelectAllToggle;
	CheckBox rbOkAll, rbNotOkAll;

	/**
	 * Holds the "Flag" extra, which is only passed through unchanged to the remarks screen.
	 */
	private String strFlag="";
	NewCheckListAdapter adapter;
	private TractorDo tractorDo;
	private String filename="";
	/**
	 * Set from the "Text" field of a successful GetPDF reply; both download paths read it later to
	 * get the URL and the file name.
	 */
	private String download_file_url="";
	/**
	 * Set to true only when both print options are submitted together. It makes the email reply
	 * trigger a download and changes the final success message.
	 */
	private boolean printEmail=false;
	/**
	 * Holds the print options built by loadPrintOptions; showPrintDialog relies on their order by
	 * index.
	 */
	public ArrayList<DistrictsDO> arrPrintOpts=new ArrayList<DistrictsDO>();
	private RelativeLayout llPDICheckList;
	private Utilities utilities;
	/**
	 * Stays 0 until the user first touches a toggle or a row. While it is 0, rows draw both
	 * choices unchecked whatever statuses the items carry.
	 */
	int initStatus=0;

	@Override
	public void initialize() {
		utilities=Utilities.getInstance(this);
		llBaseHeader.setVisibility(View.GONE);
		llBaseArrowHeader.setVisibility(View.VISIBLE);
		tvBaseArrowTitle.setText(getResources().getString(R.string.text_dealerchecklist));
		llFloatingMenu.setVisibility(View.GONE);
		setDrawerEnabled(false);
		// The layout holds both a RecyclerView and a ListView; only the RecyclerView is shown and
		// used below.
		llPDICheckList=(RelativeLayout)(RelativeLayout)inflater.inflate(R.layout.manager_delivery_checklist, null);
		commonBL=new CommonBL(this, this);
		preferences=new Preferences(this);
		loadPrintOptions();

		lvDelChecklist=(RecyclerView)llPDICheckList.findViewById(R.id.lvDelChecklistR);
		lvDelChecklist.setVisibility(View.VISIBLE);
		ListView listView=(ListView)llPDICheckList.findViewById(R.id.lvDelChecklist);
		listView.setVisibility(View.GONE);

		LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
		lvDelChecklist.setLayoutManager(llm);
		lvDelChecklist.setItemAnimator(new DefaultItemAnimator());
		lvDelChecklist.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

		headerr=(LinearLayout)llPDICheckList.findViewById(R.id.headerr);
		headerr.setVisibility(View.GONE);
		tvNext=(TextView)llPDICheckList.findViewById(R.id.tvNext);
		llSelectAllToggle=(LinearLayout)llPDICheckList.findViewById(R.id.llSelectAllToggle);
		llSelectAllToggle.setVisibility(View.VISIBLE);
		rbOkAll=(CheckBox)llPDICheckList.findViewById(R.id.rbOkAll);
		rbNotOkAll=(CheckBox)llPDICheckList.findViewById(R.id.rbNotOkAll);

		// Extras are read before getCheckList because the request body is built from
		// tractorDo.ModelId. An exception here is only printed, and setup continues.
		try {
			if (getIntent().hasExtra("Flag")) {
				strFlag=getIntent().getExtras().getString("Flag");
			}
			if (getIntent().hasExtra("object")) {
				tractorDo=(TractorDo) getIntent().getExtras().getSerializable("object");
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}

		getCheckList();
		
		// tvNext is handled in onClick; the select-all listeners below fire both on user taps and
		// on every setChecked call made elsewhere in this class.
		tvNext.setOnClickListener(this);

		rbOkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
				// Any toggle switches rows from the initial all-unchecked drawing to their real
				// statuses on the next bind.
				initStatus=1;
				if (isChecked) {
					// Selecting all OK clears every comment, so the user is asked first when any
					// comment exists. The answer arrives in OnButtonYesClick or OnButtonNoClick
					// with the tag "CONFIRM_CLEARING_COMMENTS".
					if (isAnyCommentAvailable()) {
						showPopupWithListener(ServiceMachineryPDIChecklistsActivity.this, getResources().getString(R.string.HEADER_CONFIMATION), getString(R.string.CONFIRM_CLEARING_COMMENTS), getResources().getString(R.string.YES), getResources().getString(R.string.NO), "CONFIRM_CLEARING_COMMENTS", ServiceMachineryPDIChecklistsActivity.this, ServiceMachineryPDIChecklistsActivity.this);
					}else {
						selectAllOKCheckList();
					}
				}else {
					// Unchecking while every item is still OK re-checks the box at once, so this
					// toggle can only be cleared by changing a row.
					if (isAllOKSelected()) {
						rbNotOkAll.setChecked(false);
						rbOkAll.setChecked(true);
					}
				}
			}
		});
		rbNotOkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
				initStatus=1;
				if (isChecked) {
					selectAllNotOKCheckList();
				}else {
					// Same rule as above for not OK: the box cannot be unchecked while every item
					// is still not OK.
					if (isAllNotOKSelected()) {
						rbNotOkAll.setChecked(true);
						rbOkAll.setChecked(false);
					}
				}
			}
		});

		llBaseMiddle.addView(llPDICheckList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * The loader is shown only when CommonBL reports that the request started. The list itself
	 * arrives later in dataRetreived under WS_GET_FM_PDI_CHECKLIST_BY_ID.
	 */
	private void getCheckList() {
		if (NetworkUtility.isNetworkConnectionAvailable(this)) {
			if (commonBL.getFMChecklistByID(getJsonRequest())) {
				showloader(getResources().getString(R.string.LOADER_MSG_FETCHING_PDI_CHECKLIST));
			}
		}else {
			showNoInternetDialog();
		}
	}

	/**
	 * Builds a one-key body; for example, a ModelId of 45 gives {"ModelId":45}, since an enum's
	 * name() returns the constant's own name.
	 */
	private String getJsonRequest() {
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put(JsonTags.ModelId.name(), tractorDo.ModelId);
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * Returns true on the first item with a non-empty comment and false for an empty list. The
	 * select-all OK toggle uses it to decide whether to ask for confirmation.
	 */
	private Boolean isAnyCommentAvailable() {
		for (int i = 0; i < arrCheckList.size(); i++) {
			if (!TextUtils.isEmpty(arrCheckList.get(i).getComments())) {
				return true;
			}
		}
		return false;
	}


	/* Set Checklist into the recycler view
	 * */
	private void setupCheckList() {
		// No adapter is created for a null or empty list, which is why selectAllOKCheckList and
		// selectAllNotOKCheckList check adapter for null.
		if (arrCheckList!=null && arrCheckList.size()>0) {
			adapter=new NewCheckListAdapter(this, arrCheckList);
			lvDelChecklist.setAdapter(adapter);
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.tvNext){

			// The all-OK path skips the remarks screen. It marks tractorDo with isRePDI 1 and
			// clears its remarks, then asks for confirmation before the save call in
			// showProceedCustomDialog.
			if (isAllOKSelected()) {//Save PDI Data
				tractorDo.Remarks="";
				tractorDo.isRePDI=1;
				tractorDo.arrCheckListIds.clear();
				tractorDo.arrCheckListIds.addAll(setTractorDOChecklist());
				showProceedCustomDialog(ServiceMachineryPDIChecklistsActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_pdi_saving_alert), "Yes", "No","NewPDI" );

			}else{

				// Checks run in order: every item must have a choice, then every not-OK item needs
				// a comment. The first failing check shows an alert and stops.
				if (!isEverythingSelected()) {
					showCustomDialog(ServiceMachineryPDIChecklistsActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.NO_PDI_ACTION), getString(R.string.OK), "", "");
					return;	
				}
				if (!isRemarksFilled()) {
					showCustomDialog(ServiceMachineryPDIChecklistsActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.EMPTY_REMARKS), getString(R.string.OK), "", "");
					return;	
				}
				// The checklist is copied into tractorDo before the intent is built, so the
				// remarks screen receives the current choices and comments.
				tractorDo.Remarks="";
				tractorDo.arrCheckListIds.clear();
				tractorDo.arrCheckListIds.addAll(setTractorDOChecklist());
				Intent nextIntent=new Intent(ServiceMachineryPDIChecklistsActivity.this,ServiceMachineryPDIRemarksActivity.class);
				nextIntent.putExtra("object", tractorDo);
				nextIntent.putExtra("Flag",strFlag);
				startActivity(nextIntent);
			}

		}
	}
	/**
	 * Returns false as soon as an item still has status 0. An empty list passes, because the loop
	 * never runs.
	 */
	private boolean isEverythingSelected() {
		boolean isEverythingSelected=false;
		for (int i = 0; i < arrCheckList.size(); i++) {
			if (arrCheckList.get(i).isPDIOK()==0) {
				return isEverythingSelected;
			}
		}
		return isEverythingSelected=true;
	}

	/**
	 * Only items with status 2 need a comment, and the trim makes a whitespace-only comment count
	 * as empty. For example, status 2 with "  " fails the check, while status 1 with "" passes.
	 */
	private boolean isRemarksFilled() {
		boolean isRemarksFilled=false;
		for (int i = 0; i < arrCheckList.size(); i++) {
			if (arrCheckList.get(i).isPDIOK()==2 && TextUtils.isEmpty(arrCheckList.get(i).getComments().trim())) {
				return isRemarksFilled;
			}
		}
		return isRemarksFilled=true;
	}

	/**
	 * Builds one DistrictsDO per item, in list order, carrying the item's id, code and name.
	 * Description holds the outcome text.
	 */
	private ArrayList<DistrictsDO> setTractorDOChecklist() {
		ArrayList<DistrictsDO> arrCheckListIds=new ArrayList<DistrictsDO>();
		for (int i = 0; i < arrCheckList.size(); i++) {
			DistrictsDO doCheckList=new DistrictsDO();
			doCheckList.Id=arrCheckList.get(i).getID();
			// Description is "OK" for status 1. Otherwise it is the empty string when there is no
			// comment, or the comment itself. A comment matching the R.string.OK text, ignoring
			// case and surrounding spaces, gets "#" appended, so it never equals the literal "OK"
			// written for passed items.
			doCheckList.Description=(arrCheckList.get(i).isPDIOK()==1)?"OK":((TextUtils.isEmpty(arrCheckList.get(i).getComments()))?"":(arrCheckList.get(i).getComments().trim().equalsIgnoreCase(getResources().getString(R.string.OK)))?arrCheckList.get(i).getComments()+"#":arrCheckList.get(i).getComments());
			doCheckList.Code=arrCheckList.get(i).getCode();  
			doCheckList.Name=arrCheckList.get(i).getName();
			arrCheckListIds.add(doCheckList);
		}
		return arrCheckListIds;
	}

	/**
	 * The user declined to clear comments, so the toggles are reset to match the list. Not OK is
	 * re-checked if every item is already not OK; otherwise not OK is unchecked, and OK is also
	 * unchecked unless every item is OK.
	 */
	@Override
	public void OnButtonNoClick(String strFlag) {
		if (strFlag.equalsIgnoreCase("CONFIRM_CLEARING_COMMENTS")) {
			if (isAllNotOKSelected()) {
				rbNotOkAll.setChecked(true);
				rbOkAll.setChecked(false);
			}else if (isAllOKSelected()) {
				rbNotOkAll.setChecked(false);
			}else {
				rbNotOkAll.setChecked(false);
				rbOkAll.setChecked(false);
			}
		}

	}
	@Override
	public void OnButtonYesClick(String strFlag) {
		if (strFlag.equalsIgnoreCase("CONFIRM_CLEARING_COMMENTS")) {
			selectAllOKCheckList();
		}

	}

	/**
	 * Comments are cleared because OK rows hide the comment box, so old text would otherwise stay
	 * on items without being visible.
	 */
	private void selectAllOKCheckList() {
		for (int i = 0; i < arrCheckList.size(); i++) {
			arrCheckList.get(i).setComments("");
			arrCheckList.get(i).setPDIOK(1);
		}
		// adapter exists only after a non-empty checklist was loaded.
		if (adapter!=null) adapter.notifyDataSetChanged();
		// This setChecked fires the not-OK listener with false. Because every item is now OK,
		// isAllNotOKSelected is false for a non-empty list and nothing further happens there.
		rbNotOkAll.setChecked(false);
		setButtonText(true);
	}

	/**
	 * Unlike the OK case, existing comments are kept, because not-OK rows show the comment box.
	 */
	private void selectAllNotOKCheckList() {
		for (int i = 0; i < arrCheckList.size(); i++) {
			arrCheckList.get(i).setPDIOK(2);
		}
		if (adapter!=null) adapter.notifyDataSetChanged();
		rbOkAll.setChecked(false);
		setButtonText(false);
	}

	/**
	 * Returns true only when every item has status 1; an empty list also returns true.
	 */
	private boolean isAllOKSelected() {
		boolean isAllOKSelected=false;
		for (int i = 0; i < arrCheckList.size(); i++) {
			if (arrCheckList.get(i).isPDIOK()!=1) {
				return isAllOKSelected;
			}
		}
		return isAllOKSelected=true;
	}

	/**
	 * Returns true only when every item has status 2; an empty list also returns true.
	 */
	private boolean isAllNotOKSelected() {
		boolean isAllNotOKSelected=false;
		for (int i = 0; i < arrCheckList.size(); i++) {
			if (arrCheckList.get(i).isPDIOK()!=2) {
				return isAllNotOKSelected;
			}
		}
		return isAllNotOKSelected=true;
	}

	/**
	 * The label tracks which tvNext branch will run: the OK-save text for the all-OK path and the
	 * "next" text otherwise.
	 */
	public void setButtonText(boolean isOkSelected) {
		if (isOkSelected) {
			tvNext.setText(getResources().getString(R.string.text_pdiok));
		} else {
			tvNext.setText(getResources().getString(R.string.text_next));
		}
	}

	/**
	 * Builds a dialog from R.layout.dialog; a button whose label is empty is hidden. Only the OK
	 * button starts the save.
	 */
	private void showProceedCustomDialog(Context context, String title,String Desc, String okButton,String cancelButton, String string) {
		final Dialog  dialog=new Dialog(context);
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

		TextView tvTitle=(TextView) dialog.findViewById(R.id.tvTitle);
		tvTitle.setText(title);
		TextView tvDesc=(TextView) dialog.findViewById(R.id.tvDesc);
		tvDesc.setText(Desc);

		TextView tvOk=(TextView) dialog.findViewById(R.id.tvOk);
		TextView tvCancel=(TextView) dialog.findViewById(R.id.tvCancel);
		if(!okButton.equalsIgnoreCase("")){
			tvOk.setVisibility(View.VISIBLE);
			tvOk.setText(okButton);
		}else{
			tvOk.setVisibility(View.GONE);
		}
		if(!cancelButton.equalsIgnoreCase("")){
			tvCancel.setVisibility(View.VISIBLE);
			tvCancel.setText(cancelButton);
		}else{
			tvCancel.setVisibility(View.GONE);
		}
		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (NetworkUtility.isNetworkConnectionAvailable(ServiceMachineryPDIChecklistsActivity.this)) {
					// Dealer, company and user ids come from preferences with a default of 0. The
					// save result arrives in dataRetreived under WS_SAVE_FM_SERVICE_PDI.
					if (commonBL.saveFMServicePDI(tractorDo, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
						showloader("Sending PDI Details...");
					}
				}else {
					showNoInternetDialog();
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
	 * Dispatches on response.method. Every branch hides the loader, and error branches show
	 * response.data as the alert text.
	 */
	@Override
	public void dataRetreived(Response response) {
		switch (response.method) {

		case WS_GET_FM_PDI_CHECKLIST_BY_ID:
			if (!response.isError) {
				// response.data is cast to the checklist type on success; the adapter is then
				// built from it.
				arrCheckList=(ArrayList<CheckListModel>) response.data;
				setupCheckList();
				hideloader();
			}else{
				hideloader();
				String message=(String)response.data;
				showCustomDialog(this, getString(R.string.ALERT), message, getString(R.string.OK), "","NO_PDI_CHECKLIST");
			}
			break;

		case WS_SAVE_FM_SERVICE_PDI:
			if (!response.isError) {
				String strMessage=(String)response.data;
				// isRePDI picks the success message. The string returned by the save is passed on
				// as the id used later to request the PDF.
				if (tractorDo.isRePDI==0) {
					showSuccessDialog(getResources().getString(R.string.MSG_FM_PDI_MARKED), strMessage);
				}else {
					showSuccessDialog(getResources().getString(R.string.MSG_FM_IN_STOCK), strMessage);
				}
				hideloader();
			}else{
				hideloader();
				String message=(String)response.data;
				showCustomDialog(this, getString(R.string.ALERT), message, getString(R.string.OK), "","");
			}
			break;
		case WS_SEND_FM_PDI_RECEIPT_EMAIL:
			if(!response.isError){
				// When both print options were chosen, the email reply starts the download. Its
				// loader stays up until DownloadFile finishes.
				if (printEmail) {
					String received = download_file_url;
					String[] filename = received.split("/");
					ServiceMachineryPDIChecklistsActivity.this.filename = filename[filename.length-1];
					if (NetworkUtility.isNetworkConnectionAvailable(ServiceMachineryPDIChecklistsActivity.this)) {
						new DownloadFile().execute(download_file_url,ServiceMachineryPDIChecklistsActivity.this.filename.trim());
					}else{
						hideloader();
						showNoInternetDialog();
					}
				}else{
					// Email only: the flow ends here with a confirmation alert.
					hideloader();
					showCustomDialog(this, getString(R.string.ALERT), getResources().getString(R.string.MSG_PDF_SENT), getString(R.string.OK), "","ServicePDI");
				}
			}else{
				hideloader();
				String message=(String)response.data;
				showCustomDialog(this, getString(R.string.ALERT), message, getString(R.string.OK), "","ServicePDI");
			}
			break;

		default:
			break;
		}

	}

	/*
	 * Show Dialog of success event of saving PDI Record.
	 * **/
	public void showSuccessDialog(String msg, final String printReceiptNo){
		// The close icon returns to the list screen. The print button fetches the PDF link with
		// GetPDF, which then opens the print-options dialog.
		final Dialog  dialog=new Dialog(ServiceMachineryPDIChecklistsActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.popup_success);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		ImageView ivClose=(ImageView)dialog.findViewById(R.id.ivClose);
		TextView tvTitle=(TextView)dialog.findViewById(R.id.tvTitle);
		TextView tvDesc=(TextView)dialog.findViewById(R.id.tvDesc);
		TextView tvPrint=(TextView)dialog.findViewById(R.id.tvPrint);
		tvTitle.setText("");
		tvDesc.setText(msg);

		tvPrint.setText(getResources().getString(R.string.text_print));
		ivClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// FLAG_ACTIVITY_CLEAR_TOP brings back an existing list screen instance and removes
				// the screens above it.
				Intent returnIntent=new Intent(ServiceMachineryPDIChecklistsActivity.this,ServiceMachineryPDIsActivity.class);
				returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(returnIntent);
			}
		});
		tvPrint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The message is compared with this exact literal, including its trailing space; a
				// match shows an alert instead of printing.
				if (msg.equalsIgnoreCase("PDI is marked as PDI NOT OK ")) {
					showCustomDialog(ServiceMachineryPDIChecklistsActivity.this,getString(R.string.ALERT), "Print option not available", getString(R.string.OK), "", "PDIPrintDialog");
				}else
				if (NetworkUtility.isNetworkConnectionAvailable(ServiceMachineryPDIChecklistsActivity.this)) 
				{

					// On HONEYCOMB and later, GetPDF runs on the thread pool instead of the
					// default serial executor.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
					{
						new GetPDF(printReceiptNo).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
					}
					else 
					{
						new GetPDF(printReceiptNo).execute();
					}
				}
				else
				{
					showNoInternetDialog();
				}
			}
		});
		dialog.show();
	}
	/**
	 * The order matters: showPrintDialog treats index 0 as email and index 1 as saving the PDF.
	 * Clearing first means repeated calls leave exactly two options.
	 */
	private void loadPrintOptions(){
		arrPrintOpts.clear();
		DistrictsDO districtsDO;
		districtsDO=new DistrictsDO();
		districtsDO.Id=1;
		districtsDO.Code="1";
		districtsDO.Name="Send Email";
		arrPrintOpts.add(districtsDO);
		districtsDO=new DistrictsDO();
		districtsDO.Id=2;
		districtsDO.Code="2";
		districtsDO.Name="Save PDF";
		arrPrintOpts.add(districtsDO);
	}
	/**
	 * The list lets the user toggle any number of options; Submit reads the selection flags by
	 * index 0 and 1.
	 */
	public void showPrintDialog(final ArrayList<DistrictsDO> arrPrintsDO, final String printReceiptNo)
	{
		final Dialog dialog=new Dialog(ServiceMachineryPDIChecklistsActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.popup_itemsubmit);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		LinearLayout llClose=(LinearLayout)dialog.findViewById(R.id.llClose);
		ListView lvItemsSearch=(ListView) dialog.findViewById(R.id.lvItemsSearch);
		TextView tvTitle=(TextView) dialog.findViewById(R.id.tvTitle);
		TextView tvSubmit=(TextView) dialog.findViewById(R.id.tvSubmit);

		final DistrictsAdapter adapter=new DistrictsAdapter(ServiceMachineryPDIChecklistsActivity.this, arrPrintsDO);
		lvItemsSearch.setAdapter(adapter);

		tvTitle.setText(getResources().getString(R.string.text_selectprintoptions));
		tvSubmit.setVisibility(View.VISIBLE);

		llClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent returnIntent=new Intent(ServiceMachineryPDIChecklistsActivity.this,ServiceMachineryPDIsActivity.class);
				returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(returnIntent);
			}
		});

		lvItemsSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
				// A tap flips the option's isSelect flag, and the list is redrawn to show the new
				// state.
				if (arrPrintsDO.get(position).isSelect) {
					arrPrintsDO.get(position).isSelect=false;
				}else{
					arrPrintsDO.get(position).isSelect=true;
				}
				adapter.notifyDataSetChanged();

			}
		});

		tvSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Both selected: only the email request is sent here. The download follows from
				// dataRetreived once the email reply arrives, because printEmail is now true.
				if (arrPrintsDO.get(0).isSelect && arrPrintsDO.get(1).isSelect) {
					printEmail=true;
					if (commonBL.SendFMPdiEmail(printReceiptNo, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
						showloader("Sending PDI pdf To Dealer...");
					}
					dialog.dismiss();
				}else {
					if (arrPrintsDO.get(0).isSelect) {
						if (commonBL.SendFMPdiEmail(printReceiptNo, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
							showloader("Sending PDI pdf To Dealer...");
						}
						dialog.dismiss();
					}
					else if(arrPrintsDO.get(1).isSelect){
						// Save only: the file name is taken from the last segment of
						// download_file_url, which GetPDF stored.
						String received = download_file_url;
						String[] filename = received.split("/");
						ServiceMachineryPDIChecklistsActivity.this.filename = filename[filename.length-1];
						if (NetworkUtility.isNetworkConnectionAvailable(ServiceMachineryPDIChecklistsActivity.this)) 
						{
							new DownloadFile().execute(download_file_url,ServiceMachineryPDIChecklistsActivity.this.filename.trim());
						}
						else 
						{
							showNoInternetDialog();
						}
						dialog.dismiss();
					}
					else
					{
						// With neither option selected, the dialog stays open and an alert is
						// shown.
						showCustomDialog(ServiceMachineryPDIChecklistsActivity.this, getResources().getString(R.string.text_Alert), "Please select atleast one Option", getResources().getString(R.string.text_Ok), "", "");
					}
				}
			}
		});
		dialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with request code 123 dismisses the base dialog and returns to the list screen.
		if (requestCode == 123) 
		{
			dialog.dismiss();
			Intent nIntent=new Intent(ServiceMachineryPDIChecklistsActivity.this,ServiceMachineryPDIsActivity.class);
			nIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(nIntent);
		}
	}
	/**
	 * Posts the receipt id and the user's ids to the PDF endpoint off the main thread. It stores
	 * the reply in response for onPostExecute to parse.
	 */
	class GetPDF extends AsyncTask<Void, Void, Void>{
		String response;
		String printReceiptNo;
		protected GetPDF(String printReceiptNo) {
			this.printReceiptNo = printReceiptNo;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showloader("Getting PDI Print...");
		}
		@Override
		protected Void doInBackground(Void... params) {
			JSONObject jsonObject=new JSONObject();
			try {
				jsonObject.put("PDIId", printReceiptNo);
				// The branch id is read with a literal key, while the other ids use Preferences
				// constants; every missing value defaults to 0.
				jsonObject.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));
				jsonObject.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
				jsonObject.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
				jsonObject.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));

				response = jsonObject.toString().replace("\"", "");
				response = jsonObject.toString().replace("\\", "");
				LogUtils.errorLog("Request", response);
				// The request string replaces response, and the server reply replaces it again. An
				// exception leaves whichever value was last assigned.
				response = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(ServiceMachineryPDIChecklistsActivity.this, ServiceMethods.WS_GET_FM_PDI_PDF), response);
				LogUtils.errorLog("Pdf Response", response);
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			hideloader();
			try {
				// A null reply or the literal "0" is treated as no response.
				if (response!=null && !response.equals("0")) {
					JSONObject jsonObject=new JSONObject(response);
					// The reply's "Type" decides the path: one prefix stores "Text" as the
					// download URL and opens the print options. Two other prefixes show the Type
					// text after its first hyphen, and any other prefix does nothing.
					if (jsonObject.getString("Type").startsWith("$200")) {
						String results=jsonObject.getString("Text");
						download_file_url=results;
						if (arrPrintOpts.size()>0) {
							showPrintDialog(arrPrintOpts,printReceiptNo);
						}
					}else if (jsonObject.getString("Type").startsWith("$100")) {
						response=jsonObject.getString("Type");
						// Example: a Type "X-Try later" shows "Try later". With no hyphen, indexOf
						// returns -1, so the substring starts at 0 and the whole Type is shown.
						response = response.substring(response.indexOf("-") + 1);
						showCustomDialog(ServiceMachineryPDIChecklistsActivity.this, getString(R.string.ALERT),response, getString(R.string.OK), "","SavePDI");
					}else if (jsonObject.getString("Type").startsWith("$300")) {
						response=jsonObject.getString("Type");
						response = response.substring(response.indexOf("-") + 1);
						showCustomDialog(ServiceMachineryPDIChecklistsActivity.this, getString(R.string.ALERT),response, getString(R.string.OK), "","SavePDI");
					}
				}else {
					showCustomDialog(ServiceMachineryPDIChecklistsActivity.this, getString(R.string.ALERT),"Not Getting Response.", getString(R.string.OK), "","SavePDI");
				}
			} catch (Exception e) {
				showCustomDialog(ServiceMachineryPDIChecklistsActivity.this, getString(R.string.ALERT),"Error Occurred!", getString(R.string.OK), "","SavePDI");
			}
		}
	}
	/**
	 * Takes the URL and the file name as its two arguments. It creates Swaraj/PDFs under the
	 * FileUtils directory and writes the file there.
	 */
	private class DownloadFile extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showloader("Downloading PDF...");
		}

		@Override
		protected Void doInBackground(String... strings) {
			String fileUrl = strings[0];
			String fileName = strings[1];

			String storagePath = FileUtils.getFileDirectoryPath(ServiceMachineryPDIChecklistsActivity.this);
			// mkdirs creates the missing parent folders, and createNewFile makes an empty target
			// file before the download fills it.
			File f = new File(storagePath,"Swaraj/PDFs");
			f.mkdirs();
			final File file = new File(f, fileName);
			try {
				file.createNewFile();
			} catch (IOException e) {

				e.printStackTrace();
			}
			// The download runs on its own thread, and join blocks this background call until it
			// ends. onPostExecute therefore runs only after downloadFile returns.
			Thread t = new Thread(new Runnable() {

				@Override
				public void run() {
					downloadFile(fileUrl, file);
				}
			});
			t.start();
			try {
				t.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			hideloader();
			String pdfPath = FileUtils.getFileDirectoryPath(ServiceMachineryPDIChecklistsActivity.this);
			// The path is rebuilt from the filename field rather than the task argument. Both come
			// from the same URL split, so they name the same file.
			Uri path = Uri.fromFile(new File(pdfPath+"/"+"Swaraj/PDFs/"+filename.trim()));
			if (path!=null) {
				// printEmail picks a message that also reports the email was sent.
				if (printEmail) {
					showCustomSuccessDialog(ServiceMachineryPDIChecklistsActivity.this, getResources().getString(R.string.text_Alert), "PDI pdf sent to Dealer and saved in Download/Swaraj/PDFs folder", getResources().getString(R.string.text_Ok), "","SavePDI",path);
				}else {
					showCustomSuccessDialog(ServiceMachineryPDIChecklistsActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_PDF_SAVED), getResources().getString(R.string.text_Ok), "","SavePDI",path);
				}
			}
		}
	}
	/**
	 * Both buttons return to the list screen with CLEAR_TOP; only OK also finishes this activity.
	 * Callers in this class pass an empty cancel label, so the cancel button is hidden.
	 */
	private void showCustomSuccessDialog(Context context, String title,String desc, String okButton,String cancelButton, String string, final Uri filePath) {
		final Dialog dialog=new Dialog(context);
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

		TextView tvTitle=(TextView) dialog.findViewById(R.id.tvTitle);
		tvTitle.setText(title);
		TextView tvDesc=(TextView) dialog.findViewById(R.id.tvDesc);
		tvDesc.setText(desc);

		TextView tvOk=(TextView) dialog.findViewById(R.id.tvOk);
		TextView tvCancel=(TextView) dialog.findViewById(R.id.tvCancel);
		if(!okButton.equalsIgnoreCase("")){
			tvOk.setVisibility(View.VISIBLE);
			tvOk.setText(okButton);
		}else{
			tvOk.setVisibility(View.GONE);
		}
		if(!cancelButton.equalsIgnoreCase("")){
			tvCancel.setVisibility(View.VISIBLE);
			tvCancel.setText(cancelButton);
		}else{
			tvCancel.setVisibility(View.GONE);
		}

		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent nextIntent=new Intent(ServiceMachineryPDIChecklistsActivity.this, ServiceMachineryPDIsActivity.class);
				nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(nextIntent);
				finish();
			}
		});
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent nextIntent=new Intent(ServiceMachineryPDIChecklistsActivity.this, ServiceMachineryPDIsActivity.class);
				nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(nextIntent);
			}
		});

		dialog.show();
	}


	/**
	 * Row adapter over the activity's arrCheckList. Rows write choices and comments straight into
	 * that list and update the activity's select-all toggles and button text.
	 */
	class NewCheckListAdapter extends RecyclerView.Adapter<NewCheckListAdapter.ViewHolder>{
		private ViewHolder holderMain;
		/* context this Adapter object is associated with*/
		private Context mContext;

		/* Custom Adapter Constructor*/
		public NewCheckListAdapter(Context context, ArrayList<CheckListModel> arrCheckList){
			// The list argument is not stored; every method reads the outer arrCheckList, so
			// changes made by the activity are seen on the next bind.
			this.mContext = context;


		}

		/* Custom view holder class to hold ui component reference of
		* each list item */
		public class ViewHolder extends RecyclerView.ViewHolder{
			public TextView tvitemName;
			public EditText etComments;
			public ImageView ivCheck;
			TextView rbOk,rbNotOk;
			/**
			 * Keeps the watcher attached to this holder's EditText, so it can be removed when the
			 * holder is rebound to another item.
			 */
			TextWatcher commentWatcher;
			public ViewHolder(View itemView){
				super(itemView);
				tvitemName = (TextView) itemView.findViewById(R.id.tvCheckItem);
				
				etComments = (EditText) itemView.findViewById(R.id.etComments);
				rbOk = (TextView) itemView.findViewById(R.id.rbOk);
				rbNotOk = (TextView) itemView.findViewById(R.id.rbNotOk);
			
			}
		}

		/* Create a new ViewHolder from the checklist row layout
		 * The ViewHolder holds the UI components required to render a list item*/
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.service_pdi_checklist_row, parent, false);
			return new ViewHolder(view);
		}

		/* Bind UI component with data source
		 * Each listitem of list view is represented by holder object of type ViewHolder*/
		@Override
		public void onBindViewHolder(final ViewHolder holder, int position) {
			try {
				holderMain = holder;

				// Item data is looked up through getAdapterPosition, both here and inside the
				// listeners, so events use the holder's position at the time of the event.
				holder.tvitemName .setText(arrCheckList.get(holder.getAdapterPosition()).getName());
				
				holder.etComments.setVisibility(View.GONE);
				// Text is set before this bind's watcher is attached, so filling the box does not
				// go through the new watcher.
				holder.etComments.setText(arrCheckList.get(holder.getAdapterPosition()).getComments());
				//Set already Available PDI Status
				if (initStatus == 0) {

					// Until initStatus leaves 0, every row is drawn with both choices unchecked
					// and the comment box hidden, whatever isPDIOK holds.
					holder.etComments.setVisibility(View.GONE);
					holder.rbOk
							.setCompoundDrawablesWithIntrinsicBounds(
									R.mipmap.uncheck, 0,0, 0);
					holder.rbNotOk
							.setCompoundDrawablesWithIntrinsicBounds(
									R.mipmap.uncheck, 0,0, 0);
				} else {
					// Status 1 checks OK, status 2 checks not OK and shows the comment box, and
					// any other value leaves both unchecked.
					if (arrCheckList.get(holder.getAdapterPosition()).isPDIOK() == 1) {
						holder.etComments.setVisibility(View.GONE);
						holder.rbOk
								.setCompoundDrawablesWithIntrinsicBounds(
										R.mipmap.check, 0,0, 0);
						holder.rbNotOk
								.setCompoundDrawablesWithIntrinsicBounds(
										R.mipmap.uncheck, 0,0, 0);
					} else if (arrCheckList.get(holder.getAdapterPosition()).isPDIOK() == 2) {
						holder.etComments
								.setVisibility(View.VISIBLE);
						holder.rbOk
								.setCompoundDrawablesWithIntrinsicBounds(
										R.mipmap.uncheck, 0,0, 0);
						holder.rbNotOk
								.setCompoundDrawablesWithIntrinsicBounds(

										R.mipmap.check, 0,0, 0);
					} else {
						holder.etComments.setVisibility(View.GONE);
						holder.rbOk
								.setCompoundDrawablesWithIntrinsicBounds(
										R.mipmap.uncheck, 0,0, 0);
						holder.rbNotOk
								.setCompoundDrawablesWithIntrinsicBounds(
										R.mipmap.uncheck, 0,0, 0);
					}
				}

				// Removing the previous watcher stops a recycled row from writing comments into
				// the item it showed before.
				if (holder.commentWatcher != null) {
					holder.etComments.removeTextChangedListener(holder.commentWatcher);
				}
				holder.commentWatcher = new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s,
											  int start, int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s,
												  int start, int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

						String paramString = s.toString();

						try {
							// Each edit is saved into the item at the holder's current position; a
							// failing lookup is printed and the edit is not stored.
							arrCheckList.get(holder.getAdapterPosition())
									.setComments(paramString);
						} catch (Exception e1) {
							
							e1.printStackTrace();
						}
					}
				};
				holder.etComments.addTextChangedListener(holder.commentWatcher);
				holder.rbOk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						// check records whether every item was not OK before this change. If so,
						// the not-OK toggle is cleared and the button shows the "next" text.
						boolean check = isAllNotOKSelected();
						arrCheckList.get(holder.getAdapterPosition()).setPDIOK(1);
						initStatus = 1;
						notifyDataSetChanged();

						if (check) {
							rbNotOkAll.setChecked(false);
							setButtonText(false);
						} else {
							if (isAllOKSelected()) {
								// Checking rbOkAll fires its listener, which runs the select-all
								// OK path. That path clears comments, asking first if any exist.
								rbOkAll.setChecked(true);
								rbNotOkAll.setChecked(false);
								setButtonText(true);
							}
						}

					}

				});

				holder.rbNotOk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						// check records whether every item was OK before this change; in that case
						// the OK toggle is cleared and the button label switches.
						boolean check = isAllOKSelected();
						arrCheckList.get(holder.getAdapterPosition()).setPDIOK(2);
						initStatus = 1;
						notifyDataSetChanged();
						if (check) {
							rbOkAll.setChecked(false);
							setButtonText(false);
						} else {
							if (isAllNotOKSelected()) {
								rbOkAll.setChecked(false);
								rbNotOkAll.setChecked(true);
								setButtonText(false);
							}
						}
						// After a not-OK tap, focus moves to this row's comment box, which the
						// status-2 binding makes visible.
						holder.etComments.requestFocus();
					}
				});

			}catch (Exception e){
				e.printStackTrace();
			}

		}

		/* Returns the total number of items to be added to the listview*/
		@Override
		public int getItemCount() {
			// Reads the activity's list; the adapter is only created once that list is loaded and
			// non-empty.
			return arrCheckList.size();
		}
	}
}
