/*
 * Runs the remarks step of a farm-machinery PDI (pre-delivery inspection) and, once it is saved,
 * fetches and delivers its PDF. initialize reads the "Flag" and "object" extras and opens the
 * screen as editable or view-only. OK / Not OK store the trimmed remarks and an isRePDI value on
 * tractorDo, ask for confirmation, then save through CommonBL, whose reply comes back to
 * dataRetreived. The Print actions run GetPDF to obtain a download URL, then showPrintDialog lets
 * the user email the PDF, save it with DownloadFile, or both. The fields download_file_url,
 * filename and printEmail carry state between these asynchronous steps.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.DistrictsAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.webaccess.HttpRequst;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;
import com.velmera.swaraj.cdms.webaccess.ServiceMethods;
import com.velmera.swaraj.cdms.webaccess.ServiceURLs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The Class ServiceMachineryPDIRemarksActivity.
 */
public class ServiceMachineryPDIRemarksActivity extends BaseActivity implements OnClickListener, DataListener {

	private static final int MEGABYTE = 1048576;

	/** The commonBL. */
	private CommonBL commonBL;
	
	/** The llPDIRemarks . */
	private RelativeLayout llPDIRemarks;

	/** The preferences. */
	private Preferences preferences;

	/** The strFlag */
	private String strFlag = "";

	/** The tractordo */
	private TractorDo tractorDo;

	/** The etRemarks */
	private EditText etRemarks;
	
	/** The tvPDINotOk. */
	private TextView tvPDINotOk;
	
	/** The tvPDIOk. */
	private TextView tvPDIOk;
	
	/** The tvPrint. */
	private TextView tvPrint;

	/** The arr printable options */
	public ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<DistrictsDO>();

	/**
	 * Last path segment of download_file_url. It is set just before DownloadFile starts and read
	 * again in its onPostExecute to rebuild the saved file's path.
	 */
	private String filename = "";
	/**
	 * Empty until GetPDF gets a "$200" reply, whose "Text" value is stored here. The Save PDF
	 * branch and the email-then-download branch both split it on "/".
	 */
	private String download_file_url = "";
	/**
	 * Chooses what happens after the email reply and which message follows the download. True only
	 * when both print options were selected together.
	 */
	private boolean printEmail = false;

	/* (non-Javadoc)
	 * @see com.velmera.swaraj.cdms.activities.BaseActivity#initialize()
	 */
	@Override
	public void initialize() {

		// This screen uses the arrow header with a title, and hides the floating menu and the
		// drawer, so the user can only leave through back.
		llBaseHeader.setVisibility(View.GONE);
		llBaseArrowHeader.setVisibility(View.VISIBLE);

		tvBaseArrowTitle.setText(getResources().getString(R.string.text_remarks));

		llFloatingMenu.setVisibility(View.GONE);
		setDrawerEnabled(false);

		//Instantiating llPDIRemarks fom inflater
		llPDIRemarks = (RelativeLayout) inflater.inflate(R.layout.activity_service_pdiremarks, null);

		//Initialize.
		tvPDINotOk = (TextView)llPDIRemarks.findViewById(R.id.tvPDINotOk);
		tvPDIOk = (TextView)llPDIRemarks.findViewById(R.id.tvPDIOk);
		tvPrint = (TextView)llPDIRemarks.findViewById(R.id.tvPrint);
		etRemarks = (EditText)llPDIRemarks.findViewById(R.id.etRemarks);
		// Print starts hidden and is shown only in view-only mode ("Y"). OK and Not OK stay
		// visible in every other mode.
		tvPrint.setVisibility(View.GONE);

		//OnClickListener.
		tvPDINotOk.setOnClickListener(this);
		tvPDIOk.setOnClickListener(this);
		tvPrint.setOnClickListener(this);

		//LoadPrintOptions called
		loadPrintOptions();

		//Initializing constructor.
		commonBL = new CommonBL(this, this);
		// commonBL gets this activity as its DataListener, so every save or email request made
		// through it is answered in dataRetreived.
		preferences = new Preferences(this);

		try {
			//Fetching data from intent.
			if(getIntent().hasExtra("Flag"))
				strFlag = getIntent().getExtras().getString("Flag");
			// tractorDo comes from a Serializable extra, so it is a separate copy of the caller's
			// object. The Remarks and isRePDI values set here stay in this screen and are sent
			// only through commonBL.
			if(getIntent().hasExtra("object"))
				tractorDo = (TractorDo) getIntent().getExtras().getSerializable("object");

			//Setting the text as remarks which we fetched from intent into edit text.
			if(tractorDo.isRePDI == 1)
				etRemarks.setText(tractorDo.Remarks);

			// "Y" opens an already saved PDI: the remarks are locked and Print, which uses
			// tractorDo.PDIId, replaces the save buttons.
			if (strFlag.equalsIgnoreCase("Y")) {
				etRemarks.setEnabled(false);
				etRemarks.setClickable(false);

				tvPrint.setVisibility(View.VISIBLE);
				tvPDINotOk.setVisibility(View.GONE);
				tvPDIOk.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		llBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				// Only in "N" mode does back ask for confirmation. Any other flag, including the
				// default empty string, closes the screen at once.
				if (strFlag.equalsIgnoreCase("N"))
					showCustomDialog(ServiceMachineryPDIRemarksActivity.this,getString(R.string.ALERT),getResources().getString(R.string.MSG_REMARKS_CONSISTANCY),getResources().getString(R.string.YES),getResources().getString(R.string.NO),"backserinvoice");
				else
					finish();
			}
		});

