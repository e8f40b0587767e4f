/*
 * Shows one farm-machinery delivery challan passed in as a serialized LeadsDO, lets the user email
 * it, save it as a PDF, or both, and then returns to FMSalesTermActivity. initialize fills the
 * views, filters the accessory list and loads the two print options on a background thread. Print
 * runs GetPDF, which stores the returned PDF URL and opens showPrintDialog. The dialog's choice
 * either sends the email through CommonBL, whose reply comes back in dataRetreived, or starts
 * DownloadFile. printEmail, download_file_url and filename carry the choice from the dialog
 * through dataRetreived into DownloadFile, so they must be set before those steps run.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.DeliveryDetailsAccessoriesNewAdapter;
import com.velmera.swaraj.cdms.adapters.DistrictsAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.objects.AccessoriesDo;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.viewcomponents.DividerItemDecoration;
import com.velmera.swaraj.cdms.webaccess.HttpRequst;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;
import com.velmera.swaraj.cdms.webaccess.ServiceMethods;
import com.velmera.swaraj.cdms.webaccess.ServiceURLs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

public class FMDeliveryDetailsActivity extends BaseActivity implements DataListener {

	LinearLayout llFMDetails;
	private LinearLayout llDynamicAccessories,llAccHeader;
	private RecyclerView lvAccessories;
	private TextView tvDelnumber, tvDelDate, tvCustomerName, tvMobileNumber,
			tvAddress, tvModelnumber, tvTractorColor, tvChasisnumber,
			tvEngineNumber, tvAadharNumber, tvProceed,tvPrint;

	TextView txtSrnumber,txtFMnumber,txtFMColor;

	private int NpccId = 0;
	private RelativeLayout llDeliveryDetails;
	private LeadsDO leadsDO;
	public CommonBL commonBL;
	private static final int MEGABYTE = 1024 * 1024;
	private ImageView ivDelivery, ivAllotment;
	private View viewsales_allot, viewallot_delivery;

	/**
	 * Every accessory on the lead; only arrTempAccessories, the filtered subset, is shown in the
	 * list.
	 */
	private ArrayList<AccessoriesDo> arrAccessories = new ArrayList<AccessoriesDo>();
	private ArrayList<AccessoriesDo> arrTempAccessories=new ArrayList<AccessoriesDo>();
	/**
	 * Filled by the thread started in initialize; showPrintDialog relies on index 0 being the
	 * email option and index 1 the PDF option.
	 */
	public ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<DistrictsDO>();
	RecyclerView.LayoutManager rvLayoutManager;

	/**
	 * Set when the user submits the print dialog and read again by dataRetreived and
	 * DownloadFile.onPostExecute, so they carry the chosen file across the asynchronous steps.
	 */
	private String filename, download_file_url = "";

	/**
	 * True only when both email and PDF were chosen, so a successful email reply goes on to
	 * download the PDF.
	 */
	private boolean printEmail = false;
	boolean isMachineryAvailable=false;

	@Override
	public void initialize() {
		llFloatingMenu.setVisibility(View.GONE);
		llBaseHeader.setVisibility(View.GONE);
		llBaseArrowHeader.setVisibility(View.VISIBLE);
		tvBaseArrowTitle
				.setText("FM Delivery Details");

		pixel = getResources().getDisplayMetrics().density;

		llDeliveryDetails = (RelativeLayout) inflater.inflate(
				R.layout.manager_fm_delivery_details, null);

		viewsales_allot = (View) llDeliveryDetails
				.findViewById(R.id.viewsales_allot);
		viewallot_delivery = (View) llDeliveryDetails
				.findViewById(R.id.viewallot_delivery);
		ivAllotment = (ImageView) llDeliveryDetails
				.findViewById(R.id.ivAllotment);
		ivDelivery = (ImageView) llDeliveryDetails
				.findViewById(R.id.ivDelivery);

		llDynamicAccessories = (LinearLayout) llDeliveryDetails
				.findViewById(R.id.llDynamicAccessories);
		llAccHeader = (LinearLayout) llDeliveryDetails
				.findViewById(R.id.llAccHeader);
		lvAccessories = (RecyclerView) llDeliveryDetails
				.findViewById(R.id.lvAccessories);
		// Nested scrolling is turned off so the accessory list scrolls with its parent layout
		// instead of on its own.
		rvLayoutManager = new LinearLayoutManager(this);
		lvAccessories.setLayoutManager(rvLayoutManager);
		lvAccessories.setItemAnimator(new DefaultItemAnimator());
		lvAccessories.addItemDecoration(new DividerItemDecoration(this, 1));
		lvAccessories.setNestedScrollingEnabled(false);
		tvDelnumber = (TextView) llDeliveryDetails
				.findViewById(R.id.tvDelnumber);
		tvDelDate = (TextView) llDeliveryDetails.findViewById(R.id.tvDelDate);
		tvCustomerName = (TextView) llDeliveryDetails
				.findViewById(R.id.tvCustomerName);
		tvMobileNumber = (TextView) llDeliveryDetails
				.findViewById(R.id.tvMobileNumber);
		tvAddress = (TextView) llDeliveryDetails.findViewById(R.id.tvAddress);
		tvModelnumber = (TextView) llDeliveryDetails
				.findViewById(R.id.tvModelnumber);
		tvTractorColor = (TextView) llDeliveryDetails
				.findViewById(R.id.tvTractorColor);
		tvChasisnumber = (TextView) llDeliveryDetails
				.findViewById(R.id.tvChasisnumber);
		tvEngineNumber = (TextView) llDeliveryDetails
				.findViewById(R.id.tvEngineNumber);
		tvAadharNumber = (TextView) llDeliveryDetails
				.findViewById(R.id.tvAadharNumber);
		tvProceed = (TextView) llDeliveryDetails.findViewById(R.id.tvProceed);
		tvPrint=(TextView) llDeliveryDetails.findViewById(R.id.tvPrint);
		llFMDetails = (LinearLayout) llDeliveryDetails.findViewById(R.id.llFMDetails);
		txtSrnumber = (TextView) llDeliveryDetails.findViewById(R.id.txtSrnumber);
		txtFMnumber = (TextView) llDeliveryDetails.findViewById(R.id.txtFMnumber);
		txtFMColor = (TextView) llDeliveryDetails.findViewById(R.id.txtFMColor);


		// Both progress connectors and both step markers are set as reached, so the screen shows
		// allotment and delivery as done.
		viewsales_allot.setBackgroundColor(getResources().getColor(
				R.color.lightblack));
		viewallot_delivery.setBackgroundColor(getResources().getColor(
				R.color.lightblack));
		ivAllotment.setImageResource(R.mipmap.ic_radio_button_on);
		ivDelivery.setImageResource(R.mipmap.ic_radio_button_on);

		commonBL = new CommonBL(this, this);

		// Without the "object" extra, or when it is null, every detail view keeps its layout
		// default and the accessory list stays as inflated.
		if (getIntent().hasExtra("object")) {
			leadsDO = (LeadsDO) getIntent().getExtras().getSerializable(
					"object");

			if(leadsDO!=null){
				// Address and the ID number are set only when non-empty, so a blank value leaves
				// the layout's default text in place.
				if(leadsDO.address!=null && !leadsDO.address.equalsIgnoreCase("")){
					tvAddress.setText(""+leadsDO.address);
				}
				if(leadsDO.aadharNumber!=null && !leadsDO.aadharNumber.equalsIgnoreCase("")){
					tvAadharNumber.setText(""+leadsDO.aadharNumber);

				}
			}


			if (leadsDO != null) {



				tvDelnumber.setText("" + leadsDO.deliveryChallanCode);

				// Only the part before the first space is shown, so a value "A B" shows "A"; a
				// value with no space is shown whole.
				if (leadsDO.deliveryChallanDate.contains(" ")) {
					tvDelDate.setText(""
							+ (leadsDO.deliveryChallanDate.split(" "))[0]);
				} else {
					tvDelDate.setText("" + leadsDO.deliveryChallanDate);
				}

				tvCustomerName.setText("" + leadsDO.customerName);
				tvMobileNumber.setText("" + leadsDO.mobileNumber);
				tvModelnumber.setText("" + leadsDO.AllotmentTractorModel);
				tvTractorColor.setText("" + leadsDO.AllotmentTractorColour);
				tvChasisnumber.setText("" + leadsDO.AllotmentTractorChasisNo);

				// An empty engine number is shown as "N/A"; a null one would throw here, because
				// isEmpty is called on it directly.
				tvEngineNumber.setText(leadsDO.AllotmentTractorEngineNo.isEmpty()?"N/A":leadsDO.AllotmentTractorEngineNo);




				// The list is used as is, without a copy, and is read only to build
				// arrTempAccessories.
				arrAccessories = leadsDO.arrAccessoriesDos;
				if (arrAccessories != null && arrAccessories.size() > 0) {

					// Skip Swaraj-branded items and machinery
					for (int y = 0; y < arrAccessories.size(); y++) {
						// An accessory is kept only if its name contains neither of the two upper-
						// or mixed-case prefix strings and IsMachinery is not 1; accessoryName
						// must be non-null, or contains throws.
						if (!arrAccessories.get(y).accessoryName
								.contains("SWARAJ-")
								&& !arrAccessories.get(y).accessoryName
										.contains("Swaraj-")&&arrAccessories.get(y).IsMachinery!=1) {
							arrTempAccessories.add(arrAccessories
									.get(y));
						}
					}
				}
				// The list header is shown only together with a non-empty filtered list, so a lead
				// with only excluded items shows no accessory section.
				if (arrTempAccessories != null
						&& arrTempAccessories.size() > 0) {
					lvAccessories.setVisibility(View.VISIBLE);
					llAccHeader.setVisibility(View.VISIBLE);
					DeliveryDetailsAccessoriesNewAdapter accessoriesAdapter = new DeliveryDetailsAccessoriesNewAdapter(FMDeliveryDetailsActivity.this, arrTempAccessories);
					lvAccessories.setAdapter(accessoriesAdapter);
				} else {
					lvAccessories.setVisibility(View.GONE);
					llAccHeader.setVisibility(View.GONE);
				}

			}

		}

		// The options are built off the main thread; a print reply that arrives before this thread
		// finishes finds arrPrintOpts empty and opens no dialog.
		Thread loadOpts = new Thread(new Runnable() {

			@Override
			public void run() {

				loadPrintOptions();
			}

		});
		loadOpts.start();

		// Proceed and back both reopen FMSalesTermActivity with CLEAR_TOP and finish this screen,
		// so the user cannot come back here through the back stack.
		tvProceed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(FMDeliveryDetailsActivity.this,
						FMSalesTermActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();

			}
		});

		tvPrint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetworkUtility.isNetworkConnectionAvailable(FMDeliveryDetailsActivity.this)) {
					// On Honeycomb and later the task goes to the thread pool executor so it runs
					// in parallel rather than queued behind other AsyncTasks.
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
						new GetPDF().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
					else
						new GetPDF().execute();
				} else {
					showNoInternetDialog();
				}
			}
		});

		llBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(FMDeliveryDetailsActivity.this,
						FMSalesTermActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			}
		});

		llBaseMiddle.addView(llDeliveryDetails);
	}

	@Override
	public void dataRetreived(Response response) {
		switch (response.method) {


			case WS_SEND_FM_DELIVERY_CHALLAN_EMAIL: {
				if (!response.isError) {
					if (printEmail) {
						// The file name is the last path segment of the PDF URL; for "a/b/c.pdf"
						// it is "c.pdf".
						String[] segments = download_file_url.split("/");
						filename = segments[segments.length - 1];
						if (NetworkUtility
								.isNetworkConnectionAvailable(FMDeliveryDetailsActivity.this)) {
							new DownloadFile().execute(download_file_url, filename.trim());
						} else {
							hideloader();
							showNoInternetDialog();
						}
					} else {

						hideloader();
						showCustomDialog(
								FMDeliveryDetailsActivity.this,
								getString(R.string.ALERT),
								getString(R.string.MSG_DELIVERY_CHALLAN_SENT),
								getString(R.string.OK), "", "email");
					}
				} else {

					hideloader();
					// On error, response.data is expected to hold the message string shown to the
					// user.
					String msg = (String) response.data;
					showCustomDialog(FMDeliveryDetailsActivity.this,
							getString(R.string.ALERT), msg,
							getString(R.string.OK), "", "");
				}

				break;
			}

			// Does the same as GetPDF's success path, but for a reply that comes through CommonBL
			// instead of the AsyncTask.
			case WS_GET_FM_DELIVERY_CHALLAN_PDF: {
				if (!response.isError) {
					hideloader();
					String url = (String) response.data;
					leadsDO.deliveryChallanDO.PDFUrl = url;

					if (arrPrintOpts.size() > 0) {
						showPrintDialog(arrPrintOpts);
					}
				} else {

					hideloader();
					String msg = (String) response.data;
					showCustomDialog(FMDeliveryDetailsActivity.this,
							getString(R.string.ALERT), msg,
							getString(R.string.OK), "", "");
				}

				break;
			}

			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		Intent i = new Intent(FMDeliveryDetailsActivity.this,
				FMSalesTermActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	/**
	 * Clearing first keeps a repeated call from adding duplicate options; Id and Code 1 mean email
	 * and 2 mean PDF, in that list order.
	 */
	private void loadPrintOptions() {
		arrPrintOpts.clear();

		DistrictsDO optEmail = new DistrictsDO();
		optEmail.Id = 1;
		optEmail.Code = "1";
		optEmail.Name = getString(R.string.TXT__SEND_EMAIL);
		arrPrintOpts.add(optEmail);

		DistrictsDO optPdf = new DistrictsDO();
		optPdf.Id = 2;
		optPdf.Code = "2";
		optPdf.Name = getString(R.string.TXT_SAVE_PDF);
		arrPrintOpts.add(optPdf);
	}

	/**
	 * Builds a full-width, non-cancellable list dialog in which each option toggles on tap; Submit
	 * reads the first two entries to decide the action.
	 */
	public void showPrintDialog(final ArrayList<DistrictsDO> arrPrintsDO) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(R.layout.popup_itemsubmit);

		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.copyFrom(dialog.getWindow().getAttributes());
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;

		dialog.getWindow().setAttributes(params);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		LinearLayout llClose = (LinearLayout) dialog
				.findViewById(R.id.llClose);
		ListView lvItems = (ListView) dialog.findViewById(R.id.lvItemsSearch);
		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		TextView tvSubmit = (TextView) dialog.findViewById(R.id.tvSubmit);

		final DistrictsAdapter adapter = new DistrictsAdapter(this, arrPrintsDO);
		lvItems.setAdapter(adapter);

		tvTitle.setText(getResources().getString(
				R.string.text_selectprintoptions));
		tvSubmit.setVisibility(View.VISIBLE);

		llClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		lvItems.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
				// Each tap flips isSelect on the shared DistrictsDO, so selections persist in
				// arrPrintOpts and are still set when the dialog is opened again.
				if (arrPrintsDO.get(position).isSelect)
					arrPrintsDO.get(position).isSelect = false;
				else
					arrPrintsDO.get(position).isSelect = true;
				adapter.notifyDataSetChanged();
			}
		});

		tvSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// With both chosen, only the email is requested here; the download starts later in
				// dataRetreived once the email call succeeds, using the URL stored now.
				if (arrPrintsDO.get(0).isSelect && arrPrintsDO.get(1).isSelect) {
					printEmail = true;
					download_file_url = leadsDO.deliveryChallanDO.PDFUrl;
					boolean serviceCall = commonBL
							.sendFMDeliveryChallanEmail(
									"" + leadsDO.deliveryChallanId,
									preferences
											.getIntFromPreference(
													Preferences.DEALER_ID, 0),
									preferences
											.getIntFromPreference(
													Preferences.COMPANY_ID, 0),
									preferences.getIntFromPreference(
											Preferences.USER_ID, 0));
					// The loader is shown only when CommonBL reports that it started the call; the
					// dialog is dismissed either way.
					if (serviceCall)
						showloader(getString(R.string.LOADER_MSG_SENDING_DELIVERY_CHALLAN));

					dialog.dismiss();
				} else if (arrPrintsDO.get(0).isSelect) {
					// Email only: printEmail is cleared so dataRetreived shows the sent message
					// and downloads nothing.
					printEmail = false;
					boolean serviceCall = commonBL
							.sendFMDeliveryChallanEmail(
									"" + leadsDO.deliveryChallanId,
									preferences
											.getIntFromPreference(
													Preferences.DEALER_ID, 0),
									preferences
											.getIntFromPreference(
													Preferences.COMPANY_ID, 0),
									preferences.getIntFromPreference(
											Preferences.USER_ID, 0));
					if (serviceCall)
						showloader(getString(R.string.LOADER_MSG_SENDING_DELIVERY_CHALLAN));

					dialog.dismiss();
				} else if (arrPrintsDO.get(1).isSelect) {
					// PDF only: no email is sent, the download starts at once, and the file name
					// is derived from the URL as in dataRetreived.
					printEmail = false;
					download_file_url = leadsDO.deliveryChallanDO.PDFUrl;
					String[] segments = download_file_url.split("/");
					filename = segments[segments.length - 1];

					if (NetworkUtility.isNetworkConnectionAvailable(FMDeliveryDetailsActivity.this))
					{

						new DownloadFile().execute(download_file_url, filename.trim());
					}
					else
						showNoInternetDialog();

					dialog.dismiss();
				} else {
					showCustomDialog(
							FMDeliveryDetailsActivity.this,
							getResources().getString(R.string.text_Alert),
							getString(R.string.MSG_SELECT_PRINT_OPTION),
							getResources().getString(R.string.text_Ok), "", "");
				}
			}
		});

		dialog.show();

	}

	/**
	 * Both buttons close the dialog and return to FMSalesTermActivity; a button whose label is
	 * empty is hidden, so callers passing "" for btnNeg show only OK.
	 */
	private void showCustomSuccessDialog(final Context context, String title,
			String desc, String btnPos, String btnNeg, String message,
			final Uri myUri) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(R.layout.dialog);

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);

		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
		TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
		TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);

		tvTitle.setText(title);
		tvDesc.setText(desc);

		if (!btnPos.equalsIgnoreCase("")) {
			tvOk.setVisibility(View.VISIBLE);
			tvOk.setText(btnPos);
		} else {
			tvOk.setVisibility(View.GONE);
		}
		if (!btnNeg.equalsIgnoreCase("")) {
			tvCancel.setVisibility(View.VISIBLE);
			tvCancel.setText(btnNeg);
		} else {
			tvCancel.setVisibility(View.GONE);
		}

		tvOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent i = new Intent(FMDeliveryDetailsActivity.this,
						FMSalesTermActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();

			}
		});

		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent i = new Intent(FMDeliveryDetailsActivity.this,
						FMSalesTermActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			}
		});

		dialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 123 leads back to FMSalesTermActivity; results for any other request
		// code are ignored.
		if (requestCode == 123) {
			Intent i = new Intent(FMDeliveryDetailsActivity.this,
					FMSalesTermActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		}

	}

	/**
	 * Asks the server for the challan PDF URL; response is written in the background and read in
	 * onPostExecute, so onPostExecute must not run before doInBackground.
	 */
	class GetPDF extends AsyncTask<Void, Void, Void> {

		String response;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showloader(getString(R.string.LOADER_MSG_GETTING_DELIVERY_CHALLAN));
		}

		@Override
		protected Void doInBackground(Void... voids) {
			// Any exception during the request leaves response null, which onPostExecute reports
			// as no response.
			try {
				JSONObject json = new JSONObject();
				json.put("DeliveryChallanId", leadsDO.deliveryChallanId);
				json.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
				json.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
				json.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));

				// The body actually sent is the value reassigned inside the log call below: the
				// JSON text with backslashes removed and quotes kept.
				String jsonStringer = json.toString().replace("\"", "");
                LogUtils.errorLog("Request", (jsonStringer = json.toString().replace("\\", "")));
                response = HttpRequst.getInsatnce().getJsonRegisterResponse(
                        ServiceURLs.getRequestedURL(FMDeliveryDetailsActivity.this, ServiceMethods.WS_GET_FM_DELIVERY_CHALLAN_PDF),
                        jsonStringer);
                LogUtils.errorLog("Response", response);

            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            hideloader();

            try {
                // A null reply or the literal "0" counts as no response from the server.
                if (response != null && !"0".equals(response)) {
                    LogUtils.errorLog("Response", response);
                    JSONObject jsonObject = new JSONObject(response);
                    // The Type prefix picks the outcome: "$200" carries the PDF URL in Text, while
                    // "$100" and "$300" carry a message after the first dash in Type.
                    if (jsonObject.getString("Type").startsWith("$200")) {
						leadsDO.deliveryChallanDO.PDFUrl = jsonObject.getString("Text");
						if (arrPrintOpts.size() > 0) {
							showPrintDialog(arrPrintOpts);
						}
					}else if (jsonObject.getString("Type").startsWith("$100")) {
						response = jsonObject.getString("Type");
						// The text after the first "-" is shown, so "$100-Not found" shows "Not
						// found"; with no dash, indexOf gives -1 and the whole Type is shown.
						response = response.substring(response.indexOf("-") + 1);
						showCustomDialog(
								FMDeliveryDetailsActivity.this,
								getString(R.string.ALERT),
								response,
								getString(R.string.OK), "", "");
					}else if (jsonObject.getString("Type").startsWith("$300")) {
                        response = jsonObject.getString("Type");
                        response = response.substring(response.indexOf("-") + 1);
                        showCustomDialog(
                                FMDeliveryDetailsActivity.this,
                                getString(R.string.ALERT),
                                response,
                                getString(R.string.OK), "", "");
                    }
                } else
					showCustomDialog(
							FMDeliveryDetailsActivity.this,
							getString(R.string.ALERT),
							getString(R.string.MSG_NOT_GETTING_RESPONSE),
							getString(R.string.OK), "", "");
            } catch (Exception ex) {
                // Reached when the reply is not valid JSON or lacks the Type or Text key.
                showCustomDialog(
                        FMDeliveryDetailsActivity.this,
                        getString(R.string.ALERT),
                        getString(R.string.MSG_ERROR_OCCURRED),
                        getString(R.string.OK), "", "");
            }
        }
    }

	/**
	 * Takes the URL and the file name as params[0] and params[1], creates the target file and
	 * waits for downloadFile to finish before reporting the result.
	 */
	private class DownloadFile extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showloader(getString(R.string.MSG_DOWNLOADING_PDF));
		}

		@Override
		protected Void doInBackground(String... params) {

			final String fileUrl = params[0];

			String fileName = params[1];
			String extStorageDirectory = FileUtils
					.getFileDirectoryPath(FMDeliveryDetailsActivity.this);

			// The file goes into a fixed PDFs subfolder of the directory FileUtils returns; mkdirs
			// creates any missing parents and does nothing if they already exist.
			final File folder = new File(extStorageDirectory, "Swaraj/PDFs");
			folder.mkdirs();

			final File pdfFile = new File(folder, fileName);

			try {
				// A failure to create the file is only printed; the download is still attempted on
				// the same path.
				pdfFile.createNewFile();
			} catch (IOException e) {

				e.printStackTrace();
			}

			// join keeps doInBackground from returning until downloadFile ends, so onPostExecute
			// and the success dialog come after the download.
			Thread th = new Thread(new Runnable() {
				@Override
				public void run() {

					downloadFile(fileUrl, pdfFile);

				}
			});

			th.start();
			try {
				th.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			hideloader();

			// The path is rebuilt from the filename field, which the caller set to the same value
			// it passed as params[1].
			String extStorageDirectory = FileUtils
					.getFileDirectoryPath(FMDeliveryDetailsActivity.this);
			Uri path = Uri.fromFile(new File(extStorageDirectory
					+ "/Swaraj/PDFs/" + filename.trim()));
			if (path != null) {

				// printEmail picks the message: sent-and-saved after the combined path, saved only
				// after the PDF-only choice.
				if (printEmail) {
					showCustomSuccessDialog(
							FMDeliveryDetailsActivity.this,
							getResources().getString(R.string.text_Alert),
							getString(R.string.MSG_DELIVERY_CHALLAN_SENT_SAVED),
							getResources().getString(R.string.text_Ok), "",
							"pdf", path);
				} else {
					showCustomSuccessDialog(
							FMDeliveryDetailsActivity.this,
							getResources().getString(R.string.text_Alert),
							getString(R.string.MSG_PDF_SAVED), getResources()
									.getString(R.string.text_Ok), "", "pdf",
							path);
				}
			}
		}
	}
}
