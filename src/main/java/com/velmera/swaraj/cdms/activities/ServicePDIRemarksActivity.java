/*
 * Collects remarks for a tractor PDI and saves it as OK or Not OK through CommonBL. After the
 * save, the user can fetch the PDI PDF and email it, save it, or both. The OK and Not OK buttons
 * write the trimmed remarks and an isRePDI value onto tractorDo, and a confirm dialog then starts
 * saveServicePDI. Results return through dataRetreived, where a save opens the success popup whose
 * Print button runs GetPDF. GetPDF stores download_file_url and opens the print-options dialog,
 * and the option chosen there sets printEmail, which the email callback and DownloadFile read
 * afterwards.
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
 * Remarks for a tractor PDI with Not OK checklist items (tractor twin of
 * ServiceMachineryPDIRemarksActivity). PDI OK or Not OK saves the PDI with the remarks; the success
 * popup offers the PDI PDF (e-mail and/or save) except for a Not OK PDI. Flag "Y" shows the saved
 * remarks read-only with only Print.
 */
public class ServicePDIRemarksActivity extends BaseActivity implements OnClickListener, DataListener {


	/**
	 * Built with this activity as its DataListener, so every web call started through it reports
	 * back in dataRetreived.
	 */
	private CommonBL commonBL;
	
	private RelativeLayout llPDIRemarks;

	private Preferences preferences;

	/**
	 * Stays empty unless the Flag extra is present. Y makes the screen read-only with only Print,
	 * and N makes both back paths ask for confirmation before leaving.
	 */
	private String strFlag = "";

	/**
	 * PDI being edited. The OK and Not OK buttons overwrite its Remarks and isRePDI before the
	 * whole object is sent to saveServicePDI; across this class isRePDI 1 means OK and 0 means Not
	 * OK.
	 */
	private TractorDo tractorDo;

	private EditText etRemarks;
	
	private TextView tvPDINotOk;
	
	private TextView tvPDIOk;
	
	private TextView tvPrint;

	/**
	 * Holds two fixed entries from loadPrintOptions: index 0 is Send Email and index 1 is Save
	 * PDF. showPrintDialog reads them by these indexes and toggles their isSelect flags.
	 */
	public ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<DistrictsDO>();

	/**
	 * Last path segment of download_file_url. It is set just before DownloadFile starts and read
	 * again in that task's onPostExecute to build the saved file's Uri.
	 */
	private String filename = "";
	/**
	 * PDF link from the last GetPDF response whose Type starts with $200. It stays empty until
	 * then, so both save paths depend on GetPDF having succeeded first.
	 */
	private String download_file_url = "";
	/**
	 * True only when both print options were chosen. It makes the email callback go on to download
	 * the file and selects the combined success message.
	 */
	private boolean printEmail = false;