		llBaseMiddle.addView(llPDIRemarks, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {

		// Both save buttons follow the same path and differ only in the isRePDI value they store.
		// That value later chooses the success message in dataRetreived.
		switch (v.getId()) {

		//While clicking on Not Ok button getting dialog with the message whether u want to proceed
		case R.id.tvPDINotOk:
			// The empty check and the stored remarks both use the trimmed text.
			if(etRemarks.getText().toString().trim().length()!=0)
			{
				tractorDo.Remarks = etRemarks.getText().toString().trim();
				// 0 marks the PDI as not OK. The remarks and this value are only written to
				// tractorDo here; nothing is sent until the user taps Yes in
				// showProceedCustomDialog.
				tractorDo.isRePDI = 0;

				showProceedCustomDialog(ServiceMachineryPDIRemarksActivity.this ,
						getResources().getString(R.string.text_Alert),
						getResources().getString(R.string.text_pdi_saving_alert),getResources().getString(R.string.YES),getResources().getString(R.string.NO),"NewPDI");
			}
			else
				showCustomDialog(this, getString(R.string.ALERT),getResources().getString(R.string.VALIDATION_EMPTY_REMARKS),getString(R.string.OK),"","");

			break;

			//While clicking on Ok button getting dialog with the message whether u want to proceed
		case R.id.tvPDIOk:
			if(etRemarks.getText().toString().trim().length()!=0)
			{
				tractorDo.Remarks = etRemarks.getText().toString().trim();
				// 1 marks the PDI as OK, and dataRetreived then shows the in-stock message.
				tractorDo.isRePDI = 1;

				showProceedCustomDialog(ServiceMachineryPDIRemarksActivity.this ,
						getResources().getString(R.string.text_Alert),
						getResources().getString(R.string.text_pdi_saving_alert),"Yes","No","NewPDI");
			}
			else
				showCustomDialog(this, getString(R.string.ALERT),getResources().getString(R.string.VALIDATION_EMPTY_REMARKS),getString(R.string.OK),"","");

			break;

		// Print in view-only mode looks up the PDF by the PDI id passed in. After a fresh save,
		// the success dialog looks it up by the string the save returned instead.
		case R.id.tvPrint:
			//Checking internet connection and getting pdf
			if (NetworkUtility.isNetworkConnectionAvailable(this)) {

				//Fetching the pdf in an async task
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					new GetPDF(tractorDo.PDIId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
				else
					new GetPDF(tractorDo.PDIId).execute();
			}
			else
				showNoInternetDialog();
			break;
		}
	}

	/* (non-Javadoc)
	 * @see com.velmera.swaraj.cdms.bussinesslayer.DataListener#dataRetreived(com.velmera.swaraj.cdms.webaccess.Response)
	 */
	@Override
	public void dataRetreived(Response data) {

		switch (data.method) {
		// A successful save returns a string in data.data. That string is passed on as the receipt
		// number the success dialog's Print button uses.
		case WS_SAVE_FM_SERVICE_PDI:

			if (!data.isError) {
				String str = (String)data.data;
				// Chooses the message by the isRePDI value set by the button that started the
				// save: 0 gives "PDI marked", 1 gives "in stock".
				if (tractorDo.isRePDI == 0)
					showSuccessDialog(getResources().getString(R.string.MSG_FM_PDI_MARKED), str);

				else
					showSuccessDialog(getResources().getString(R.string.MSG_FM_IN_STOCK), str);

				hideloader();
			} 
			else {
				hideloader();
				String str = (String)data.data;
				showCustomDialog(this, getString(R.string.ALERT), str, getString(R.string.OK), "","");
			}
			break;

		case WS_SEND_FM_PDI_RECEIPT_EMAIL:
			if (!data.isError) {
				// The email has been sent. If Save PDF was also chosen, the download starts now,
				// after the email, and the loader stays up until DownloadFile hides it.
				if (printEmail)
				{
					// The file name is the text after the last "/". For example,
					// ".../pdf/PDI_17.pdf" gives "PDI_17.pdf".
					String[] fileArr = download_file_url.split("/");
					filename = fileArr[fileArr.length -1];

					//Checking internet connection before downloading
					if (NetworkUtility.isNetworkConnectionAvailable(this))
					{
						//Doing an async task to download the pdf
						new DownloadFile().execute(download_file_url, filename.trim());
					} else {

						hideloader();
						showNoInternetDialog();
					}
				}
				else
				{
					// Only the email was requested, so the flow ends here with a "sent" message.
					hideloader();
					showCustomDialog(this, getString(R.string.ALERT), getResources().getString(R.string.MSG_PDF_SENT),getString(R.string.OK),"","ServicePDI");

				}
			} 
			else {
				hideloader();
				String str = (String)data.data;
				showCustomDialog(this, getString(R.string.ALERT), str,getString(R.string.OK),"","ServicePDI");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * @param text the text
	 * Used to show the success pop up with the print option.
	 */
	public void showSuccessDialog(String text, final String receiptNum) {
		// The dialog cannot be dismissed by back or an outside touch. The user must pick Close,
		// which returns to the PDI list, or Print.
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.popup_success);
		
		//Setting layout params
		LayoutParams params = new LayoutParams();
		params.copyFrom(dialog.getWindow().getAttributes());
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.WRAP_CONTENT;

		dialog.getWindow().setAttributes(params);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		//Initializing
		ImageView ivClose = (ImageView)dialog.findViewById(R.id.ivClose);
		TextView tvTitle = (TextView)dialog.findViewById(R.id.tvTitle);
		TextView tvDesc = (TextView)dialog.findViewById(R.id.tvDesc);
		TextView tvPrint = (TextView)dialog.findViewById(R.id.tvPrint);

		tvTitle.setText("");
		tvDesc.setText(text);
		// The title is left blank; the message passed in tells the user the outcome.
		tvPrint.setText(getResources().getString(R.string.text_print));

		// FLAG_ACTIVITY_CLEAR_TOP brings back an existing ServiceMachineryPDIsActivity and closes
		// the activities above it, including this one, rather than stacking a new list screen.
		ivClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();

				Intent i = new Intent(ServiceMachineryPDIRemarksActivity.this, ServiceMachineryPDIsActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});

		tvPrint.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();

				// The message is compared against a fixed English text. When it matches, Print
				// shows a "not available" notice instead of fetching a PDF.
				if(text.equalsIgnoreCase("PDI is marked as PDI NOT OK "))
				{
					showCustomDialog(ServiceMachineryPDIRemarksActivity.this, getString(R.string.ALERT),"Print option not available",getString(R.string.OK),"","PDIPrintDialog");
				}
				else
				{
					//Checking internet connection and getting pdf
					if (NetworkUtility.isNetworkConnectionAvailable(ServiceMachineryPDIRemarksActivity.this)) {

						//Fetching the pdf in an async task
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
							new GetPDF(receiptNum).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
						else
							new GetPDF(receiptNum).execute();
					}
					else
						showNoInternetDialog();
				}
			}
		});
		// The success dialog is shown only after every view has been set up and every listener
		// attached.
		dialog.show();
	}

