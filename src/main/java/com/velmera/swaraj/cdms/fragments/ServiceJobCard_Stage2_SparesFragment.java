/*
 * Builds the list of spare parts for stage two of a service job card, saves it with the job card,
 * and then offers to email or download the job card PDF. Spares enter arrSelectedSpares from the
 * host activity's tractorDo at start, from JobCardAddSparesActivity results, or from the inline
 * form, which is filled by the part popup, the state picker and the quantity field. SparesAdapter
 * shows that same list and removes from it. Closing the job card copies the list into tractorDo
 * and saves through CommonBL. The reply reaches dataRetreived, which starts one image upload per
 * complaint and shows a success dialog; from there GetJobCardPDF, the print-options dialog and
 * DownloadJobCardFile run in turn. The code casts getActivity() to ServiceJobCardStage2Activity or
 * BaseActivity, so it needs such a host.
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
import android.os.AsyncTask;
import android.os.Build;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.JobCardAddSparesActivity;
import com.velmera.swaraj.cdms.activities.ServiceJobCardStage2Activity;
import com.velmera.swaraj.cdms.activities.ServiceJobCard_JobCardActivity;
import com.velmera.swaraj.cdms.activities.ServiceJobCardsActivity;
import com.velmera.swaraj.cdms.adapters.DistrictsAdapter;
import com.velmera.swaraj.cdms.adapters.ItemsAdapter;
import com.velmera.swaraj.cdms.adapters.JobCard_SparePartsAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.AndroidMultiPartEntity;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.constants.MyApplication;
import com.velmera.swaraj.cdms.listners.SparesDoFilterListner;
import com.velmera.swaraj.cdms.objects.ComplaintDo;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.HttpRequst;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;
import com.velmera.swaraj.cdms.webaccess.ServiceMethods;
import com.velmera.swaraj.cdms.webaccess.ServiceURLs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHttpResponse;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as click handler for its own views, as the SparesDoFilterListner handed to the part-search
 * adapter, and as the DataListener that receives CommonBL replies in dataRetreived.
 */
public class ServiceJobCard_Stage2_SparesFragment extends Fragment implements View.OnClickListener, SparesDoFilterListner, DataListener{

	/**
	 * Shows arrSelectedSpares through sparesAdapter, or is hidden in favour of tvNoData when that
	 * list is empty.
	 */
	private ListView lvSpares;
	/**
	 * Null until the list is first shown; it is rebuilt over arrSelectedSpares each time, and the
	 * close dialog reads it when it is set.
	 */
	private SparesAdapter sparesAdapter;
	private EditText etSparesQuantity;
	/**
	 * Value 1 sets these launches apart from request code 123, which onActivityResult handles
	 * separately.
	 */
	public static final int REQ_CODE = 1;
	private TextView tvPartnumber, tvPartDescription, tvTotalStock, tvMrp, tvsave, tvSaveandAdd,tvNoData,tvState;
	private ImageView ivAddSpares;
	/**
	 * Two state options, Local and Outside, built once by loadStateData.
	 */
	private ArrayList<ItemDO> arrStates;

	/**
	 * Entries the part popup indexes; UpdateArray replaces its contents in place with the filtered
	 * results.
	 */
	private ArrayList<SparesDo> arrPopUpSpares = new ArrayList<>();
	/**
	 * The working list of spares on this job card; SparesAdapter holds the same object, so edits
	 * through either side show in both.
	 */
	private ArrayList<SparesDo> arrSelectedSpares = new ArrayList<>();
	private LinearLayout llAddSpares,llPartNumber,llState,llSave;
	private RelativeLayout rlSpareList;
	/**
	 * Spare picked in the part popup; the quantity watcher writes QTY into it, and it goes back to
	 * null after each save so the form starts empty.
	 */
	private SparesDo selSparesDo;
	private TextView tvCloseJobCard;
	private Preferences preferences;
	private CommonBL commonBL;
	/**
	 * Position last tapped in the state picker, -1 before any pick; ItemsAdapter receives it to
	 * mark that row.
	 */
	private int selectedPos = -1;
	/**
	 * Filled from the WS_GET_SPARESTOCK reply; while null or empty, tapping the part number shows
	 * an alert in place of the popup.
	 */
	private ArrayList<SparesDo> arrLiveSpares;
	/**
	 * SparePartId of the picked part, 0 when the form is clear; it marks which live spare shows as
	 * selected in the popup.
	 */
	private int mSparePartId=0;
	/**
	 * "Y" when Local is chosen, "N" for any other state, and "" after the form is reset.
	 */
	private String isState = "";
	private boolean isEdit = false;
	/**
	 * Filled by loadPrintOptions; showJobCardPrintDialog reads index 0 as Send Email and index 1
	 * as Save PDF.
	 */
	private ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<>();
	/**
	 * download_file_url comes from the Text of a "$200" PDF reply, and filename is its last "/"
	 * segment.
	 */
	private String filename = "", download_file_url = "";
	/**
	 * True only when both print options were chosen; then the email reply goes on to download the
	 * PDF, and the download's final message mentions the email.
	 */
	private boolean printEmail = false;