	@Override
	public void initialize() {

		llBaseHeader.setVisibility(View.GONE);
		llBaseArrowHeader.setVisibility(View.VISIBLE);

		tvBaseArrowTitle.setText(getResources().getString(R.string.text_remarks));

		llFloatingMenu.setVisibility(View.GONE);
		setDrawerEnabled(false);

		llPDIRemarks = (RelativeLayout) inflater.inflate(R.layout.activity_service_pdiremarks, null);

		tvPDINotOk = (TextView)llPDIRemarks.findViewById(R.id.tvPDINotOk);
		tvPDIOk = (TextView)llPDIRemarks.findViewById(R.id.tvPDIOk);
		tvPrint = (TextView)llPDIRemarks.findViewById(R.id.tvPrint);
		etRemarks = (EditText)llPDIRemarks.findViewById(R.id.etRemarks);
		// Print is hidden by default and only comes back in read-only mode, below.
		tvPrint.setVisibility(View.GONE);

		tvPDINotOk.setOnClickListener(this);
		tvPDIOk.setOnClickListener(this);
		tvPrint.setOnClickListener(this);

		// The print options are built before any dialog that lists them can open.
		loadPrintOptions();

		commonBL = new CommonBL(this, this);
		preferences = new Preferences(this);

		// Any exception while reading the extras is only logged. Setup then continues with the
		// back handler and the content view below.
		try {
			if(getIntent().hasExtra("Flag"))
				strFlag = getIntent().getExtras().getString("Flag");
			if(getIntent().hasExtra("object"))
				tractorDo = (TractorDo) getIntent().getExtras().getSerializable("object");

			// When the incoming PDI already has isRePDI 1, its saved remarks are shown in the box
			// for editing.
			if(tractorDo.isRePDI == 1)
				etRemarks.setText(tractorDo.Remarks);

			// In read-only mode the remarks box cannot be edited, and Print replaces both save
			// buttons.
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

				// Only Flag N gets the warning dialog, tagged backserinvoice; any other flag
				// closes the screen at once.
				if (strFlag.equalsIgnoreCase("N"))
					showCustomDialog(ServicePDIRemarksActivity.this,getString(R.string.ALERT),getResources().getString(R.string.MSG_REMARKS_CONSISTANCY),getResources().getString(R.string.YES),getResources().getString(R.string.NO),"backserinvoice");
				else
					finish();
			}
		});

		// The inflated layout fills the base activity's middle container.
		llBaseMiddle.addView(llPDIRemarks, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.tvPDINotOk:
			// Blank or whitespace-only remarks are rejected with an alert. Otherwise the trimmed
			// text and isRePDI 0 are stored on tractorDo before the confirm dialog opens, so the
			// save sends these values.
			if(etRemarks.getText().toString().trim().length()!=0)
			{
				tractorDo.Remarks = etRemarks.getText().toString().trim();
				tractorDo.isRePDI = 0;

				showProceedCustomDialog(ServicePDIRemarksActivity.this ,
						getResources().getString(R.string.text_Alert),
						getResources().getString(R.string.text_pdi_saving_alert),getResources().getString(R.string.YES),getResources().getString(R.string.NO),"NewPDI");
			}
			else
				showCustomDialog(this, getString(R.string.ALERT),getResources().getString(R.string.VALIDATION_EMPTY_REMARKS),getString(R.string.OK),"","");

			break;

		// This works like Not OK but sets isRePDI 1. That value later picks the success message
		// and decides whether the popup's Print button may fetch a PDF.
		case R.id.tvPDIOk:
			if(etRemarks.getText().toString().trim().length()!=0)
			{
				tractorDo.Remarks = etRemarks.getText().toString().trim();
				tractorDo.isRePDI = 1;

				showProceedCustomDialog(ServicePDIRemarksActivity.this ,
						getResources().getString(R.string.text_Alert),
						getResources().getString(R.string.text_pdi_saving_alert),"Yes","No","NewPDI");
			}
			else
				showCustomDialog(this, getString(R.string.ALERT),getResources().getString(R.string.VALIDATION_EMPTY_REMARKS),getString(R.string.OK),"","");

			break;

		case R.id.tvPrint:
			// In read-only mode, Print fetches the PDF for the PDI's own PDIId.
			if (NetworkUtility.isNetworkConnectionAvailable(this)) {

				// From HONEYCOMB on, the task runs on the thread pool executor, so it does not
				// queue behind other AsyncTasks on the default serial executor.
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

	@Override
	public void dataRetreived(Response data) {

		switch (data.method) {
		case WS_SAVE_SERVICEPDI:

			// On success, data is a string that the popup receives as the receipt number for
			// printing. The message shown depends on the isRePDI value set by whichever button
			// started the save.
			if (!data.isError) {
				String str = (String)data.data;
				if (tractorDo.isRePDI == 0)
					showSuccessDialog(getResources().getString(R.string.MSG_PDI_MARKED_NOT_OK), str);

				else
					showSuccessDialog(getResources().getString(R.string.MSG_TRACTOR_IN_STOCK), str);

				hideloader();
			} 
			else {
				hideloader();
				String str = (String)data.data;
				showCustomDialog(this, getString(R.string.ALERT), str, getString(R.string.OK), "","");
			}
			break;

		// After the email step, printEmail decides what happens next. If it is set, the download
		// starts from download_file_url; otherwise the flow ends with the sent message.
		case WS_SEND_PDI_RECEIPT_EMAIL:
			if (!data.isError) {
				if (printEmail)
				{
					// The file name is the text after the last slash; for example, a URL ending in
					// /files/PDI_12.pdf gives PDI_12.pdf.
					String[] fileArr = download_file_url.split("/");
					filename = fileArr[fileArr.length -1];

					if (NetworkUtility.isNetworkConnectionAvailable(this))
					{
						new DownloadFile().execute(download_file_url, filename.trim());
					} else {

						hideloader();
						showNoInternetDialog();
					}
				}
				else
				{
					hideloader();
					showCustomDialog(this, getString(R.string.ALERT), getResources().getString(R.string.MSG_PDF_SENT),getString(R.string.OK),"","ServicePDI");

				}
			} 
			else {
				// On failure, data carries the error text that is shown in the alert.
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
	 * Shows the popup that follows a successful save. Close returns to ServicePDIsActivity with
	 * CLEAR_TOP. Print starts GetPDF with receiptNum, except for a PDI marked Not OK (isRePDI 0),
	 * which only shows a notice.
	 */
	public void showSuccessDialog(String text, final String receiptNum) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.popup_success);
		
		// The window's current attributes are copied first, so only width (full screen) and height
		// (wrap content) change.
		LayoutParams params = new LayoutParams();
		params.copyFrom(dialog.getWindow().getAttributes());
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.WRAP_CONTENT;

		dialog.getWindow().setAttributes(params);
		// The popup ignores the back key and outside touches, so the user must choose Close or
		// Print.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		ImageView ivClose = (ImageView)dialog.findViewById(R.id.ivClose);
		TextView tvTitle = (TextView)dialog.findViewById(R.id.tvTitle);
		TextView tvDesc = (TextView)dialog.findViewById(R.id.tvDesc);
		TextView tvPrint = (TextView)dialog.findViewById(R.id.tvPrint);

		tvTitle.setText("");
		tvDesc.setText(text);
		tvPrint.setText(getResources().getString(R.string.text_print));

		ivClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();

				Intent i = new Intent(ServicePDIRemarksActivity.this, ServicePDIsActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});

		tvPrint.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();

				// A PDI marked Not OK gets a notice instead of a PDF request.
				if(tractorDo.isRePDI == 0)
				{
					showCustomDialog(ServicePDIRemarksActivity.this, getString(R.string.ALERT),"Print option not available",getString(R.string.OK),"","PDIPrintDialog");
				}
				else
				{
					if (NetworkUtility.isNetworkConnectionAvailable(ServicePDIRemarksActivity.this)) {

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
		dialog.show();
	}

	/**
	 * Clearing first keeps the list at exactly two entries if this runs again. Id and Code 1 mean
	 * Send Email, and 2 means Save PDF.
	 */
	private void loadPrintOptions() {
		arrPrintOpts.clear();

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
	 * Lets the user toggle the two print options and then act on them. Each tap flips isSelect on
	 * the shared DistrictsDO objects, so the selections remain set the next time this dialog opens
	 * with the same list.
	 */
	public void showPrintDialog(final ArrayList<DistrictsDO> arrPrintsDO, final String receiptNum) {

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

		LinearLayout llClose = (LinearLayout)dialog.findViewById(R.id.llClose);
		ListView lvItemsSearch = (ListView)dialog.findViewById(R.id.lvItemsSearch);
		TextView tvTitle = (TextView)dialog.findViewById(R.id.tvTitle);
		TextView tvSubmit = (TextView)dialog.findViewById(R.id.tvSubmit);

		final DistrictsAdapter adapter = new DistrictsAdapter(this, arrPrintsDO);
		lvItemsSearch.setAdapter(adapter);
		tvTitle.setText(getResources().getString(R.string.text_selectprintoptions));
		tvSubmit.setVisibility(View.VISIBLE);

		llClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();

				// Closing the options dialog leaves this screen for the PDI list, cleared to the
				// top.
				Intent i = new Intent(ServicePDIRemarksActivity.this, ServicePDIsActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});

		lvItemsSearch.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Each tap inverts the option's selection and then redraws the list.
				if(arrPrintsDO.get(position).isSelect)
					arrPrintsDO.get(position).isSelect=false;

				else
					arrPrintsDO.get(position).isSelect=true;

				adapter.notifyDataSetChanged();
			}
		});

		tvSubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// With both options selected, the email is sent first with printEmail true. The
				// download starts only after the WS_SEND_PDI_RECEIPT_EMAIL callback succeeds.
				if(arrPrintsDO.get(0).isSelect && arrPrintsDO.get(1).isSelect)
				{
					printEmail = true;
					// The loader appears only when SendPdiEmail returns true. The dealer, company
					// and user ids come from preferences and default to 0.
					if(commonBL.SendPdiEmail(receiptNum,preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
							preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),preferences.getIntFromPreference(Preferences.USER_ID, 0)))
						showloader("Sending PDI pdf To Dealer...");

					dialog.dismiss();
				}

				else if(arrPrintsDO.get(0).isSelect)
				{
					printEmail = false;
					if(commonBL.SendPdiEmail(receiptNum,preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
							preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),preferences.getIntFromPreference(Preferences.USER_ID, 0)))
						showloader("Sending PDI pdf To Dealer...");

					dialog.dismiss();
				}

				else if(arrPrintsDO.get(1).isSelect)
				{
					printEmail = false;
					String[] fileArr = download_file_url.split("/");
					filename = fileArr[fileArr.length -1];

					if (NetworkUtility.isNetworkConnectionAvailable(ServicePDIRemarksActivity.this))
					{
						new DownloadFile().execute(download_file_url, filename.trim());
					} else {

						showNoInternetDialog();
					}

					dialog.dismiss();
				}
				else
				{
					showCustomDialog(ServicePDIRemarksActivity.this, getResources().getString(R.string.text_Alert),"Please select atleast one Option",getResources().getString(R.string.text_Ok),"","");
				}
			}
		});

		dialog.show();
	}

	/**
	 * Confirmation shown before saving. Yes sends tractorDo as the OK and Not OK buttons left it;
	 * No only closes the dialog.
	 */
	private void showProceedCustomDialog(final Context context, String title, String message, String tv_pos, String tv_neg, final String from) {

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

		// An empty label hides its button instead of showing a blank one.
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

		tvOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				dialog.dismiss();

				// The save result comes back as WS_SAVE_SERVICEPDI in dataRetreived, which then
				// chooses the success message.
				if (NetworkUtility.isNetworkConnectionAvailable(ServicePDIRemarksActivity.this)) {

					if(commonBL.saveServicePDI(tractorDo,preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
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
	 * Final notice after a download. Both buttons reopen ServicePDIsActivity with CLEAR_TOP, and
	 * OK also finishes this activity.
	 */
	private void showCustomSuccessDialog(final Context context, String title, String message, String tv_pos, String tv_neg, final String from, final Uri path) {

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

		tvOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				dialog.dismiss();

				Intent i = new Intent(ServicePDIRemarksActivity.this, ServicePDIsActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);

				finish();
			}
		});

		tvCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				dialog.dismiss();

				Intent i = new Intent(ServicePDIRemarksActivity.this, ServicePDIsActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});

		dialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// For request code 123, the dialog is dismissed and the PDI list is reopened; any other
		// request code is ignored.
		switch (requestCode) {

		case 123:
			dialog.dismiss();
			Intent i = new Intent(ServicePDIRemarksActivity.this, ServicePDIsActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			break;
		}
	}

	/**
	 * Saves the PDF at strings[0] under the name strings[1], in the PDFs folder inside the
	 * directory that FileUtils returns.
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

			String file_path = FileUtils.getFileDirectoryPath(ServicePDIRemarksActivity.this);

			// mkdirs creates any missing parent folders and leaves an existing folder as it is.
			File folder = new File(file_path,"Swaraj/PDFs");
			folder.mkdirs();

			final File pdfFile = new File(folder, fileName);

			try {
				pdfFile.createNewFile();
			}catch (IOException e) {
				e.printStackTrace();
			}
			// downloadFile runs on its own thread, and join makes this background method wait for
			// it. As a result, the loader is hidden and the result shown only after the download
			// has finished.
			Thread downloadThread = new Thread(new Runnable() {
				@Override
				public void run() {

					downloadFile(fileUrl, pdfFile);
				}
			});
			downloadThread.start();
			try {
				downloadThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);

			hideloader();

			// The Uri is rebuilt from the filename field rather than the task argument. The field
			// therefore has to keep the value it had when the task started.
			final Uri path = Uri.fromFile(new File(FileUtils.getFileDirectoryPath(ServicePDIRemarksActivity.this) + "/Swaraj/PDFs/" + filename.trim()));

			if (path != null) {
				// printEmail selects the message that reports both the email and the save.
				if (printEmail)
					showCustomSuccessDialog(ServicePDIRemarksActivity.this, getResources().getString(R.string.text_Alert), "PDI pdf sent to Dealer and saved in Download/Swaraj/PDFs folder" ,getResources().getString(R.string.text_Ok),"","SavePDI",path);
				else
					showCustomSuccessDialog(ServicePDIRemarksActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_PDF_SAVED),getResources().getString(R.string.text_Ok),"","SavePDI",path);
			}
		}
	}

	/**
	 * Asks the server for the PDF link of one PDI in the background, then opens showPrintDialog on
	 * the UI thread.
	 */
	class GetPDF extends AsyncTask<Void, Void, Void> {

		String response,receiptNum;

		protected GetPDF(String squ_num) {
			this.receiptNum = squ_num;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			showloader("Getting PDI Print...");
		}

		@Override
		protected Void doInBackground(Void... params) {

			// The request body carries the PDI id plus branch, dealer, company and user ids from
			// preferences, each defaulting to 0.
			JSONObject jsonObject = new JSONObject();
			try {

				jsonObject.put("PDIId", receiptNum);
				jsonObject.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));
				jsonObject.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
				jsonObject.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
				jsonObject.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));

				response = jsonObject.toString().replace("\"", "");
				response = jsonObject.toString().replace("\\", "");

				LogUtils.errorLog("Request", response);
				// This network call runs off the UI thread. Any exception here is only logged, and
				// onPostExecute reports the outcome from whatever response then holds.
				response = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(ServicePDIRemarksActivity.this, ServiceMethods.WS_GET_PDI_PDF), response);
				LogUtils.errorLog("Pdf Response", response);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);

			hideloader();

			try {

				// A null response or the literal 0 is reported as Not Getting Response.
				if(response != null && !response.equals("0")){

					JSONObject responseObject = new JSONObject(response);

					// The Type prefix decides the outcome. $200 carries the PDF URL in Text, while
					// $100 and $300 carry a message after the first hyphen; for example, a Type of
					// $100-No record shows No record. Any other Type shows nothing.
					if (responseObject.getString("Type").startsWith("$200")){

						download_file_url = responseObject.getString("Text");

						if(arrPrintOpts.size() >0 )	
							showPrintDialog(arrPrintOpts, receiptNum);

					}
					else if (responseObject.getString("Type").startsWith("$100")){
						String errorResponse = responseObject.getString("Type");
						response = errorResponse.substring(errorResponse.indexOf("-") + 1);
						showCustomDialog(ServicePDIRemarksActivity.this, getString(R.string.ALERT), response, getString(R.string.OK), "","SavePDI");
					}
					else if (responseObject.getString("Type").startsWith("$300")){
						String response1 = responseObject.getString("Type");
						response = response1.substring(response1.indexOf("-") + 1);
						showCustomDialog(ServicePDIRemarksActivity.this, getString(R.string.ALERT), response,
								getString(R.string.OK), "","SavePDI");
					}
				}
				else
					showCustomDialog(ServicePDIRemarksActivity.this, getString(R.string.ALERT), "Not Getting Response." , getString(R.string.OK),"","SavePDI");

			} catch (Exception e) {
				// Parsing failures, such as non-JSON text or a missing Type or Text key, end in a
				// generic alert.
				showCustomDialog(ServicePDIRemarksActivity.this, getString(R.string.ALERT), "Error Occurred!",getString(R.string.OK),"","SavePDI");
			}
		}
	}

	@Override
	public void onBackPressed() 
	{
		// Matches the header back button: Flag N asks for confirmation first, and any other flag
		// uses the default back behaviour.
		if (strFlag.equalsIgnoreCase("N"))
			showCustomDialog(this, getString(R.string.ALERT),"Remarks will delete if you go back." , "Yes","No", "backserinvoice");

		else
			super.onBackPressed();
	}
}