	/**
	 * Loads print options.
	 */
	private void loadPrintOptions() {
		//Clearing PrintOptions
		arrPrintOpts.clear();

		// showPrintDialog reads the options by index, so the order matters: index 0 must be Send
		// Email and index 1 Save PDF. The ids and codes ("1", "2") follow the same order.
		DistrictsDO ddo = new DistrictsDO();
		ddo.Id = 1;
		ddo.Code = "1";
		ddo.Name="Send Email";

		arrPrintOpts.add(ddo);

		DistrictsDO ddo1 = new DistrictsDO();
		ddo1.Id = 2;
		ddo1.Code = "2";
		ddo1.Name="Save PDF";

		arrPrintOpts.add(ddo1);

	}

	/**
	 * Shows the print option dialog
	 * @param arrPrintsDO for Print Options
	 */
	public void showPrintDialog(final ArrayList<DistrictsDO> arrPrintsDO, final String receiptNum) {

		// The same arrPrintOpts list is passed in each time. Its isSelect flags therefore carry
		// over to the next time this dialog opens in the same activity.
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.popup_itemsubmit);
		LayoutParams params = new LayoutParams();
		params.copyFrom(dialog.getWindow().getAttributes());
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.WRAP_CONTENT;

		dialog.getWindow().setAttributes(params);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		//Initialising Dialogue views
		LinearLayout llClose = (LinearLayout)dialog.findViewById(R.id.llClose);
		ListView lvItemsSearch = (ListView)dialog.findViewById(R.id.lvItemsSearch);
		TextView tvTitle = (TextView)dialog.findViewById(R.id.tvTitle);
		TextView tvSubmit = (TextView)dialog.findViewById(R.id.tvSubmit);