	/**
	 * Inflates the layout, binds views and listeners, and creates CommonBL with this fragment as
	 * the listener, so server replies arrive in dataRetreived. It then fills the state options and
	 * shows any spares already held on the activity's tractorDo.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.service_fragment_jobcard2_spares, container, false);
		lvSpares = (ListView) view.findViewById(R.id.lvSpares);
		ivAddSpares = (ImageView) view.findViewById(R.id.ivAddSpares);
		tvCloseJobCard = (TextView) view.findViewById(R.id.tvCloseJobCard);
		tvTotalStock = (TextView) view.findViewById(R.id.tvTotalStock);
		tvMrp = (TextView) view.findViewById(R.id.tvMrp);
		tvsave = (TextView) view.findViewById(R.id.tvsave);
		tvSaveandAdd = (TextView) view.findViewById(R.id.tvSaveandAdd);
		tvPartnumber = (TextView)view.findViewById(R.id.tvPartnumber);
		tvPartDescription = (TextView)view.findViewById(R.id.tvPartDescription);
		tvState = (TextView)view.findViewById(R.id.tvState);
		tvNoData = (TextView) view.findViewById(R.id.tvNoData);
		llState = (LinearLayout) view.findViewById(R.id.llState);
		llPartNumber = (LinearLayout)view.findViewById(R.id.llPartNumber);
		llSave = (LinearLayout) view.findViewById(R.id.llSave);
		llAddSpares = (LinearLayout)view.findViewById(R.id.llAddSpares);
		etSparesQuantity = (EditText)view.findViewById(R.id.etSparesQuantity);
		rlSpareList = (RelativeLayout)view.findViewById(R.id.rlSpareList);;
		ivAddSpares.setOnClickListener(this);
		llPartNumber.setOnClickListener(this);
		llState.setOnClickListener(this);
		tvCloseJobCard.setOnClickListener(this);
		tvsave.setOnClickListener(this);
		tvSaveandAdd.setOnClickListener(this);
		// Passing this registers the fragment for CommonBL's replies; the close flow and the stock
		// reply depend on it.
		commonBL = new CommonBL(getActivity(), this);
		preferences = new Preferences(getActivity());
		// Keeps selSparesDo.QTY in step with what the user types into the quantity field.
		etSparesQuantity.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Empty text is ignored, so the setText("") calls that reset the form do not raise
				// the "select part number" alert while selSparesDo is null.
				if (!s.toString().equalsIgnoreCase("")) {
					// With no part picked, each non-empty keystroke shows the alert and no QTY is
					// stored. Example: StockUnits 5 and the user types "1" then "12": QTY becomes
					// 1 on the first key, and the second key raises the alert.
					if(selSparesDo!= null) {
						// QTY is stored only for a value up to StockUnits. A larger
						// value shows an alert and keeps the previous QTY.
						if (StringUtils.getInt(s.toString()) <= selSparesDo.StockUnits) {
							selSparesDo.QTY = StringUtils.getInt(s.toString());
						} else {
							((ServiceJobCardStage2Activity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT),
									"Please enter qty less than available stock",
									getString(R.string.OK), "", "");
						}
					} else {
						((ServiceJobCardStage2Activity)getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT),
									"Please select part number",
									getString(R.string.OK), "", "");
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Runs before any click can reach llState or the part popup, both of which read arrStates.
		loadStateData();
		// The new thread only posts the work back with runOnUiThread, so the list is filled on the
		// UI thread after onCreateView has returned, not inline.
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (((ServiceJobCardStage2Activity)getActivity()).tractorDo.arrSparesDos!=null
								&& ((ServiceJobCardStage2Activity)getActivity()).tractorDo.arrSparesDos.size()>0) {
							// addAll copies the entry references into a separate list, so adding
							// to or removing from arrSelectedSpares leaves tractorDo.arrSparesDos
							// unchanged until the close dialog writes the list back.
							arrSelectedSpares.addAll(((ServiceJobCardStage2Activity)getActivity()).tractorDo.arrSparesDos);
							lvSpares.setVisibility(View.VISIBLE);
							tvNoData.setVisibility(View.GONE);
							// The adapter is given arrSelectedSpares, so removals through the
							// adapter change that list.
							sparesAdapter = new SparesAdapter(getActivity(), arrSelectedSpares);
							lvSpares.setAdapter(sparesAdapter);
						} else {
							lvSpares.setVisibility(View.GONE);
							tvNoData.setVisibility(View.VISIBLE);
						}
					}
				});

			}
		});
		th.start();
		return view;
	}

	/**
	 * Both options carry ItemID 1; showDistrictsDialog tells them apart by ItemName, and
	 * showSparesPopup takes index 0 as the default Local.
	 */
	public void loadStateData(){
		arrStates = new ArrayList<>();
		ItemDO ido = new ItemDO();
		ido.ItemID = 1;
		ido.ItemName = "Local";
		arrStates.add(ido);

		ItemDO ido1 = new ItemDO();
		ido1.ItemID = 1;
		ido1.ItemName = "Outside";
		arrStates.add(ido1);
	}
	
	/**
	 * Dispatches by view id: add through another screen, pick a part, pick a state, close the job
	 * card, or save the inline form with or without keeping it open.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Shows the list panel, then starts JobCardAddSparesActivity with the current selection;
		// its result is merged in onActivityResult.
		case R.id.ivAddSpares:
			rlSpareList.setVisibility(View.VISIBLE);
			tvCloseJobCard.setVisibility(View.VISIBLE);
			llSave.setVisibility(View.GONE);
			intent = new Intent(getActivity(), JobCardAddSparesActivity.class);
			// ArrayList is Serializable, so the whole selection travels as one extra.
			intent.putExtra("SelectedParts",arrSelectedSpares);
			startActivityForResult(intent,REQ_CODE);
			break;

		case R.id.llPartNumber :

			// Marks only the live spare whose SparePartId equals mSparePartId, so the popup
			// highlights the current pick; with no pick mSparePartId is 0.
			if(arrLiveSpares!= null && arrLiveSpares.size()>0) {
				for(int i=0; i<arrLiveSpares.size();i++){
					if(mSparePartId == arrLiveSpares.get(i).SparePartId){
						arrLiveSpares.get(i).isSelect = true;
					}else {
						arrLiveSpares.get(i).isSelect = false;
					}
				}
				// The popup works on arrPopUpSpares rather than on arrLiveSpares, so filtering
				// through UpdateArray replaces only the copy.
				arrPopUpSpares.clear();
				arrPopUpSpares.addAll(arrLiveSpares);
				showSparesPopup(arrPopUpSpares);
			}else {
				((ServiceJobCardStage2Activity)getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT),
						"Currently live spare stock is not available",
						getString(R.string.OK), "", "");
			}
			break;

		case R.id.llState:
			showDistrictsDialog(arrStates);
			break;

		// Asks for confirmation; the save happens in showConfirmDialog's Yes handler.
		case R.id.tvCloseJobCard :
			showConfirmDialog(getActivity(), getResources().getString(R.string.text_Alert), "Do you want to close job card ?", getResources().getString(R.string.text_Yes), getResources().getString(R.string.text_No), "");
			break;

		// Adds the spare and clears the form for the next one; unlike tvsave, it neither hides the
		// form nor rebuilds the adapter.
		case R.id.tvSaveandAdd :
			if (validations()) {
				if(selSparesDo!=null) {
					arrSelectedSpares.add(selSparesDo);
				}
				// Reset order matters little, but clearing etSparesQuantity fires the watcher with
				// empty text, which the watcher ignores.
				selSparesDo = null;
				tvPartnumber.setText("");
				tvPartDescription.setText("");
				mSparePartId = 0;
				tvTotalStock.setText("");
				tvMrp.setText("");
				etSparesQuantity.setText("");
				tvState.setText("");
				isState = "";
				isEdit = false;
			}
			break;

		// Validates, hides the form, appends the spare, rebuilds the adapter over
		// arrSelectedSpares and clears the form.
		case R.id.tvsave :
			if(validations()) {
				llAddSpares.setVisibility(View.GONE);
				rlSpareList.setVisibility(View.VISIBLE);
				tvCloseJobCard.setVisibility(View.VISIBLE);
				llSave.setVisibility(View.GONE);
				ivAddSpares.setVisibility(View.VISIBLE);
				// validations() returns true only after reading selSparesDo.StockUnits, so
				// selSparesDo is non-null here.
				arrSelectedSpares.add(selSparesDo);
				if(arrSelectedSpares!=null && arrSelectedSpares.size()>0){
					lvSpares.setVisibility(View.VISIBLE);
					tvNoData.setVisibility(View.GONE);
					sparesAdapter = new SparesAdapter(getActivity(), arrSelectedSpares);
					lvSpares.setAdapter(sparesAdapter);
				} else {
					lvSpares.setVisibility(View.GONE);
					tvNoData.setVisibility(View.VISIBLE);
				}
				selSparesDo = null;
				tvPartnumber.setText("");
				tvPartDescription.setText("");
				mSparePartId = 0;
				tvTotalStock.setText("");
				tvMrp.setText("");
				etSparesQuantity.setText("");
				isState = "";
				tvState.setText("");
				isEdit = false;
			}
			break;
		}
	}

	/**
	 * Confirmation dialog for closing the job card; Yes writes the spares into the activity's
	 * tractorDo and sends it to the server.
	 */
	private void showConfirmDialog(Context mContext, String title, String content, String ok, String cancel, String type){
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width =  WindowManager.LayoutParams.MATCH_PARENT;
		lp.height =  WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
		TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
		TextView tvcancel = (TextView) dialog.findViewById(R.id.tvCancel);
		tvTitle.setText(title);
		tvDesc.setText(content);
		// An empty label hides its button; the close call passes labels for both Yes and No.
		if(!ok.equalsIgnoreCase("")) {
			tvOk.setVisibility(View.VISIBLE);
			tvOk.setText(ok);
		}else {
			tvOk.setVisibility(View.GONE);
		}

		if(!cancel.equalsIgnoreCase("")) {
			tvcancel.setVisibility(View.VISIBLE);
			tvcancel.setText(cancel);
		}else {
			tvcancel.setVisibility(View.GONE);
		}

		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Replaces tractorDo.arrSparesDos with a fresh list. Both sources hold the same
				// entries, because sparesAdapter is always built over arrSelectedSpares; the else
				// branch covers the case where no adapter has been made yet.
				dialog.dismiss();
				((ServiceJobCardStage2Activity) getActivity()).tractorDo.arrSparesDos = new ArrayList<SparesDo>();
				if (sparesAdapter != null) {
					((ServiceJobCardStage2Activity) getActivity()).tractorDo.arrSparesDos.addAll(sparesAdapter.getFinalSpares());
				} else {
					if (arrSelectedSpares != null && arrSelectedSpares.size() > 0) {
						((ServiceJobCardStage2Activity) getActivity()).tractorDo.arrSparesDos.addAll(arrSelectedSpares);
					}
				}
				// The save call takes a list, so the one tractorDo is wrapped in a single-entry
				// list.
				ArrayList<TractorDo> arrTrac = new ArrayList<>();
				arrTrac.add(((ServiceJobCardStage2Activity) getActivity()).tractorDo);
				if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
					// The loader shows only when saveServiceJobcardStage2 returns true. Missing
					// preference values are sent as 0, and the reply comes back through
					// dataRetreived as WS_SAVE_SERVICE_JOBCARDSTAGE2.
					if (commonBL.saveServiceJobcardStage2(arrTrac, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
						((ServiceJobCardStage2Activity) getActivity()).showloader("Saving Service Job Card Stage2...");
				} else {
					((ServiceJobCardStage2Activity) getActivity()).showNoInternetDialog();
				}
			}
		});

		tvcancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Searchable popup for choosing a live spare; tapping a row fills the inline form and closes
	 * the popup.
	 */
	public void showSparesPopup(final ArrayList<SparesDo> arrSpares){
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.popup_itemsearch);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width =  WindowManager.LayoutParams.MATCH_PARENT;
		lp.height =  WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		LinearLayout llClose = (LinearLayout)dialog.findViewById(R.id.llClose);
		ListView lvItemsSearch = (ListView)dialog.findViewById(R.id.lvItemsSearch);
		TextView tvTitle = (TextView)dialog.findViewById(R.id.tvTitle);
		EditText etSearch = (EditText)dialog.findViewById(R.id.etSearch);
		LinearLayout llSearch = (LinearLayout)dialog.findViewById(R.id.llSearch);
		LinearLayout llEnterComplaint = (LinearLayout)dialog.findViewById(R.id.llEnterComplaint);
		EditText etComplaint = (EditText)dialog.findViewById(R.id.etComplaint);
		TextView tvaddNew = (TextView)dialog.findViewById(R.id.tvaddNew);
		TextView tvSubmit = (TextView)dialog.findViewById(R.id.tvSubmit);
		// The layout is shared with a complaint-entry form, so the search box is shown and the
		// complaint input and submit button are hidden.
		llSearch.setVisibility(View.VISIBLE);
		llEnterComplaint.setVisibility(View.GONE);
		tvSubmit.setVisibility(View.GONE);
		tvTitle.setText(getResources().getString(R.string.text_selectsparepart));
		etSearch.setHint(getResources().getString(R.string.text_searchsparepart));


		// Passing this lets the adapter report filtered results to UpdateArray.
		final JobCard_SparePartsAdapter adapter = new JobCard_SparePartsAdapter(getActivity(), arrSpares, this);
		lvItemsSearch.setAdapter(adapter);

		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(adapter != null){
					// Filters on each keystroke with the full current text.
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

		lvItemsSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// arrSpares is the same object as arrPopUpSpares when opened from onClick, and
				// UpdateArray changes that list in place, so position matches the filtered rows on
				// screen.
				selSparesDo = arrSpares.get(position);
				tvPartnumber.setText(selSparesDo.Name);
				tvPartDescription.setText(selSparesDo.PartDescription);
				mSparePartId = selSparesDo.SparePartId;
				// The int is made a String because setText(int) would treat it as a resource id.
				tvTotalStock.setText(selSparesDo.StockUnits+"");
				// MRP is parsed and shown with no decimals; for example, "245.60" is displayed as
				// "246".
				tvMrp.setText(String.format("%.0f", StringUtils.getDouble(selSparesDo.MRP)));
				// This setText fires the watcher while selSparesDo is already set, so it stores
				// QTY 1 when StockUnits is at least 1 and shows the stock alert when StockUnits is
				// 0. The next line sets QTY to 1 either way.
				etSparesQuantity.setText("1");
				selSparesDo.QTY = 1;
				// The form defaults to the first option, Local, whose flag is "Y", and the spare
				// takes that flag.
				isState = "Y";
				selSparesDo.IsState = isState;
				tvState.setText(arrStates.get(0).ItemName);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public void showDistrictsDialog(final ArrayList<ItemDO> arrDistrictsDO) {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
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
		final TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);

		// ItemsAdapter receives selectedPos to mark the previous choice.
		final ItemsAdapter adapter = new ItemsAdapter(getActivity(), arrDistrictsDO,selectedPos);
		lvInstModel.setAdapter(adapter);
		tvDialogTitle.setText(getResources().getString(R.string.text_Select_State));
		llClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Leaves exactly one entry with isSelect true: the tapped one.
				for (int i = 0; i < arrDistrictsDO.size(); i++) {
					if (i == position) {
						arrDistrictsDO.get(i).isSelect = true;
					} else {
						arrDistrictsDO.get(i).isSelect = false;
					}
				}

				selectedPos = position;
				tvState.setText(""+arrDistrictsDO.get(position).ItemName);
				// The flag is chosen by name, so any option other than "Local" yields "N".
				if(arrDistrictsDO.get(position).ItemName.equalsIgnoreCase("Local")){
					isState = "Y";
				}else {
					isState = "N";
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Replaces the popup's entries without replacing the list object, so the item-click handler,
	 * which captured that list, sees the filtered rows.
	 */
	@Override
	public void UpdateArray(ArrayList<SparesDo> arrSpares) {
		arrPopUpSpares.clear();
		arrPopUpSpares.addAll(arrSpares);
	}

	/**
	 * Handles CommonBL replies by method: live stock, the stage-two save, and the receipt email.
	 */
	@Override
	public void dataRetreived(Response response) {
		String msg = "";
		switch (response.method){
			case WS_GET_SPARESTOCK :
				if(!response.isError){
					((BaseActivity)getActivity()).hideloader();
					// The data is cast unchecked to a list of SparesDo; it becomes the source for
					// the part popup.
					arrLiveSpares = (ArrayList<SparesDo>) response.data;
				}else {
					((BaseActivity)getActivity()).hideloader();
					msg = (String) response.data;
				}
				break;

			// On success the data is a JSON array string whose first object carries the JobCardId.
			// For example, [{"JobCardId":"57"}] yields "57"; JsonTags.JobCardId.name() is the enum
			// constant's own name.
			case WS_SAVE_SERVICE_JOBCARDSTAGE2 :
				if (!response.isError) {
					((ServiceJobCardStage2Activity) getActivity()).hideloader();
					msg = (String) response.data;
					try{
						JSONArray array = new JSONArray(msg);
						String JobCardId = array.getJSONObject(0).getString(JsonTags.JobCardId.name());
						// Starts one UploadDeliveryChallanImages per complaint of the tractorDo,
						// each sending that complaint's local images with the new JobCardId.
						if(((ServiceJobCardStage2Activity) getActivity()).tractorDo.arrComplaints.size()>0) {
							for(int i = 0; i<((ServiceJobCardStage2Activity) getActivity()).tractorDo.arrComplaints.size(); i++) {
								count++;
								ComplaintDo cd = ((ServiceJobCardStage2Activity) getActivity()).tractorDo.arrComplaints.get(i);
								// On API 11 and later, executeOnExecutor with THREAD_POOL_EXECUTOR
								// lets the uploads run concurrently instead of one after another
								// on the default serial executor.
								if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.HONEYCOMB) {
									new UploadDeliveryChallanImages(JobCardId+"", cd).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
								}else {
									new UploadDeliveryChallanImages(JobCardId+"", cd).execute();
								}
							}
						}
						// The dialog opens as soon as the uploads start, without waiting for them.
						// A JSON error skips both the uploads and this dialog and is only printed.
						showSuccessDialog();
					}catch (Exception e){
						e.printStackTrace();
					}

				} else {
					((ServiceJobCardStage2Activity) getActivity()).hideloader();
					msg = (String) response.data;
					((ServiceJobCardStage2Activity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT),
							msg,
							getString(R.string.OK), "", "");
				}
				break;

			case WS_SEND_JOBCARD_RECEIPT_EMAIL :
				if (!response.isError) {
					// With both print options chosen, the email reply leads straight into the
					// download. The loader stays up here, and DownloadJobCardFile shows its own
					// loader and hides it when done.
					if(printEmail) {
						// Takes the last path segment as the file name; for example,
						// "a/b/JC_57.pdf" gives "JC_57.pdf".
						String[] parts = download_file_url.split("/");
						filename = parts[parts.length - 1];
						if(NetworkUtility.isNetworkConnectionAvailable(getActivity()))
							new DownloadJobCardFile().execute(download_file_url, filename.trim());
						else
							((ServiceJobCardStage2Activity) getActivity()).showNoInternetDialog();
					} else {
						((ServiceJobCardStage2Activity) getActivity()).hideloader();
						((ServiceJobCardStage2Activity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT),
								"Job Card Receipt sent to Dealer",
								getString(R.string.OK), "", "SaveJobCardPdf");
					}
				} else {
					((ServiceJobCardStage2Activity) getActivity()).hideloader();
					msg = (String) response.data;
					((ServiceJobCardStage2Activity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT),
							msg,
							getString(R.string.OK), "", "SaveJobCardPdf");
				}
				break;
		}
	}

	/**
	 * Lists the spares it is given, which is arrSelectedSpares, with edit and delete buttons per
	 * row; a removal here removes from the fragment's list as well.
	 */
	class SparesAdapter extends BaseAdapter {

		/**
		 * One holder field is reused across rows and is reassigned on each getView call before
		 * use.
		 */
		private ViewHolder holder;
		private ArrayList<SparesDo> arrAllSpares;
		private Context mContext;
		private LayoutInflater inflater;

		public SparesAdapter(Context context, ArrayList<SparesDo> arrSpares) {
			this.arrAllSpares = arrSpares;
			this.mContext = context;
			this.inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return arrAllSpares.size();
		}

		@Override
		public Object getItem(int position) {
			return arrAllSpares.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are simply positions, so they change after a removal.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates a row only when there is no view to recycle, and keeps its child views in a
			// ViewHolder tag.
			View view = convertView;
			if (view == null) {
				view = inflater.inflate(R.layout.listitem_jobcard_spares, parent, false);
				holder = new ViewHolder();
				holder.tvSpareName = (TextView) view.findViewById(R.id.tvSpareName);
				holder.tvSpareNumber = (TextView) view.findViewById(R.id.tvSpareNumber);
				holder.tvQty = (TextView) view.findViewById(R.id.tvQty);
				holder.tvMrp = (TextView) view.findViewById(R.id.tvMrp);
				holder.tvHSNCode = (TextView)view.findViewById(R.id.tvHSNCode);
				holder.ivDelete = (ImageView)view.findViewById(R.id.ivDelete);
				holder.ivEdit = (ImageView)view.findViewById(R.id.ivEdit);
				holder.tvTotalCost = (TextView)view.findViewById(R.id.tvTotalCost);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			try {
				holder.tvSpareName.setText(arrAllSpares.get(position).PartDescription);
				holder.tvSpareNumber.setText(" : "+arrAllSpares.get(position).PartNo);
				holder.tvQty.setText(arrAllSpares.get(position).QTY+"");
				holder.tvMrp.setText(arrAllSpares.get(position).MRP+"");
				holder.tvHSNCode.setText(arrAllSpares.get(position).HSNCode+"");
				// Row total is QTY times MRP, each read as an int; for example, QTY 3 and MRP
				// "120" give 360.
				holder.tvTotalCost.setText(StringUtils.getInt(arrAllSpares.get(position).QTY+"")*StringUtils.getInt(arrAllSpares.get(position).MRP+"")+"");
				// Listeners are set on each bind, so a recycled row acts on the position it
				// currently shows.
				holder.ivDelete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showCusDialog(getResources().getString(R.string.text_Alert), "Are you sure want to delete the spare ?", "Yes", "No", position);
					}
				});

				holder.ivEdit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the add screen with this spare and removes the row at once;
						// onActivityResult adds back whatever arrives in the "List" extra.
						Intent intent = new Intent(getActivity(), JobCardAddSparesActivity.class);
						intent.putExtra("object", (Serializable) arrAllSpares.get(position));
						startActivityForResult(intent, REQ_CODE);
						arrAllSpares.remove(position);
						notifyDataSetChanged();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

			return view;
		}

		public ArrayList<SparesDo> getFinalSpares() {
			return arrAllSpares;
		}

		public void showCusDialog(String title, String content, String ok, String cancel, final int position){
			final Dialog dialog = new Dialog(getActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.setContentView(R.layout.dialog);
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.copyFrom(dialog.getWindow().getAttributes());
			lp.width =  WindowManager.LayoutParams.MATCH_PARENT;
			lp.height =  WindowManager.LayoutParams.WRAP_CONTENT;
			dialog.getWindow().setAttributes(lp);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
			TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
			TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
			TextView tvcancel = (TextView) dialog.findViewById(R.id.tvCancel);
			tvTitle.setText(title);
			tvDesc.setText(content);
			if(!ok.equalsIgnoreCase("")) {
				tvOk.setVisibility(View.VISIBLE);
				tvOk.setText(ok);
			}
			if(!cancel.equalsIgnoreCase("")) {
				tvcancel.setVisibility(View.VISIBLE);
				tvcancel.setText(cancel);
			}else {
				tvcancel.setVisibility(View.GONE);
			}

			// Asks the activity's CommonBL to delete the part, passing "P", the job card id and
			// the row's JobcardPartDtlId. It then drops the row locally at once, without waiting
			// for a reply.
			tvOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((ServiceJobCardStage2Activity)getActivity()).commonBL.deleteFile("P", ((ServiceJobCardStage2Activity)getActivity()).tractorDo.JobCardId+"", arrAllSpares.get(position).JobcardPartDtlId+"", preferences.getIntFromPreference(Preferences.DEALER_ID,0),
							preferences.getIntFromPreference(Preferences.COMPANY_ID,0),preferences.getIntFromPreference(Preferences.USER_ID,0));
					arrAllSpares.remove(position);
					// When the last row goes, the empty-state text replaces the list.
					if(arrAllSpares.size()==0) {
						lvSpares.setVisibility(View.GONE);
						tvNoData.setVisibility(View.VISIBLE);
					}
					notifyDataSetChanged();
					dialog.dismiss();
				}
			});

			tvcancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog.show();
		}

		/**
		 * Holds one row's views so getView avoids repeated findViewById calls on recycled rows.
		 */
		public class ViewHolder{
			TextView tvSpareName;
			TextView tvSpareNumber;
			TextView tvQty;
			TextView tvMrp;
			TextView tvHSNCode;
			ImageView ivDelete;
			ImageView ivEdit;
			TextView tvTotalCost;
		}

	}

	/**
	 * Checks part number, state, quantity present and quantity within stock, in that order; the
	 * first failure shows its alert and returns false.
	 */
	private boolean validations() {
		// TextView.length() is the length of the text, so any part label counts as a pick.
		if(tvPartnumber.length() == 0){
			((ServiceJobCardStage2Activity) getActivity()).showCustomDialog(getActivity(),
					getString(R.string.ALERT),
					"Please select part number",
					getString(R.string.OK), "", "");
			return false;
		}

		if(tvState.length() == 0){
			((ServiceJobCardStage2Activity) getActivity()).showCustomDialog(getActivity(),
					getString(R.string.ALERT),
					"Please select state",
					getString(R.string.OK), "", "");
			return false;
		}

		// For example, with StockUnits 4, "5" fails with the stock alert and "4" passes.
		if(etSparesQuantity.length() == 0){
			((ServiceJobCardStage2Activity) getActivity()).showCustomDialog(getActivity(),
					getString(R.string.ALERT),
					"Please enter Qty",
					getString(R.string.OK), "", "");
			return false;
		} else if(StringUtils.getInt(etSparesQuantity.getText().toString().trim()) > selSparesDo.StockUnits){
			((ServiceJobCardStage2Activity) getActivity()).showCustomDialog(getActivity(),
					getString(R.string.ALERT),
					"Please enter Qty less than available stock",
					getString(R.string.OK), "", "");
			return false;
		}

		return true;
	}

	/**
	 * Shown after a successful save, with three exits: close to the job card list, print to start
	 * the PDF flow, or the button labelled "Close Job Card", which opens
	 * ServiceJobCard_JobCardActivity with the tractorDo.
	 */
	private void showSuccessDialog(){
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.popup_jobcard_success);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width =  WindowManager.LayoutParams.MATCH_PARENT;
		lp.height =  WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivClose);
		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
		TextView tvPrint = (TextView) dialog.findViewById(R.id.tvPrint);
		TextView tvProceedToNextStage = (TextView) dialog.findViewById(R.id.tvProceetonextStage);
		tvTitle.setText("");
		tvProceedToNextStage.setText("Close Job Card");
		tvDesc.setText("Job Card Stage2 has been successfully generated");

		// Finishes this screen and opens the job card list with CLEAR_TOP.
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intentservice = new Intent(getActivity(),ServiceJobCardsActivity.class);
				getActivity().finish();
				intentservice.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentservice);
			}
		});

		tvPrint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
					// Rebuilds the print options before the PDF request, because GetJobCardPDF
					// opens the print dialog only when arrPrintOpts is non-empty; "2" is passed as
					// the stage.
					loadPrintOptions();
					if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.HONEYCOMB) {
						new GetJobCardPDF(((ServiceJobCardStage2Activity) getActivity()).tractorDo.JobCardId, "2").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
					}else {
						new GetJobCardPDF(((ServiceJobCardStage2Activity) getActivity()).tractorDo.JobCardId, "2").execute();
					}
				}else {
					((ServiceJobCardStage2Activity) getActivity()).showNoInternetDialog();
				}
			}
		});

		tvProceedToNextStage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(getActivity(), ServiceJobCard_JobCardActivity.class);
				intent.putExtra("object", ((ServiceJobCardStage2Activity)getActivity()).tractorDo);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				getActivity().finish();

			}
		});

		dialog.show();
	}

	/**
	 * Merges spares returned by JobCardAddSparesActivity into arrSelectedSpares and rebuilds the
	 * list; any result for code 123 returns to the job card list.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// REQ_CODE is used by both the add-spares and the edit launches.
		if(requestCode == REQ_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				ArrayList<SparesDo> returnedSpares = new ArrayList<>();
				// The returned spares come in the "List" extra.
				returnedSpares = (ArrayList<SparesDo>) data.getSerializableExtra("List");
				if (returnedSpares.size()>0) {
					for(int i=0; i<returnedSpares.size(); i++) {
						// Removes an existing entry that has a returned spare's PartNo before
						// adding the returned ones, so a part is replaced rather than doubled. For
						// example, [A, B] with [B'] returned becomes [A, B'].
						for (int j = 0; j < arrSelectedSpares.size(); j++) {
							if(returnedSpares.get(i).PartNo.equalsIgnoreCase(arrSelectedSpares.get(j).PartNo)){
								arrSelectedSpares.remove(j);
							}
						}
					}
					arrSelectedSpares.addAll(returnedSpares);
				}
				// Rebuilds the adapter over the merged list, or shows the empty state.
				if (arrSelectedSpares != null && arrSelectedSpares.size() > 0) {
					lvSpares.setVisibility(View.VISIBLE);
					tvNoData.setVisibility(View.GONE);
					sparesAdapter = new SparesAdapter(getActivity(), arrSelectedSpares);
					lvSpares.setAdapter(sparesAdapter);
				} else {
					lvSpares.setVisibility(View.GONE);
					tvNoData.setVisibility(View.VISIBLE);
				}
			}
		} else if(requestCode == 123){
			Intent intentJobCard = new Intent(getActivity(), ServiceJobCardsActivity.class);
			intentJobCard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intentJobCard);
		}
	}

	/**
	 * Multi-select dialog of print options. Submit reads index 0 as email and index 1 as save, and
	 * with neither selected it alerts and stays open.
	 */
	public void showJobCardPrintDialog(final ArrayList<DistrictsDO> arrPrintsDO, final String receiptNum, final String stage){
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.popup_itemsubmit);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width =  WindowManager.LayoutParams.MATCH_PARENT;
		lp.height =  WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		LinearLayout llClose = (LinearLayout)dialog.findViewById(R.id.llClose);
		ListView lvItemsSearch = (ListView)dialog.findViewById(R.id.lvItemsSearch);
		TextView tvTitle = (TextView)dialog.findViewById(R.id.tvTitle);
		TextView tvSubmit = (TextView)dialog.findViewById(R.id.tvSubmit);
		// DistrictsAdapter shows the options and their isSelect marks, which the item clicks
		// toggle.
		final DistrictsAdapter adapter = new DistrictsAdapter(getActivity(), arrPrintsDO);
		lvItemsSearch.setAdapter(adapter);
		tvTitle.setText(getResources().getString(R.string.text_selectprintoptions));
		tvSubmit.setVisibility(View.VISIBLE);

		// Closing without a choice still leaves for the job card list.
		llClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intentJobCard = new Intent(getActivity(), ServiceJobCardsActivity.class);
				intentJobCard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentJobCard);
			}
		});

		lvItemsSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (arrPrintsDO.get(position).isSelect) {
					arrPrintsDO.get(position).isSelect = false;
				} else {
					arrPrintsDO.get(position).isSelect = true;
				}
				adapter.notifyDataSetChanged();
			}
		});

		tvSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both selected: printEmail becomes true, so the email reply in dataRetreived goes
				// on to the download.
				if (arrPrintsDO.get(0).isSelect && arrPrintsDO.get(1).isSelect) {
					printEmail = true;
					if(commonBL.SendJobCardPdfEmail(receiptNum, stage, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
						((ServiceJobCardStage2Activity) getActivity()).showloader("Sending Receipt To Dealer...");
					dialog.dismiss();
				} else if (arrPrintsDO.get(0).isSelect) {
					printEmail = false;
					if(commonBL.SendJobCardPdfEmail(receiptNum, stage, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
						((ServiceJobCardStage2Activity) getActivity()).showloader("Sending Receipt To Dealer...");
					dialog.dismiss();
				} else if(arrPrintsDO.get(1).isSelect) {
					printEmail = false;
					String[] parts = download_file_url.split("/");
					filename = parts[parts.length - 1];
					if(NetworkUtility.isNetworkConnectionAvailable(getActivity()))
						new DownloadJobCardFile().execute(download_file_url, filename.trim());
					else
						((ServiceJobCardStage2Activity) getActivity()).showNoInternetDialog();
					dialog.dismiss();
				} else {
					((ServiceJobCardStage2Activity) getActivity()).showCustomDialog(getActivity(),
							getResources().getString(R.string.text_Alert),
							"Please select atleast one Option", getResources().getString(R.string.text_Ok),
							"", "");
				}
			}
		});

		dialog.show();
	}

	/**
	 * Streams the file at fileURL into the file given as directory, in 1 KB chunks. Exceptions are
	 * printed, not rethrown.
	 */
	public void downloadFile(String fileURL, File directory) {
		try {
			URL u = new URL(fileURL);
			HttpURLConnection c = (HttpURLConnection) u.openConnection();
			// Asking for "identity" encoding gets the bytes as stored, not gzip-compressed, so
			// they are written as they come.
			c.setRequestProperty("Accept-Encoding", "identity");
			c.connect();
			try (InputStream in = c.getInputStream();
				 FileOutputStream f = new FileOutputStream(directory)) {

				byte[] buffer = new byte[1024];
				int len1 = 0;
				// read returns -1 at the end of the stream, which ends the loop.
				while ((len1 = in.read(buffer)) > 0) {
					f.write(buffer, 0, len1);
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clearing first keeps the list at exactly two options however many times print is tapped.
	 */
	private void loadPrintOptions(){
		arrPrintOpts.clear();
		DistrictsDO ddo1 = new DistrictsDO();
		ddo1.Id = 1;
		ddo1.Code = "1";
		ddo1.Name = "Send Email";
		arrPrintOpts.add(ddo1);

		DistrictsDO ddo2 = new DistrictsDO();
		ddo2.Id = 2;
		ddo2.Code = "2";
		ddo2.Name = "Save PDF";
		arrPrintOpts.add(ddo2);
	}

	/**
	 * Dialog shown once the PDF is saved; both buttons lead to the job card list with CLEAR_TOP.
	 */
	private void showCustomSuccessDialog(Context context, String title, String content, String ok, String cancel, String type, final Uri file){
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width =  WindowManager.LayoutParams.MATCH_PARENT;
		lp.height =  WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
		TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
		TextView tvcancel = (TextView) dialog.findViewById(R.id.tvCancel);
		tvTitle.setText(title);
		tvDesc.setText(content);
		if(!ok.equalsIgnoreCase("")) {
			tvOk.setVisibility(View.VISIBLE);
			tvOk.setText(ok);
		}else {
			tvOk.setVisibility(View.GONE);
		}

		if(!cancel.equalsIgnoreCase("")) {
			tvcancel.setVisibility(View.VISIBLE);
			tvcancel.setText(cancel);
		}else {
			tvcancel.setVisibility(View.GONE);
		}

		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intentservice = new Intent(getActivity(),ServiceJobCardsActivity.class);
				intentservice.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentservice);
			}
		});

		tvcancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intentservice = new Intent(getActivity(),ServiceJobCardsActivity.class);
				intentservice.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentservice);
			}
		});

		dialog.show();
	}

	/**
	 * Takes the URL and file name as parameters, saves the PDF under the app's file directory in
	 * Swaraj/PDFs, and then shows a result dialog.
	 */
	private class DownloadJobCardFile extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			((ServiceJobCardStage2Activity) getActivity()).showloader("Downloading PDF...");
		}

		/**
		 * params[0] is the URL and params[1] the file name.
		 */
		@Override
		protected Void doInBackground(final String... params) {
			final String fileURL = params[0];
			final String fileName = params[1];
			final String fullPath = FileUtils.getFileDirectoryPath(getActivity());
			File dir = new File(fullPath, "Swaraj/PDFs");
			// mkdirs creates any missing parent folders.
			dir.mkdirs();
			final File outputFile = new File(dir, fileName);
			try {
				// Creates the target file up front; the download's FileOutputStream writes over
				// it.
				outputFile.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// The download runs on a second thread, but join blocks until it ends, so
			// onPostExecute runs only after the file is written.
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					downloadFile(fileURL, outputFile);
				}
			});
			thread.start();
			try {
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			((ServiceJobCardStage2Activity) getActivity()).hideloader();
			final String fullPath = FileUtils.getFileDirectoryPath(getActivity());
			// The path is rebuilt from the filename field, which matches params[1] because both
			// callers pass filename.trim(). For example, directory "/x" and "JC_57.pdf" give
			// "/x/Swaraj/PDFs/JC_57.pdf".
			Uri urifile = Uri.fromFile(new File(fullPath + "/Swaraj/PDFs/" + filename.trim()));
			if (urifile != null) {
				// The message depends on printEmail, which is true only when the email was also
				// sent.
				if(printEmail)
					showCustomSuccessDialog(getActivity(), getResources().getString(R.string.text_Alert), "PDF sent to Dealer and saved in Download/Swaraj/PDFs folder", getResources().getString(R.string.text_Ok), "", "SaveJobCardPdf", urifile);
				else
					showCustomSuccessDialog(getActivity(), getResources().getString(R.string.text_Alert),
							getString(R.string.MSG_PDF_SAVED), getResources().getString(R.string.text_Ok), "", "SaveJobCardPdf", urifile);
			}
		}
	}

	/**
	 * Posts the job card id, stage and account ids to the job card PDF service, and on a "$200"
	 * reply keeps the download URL and opens the print options.
	 */
	private class GetJobCardPDF extends AsyncTask<Void, Void, Void> {

		private String response;
		private int receiptNum;
		private String stage;

		protected GetJobCardPDF(int rec, String stg) {
			this.receiptNum = rec;
			this.stage = stg;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			((ServiceJobCardStage2Activity) getActivity()).showloader("Getting Job Card receipt PDF...");
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Missing preference values are sent as 0.
			JSONObject jobject = new JSONObject();
			try {
				jobject.put("JobcardId" , receiptNum);
				jobject.put("Stage" , stage);
				jobject.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));
				jobject.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
				jobject.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
				jobject.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));
				response = jobject.toString().replace("\"", "");
				// The assignment inside this log call is what gets sent: the JSON text with
				// backslashes removed. The next line replaces response with the server reply.
				LogUtils.errorLog("Request", response = jobject.toString().replace("\\", ""));
				// Any exception is swallowed. If the request itself fails, response still holds
				// the request JSON, which has no "Type", so onPostExecute ends in "Error
				// Occurred!".
				LogUtils.errorLog("Pdf Response", response = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(
									getActivity(), ServiceMethods.WS_GET_JOBCARD_PDF), response));
			} catch (Exception ex) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			((ServiceJobCardStage2Activity) getActivity()).hideloader();
			try {
				// A null reply or the string "0" is reported as "Not Getting Response.".
				if (response != null && !"0".equals(response)) {
					JSONObject object = new JSONObject(response);
					// Branches on the prefix of Type. For "$100" and "$300" the text after the
					// first "-" is shown; for example, "$100-No data" shows "No data".
					if (object.getString("Type").startsWith("$200")) {
						download_file_url = object.getString("Text");
						// The print dialog opens only when loadPrintOptions has already filled the
						// options.
						if (arrPrintOpts.size() > 0) {
							showJobCardPrintDialog(arrPrintOpts, receiptNum + "", stage);
						}
					} else if (object.getString("Type").startsWith("$100")) {
						response = object.getString("Type");
						response = response.substring(response.indexOf("-") + 1);
						((ServiceJobCardStage2Activity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), response,
								getString(R.string.OK), "", "");
					} else if (object.getString("Type").startsWith("$300")) {
						response = object.getString("Type");
						response = response.substring(response.indexOf("-") + 1);
						((ServiceJobCardStage2Activity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), response,
								getString(R.string.OK), "", "");
					}
				} else {
					((ServiceJobCardStage2Activity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Not Getting Response.",
							getString(R.string.OK), "", "");
				}
			} catch (Exception ex) {
				((ServiceJobCardStage2Activity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Error Occurred!",
						getString(R.string.OK), "", "");
			}
		}
	}

	int count = 0;
	/**
	 * Sends one complaint's details and its local images as a multipart POST to the stage-one
	 * complaint endpoint, tagged with the new JobCardId, and records the returned file in
	 * BaseActivity.arrImagePaths.
	 */
	private class UploadDeliveryChallanImages extends AsyncTask<Void, Integer, String> {

		ComplaintDo complaint;
		String JobCardId;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		UploadDeliveryChallanImages(String jobCardId, ComplaintDo complaintDo) {
			this.JobCardId = jobCardId;
			this.complaint = complaintDo;
		}

		@Override
		protected String doInBackground(Void... params) {
			return uploadFile();
		}

		/**
		 * Builds the JSON part, adds the compressed images, posts, and returns the body text, or
		 * "" when anything throws.
		 */
		@SuppressWarnings("deprecation")
		private String uploadFile() {
			String responseString = "";
			try {

				JSONObject fdJson = new JSONObject();

				fdJson.put("JobCardId", JobCardId);
				fdJson.put("FileName", "");
				// Paths containing "http" are skipped both here and when parts are added. For
				// example, [local, remote, local] gives FilesCnt 2.
				int fCount = 0;
				for (int j = 0; j < complaint.arrImgPaths.size(); j++) {
					if (!complaint.arrImgPaths.get(j).FilePath.contains("http")) {
						fCount++;
					}
				}
				fdJson.put("FilesCnt", fCount);
				fdJson.put(JsonTags.CustComplaintGroupId.name(), complaint.ComplaintGroupId);
				fdJson.put(JsonTags.CustComplaints.name(), complaint.CustomerComplaintIds);
				fdJson.put(JsonTags.CustComplaintDecp.name(), complaint.CustomerComplaintDescription);
				// The boolean IsRepeat is sent as "Y" or "N".
				fdJson.put(JsonTags.IsRepeatComplaint.name(), complaint.IsRepeat ? "Y" : "N");
				fdJson.put(JsonTags.JobCardComplaintId.name(), complaint.Id);
				fdJson.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
				fdJson.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
				fdJson.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));
				fdJson.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));

				LogUtils.errorLog("delivery Photo Req", fdJson.toString());

				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(ServiceURLs.getRequestedURL(getActivity(),
						ServiceMethods.WS_SAVE_SERVICE_JOBCARDSTAGE1_COMPLAINT));

				LogUtils.infoLog("url", ServiceURLs.getRequestedURL(getActivity(),
						ServiceMethods.WS_SAVE_SERVICE_JOBCARDSTAGE1_COMPLAINT));
				// The listener turns bytes sent into a percentage of BaseActivity.totalSize; for
				// example, 50,000 of 200,000 gives 25.
				AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE,
						new AndroidMultiPartEntity.ProgressListener() {

							@Override
							public void transferred(long num) {
								publishProgress((int) ((num / (float) ((BaseActivity) getActivity()).totalSize) * 100));
							}
						});
				// Part names follow the list index, so for [local, remote, local] the parts are
				// filecontents1 and filecontents3.
				for (int i = 0; complaint.arrImgPaths.size() > i; i++) {
					String imgPath = complaint.arrImgPaths.get(i).FilePath;
					if (!complaint.arrImgPaths.get(i).FilePath.contains("http")) {

						try {
							File file = new File(imgPath);
							// A path with no file behind it adds no part.
							if (file.exists()) {
								// inSampleSize 2 halves width and height, so a 4000x3000 photo
								// decodes at 2000x1500; RGB_565 uses 2 bytes per pixel.
								BitmapFactory.Options options = new BitmapFactory.Options();
								options.inPreferredConfig = Bitmap.Config.RGB_565;
								options.inSampleSize = 2;
								Bitmap bm;
								// try-with-resources closes the input stream once decoding ends.
								try (FileInputStream fis = new FileInputStream(imgPath)) {
									bm = BitmapFactory.decodeStream(fis, null, options);
								}
								ByteArrayOutputStream bos = new ByteArrayOutputStream();
								// The bitmap is re-encoded as JPEG at quality 50 before it is
								// sent.
								bm.compress(Bitmap.CompressFormat.JPEG, 50, bos);
								// Each image part uses the file name "test.jpg"; parts differ only
								// by their part name.
								entity.addPart("filecontents" + (i + 1),
										new ByteArrayBody(bos.toByteArray(),
												"test" + ".jpg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// The JSON goes in as the "jobcardcomplaint" text part after the images. The
				// entity length is then stored in totalSize, so the progress percentage uses the
				// full body size.
				StringBody jsonbody = new StringBody(fdJson.toString());
				entity.addPart("jobcardcomplaint", jsonbody);

				((BaseActivity) getActivity()).totalSize = entity.getContentLength();
				httppost.setEntity(entity);

				// Making server call
				BasicHttpResponse response = (BasicHttpResponse) httpclient.execute(httppost);
				response.getStatusLine().getStatusCode();
				// BasicResponseHandler throws for any status of 300 or above. The exception is
				// caught, so a failed call returns "" and onPostExecute's JSON parse of it fails
				// inside its own catch, which reports it.
				responseString = new BasicResponseHandler().handleResponse(response);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return responseString;

		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		/**
		 * On a "$200" reply, reads the nested JSON in Text for FileId, Url and FilePath and adds
		 * them as a DistrictsDO to the activity's arrImagePaths; any other Type shows a failure
		 * toast.
		 */
		@Override
		protected void onPostExecute(String result) {
			LogUtils.errorLog("Delivery pics ", "Response : " + result);
			super.onPostExecute(result);

			try {

				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.getString("Type").startsWith("$200")) {
					// Text is itself a JSON string, so it is parsed a second time.
					JSONObject json = new JSONObject(jsonObject.getString("Text"));
					DistrictsDO f = new DistrictsDO();
					f.Id = json.getInt("FileId");
					f.Type = "";
					f.Name = "";
					f.ImgPath = json.getString("Url");
					f.FilePath = json.getString("FilePath");
					((BaseActivity) getActivity()).arrImagePaths.add(f);
				} else {
					// The success dialog may have closed the screen already, so a toast on the
					// application context carries the failure.
					Toast.makeText(MyApplication.mContext, "Photo upload failed", Toast.LENGTH_LONG).show();
				}

			} catch (Exception e) {
				// An empty result from a failed upload fails to parse and lands here; since it
				// holds no "$200", the toast is shown.
				e.printStackTrace();
				// A "$200" reply was saved, even when its Text is not read here.
				if (!result.contains("$200"))
					Toast.makeText(MyApplication.mContext, "Photo upload failed", Toast.LENGTH_LONG).show();
			}

		}
	}
}