		// The adapter shows the same list objects that the item clicks toggle.
		// notifyDataSetChanged then redraws the selection state.
		final DistrictsAdapter adapter = new DistrictsAdapter(this, arrPrintsDO);
		lvItemsSearch.setAdapter(adapter);
		tvTitle.setText(getResources().getString(R.string.text_selectprintoptions));
		tvSubmit.setVisibility(View.VISIBLE);

		llClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();

				Intent i = new Intent(ServiceMachineryPDIRemarksActivity.this, ServiceMachineryPDIsActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});

		//OnItemClickListener
		lvItemsSearch.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// A tap toggles the option's isSelect, so tapping twice deselects it. Several
				// options can be selected at once.
				if(arrPrintsDO.get(position).isSelect)
					arrPrintsDO.get(position).isSelect=false;

				else
					arrPrintsDO.get(position).isSelect=true;

				adapter.notifyDataSetChanged();
			}
		});

		//OnClickListener
		tvSubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Both options selected: only the email request is sent here. The download waits
				// until the email reply reaches dataRetreived, which then sees printEmail set to
				// true.
				if(arrPrintsDO.get(0).isSelect && arrPrintsDO.get(1).isSelect)
				{
					// printEmail is set to true here and cleared when only one option is
					// chosen.
					printEmail = true;
					if(commonBL.SendFMPdiEmail(receiptNum,preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
							preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),preferences.getIntFromPreference(Preferences.USER_ID, 0)))
						showloader("Sending PDI pdf To Dealer...");

					dialog.dismiss();
				}

				else if(arrPrintsDO.get(0).isSelect)
				{
					printEmail = false;
					if(commonBL.SendFMPdiEmail(receiptNum,preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
							preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),preferences.getIntFromPreference(Preferences.USER_ID, 0)))
						showloader("Sending PDI pdf To Dealer...");

					dialog.dismiss();
				}

				else if(arrPrintsDO.get(1).isSelect)
				{
					printEmail = false;
					// Save PDF alone downloads right away, using the URL from the last GetPDF
					// reply. No email request is made.
					String[] fileArr = download_file_url.split("/");
					filename = fileArr[fileArr.length -1];

					//Checking internet connection before downloading
					if (NetworkUtility.isNetworkConnectionAvailable(ServiceMachineryPDIRemarksActivity.this))
					{
						//Doing an async task to download the pdf
						new DownloadFile().execute(download_file_url, filename.trim());
					} else {

						showNoInternetDialog();
					}

					dialog.dismiss();
				}
				else
				{
					// With nothing selected, the dialog stays open and the user is told to choose
					// at least one option.
					showCustomDialog(ServiceMachineryPDIRemarksActivity.this, getResources().getString(R.string.text_Alert),"Please select atleast one Option",getResources().getString(R.string.text_Ok),"","");
				}
			}
		});

		dialog.show();
	}

	/**
	 * Proceed custom dialog for OK, CANCEL.
	 *
	 * @param context the context
	 * @param title the title
	 * @param message the message
	 * @param tv_pos the tv_pos
	 * @param tv_neg the tv_neg
	 * @param from the from
	 */
	private void showProceedCustomDialog(final Context context, String title, String message, String tv_pos, String tv_neg, final String from) {

		// Confirmation before saving. It reads the remarks and isRePDI value already stored on
		// tractorDo and saves them only when the user taps the positive button.
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog);
		LayoutParams params = new LayoutParams();
		params.copyFrom(dialog.getWindow().getAttributes());
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.WRAP_CONTENT;

		dialog.getWindow().setAttributes(params);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		//Initializing for title, message, ok, cancel
		TextView tvTitle = (TextView)dialog.findViewById(R.id.tvTitle);
		TextView tvDesc = (TextView)dialog.findViewById(R.id.tvDesc);
		final TextView tvOk = (TextView)dialog.findViewById(R.id.tvOk);
		TextView tvCancel = (TextView)dialog.findViewById(R.id.tvCancel);

		//Setting values and showing only the buttons that have a label.
		tvTitle.setText(title);
		tvDesc.setText(message);

		// A button is shown only when its label is not empty, so callers can pass "" to get a
		// one-button dialog.
		if(!tv_pos.equalsIgnoreCase("")){
			tvOk.setVisibility(View.VISIBLE);
			tvOk.setText(tv_pos);
		}
		else
			tvOk.setVisibility(View.GONE);

		if(!tv_neg.equalsIgnoreCase("")){
			tvCancel.setVisibility(View.VISIBLE);
			tvCancel.setText(tv_neg);
		}
		else
			tvCancel.setVisibility(View.GONE);

		// The dialog is dismissed before the network check, so on no connection the no-internet
		// dialog appears on its own and the remarks remain in the field.
		tvOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				//Dismiss dialog
				dialog.dismiss();

				//Checking internet connection and saving PDI details.
				if (NetworkUtility.isNetworkConnectionAvailable(ServiceMachineryPDIRemarksActivity.this)) {

					// The loader is shown only when saveFMServicePDI returns true. The result then
					// arrives in dataRetreived under WS_SAVE_FM_SERVICE_PDI, which hides the
					// loader.
					if(commonBL.saveFMServicePDI(tractorDo,preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
							preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),preferences.getIntFromPreference(Preferences.USER_ID, 0)))
						showloader("Sending PDI Details...");
				}
				else
					showNoInternetDialog();
			}
		});

		tvCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Shows the custom success dialog.
	 *
	 * @param context the context
	 * @param title the title
	 * @param message the message
	 * @param tv_pos the tv_pos
	 * @param tv_neg the tv_neg
	 * @param from the from
	 */
	private void showCustomSuccessDialog(final Context context, String title, String message, String tv_pos, String tv_neg, final String from, final Uri path) {

		// Shown after a download finishes. Both callers pass an empty negative label, so only the
		// OK button appears.
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog);
		LayoutParams params = new LayoutParams();
		params.copyFrom(dialog.getWindow().getAttributes());
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.WRAP_CONTENT;

		dialog.getWindow().setAttributes(params);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		TextView tvTitle = (TextView)dialog.findViewById(R.id.tvTitle);
		TextView tvDesc = (TextView)dialog.findViewById(R.id.tvDesc);
		final TextView tvOk = (TextView)dialog.findViewById(R.id.tvOk);
		TextView tvCancel = (TextView)dialog.findViewById(R.id.tvCancel);

		tvTitle.setText(title);
		tvDesc.setText(message);

		// Same button rule as the confirmation dialog: an empty label hides that button.
		if(!tv_pos.equalsIgnoreCase("")){
			tvOk.setVisibility(View.VISIBLE);
			tvOk.setText(tv_pos);
		}
		else
			tvOk.setVisibility(View.GONE);

		if(!tv_neg.equalsIgnoreCase("")){
			tvCancel.setVisibility(View.VISIBLE);
			tvCancel.setText(tv_neg);
		}
		else
			tvCancel.setVisibility(View.GONE);

		// OK returns to the PDI list and also finishes this activity.
		tvOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				dialog.dismiss();

				Intent i = new Intent(ServiceMachineryPDIRemarksActivity.this, ServiceMachineryPDIsActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);

				finish();
			}
		});

		// Cancel returns to the list in the same way but does not call finish() itself.
		tvCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				dialog.dismiss();

				Intent i = new Intent(ServiceMachineryPDIRemarksActivity.this, ServiceMachineryPDIsActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});

		dialog.show();
	}


	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {

		// Request code 123 dismisses the dialog field and returns to the PDI list with
		// FLAG_ACTIVITY_CLEAR_TOP.
		case 123:
			dialog.dismiss();
			Intent i = new Intent(ServiceMachineryPDIRemarksActivity.this, ServiceMachineryPDIsActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			break;
		}
	}

	/**
	 * Download pdf to internal memory from internet
	 */
	private class DownloadFile extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			showloader("Downloading PDF...");
		}

		@Override
		protected Void doInBackground(String... strings) {

			// strings[0] is the file URL and strings[1] the trimmed file name. Both callers pass
			// them in that order.
			String fileUrl = strings[0];
			String fileName = strings[1];

			//Getting file directory path
			String file_path = FileUtils.getFileDirectoryPath(ServiceMachineryPDIRemarksActivity.this);

			// The folder is "Swaraj/PDFs" under the app's file directory. mkdirs creates any
			// missing parent folders and does nothing if the folder already exists.
			File folder = new File(file_path,"Swaraj/PDFs");
			folder.mkdirs();

			final File pdfFile = new File(folder, fileName);

			try {
				// Creates the target as an empty file first. If this fails, the error is only
				// printed and the download is still attempted.
				pdfFile.createNewFile();
			}catch (IOException e) {
				e.printStackTrace();
			}
			//Threading the download process
			Thread downloadThread = new Thread(new Runnable() {
				@Override
				public void run() {

					downloadFile(fileUrl, pdfFile);
				}
			});
			downloadThread.start();
			try {
				// join blocks this background thread until downloadFile returns. onPostExecute,
				// and the loader hide it triggers, therefore run only after the transfer has
				// ended.
				downloadThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			// The path is rebuilt from the filename field with the same directory and subfolder
			// used in doInBackground. The success message then depends on printEmail: both options
			// chosen, or Save PDF alone.
			super.onPostExecute(aVoid);

			//Finally hiding the loader
			hideloader();

			//Creating template uri to access the downloaded file
			final Uri path = Uri.fromFile(new File(FileUtils.getFileDirectoryPath(ServiceMachineryPDIRemarksActivity.this) + "/Swaraj/PDFs/" + filename.trim()));

			//Verifying uri is null or not
			if (path != null) {
				//Showing custom success dialog
				if (printEmail)
					showCustomSuccessDialog(ServiceMachineryPDIRemarksActivity.this, getResources().getString(R.string.text_Alert), "PDI pdf sent to Dealer and saved in Download/Swaraj/PDFs folder" ,getResources().getString(R.string.text_Ok),"","SavePDI",path);
				else
					showCustomSuccessDialog(ServiceMachineryPDIRemarksActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_PDF_SAVED),getResources().getString(R.string.text_Ok),"","SavePDI",path);
			}
		}
	}

	/**
	 * Gets the PDF url of the PDI and shows the print options
	 */
	class GetPDF extends AsyncTask<Void, Void, Void> {

		/**
		 * response first holds the outgoing request text, then the server reply, and in the
		 * "$100"/"$300" branches the message shown. receiptNum is the PDI id sent and passed on to
		 * showPrintDialog.
		 */
		String response,receiptNum;

		/**
		 * Both Print paths create a new task with an id: tractorDo.PDIId in view-only mode, or the
		 * save's returned string from the success dialog.
		 */
		protected GetPDF(String receiptNum) {
			this.receiptNum = receiptNum;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			showloader("Getting PDI Print...");
		}

		@Override
		protected Void doInBackground(Void... params) {

			// The request carries the PDI id with the branch, dealer, company and user ids from
			// Preferences. Each id defaults to 0 when the preference is missing.
			JSONObject jsonObject = new JSONObject();
			try {

				//Printing jsonobject pdi request and response.
				jsonObject.put("PDIId", receiptNum);
				jsonObject.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));
				jsonObject.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
				jsonObject.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
				jsonObject.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));

				response = jsonObject.toString().replace("\"", "");
				response = jsonObject.toString().replace("\\", "");

				LogUtils.errorLog("Request", response);
				// This network call runs on the background thread. Any exception leaves response
				// unchanged, and onPostExecute then treats that value as the reply.
				response = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(ServiceMachineryPDIRemarksActivity.this, ServiceMethods.WS_GET_FM_PDI_PDF), response);
				LogUtils.errorLog("Pdf Response", response);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);

			// The loader is hidden before the reply is read, so every branch below, including the
			// error dialogs, appears with the loader gone.
			hideloader();

			try {

				// A null response or the literal "0" counts as no reply. Anything else is parsed
				// as JSON, and a parse failure or a missing "Type" key falls to the "Error
				// Occurred!" dialog.
				if(response != null && !response.equals("0")){

					JSONObject responseObject = new JSONObject(response);

					//"$200" gives the pdf url and the print options are shown
					if (responseObject.getString("Type").startsWith("$200")){

						//Fetched the response
						download_file_url = responseObject.getString("Text");

						//Starts the print options dialog
						if(arrPrintOpts.size() >0 )	
							showPrintDialog(arrPrintOpts, receiptNum);

					}
					//$100 is used to show error
					else if (responseObject.getString("Type").startsWith("$100")){
						String errorResponse = responseObject.getString("Type");
						// Takes the text after the first "-" as the message. For example, "$100-No
						// PDF found" gives "No PDF found". With no "-", indexOf returns -1, so the
						// whole Type string is shown.
						response = errorResponse.substring(errorResponse.indexOf("-") + 1);
						showCustomDialog(ServiceMachineryPDIRemarksActivity.this, getString(R.string.ALERT), response, getString(R.string.OK), "","SavePDI");
					}
					//$300 shows the message as well
					else if (responseObject.getString("Type").startsWith("$300")){
						String response1 = responseObject.getString("Type");
						// "$300" is handled the same way as "$100". A Type with any other prefix
						// shows nothing, and the loader is already hidden.
						response = response1.substring(response1.indexOf("-") + 1);
						showCustomDialog(ServiceMachineryPDIRemarksActivity.this, getString(R.string.ALERT), response,
								getString(R.string.OK), "","SavePDI");
					}
				}
				else
					showCustomDialog(ServiceMachineryPDIRemarksActivity.this, getString(R.string.ALERT), "Not Getting Response." , getString(R.string.OK),"","SavePDI");

			} catch (Exception e) {
				// Any failure while reading the reply ends in this generic alert instead of the
				// print dialog.
				showCustomDialog(ServiceMachineryPDIRemarksActivity.this, getString(R.string.ALERT), "Error Occurred!",getString(R.string.OK),"","SavePDI");
			}
		}
	}

	// Back Press
	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() 
	{
		// The hardware back key follows the same "N" rule as the header's back arrow, but its
		// message text is hard-coded and its button labels are literal "Yes"/"No".
		if (strFlag.equalsIgnoreCase("N"))
			showCustomDialog(this, getString(R.string.ALERT),"Remarks will delete if you go back." , "Yes","No", "backserinvoice");

		else
			super.onBackPressed();
	}
}
